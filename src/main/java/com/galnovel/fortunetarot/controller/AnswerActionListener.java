/*
 * Opens the answer menu for one answer row: the tapped view's R.id.tag_one integer becomes the
 * menu type, and an AnswerMenuListener built on this listener reads the activity and answer from
 * its fields.
 */
package com.galnovel.fortunetarot.controller;

import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.util.DialogFactory;

public class AnswerActionListener implements View.OnClickListener {
    public final TouZiActivity activity;
    public final TaroterDaAnEntity entity;

    public AnswerActionListener(TouZiActivity touZiActivity, TaroterDaAnEntity daan) {
        activity = touZiActivity;
        entity = daan;
    }

    @Override
    public void onClick(View v) {
        int type = (Integer) v.getTag(R.id.tag_one);
        DialogFactory.getInstance()
                .showRecordDetailMenu(activity, new AnswerMenuListener(this), type)
                .show();
    }
}
