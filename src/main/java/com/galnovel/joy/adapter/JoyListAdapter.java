/*
 * Binds list items into ListView rows that each contain an ad slot, a text block and a thumbnail.
 * Ad items fill the FlowAdView from AdUtils.sFlowAdBeans by item id; other items hide it.
 * Thumbnails load through the shared PublicImageLoader under a tag of prefix, position and URL;
 * both an immediately returned drawable and the later callback size the view to a fixed height
 * with width proportional to the image, capped at a maximum. Tapping the content area opens
 * JoyDetailActivity with the item bean as the "item" extra.
 */
package com.galnovel.joy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.FlowAdView;
import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.joy.R;
import com.galnovel.joy.beans.JoyItemBean;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * 语录列表的adapter
 * 
 * 
 */
public class JoyListAdapter extends ArrayAdapter<JoyItemBean> {
    public Context context = null; // adapter所在activity的context
    public ListView listView; // 该adapter所属listview
    public LayoutInflater inflater; // 该界面的layoutinflater
    public ItemClickListener clickListener = null; // 列表项的点击事件处理方法
    /**
     * Prefix of every thumbnail tag; the loader callback rebuilds the same string to find its
     * view.
     */
    public final String tag = "JoyListAdapter"; // 跟该adapter中图像相关的key

    /**
     * adapter构造函数
     * @param context
     *            context所在的activity的context
     * @param objects
     *            数据源
     * @param lv
     *            adapter所属listview
     */
    public JoyListAdapter(Context context, ArrayList<JoyItemBean> objects, ListView lv) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = lv;
        this.context = context;
        clickListener = new ItemClickListener();
    }

    /**
     * Static accessors let the inner listener and callback reach the adapter's fields.
     */
    public static ListView getListView(JoyListAdapter adapter) {
        return adapter.listView;
    }

    public static Context getOwnerContext(JoyListAdapter adapter) {
        return adapter.context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JoyItemBean item = getItem(position);
        ViewHolder holder;
        // New rows cache their child views in a ViewHolder stored as the row tag; recycled rows
        // reuse it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.joy_listitem_withad, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.joy_item_suoluetu);
            holder.category = (TextView) convertView.findViewById(R.id.joy_item_fenlei);
            holder.time = (TextView) convertView.findViewById(R.id.joy_item_shijian);
            holder.content = (TextView) convertView.findViewById(R.id.joy_item_neirong);
            holder.hotCount = (TextView) convertView.findViewById(R.id.joy_item_hot);
            holder.adView = (FlowAdView) convertView.findViewById(R.id.ad_flow_adview);
            holder.itemView = convertView.findViewById(R.id.joy_listitem);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only an ad item uses the ad view, looked up in sFlowAdBeans with the item id as key;
        // other items hide it.
        if (item.isAdItem()) {
            holder.adView.initWithFlowAdBean(AdUtils.sFlowAdBeans.get(item.getId()));
        }
        else {
            holder.adView.setVisibility(View.GONE);
        }
        
        String tip = context.getResources().getString(R.string.joy_listitem_hot);
        String hotCountStr = String.format(tip, item.getReNum());
        holder.hotCount.setText(hotCountStr);
        holder.category.setText(item.getFenlei());
        holder.time.setText(item.getAddTimeStr());
        holder.content.setText(item.getContent());

        // Example: position 2 with thumbnail "b.jpg" gives the tag "JoyListAdapter2b.jpg", and the
        // same key is passed to the loader.
        StringBuffer sb = new StringBuffer(tag);
        sb.append(position).append(item.getXiaotu());
        holder.thumbnail.setTag(sb.toString());
        // 设定小图尺寸
        int thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.public_144);
        int thumbHeight = thumbWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
        holder.thumbnail.setLayoutParams(params);

        Drawable drawable = null;
        if (item.getXiaotu() != null) {
            PublicImageLoader imageLoader = PublicUtils.getImageLoader(context);
            // When the image arrives later, the callback rebuilds the tag from its own position
            // and URL and updates the view only if one still carries that tag.
            drawable = imageLoader.loadDrawable(position, item.getXiaotu(), new PublicImageLoader.ImageCallback() {

                @Override
                public void loadProgress(int position, String imageUrl, String progress) {}

                @Override
                public void imageLoaded(int position, Drawable imageDrawable, String imageUrl) {
                    StringBuffer sb = new StringBuffer(tag);
                    sb.append(position).append(imageUrl);
                    ImageView imageView = (ImageView) listView.findViewWithTag(sb.toString());
                    if (imageView != null && imageDrawable != null) {
                        int imgHeight = getOwnerContext(JoyListAdapter.this).getResources()
                                .getDimensionPixelSize(R.dimen.public_144);
                        int maxImgWidth = getOwnerContext(JoyListAdapter.this).getResources()
                                .getDimensionPixelSize(R.dimen.public_130);
                        // Width follows the image's aspect ratio at the fixed height; the float
                        // division keeps the fraction. Example: a 200x100 image at height 144 px
                        // gives 288, cut down to the maximum width, while a 100x200 image gives 72
                        // and is kept.
                        int imgWidth = (int) ((float) imageDrawable.getIntrinsicWidth() / imageDrawable
                                .getIntrinsicHeight() * imgHeight);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((imgWidth <= maxImgWidth
                                ? imgWidth : maxImgWidth), imgHeight);
                        params.gravity = Gravity.CENTER;
                        imageView.setLayoutParams(params);
                        imageView.setBackgroundDrawable(imageDrawable);
                    }
                }
            }, true, sb.toString());

            // With nothing returned yet, or no thumbnail URL at all, the no-image background is
            // shown.
            if (drawable == null) {
                holder.thumbnail.setBackgroundResource(R.drawable.public_noimage);
            }
            else {
                // A drawable returned at once gets the same sizing as in the callback.
                int imgHeight = context.getResources().getDimensionPixelSize(R.dimen.public_144);
                int maxImgWidth = context.getResources().getDimensionPixelSize(R.dimen.public_130);
                int imgWidth = (int) ((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * imgHeight);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((imgWidth <= maxImgWidth ? imgWidth
                        : maxImgWidth), imgHeight);
                params2.gravity = Gravity.CENTER;
                holder.thumbnail.setLayoutParams(params2);
                holder.thumbnail.setBackgroundDrawable(drawable);
            }
        }
        else {
            holder.thumbnail.setBackgroundResource(R.drawable.public_noimage);
        }
        // The content area carries its position under tag_one for the click listener.
        holder.itemView.setTag(R.id.tag_one, position);
        holder.itemView.setOnClickListener(clickListener);
        return convertView;
    }


    /**
     * 列表项中item的单击事件的监听方法
     * 
     */
    public class ItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reads the position back from tag_one and passes that bean to the detail screen,
            // started from the adapter's own context.
            int position = (Integer) v.getTag(R.id.tag_one);
            JoyItemBean item = getItem(position);
            Intent intent = new Intent();
            intent.setClass(getOwnerContext(JoyListAdapter.this), JoyDetailActivity.class);
            intent.putExtra("item", item);
            getOwnerContext(JoyListAdapter.this).startActivity(intent);
        }
    }

    /**
     * 列表项中的视图元素的持有类
     * 
     */
    public static class ViewHolder {
        /**
         * Filled once per inflated row and reused on every rebind.
         */
        public ImageView thumbnail; // 小图
        public TextView category; // 分类
        public TextView time; // 时间
        public TextView content; // 语录内容
        public TextView hotCount; // 热度
        public FlowAdView adView = null; // 广告
        public View itemView = null; // 整个item view
    }
}
