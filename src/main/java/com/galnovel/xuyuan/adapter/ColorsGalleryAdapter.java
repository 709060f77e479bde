/*
 * Supplies one view per entry of Utils.COLORS, inflating colors_gallery_item and painting its
 * image view with that color resource as a background. The list position doubles as both item and
 * id, and the Context is kept so that getView can resolve color resources.
 */
package com.galnovel.xuyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.utils.Utils;

public class ColorsGalleryAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private Context context;
    public ColorsGalleryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return Utils.COLORS.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout ll  = (LinearLayout)inflater.inflate(R.layout.colors_gallery_item, null);
        ImageView icon = (ImageView)ll.findViewById(R.id.color_imageview);
        // The modulo keeps the index inside COLORS even if a larger position arrives. For example,
        // with 5 colors, position 7 maps to index 2.
        icon.setBackgroundColor(context.getResources().getColor(Utils.COLORS[position%Utils.COLORS.length]));
        return ll;
    }
}
