/*
 * Grid adapter that shows each DivinationItemEntity as a background tile with a title icon loaded
 * from the app's assets. A tap opens DivinationItemActivity with the tapped index, type + 1 and
 * the whole item list. Rows reuse convertView through a GridViewHolder kept in the view's tag. The
 * animationEnabled flag is set by enableAnimation and cleared by AnimationEndListener when an
 * animation ends.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.widget.CustomImageView;

import java.util.ArrayList;

public class DivinationGridViewAdapter extends BaseAdapter {

    public Context context;

    public ArrayList<DivinationItemEntity> items;

    public LayoutInflater inflater;

    public int type;

    public boolean animationEnabled = true;

    public Animation inAnimation;

    public Animation fromBottomAnimation;

    public int backgroundRes;

    public DivinationGridViewAdapter(Context context,ArrayList<DivinationItemEntity> items, int type,boolean isEvent){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.type = type;
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_recycleview_item_in);
        fromBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_recycleview_item_frombottom);

        initOptions(type, isEvent);
    }

    /**
     * Turns animationEnabled back on and asks the grid to redraw every row.
     */
    public void enableAnimation()
    {
        System.out.println("@@@enableAnimation-->"+animationEnabled);
        animationEnabled = true;
        notifyDataSetChanged();
    }

    public class AnimationEndListener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animationEnabled = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GridViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new GridViewHolder();

            convertView = inflater.inflate(R.layout.adapter_divination_list_item, null);
            viewHolder.contentImage = (CustomImageView) convertView.findViewById(R.id.customImageView_content);
            viewHolder.titleImage = (CustomImageView) convertView.findViewById(R.id.customImageView_title);

            convertView.setTag(viewHolder);

        } else {
            // A recycled view already holds its GridViewHolder in the tag, so the findViewById
            // lookups run once per inflated view.
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        viewHolder.contentImage.setBackgroundResource(backgroundRes);
        // getTitleIconPath is read relative to the assets folder; dontAnimate makes Glide set the
        // image without a transition.
        String titleImageUrl = "file:///android_asset/" + items.get(position).getTitleIconPath();
        Glide.with(context).load(titleImageUrl).dontAnimate().into(viewHolder.titleImage);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DivinationItemActivity.class);
                // The receiver gets the full list plus the index to find the tapped item; type is
                // sent shifted up by one.
                intent.putExtra("id", position);
                intent.putExtra("type",type+1);
                intent.putParcelableArrayListExtra("DivinationItemEntityList", items);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class GridViewHolder {
        public CustomImageView titleImage;
        public CustomImageView contentImage;
    }

    private void initOptions(int type, boolean isEvent) {
    }
}
