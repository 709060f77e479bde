/*
 * ArrayAdapter of TaoBaoChanPin products for ItemDetailActivity, where each row shows an image, a
 * title and a sales tip. getView recycles rows through a ViewHolder kept as the view's plain tag,
 * while tag_one holds the position for the shared ItemClickListener2. Images come from
 * PublicImageLoader, keyed by position plus picture address, with a placeholder until a drawable
 * is cached.
 */
package com.galnovel.fortunemall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.fortunemall.ItemDetailActivity;
import com.galnovel.fortunemall.R;
import com.galnovel.fortunemall.beans.TaoBaoChanPin;
import com.galnovel.fortunemall.utils.Utils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class TaoBaoListAdapter extends ArrayAdapter {
	/** 为得到布局的用途*/
	private LayoutInflater inflater;
    ListView listView;
	
	private PublicImageLoader imageLoader;
	
	ItemDetailActivity activity = null;
	
	private ItemClickListener2 itemClickListener = null;
	
	public TaoBaoListAdapter(ItemDetailActivity activity, ArrayList list, ListView listView) {	
		// Resource id 0 is never inflated by ArrayAdapter because getView is overridden below.
		super(activity, 0, list);		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.imageLoader = new PublicImageLoader(activity);
		this.activity = activity;
		this.itemClickListener = new ItemClickListener2(this);
	}
	
	/**
	 * Each element is cast to TaoBaoChanPin and passed to ArrayAdapter.add, which by default
	 * notifies the list after every single addition.
	 */
	public void addList(ArrayList list) {
		for (int i = 0; i < list.size(); i ++) {
			add((TaoBaoChanPin)list.get(i));
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.mall_taobao_list_item, null);
			holder.imageView = (ImageView)linearLayout.findViewById(R.id.imageview);
			holder.titleView = (TextView)linearLayout.findViewById(R.id.info_title);
			holder.tipView = (TextView)linearLayout.findViewById(R.id.info_tip);			
			linearLayout.setTag(holder);	
			convertView = linearLayout;			
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		TaoBaoChanPin taoBaoChanPin = (TaoBaoChanPin)getItem(position);
		StringBuffer titleBuffer = new StringBuffer();
        titleBuffer.append(taoBaoChanPin.getContent());
        StringBuffer tipBuffer = new StringBuffer();
        // Sales of 12 with content X give "已售出:12件.X"; a negative count leaves only the content.
        if (taoBaoChanPin.getTotalSales() >= 0) {
        	tipBuffer.append("已售出:").append(taoBaoChanPin.getTotalSales()).append("件.").append(taoBaoChanPin.getContent());
        } else {
        	tipBuffer.append(taoBaoChanPin.getContent());
        }
        
        // When Utils.YUYAN is 0, both texts go through PublicUtils.toLong; any other value shows
        // them unchanged.
        if (0 == Utils.YUYAN) {
          holder.titleView.setText(PublicUtils.toLong(titleBuffer.toString()));
          holder.tipView.setText(PublicUtils.toLong(tipBuffer.toString()));
        } else {
          holder.titleView.setText(titleBuffer.toString());
          holder.tipView.setText(tipBuffer.toString());
        }
        
		// The view tag and the loader key are the same string, so a recycled row takes its new
		// position's key before loading.
		holder.imageView.setTag("image" + position + taoBaoChanPin.getPicURL());
		Drawable cachedImage = imageLoader.loadDrawable(position, taoBaoChanPin.getPicURL(),
				new ImageCallback(TaoBaoListAdapter.this), true, "image" + position + taoBaoChanPin.getPicURL());	
		// A null result means the image is not ready yet, so the placeholder shows; a non-null
		// drawable is cast as a BitmapDrawable.
		if (cachedImage == null) {
			holder.imageView.setImageResource(R.drawable.mall_item_loading);
		} else {
			Bitmap bitmap = ((BitmapDrawable)(cachedImage)).getBitmap();
			holder.imageView.setImageBitmap(bitmap);
		}
		// Refreshed on each bind so the shared click listener reads the row's current position.
		convertView.setTag(R.id.tag_one, position);	
		convertView.setOnClickListener(this.itemClickListener);
		return convertView;
	}
}
