/*
 * Builds each tarot screen's content as a vertical LinearLayout, with a 48dp title bar above the
 * subclass's inflated layout. The bar holds back text on the left, a centred title and a hidden
 * right image. onCreate registers the activity with ActivityManager, builds the views, then calls
 * createPresenter, initView, initData and loadData in that order, so the bar views and the
 * presenter already exist when a subclass's initView runs. onDestroy ends the presenter's
 * requests, dismisses the loading dialog and unregisters the activity. The many paired setters are
 * aliases that all route to setTitleBarEnabled, setBackEnabled, setBackClickListener or
 * setRightMenu.
 */
package com.galnovel.fortunetarot.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.ActivityManager;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.publicutils.PublicUtils;

/**
 * Base of the tarot screens: a title bar (back, title, right button) over the screen's layout;
 * createPresenter, initView, then initData / loadData.
 */
public abstract class BaseActivity extends FragmentActivity implements BaseView {

    public BasePresenter basePresenter;
    public View titleBar;
    public TextView backView;
    public TextView titleView;
    public ImageView rightView;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bar = new FrameLayout(this);
        bar.setBackgroundColor(getResources().getColor(R.color.navigation_text_red));
        // h is 48dp in pixels, used as the bar height and as the square size of the back and right
        // views; at a density of 3 it is 144 px.
        int h = AndroidUtil.dip2px(this, 48);
        backView = new TextView(this);
        backView.setText(R.string.public_back);
        backView.setTextColor(0xffffffff);
        backView.setGravity(Gravity.CENTER);
        // The default back action is onBackPressed; setBackClickListener replaces this listener
        // rather than adding to it.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.addView(backView, new FrameLayout.LayoutParams(h, h, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        titleView = new TextView(this);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(18);
        bar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightView = new ImageView(this);
        // A quarter of h as padding on each side leaves half of h for the icon, for example 72 px
        // of a 144 px square.
        rightView.setPadding(h / 4, h / 4, h / 4, h / 4);
        // The right view stays hidden until setRightMenu gives it an image and a listener.
        rightView.setVisibility(View.GONE);
        bar.addView(rightView, new FrameLayout.LayoutParams(h, h, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        titleBar = bar;
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        // A non-zero getLayoutId wins; otherwise getLayoutResId is used, so a subclass overrides
        // either one.
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId();
        // Height 0 with weight 1 makes the screen's layout take all the height left under the bar.
        root.addView(LayoutInflater.from(this).inflate(layout, root, false), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // The presenter is made before initView and initData, so subclasses such as
        // HistoryActivity can start requests from initData.
        basePresenter = createPresenter();
        initView();
        initData();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume records the running class name in the shared PublicUtils.APP_BUY.
        PublicUtils.APP_BUY = getClass().getName();
    }

    @Override
    protected void onDestroy() {
        // A null presenter is allowed here; DivinationItemActivity returns null from
        // createPresenter.
        if (basePresenter != null) {
            basePresenter.finishRequest();
        }
        // The dialog is dismissed here, so one still showing does not outlive the activity's
        // window.
        finishLoading();
        ActivityManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Both layout hooks default to 0; a subclass overrides one of them to give its content layout.
     */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    public abstract BasePresenter createPresenter();

    public abstract void initView();

    public void initData() {
    }

    public void loadData() {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleBarEnabled(boolean enabled) {
        titleBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTitleVisible(boolean visible) {
        setTitleBarEnabled(visible);
    }

    public void showTitleBar(boolean show) {
        setTitleBarEnabled(show);
    }

    public void setBackEnabled(boolean enabled) {
        backView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean visible) {
        setBackEnabled(visible);
    }

    public void showBackButton(boolean show) {
        setBackEnabled(show);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setBackListener(View.OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void setRightMenu(int resId, View.OnClickListener listener) {
        rightView.setImageResource(resId);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        setRightMenu(resId, listener);
    }

    /**
     * One ProgressDialog is made lazily and reused for every later call.
     */
    @Override
    public void loadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void finishLoading() {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
