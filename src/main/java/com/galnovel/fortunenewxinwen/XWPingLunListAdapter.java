/*
 * Renders comment items in a ListView, reusing row views through a ViewHolder stored as each row's
 * tag. getView fills a row from its XWPingLunItemBean, plays the +1 like animation when addZan is
 * set and loads the author picture asynchronously. Touches on the like area send handler message 7
 * with the row position, and touches on the avatar or name send message 8. The avatar image is
 * tagged with a key from buildImageKey, so the load callback and recycle can find it again by
 * position.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopupWindow;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

public class XWPingLunListAdapter extends ArrayAdapter<XWPingLunItemBean> {

	public static class ViewHolder {
		public TextView timeText;
		public TextView contentText;

		public TextView authorNameText;
		public RoundedImageView authorImage;

		public TextView zanText;
		public TextView zanAddText;
		public View zanLayout;

		public View rewardLayout;
		public TextView rewardText;

		public ImageView zanImage;

		public TextView levelText;
		public TextView levelNameText;

		public TextView typeText;
	}

	/**
	 * Shared by every avatar and name view; the position stored under R.id.tag_two is sent as the
	 * message object.
	 */
	public class ItemTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP && handler!= null){
				handler.sendMessage(handler.obtainMessage(8, v.getTag(R.id.tag_two)));
			}
			// Returns true for every event, so the touch is consumed and the view's own click
			// handling does not run.
			return true;
		}

	}

	public class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag(R.id.tag_one);
		}

	}

	/**
	 * Prefix of every image key, keeping this adapter's keys apart from other users of the image
	 * loader.
	 */
	public final String listTag = "XWPingLunListAdapter";

	public PublicPopupWindow popupWindow;

	public Context context = null;
	public LayoutInflater inflater = null;
	public ItemClickListener itemClickListener = null;
	public ItemTouchListener itemTouchListener = null;

	public Handler handler = null;
	public ListView listView;

	public XWPingLunListAdapter(Context context,
			ArrayList<XWPingLunItemBean> list, ListView listview,
			PublicPopupWindow popupWindow, Handler handler) {
		super(context, 0, list);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listview;
		this.context = context;
		itemClickListener = new ItemClickListener();
		this.itemTouchListener = new ItemTouchListener();

		this.popupWindow = popupWindow;

		this.handler = handler;
	}

	// 根据position找到key
	private String buildImageKey(int position) {
		String key = "";
		if (position < getCount()) {
			XWPingLunItemBean item = getItem(position);
			StringBuffer sb = new StringBuffer(listTag).append(position).append(
					item.getAuthorPic());
			key = sb.toString();
		}
		return key;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PingLunItemView itemView;
		// New rows are inflated as PingLunItemView and have their popup and handler wired once.
		// Recycled rows reuse the holder saved in the view's plain tag.
		if (convertView == null) {
			holder = new ViewHolder();
			itemView = (PingLunItemView) inflater.inflate(
					R.layout.xw_detail_pinglunitem, null);
			itemView.initPingLunPopWindow(this.popupWindow, handler);

			holder.typeText = (TextView) itemView.findViewById(R.id.pinglun_type);
			holder.zanText = (TextView) itemView.findViewById(R.id.pinglun_zantip);
			holder.zanAddText = (TextView) itemView.findViewById(R.id.pinglun_zan_addtip);
			holder.authorNameText = (TextView) itemView.findViewById(R.id.pinglun_authorname);
			holder.timeText = (TextView) itemView.findViewById(R.id.pinglun_time);
			holder.contentText = (TextView) itemView.findViewById(R.id.pinglun_content);
			holder.authorImage = (RoundedImageView) itemView.findViewById(R.id.pinglun_imageview);
			holder.zanLayout = itemView.findViewById(R.id.zan_layout);
			holder.zanImage = (ImageView)itemView.findViewById(R.id.zan_imageview);
			holder.levelText = (TextView)itemView.findViewById(R.id.level_tip);
			holder.levelNameText = (TextView)itemView.findViewById(R.id.levelname_tip);
			holder.rewardLayout = itemView.findViewById(R.id.reward_layout);
			holder.rewardText = (TextView) itemView.findViewById(R.id.reward_textview);
			itemView.setTag(holder);
		} else {
			itemView = (PingLunItemView) convertView;
			holder = (ViewHolder) itemView.getTag();
		}
		// The like area's plain tag is updated on every bind, because a recycled row may now show
		// a different position.
		holder.zanLayout.setTag(position);
		holder.zanLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(handler != null)
						handler.sendMessage(handler.obtainMessage(7, v.getTag()));
				}
				return true;
			}
		});
		
		itemView.setPosition(position);
		final XWPingLunItemBean item = getItem(position);

		if(item.rewardMoney > 0){
			holder.rewardLayout.setVisibility(View.VISIBLE);
			// Reads the template through PublicUtils.sCurrentContext instead of this adapter's
			// context; the reward amount fills it.
			String rewardTip = PublicUtils.sCurrentContext.getResources().getString(R.string.xw_pinglunxingbi_tip);
			holder.rewardText.setText(String.format(rewardTip, item.rewardMoney));
		}else{
			holder.rewardLayout.setVisibility(View.GONE);
		}
		
		String zanString = String.format(context.getResources().getString(
				R.string.xw_detail_pinglun_zan), item.getLikeIt());
		holder.zanText.setText(zanString);
		if (item.isLike) {// 已经赞过了
			holder.zanImage.setBackgroundResource(R.drawable.xw_detail_yizan_icon);
			holder.zanText.setTextColor(context.getResources().getColor(R.color.taoluncolor));
		} else {
			holder.zanImage.setBackgroundResource(R.drawable.xw_detail_zan_icon);
			holder.zanText.setTextColor(context.getResources().getColor(R.color.xw_detail_pinglunotherinfo_color));
		}
		
		if(item.getItemType() == XWPingLunItemBean.HOT_TYPE){
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(R.string.xinwen_detail_pinglunhot_tip);
		}else if(item.getItemType() == XWPingLunItemBean.NEW_TYPE){
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(R.string.xinwen_detail_pinglunnew_tip);
		}else{
			holder.typeText.setVisibility(View.GONE);
		}

		// While addZan is set, the +1 label animates. When the animation ends, the flag is cleared
		// before likeIt is incremented and notifyDataSetChanged is called, so the redraw hides the
		// label instead of replaying the animation.
		if (item.isAddZan()) {
			holder.zanAddText.setVisibility(View.VISIBLE);
			Animation zanAnimation = AnimationUtils.loadAnimation(context,
					R.anim.xw_detail_zanadd);
			zanAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					item.setAddZan(false);
					item.setLikeIt(item.getLikeIt() + 1);
					notifyDataSetChanged();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {

				}
			});
			holder.zanAddText.startAnimation(zanAnimation);
		} else {
			holder.zanAddText.setVisibility(View.GONE);
		}
		holder.authorNameText.setText(item.getUserName());
		
		String levelTip = context.getResources().getString(R.string.xw_detail_level_tip);
		holder.levelText.setText(String.format(levelTip, item.levelId));
		holder.levelNameText.setText(item.levelName);
		holder.timeText.setText(item.getAddTimeStr());
		holder.contentText.setText(item.getBuilder());

		// The key is stored as the avatar's plain tag, so the load callback can look it up with
		// findViewWithTag. If the row was rebound to another position meanwhile, its tag no longer
		// matches and the late image is dropped.
		final String key = buildImageKey(position);
		holder.authorImage.setTag(key);
		if (item.getAuthorPic() != null) {
			PublicImageLoader loader = PublicUtils.getImageLoader(context);

			// the position is passed as request type so the callback can rebuild the key
			Drawable originDraw = loader.loadDrawable(
					position, item.getAuthorPic(),
					new PublicImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(int reqType, Drawable drawable,
								String eventName) {
							// 拿到对应的imageView
							ImageView imageView = (ImageView) listView
									.findViewWithTag(buildImageKey(reqType));
							if (imageView != null && drawable != null) {
								imageView.setImageDrawable(drawable);
							}
						}

						@Override
						public void loadProgress(int reqType, String eventName,
								String progress) {

						}
					}, true, key);
			if (originDraw == null) {
				holder.authorImage.setImageResource(R.drawable.public_noauthorpic_icon);
			} else {
				holder.authorImage.setImageDrawable(originDraw);
			}
		} else {
			holder.authorImage.setImageResource(R.drawable.public_noauthorpic_icon);
		}
		
		// The position goes under the R.id.tag_two key, which is separate from the plain tag
		// holding the image key, so both survive.
		holder.authorImage.setTag(R.id.tag_two, position);
		holder.authorImage.setOnTouchListener(this.itemTouchListener);
		
		holder.authorNameText.setTag(R.id.tag_two, position);
		holder.authorNameText.setOnTouchListener(this.itemTouchListener);
		
		itemView.setTag(R.id.tag_one, position);
		itemView.setOnClickListener(this.itemClickListener);
		return itemView;
	}

	/**
	 * Releases the loader's cached image for every current position, using the same keys getView
	 * registered.
	 */
	public void recycle() {
		for (int index = 0; index < getCount(); index++) {
			PublicUtils.getImageLoader(context).recycle(buildImageKey(index));
		}
	}
}
