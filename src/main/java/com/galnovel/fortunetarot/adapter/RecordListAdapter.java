/*
 * Shows a list of saved records in a RecyclerView and opens a record's detail screen when its row
 * is tapped. Callers fill the list with setData, then keep it in step with clearOne and
 * modifyInfo, which update the records in place and call notifyDataSetChanged. Each bind builds a
 * summary string from the record's base info and loads two asset images keyed by its matrix id. It
 * also re-sizes the row's views as fractions of the screen width, so rows scale with the device.
 * Taps start an activity for result with request code 1004.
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
import com.galnovel.publicutils.PublicUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {

    public Activity activity;


    /**
     * Backing list for the rows; getItemCount, the click handler and the mutators all index into
     * this same list.
     */
    public ArrayList<RecordEntity> records = new ArrayList<>();

    public int recordSize() {
        return records.size();
    }

    /**
     * With isadd false the list is replaced, otherwise the new page is appended; records must be
     * non-null because addAll is called on it directly.
     */
    public void setData(ArrayList<RecordEntity> records, boolean isadd) {
        if (!isadd) {
            this.records.clear();
        }
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public RecordListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's root params resolve.
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_recordv2_item, viewGroup, false);
        RecordViewHolder holder = new RecordViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        String content = "";
        // Paid records ("1") use a template that ends with the status tip, while every other value
        // falls through to the note template.
        if ("1".equals(records.get(position).getBaseinfos().getIspay())) {
            content = String.format(activity.getResources().getString(R.string.record_itemv2pay_tip), records.get(position).getBaseinfos().getLeibie(), records.get(position).getBaseinfos().getTime(), records.get(position).getBaseinfos().getModetype(), records.get(position).getBaseinfos().getStatustip());
        } else {
            String usertip = "";
            // A blank note is replaced by a fixed placeholder string, so the fourth format
            // argument is never empty.
            if (PublicUtils.isBlank(records.get(position).getBaseinfos().getBiji())) {
                usertip = activity.getResources().getString(R.string.record_biji_no_tip);
            } else {
                usertip = records.get(position).getBaseinfos().getBiji();
            }
            content = String.format(activity.getResources().getString(R.string.record_itemv2_tip), records.get(position).getBaseinfos().getLeibie(), records.get(position).getBaseinfos().getTime(), records.get(position).getBaseinfos().getModetype(), usertip);
        }


        holder.contentText.setText(content);

        // Sizes are reapplied on every bind, so recycled holders always end up with the same
        // geometry.
        layoutItem(holder);


        // Both images come from the APK assets, named by matrix id, so a record whose id has no
        // asset file shows no image.
        Glide.with(activity).load("file:///android_asset/thetitles/the_titles_" + records.get(position).getBaseinfos().getMatrixid() + ".png").into(holder.nameImage);
        Glide.with(activity).load("file:///android_asset/cardarrayinfo/cardimgs_with_num/" + records.get(position).getBaseinfos().getMatrixid() + ".png").into(holder.pzImage);


        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(activity, RecordDetailActivity.class);

                // Dice records swap the whole intent for TouZiActivity and skip the scroll flag;
                // other records keep RecordDetailActivity.
                if (records.get(position).getBaseinfos().isTouZi()) {

                    intent = new Intent(activity, TouZiActivity.class);
                    intent.putExtra("pagestatus", 2);

                } else if (!"1".equals(records.get(position).getBaseinfos().getIspay())) {
                    // Only unpaid, non-dice records ask the detail screen to open scrolled to the
                    // bottom.
                    intent.putExtra("isscrollbottom", true);
                }


                // The cast requires RecordEntity to implement Serializable, otherwise it throws
                // ClassCastException when the row is tapped.
                intent.putExtra("record", (Serializable) records.get(position));
                // The host activity receives the result under request code 1004 and can then call
                // clearOne or modifyInfo.
                activity.startActivityForResult(intent, 1004);
            }
        });


    }

    private void layoutItem(RecordViewHolder holder) {
        // Only the screen width (index 0) drives the sizes below.
        int width = AndroidUtil.getScreenParams(activity)[0];
        int height = AndroidUtil.getScreenParams(activity)[1];

        // Card width is about 93.3% of the screen, for example 1000 px gives 933, with (1000 −
        // 933) / 2 = 33 px left margin centring it.
        int layoutWidth = (int) (0.93333333f * width);

        // Height keeps a fixed aspect ratio, so 933 px wide gives (int)(933 × 0.4142857) = 386 px
        // tall.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(layoutWidth, (int) (layoutWidth * 0.4142857143f));
        itemLayoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        itemLayoutParams.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.public_12);
        itemLayoutParams.leftMargin = (width - layoutWidth) / 2;
        holder.contentLayout.setLayoutParams(itemLayoutParams);


        // Title image is 32% of screen width at 4:1, e.g. 320 × 80 px, with a top margin of a
        // third of its height, 80 / 60 × 20 = 26 px.
        int nameImgWitdh = (int) (0.32f * width);
        int nameImgHeight = (int) (nameImgWitdh * 0.25f);
        LinearLayout.LayoutParams nameImageParams = new LinearLayout.LayoutParams(nameImgWitdh, nameImgHeight);
        nameImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        nameImageParams.topMargin = (int) (nameImgHeight / 60f * 20);
        holder.nameImage.setLayoutParams(nameImageParams);


        // Picture frame is about 33.5% of screen width, e.g. 334 px, and about 0.745 of that tall,
        // 248 px.
        int pzImgLayoutWidth = (int) (0.33466667f * width);
        int pzImgLayoutHeight = (int) (0.74501992029f * pzImgLayoutWidth);//对应于187

        // Top margin scales 22 units out of 187 of the frame height, e.g. 248 / 187 × 22 = 29 px,
        // and is reused for the text below.
        int pzImgLayoutTopMargin = (int) (pzImgLayoutHeight / 187f * 22);
        // Scale factor from a 251-unit frame width: 334 / 251 ≈ 1.33, so the left margin becomes
        // (int)(1.33 × 35) = 46 px.
        float curRate = pzImgLayoutWidth / 251f;
        LinearLayout.LayoutParams pzLayoutParams = new LinearLayout.LayoutParams(pzImgLayoutWidth, pzImgLayoutHeight);
        pzLayoutParams.topMargin = pzImgLayoutTopMargin;
        pzLayoutParams.leftMargin = (int) (curRate * 35);
        holder.pzLayout.setLayoutParams(pzLayoutParams);


        // Image inside the frame is about 29.3% of screen width, e.g. 293 px, by 0.6818 of that,
        // 199 px; it takes FrameLayout params because its parent is a frame.
        int pzImgWidth = (int) (0.29333333f * width);
        int pzImgHeight = (int) (pzImgWidth * 0.6818181818f);
        FrameLayout.LayoutParams pzImgParams = new FrameLayout.LayoutParams(pzImgWidth, pzImgHeight);
        holder.pzImage.setLayoutParams(pzImgParams);


        // Text fills the remaining width (-1 is MATCH_PARENT) and matches the picture's height and
        // top margin so both line up.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, pzImgHeight);
        contentParams.topMargin = pzImgLayoutTopMargin;
        contentParams.leftMargin = (int) (curRate * 0);
        contentParams.rightMargin = (int) (curRate * 22);
        holder.contentText.setLayoutParams(contentParams);
    }


    /**
     * Looks up the row's views once per inflated layout; the casts require the layout ids to have
     * these view types.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public View rootLayout;
        public View contentLayout;
        public ImageView nameImage;

        public View pzLayout;
        public CustomFontTextView contentText;
        public ImageView pzImage;

        public RecordViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView;
            contentLayout = itemView.findViewById(R.id.item_layout);
            nameImage = (ImageView) itemView.findViewById(R.id.item_name);
            pzLayout = itemView.findViewById(R.id.item_pz);
            contentText = (CustomFontTextView) itemView.findViewById(R.id.tv_content);
            pzImage = (ImageView) itemView.findViewById(R.id.item_pzimg);
        }
    }


    /**
     * Removes the first record whose id equals the given id; every stored record must have a
     * non-null id because equals is called on it.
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

        // Notifies even when nothing matched, and the returned size lets the caller detect an
        // emptied list.
        notifyDataSetChanged();

        return records.size();
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Flags take effect only when equal to 1: modifyBiji replaces the note, and modifyPay marks
     * the record paid and copies the type, question and status.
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
                    // Status "1" maps to the second status tip and any other value, null included,
                    // to the first, so the paid template always gets a tip.
                    if ("1".equals(status)) {
                        recordEntity.getBaseinfos().setStatustip(activity.getResources().getString(R.string.taroter_statustip02));
                    } else {
                        recordEntity.getBaseinfos().setStatustip(activity.getResources().getString(R.string.taroter_statustip01));
                    }
                }
                // Stops at the first id match, so a duplicate id leaves later copies unchanged.
                break;
            }
        }

        notifyDataSetChanged();
    }


}
