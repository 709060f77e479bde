/*
 * Binds each blessing (ZhuFuItem) to a row of wish_detail_zhufuitem: the content text with one
 * span tinted in the main color, the time string, and an avatar loaded through the shared image
 * loader. Rows are reused through a ViewHolder kept as the row's default tag. Each avatar view is
 * tagged with a key built from position and face URL, so the asynchronous image callback can find
 * the row that still shows that item. One ItemClickListener serves every row and reads the
 * position back from tag_one. recycle releases the cached avatars using the same keys.
 */
package com.galnovel.wish;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

/**
 * 详细页面中祝福列表的adapter
 */
public class DetailListAdapter extends ArrayAdapter<ZhuFuItem> {

    public LayoutInflater inflater = null; // inflater
    public ListView listView; //listview控件
    public Activity activity = null; // activity对象
    /**
     * A single listener instance is shared by all rows; it tells them apart by the position stored
     * under R.id.tag_one in getView.
     */
    public ItemClickListener clickListener = null; // 事件监听器

    public DetailListAdapter(Activity activity, ArrayList<ZhuFuItem> zhuFuItems,
            ListView listView, Handler mHandler) {
        // The resource id is 0 because getView inflates its own layout for each row.
        super(activity, 0, zhuFuItems);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
        this.activity = activity;
        clickListener = new ItemClickListener();
        handler = mHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied against the ListView.
            convertView = inflater.inflate(R.layout.wish_detail_zhufuitem, null);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.zhufu_content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.zhufu_time);
            viewHolder.faceView = (RoundedImageView) convertView.findViewById(R.id.zhufu_face);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ZhuFuItem item = getItem(position);
        // 内容中最后一个"自"字之后一个字到最后一个"的"字之前，需要设置为主颜色
        int startLoc = item.content.lastIndexOf("自") + 1;
        int endLoc = item.content.lastIndexOf("的");
        // Example: for "ab自cde的f", startLoc is 3 and endLoc is 6, so "cde" is tinted. With no 自,
        // startLoc is 0 and the tint starts at the beginning. With no 的, or no character between
        // the last 自 and the last 的, endLoc is not greater and the plain text is set.
        if (endLoc > startLoc) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    item.content);
            ForegroundColorSpan span = new ForegroundColorSpan(activity
                    .getResources().getColor(R.color.wish_main_color));
            builder.setSpan(span, startLoc, endLoc,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.contentView.setText(builder);
        } else {
            viewHolder.contentView.setText(item.content);
        }
        viewHolder.timeView.setText(item.addTimeStr);

        // 异步加载头像
        String cacheKey = buildKey(position);
        // The face view carries the same key the callback searches for. Once this row is reused
        // for another position its tag changes, so a late callback for the old position finds no
        // view and does nothing.
        viewHolder.faceView.setTag(cacheKey);
        Drawable cache = null;
        if (item.userFace != null) {
            cache = PublicUtils.getImageLoader(activity).loadDrawable(position,
                    item.userFace, new PublicImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(int position, Drawable drawable,
                                String parameter) {
                            ImageView view = (ImageView) listView
                                    .findViewWithTag(buildKey(position));
                            if (view != null && drawable != null) {
                                view.setImageDrawable(drawable);
                            }
                        }

						@Override
						public void loadProgress(int reqType, String param,
								String errInfo) {
						}
                    }, true, cacheKey);
            // A null result shows the placeholder icon; imageLoaded replaces it later if the image
            // arrives while the row still has this key.
            if (cache == null) {
                viewHolder.faceView.setImageResource(R.drawable.wish_noauthor_icon);
            } else {
                viewHolder.faceView.setImageDrawable(cache);
            }
        } else {
            viewHolder.faceView.setImageResource(R.drawable.wish_noauthor_icon);
        }

        // Stored as an Integer under tag_one, next to the ViewHolder in the default tag, for
        // ItemClickListener to read back.
        convertView.setTag(R.id.tag_one, position);
        convertView.setOnClickListener(clickListener);
        return convertView;
    }

    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final int position = (Integer) view.getTag(R.id.tag_one); //这个ID是设定为int型的,所以必须用整型.才能取得到
            final ZhuFuItem item = getItem(position);            

            // The profile for the item's userId opens only when LoginUtils.checkLogined returns
            // true.
            if (LoginUtils.checkLogined(activity)) {
                // 查看头像用户的详细资料
                InfoUtils.userInfoDetail(activity, item.userId, true);
            }
        }
    }

    // viewholder
    public static class ViewHolder {
        public TextView contentView;
        public TextView timeView;
        public RoundedImageView faceView;

    }

    //Handler对象
    public Handler handler = null;

    /**
     * 界面对象不被使用时调用，回收资源
     */
    public void recycle() {
        // Must run before the item list shrinks: buildKey returns an empty string for positions at
        // or beyond getCount, so keys for removed items could no longer be rebuilt.
        for (int i = 0; i < getCount(); i++) {
            PublicUtils.getImageLoader(activity).recycle(buildKey(i));
        }
    }

    /**
     * key前缀
     */
    public final String keyPrefix = "DetailListAdapter";

    /**
     * 生成头像缓存的key，位置超出范围时返回空串
     */
    private String buildKey(int position) {
        // Example: position 3 with userFace "u" gives "DetailListAdapter3u"; a null userFace
        // appends the text "null".
        if (position < getCount()) {
            ZhuFuItem item = getItem(position);
            StringBuffer buffer = new StringBuffer(keyPrefix).append(position).append(
                    item.userFace);
            return buffer.toString();
        }
        return "";
    }
}
