/*
 * Wraps a header-capable grid of icon-and-label items, sizing each icon from the screen width and
 * the column count. One of the initView overloads must run first: it inflates the layout, computes
 * the sizes and creates the adapter over this view's own items list. loadItems then refills that
 * same list in place and refreshes the adapter. Every icon shares one click listener, which can
 * tell items apart by the image resource id stored as the icon's tag.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.util.ArrayList;

public class PublicGridView extends LinearLayout {

    /**
     * When 1, each icon gets the pressed-ellipse background.
     */
    public int style = 0;
    public GridViewWithHeaderAndFooter gridView = null;
    public GridItemAdapter adapter = null;
    /**
     * Both itemSize and spacing are overwritten by initView; spacing becomes the side length of
     * each square icon.
     */
    public int itemSize = 30;
    public int spacing = 0;
    public int columns = 3;
    public ArrayList<GirdItem> items = new ArrayList<>();
    public OnClickListener itemClickListener = null;
    public boolean wrapContent = false;

    public PublicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PublicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PublicGridView(Context context) {
        super(context);
    }

    public void initView(Context context, int columns) {
        initView(context, columns, null);
    }

    public void initView(Context context, int columns, int style) {
        this.style = style;
        initView(context, columns, null);
    }

    /**
     * This overload reaches initView with no header, keeping the current style, which is 0 unless
     * set earlier.
     */
    public void initView(Context context, int columns, boolean wrapContent) {
        this.wrapContent = wrapContent;
        initView(context, columns);
    }

    public void initView(Context context, int columns, View header, int style) {
        this.style = style;
        initView(context, columns, header);
    }

    public void initView(Context context, int columns, View header) {
        this.columns = columns;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View body = mLayoutInflater.inflate(R.layout.public_gridview, null);
        addView(
                body,
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
        // The width is split into columns*5 + columns + 1 units. itemSize is one unit, and spacing
        // is what each column gets after one unit is taken per gap. For 1080 px and 3 columns:
        // itemSize = 1080 / 19 = 56, spacing = (1080 - 224) / 3 = 285.
        int extraWidth = columns + 1;
        itemSize = PublicUtils.screenWidth / (columns * 5 + extraWidth);
        spacing = (PublicUtils.screenWidth - extraWidth * itemSize) / columns;
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.items_grid);
        if (header != null) {
            gridView.addHeaderView(header);
        }
        gridView.setNumColumns(columns);
        // The adapter holds this same list object, so loadItems must change the list in place
        // rather than replace it.
        adapter = new GridItemAdapter(context, items);
        gridView.setAdapter(adapter);
    }

    /**
     * Needs initView to have run, since adapter is created there. The listener is stored before
     * the refresh so every rebound icon picks it up.
     */
    public void loadItems(ArrayList<GirdItem> newItems, OnClickListener listener) {
        items.clear();
        items.addAll(newItems);
        itemClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets the content measure to its full height instead of being
        // limited to the parent's height.
        heightMeasureSpec = wrapContent ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Binds GirdItem entries to recycled item views, reading style, spacing, columns and
     * itemClickListener from the enclosing view at bind time.
     */
    public class GridItemAdapter extends BaseAdapter {
        public Context context = null;
        public ArrayList<GirdItem> items = null;
        public LayoutInflater inflater;

        public GridItemAdapter(Context context, ArrayList<GirdItem> items) {
            this.context = context;
            this.items = items;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.public_gridview_item, parent,
                        false);
                holder = new ViewHolder();
                holder.image = (ImageButton) view.findViewById(R.id.imagebutton);
                holder.textColumns2 = (TextView) view.findViewById(R.id.textview_columns_2);
                holder.textColumns3 = (TextView) view.findViewById(R.id.textview_columns_3);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            GirdItem item = items.get(position);
            LinearLayout.LayoutParams params = new LayoutParams(spacing, spacing);
            params.gravity = Gravity.CENTER;
            // Only style 1 sets a background here; other styles leave the item layout's own
            // background.
            if (style == 1) {
                holder.image.setBackgroundResource(R.drawable.public_pressed_ellipse_bg);
            }
            holder.image.setLayoutParams(params);
            holder.image.setImageResource(item.imageResId);
            // The resource id stored as the tag lets the shared listener tell which item was
            // tapped.
            holder.image.setTag(item.imageResId);
            holder.image.setOnClickListener(itemClickListener);
            // Exactly two columns uses the two-column label; any other count uses the three-column
            // one. The unused label is hidden on every bind, so a recycled view never shows both.
            if (columns == 2) {
                holder.textColumns2.setVisibility(View.VISIBLE);
                holder.textColumns3.setVisibility(View.GONE);
                holder.textColumns2.setText(item.textResId);
            } else {
                holder.textColumns2.setVisibility(View.GONE);
                holder.textColumns3.setVisibility(View.VISIBLE);
                holder.textColumns3.setText(item.textResId);
            }
            return view;
        }

    }

    public static class ViewHolder {
        public ImageButton image;
        public TextView textColumns2;
        public TextView textColumns3;
    }
}
