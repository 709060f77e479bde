/*
 * Shows a grid of the tarot deck kinds bundled in the app's assets. onCreate sets the layout and
 * calls loadKinds, which turns each entry of the assets "cards" folder into a KindBean, reads that
 * entry's .info file for a display name, then wires the back button, the title, a tip showing the
 * kind count, and the grid. The grid adapter is built over the same kinds list the activity
 * filled, so a later notify in refreshKinds reaches it. Each cell shows the kind's name and its
 * big "The World" card image and stores its position for the click listener.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.KindBean;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TarotBuyCardsActivity extends FatherActivity {
    /**
     * Filled by loadKinds and handed by reference to the adapter, so changes to this list show in
     * the grid after a notify.
     */
    public ArrayList<KindBean> kinds = null;
    /**
     * Stays null until the end of loadKinds, so the refreshKinds call made inside loadKinds skips
     * the notify.
     */
    public TartorAllKindsListAdapter adapter = null;
    public static final int REQUEST_CODE = 10001;
    public int selectedPosition = -10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tarot_buycards_main);
        loadKinds();
    }

    @Override
    public void onPause() {
        super.onPause();
        PublicUtils.onPauseAction(TarotBuyCardsActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(TarotBuyCardsActivity.this);
    }

    private void refreshKinds() {
        if (kinds != null) {
            ArrayList<KindBean> kinds_unlock = new ArrayList<KindBean>();
            KindBean kind = null;
            for (int i = 0; i < kinds.size(); i++) {
                kind = kinds.get(i);
            }
            kinds.removeAll(kinds_unlock);

            // Guarded because on the first call the adapter has not been created yet.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid adapter that inflates its own cell layout, which is why the resource id passed to super
     * is 0.
     */
    public class TartorAllKindsListAdapter extends ArrayAdapter<KindBean> {
        public LayoutInflater inflater;
        public Context context = null;
        public TagClickListener clickListener = null;

        public TartorAllKindsListAdapter(Context context, ArrayList<KindBean> objects) {
            super(context, 0, objects);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            clickListener = new TagClickListener();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KindViewHolder holder = null;
            // Recycled cells keep their KindViewHolder in the plain tag, so the findViewById
            // lookups run only when a cell is first inflated.
            if (convertView == null) {
                holder = new KindViewHolder();
                convertView = (LinearLayout) inflater.inflate(R.layout.tarot_buycard_item, null);
                holder.imageView = (TarotView) convertView.findViewById(R.id.kind_imageview);
                holder.nameView = (TextView) convertView.findViewById(R.id.kind_name);
                convertView.setTag(holder);
            } else {
                holder = (KindViewHolder) convertView.getTag();
            }
            KindBean item = getItem(position);

            holder.nameView.setText(item.kindName);

            // For a kind folder "classic" this builds "cards/classic/big/The World.jpg", and the
            // tag below becomes "buycardscards/classic/big/The World.jpg".
            StringBuffer imgUrl = new StringBuffer("cards");
            imgUrl.append("/");
            imgUrl.append(item.kindDirName);
            imgUrl.append("/big");
            imgUrl.append("/The World.jpg");
            StringBuffer tagUrl = new StringBuffer("buycards");
            tagUrl.append(imgUrl.toString());

            // The tag is set on the view before updateTarotImage runs and is also passed to it as
            // the last argument.
            holder.imageView.setTag(tagUrl.toString());
            holder.imageView.updateTarotImage(context, imgUrl.toString(), item.kindDirName, tagUrl.toString());

            // Stored under the R.id.tag_one key so it does not overwrite the holder kept in the
            // plain tag.
            convertView.setTag(R.id.tag_one, Integer.valueOf(position));
            convertView.setOnClickListener(clickListener);

            return convertView;
        }
    }

    public static class KindViewHolder {
        public TarotView imageView;
        public TextView nameView;
    }

    public class TagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads back the position that getView stored under R.id.tag_one on the clicked cell.
            int pos = ((Integer) v.getTag(R.id.tag_one)).intValue();
        }
    }

    /**
     * One KindBean is added per entry before its .info file is read, so an entry whose file fails
     * still stays in the list with no name.
     */
    private void loadKinds() {
        kinds = new ArrayList<KindBean>();
        BufferedReader br = null;
        try {
            String[] dirs = getResources().getAssets().list("cards");
            for (int i = 0; i < dirs.length; i++) {
                KindBean kind = new KindBean();
                kind.kindDirName = dirs[i];
                kinds.add(kind);

                // For entry "classic" the path is "cards/classic/classic.info".
                StringBuffer infoDirs = new StringBuffer("cards/")
                        .append(kind.kindDirName).append("/").append(kind.kindDirName).append(".info");

                StringBuffer infoPath = new StringBuffer(infoDirs.toString());

                StringBuffer kindinfo = new StringBuffer();
                InputStreamReader is = new InputStreamReader(getResources()
                        .getAssets().open(infoPath.toString()));
                br = new BufferedReader(is);
                String line = null;
                // Lines are joined with no separator, so line breaks inside the file vanish before
                // the split.
                while ((line = br.readLine()) != null) {
                    kindinfo.append(line);
                }
                String[] values = kindinfo.toString().split("\u25b3");
                if (values != null && values.length > 0) {
                    String[] infos = values[0].split("#");
                    if (infos != null && infos.length > 1) {
                        // Field 0 is taken when Utils.sISZH is set, passed through
                        // PublicUtils.toLong when PublicUtils.YUYAN is 0; otherwise field 1 is
                        // taken.
                        if (Utils.sISZH) {
                            if (PublicUtils.YUYAN == 0) {
                                kind.kindName = PublicUtils.toLong(infos[0]);
                            } else {
                                kind.kindName = infos[0];
                            }
                        } else {
                            kind.kindName = infos[1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PublicUtils.closeQuietly(br);
        }

        refreshKinds();
        ImageView backBtn = (ImageView) findViewById(R.id.tarot_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tarot_top_title);
        titleView.setText(R.string.tarot_buytarot_title);
        TextView buyBtn = (TextView) findViewById(R.id.tarot_buycards_buy);
        TextView buyTipView = (TextView) findViewById(R.id.tarot_buycards_buytip);
        String tarot_buytip = getResources().getString(R.string.tarot_buytarot_tip);
        // The count includes every listed entry, even ones whose name could not be read.
        SpannableString spannableStringSec = new SpannableString(
                String.format(tarot_buytip, kinds.size()));
        buyTipView.setText(spannableStringSec);

        GridView grid = (GridView) findViewById(R.id.tarot_cards_grid);
        adapter = new TartorAllKindsListAdapter(this, kinds);
        grid.setAdapter(adapter);
    }
}
