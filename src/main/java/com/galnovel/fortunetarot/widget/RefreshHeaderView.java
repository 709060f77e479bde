/*
 * Text header for IRecyclerView: it shows the loading string while a refresh runs and clears it
 * when the refresh completes.
 */
package com.galnovel.fortunetarot.widget;

import android.content.Context;
import android.view.Gravity;

import com.aspsine.irecyclerview.RefreshTrigger;
import com.galnovel.fortunetarot.R;

/**
 * Pull-to-refresh header of the lists: tells that a refresh is running.
 */
public class RefreshHeaderView extends CustomFontTextView implements RefreshTrigger {

    public RefreshHeaderView(Context context) {
        // Passes a null AttributeSet, since the only constructor builds the view in code.
        super(context, null);
        setGravity(Gravity.CENTER);
    }

    /**
     * Left empty: pulling the header shows no text until onRefresh runs.
     */
    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
    }

    @Override
    public void onRefresh() {
        setText(R.string.tarot_loading);
    }

    @Override
    public void onComplete() {
        setText("");
    }
}
