/*
 * Shows saved question records in a RecyclerView as a question, two tip lines and a title image. A
 * tap opens the record's detail or dice screen for result. The adapter keeps one list of records,
 * which callers fill through setData and keep current with clearOne and modifyInfo, each of which
 * calls notifyDataSetChanged. Dimension values are read once in the constructor, while widths are
 * recomputed from the screen width on every bind. modifyInfo also rewrites the second tip, so a
 * status change shows in the row.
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
import com.galnovel.fortunetarot.controller.RecordDetailActivity;
import com.galnovel.fortunetarot.controller.TouZiActivity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.widget.CustomFontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class WenDaListAdapter extends RecyclerView.Adapter<WenDaListAdapter.WenDaViewHolder> {

    public Activity activity;

    /**
     * Row order follows this list; all binding and click handling read from it by adapter
     * position.
     */
    public ArrayList<RecordEntity> records = new ArrayList<>();
    /**
     * Emptied together with the list when setData replaces its contents.
     */
    public HashMap<String, Integer> idToPosition = new HashMap<String, Integer>();


    /**
     * Pixel sizes cached from dimension resources at construction, so binds do not repeat these
     * lookups.
     */
    public int space03;
    public int space09;
    public int space12;
    public int space15;
    public int space21;
    public int space33;
    public int space39;


    public int recordSize() {
        return records.size();
    }

    /**
     * isadd false discards the current rows and the id map before adding; true appends the next
     * page to the end.
     */
    public void setData(ArrayList<RecordEntity> records, boolean isadd) {
        if (!isadd) {
            this.records.clear();
            this.idToPosition.clear();
        }

        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public WenDaListAdapter(Activity activity) {
        super();
        this.activity = activity;

        // Resources come from the passed activity, so it must be non-null and usable when the
        // adapter is created.
        space03 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_03);
        space09 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_09);
        space12 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        space15 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_15);
        space21 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_21);
        space33 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_33);
        space39 = this.activity.getResources().getDimensionPixelSize(R.dimen.public_39);
    }


    @Override
    public WenDaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_recordv3_item, viewGroup, false);
        WenDaViewHolder holder = new WenDaViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(WenDaViewHolder holder, int position) {
        // Unlike the record adapter, the question and both tips are shown exactly as stored, with
        // no template or placeholder.
        String content = records.get(position).getBaseinfos().getQuestion();
        holder.questionText.setText(content);

        holder.tip01Text.setText(records.get(position).getBaseinfos().getTip01());
        holder.tip02Text.setText(records.get(position).getBaseinfos().getTip02());


        // Position is passed but the sizes depend only on the screen width, so every row gets the
        // same frame.
        layoutItem(position, holder);


        // Title image is loaded from the APK assets by matrix id; this row has no picture image.
        Glide.with(activity).load("file:///android_asset/thetitles/the_titles_" + records.get(position).getBaseinfos().getMatrixid() + ".png").into(holder.nameImage);


        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(activity, RecordDetailActivity.class);

                // Dice records switch to TouZiActivity with page status 2; unpaid other records
                // ask the detail screen to scroll to the bottom.
                if (records.get(position).getBaseinfos().isTouZi()) {

                    intent = new Intent(activity, TouZiActivity.class);
                    intent.putExtra("pagestatus", 2);

                } else if (!"1".equals(records.get(position).getBaseinfos().getIspay())) {
                    intent.putExtra("isscrollbottom", true);
                }


                // The record travels as a Serializable extra, and the host handles the result
                // under request code 1004.
                intent.putExtra("record", (Serializable) records.get(position));
                activity.startActivityForResult(intent, 1004);
            }
        });


    }

    private void layoutItem(int position, WenDaViewHolder holder) {
        int width = AndroidUtil.getScreenParams(activity)[0];
        int height = AndroidUtil.getScreenParams(activity)[1];

        // Card width is about 93.3% of the screen, e.g. 1000 px gives 933 px.
        int layoutWidth = (int) (0.93333333f * width);


        // The header strip is short, 933 × 0.1142857 gives 106 px, with a top margin but none
        // below.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutWidth * 0.1142857143f));
        itemLayoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.public_12);

        holder.topLayout.setLayoutParams(itemLayoutParams);


        //星星图
        int itemStarLayoutParamsWidth = layoutWidth - space21 - space21;
        // -2 is WRAP_CONTENT; the width leaves space21 on both sides and the left margin of the
        // same size centres it within the card.
        int itemStarLayoutParamsHeight = -2;
        int itemStarPaddingLeft = activity.getResources().getDimensionPixelSize(R.dimen.public_21);
        LinearLayout.LayoutParams itemStarLayoutParams = new LinearLayout.LayoutParams(itemStarLayoutParamsWidth, itemStarLayoutParamsHeight);
        itemStarLayoutParams.leftMargin = itemStarPaddingLeft;
        holder.centerImage.setLayoutParams(itemStarLayoutParams);

        //问题
        int contentLeftRightMargin = space21;
        // Question text uses the same inset width as the star strip, so both columns align.
        int contentWidth = layoutWidth - contentLeftRightMargin - contentLeftRightMargin;
        int contentHeight = -2;
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(contentWidth, contentHeight);
        // Both margins are set by a chained assignment to the same value.
        contentParams.bottomMargin = contentParams.topMargin = space12;
        holder.questionText.setLayoutParams(contentParams);


        //背景
        LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(layoutWidth, -2);
        holder.centerLayout.setLayoutParams(centerParams);


        // The background is reset on each bind, so a recycled holder always shows the same centre
        // image.
        holder.centerLayout.setBackgroundResource(R.mipmap.wenda_listitem_centerv2);


        // Title image is 32% of screen width at 4:1, e.g. 320 × 80 px, with a third of its height,
        // 26 px, as top margin.
        int nameImgWitdh = (int) (0.32f * width);
        int nameImgHeight = (int) (nameImgWitdh * 0.25f);
        // FrameLayout params are used here, unlike the record adapter's title, because this layout
        // puts the title in a frame.
        FrameLayout.LayoutParams nameImageParams = new FrameLayout.LayoutParams(nameImgWitdh, nameImgHeight);
        nameImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameImageParams.topMargin = (int) (nameImgHeight / 60f * 20);
        holder.nameImage.setLayoutParams(nameImageParams);


        // The bottom cap is a fixed resource height rather than a fraction of the screen.
        int bottomLayoutHeight = space15;
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(layoutWidth, bottomLayoutHeight);
        holder.bottomImage.setLayoutParams(bottomLayoutParams);


    }


    /**
     * Holds the row's views; each cast must match the view type in adapter_recordv3_item for that
     * id.
     */
    public class WenDaViewHolder extends RecyclerView.ViewHolder {

        public View rootLayout;
        public View topLayout;
        public ImageView nameImage;
        public View centerLayout;
        public View centerImage;
        public CustomFontTextView questionText;

        public CustomFontTextView tip01Text;
        public CustomFontTextView tip02Text;
        public ImageView bottomImage;

        public WenDaViewHolder(View view) {
            super(view);

            rootLayout = view;
            topLayout = view.findViewById(R.id.item_top_layout);
            nameImage = (ImageView) view.findViewById(R.id.item_name);
            centerLayout = view.findViewById(R.id.item_center_layout);
            centerImage = view.findViewById(R.id.item_center);
            questionText = (CustomFontTextView) view.findViewById(R.id.tv_content);

            tip01Text = (CustomFontTextView) view.findViewById(R.id.tv_tip01);
            tip02Text = (CustomFontTextView) view.findViewById(R.id.tv_tip02);

            bottomImage = (ImageView) view.findViewById(R.id.item_bottom);
        }
    }


    /**
     * Removes the first record with a matching id and returns how many remain; stored ids must be
     * non-null because equals is called on them.
     */
    public int clearOne(String id) {
        RecordEntity needRemove = null;
        for (RecordEntity recordEntity : records) {
            if (recordEntity.getBaseinfos().getId().equals(id)) {
                needRemove = recordEntity;
                break;
            }
        }

        if (needRemove != null) {
            records.remove(needRemove);
        }

        // Notifies even when no record matched, which re-binds every visible row.
        notifyDataSetChanged();

        return records.size();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Only the first record with a matching id is changed; each flag acts only when equal to 1.
     */
    public void modifyInfo(String id, int modifyBiji, String biji, int modifyPay, String tarotType, String tarotTypeName, String question, String status) {
        for (RecordEntity recordEntity : records) {
            if (recordEntity.getBaseinfos().getId().equals(id)) {
                if (modifyBiji == 1) {
                    recordEntity.getBaseinfos().setBiji(biji);
                }
                if (modifyPay == 1) {
                    recordEntity.getBaseinfos().setIspay("1");
                    recordEntity.getBaseinfos().setTarottype(tarotType);
                    recordEntity.getBaseinfos().setTarottypename(tarotTypeName);
                    recordEntity.getBaseinfos().setQuestion(question);
                    recordEntity.getBaseinfos().setStatus(status);
                    // Status "1" selects the second status tip and any other value the first.
                    if ("1".equals(status)) {
                        recordEntity.getBaseinfos().setStatustip(activity.getResources().getString(R.string.taroter_statustip02));
                    } else {
                        recordEntity.getBaseinfos().setStatustip(activity.getResources().getString(R.string.taroter_statustip01));
                    }
                    // The new status tip is copied into tip02 because the row binds tip02 rather
                    // than the status tip.
                    recordEntity.getBaseinfos().setTip02(recordEntity.getBaseinfos().getStatustip());
                }
                break;
            }
        }

        // Re-binds all rows so the changed note, question or tip appears.
        notifyDataSetChanged();
    }


}
