/*
 * Shows the account area: a circular avatar, the user name or a login prompt, a logout link, and
 * rows that open orders, app-market rating, feedback, a store and an about page. updateUserView
 * reads UserInfoUtils to choose between the logged-in and logged-out look. It runs after view
 * creation, on each resume, after a logout, and when refresh posts a handler message. openStore
 * picks between a web store URL from the cached base config and PublicUtils.openShop.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.WenDaActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.StringUtils;
import com.galnovel.publicutils.views.GlideCircleTransform;
import com.galnovel.webpage.WebAcvitity;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the object that newInstance returns; newInstance creates a new one only while this
     * field is null.
     */
    public static MyFragment instance;
    public ImageView headImage;
    public CustomFontTextView nameText;
    public CustomFontTextView logoutText;

    public MyFragment() {

    }

    public static MyFragment newInstance() {
        if (instance == null) {
            instance = new MyFragment();
        }
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.e("onAttach", "onAttach");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Each clickable row and text is routed to onClick below, which switches on the view id.
        headImage = findView(view, R.id.img_head);
        nameText = findView(view, R.id.tv_name);
        logoutText = findView(view, R.id.tv_logout);
        nameText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        findView(view, R.id.rl_order).setOnClickListener(this);
        findView(view, R.id.rl_give_opinion).setOnClickListener(this);
        findView(view, R.id.rl_feedback).setOnClickListener(this);
        findView(view, R.id.rl_store_opinion).setOnClickListener(this);
        findView(view, R.id.rl_aboutus).setOnClickListener(this);
        findView(view, R.id.tv_logout).setOnClickListener(this);
        // Fills in the user state as soon as the views exist.
        updateUserView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the login state each time the fragment comes back to the foreground, e.g. after
        // returning from another screen.
        updateUserView();
    }

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds the fragment;
     * message 2 is the only one it handles.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    updateUserView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void refresh() {
        super.refresh();
        // The update is queued rather than run directly, so it happens later on the handler's
        // thread instead of inside the caller.
        handler.sendEmptyMessage(2);
    }

    public void updateUserView() {
        System.out.println("@@@--->>updateUserView");
        // The views are null until onViewCreated, so a refresh that arrives earlier returns
        // without doing anything.
        if (null == nameText || null == logoutText) {
            return;
        }
        // When logged in, the name and face URL come from the stored user info, and the face is
        // loaded into a circle-cropped image.
        if (UserInfoUtils.isLogined()) {
            nameText.setText(UserInfoUtils.sUserInfo.getName());
            Glide.with(getActivity())
                    .load(UserInfoUtils.sUserInfo.getFaceUrl())
                    .transform(new GlideCircleTransform(getActivity()))
                    .crossFade().into(headImage);

            logoutText.setVisibility(View.VISIBLE);
        } else {
            nameText.setText(R.string.click_to_login);
            Glide.with(getActivity())
                    .load(R.mipmap.img_head_unauth)
                    .transform(new GlideCircleTransform(getActivity()))
                    .crossFade().into(headImage);
            // INVISIBLE hides the logout text but keeps its space, so the layout does not shift
            // between the two states.
            logoutText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
            case R.id.tv_name:
                gotoLogin();
                break;
            case R.id.rl_order:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), WenDaActivity.class);
                intent3.putExtra("isorderpage", true);
                startActivity(intent3);
                break;
            case R.id.rl_give_opinion:
                PublicUtils.gotoMarketAction(getActivity());
                break;
            case R.id.rl_feedback:
                // The feedback page is a web page: weburl_tag carries the page address and
                // extra_info_tag its query parameters.
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebAcvitity.class);
                intent.putExtra("weburl_tag", "http://service.example/webpage_jumper.php");
                intent.putExtra("extra_info_tag", "type=14&isfullscreen=0&feedbacktype=2");
                startActivity(intent);
                break;
            case R.id.rl_store_opinion:
                openStore();
                break;
            case R.id.rl_aboutus:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), WebAcvitity.class);
                intent2.putExtra("weburl_tag", "http://site.example/tarot/?actiontype=2");
                startActivity(intent2);
                break;
            case R.id.tv_logout:
                // Logout runs only in the confirm-button listener passed to this dialog, not when
                // the row is tapped.
                DialogUtils.getInstance().showInfoDialog(getActivity(), getActivity().getResources().getString(R
                                .string.login_loginout_title), getActivity().getResources().getString(R
                                .string.login_loginout_info_tip),
                        getActivity().getResources().getString(R.string.public_confirm_tip),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // User info is cleared first and then saved through UserInfoUtils;
                                // a toast follows, and the view switches to the logged-out look
                                // with the logout text hidden.
                                UserInfoUtils.clearUserInfo(getActivity());
                                UserInfoUtils.saveUserInfo(getActivity());
                                PublicUtils.toastInfo(getActivity(), R.string.login_loginout_succ_tip);
                                updateUserView();
                            }
                        }).show();
                break;
        }
    }

    private void openStore() {
        // Falls back to an empty BaseConfigEntity when no config is cached or parsing returns
        // null, so getStoreurl below is never called on null.
        BaseConfigEntity baseConfigEntity = null;
        String baseconfig = SPUtil.get(getActivity(), "BaseConfig", "").toString();
        if (!TextUtils.isEmpty(baseconfig)) {
            baseConfigEntity = JsonUtils.jsonStringToEntity(baseconfig, BaseConfigEntity.class);
        }
        if (baseConfigEntity == null) {
            baseConfigEntity = new BaseConfigEntity();
        }
        // With no store URL, PublicUtils.openShop handles the request; otherwise the URL is opened
        // in WebAcvitity.
        if (StringUtils.isEmpty(baseConfigEntity.getStoreurl())) {
            PublicUtils.openShop(getActivity());
        } else {
            Intent intent2 = new Intent(getActivity(), WebAcvitity.class);
            intent2.putExtra("weburl_tag", baseConfigEntity.getStoreurl());
            getActivity().startActivity(intent2);
        }
    }

    public void gotoLogin() {
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
