/*
 * Opens the menu for one answer row. It reads the row's menu type from tag_one and shows the
 * record-detail menu, whose item taps go to an AnswerMenuItemClickListener that reaches the
 * activity and answer through this object.
 */
package com.galnovel.fortunetarot.controller;

import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.util.DialogFactory;

public class AnswerMenuClickListener implements View.OnClickListener {

    public final RecordDetailActivity activity;
    public final TaroterDaAnEntity entity;

    public AnswerMenuClickListener(RecordDetailActivity activity, TaroterDaAnEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // tag_one holds the list type that RecordDetailActivity.finishTaroterDaAns stored: 2 when
        // the answer has text, 3 when it has none.
        int tag = (Integer) v.getTag(R.id.tag_one);
        DialogFactory.getInstance().showRecordDetailMenu(activity, new AnswerMenuItemClickListener(this), tag).show();
    }
}
