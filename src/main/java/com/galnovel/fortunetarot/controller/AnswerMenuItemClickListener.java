/*
 * Handles a tap on an item of the answer menu. Item tag 4 copies the answer's content to the
 * clipboard and confirms with a toast. Item tag 5 opens WebAcvitity on the answer's feedback URL.
 * Both use the activity and answer held by the AnswerMenuClickListener that built the menu.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

public class AnswerMenuItemClickListener implements View.OnClickListener{

    public final AnswerMenuClickListener clickListener;

    public AnswerMenuItemClickListener(AnswerMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        final int tag = (Integer) v.getTag(R.id.tag_one);
        // Any tag other than 4 or 5 is ignored.
        if (tag == 4) {
            PublicUtils.copyText(clickListener.activity,clickListener.entity.getContent());
            PublicUtils.toastInfo(clickListener.activity,R.string.copy_succ_tip);
        } else if (tag == 5) {
            Intent intent = new Intent(clickListener.activity, WebAcvitity.class);
            intent.putExtra("weburl_tag", clickListener.entity.getFeedbackurl());
            intent.putExtra("extra_info_tag", "isfullscreen=1&istarotnew=1&1");
            clickListener.activity.startActivity(intent);
        }
    }
}
