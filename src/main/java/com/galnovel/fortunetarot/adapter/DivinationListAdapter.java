/*
 * RecyclerView adapter that shows each DivinationItemEntity as a card row with a title image, a
 * card image and detail text. A tap opens DivinationItemActivity with the tapped index, type + 1
 * and the full list. Every bind first recomputes the row's sizes from the screen width, so rows
 * scale with the device rather than keeping fixed sizes from the layout file. Both images are
 * loaded by Glide from assets named after the entity's picId.
 */
package com.galnovel.fortunetarot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.DivinationItemActivity;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.util.ArrayList;

public class DivinationListAdapter extends RecyclerView.Adapter<DivinationListAdapter.ListViewHolder> {

    public Activity activity;

    public ArrayList<DivinationItemEntity> items;

    public LayoutInflater inflater;

    public int type;

    public DivinationListAdapter(Activity activity,ArrayList<DivinationItemEntity> items, int type) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        this.type = type;

        System.out.println("@@@111DivinationListAdapter-->"+items.size());
    }

    /**
     * Only asks for every row to be rebound; no animation state is kept here.
     */
    public void enableAnimation() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Sizes come from index 0 of AndroidUtil.getScreenParams, used as the screen width; each
     * fraction or pixel pair fixes an aspect ratio, and every result is truncated to int.
     */
    private void applyLayoutParams(ListViewHolder viewHolder){
        int cardTopTitleW = 144;
        int cardTopTitleH = 36;

        int screenWidth = AndroidUtil.getScreenParams(activity)[0];
        int screenHeight = AndroidUtil.getScreenParams(activity)[1];

        // The row spans about 93% of the width with a height of about 0.414 of that, and the left
        // margin is half the leftover width, which centres it.
        int itemLayoutW = (int) (screenWidth * 0.9333333333f);
        int itemLayoutH = (int) (itemLayoutW * 0.41428572f);
        int itemLayoutMarginTop = activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        int itemLayoutMarginBottom = activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        int itemLayoutMarginLeft = (screenWidth - itemLayoutW) / 2;
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemLayoutW,itemLayoutH);
        itemLayoutParams.topMargin = itemLayoutMarginTop;
        itemLayoutParams.bottomMargin = itemLayoutMarginBottom;
        itemLayoutParams.leftMargin = itemLayoutMarginLeft;
        viewHolder.contentLayout.setLayoutParams(itemLayoutParams);

        int cardTopTitleImageW = (int) (screenWidth * 0.32f);
        // The 144 by 36 pair keeps the title's aspect: on a 1080-pixel screen the width is
        // (int)345.6 = 345, the height 36*345/144 = 86.25, so 86, and the top margin
        // (int)(86/60*20) = 28.
        int cardTopTitleImageH = (int) (cardTopTitleH*cardTopTitleImageW/((float)cardTopTitleW));
        int itemTitleImageMarginTop = (int)(cardTopTitleImageH / 60f * 20);
        LinearLayout.LayoutParams contentTitleImageLayoutParams = new LinearLayout.LayoutParams(cardTopTitleImageW,cardTopTitleImageH);
        contentTitleImageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentTitleImageLayoutParams.topMargin = itemTitleImageMarginTop;
        viewHolder.titleImage.setLayoutParams(contentTitleImageLayoutParams);

        int cardW = 251;
        int cardH = 187;
        int cardImageW = (int) (screenWidth * 0.33466667f);
        // The card box keeps a 251 by 187 ratio and its margins scale from the same base; at width
        // 1080 the box is 361 by 268, with a top margin of 31 and a left margin of 50.
        int cardImageH = (int) (cardImageW * (((float)cardH)/cardW));
        int cardImageMarginTop = (int) (cardImageH / 187f * 22f);
        int cardImageMarginLeft = (int) (cardImageW / 251f * 35);
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(cardImageW,cardImageH);
        cardLayoutParams.topMargin = cardImageMarginTop;
        cardLayoutParams.leftMargin = cardImageMarginLeft;
        viewHolder.pzLayout.setLayoutParams(cardLayoutParams);

        int cardLazyLayoutW = (int) (screenWidth * 0.29333332f);
        // The card image inside that box is sized on its own; at width 1080 it is 316 by 215
        // pixels.
        int cardLazyLayoutH = (int) (cardLazyLayoutW * 0.68181818f);
        FrameLayout.LayoutParams cardLazyLayoutParams = new FrameLayout.LayoutParams(cardLazyLayoutW,cardLazyLayoutH);
        viewHolder.pzImage.setLayoutParams(cardLazyLayoutParams);

        int detailLayoutMarginLeft = (int) (cardImageW / 251f * 1f);
        int detailLayoutMarginRight = (int) (cardImageW / 251f * 22f);
        // The detail text fills the rest of the row, takes the card image's height and shares the
        // card box's top margin, so the two line up.
        LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,cardLazyLayoutH);
        detailLayoutParams.topMargin = cardImageMarginTop;
        detailLayoutParams.leftMargin = detailLayoutMarginLeft;
        detailLayoutParams.rightMargin = detailLayoutMarginRight;
        viewHolder.detailText.setLayoutParams(detailLayoutParams);
    }

    @Override
    public void onBindViewHolder(final ListViewHolder listViewHolder, final int position) {
        final DivinationItemEntity entity = items.get(position);

        // Sizes are recalculated and set on each bind, including for recycled holders.
        applyLayoutParams(listViewHolder);

        listViewHolder.detailText.setText(entity.getDetailInfo());

        String titleImageUrl = "file:///android_asset/thetitles/the_titles_" + entity.getPicId() + ".png";
        Glide.with(activity).load(titleImageUrl).into(listViewHolder.titleImage);

        String cardImageUrl = "file:///android_asset/cardarrayinfo/cardimgs/" + entity.getPicId() + ".png";
        Glide.with(activity).load(cardImageUrl).into(listViewHolder.pzImage);

        listViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DivinationItemActivity.class);
                intent.putExtra("id", position);
                intent.putExtra("type", type + 1);
                // The receiver gets the whole list as a parcelable ArrayList and picks the entry
                // at id.
                intent.putParcelableArrayListExtra("DivinationItemEntityList", items);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_devinationv2_list_item, parent, false);

        return new ListViewHolder(view);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public View contentLayout;
        public CustomFontTextView detailText;
        public ImageView pzImage;
        public View pzLayout;
        public ImageView titleImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            contentLayout = itemView.findViewById(R.id.item_layout);
            titleImage = (ImageView) itemView.findViewById(R.id.item_name);
            pzLayout = itemView.findViewById(R.id.item_pz);
            detailText = (CustomFontTextView) itemView.findViewById(R.id.tv_content);
            pzImage = (ImageView) itemView.findViewById(R.id.item_pzimg);
        }
    }
}
