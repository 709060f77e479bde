/*
 * Binds comment beans into rows of a ListView, reusing each row through a CommentViewHolder stored
 * as the row's tag. Touches on the like area, the avatar and the author name are not handled here;
 * they become Messages carrying the row position, sent to the Handler passed in at construction,
 * which is also handed to each new row view with the popup window. Avatars load through the shared
 * PublicImageLoader under a tag built from the prefix, position and picture URL, so the
 * asynchronous callback can find the matching ImageView by that same tag, and recycle() releases
 * those keys. A pending like is animated, then counted and rebound.
 */
package com.galnovel.joy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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

import com.galnovel.joy.R;
import com.galnovel.joy.beans.PingLunItemBean;
import com.galnovel.joy.views.PingLunItemView;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopupWindow;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

/**
 * 评论列表的adapter
 * 
 */
public class JoyDetailListAdapter extends ArrayAdapter<PingLunItemBean> {
    public Context context = null; // adapter所在activity的context
    public ListView listView; // 该adapter所属listview
    public LayoutInflater inflater; // 该界面的layoutinflater
    public CommentClickListener clickListener = null; // 列表项的点击事件处理方法
    public CommentTouchListener touchListener = null; // 列表项中图像和title的touch事件处理方法
    /**
     * Start of every avatar tag; getImageTag, the loader callback and recycle all rebuild keys
     * from it, so changing it changes lookup and release together.
     */
    public final String keyPrefix = "HuaTiDetailListAdapter"; // 跟该adapter中图像相关的key
    public PublicPopupWindow popupWindow;
    /**
     * Receives row events; may be null, so each sender checks it before obtaining a Message.
     */
    public Handler handler = null;
    /**
     * adapter构造函数
     * @param context
     *            context所在的activity的context
     * @param objects
     *            数据源
     * @param lv
     *            adapter所属listview
     * @param popupWindow
     *            popupwindow
     */
    public JoyDetailListAdapter(Context context, ArrayList<PingLunItemBean> objects, ListView lv,
            PublicPopupWindow popupWindow, Handler handler) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter default row.
        super(context, 0, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = lv;
        this.context = context;
        clickListener = new CommentClickListener();
        touchListener = new CommentTouchListener();
        this.popupWindow = popupWindow;
        this.handler = handler;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        PingLunItemView czv = null;
        // A fresh row is inflated, given the popup and handler, and has its child views cached
        // once in the holder; recycled rows skip all of this and keep what they got when first
        // created.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.joy_detail_pinglunitem, null);
            czv = (PingLunItemView) convertView;
            czv.initPingLunPopWindow(popupWindow, handler);
            holder.typeTip = (TextView) czv.findViewById(R.id.pinglun_type);
            holder.likeCountTip = (TextView) czv.findViewById(R.id.pinglun_zantip);
            holder.addLikeTip = (TextView) czv.findViewById(R.id.pinglun_zan_addtip);
            holder.authorName = (TextView) czv.findViewById(R.id.pinglun_authorname);
            holder.time = (TextView) czv.findViewById(R.id.pinglun_time);
            holder.content = (TextView) czv.findViewById(R.id.pinglun_content);
            holder.avatar = (RoundedImageView) czv.findViewById(R.id.pinglun_imageview);
            holder.likeLayout = czv.findViewById(R.id.zan_layout);
            holder.likeIcon = (ImageView) czv.findViewById(R.id.zan_imageview);
            holder.levelTip = (TextView) czv.findViewById(R.id.level_tip);
            holder.levelName = (TextView) czv.findViewById(R.id.levelname_tip);
            holder.rewardLayout = czv.findViewById(R.id.reward_layout);
            holder.rewardText = (TextView) czv.findViewById(R.id.reward_textview);
            convertView.setTag(holder);

        }
        else {
            holder = (CommentViewHolder) convertView.getTag();
            czv = (PingLunItemView) convertView;
        }
        
        // The position is stored on the like area itself so the touch listener below can read it
        // back as the Message object.
        holder.likeLayout.setTag(position);
        holder.likeLayout.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP sends anything, but returning true for every action consumes
                // ACTION_DOWN too, which the view needs in order to receive the later ACTION_UP.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(getHandler(JoyDetailListAdapter.this) != null){
                    // Message code 7 with the Integer position as obj; the handler decides what to
                    // do with it.
                    Message msg=getHandler(JoyDetailListAdapter.this).obtainMessage(7,v.getTag());
                    getHandler(JoyDetailListAdapter.this).sendMessage(msg);
                    
                    }
                    
                }
                return true;
            }
        });

        czv.setPosition(position);
        final PingLunItemBean comment =  getItem(position);
        // The reward line shows only for a positive amount; zero or a negative value hides the
        // whole reward layout.
        if(comment.rewardMoney>0){
            holder.rewardLayout.setVisibility(View.VISIBLE);
            String tip = PublicUtils.sCurrentContext.getResources().getString(R.string.joy_pinglunxingbi_tip);
           holder.rewardText.setText(String.format(tip, comment.rewardMoney));
            
        }else{
            holder.rewardLayout.setVisibility(View.GONE);
        }
        
        // The like count is formatted into a string resource, and its colour and icon then switch
        // on whether the current user has liked this comment.
        String likeTipStr = String.format(context.getResources().getString(R.string.joy_detail_pinglun_zan),
                comment.getLikeIt());
        holder.likeCountTip.setText(likeTipStr);
        if(comment.isLike){
            holder.likeIcon.setBackgroundResource(R.drawable.joy_detail_yizan_icon);
            holder.likeCountTip.setTextColor(context.getResources().getColor(R.color.taoluncolor));
        }else{
            holder.likeIcon.setBackgroundResource(R.drawable.joy_detail_zan_icon);
            holder.likeCountTip.setTextColor(context.getResources().getColor(R.color.joy_detail_pinglunotherinfo_color));
        }
        // Item type 0 shows the hot label, 1 shows the new label, and any other value hides the
        // label entirely.
        if(comment.getItemType()== 0){
            holder.typeTip.setVisibility(View.VISIBLE);
            holder.typeTip.setText(R.string.joy_detail_pinglunhot_tip);
        }else if(comment.getItemType()==1){
            holder.typeTip.setVisibility(View.VISIBLE);
            holder.typeTip.setText(R.string.joy_detail_pinglunnew_tip);
        }else{
            holder.typeTip.setVisibility(View.GONE);
        }
        // For a pending like the extra tip is shown and animated; when the animation ends the flag
        // is cleared, likeIt grows by one and the list is rebound. Example: count 5 with the flag
        // set shows 5 during the animation, then 6 with the tip hidden. Clearing the flag before
        // notifyDataSetChanged keeps the rebind from starting the animation again.
        if (comment.isAddZan()) {
            holder.addLikeTip.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.joy_detail_zanadd);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    comment.setAddZan(false);
                    comment.setLikeIt(comment.getLikeIt()+1);
                    notifyDataSetChanged();
                }
            });
            holder.addLikeTip.startAnimation(anim);

        }
        else {
            holder.addLikeTip.setVisibility(View.GONE);
        }

        holder.authorName.setText(comment.getUserName());
        String joy_detail_level_tip = context.getResources().getString(R.string.joy_detail_level_tip);
        holder.levelTip.setText(String.format(joy_detail_level_tip, comment.levelId));
        holder.levelName.setText(comment.levelName);

        holder.time.setText(comment.getAddTimeStr());
        holder.content.setText(comment.getBuilder());

        // Example: at position 3 with picture "a.jpg" the tag is "HuaTiDetailListAdapter3a.jpg"; a
        // recycled row gets a new tag here, so a late callback for its old position no longer
        // matches it.
        final String tag = getImageTag(position);
        holder.avatar.setTag(tag);
        Drawable drawable = null;
        if (comment.getAuthorPic() != null) {
            PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);
            // loadDrawable returns a ready drawable or null; in the null case the callback later
            // recomputes the tag for its position and sets the image only if a view with that tag
            // is still in the ListView.
            drawable = imageLoader.loadDrawable(position, comment.getAuthorPic(), new PublicImageLoader.ImageCallback() {

                @Override
                public void loadProgress(int position, String imageUrl, String progress) {

                }

                @Override
                public void imageLoaded(int position, Drawable imageDrawable, String imageUrl) {
                    ImageView imageView = (ImageView) listView
                            .findViewWithTag(getImageTagOf(JoyDetailListAdapter.this, position));
                    if (imageView != null && imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable);
                    }
                }
            }, true, tag);

            // Until the callback arrives, or when the comment has no picture, the placeholder icon
            // is shown.
            if (drawable == null) {
                holder.avatar.setImageResource(R.drawable.public_noauthorpic_icon);
            }
            else {
                holder.avatar.setImageDrawable(drawable);
            }
        }
        else {
            holder.avatar.setImageResource(R.drawable.public_noauthorpic_icon);
        }

        // The position is stored under tag_two so it does not overwrite the plain tag used for the
        // image lookup above.
        holder.avatar.setTag(R.id.tag_two, position);
        holder.avatar.setOnTouchListener(touchListener);
        holder.authorName.setTag(R.id.tag_two, position);
        holder.authorName.setOnTouchListener(touchListener);
        // The whole row carries its position under tag_one for the click listener.
        convertView.setTag(R.id.tag_one, position);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    // 释放保存的空间
    public void recycle() {
        // Releases the avatar key of each current item; since keys are rebuilt from the current
        // data, this must run before the list contents change.
        for (int i = 0; i < this.getCount(); i++) {
            PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);
            imageLoader.recycle(getImageTag(i));
        }
    }

    /**
     * 给出对应position的图像所存在的tag值
     * @param position
     *            列表项在listview中的position的值
     * @return 对应position的图像所存在的tag值
     */
    private String getImageTag(int position) {
        // Positions past the end return an empty string instead of reaching getItem, which would
        // throw.
        if (position < this.getCount()) {
            PingLunItemBean item = getItem(position);
            StringBuffer sb = new StringBuffer(keyPrefix);
            sb.append(position).append(item.getAuthorPic());
            return sb.toString();
        }
        return "";
    }

    /**
     * 给出对应position的图像所存在的tag值
     * @param adapter
     *            所属的adapter
     * @param position
     *            列表项在listview中的position的值
     * @return 对应position的图像所存在的tag值
     */
    public static String getImageTagOf(JoyDetailListAdapter adapter, int position) {
        // Static accessor so anonymous callbacks can reach the private tag builder.
        return adapter.getImageTag(position);
    }

    /**
     * 列表项中item的单击事件的监听方法
     * 
     */
    public class CommentClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.tag_one);

        }
    }

    /**
     * 列表项中item的触摸事件的监听方法
     * 
     */
    public class CommentTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same pattern as the like area: every action is consumed, and only ACTION_UP sends
            // message code 8 with the position stored under tag_two.
            if (event.getAction() == MotionEvent.ACTION_UP) {

                if(getHandler(JoyDetailListAdapter.this) != null){
                    Message msg=getHandler(JoyDetailListAdapter.this).obtainMessage(8,v.getTag(R.id.tag_two));
                    getHandler(JoyDetailListAdapter.this).sendMessage(msg);
                    
                    }
            }
            return true;
        }
    }

    /**
     * Returns the handler given to the constructor, which may be null.
     */
    public static Handler getHandler(JoyDetailListAdapter commentlistadapter){
        return commentlistadapter.handler;
    }
    /**
     * 列表项中的视图元素的持有类
     * 
     */
    public static class CommentViewHolder {
        /**
         * Filled once per inflated row and then reused on every rebind of that row.
         */
        public TextView content; // 评论
        public TextView authorName; // 用户姓名
        public TextView time; // 评论时间
        public RoundedImageView avatar; // 用户小图
        public View likeLayout; // 点赞所在的view
        public ImageView likeIcon; // 点赞图标
        public TextView likeCountTip; // 顶的提示语句
        public TextView addLikeTip; // 点赞增加的提示
        public TextView typeTip; // 精彩评论或者最新评论
        public TextView levelTip;// 等级
        public TextView levelName;// 等级名称
        public View rewardLayout;// 打赏所在的view
        public TextView rewardText;// 打赏
    }

    /**
     * Static accessor for the ListView this adapter was built with.
     */
    public static ListView getListView(JoyDetailListAdapter pingLunListAdapter){
        return pingLunListAdapter.listView;
    }
}
