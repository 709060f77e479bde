/*
 * Shows a category's spreads in a ViewPager, one DivinationDetailFragment page per spread, and
 * keeps the title bar on the current spread's title. The start button passes the current spread to
 * begin, which opens TarotGameActivity, shows an unlock dialog or sends the user to buying,
 * depending on shared flags. A broadcast on this class's name tells every live page to switch to
 * 78 cards. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.galnovel.fortunetarot.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.LargerCountFragmentAdapter;
import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.fragment.DivinationDetailFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.util.DateUtil;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.TarotGameActivity;

import java.util.ArrayList;

/**
 * A category's spreads, one page each (DivinationDetailFragment); the start button opens the
 * game with the shown spread when it is free or unlocked. Extras: id (position), type and
 * DivinationItemEntityList, or matrixid alone.
 */
public class DivinationItemActivity extends BaseActivity {

    public ViewPager viewPager;
    public LargerCountFragmentAdapter adapter;
    public ArrayList<DivinationItemEntity> items;
    public int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_divination_item;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setBackEnabled(true);
        setTitleBarEnabled(true);
        Intent intent = getIntent();
        // With a list extra, "id" is the page to open and "type" is handed to the adapter.
        items = intent.getParcelableArrayListExtra("DivinationItemEntityList");
        type = intent.getIntExtra("type", 0);
        int position = intent.getIntExtra("id", 0);
        // Without a list, matrixid picks the spread; the isEmpty check keeps only the first match,
        // and no match leaves the list empty.
        if (items == null) {
            // From a record or a push: the spread of that matrix id.
            items = new ArrayList<>();
            String matrixId = intent.getStringExtra("matrixid");
            for (DivinationItemEntity entity : CardUtil.getDivinationItemEntity()) {
                if (entity.getInfoId().equals(matrixId) && items.isEmpty()) {
                    items.add(entity);
                }
            }
            position = 0;
        }
        // The adapter gets one fragment class per spread, all of them DivinationDetailFragment.
        Class[] classes = new Class[items.size()];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = DivinationDetailFragment.class;
        }
        viewPager = (ViewPager) findView(R.id.viewPager);
        adapter = new LargerCountFragmentAdapter(getSupportFragmentManager(), classes);
        adapter.setData(type, items);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each page change puts that spread's title in the bar.
                setTitleText(items.get(position).getTitle());
            }
        });
        // With an empty list there is no page to select, so the title stays unset and the start
        // button does nothing.
        if (!items.isEmpty()) {
            viewPager.setCurrentItem(position);
            setTitleText(items.get(viewPager.getCurrentItem()).getTitle());
        }
        findView(R.id.tv_begin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) {
                    begin(items.get(viewPager.getCurrentItem()));
                }
            }
        });
        // The receiver listens on this class's full name as its action.
        IntentFilter filter = new IntentFilter(DivinationItemActivity.class.getName());
        registerReceiver(buyReceiver, filter);
    }

    public void begin(DivinationItemEntity entity) {
        String infoId = entity.getInfoId();
        // The stored key is "id" plus the spread id and defaults to "1"; only a stored "0" marks
        // the spread free. For infoId "5" the key is "id5". String.valueOf lets a non-string
        // stored value still compare.
        boolean free = "0".equals(String.valueOf(SPUtil.get(this, "id" + infoId, "1")));
        // Any one of the five conditions is enough to start the game.
        if (free || AdUtils.isMember || PublicUtils.isSpecialHaoPing(this) || PublicUtils.isDefaultFree || DateUtil.isTarotBuy(this)) {
            Intent intent = new Intent(this, TarotGameActivity.class);
            intent.putExtra("zhanbutypekey", "1");
            intent.putExtra("matrixid", infoId);
            // The game gets "1" when the 78-card mode is on and "-1" when it is off.
            intent.putExtra("is_78mode_key", PublicUtils.is78mode ? "1" : "-1");
            startActivity(intent);
        } else if (PublicUtils.goodIsOk) {
            DialogUtils.getInstance().showUnlockDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicUtils.gotoMarketAction(DivinationItemActivity.this);
                    PublicUtils.setSpecialHaoPing(DivinationItemActivity.this);
                }
            }, true);
        } else {
            PublicUtils.sBuyChannel = "zhanbu";
            BuyUtils.gotoBuy(this);
        }
    }

    /** Buyer's broadcast after the unlock is bought: the pages switch to 78 cards. */
    public BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter's fragment slots can be null for pages not yet made; only fragments
            // still attached to an activity switch.
            for (Object fragment : adapter.fragments) {
                if (fragment != null && ((DivinationDetailFragment) fragment).getActivity() != null) {
                    ((DivinationDetailFragment) fragment).autoSwitchTo78Mode();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initView.
        unregisterReceiver(buyReceiver);
    }
}
