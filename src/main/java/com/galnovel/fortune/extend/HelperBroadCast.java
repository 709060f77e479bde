/*
 * Dispatches a broadcast by its "type" string extra. The wish and message types open the matching
 * screen for the "userid" extra, and the reward type triggers the shared Rewarder; any other or
 * missing type does nothing.
 */
package com.galnovel.fortune.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovel.msg.MsgUtils;
import com.galnovel.reward.Rewarder;
import com.galnovel.wish.WishUtils;

@Deprecated
public class HelperBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		if ("userwish".equals(type)) {
			// A missing userid extra yields 0.
			int receiver = intent.getIntExtra("userid", 0);
			WishUtils.openUserWishs(context, receiver, true);
		}else if("usermsg".equals(type)){
			int receiver = intent.getIntExtra("userid", 0);
			MsgUtils.gotoUserMsg(context, receiver, 1, true);
		}else if("goodreward".equals(type)){
			System.out.println("@@@-->>这里执行奖励动作");
			Rewarder.getInstance().goodReward();
		}
    }
}
