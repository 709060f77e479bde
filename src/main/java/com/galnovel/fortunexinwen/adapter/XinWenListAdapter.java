/*
 * Lists news entries. Each row has a numbered title, a subtitle holding the update time and a text
 * preview, and an icon fetched from the shared image loader under a key from buildImageKey. Title
 * and subtitle go through Utils.toLong or Utils.toSimple depending on PublicUtils.YUYAN. Tapping a
 * row opens XinWenDeatilActivity with the whole bean as the "item" extra, which compiles only
 * because XinWenBean is Serializable or Parcelable. recycle releases the cached icons by
 * rebuilding their keys from the current items, so it must run before those items are removed.
 */
package com.galnovel.fortunexinwen.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.galnovel.fortunexinwen.R;
import com.galnovel.fortunexinwen.XinWenDeatilActivity;
import com.galnovel.fortunexinwen.beans.XinWenBean;
import com.galnovel.fortunexinwen.beans.XinWenItemBean;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

/**
 * 新闻列表适配器
 */

public class XinWenListAdapter extends ArrayAdapter<XinWenBean> {
    private LayoutInflater inflater;
    ListView listView;
    /**
     * Key prefix that keeps this adapter's icon keys apart from those of ItemDeatilListAdapter.
     */
    private final String className = "com.galnovel.fortunexinwen.adapter.XinWenListAdapter";
    private Context context = null;
    private ItemClickListener clickListener = null;

    public XinWenListAdapter(Context context, ArrayList<XinWenBean> xinwens, ListView listView) {
        super(context, 0, xinwens);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
        this.context = context;
        clickListener = new ItemClickListener();
    }

    // Cache key for the icon of the item at the given position
    final String buildImageKey(int index) {
        XinWenBean img = null;
        // Positions at or past getCount give "". Otherwise position 2 with icon path "i.png" gives
        // className + "2i.png".
        if (index < getCount())
            img = getItem(index);
        else
            return "";
        return className + index + img.getTubiao();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        XinWenViewHolder holder;
        if (view == null) {
            holder = new XinWenViewHolder();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.xinwen_list_item, null);
            holder.icon = (ImageView) layout.findViewById(R.id.imageview);
            holder.title = (TextView) layout.findViewById(R.id.info_title);
            holder.subtitle = (TextView) layout.findViewById(R.id.info_tip);
            layout.setTag(holder);
            view = layout;
        } else {
            holder = (XinWenViewHolder) view.getTag();
        }
        XinWenBean xinwen = getItem(position);
        StringBuffer title = new StringBuffer();
        // When app type is APP_TAROT, rows are numbered upward from 1. Otherwise they count down from the
        // total and show the type in brackets. With 10 items, position 0 reads "10.[type]title"
        // and position 9 reads "1.[type]title".
        if (Utils.sAppType == Utils.APP_TAROT) {
            title.append(position + 1).append(".").append(xinwen.getZongbiaoti());
        } else {
            // Because the numbers count down from getCount, appending entries renumbers the
            // existing rows: after addList grows 10 items to 15, position 0 reads "15.".
            title.append(getCount() - position).append(".").append("[").append(xinwen.getLeixing()).append("]").append(xinwen.getZongbiaoti());
        }
        StringBuffer subtitle = new StringBuffer("更新于:");
        subtitle.append(Utils.getMyTime(xinwen.getShijian()))
                .append("\t\t")
                .append(xinwen.getZongbiaoti())
                .append(",");
        // Only the second item (index 1) feeds the preview. If its title and body are both exactly
        // empty, or there is no second item, the overall title is repeated. Otherwise its title
        // and body are joined, so "Hi" and "there" give "...,Hithere".
        if (xinwen.getItems().size() > 1 && xinwen.getItems().get(1).getBiaoti() != null
                && xinwen.getItems().get(1).getBiaoti().equals("") &&
                xinwen.getItems().get(1).getNeirong() != null &&
                xinwen.getItems().get(1).getNeirong().equals("")) {
            subtitle.append(xinwen.getZongbiaoti());
        } else if (xinwen.getItems().size() > 1) {
            subtitle
                    .append(xinwen.getItems().get(1).getBiaoti())
                    .append(xinwen.getItems().get(1).getNeirong());
        } else {
            subtitle.append(xinwen.getZongbiaoti());
        }
        if (PublicUtils.YUYAN == 0) {
            holder.title.setText(Utils.toLong(title.toString()));
            holder.subtitle.setText(Utils.toLong(subtitle.toString()));
        } else {
            holder.title.setText(Utils.toSimple(title.toString()));
            holder.subtitle.setText(Utils.toSimple(subtitle.toString()));
        }
        final String mKey = buildImageKey(position);
        holder.icon.setTag(mKey);
        // Unlike in the detail list, the icon is never hidden: a null path or one ending in "wu"
        // shows the xinwen_item_wu picture, and a null drawable shows the loading picture.
        if (xinwen.getTubiao() != null && !xinwen.getTubiao().endsWith("wu")) {
            Drawable d = PublicUtils.getImageLoader(context).loadDrawable(position,
                    xinwen.getTubiao(),
                    new ListImageCallback(this),
                    false,
                    mKey);
            if (d == null) {
                holder.icon.setImageResource(R.drawable.xinwen_item_loading);
            } else {
                holder.icon.setImageBitmap(((BitmapDrawable) d).getBitmap());
            }
        } else {
            holder.icon.setImageResource(R.drawable.xinwen_item_wu);
        }
        // The position is rewritten on every bind so that the shared click listener finds the
        // entry now shown in this reused row.
        view.setTag(R.id.tag_one, position);
        view.setOnClickListener(clickListener);
        return view;
    }

    public void addList(ArrayList<XinWenBean> xinwens) {
        // Items are added one at a time; with ArrayAdapter's default setting, each add sends a
        // change notification to the list.
        for (int i = 0; i < xinwens.size(); i++)
            this.add(xinwens.get(i));
    }

    public void recycle() {
        for (int i = 0; i < getCount(); i++)
            PublicUtils.getImageLoader(context).recycle(buildImageKey(i));
    }

    /**
     * 新闻列表的view持有者
     */
    static class XinWenViewHolder {
        /**
         * 新闻标题
         */
        TextView title;
        /**
         * 新闻提示
         */
        TextView subtitle;
        /**
         * 新闻图标
         */
        ImageView icon;
    }

    class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The position tag set in getView picks the entry that is passed to the detail screen.
            int pos = (Integer) v.getTag(R.id.tag_one);
            XinWenBean item = XinWenListAdapter.this.getItem(pos);
            Utils.vlog("onClickid->" + item.getId());
            Intent intent = new Intent();
            intent.setClass(XinWenListAdapter.this.context,
                    XinWenDeatilActivity.class);
            intent.putExtra("item", item);
            XinWenListAdapter.this.context.startActivity(intent);
        }
    }
}
