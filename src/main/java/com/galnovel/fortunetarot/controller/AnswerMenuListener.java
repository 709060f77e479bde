/*
 * Acts on the chosen item of an answer's menu: item 4 copies the answer text and shows a toast,
 * item 5 opens the answer's feedback page in WebAcvitity full screen, and any other item does
 * nothing. The activity and answer come from the AnswerActionListener that opened the menu.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

public class AnswerMenuListener implements View.OnClickListener {
    public final AnswerActionListener actionListener;

    public AnswerMenuListener(AnswerActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        int type = (Integer) v.getTag(R.id.tag_one);
        if (type == 4) {
            //复制
            PublicUtils.copyText(actionListener.activity, actionListener.entity.getContent());
            PublicUtils.toastInfo(actionListener.activity, R.string.copy_succ_tip);
        } else if (type == 5) {
            // 投诉我们

            Intent it = new Intent(actionListener.activity, WebAcvitity.class);
            it.putExtra("weburl_tag", actionListener.entity.getFeedbackurl());
            it.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
            actionListener.activity.startActivity(it);
        }
    }
}
