/*
 * Binds PingLunItemBean comments into PingLunItemView rows showing a hot or new section label, the
 * like count and liked state, an animated plus-one, author name, level, time, content, an optional
 * reward line and a round author picture. Each freshly inflated row is given the shared popup
 * window and handler once. Touches are forwarded to the handler as messages: a release on the like
 * area sends what 7, and a release on the author picture or name sends what 8, each with the row
 * position as obj. The author picture is loaded through the image loader and matched back to its
 * view by the getItemTag string.
 */
package com.galnovel.xiaozu.adapter;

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
import com.galnovel.xiaozu.R;
import com.galnovel.xiaozu.beans.PingLunItemBean;
import com.galnovel.xiaozu.views.PingLunItemView;

import java.util.ArrayList;

public class HuaTiDetailListAdapter extends ArrayAdapter<PingLunItemBean>{

	public LayoutInflater inflater;
	public ListView listView;
	public Context context=null;
	public final String tag="HuaTiDetailListAdapter";
	public ReplyClickListener replyClickListener=null;
	public ReplyTouchListener replyTouchListener=null;
	public PublicPopupWindow popupWindow;
	public Handler handler=null;
	
	/**
	 * handler may be null; both touch paths check it before sending.
	 */
	public HuaTiDetailListAdapter(Context context, ArrayList<PingLunItemBean> list,ListView listView,PublicPopupWindow popupWindow,Handler handler) {
		super(context, 0, list);
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView=listView;
		this.context=context;
		replyClickListener=new ReplyClickListener();
		replyTouchListener=new ReplyTouchListener();
		this.popupWindow=popupWindow;
		this.handler=handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		PingLunItemView rowView=null;
		View tmpView=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			// Done only on inflate, so a reused convertView keeps the popup window and handler
			// from its first setup.
			rowView=(PingLunItemView)inflater.inflate(R.layout.xiaozu_huati_detail_pinglunitem, null);
			rowView.initPingLunPopWindow(popupWindow,handler);
			tmpView=rowView;
			
			viewHolder.typeView=(TextView)tmpView.findViewById(R.id.pinglun_type);
			viewHolder.zanTipView=(TextView)tmpView.findViewById(R.id.pinglun_zantip);
			viewHolder.zanAddTipView=(TextView)tmpView.findViewById(R.id.pinglun_zan_addtip);
			viewHolder.authorNameView=(TextView)tmpView.findViewById(R.id.pinglun_authorname);
			viewHolder.timeView=(TextView)tmpView.findViewById(R.id.pinglun_time);
			viewHolder.contentView=(TextView)tmpView.findViewById(R.id.pinglun_content);
			viewHolder.authorImageView=(RoundedImageView)tmpView.findViewById(R.id.pinglun_imageview);
			viewHolder.zanLayout=tmpView.findViewById(R.id.zan_layout);
			viewHolder.zanImageView=(ImageView)tmpView.findViewById(R.id.zan_imageview);
			viewHolder.levelTipView=(TextView)tmpView.findViewById(R.id.level_tip);
			viewHolder.levelNameTipView=(TextView)tmpView.findViewById(R.id.levelname_tip);
			viewHolder.rewardLayout=tmpView.findViewById(R.id.reward_layout);
			viewHolder.rewardTextView=(TextView)tmpView.findViewById(R.id.reward_textview);
			tmpView.setTag(viewHolder);
		}
		else {
			tmpView=convertView;
			rowView=(PingLunItemView)tmpView;
			viewHolder=(ViewHolder)tmpView.getTag();
		}
		// The like area's plain tag is the position, and a fresh listener is attached on each
		// bind. It returns true for every event, so the touch is consumed, and only ACTION_UP
		// sends message 7.
		viewHolder.zanLayout.setTag(Integer.valueOf(position));
		viewHolder.zanLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					if (handler!=null) {
						handler.sendMessage(handler.obtainMessage(7, v.getTag()));
					}
				}
				return true;
			}
		});
		rowView.setPosition(position);
		PingLunItemBean item=getItem(position);
		// Zero or negative rewardMoney hides the reward line; a positive amount is formatted into
		// the xiaozu_pinglunxingbi_tip string.
		if (item.rewardMoney>0) {
			viewHolder.rewardLayout.setVisibility(View.VISIBLE);
			String rewardStr=PublicUtils.sCurrentContext.getResources().getString(R.string.xiaozu_pinglunxingbi_tip);
			viewHolder.rewardTextView.setText(String.format(rewardStr, item.rewardMoney));
		}
		else {
			viewHolder.rewardLayout.setVisibility(View.GONE);
		}
		
		String zanText=String.format(context.getResources().getString(R.string.xiaozu_huatidetail_pinglun_zan), item.getLikeIt());
		viewHolder.zanTipView.setText(zanText);
		// Both branches set icon and text colour, so a reused row never keeps the previous
		// comment's liked style.
		if (item.isLike) {
			viewHolder.zanImageView.setBackgroundResource(R.drawable.xiaozu_detail_yizan_icon);
			viewHolder.zanTipView.setTextColor(context.getResources().getColor(R.color.taoluncolor));
		}
		else {
			viewHolder.zanImageView.setBackgroundResource(R.drawable.xiaozu_detail_zan_icon);
			viewHolder.zanTipView.setTextColor(context.getResources().getColor(R.color.xiaozu_detail_pinglunotherinfo_color));
		}
		// itemType 0 shows the hot label and 1 the new label; any other value hides it, which also
		// clears a label left on a reused row.
		if (item.getItemType()==0) {
			viewHolder.typeView.setVisibility(View.VISIBLE);
			viewHolder.typeView.setText(R.string.xiaozu_huatidetail_pinglunhot_tip);
		}
		else if (item.getItemType()==1) {
			viewHolder.typeView.setVisibility(View.VISIBLE);
			viewHolder.typeView.setText(R.string.xiaozu_huatidetail_pinglunnew_tip);
		}
		else {
			viewHolder.typeView.setVisibility(View.GONE);
		}
		
		// The count formatted above is still the old one. When the animation ends, the flag is
		// cleared first, likeIt goes up by one (say 5 to 6), and notifyDataSetChanged rebinds, so
		// the rebind shows the new count and hides the tip instead of starting the animation
		// again.
		if (item.isAddZan()) {
			viewHolder.zanAddTipView.setVisibility(View.VISIBLE);
			Animation animation=AnimationUtils.loadAnimation(context, R.anim.xiaozu_huati_detail_zanadd);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					item.setAddZan(false);
					item.setLikeIt(item.getLikeIt()+1);
					notifyDataSetChanged();
				}
			});
			viewHolder.zanAddTipView.startAnimation(animation);
		}
		else {
			viewHolder.zanAddTipView.setVisibility(View.GONE);
		}
		viewHolder.authorNameView.setText(item.getUserName());
		String levelstr=context.getResources().getString(R.string.xiaozu_level_tip);
		viewHolder.levelTipView.setText(String.format(levelstr, item.levelId));
		viewHolder.levelNameTipView.setText(item.levelName);
		viewHolder.timeView.setText(item.getAddTimeStr());
		viewHolder.contentView.setText(item.getBuilder());
		
		// For example position 4 with author pic "u.png" gives "HuaTiDetailListAdapter4u.png".
		String itemTag=getItemTag(position);
		viewHolder.authorImageView.setTag(itemTag);
		if (item.getAuthorPic()!=null) {
			Drawable cacheImage=PublicUtils.getImageLoader(context).loadDrawable(position, item.getAuthorPic(), new PublicImageLoader.ImageCallback() {
				
				@Override
				public void loadProgress(int layoutId, String imageUrl, String tag) {
					
				}
				
				@Override
				public void imageLoaded(int layoutId, Drawable imageDrawable, String tag) {
					// The picture is set with setImageDrawable, not as a background, matching the
					// placeholder set with setImageResource. A view rebound to another comment
					// carries another tag and is skipped.
					ImageView iView=(ImageView)listView.findViewWithTag(getItemTag(layoutId));
					if (iView!=null&&imageDrawable!=null) {
						iView.setImageDrawable(imageDrawable);
					}
				}
			}, true, itemTag,true);
			if (cacheImage==null) {
				viewHolder.authorImageView.setImageResource(R.drawable.public_noauthorpic_icon);
			}
			else {
				viewHolder.authorImageView.setImageDrawable(cacheImage);
			}
		}
		else {
			viewHolder.authorImageView.setImageResource(R.drawable.public_noauthorpic_icon);
		}
		
		// Position goes under R.id.tag_two so the plain tag stays the String the image callback
		// searches for.
		viewHolder.authorImageView.setTag(R.id.tag_two, Integer.valueOf(position));
		viewHolder.authorImageView.setOnTouchListener(replyTouchListener);
		viewHolder.authorNameView.setTag(R.id.tag_two, Integer.valueOf(position));
		viewHolder.authorNameView.setOnTouchListener(replyTouchListener);
		
		// ReplyClickListener reads this position back from R.id.tag_one.
		tmpView.setTag(R.id.tag_one, Integer.valueOf(position));
		tmpView.setOnClickListener(replyClickListener);
		
		return tmpView;
	}

	/**
	 * Tags are built from the current items, so this must run while they are still in the list.
	 */
	public void recycle(){
		for (int i=0;i<getCount();i++){
			PublicUtils.getImageLoader(context).recycle(getItemTag(i));
		}
	}
	
	public class ReplyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int pos=(Integer)v.getTag(R.id.tag_one);
		}
		
	}
	
	public class ReplyTouchListener implements View.OnTouchListener{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// obj is the Integer stored under R.id.tag_two; every event is consumed, and only
			// ACTION_UP sends message 8.
			if (event.getAction()==MotionEvent.ACTION_UP) {
				if (handler!=null) {
					handler.sendMessage(handler.obtainMessage(8, v.getTag(R.id.tag_two)));
				}
			}
			return true;
		}
	}
	
	public static class ViewHolder{
		public TextView typeView;
		public TextView zanTipView;
		public TextView zanAddTipView;
		public TextView authorNameView;
		public TextView timeView;
		public TextView contentView;
		public RoundedImageView authorImageView;
		public View zanLayout;
		public ImageView zanImageView;
		public TextView levelTipView;
		public TextView levelNameTipView;
		public View rewardLayout;
		public TextView rewardTextView;
	}
	
	/**
	 * Positions at or past getCount() yield an empty string.
	 */
	private String getItemTag(int position){
		if (position<getCount()) {
			PingLunItemBean item=getItem(position);
			StringBuffer tagBuffer=new StringBuffer(tag);
			tagBuffer.append(position);
			tagBuffer.append(item.getAuthorPic());
			return tagBuffer.toString();
		}
		else {
			return "";
		}
	}
	
	
}
