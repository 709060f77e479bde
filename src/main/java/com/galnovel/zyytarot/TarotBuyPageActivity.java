/*
 * Builds a purchase page with three buy items and, on request, a dialog listing the tarot deck
 * kinds bundled in the assets. onCreate sets the layout and calls initViews, which wires the back
 * button and title, makes the third item's link open the dialog, calls loadKinds to read every
 * deck kind, and then fills the item texts and unlock tip with the loaded kind count. loadKinds
 * parses each kind's .info file the same way TarotBuyCardsActivity does. Each time the dialog
 * opens it gets a new adapter over the shared kinds list; its cells reuse TarotBuyCardsActivity's
 * holder and cell layout but set no click listener.
 */
package com.galnovel.zyytarot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class TarotBuyPageActivity extends FatherActivity {
    /**
     * Filled by loadKinds and shared by reference with every adapter the dialog creates.
     */
    public ArrayList<KindBean> kinds = null;
    /**
     * Null until the dialog first opens, and replaced by a new adapter each time it opens again.
     */
    public TartorAllKindsListAdapter adapter = null;
    public static final int REQUEST_CODE = 10001;
    public int selectedPosition = -10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tarot_buy_layout);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        PublicUtils.onPauseAction(TarotBuyPageActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(TarotBuyPageActivity.this);
    }

    private void findSectionView(int type) {
        if (type == 1) {
            findViewById(R.id.taort_buy_xingzuoview);
        } else if (type == 2) {
            findViewById(R.id.taort_buy_shengxiaoview);
        }
    }

    /**
     * One KindBean is added per entry of the assets "cards" folder before its .info file is read,
     * so an entry whose file fails stays listed with no name.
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
                // Lines are joined with no separator, so line breaks in the file are lost.
                while ((line = br.readLine()) != null) {
                    kindinfo.append(line);
                }
                String[] values = kindinfo.toString().split("\u25b3");
                if (values != null && values.length > 0) {
                    String[] infos = values[0].split("#");
                    if (infos != null && infos.length > 1) {
                        // Field 0 is taken when Utils.sISZH is set, converted through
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

        // Runs before any dialog has opened, so the adapter is still null here and no notify
        // happens.
        refreshKinds();
    }

    private void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.tarot_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTxt = (TextView) findViewById(R.id.tarot_top_title);
        titleTxt.setText(R.string.tarot_buy_title);

        findSectionView(1);
        findSectionView(2);

        TextView showAllCardsView = (TextView) findViewById(R.id.tarot_buy_item03_click);
        // Setting the flags replaces all existing paint flags with just the underline flag.
        showAllCardsView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        showAllCardsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static helper, which only forwards to showCardsDialog on the
                // given activity.
                openCardsDialog(TarotBuyPageActivity.this);
            }
        });

        // Must come before the texts below, because they format kinds.size().
        loadKinds();

        TextView buytipView01 = (TextView) findViewById(R.id.tarot_buy_item01_textview);
        TextView buytipView02 = (TextView) findViewById(R.id.tarot_buy_item02_textview);
        TextView buytipView03 = (TextView) findViewById(R.id.tarot_buy_item03_textview);
        String buytip01 = getResources().getString(R.string.tarot_buy_item01_content);
        String buytip02 = getResources().getString(R.string.tarot_buy_item02_content);
        String buytip03 = getResources().getString(R.string.tarot_buy_item03_content);
        SpannableString buySpan01 = new SpannableString(buytip01);
        SpannableString buySpan02 = new SpannableString(buytip02);
        // buytip03 takes the kind count twice, so its format string must have two matching
        // placeholders.
        SpannableString buySpan03 = new SpannableString(String.format(buytip03, kinds.size(), kinds.size()));

        // Makes the first two characters 2.5 times larger; each string must have at least two
        // characters or setSpan throws.
        buySpan01.setSpan(new RelativeSizeSpan(2.5f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        buySpan02.setSpan(new RelativeSizeSpan(2.5f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        buySpan03.setSpan(new RelativeSizeSpan(2.5f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        buytipView01.setText(buySpan01);
        buytipView02.setText(buySpan02);
        buytipView03.setText(buySpan03);

        TextView buyTipView = (TextView) findViewById(R.id.tarot_buy_unlock_tip);
        String tarot_buytip = getResources().getString(R.string.tarot_buy_unlock_tip);
        // The count includes every listed entry, even ones whose name could not be read.
        buyTipView.setText(String.format(tarot_buytip, kinds.size()));
    }

    public static void openCardsDialog(TarotBuyPageActivity context) {
        context.showCardsDialog();
    }

    /**
     * Builds a new dialog and a new adapter each time it is called; the grid is found in the
     * dialog's own layout, not in the activity's.
     */
    private void showCardsDialog() {
        final Dialog builder = new Dialog(this, R.style.tarot_dialog_theme_bg);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.tarot_buy_showcards);
        // Touching outside the dialog dismisses it, along with the close view wired below.
        builder.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
        // Ninety percent of each screen side by integer math; a 1080 by 1920 screen gives 972 by
        // 1728.
        lp.width = Utils.SCREEN_WIDTH * 9 / 10;
        lp.height = Utils.SCREEN_HEIGHT * 9 / 10;

        TextView closeView = (TextView) builder.findViewById(R.id.tarot_cardinfo_close);
        GridView grid = (GridView) builder.findViewById(R.id.tarot_cards_grid);
        adapter = new TartorAllKindsListAdapter(this, kinds);
        grid.setAdapter(adapter);

        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Dialog grid adapter that inflates TarotBuyCardsActivity's cell layout itself, hence the
     * resource id 0 passed to super.
     */
    public class TartorAllKindsListAdapter extends ArrayAdapter<KindBean> {
        public LayoutInflater inflater;
        public Context context = null;

        public TartorAllKindsListAdapter(Context context, ArrayList<KindBean> objects) {
            super(context, 0, objects);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TarotBuyCardsActivity.KindViewHolder holder = null;
            // Uses TarotBuyCardsActivity's static holder class, so both screens depend on the same
            // tarot_buycard_item view ids.
            if (convertView == null) {
                holder = new TarotBuyCardsActivity.KindViewHolder();
                convertView = (LinearLayout) inflater.inflate(R.layout.tarot_buycard_item, null);
                holder.imageView = (TarotView) convertView.findViewById(R.id.kind_imageview);
                holder.nameView = (TextView) convertView.findViewById(R.id.kind_name);
                convertView.setTag(holder);
            } else {
                holder = (TarotBuyCardsActivity.KindViewHolder) convertView.getTag();
            }
            KindBean item = getItem(position);

            holder.nameView.setText(item.kindName);

            // For kind folder "classic" this gives "cards/classic/big/The World.jpg", with the tag
            // "buycardscards/classic/big/The World.jpg".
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

            // Stored under the R.id.tag_one key so the holder in the plain tag stays intact; no
            // click listener here reads it.
            convertView.setTag(R.id.tag_one, Integer.valueOf(position));

            return convertView;
        }
    }

    private void refreshKinds() {
        if (kinds != null) {
            ArrayList<KindBean> kinds_unlock = new ArrayList<KindBean>();
            KindBean kind = null;
            for (int i = 0; i < kinds.size(); i++) {
                kind = kinds.get(i);
            }
            kinds.removeAll(kinds_unlock);

            // Notifies only the adapter from the most recently opened dialog, if one has been
            // opened.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
