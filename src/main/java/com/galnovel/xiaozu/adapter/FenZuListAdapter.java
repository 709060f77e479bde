/*
 * Binds FenZuItemBean entries into rows showing a picture, title, hot title, add time and a
 * formatted talk count. The picture's ImageView is tagged with the class name, position and pic
 * string. The image loader's callback sets a picture only on a view in listView whose tag equals a
 * string it rebuilds, so a row rebound in the meantime is left alone. Tapping a row starts
 * HuaTiListActivity with that row's bean under the "item" extra.
 */
package com.galnovel.xiaozu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xiaozu.HuaTiListActivity;
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.beans.FenZuItemBean;

import java.util.ArrayList;

public class FenZuListAdapter extends ArrayAdapter<FenZuItemBean>{
	
	public LayoutInflater inflater;
	public Context context=null;
	public ListView listView;
	public final String tag="FenZuListAdapter";
	public ItemClickListener clickListener=null;
	
	public FenZuListAdapter(Context context,ArrayList<FenZuItemBean>itemBeans,ListView listView) {
		super(context,0,itemBeans);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView=listView;
		this.context=context;
		clickListener=new ItemClickListener();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		View rowView=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			rowView=(LinearLayout)inflater.inflate(R.layout.xiaozu_fenzu_listitem, null);
			viewHolder.imageView=(ImageView)rowView.findViewById(R.id.fenzu_imageview);
			viewHolder.titleView=(TextView)rowView.findViewById(R.id.fenzu_title);
			viewHolder.hotTipView=(TextView)rowView.findViewById(R.id.fenzu_hottip);
			viewHolder.timeView=(TextView)rowView.findViewById(R.id.fenzu_time);
			viewHolder.talkCountView=(TextView)rowView.findViewById(R.id.fenzu_huaticount);
			rowView.setTag(viewHolder);
		}
		else {
			rowView=convertView;
			viewHolder=(ViewHolder)rowView.getTag();
		}
		
		FenZuItemBean bean=getItem(position);
		// getTalkNum() fills the placeholder in the xiaozu_fenzu_hot format string; the result is
		// shown in talkCountView below.
		String hotStr=String.format(context.getResources().getString(R.string.xiaozu_fenzu_hot),bean.getTalkNum());
		viewHolder.titleView.setText(bean.getTitle());
		viewHolder.hotTipView.setText(bean.getHotTitle());
		viewHolder.timeView.setText(bean.getClassAddTimeStr());
		viewHolder.talkCountView.setText(hotStr);
		
		// For example position 2 with pic "b.png" gives "FenZuListAdapter2b.png"; a null pic
		// appends the text "null".
		StringBuffer tagBuffer=new StringBuffer(tag);
		tagBuffer.append(position);
		tagBuffer.append(bean.getPic());
		viewHolder.imageView.setTag(tagBuffer.toString());
		if (bean.getPic()!=null) {
			Drawable cacheImage=PublicUtils.getImageLoader(context).loadDrawable(position, bean.getPic(), new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int layoutId, String imageUrl, String tag) {
					
				}
				
				@Override
				public void imageLoaded(int layoutId, Drawable imageDrawable, String tag) {
					// The literal repeats the tag field's value because the parameter named tag
					// shadows that field inside this callback; only a view whose tag equals the
					// rebuilt string gets the picture.
					StringBuffer buffer=new StringBuffer("FenZuListAdapter");
					buffer.append(layoutId);
					buffer.append(tag);
					ImageView iView=(ImageView)listView.findViewWithTag(buffer.toString());
					if (iView!=null&&imageDrawable!=null) {
						iView.setBackgroundDrawable(imageDrawable);
					}
				}
			}, false, tagBuffer.toString());
			// A null result shows the round placeholder until a callback supplies the picture.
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
		
		// ItemClickListener.onClick reads this position back to pick the bean.
		rowView.setTag(R.id.tag_one, Integer.valueOf(position));
		rowView.setOnClickListener(clickListener);
		return rowView;
	}
	
	public static class ViewHolder{
		public ImageView imageView;
		public TextView titleView;
		public TextView hotTipView;
		public TextView timeView;
		public TextView talkCountView;
	}
	
	public class ItemClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int pos=(Integer)v.getTag(R.id.tag_one);
			FenZuItemBean itemBean=getItem(pos);
			Intent intent=new Intent();
			intent.setClass(context, HuaTiListActivity.class);
			// This putExtra call compiles only because FenZuItemBean is Serializable or
			// Parcelable, the types Intent accepts for an object extra.
			intent.putExtra("item", itemBean);
			context.startActivity(intent);
		}
		
	}
	
}
