/*
 * Shows one spread in a paged divination list: its numbered image, name, description, a line for
 * each card position, tips and an optional ad link, plus a switch for 78-card mode. setArguments
 * reads the spread id and page numbers, and onCreateView then binds the views and fills them from
 * Config.cardRecources. The 78-mode flag is a static field on PublicUtils that is persisted to
 * SPUtil under "is_78mode_key". The switch always shows that flag again after a toggle attempt,
 * whatever the outcome. The ad link comes from the cached "BaseConfig" JSON and is shown only on
 * odd page numbers.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.CustomImageView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.StringUtils;
import com.galnovel.webpage.WebAcvitity;

import java.util.Date;

public class DivinationDetailFragment extends BaseFragment {

    public CustomImageView cardImage;
    public CustomFontTextView currentPageView;
    public CustomFontTextView totalPageView;
    public CustomFontTextView cardArrayNameView;
    public CustomFontTextView cardArrayContentView;
    public CustomFontTextView cardDetailContentView;
    public CustomFontTextView tipsContentView;
    public CustomFontTextView adTipView;

    /**
     * Spread id as a string; initData parses it and uses it as a 1-based index into
     * Config.cardRecources.
     */
    public String id;
    public int type;
    public int total;
    /**
     * Page number of this spread, shown as text and used to decide whether the ad line appears.
     */
    public int current;
    public View mode78Layout;
    public Switch mode78Switch;
    /**
     * Set by loadAdConfig and read by AdClickListener through getAdUrl.
     */
    public String adUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.e("onStartCeateView",DateUtil.getDateBy19(new Date()));
        // The inflated view is kept and reused when the view is created again, which avoids
        // inflating the layout twice.
        if(rootView==null)
            rootView = inflater.inflate(R.layout.fragment_divination_item,container,false);
        Logger.e("onCeateView",DateUtil.getDateBy19(new Date()));
        // A reused root may still be attached to its old container, and it has to be detached
        // before it is returned, or adding it to the new parent fails.
        ViewGroup group = (ViewGroup)rootView.getParent();
        if(group!=null)
            group.removeView(rootView);
        // Views are bound again and refilled on every call, including when the root is reused.
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void initViews(View v) {
        cardImage = (CustomImageView) findView(v,R.id.customImageView_cardArray);
        currentPageView = (CustomFontTextView) findView(v,R.id.customFontTextView_currentPage);
        totalPageView = (CustomFontTextView) findView(v,R.id.customFontTextView_totalPage);
        cardArrayNameView = (CustomFontTextView) findView(v,R.id.customFontTextView_cardArrayName);
        cardArrayContentView = (CustomFontTextView) findView(v,R.id.customFontTextView_cardArrayContent);
        cardDetailContentView = (CustomFontTextView)findView(v,R.id.customFontTextView_carddetailContent);
        tipsContentView = (CustomFontTextView)findView(v,R.id.customFontTextView_tipsContent);
        adTipView = (CustomFontTextView)findView(v,R.id.ad_tip);
        mode78Layout = findView(v, R.id.mode78_layout);
        mode78Switch = (Switch) findView(v, R.id.mode78_switch);
        // The switch starts from the global flag, so every page shows the same mode.
        mode78Switch.setChecked(PublicUtils.is78mode);
        mode78Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch and its surrounding layout both run the same toggle, so a tap on
                // either one behaves the same way.
                toggle78Mode();
            }
        });
        mode78Layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle78Mode();
            }
        });
    }

    private void toggle78Mode() {
        // Turning the mode off needs no checks; "-1" is stored as the off value.
        if (PublicUtils.is78mode) {
            PublicUtils.is78mode = false;
            PublicUtils.toastInfo(getActivity(), R.string.mode_switchto22);
            SPUtil.put(getActivity(), "is_78mode_key", "-1");
        } else {
            // The mode turns on directly only for a member, a user marked by isSpecialHaoPing, a
            // default-free build, or a purchased tarot. Anyone else gets a dialog, and the flag
            // stays off.
            if (!AdUtils.isMember && !PublicUtils.isSpecialHaoPing(getActivity()) && !PublicUtils.isDefaultFree && !DateUtil.isTarotBuy(getActivity())) {
                DialogUtils.getInstance().show78ModeDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When goodIsOk is set, the unlock dialog sends the user to the market and
                        // marks them with setSpecialHaoPing. Otherwise the user goes to the
                        // purchase flow with the "zhanbu78mode" channel.
                        if (PublicUtils.goodIsOk) {
                            DialogUtils.getInstance().showUnlockDialog(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PublicUtils.gotoMarketAction(getActivity());
                                    PublicUtils.setSpecialHaoPing(getActivity());
                                }
                            },true);
                        } else {
                            PublicUtils.sBuyChannel = "zhanbu78mode";
                            BuyUtils.gotoBuy(getActivity());
                        }
                    }
                });
            } else {
                PublicUtils.is78mode = true;
                SPUtil.put(getActivity(), "is_78mode_key", "1");
                PublicUtils.toastInfo(getActivity(), R.string.mode_switchto78);
            }
        }
        // Resets the switch to the real flag. After a tap that only showed a dialog, this turns
        // the switch off again.
        mode78Switch.setChecked(PublicUtils.is78mode);
    }

    /**
     * Turns the mode on with no membership or purchase checks, for callers that have already
     * decided to grant it.
     */
    public void autoSwitchTo78Mode() {
        PublicUtils.is78mode = true;
        SPUtil.put(getActivity(), "is_78mode_key", "1");
        PublicUtils.toastInfo(getActivity(), R.string.mode_autoswitchto78);
        updateUI();
    }

    public void updateUI() {
        // The null check lets this be called before onCreateView has bound the switch.
        if (mode78Switch != null) {
            mode78Switch.setChecked(PublicUtils.is78mode);
        }
    }

    private void initData() {
        //获取相关数据放入
        int idvalue = Integer.parseInt(id);
        // id must parse as an integer from 1 up to the length of cardRecources, otherwise parsing
        // or indexing throws.
        String value = Config.cardRecources[idvalue-1];
        if(!TextUtils.isEmpty(value)){
            // The record is split on "@" into a header and one segment per card position. The
            // header's "#" fields are image name, spread name, description, tips and an extra
            // value.
            String[] v = value.split("@");
            String[] t = v[0].split("#");
            Glide.with(getActivity()).load("file:///android_asset/cardarrayinfo/cardimgs_with_num/"+t[0]+".png").into(cardImage);
            currentPageView.setText(String.valueOf(current));
            totalPageView.setText(String.valueOf(total));
            cardArrayNameView.setText(t[1]);
            cardArrayContentView.setText(t[2]);
            StringBuffer sb = new StringBuffer();
            // Position segments start at index 1, and each holds number, meaning and description
            // separated by "#". For example, "h@1#a#b@2#c#d" gives two lines joined by a single
            // newline, with none after the last line.
            for(int i = 1;i < v.length;i++){
                String[] value1 = v[i].split("#");
                sb.append("第").append(value1[0]).append("张牌")
                        .append("含义:").append(value1[1])
                        .append(",").append(value1[2]);
                if(i != v.length-1){
                    sb.append("\n");
                }
            }
            cardDetailContentView.setText(sb.toString());
            // Trailing newlines add empty space below the tips text.
            tipsContentView.setText(t[3] + "\n\n\n\n\n\n\n\n\n");
            // Stores the header's fifth field under "id" plus the spread id.
            SPUtil.put(getActivity(), "id"+id,t[4]);
            loadAdConfig();
        }
    }

    /**
     * 加载广告配置
     */
    private void loadAdConfig() {
        if(adTipView!=null){
            String usrInfo = SPUtil.get(getActivity(), "BaseConfig","").toString();
            BaseConfigEntity entity = null;
            if(!TextUtils.isEmpty(usrInfo)){
                entity = JsonUtils.jsonStringToEntity(usrInfo,BaseConfigEntity.class);
            }
            // Missing or unparsable config falls back to an empty entity, so the getters below are
            // called on an object that is never null.
            entity = entity == null?new BaseConfigEntity():entity;
            // The ad appears only when an ad address exists and the page number is odd. For
            // example, pages 1 and 3 show it, while pages 2 and 4 do not.
            if (!StringUtils.isEmpty(entity.getAdurl()) && current % 2 != 0) {
                adUrl = entity.getAdurl();
                adTipView.setText(entity.getAdcontent());
                adTipView.setOnClickListener(new AdClickListener());
            }
        }
    }

    /**
     * Static accessor that AdClickListener uses to read adUrl from the enclosing fragment.
     */
    public static String getAdUrl(DivinationDetailFragment instance) {
        return instance.adUrl;
    }

    public class AdClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),WebAcvitity.class);
            intent.putExtra("weburl_tag", DivinationDetailFragment.getAdUrl(DivinationDetailFragment.this));
            intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Reads the fields straight from the bundle, so a null bundle fails here. A missing "id"
        // leaves id null, and initData's parseInt then throws.
        type = bundle.getInt("type");
        total = bundle.getInt("total");
        current = bundle.getInt("current");
        id = bundle.getString("id");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
