/*
 * Binds a list of HuaTiItemBean topics to rows of a ListView and opens a topic's detail screen
 * when its row is tapped. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * fills in text, reward, like count, avatar and first picture, and records the row's position
 * under R.id.tag_one. Avatars load asynchronously, and the callback finds its target ImageView by
 * a tag built from position and author picture, so a row recycled to another item no longer
 * matches. One ItemClickListener serves every row and reads the stored position to pick the item
 * it sends to HuaTiDetailActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPicView;
import com.galnovel.publicutils.views.RoundedImageView;
import com.galnovel.xiaozu.HuaTiDetailActivity;
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.beans.HuaTiItemBean;

import java.util.ArrayList;

public class HuaTiListAdapter extends ArrayAdapter<HuaTiItemBean> {
	
	/**
	 * Also the prefix of every avatar tag made by buildPositionTag.
	 */
	public final String logTag = "HuaTiListAdapter";
	
	public LayoutInflater inflater;
	/**
	 * The image callback searches this view for the avatar whose tag still matches, so it should
	 * be the ListView this adapter feeds or loaded avatars are never applied.
	 */
	public ListView listView;
	public Context context = null;
	/**
	 * Static, so it holds the last tapped item across all adapter instances until the next tap
	 * overwrites it.
	 */
	public static HuaTiItemBean currentItem = null;
	
	public ItemClickListener clickListener = null;

	public HuaTiListAdapter(Context context,
			ArrayList<HuaTiItemBean> objects, ListView listView) {
		// Resource id 0 is passed because getView inflates its own layout and never falls back to
		// ArrayAdapter's default row creation.
		super(context, 0, objects);
		
		this.inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.context = context;
		this.clickListener = new ItemClickListener();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View curView = null;
		// Only a new row is inflated and has its child views looked up once; a recycled row reuses
		// the holder stored in its tag.
		if(convertView == null) {
			holder = new ViewHolder();
			curView = inflater.inflate(R.layout.xiaozu_huatilist_listitem, null);
			holder.contentView = (TextView)curView.findViewById(R.id.huati_content);
			holder.timeView = (TextView)curView.findViewById(R.id.huati_time);
			holder.hotView = (TextView)curView.findViewById(R.id.huati_hot);
			holder.authorView = (TextView)curView.findViewById(R.id.huati_author);
			holder.levelNameView = (TextView) curView.findViewById(R.id.levelname_tip);
			holder.levelView = (TextView)curView.findViewById(R.id.level_tip);
			holder.rewardView = (TextView)curView.findViewById(R.id.reward_textview);
			holder.likeView = (TextView)curView.findViewById(R.id.huati_like);
			holder.picView = (PublicPicView)curView.findViewById(R.id.huati_tupian);
			holder.rightLayout = curView.findViewById(R.id.right_layout);
			
			//用户面孔
			holder.faceView = (RoundedImageView)curView.findViewById(R.id.gengduo_face_imageview);
			
			curView.setTag(holder);
		}else {
			curView = convertView;
			holder = (ViewHolder)curView.getTag();
		}
		
		HuaTiItemBean curItem = getItem(position);
		
		String hot = context.getResources().getString(R.string.xiaozu_detail_huatihot);
		
		StringBuffer sb = new StringBuffer();
		// Title and content are joined by one space, e.g. title "Hi" and content "all" show as "Hi
		// all".
		sb.append(curItem.getTitle()).append(" ").append(curItem.getContent());
		holder.contentView.setText(sb.toString());
		// The resource string is a format pattern whose placeholder receives the hot count; the
		// level and reward texts below work the same way.
		String hotStr = String.format(hot, curItem.getHotCount());
		
		holder.timeView.setText(curItem.getPublishTimeStr());
		holder.authorView.setText(curItem.getAuthorName());
		holder.hotView.setText(hotStr);
		holder.levelNameView.setText(curItem.getLevelName());
		
		String levelText = PublicUtils.sCurrentContext.getResources().getString(
				R.string.xiaozu_level_tip);
		holder.levelView.setText(String.format(levelText, curItem.getLevelId()));
		
		int rewardMoney = curItem.getRewardMoney();
		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's state; a reward of 0 or less hides the right layout.
		if(rewardMoney > 0) {
			//要显示悬赏币
			holder.rightLayout.setVisibility(View.VISIBLE);
			String rewardText = PublicUtils.sCurrentContext.getResources().getString(
					R.string.xiaozu_xingbi_tip);
			holder.rewardView.setText(String.format(rewardText, rewardMoney));
		}else {
			holder.rightLayout.setVisibility(View.GONE);
		}
		
		int iLikeIt = curItem.getLikeIt();
		holder.likeView.setText(String.valueOf(iLikeIt));
		
		// The tag is set on the face view before the load starts, so the callback can find this
		// row while it still shows this position and author.
		String face_position_tag = buildPositionTag(position);
		holder.faceView.setTag(face_position_tag);
		
		if(curItem.getAuthorPic() != null) {
			//取得用户的头像
			Drawable faceDrawable = PublicUtils.getImageLoader(context).
					loadDrawable(position, curItem.getAuthorPic(), new PublicImageLoader.ImageCallback() {
						
						@Override
						public void loadProgress(int inPosition, String inUrl, String inProgress) {
						}
						
						@Override
						public void imageLoaded(int inPosition, Drawable inImageDrawable,
								String inUrl) {
							// The view is looked up again instead of using the holder, because by
							// the time the image arrives the row may show another position with a
							// different tag; then nothing is found and nothing is set.
							ImageView faceImageView = (ImageView)HuaTiListAdapter.this.listView
								.findViewWithTag(HuaTiListAdapter.this.buildPositionTag(inPosition));
							if(faceImageView != null && inImageDrawable != null)
								faceImageView.setImageDrawable(inImageDrawable);
						}
					}, true, face_position_tag, true);
			// A null result shows the placeholder icon, which only the callback can replace later.
			if(faceDrawable == null) {
				holder.faceView.setImageResource(R.drawable.public_noauthorpic_icon);
			}else {
				holder.faceView.setImageDrawable(faceDrawable);
			}
		}else {
			holder.faceView.setImageResource(R.drawable.public_noauthorpic_icon);
		}
		
		int havePicOrNot = curItem.getHavePic();
		// A havePic of 0 hides the picture view; any other value shows it unless the picture array
		// is null or empty.
		if(havePicOrNot == 0) {
			//没有配图
			holder.picView.setVisibility(View.GONE);
		}else {
			//有配图，加载配图
			holder.picView.setVisibility(View.VISIBLE);
			
			if(curItem.getPicArray() != null && 
					curItem.getPicArray().length > 0) {
				String picUrl = new StringBuffer().append("http://")
						.append(HttpUtils.sDomainName)
						.append("/").append(curItem.getPicArray()[0]).toString();
				holder.picView.loadImage(picUrl);
			}else {
				holder.picView.setVisibility(View.GONE);
			}
			
		}
		
		// Stored under its own key, apart from the holder tag, and refreshed on every bind so a
		// recycled row reports its current item to the click listener.
		curView.setTag(R.id.tag_one, Integer.valueOf(position));
		curView.setOnClickListener(clickListener);
		
		return curView;
	}
	
	/**
	 * 取得要加载的图片的URL
	 * @param position
	 * @return
	 */
	private String buildPicUrl(int position) {
		String logTag = "HuaTiListAdapter";
		// Positions at or beyond getCount() give an empty string.
		if(position < getCount()) {
			HuaTiItemBean curItem = getItem(position);
			if(curItem.getPicArray() != null && 
					curItem.getPicArray().length > 0) {
				String picUrl = curItem.getPicArray()[0];
				logTag = new StringBuffer(logTag).append("http://")
						.append(HttpUtils.sDomainName)
						.append("/").append(picUrl).toString();
			}
			return logTag;
		}
		
		return "";
	}

	/**
	 * 生成图片加载的标签
	 * @param inPosition
	 * @return
	 */
	private String buildPositionTag(int inPosition) {
		String retStr = "";
		// Positions at or beyond getCount() give an empty string; otherwise logTag, the position
		// and the author picture are concatenated, e.g. position 3 with a null author picture
		// gives "HuaTiListAdapter3null".
		if(inPosition < getCount()) {
			HuaTiItemBean curItem = getItem(inPosition);
			retStr = new StringBuffer().append(logTag).append(inPosition).
					append(curItem.getAuthorPic()).toString();
		}
		
		return retStr;
	}
	
	/**
	 * 每一栏list元素显示的元素
	 */
	public static class ViewHolder {
		public TextView contentView, timeView, hotView,
			authorView;
		//Lv.xx
		public TextView levelView;
		//荣誉等级名称
		public TextView levelNameView;
		//悬赏值
		public TextView rewardView;
		//喜欢数
		public TextView likeView;
		public PublicPicView picView;
		//用户头像
		public RoundedImageView faceView;
		//右边布局
		public View rightLayout;
	}
	
	public class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Expects the Integer position that getView stored under R.id.tag_one.
			int iPosition = (Integer)v.getTag(R.id.tag_one);
			HuaTiItemBean curItemBean = HuaTiListAdapter.this.getItem(iPosition);
			
			//跳转到话题详情
			Intent newIntent = new Intent();
			newIntent.setClass(context, HuaTiDetailActivity.class);
			newIntent.putExtra("item", curItemBean);
			// The item is placed both in the intent extra "item" and in the static currentItem
			// before the activity starts.
			currentItem = curItemBean;
			
			context.startActivity(newIntent);
		}
	} 
}
