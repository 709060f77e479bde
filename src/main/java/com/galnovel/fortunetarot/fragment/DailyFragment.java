/*
 * Shows today's tarot card, the date in solar and lunar form, and a history headline, and opens
 * web pages for the card's meaning and for that headline. createPresenter builds a DailyPresenter,
 * takes the day's card data from it and sets the month and day. onViewCreated then binds the
 * views, draws that card and asks the presenter for the history request. The card data is read in
 * onViewCreated and in the meaning click handler, so createPresenter must have run before the view
 * is created. The latest instance is also kept in a static field, which is cleared only when that
 * same instance is destroyed.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.HistoryActivity;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.DailyPresenter;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.fortunetarot.util.Lunar;
import com.galnovel.fortunetarot.util.RotateTransformation;
import com.galnovel.fortunetarot.view.DailyView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.CustomImageView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

public class DailyFragment extends BaseFragment implements DailyView{

    /**
     * Holds the most recent fragment from newInstance; other code can reach the live fragment
     * through it.
     */
    public static DailyFragment instance;
    public DailyPresenter presenter;
    public CustomFontTextView dateView;
    public CustomFontTextView lunarDateView;
    public CustomFontTextView cardNameView;
    public CustomFontTextView meaningView;
    public CustomImageView cardImage;
    public CustomFontTextView contentView;
    /**
     * Card data array: index 0 is the asset path of the card image, index 1 is the card name, and
     * index 2 is "Y" when the card is reversed.
     */
    public String[] cardData;
    /**
     * Stored in onAttach and used for Glide loads and intents, so it is only valid once the
     * fragment is attached.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void initHistoryEntity(HistoryEntity entity) {
        // Shows the entity title, and a tap opens the web page whose address ends with this
        // entity's id as the content id.
        contentView.setText(entity.getTitle());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(getActivity(), WebAcvitity.class);
                intent.putExtra("weburl_tag", "http://newos.webpage.example/webpage_jumper.php?" +
                        "type=43&actiontype=3&contenttype=2&contentid=" + entity.getId());
                intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                getActivity().startActivity(intent);
            }
        });
    }

    public DailyFragment() {
    }

    /**
     * Creates a new fragment on every call and keeps the latest one in the static field until it
     * is destroyed.
     */
    public static DailyFragment newInstance() {
        instance = new DailyFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older fragment, destroyed after a newer one was made, from
        // clearing the newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because showDailyCard and initData write to them straight
        // away.
        initViews(view);
        showDailyCard(cardData);
        initData();
    }
    private void initData() {
        // Runs after initViews, so contentView already exists for the history result.
        presenter.startRequestByCode(RequestCode.REQUEST_HISTORY);
        // The vertical date text is the dotted current date followed by its weekday.
        dateView.setVerticalText(DateUtil.GetNowDateWithPoint() + DateUtil.dateToWeek(DateUtil.GetNowDate()));
    }

    @Override
    public void showDailyCard(String[] data) {
        // Only the exact string "Y" counts as reversed; any other value, including lowercase,
        // shows the card upright.
        boolean reverse = data[2].equals("Y");
        String name = data[1];
        // Adds the reversed or upright suffix to the name. For example, data {path, "Star", "Y"}
        // shows "Star" plus the reversed suffix, and the image is rotated 180 degrees.
        String t = getActivity().getResources().getString(reverse ? R.string.tarot_niwei : R.string.tarot_zhengwei);
        name = name + t;
        cardNameView.setText(name);
        // The image comes from the app assets, and a reversed card is drawn upside down by
        // rotating it 180 degrees.
        Glide.with(context).load("file:///android_asset/"+data[0]).transform(new RotateTransformation(context,reverse?180.0F:0.0F)).crossFade().into(cardImage);
        lunarDateView.setVerticalText(new Lunar(DateUtil.GetNowDate()).dayToLunar());
    }

    @Override
    public BasePresenter createPresenter() {
        presenter = new DailyPresenter(this);
        // The card is fixed here, before any view exists, and later drawn by onViewCreated.
        cardData =  presenter.disPlayDailyCard();
        presenter.setMonth(DateUtil.getMonth());
        presenter.setDay(DateUtil.getDay());
        return presenter;
    }

    private void initViews(View v) {
        cardImage = (CustomImageView) findView(v,R.id.img_daily);
        cardNameView = (CustomFontTextView) findView(v,R.id.tv_card);
        dateView = (CustomFontTextView) findView(v, R.id.tv_date);
        lunarDateView = (CustomFontTextView) findView(v,R.id.tv_lunnar_date);
        meaningView = (CustomFontTextView) findView(v,R.id.tv_card_meaning);
        // A tap on the card image is passed to meaningView, so both open the same meaning page.
        cardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meaningView.performClick();
            }
        });
        meaningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebAcvitity.class);
                // Takes the second path segment and swaps its extension for .html. For example,
                // "cards/star.png" gives "star.html". The path needs at least one "/" and a "." in
                // that segment, otherwise split or substring throws.
                String fileName = cardData[0].split("/")[1];
                String page = fileName.substring(0, fileName.indexOf(".")) + ".html";
                // When PublicUtils.YUYAN is 0, the page name gets a "fan_" prefix, for example
                // "fan_star.html"; any other value uses the plain name.
                String url = "file:///android_asset/" + (PublicUtils.YUYAN == 0 ? ("fan_" + page) : page);
                intent.putExtra("weburl_tag", url);
                intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
                startActivity(intent);
            }
        });
        // The "more" view opens the full history list screen.
        findView(v,R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HistoryActivity.class));
            }
        });
        contentView = (CustomFontTextView)findView(v,R.id.tv_content);
    }
}
