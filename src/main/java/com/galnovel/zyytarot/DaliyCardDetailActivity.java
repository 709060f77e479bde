/*
 * Shows the detail screen for one daily tarot card and lets the user save or share it. onCreate
 * reads the card, its key, the saved time and the saved flag from the launching Intent. initViews
 * then builds an InfoBean of title/content items from string resources and passes it to showInfo.
 * showInfo puts the card image in a list header and the items in an InfoAdapter. The menu icon
 * opens a popup whose choices reach itemAction: one appends the card to a saved-spread file
 * through saveSpread, the other shares the item text, with a PNG snapshot of the header image when
 * one can be written.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.InfoBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;
import com.galnovel.zyytarot.utils.Utils;
import com.galnovel.zyytarot.views.TarotPopupWindow;
import com.galnovel.zyytarot.views.TarotPopupWindowItemListener;
import com.tarot.tarotreading.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DaliyCardDetailActivity extends FatherActivity implements
        TarotPopupWindowItemListener {

    /**
     * Intent extra key for the Serializable CardType; onCreate dereferences the result without a
     * null check, so callers must always supply it.
     */
    public final static String TYPE_KEY = "type_key";

    public final static String KONGGE = "\n\n\n\n\n\n\n\n\n\n";

    /**
     * Assigned at the start of initViews and read later by showMenuPopup, showInfo and
     * InfoAdapter.getView, so none of these may run before initViews.
     */
    public LayoutInflater inflater;

    public String cardTypeKey;

    /**
     * 卡片类型
     */
    public CardType cardType = null;

    /**
     * 塔罗牌图像索引
     */
    public int cardResIndex = 0;

    /**
     * 是否是保存的每日一签，0--不是，1--是
     */
    public int dailySaved = 0;

    /**
     * 存放列表的头View
     */
    public View headerView = null;

    /**
     * 今天是否已经保存了牌阵
     */
    public boolean savedToday = false;

    /**
     * 记录每日一签的时间
     */
    public String savedTime = "";

    /**
     * 详细内容
     */
    public InfoBean infoBean = null;

    /**
     * Static entry used by the menu-tip click listener to reach the private showMenuPopup.
     */
    public static void openMenu(final DaliyCardDetailActivity tempMain) {
        tempMain.showMenuPopup();
    }

    public static LayoutInflater getInflater(DaliyCardDetailActivity tempMain) {
        return tempMain.inflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tarot_daliycard_info);
        Intent intent = getIntent();
        cardType = (CardType) intent.getSerializableExtra(TYPE_KEY);
        cardTypeKey = intent.getStringExtra("cardtypekey");
        savedTime = intent.getStringExtra("savedtimekey");
        // A missing extra defaults to 0, so the screen treats the card as a fresh daily card
        // rather than a saved one.
        dailySaved = intent.getIntExtra("dailyissavedkey", 0);
        cardResIndex = cardType.getCardResIndex();
        // initViews reads cardType, cardTypeKey and dailySaved, so all the extras must be read
        // before this call.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        PublicUtils.onPauseAction(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        PublicUtils.onResumeAction(this);
    }

    /**
     * 弹出菜单
     */
    private void showMenuPopup() {
        View helperView = findViewById(R.id.tarot_menu_helper);

        View contentView = inflater.inflate(R.layout.tarot_popmenu, null);

        View share = contentView.findViewById(R.id.tarot_pop_item01);
        TextView shareText = ((TextView) contentView
                .findViewById(R.id.tarot_pop_textview01));

        TextView about = ((TextView) contentView
                .findViewById(R.id.tarot_pop_textview02));
        about.setText(R.string.tarot_daily_share_tip);

        View line = contentView.findViewById(R.id.tarot_pop_line01);
        line.setVisibility(View.VISIBLE);

        View quit = contentView.findViewById(R.id.tarot_pop_item02);
        quit.setVisibility(View.VISIBLE);

        TarotPopupWindow window = new TarotPopupWindow(
                DaliyCardDetailActivity.this, this, 0);
        // The item tags match the pos values that itemAction handles. An unsaved card gets a save
        // row tagged 0 plus a second row tagged 1; a saved card keeps only the first row, tagged
        // 1, and hides the second row and the divider.
        if (dailySaved == 0) {
            share.setTag(0);
            quit.setTag(1);
            shareText.setText(R.string.tarot_ceshi_tosave_tip);
            window.setMenuItems(share, quit);
        } else {
            share.setTag(1);
            quit.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            shareText.setText(R.string.tarot_daily_share_tip);
            window.setMenuItems(share);
        }

        window.setContentView(contentView);
        window.setHeight(100);
        window.setWidth(100);
        // These WRAP_CONTENT calls come after the fixed 100 values and replace them, so the popup
        // sizes to its content.
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);

        // Anchored directly below the helper view with no offset.
        window.showAsDropDown(helperView, 0, 0);
    }

    @Override
    public void itemAction(int itemIndex, int pos) {
        // 0 saves the card to the spread file; 1 builds the share text; any other value does
        // nothing.
        if (pos == 0) {
            saveSpread();
        } else if (pos == 1) {
            StringBuffer dailyBuffer = new StringBuffer();
            // Each item contributes its title, a blank line, its content and another blank line;
            // the logo line and download line follow at the end.
            for (int i = 0; i < infoBean.getInfoItems().size(); i++) {
                InfoBeanItem item = infoBean.getInfoItems().get(i);
                dailyBuffer.append(item.getTitle());
                dailyBuffer.append("\n\n");
                dailyBuffer.append(item.getContent());
                dailyBuffer.append("\n\n");
            }
            dailyBuffer.append(getResources().getString(R.string.tarot_share_logo));
            dailyBuffer.append("\n");
            dailyBuffer.append(getResources().getString(R.string.tarot_download_info));
            dailyBuffer.append("http://tarot.example/perfecttarot/");
            dailyBuffer.append("\n\n");
            // Text-only sharing is used when the header was never built, PIC_DIR is null, the
            // drawing cache returns no bitmap, or the output file cannot be opened.
            if (headerView != null) {
                if (PublicUtils.PIC_DIR == null) {
                    PublicUtils.sendText(DaliyCardDetailActivity.this,
                            dailyBuffer.toString());
                } else {
                    TarotView tv = (TarotView) headerView
                            .findViewById(R.id.card_imageview);
                    // Enabling and building the drawing cache gives a Bitmap of the card image as
                    // it is currently rendered on screen.
                    tv.setDrawingCacheEnabled(true);
                    tv.buildDrawingCache();
                    Bitmap bm = tv.getDrawingCache();
                    StringBuffer tempsb = null;
                    if (bm != null) {
                        tempsb = new StringBuffer(PublicUtils.PIC_DIR);
                        tempsb.append(File.separator);
                        // The file name is fixed, so each share overwrites the same PNG in
                        // PIC_DIR.
                        tempsb.append("PerfectTarot"); // 图片的名字
                        tempsb.append(".png");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(tempsb.toString());
                            // PNG is lossless, so Android ignores the quality value of 80 here.
                            bm.compress(Bitmap.CompressFormat.PNG, 80, fos);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Clearing the path makes the branch below fall back to sending text
                            // only.
                            tempsb = null;
                        } finally {
                            PublicUtils.closeQuietly(fos);
                        }
                    }
                    if (tempsb != null) {
                        PublicUtils.sendTextAndPic(DaliyCardDetailActivity.this,
                                dailyBuffer.toString(), tempsb.toString());
                    } else {
                        PublicUtils.sendText(DaliyCardDetailActivity.this,
                                dailyBuffer.toString());
                    }
                }
            } else {
                PublicUtils.sendText(DaliyCardDetailActivity.this,
                        dailyBuffer.toString());
            }
        }
    }

    /**
     * Builds the header from the InfoBean's image URL, card type and orientation. The header is
     * added before setAdapter, an order that older Android versions require. It is also kept in
     * headerView so itemAction can snapshot the image later.
     */
    public void showInfo(InfoBean infoBean2) {
        final InfoBean info = infoBean2;
        ListView list = (ListView) findViewById(R.id.tarot_info_list);
        headerView = inflater.inflate(
                R.layout.tarot_card_infoshow_headview, null);
        TarotView tView = (TarotView) headerView.findViewById(R.id.card_imageview);
        tView.setTag(info.getImageUrl());
        tView.updateTarotImage(this, info.getImageUrl(), info.getCardType(),
                info.getIsUp(), null);

        // Tapping the card image opens the picture viewer for the same URL and card type.
        tView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gotoPicViewer(DaliyCardDetailActivity.this,
                        info.getImageUrl(), info.getCardType());
            }
        });

        list.addHeaderView(headerView);
        list.setAdapter(new InfoAdapter(this, info.getInfoItems()));
    }

    private void initViews() {
        inflater = LayoutInflater.from(DaliyCardDetailActivity.this);
        ((ImageView) findViewById(R.id.tarot_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        TextView tempTextView = (TextView) findViewById(R.id.tarot_top_title);
        // The title shows whether this is a fresh daily card or one reopened from saved data.
        if (dailySaved == 0) {
            tempTextView.setText(R.string.tartor_daliy_title);
        } else {
            tempTextView.setText(R.string.tarot_ceshi_saveddaily_title);
        }

        // 显示菜单
        View v = findViewById(R.id.tarot_menu_tip);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu(DaliyCardDetailActivity.this);
            }
        });

        StringBuffer imageTempSB;
        // When Utils.isSdCard accepts the key, the image is fetched over HTTP from
        // HttpUtils.sDomainName. Otherwise a relative asset-style path is used; for example, key
        // "k" and tag "t" give "cards/k/t.jpg".
        if (Utils.isSdCard(cardTypeKey)) {
            imageTempSB = new StringBuffer("http://");
            imageTempSB.append(HttpUtils.sDomainName);
            imageTempSB.append("/tarot/cards/");
            imageTempSB.append(cardTypeKey);
            imageTempSB.append("/");
            imageTempSB.append(cardType.getStrTag());
            imageTempSB.append(".jpg");
        } else {
            imageTempSB = new StringBuffer("cards/");
            imageTempSB.append(cardTypeKey);
            imageTempSB.append("/");
            imageTempSB.append(cardType.getStrTag());
            imageTempSB.append(".jpg");
        }
        String imageUrl = imageTempSB.toString();

        // 得到牌的内容文字
        String[] cardContentAarray = getResources().getStringArray(
                Utils.sCardContentRes[cardType.getCardResIndex()]);

        // This starting value is never read; offset is reassigned further down before the loops
        // use it.
        int offset = 11;
        InfoBeanItem item = new InfoBeanItem();
        item.setTitle(getResources().getString(R.string.tartor_tip01));
        // For index 22 and up with the Chinese flag set, the first item's content is the card's
        // entry in painame_res, split on '#' and with '@' turned into spaces. For example, "A#B@C"
        // at index 1 gives "B C". Otherwise the first element of the card's content array is used.
        if (cardResIndex >= 22 && Utils.sISZH) {
            String names = getResources().getString(R.string.painame_res);
            String[] byNames = names.split("#");
            StringBuffer nameStrBuffer = new StringBuffer();
            nameStrBuffer.append(byNames[cardType.getCardResIndex()].replace(
                    "@", " "));
            item.setContent(nameStrBuffer.toString());
        } else {
            item.setContent(cardContentAarray[0]);
        }

        infoBean = new InfoBean();
        // InfoBean takes 1 for reversed, the daily card 0
        infoBean.setIsUp(cardType.getIsUp() == 0 ? 1 : 0);
        infoBean.setCardType(cardTypeKey);
        infoBean.setImageUrl(imageUrl);
        // A saved card gets its saved-time item first, ahead of every other item.
        if (dailySaved == 1) {
            InfoBeanItem item2 = new InfoBeanItem();
            item2.setTitle(getResources().getString(R.string.tarot_ceshi_saveddaily_timetip));
            item2.setContent(savedTime);
            infoBean.getInfoItems().add(item2);
        }
        infoBean.getInfoItems().add(item);

        InfoBeanItem item5 = new InfoBeanItem();
        item5.setTitle(getResources().getString(R.string.tarot_paiwei_tip));
        // The orientation text is chosen only by whether getIsUp() is 0.
        if (cardType.getIsUp() == 0) {
            item5.setContent(getResources().getString(
                    R.string.tartor_niwei));
        } else {
            item5.setContent(getResources().getString(
                    R.string.tartor_zhengwei));
        }
        infoBean.getInfoItems().add(item5);
        // Without the Chinese flag, a keyword item is added: content index 2 with the reversed
        // title when getIsUp() is 0, otherwise index 1 with the upright title.
        if(!Utils.sISZH){
            InfoBeanItem item6 = new InfoBeanItem();
            if (cardType.getIsUp() == 0) {
                item6.setTitle(getResources().getString(
                        R.string.tarot_keyword_reversed));
                item6.setContent(cardContentAarray[2]);
            } else {
                item6.setTitle(getResources().getString(
                        R.string.tarot_keyword_upright));
                item6.setContent(cardContentAarray[1]);
            }
            infoBean.getInfoItems().add(item6);
        }

        // The offset is 11 when getIsUp() is 0, otherwise 5 with the Chinese flag and 4 without
        // it. The Chinese path uses i+offset for part 1 and i+1 for part 2; the other path uses i
        // for part 1 and i+offset for part 2. For example, a non-Chinese upright card reads index
        // 6 for part-2 title i=2.
        offset = 11;
        if (cardType.getIsUp() != 0) {
            if (Utils.sISZH) {
                offset = 5;
            } else {
                offset = 4;
            }
        }
        // For index 22 and up with the Chinese flag, the layout is fixed by position. Element 0
        // holds the keywords and elements 1 to length-3 are joined with blank lines. The last
        // element is used when getIsUp() is 0, the second-to-last otherwise; with 6 elements that
        // is 1-3 joined, then 5 or 4.
        if (cardResIndex >= 22 && Utils.sISZH) {
            InfoBeanItem infoTip = new InfoBeanItem();
            infoTip.setTitle(getResources().getString(R.string.tarot_small_keyword));
            infoTip.setContent(cardContentAarray[0]);
            infoBean.getInfoItems().add(infoTip);

            StringBuffer stringBuffer = new StringBuffer();
            for (int j = 1; j < cardContentAarray.length - 2; j++) {
                stringBuffer.append(cardContentAarray[j]);
                stringBuffer.append("\n\n");
            }
            InfoBeanItem infoTip2 = new InfoBeanItem();
            infoTip2.setTitle(getResources().getString(R.string.tarot_small_paiyi));
            infoTip2.setContent(stringBuffer.toString());
            infoBean.getInfoItems().add(infoTip2);

            InfoBeanItem infoTip3 = new InfoBeanItem();
            if (cardType.getIsUp() == 0) {
                infoTip3.setTitle(getResources().getString(R.string.tarot_small_ni));
                infoTip3.setContent(cardContentAarray[cardContentAarray.length - 1]);
            }else{
                infoTip3.setTitle(getResources().getString(R.string.tarot_small_zheng));
                infoTip3.setContent(cardContentAarray[cardContentAarray.length - 2]);
            }
            infoBean.getInfoItems().add(infoTip3);
        } else {
            String[] titleTempArray = getResources().getStringArray(
                    R.array.dailyInfoHelperPart01);
            for (int i = 0; i < titleTempArray.length; i++) {
                String title = titleTempArray[i];
                // Empty titles are skipped, but i still advances, so each content index stays tied
                // to its title's position in the array.
                if ((title == null) || "".equals(title)) {
                    continue;
                }
                InfoBeanItem infoTip = new InfoBeanItem();
                infoTip.setTitle(title);
                if (Utils.sISZH) {
                    infoTip.setContent(cardContentAarray[i + offset]);
                } else {
                    infoTip.setContent(cardContentAarray[i]);
                }
                infoBean.getInfoItems().add(infoTip);
            }

            titleTempArray = getResources().getStringArray(
                    R.array.dailyInfoHelperPart02);
            for (int i = 0; i < titleTempArray.length; i++) {
                String title = titleTempArray[i];
                if ((title == null) || "".equals(title)) {
                    continue;
                }
                InfoBeanItem infoTip = new InfoBeanItem();
                infoTip.setTitle(title);
                if (Utils.sISZH) {
                    infoTip.setContent(cardContentAarray[i + 1]);
                } else {
                    infoTip.setContent(cardContentAarray[i + offset]);
                }
                infoBean.getInfoItems().add(infoTip);
            }
        }
        // Called only once the item list is complete, because the adapter is built from it
        // directly.
        showInfo(infoBean);
    }

    /**
     * 保存牌阵
     */
    private void saveSpread() {
        // A record is written only when the spread file already exists and today's date is not yet
        // in it. A null read counts as failure, and this method never creates the file.
        boolean writeSucess = true;
        // The prefix "2", the separator, today's date and the separator form the probe that is
        // searched for in the file contents.
        StringBuffer strBuffer = new StringBuffer("2");
        strBuffer.append("\u25bd");
        strBuffer.append(Utils.getNowTime("yyyy-MM-dd"));
        strBuffer.append("\u25bd");

        String tempStr = Utils.readStrFromFile(PublicUtils.PIC_DIR,"spreadsaved.pt");
        if (tempStr != null) {
            // A repeat save after a successful one, or a day already present in the file, writes
            // nothing and still shows the success toast.
            if (!savedToday) {
                if (!tempStr.contains(strBuffer.toString())) {
                    strBuffer = new StringBuffer("\u25b32\u25bd");
                    strBuffer.append(Utils.getNowTime("yyyy-MM-dd"));
                    strBuffer.append("\u25bd");
                    strBuffer.append(Utils.getNowTime("yyyy-MM-dd HH:mm:ss"));
                    strBuffer.append("\u25bd");
                    strBuffer.append(Utils.sCardCount);
                    strBuffer.append("\u25bd");
                    strBuffer.append(cardType.getCardResIndex());
                    strBuffer.append("\u25bd");
                    strBuffer.append(cardType.getIsUp());
                    strBuffer.append("\u25bd");
                    strBuffer.append(cardType.getStrTag());
                    writeSucess = Utils.writeStrToFile(PublicUtils.PIC_DIR,"spreadsaved.pt",strBuffer.toString(), true);
                    // savedToday is set only after a successful write, so a failed write can be
                    // retried from the menu.
                    savedToday = writeSucess;
                }
            }
        } else {
            writeSucess = false;
        }

        if (writeSucess) {
            PublicUtils.toastInfo(DaliyCardDetailActivity.this, R.string.tarot_ceshi_savesuccess_tip);
        } else {
            PublicUtils.toastInfo(DaliyCardDetailActivity.this, R.string.tarot_spreadsavefail_tip);
        }
    }

    /**
     * Passes resource id 0 to super because getView inflates its own row layout instead of relying
     * on ArrayAdapter's default view.
     */
    public class InfoAdapter extends ArrayAdapter<InfoBeanItem> {

        public InfoAdapter(Context context, ArrayList<InfoBeanItem> datas) {
            super(context, 0, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows store a ViewHolder in their tag; recycled rows read it back instead of
            // calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LinearLayout tempLayout = (LinearLayout) getInflater(
                        DaliyCardDetailActivity.this).inflate(
                                R.layout.tartor_card_infoshow_item, null);
                viewHolder.titleView = (TextView) tempLayout.findViewById(R.id.tarot_card_info_title);
                viewHolder.contentView = (TextView) tempLayout.findViewById(R.id.tarot_card_info_content);
                tempLayout.setTag(viewHolder);
                convertView = tempLayout;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            InfoBeanItem temp = getItem(position);
            // A null title or content hides that TextView. The else branches reset visibility
            // because a recycled row may have been hidden for an earlier item.
            if (temp.getTitle() == null) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(temp.getTitle());
            }
            if (temp.getContent() == null) {
                viewHolder.contentView.setVisibility(View.GONE);
            } else {
                viewHolder.contentView.setVisibility(View.VISIBLE);
                viewHolder.contentView.setText(temp.getContent());
            }
            return convertView;
        }
    }

    /**
     * Holds one row's title and content TextViews; it is stored as the row view's tag.
     */
    public static class ViewHolder {
        public TextView titleView, contentView;
    }
}
