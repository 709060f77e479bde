package com.galnovel.fortunetarot.controller;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One spread from the spreads list (extra "info"): its page and start button, as a category's.
 */
public class CardArrayItemActivity extends DivinationItemActivity {

    @Override
    public void initView() {
        ArrayList<Parcelable> list = new ArrayList<>();
        list.add(getIntent().getParcelableExtra("info"));
        getIntent().putParcelableArrayListExtra("DivinationItemEntityList", list);
        super.initView();
    }
}
