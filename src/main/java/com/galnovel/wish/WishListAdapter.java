/*
 * Binds WishItem rows into a ListView for WishListActivity, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getView fills in the text, the view and blessing counts, an
 * expiry badge, a type icon and an author avatar that is loaded asynchronously. One shared click
 * listener on the star image opens the detail screen for that row with request code 2, and
 * WishListActivity handles the result. Avatar callbacks find their target view by a tag built from
 * position and picture URL, so a recycled row now showing another item is left alone.
 */
package com.galnovel.wish;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

public class WishListAdapter extends ArrayAdapter<WishItem> {

	public final String tag = "WishListAdapter";
	public WishListActivity activity = null;
	public ListView listView = null;
	public ItemClickListener clickListener = null;
//	种类图标
	public int icons[]={
			R.drawable.small_icon02_normal,
			R.drawable.small_icon02_normal,
			R.drawable.junior_icon_01_normal,
			R.drawable.middle_icon_normal,
			R.drawable.senior_icon_normal
	};

	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		public RoundedImageView faceView;
		public TextView usernameView;
		// 内容
		public TextView contentView;
//		 星星
		public ImageView imageView;
		// 当前时间tip
		public TextView timeView;
//		浏览和助福tip
		public TextView viewsTipView;
		public TextView zhufuTipView;
		// 过期。显示。
		public ImageView expireIconView;
		// 布局中的实现图标背景
		public Drawable expireIconDefaultBg;
//		种类header
		public ImageView typeImageView;
	}

	public LayoutInflater inflater;

	public WishListAdapter(WishListActivity activity,
			ArrayList<WishItem> listItems, ListView listview) {
		// Resource id 0 is passed because getView inflates the rows itself.
		super(activity, 0, listItems);

		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listview;

		clickListener = new ItemClickListener();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final WishItem itemBean = getItem(position);

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			// Inflating with a null parent means the layout params of the XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.wish_list_item, null);
			holder.faceView = (RoundedImageView) convertView.findViewById(R.id.face);
			holder.usernameView = (TextView) convertView
					.findViewById(R.id.username);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content); 
			holder.timeView = (TextView) convertView
					.findViewById(R.id.timetip);
			holder.viewsTipView = (TextView) convertView
					.findViewById(R.id.liulan_tip);
			holder.zhufuTipView = (TextView) convertView
					.findViewById(R.id.zhufu_tip);
			holder.expireIconView = (ImageView) convertView
					.findViewById(R.id.shixian_icon);
			// The layout's original badge background is saved once per row, so a recycled row that
			// was switched to the expired icon can be restored.
			holder.expireIconDefaultBg = holder.expireIconView.getBackground();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.typeImageView = (ImageView) convertView
					.findViewById(R.id.type_imageview);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.usernameView.setText(itemBean.userName);
		holder.contentView.setText(itemBean.content);
		holder.timeView.setText(itemBean.addTimeStr);
		
		holder.usernameView.setText(itemBean.userName);
		holder.contentView.setText(itemBean.content);
		holder.timeView.setText(itemBean.addTimeStr);
		
		// The format strings take the view count and the total of the eight counters from
		// zhuFuNum.
		String liulanTxt = String.format(activity.getResources().getString(R.string.wish_detail_liulan_tip),itemBean.lookNum);
		holder.viewsTipView.setText(liulanTxt);
		String zhufuTxt = String.format(activity.getResources().getString(R.string.wish_detail_zhufu_tip),itemBean.zhuFuNum());
		holder.zhufuTipView.setText(zhufuTxt);
		
		// Status 2 shows the original badge; otherwise the expired icon appears only for the
		// current user's own wish whose type is not 1 and whose expireTime is at or before the
		// server time.
		if(itemBean.wishStatus==2){
			holder.expireIconView.setBackgroundDrawable(holder.expireIconDefaultBg);
			holder.expireIconView.setVisibility(View.VISIBLE);
		}else{
			holder.expireIconView.setVisibility(View.INVISIBLE);
			if(itemBean.wishType!=1 && UserInfoUtils.sUserInfo.getUserId()==itemBean.userId){
				if(itemBean.expireTime<=WishUtils.sNowTime){
					holder.expireIconView.setVisibility(View.VISIBLE);
					holder.expireIconView.setBackgroundResource(R.drawable.wish_guoqi_icon);
				}
			}
		}
		// icons is indexed directly by wishType, so wishType must be 0..4; for example, type 4
		// picks senior_icon_normal.
		holder.typeImageView.setBackgroundResource(icons[itemBean.wishType]);
		
		

		// The tag is tag + position + userPic; for example, row 3 gives WishListAdapter3 followed
		// by the URL.
		String imageTag = this.buildImageTag(position);
		holder.faceView.setTag(imageTag);
		if (itemBean.userPic != null) {

			// A non-null return is shown at once; on null, a placeholder stays until the callback
			// sets the image, and only if a view with the same tag is still in the list.
			Drawable face_drawable = PublicUtils.getImageLoader(this.activity)
					.loadDrawable(position, itemBean.userPic,
							new PublicImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(int position,
										Drawable drawable, String imageUrl) {
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(buildImageTag(position));
									if (imageViewByTag != null
											&& drawable != null) {
										imageViewByTag.setImageDrawable(drawable);
									}
								}

								@Override
								public void loadProgress(int position, String url,
										String text) {
								}
							}, true,imageTag);

			if (face_drawable != null) {
				holder.faceView
						.setImageDrawable(face_drawable);
			} else {

				holder.faceView
						.setImageResource(R.drawable.wish_noauthor_icon);

			}			

		} else {

			// Items without a picture URL get a different placeholder from the one shown while
			// loading.
			holder.faceView
					.setImageResource(R.drawable.public_noauthorpic_icon);

		}

		holder.imageView.setTag(R.id.tag_one, position);
		holder.imageView.setOnClickListener(clickListener);

		return convertView;
	}

	private String buildImageTag(int position) {

		String imageTag = "";
		// Positions at or past the count give an empty tag instead of throwing.
		if (position < this.getCount()) {
			WishItem itemBean = getItem(position);
			StringBuffer tagBuffer = new StringBuffer(tag);
			tagBuffer.append(position).append(itemBean.userPic);

			imageTag = tagBuffer.toString();
		}

		return imageTag;
	}

	public class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// This reads the position that getView stored under tag_one, so it picks the item the
			// row currently shows.
			int position = (Integer) v.getTag(R.id.tag_one);
			WishItem mapitem = getItem(position);
			Intent intent = new Intent();
			intent.setClass(activity, WishDetailActivity.class);
			intent.putExtra("item", mapitem);
			activity.startActivityForResult(intent, 2);
		}

	}

}
