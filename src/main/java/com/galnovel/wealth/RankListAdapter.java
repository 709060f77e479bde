/*
 * Binds RankItemBean rows into a ranked list, where each row shows the rank (display position plus
 * one), name, level, level tip, points tip and an avatar loaded in the background. Each avatar
 * view is tagged with a string built from its position and faceURL. The image loader's callback
 * uses that tag to find, through listView.findViewWithTag, the row that still shows that item.
 * recycle releases the loader's images by the same tags. A row click reads the position stored
 * under tag_one and opens that user's detail page only when the login check passes.
 */
package com.galnovel.wealth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;
import com.galnovel.userinfo.InfoUtils;

import java.util.ArrayList;

/*
 * 排名列表适配器
 */
public class RankListAdapter extends ArrayAdapter<RankItemBean>{
	
	/**
	 * Prefix for every avatar tag made by createFaceTag, so tags from this adapter are unlikely to
	 * collide with other views' tags in the same list.
	 */
	public final String tag = "RankListAdapter";
	
	public LayoutInflater inflater;
	
	public Activity activity = null;
	
	/**
	 * Searched by the image callback for the avatar view, so it must be the ListView this adapter
	 * is set on.
	 */
	public ListView listView;
	
	public int mode = 0;
	
	public ItemClickListener clickListener = null;

	/**
	 * mode is stored as given (0 points ranking, 1 money ranking); getView binds every row the
	 * same way in both.
	 */
	public RankListAdapter(Activity context, ArrayList<RankItemBean> marketList,
			ListView list, int mode) {
		
		super(context, 0, marketList);
		
		this.mode = mode;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		listView = list;
		
		activity = context;
		
		// One listener is shared by all rows; it tells rows apart only by the position getView
		// stores under tag_one.
		clickListener = new ItemClickListener();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = this.inflater.inflate(R.layout.wealth_rank_listitem, null);
			holder.faceView = (RoundedImageView) convertView.findViewById(R.id.face_imageview);
			holder.rankNumView = (TextView) convertView.findViewById(R.id.item_ranknum);
			holder.nameView = (TextView) convertView.findViewById(R.id.username);
			holder.levelNameView = (TextView) convertView.findViewById(R.id.levelname);
			holder.levelTipView = (TextView) convertView.findViewById(R.id.leveltip);
			holder.pointsTipView = (TextView) convertView.findViewById(R.id.pointstip);
			
			// The holder goes in the view's plain tag, while the position is stored under the
			// tag_one key, so the two never overwrite each other.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		RankItemBean bean = getItem(position);
		
		holder.nameView.setText(bean.name);
		holder.levelNameView.setText(bean.levelName);
		holder.rankNumView.setText(String.valueOf(position+1));//排名就按照显示的位置排序就行了
		String levelTip = String.format(activity.getResources().getString(R.string.wealth_level_tip), bean.levelId);
		holder.levelTipView.setText(levelTip);
		String pointsTip = String.format(activity.getResources().getString(R.string.wealth_points_tip), bean.points);
		holder.pointsTipView.setText(pointsTip);
		
		// For position 3 this gives "RankListAdapter3" followed by the faceURL. It is set before
		// the load starts so the callback can match this view. If the view is later rebound to
		// another row, its tag changes and a late image for the old row finds no view.
		String tag = createFaceTag(position);
		holder.faceView.setTag(tag);
		
		if (bean.faceURL != null) {
			// A drawable returned here is shown at once; on null the placeholder is set below and
			// imageLoaded fills in the avatar later.
			Drawable image = PublicUtils.getImageLoader(activity).loadDrawable(
					position, bean.faceURL, new PublicImageLoader.ImageCallback() {
						@Override
						public void loadProgress(int index, String imageurl,
								String tag) {

						}

						@Override
						public void imageLoaded(int index, Drawable imageDrawable,
								String tag) {
							// The tag is rebuilt from the callback's index. If that row is no
							// longer on screen or now holds another item, no view matches and the
							// image is dropped.
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(createFaceTag(index));
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					}, true, tag);
			if (image == null) {
				holder.faceView.setImageResource(R.drawable.public_noauthorpic_icon);
			} else {
				holder.faceView.setImageDrawable(image);
			}
		} else {
			holder.faceView.setImageResource(R.drawable.public_noauthorpic_icon);
		}
		
		// Stored on every bind, not only on inflate, because a recycled view moves to a different
		// position.
		convertView.setTag(R.id.tag_one, position);
		convertView.setOnClickListener(clickListener);
		
		return convertView;
	}
	
	public class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Always set by getView before this listener is attached, so the cast has a value to
			// unbox.
			int position = (Integer) v.getTag(R.id.tag_one);
			
			if (LoginUtils.checkLogined(activity)) {
				RankItemBean bean = getItem(position);
				
				InfoUtils.userInfoDetail(activity, bean.id);
			}
		}
	}
	
	/**
	 * Releases each current row's image by its tag. It must run while the data is still in the
	 * adapter, because createFaceTag returns "" for positions at or beyond getCount.
	 */
	public void recycle() {
		for (int i = 0; i < getCount(); i++) {
			String imageTag = createFaceTag(i);
			PublicUtils.getImageLoader(activity).recycle(imageTag);
		}
	}
	
	private String createFaceTag(int position) {
		// Guards indexes that are no longer valid, such as a load callback for a row removed after
		// the load began; these get "" instead of a lookup past the end.
		if (position < getCount() ) {
			RankItemBean bean = getItem(position);
			return (new StringBuffer(tag).append(position).append(bean.faceURL).toString());
		}
		return "";
	}
	
	public static class ViewHolder {
		public RoundedImageView faceView;
		public TextView rankNumView;
		public TextView nameView;
		public TextView levelNameView;
		public TextView levelTipView;
		public TextView pointsTipView;
	}
}
