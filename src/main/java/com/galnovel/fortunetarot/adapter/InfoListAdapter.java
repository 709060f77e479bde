/*
 * Lists content items in a RecyclerView with an image, a title and a short tip, with paging
 * support. setData either replaces or extends the adapter's own list, and each bind attaches a
 * click listener that opens WebAcvitity on a jumper page for that item, passing the item's extra
 * info plus display flags.
 */
package com.galnovel.fortunetarot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoViewHolder> {


    public Context context;
    /**
     * The adapter owns this list from construction, so it is never null; setData copies entries
     * into it instead of keeping the caller's list.
     */
    public ArrayList<InfoEntity> items = new ArrayList<>();

    public InfoListAdapter(Context context) {
        this.context = context;
    }

    public static Context getContext(InfoListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Raw-typed accessor, so callers must cast each element back to InfoEntity.
     */
    public static ArrayList getItems(InfoListAdapter adapter) {
        return adapter.items;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    /**
     * With append false the old entries are cleared first, so one call swaps the page; with append
     * true the new entries follow the existing ones. Either way the whole list is refreshed.
     */
    public void setData(ArrayList<InfoEntity> items, boolean append) {
        if (!append){
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, final int position) {
        holder.titleText.setText(items.get(position).getTitle());
        holder.contentText.setText(items.get(position).getContent_tip());
        // Glide loads the title picture with a cross-fade into the holder's image view.
        Glide.with(context).load(items.get(position).getTitle_pic()).crossFade().into(holder.imageView);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(InfoListAdapter.this), WebAcvitity.class);
                // The jumper URL uses contenttype=1 and the item's contentid; position is the one
                // captured at bind time.
                intent.putExtra("weburl_tag","http://content.example/webpage_jumper.php?type=43&actiontype=3&contenttype=1&contentid="+((InfoEntity) getItems(InfoListAdapter.this).get(position)).getContentid());
                // The item's extroinfo string goes first, and the fixed flags are joined to it
                // with "&".
                intent.putExtra("extra_info_tag", ((InfoEntity) getItems(InfoListAdapter.this).get(position)).getExtroinfo()+"&isfullscreen=1&istarotnew=1&1");
                getContext(InfoListAdapter.this).startActivity(intent);
            }
        });
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_info_list_item, parent, false);
        return new InfoViewHolder(view);
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CustomFontTextView titleText;
        public CustomFontTextView contentText;
        public View rootView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentText = (CustomFontTextView) itemView.findViewById(R.id.tv_content);
            titleText = (CustomFontTextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.img_info);
        }
    }
}
