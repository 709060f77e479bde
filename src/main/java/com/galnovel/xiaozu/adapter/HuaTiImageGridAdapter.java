/*
 * Shows a grid of image URLs, each cell a PublicPicView sized to a square one third of the screen
 * width and asked to load its URL at that size. Each cell's tag is its URL, and recycle hands the
 * same URLs to the shared image loader to release.
 */
package com.galnovel.xiaozu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPicView;
import com.galnovel.xiaozu.R;

import java.util.ArrayList;

public class HuaTiImageGridAdapter extends BaseAdapter{

	public GridView gridView;
	public LayoutInflater inflater;
	public Context context=null;
	public ArrayList<String>itemStrs=null;
	public int imageSize;
	public final String tag="HuaTiImageGridAdapter";
	
	public static class ViewHolder{
		public PublicPicView picView;
	}
	
	public HuaTiImageGridAdapter(Context context,ArrayList<String>itemStrs,GridView gridView) {
		this.context=context;
		this.itemStrs=itemStrs;
		this.gridView=gridView;
		inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Integer division computed once, so a 1080-pixel screen gives 360 per side; a later
		// change to PublicUtils.screenWidth does not resize this adapter's cells.
		imageSize=PublicUtils.screenWidth/3;
	}
	
	@Override
	public final int getCount() {
		return itemStrs.size();
	}

	@Override
	public final Object getItem(int position) {
		return itemStrs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		View rowView=convertView;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			// Inflating against parent with attachToRoot false lets the layout's params be
			// resolved for the grid without adding the view to it here.
			rowView=inflater.inflate(R.layout.xiaozu_huati_detail_image_item, parent,false);
			viewHolder.picView=(PublicPicView)rowView.findViewById(R.id.imageview);
			rowView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// The size is reapplied on every bind so that recycled cells also match imageSize.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imageSize, imageSize);
		params.gravity=Gravity.CENTER;
		viewHolder.picView.setLayoutParams(params);
		String imgUrl=itemStrs.get(position);
		String imageTag=getItemTag(position);
		viewHolder.picView.setTag(imageTag);
		viewHolder.picView.loadImage(imgUrl, imageSize, imageSize);
		return rowView;
	}
	
	public ArrayList<String> getItemStrs() {
		return itemStrs;
	}

	public void recycle(){
		if (itemStrs!=null) {
			for (int i=0;i<itemStrs.size();i++){
				PublicUtils.getImageLoader(context).recycle(getItemTag(i));
			}
		}
	}
	
	/**
	 * The tag is the URL itself, so two cells with the same URL share one tag; past the end it is
	 * an empty string.
	 */
	private String getItemTag(int position){
		if (position<getCount()) {
			return itemStrs.get(position);
		}
		else {
			return "";
		}
	}
	
}
