/*
 * Binds a list of FenZuItemBean entries into rows showing a picture, title, description and a
 * button whose background and label depend on getGuanZhu(). Pictures come from the shared image
 * loader. Each row's ImageView is tagged with a getItemTag string, so the loader's callback can
 * find, through listView.findViewWithTag, the view still showing that position. Taps on the row or
 * on its button go to one ItemClickListener, which posts message 1 carrying the bean to the
 * handler. recycle releases loader entries by the same tags.
 */
package com.galnovel.xiaozu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.beans.FenZuItemBean;

import java.util.ArrayList;

public class AllFenZuListAdapter extends ArrayAdapter<FenZuItemBean>{
	
	public LayoutInflater inflater;
	public Context context=null;
	public ListView listView;
	public final String tag="AllFenZuListAdapter";
	public ItemClickListener clickListener=null;
	public Handler handler=null;
	
	/**
	 * The resource id passed to super is 0 because getView inflates its own layout; itemBeans
	 * becomes the backing list that getItem and getCount read.
	 */
	public AllFenZuListAdapter(Context context,ArrayList<FenZuItemBean>itemBeans,ListView listView,Handler handler) {
		super(context,0,itemBeans);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView=listView;
		this.context=context;
		clickListener=new ItemClickListener();
		this.handler=handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		View rowView=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			rowView=(RelativeLayout)inflater.inflate(R.layout.xiaozu_allfenzu_listitem, null);
			viewHolder.imageView=(ImageView)rowView.findViewById(R.id.fenzu_imageview);
			viewHolder.titleView=(TextView)rowView.findViewById(R.id.fenzu_title);
			viewHolder.infoView=(TextView)rowView.findViewById(R.id.fenzu_info);
			viewHolder.actionButton=(Button)rowView.findViewById(R.id.fenzu_action);
			rowView.setTag(viewHolder);
		}
		else {
			rowView=convertView;
			viewHolder=(ViewHolder)rowView.getTag();
		}
		
		FenZuItemBean bean=getItem(position);
		// Zero selects the first background and label; any other value selects the second. Padding
		// is set again after each background because setting a background resource can replace the
		// view's padding with the drawable's own.
		if (bean.getGuanZhu()==0) {
			viewHolder.actionButton.setBackgroundResource(R.drawable.xiaozu_allfenzu_weiguanzhu_bg);
			viewHolder.actionButton.setPadding(context.getResources().getDimensionPixelSize(R.dimen.public_18), context.getResources().getDimensionPixelSize(R.dimen.public_08), context.getResources().getDimensionPixelSize(R.dimen.public_18), context.getResources().getDimensionPixelSize(R.dimen.public_08));
			viewHolder.actionButton.setText(R.string.xiaozu_fenzu_guanzhu);
		}
		else {
			viewHolder.actionButton.setBackgroundResource(R.drawable.xiaozu_allfenzu_guanzhu_bg);
			viewHolder.actionButton.setPadding(context.getResources().getDimensionPixelSize(R.dimen.public_18), context.getResources().getDimensionPixelSize(R.dimen.public_08), context.getResources().getDimensionPixelSize(R.dimen.public_18), context.getResources().getDimensionPixelSize(R.dimen.public_08));
			viewHolder.actionButton.setText(R.string.xiaozu_fenzu_quxiaoguanzhu);
		}
		viewHolder.titleView.setText(bean.getTitle());
		viewHolder.infoView.setText(bean.getClassDesc());
		
		// For example position 3 with pic "a.png" gives "AllFenZuListAdapter3a.png"; the tag is
		// set before the load starts so the callback can match it.
		String itemTag=getItemTag(position);
		viewHolder.imageView.setTag(itemTag);
		if (bean.getPic()!=null) {
			Drawable cacheImage=PublicUtils.getImageLoader(context).loadDrawable(position, bean.getPic(), new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int layoutId, String imageUrl, String tag) {
					
				}
				
				@Override
				public void imageLoaded(int layoutId, Drawable imageDrawable, String tag) {
					// layoutId is the position given to loadDrawable; if the row has since been
					// rebound to another item, its tag differs, nothing is found and the picture
					// is dropped.
					ImageView iView=(ImageView)listView.findViewWithTag(getItemTag(layoutId));
					if (iView!=null&&imageDrawable!=null) {
						iView.setBackgroundDrawable(imageDrawable);
					}
				}
			}, false, itemTag);
			// A null result shows the round placeholder, which the callback may replace later.
			if (cacheImage==null) {
				viewHolder.imageView.setBackgroundResource(R.drawable.public_noimage_round);
			}
			else {
				viewHolder.imageView.setBackgroundDrawable(cacheImage);
			}
		}
		else {
			viewHolder.imageView.setBackgroundResource(R.drawable.public_noimage_round);
		}
		viewHolder.actionButton.setTag(R.id.tag_one, Integer.valueOf(position));
		viewHolder.actionButton.setOnClickListener(clickListener);
		
		rowView.setTag(R.id.tag_one, Integer.valueOf(position));
		rowView.setOnClickListener(clickListener);
		return rowView;
	}
	
	public static class ViewHolder{
		public ImageView imageView;
		public TextView titleView;
		public TextView infoView;
		public Button actionButton;
	}

	/**
	 * Tags are built from the current items, so this must run before the list is cleared.
	 */
	public void recycle(){
		for (int i=0;i<getCount();i++){
			PublicUtils.getImageLoader(context).recycle(getItemTag(i));
		}
	}
	
	/**
	 * Positions at or past getCount() give an empty string, for instance a callback arriving after
	 * the list shrank.
	 */
	private String getItemTag(int position){
		if (position<getCount()) {
			FenZuItemBean bean=getItem(position);
			StringBuffer buffer=new StringBuffer(tag);
			buffer.append(position);
			buffer.append(bean.getPic());
			return buffer.toString();
		}
		else {
			return "";
		}
	}
	
	public class ItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The handler receives what 1 with the FenZuItemBean as obj; a button tap and a row
			// tap send the same message.
			int pos=(Integer)v.getTag(R.id.tag_one);
			handler.sendMessage(handler.obtainMessage(1, getItem(pos)));
		}
		
	}
}
