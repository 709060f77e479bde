/*
 * Fills a list with XinWenItemBean rows, each showing an optional title, an indented body and an
 * optional picture. getView reuses rows through ViewHolder, converts text with Utils.toLong or
 * Utils.toSimple depending on PublicUtils.YUYAN, and requests each picture from the shared image
 * loader under a key from buildImageKey. Each row carries its position under R.id.tag_one so that
 * two shared listeners can find their item: tapping a picture opens PicViewerActivity, and a long
 * press on the title or body copies both to the clipboard. recycle rebuilds the same keys to
 * release the pictures, so it must run before the items are removed.
 */
package com.galnovel.fortunexinwen.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.fortunexinwen.PicViewerActivity;
import com.galnovel.fortunexinwen.R;
import com.galnovel.fortunexinwen.beans.XinWenItemBean;
import com.galnovel.fortunexinwen.utils.Utils;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class ItemDeatilListAdapter extends ArrayAdapter<XinWenItemBean> {
    private LayoutInflater inflater;
    ListView listView;
    /**
     * Prefix of each image cache key, which keeps this adapter's keys apart from
     * XinWenListAdapter's.
     */
    private final String className = "com.galnovel.fortunexinwen.adapter.ItemDeatilListAdapter";
    /**
     * One instance of each listener is shared by all rows; the listeners keep no state of their
     * own and tell rows apart only by the position tag.
     */
    private CopyLongClickListener longClickListener = null;
    private PicClickListener clickListener = null;
    private Context context = null;

    public ItemDeatilListAdapter(Context context, ArrayList<XinWenItemBean> Items, ListView listView) {
        super(context, 0, Items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
        this.context = context;
        clickListener = new PicClickListener();
        longClickListener = new CopyLongClickListener();
    }

    // Cache key for the image of the item at the given position
    final String buildImageKey(int index) {
        XinWenItemBean img = null;
        // Positions at or past getCount get "". Otherwise className, position and picture path are
        // joined with no separator, so position 3 with path "p.jpg" gives className + "3p.jpg".
        if (index < getCount())
            img = getItem(index);
        else
            return "";
        return className + index + img.getTupian();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder holder;
        // A null view means a fresh row, so its children are found once and kept in the layout's
        // tag; a reused row gets its holder back from that tag.
        if (null == view) {
            holder = new ViewHolder();
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.xinwen_detail_list_item, null);
            holder.image = (ImageView) layout.findViewById(R.id.item_image);
            holder.title = (TextView) layout.findViewById(R.id.item_biaoti);
            holder.content = (TextView) layout.findViewById(R.id.item_neirong);
            holder.imageLayout = (LinearLayout) layout.findViewById(R.id.tupian_layout);
            layout.setTag(holder);
            view = layout;
        } else {
            holder = (ViewHolder) view.getTag();
        }
        XinWenItemBean item = getItem(position);

        // Only spaces are stripped for this test, so a title made only of spaces is hidden, while
        // one made only of tabs or newlines is shown.
        if (item.getBiaoti() != null && !item.getBiaoti().replaceAll(" ", "").equals("")) {
            holder.title.setVisibility(View.VISIBLE);
            if (PublicUtils.YUYAN == 0) {
                holder.title.setText(Utils.toLong(item.getBiaoti()));
            } else {
                holder.title.setText(Utils.toSimple(item.getBiaoti()));
            }
        } else {
            holder.title.setVisibility(View.GONE);
        }
        if (item.getNeirong() != null && !item.getNeirong().replaceAll(" ", "").equals("")) {
            holder.content.setVisibility(View.VISIBLE);
            // Two leading tabs indent the first line of the body.
            StringBuffer content = new StringBuffer("\t\t");
            content.append(item.getNeirong());
            if (PublicUtils.YUYAN == 0) {
                holder.content.setText(Utils.toLong(content.toString()));
            } else {
                holder.content.setText(Utils.toSimple(content.toString()));
            }
        } else {
            holder.content.setVisibility(View.GONE);
        }
        // Sizes are in raw pixels and the title is 2 px larger, e.g. wordSize 30 gives 32 px for
        // the title and 30 px for the body.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize + 2.0F);
        holder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX, PublicUtils.wordSize);
        final String mKey = buildImageKey(position);
        holder.image.setTag(mKey);
        // A null path or one ending in "wu" hides the whole picture area. A null drawable shows
        // the loading picture, and a non-null one must be a BitmapDrawable for the cast below.
        if (item.getTupian() != null && !item.getTupian().endsWith("wu")) {
            holder.imageLayout.setVisibility(View.VISIBLE);
            Drawable d = PublicUtils.getImageLoader(context).loadDrawable(position,
                    item.getTupian(),
                    new DetailImageCallback(this),
                    false,
                    mKey);
            if (d == null) {
                holder.image.setImageResource(R.drawable.xinwen_detail_item_loading);
            } else {
                holder.image.setImageBitmap(((BitmapDrawable) d).getBitmap());
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
        // Positions are rewritten on every bind because rows are reused, and the listeners read
        // them back to find their item.
        holder.image.setTag(R.id.tag_one, position);
        holder.title.setTag(R.id.tag_one, position);
        holder.content.setTag(R.id.tag_one, position);
        holder.image.setOnClickListener(clickListener);
        holder.title.setOnLongClickListener(longClickListener);
        holder.content.setOnLongClickListener(longClickListener);
        return view;
    }

    public void recycle() {
        // Keys come from the current items, so once the list is cleared nothing is released.
        for (int i = 0; i < getCount(); i++)
            PublicUtils.getImageLoader(context).recycle(buildImageKey(i));
    }

    static class ViewHolder {
        ImageView image;

        TextView title;

        TextView content;

        LinearLayout imageLayout;
    }


    /**
     * 图片的点击监听器
     */
    class PicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag(R.id.tag_one);
            XinWenItemBean item = getItem(pos);
            Intent intent = new Intent();
            try {
                // Any exception from PublicUtils.getPath sends an empty path instead of aborting
                // the tap.
                intent.putExtra("picpath", PublicUtils.getPath(item.getTupian()));
            } catch (Exception e) {
                intent.putExtra("picpath", "");
                e.printStackTrace();
            }
            intent.setClass(context, PicViewerActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 复制文字的长按监听器
     */
    class CopyLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            boolean result = true;
            int pos = (Integer) v.getTag(R.id.tag_one);
            XinWenItemBean item = getItem(pos);
            if (item != null) {
                // The copied text is the title (empty if null), a newline, then the body.
                StringBuffer buffer = new StringBuffer(item.getBiaoti() == null ? "" : item.getBiaoti());
                buffer.append("\n").append(item.getNeirong());
                try {
                    // If android.content.ClipboardManager cannot be loaded, the older
                    // android.text.ClipboardManager is tried; the copy is reported as failed only
                    // when both fail.
                    ClipboardManager clip = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(buffer.toString());
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                    try {
                        android.text.ClipboardManager clip =
                                (android.text.ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setText(buffer.toString());
                    } catch (NoClassDefFoundError ex) {
                        ex.printStackTrace();
                        result = false;
                    }
                }
            } else {
                result = false;
            }
            Utils.vlog("copy text:" + result);
            if (result) {
                Toast.makeText(context, R.string.xinwen_add_text_tip, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.xinwen_add_text_error_tip, Toast.LENGTH_SHORT).show();
            }
            // False is returned whatever the outcome, so the long press is never marked as
            // consumed.
            return false;
        }

    }

    /**
     * 标题和内容双元组
     */
    class ItemTextBundle {
        String title;

        String content;
    }
}
