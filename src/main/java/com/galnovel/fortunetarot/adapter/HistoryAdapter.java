/*
 * Lists content items in a RecyclerView with a thumbnail and title, showing a year label only
 * above the first item of each year. setData swaps in the caller's list; until then the list is
 * null and the adapter reports zero rows. A tap opens WebAcvitity on a jumper page built from the
 * item's id.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {


    public Context context;

    /**
     * Null until setData is called; getItemCount guards that case, the other methods do not.
     */
    public ArrayList<HistoryEntity> items;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public static Context getContext(HistoryAdapter adapter) {
        return adapter.context;
    }

    /**
     * Raw-typed accessor, so callers must cast each element back to HistoryEntity.
     */
    public static ArrayList getItems(HistoryAdapter adapter) {
        return adapter.items;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    /**
     * Keeps the caller's list itself rather than copying it, so later changes to that list show up
     * on the next bind.
     */
    public void setData(ArrayList<HistoryEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first index whose year equals key, or -1; each bind runs it, so a
     * full pass over the list is linear work per row.
     */
    private int findYearPosition(String key) {
        for (int i = 0; i < items.size(); i++) {
            if (key.equals(items.get(i).getYear())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        holder.contentText.setText(items.get(position).getTitle());
        Glide.with(context).load(items.get(position).getTitle_pic()).into(holder.historyImage);
        // A row shows the year label only if it is the first with that year. Example: years P, P,
        // Q give labels at positions 0 and 2 only; the list is assumed grouped by year for this to
        // read as sections.
        if (position == findYearPosition(items.get(position).getYear())) {
            holder.yearLayout.setVisibility(View.VISIBLE);
            holder.yearText.setText(items.get(position).getYear());
        } else {
            // Hidden explicitly because recycled holders may still show the label from an earlier
            // row.
            holder.yearLayout.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(HistoryAdapter.this), WebAcvitity.class);
                // The jumper URL uses contenttype=2 and the item's id as contentid; position is
                // the one captured at bind time.
                intent.putExtra("weburl_tag","http://content.example/webpage_jumper.php?type=43&actiontype=3&contenttype=2&contentid="+((HistoryEntity) getItems(HistoryAdapter.this).get(position)).getId());
                intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                getContext(HistoryAdapter.this).startActivity(intent);
            }
        });
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent and false so the row keeps its layout params but is left for
        // RecyclerView to attach.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout yearLayout;
        public CustomFontTextView yearText;
        public ImageView historyImage;
        public CustomFontTextView contentText;
        public View rootView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            yearLayout = (RelativeLayout) itemView.findViewById(R.id.rl_top);
            yearText = (CustomFontTextView) itemView.findViewById(R.id.tv_year);
            contentText = (CustomFontTextView) itemView.findViewById(R.id.tv_content);
            historyImage = (ImageView) itemView.findViewById(R.id.img_history);
        }
    }
}
