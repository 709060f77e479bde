/*
 * Shows TaoLunBean items in list rows, using the same list object that TaoLunUtils fills and then
 * calls notifyDataSetChanged on. getView reuses rows through ItemViewHolder and fills in name,
 * time and content. It asks PublicImageLoader for the thumbnail and uses the result if it comes
 * back at once; otherwise ImageLoadCallback later finds the row's ImageView by its tag. A click on
 * a row's content view reads the stored position and opens the detail activity with that item.
 */
package com.galnovel.fortunejoy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.fortunejoy.R;
import com.galnovel.fortunejoy.TaoLunDataDetailActivity;
import com.galnovel.fortunejoy.beans.TaoLunBean;
import com.galnovel.publicutils.PublicImageLoader;

import java.util.ArrayList;

public class TaoLunListViewAdapter extends ArrayAdapter
{
    /** 加载图片的缓存容量 */
    private final int imageCacheSize = 6;
    Context context = null;
    /* 获取item筐 */
    private LayoutInflater inflater;
    /** 图片加载  */
    private PublicImageLoader imageLoader;
    /** list View */
    ListView listView;
    /** 点击item */
    private ItemClickListener itemClickListener = null;

    /**
     * 构造方法
     * @param context
     * @param items
     * @param listView1
     */
    public TaoLunListViewAdapter(Context context, ArrayList items, ListView listView1)
    {
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView1;
        // The loader keeps up to imageCacheSize (6) images.
        this.imageLoader = new PublicImageLoader(context, imageCacheSize);
        this.context = context;
        itemClickListener = new ItemClickListener(this);
    }

    /**
     * 依次添加对象到列表末尾
     * @param joys
     */
    public void addList(ArrayList joys)
    {
        for (int i = 0; i < joys.size(); i++)
        {
            // Each element is cast to TaoLunBean, so any other element type throws.
            this.add((TaoLunBean) joys.get(i));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ItemViewHolder holder;
        // Rows are inflated only when none can be reused; a reused row brings its holder through
        // the view tag.
        if (convertView == null)
        {
            holder = new ItemViewHolder();
            RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.fortune_taolun_listi_item_view, null);
            holder.nameText = (TextView) item.findViewById(R.id.taolun_nicheng);
            holder.timeText = (TextView) item.findViewById(R.id.taolun_shijian);
            holder.contentText = (TextView) item.findViewById(R.id.taolun_neirong);
            holder.thumbImage = (ImageView) item.findViewById(R.id.taolun_suoluetu);
            item.setTag(holder);
            convertView = item;
        } else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }

        TaoLunBean taolunbean = (TaoLunBean) this.getItem(position);
        // 填充数据
        holder.nameText.setText(taolunbean.getFensiBean().getNicheng());
        holder.timeText.setText(taolunbean.getPrettyShiJian());
        holder.contentText.setText(taolunbean.getNeirong());
        // The tag joins position and URL, for example "image3" + url. A late callback then reaches
        // only a row that still shows that item.
        holder.thumbImage.setTag("image" + position + taolunbean.getSuolueTuURL());
        Drawable cachedImage = imageLoader.loadDrawable(position, taolunbean.getSuolueTuURL(), new ImageLoadCallback(this), false,
                "image" + position + taolunbean.getSuolueTuURL());
        // Until the image arrives, the placeholder is shown.
        if (cachedImage == null)
        {
            holder.thumbImage.setImageResource(R.drawable.noimage);
        } else
        {
            // This cast needs the cached drawable to be a BitmapDrawable.
            holder.thumbImage.setImageBitmap(((BitmapDrawable) cachedImage).getBitmap());
        }
        //设置点击监听
        View contentView = convertView.findViewById(R.id.taolun_content_view);
        contentView.setOnClickListener(itemClickListener);
        // The position saved under tag_one is what ItemClickListener reads to find the item.
        contentView.setTag(R.id.tag_one, position);
        return convertView;
    }

    static class ItemViewHolder
    {
        TextView nameText;
        TextView timeText;
        TextView contentText;
        ImageView thumbImage;
    }

    /** Puts a loaded thumbnail into the row that still shows it (tag "image" + position + url). */
    static class ImageLoadCallback implements PublicImageLoader.ImageCallback
    {
        private final TaoLunListViewAdapter adapter;

        ImageLoadCallback(TaoLunListViewAdapter adapter)
        {
            this.adapter = adapter;
        }

        @Override
        public void imageLoaded(int position, Drawable image, String url)
        {
            // Returns null once the row has scrolled away or been reused for another item, and the
            // image is then dropped.
            ImageView view = (ImageView) adapter.listView.findViewWithTag("image" + position + url);
            if (view != null && image instanceof BitmapDrawable)
            {
                view.setImageBitmap(((BitmapDrawable) image).getBitmap());
            }
        }

        @Override
        public void loadProgress(int progress, String tagKey, String path)
        {
        }
    }

    /** Opens the joke (extra "item"). */
    static class ItemClickListener implements View.OnClickListener
    {
        private final TaoLunListViewAdapter adapter;

        ItemClickListener(TaoLunListViewAdapter adapter)
        {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(adapter.context, TaoLunDataDetailActivity.class);
            // The clicked item is passed under the extra key "item".
            intent.putExtra("item", (TaoLunBean) adapter.getItem((Integer) v.getTag(R.id.tag_one)));
            adapter.context.startActivity(intent);
        }
    }
}
