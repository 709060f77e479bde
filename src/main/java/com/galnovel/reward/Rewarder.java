/*
 * Shared entry point that asks the server, through RewardUtils, to grant a task reward, and
 * applies the reply on the main thread. The reward overloads all lead to the six-argument form.
 * That form fails straight to the listener when no user is logged in, there is no current context,
 * or a non-purchase task is already marked complete locally. handleMessage then marks the task,
 * updates and saves the cached user info, shows the reward tip and calls the listener carried by
 * the reply bean. Store marker replies pass through the same handler.
 */
package com.galnovel.reward;

import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.MarkerBean.OnMarkerResultListener;
import com.galnovel.reward.RewardBean.OnResultListener;

/**
 * 奖励入口: asks the server for the reward of a task (1 open, 2 post, 3 share, 4 comment, 9 purchase,
 * 11 rate, 12 share fortune) and shows and stores the coins and points it returns.
 * A task other than a purchase is asked at most once a day (RewardUtils.isLocalComplete).
 */
public class Rewarder implements Handler.Callback {

    public static final int TYPE_PURCHASE = 9;
    public static final int TYPE_GOOD = 11;

    /**
     * Created lazily by getInstance and reused after that.
     */
    public static Rewarder instance = null;
    public Handler handler = null;

    public Rewarder() {
        // Bound to the main looper, so reply handling, including the reward tip, runs on the main
        // thread whichever thread called reward.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public static Rewarder getInstance() {
        if (instance == null) {
            instance = new Rewarder();
        }
        return instance;
    }

    public void reward(int rewardType) {
        reward(rewardType, 0);
    }

    public void reward(int rewardType, int helpId) {
        // The shorter forms pass 0 for money and points and null for both listeners.
        reward(rewardType, 0, 0, helpId, null, null);
    }

    public void reward(int rewardType, int money, int points, int helpId, OnResultListener listener) {
        reward(rewardType, money, points, helpId, listener, null);
    }

    public void reward(int rewardType, int money, int points, int helpId, OnResultListener listener,
            OnDismissListener dismissListener) {
        // The request depends on PublicUtils.sCurrentContext; when it is null, the request is
        // refused.
        Context context = PublicUtils.sCurrentContext;
        if (!UserInfoUtils.isLogined() || context == null
                || (rewardType != TYPE_PURCHASE && RewardUtils.isLocalComplete(context, rewardType))) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Both listeners travel with the request and come back inside the RewardBean, so each call
        // reaches its own callbacks.
        RewardUtils.reward(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), rewardType,
                money, points, helpId, handler, listener, dismissListener);
    }

    /** 好评奖励 (rate the app), with the amounts mission_info announced. */
    public void goodReward() {
        reward(TYPE_GOOD, PublicUtils.sGoodMoney, PublicUtils.sGoodPoints, 0, null);
    }

    /** Marks a paid store order on the server (storeorderstatus 1: paid). */
    public void storeMarker(int helperId, OnMarkerResultListener listener) {
        // The listener travels in the MarkerBean and is called from handleMessage.
        RewardUtils.storeMarker(UserInfoUtils.sUserInfo.getUserId(), helperId, 1, handler, listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read when the reply arrives, so the tip appears over whichever context is current then.
        Context context = PublicUtils.sCurrentContext;
        if (msg.what == RewardBean.TAG) {
            RewardBean bean = (RewardBean) msg.obj;
            if (RewardBean.SUCC.equals(bean.getStatus())) {
                // Success marks the task complete, so later reward calls for it are refused
                // locally. The server's totals then replace the cached user values, which are
                // saved.
                RewardUtils.markComplte(context, bean.rewardType);
                UserInfoUtils.sUserInfo.setUserMoney(bean.userMoney);
                UserInfoUtils.sUserInfo.setUserPoints(bean.userPoints);
                UserInfoUtils.sUserInfo.setLevel(bean.userLevel);
                UserInfoUtils.sUserInfo.setLevelName(bean.levelName);
                // An isMemberType of 1 turns membership on; any other value leaves the flag as it
                // was and never clears it.
                if (bean.isMemberType == 1) {
                    AdUtils.isMember = true;
                }
                UserInfoUtils.updateUserInfos(context);
                String content = String.format(context.getResources().getString(R.string.reward_tip_content),
                        bean.rewardMoney, bean.rewardPoints);
                // The tip receives the coins gained and the balance before them: a total of 150
                // with 20 rewarded shows a starting balance of 130.
                RewardUtils.showRewardTip(context, context.getResources().getString(R.string.reward_tip_title),
                        content, bean.rewardMoney, bean.userMoney - bean.rewardMoney, false, bean.mOnDismissListener);
                if (bean.mResultListener != null) {
                    bean.mResultListener.onSuccess(bean.rewardType);
                }
            } else {
                // An already-rewarded reply also marks the task complete so it is not asked for
                // again; other failures leave it open.
                if (RewardBean.REWAEDED.equals(bean.getStatus())) {
                    RewardUtils.markComplte(context, bean.rewardType);
                }
                if (bean.mResultListener != null) {
                    bean.mResultListener.onFail();
                }
            }
        } else if (msg.what == MarkerBean.TAG) {
            MarkerBean bean = (MarkerBean) msg.obj;
            // Marker replies without a listener are dropped.
            if (bean.mResultListener != null) {
                if (MarkerBean.SUCC.equals(bean.getStatus())) {
                    bean.mResultListener.onSuccess(bean.markId);
                } else {
                    bean.mResultListener.onFail();
                }
            }
        }
        return false;
    }
}
