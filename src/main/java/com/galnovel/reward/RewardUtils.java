/*
 * Sends reward and store-order requests to the server and shows the reward popup. Each request
 * method posts form parameters to HttpUtils.sDomainName with an AsyncHttpResponseHandler. The
 * reply is wrapped in a RewardBean or MarkerBean, parsed on success or given status "-1" on
 * failure, and handed to the caller's Handler as a message tagged with the bean's TAG. Two helpers
 * record in the default SharedPreferences that a reward type was completed for the current user
 * and date string. showRewardTip builds a dialog that animates a value rising by a given amount.
 */
package com.galnovel.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.MarkerBean.OnMarkerResultListener;
import com.galnovel.reward.RewardBean.OnResultListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class RewardUtils {
    
    public static final String REWARDTIP_KEY = "rewardtipkey";
    
    /**
     * Builds a key per user and per type; for example, user 42 and reward type 3 give
     * "rewardtipkey-42-3". It reads UserInfoUtils.sUserInfo, so the current user must already be
     * set.
     */
    public static String getRewardKey(int mRewardType){
        return new StringBuffer(REWARDTIP_KEY).append("-").append(UserInfoUtils.sUserInfo.getUserId()).append("-").append(mRewardType).toString();
    }
    /**
     * A date string from PublicUtils.getTimeStr with the pattern yyyyMMdd, stored as the
     * completion value.
     */
    public static String getRewardValue(){
        return PublicUtils.getTimeStr("yyyyMMdd");
    }
    /**
     * True only when the stored value equals getRewardValue(). A missing key reads as the empty
     * default and counts as not complete. Once getRewardValue() returns a different string, the
     * old mark stops matching.
     */
    public static boolean isLocalComplete(Context mContext, int mRewardType){
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(getRewardKey(mRewardType), "").equals(getRewardValue());
    }
    /**
     * commit() writes synchronously, so isLocalComplete sees the mark as soon as this returns.
     */
    public static void markComplte(Context mContext, int mRewardType){
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
            .putString(getRewardKey(mRewardType), getRewardValue()).commit();
    }
    
    /**
     * Shorthand with zero money, zero points, help id 0 and no listeners, so the resulting
     * RewardBean carries null listeners.
     */
    public static void reward(int mUserId, String mToken, int mRewardType, Handler mHandler){
        reward(mUserId, mToken, mRewardType, 0, 0, 0, mHandler, null, null);
    }
    /**
     * Same as the previous overload, but forwards a help id.
     */
    public static void reward(int mUserId, String mToken, int mRewardType, int mHelpId, Handler mHandler){
        reward(mUserId, mToken, mRewardType, 0, 0, mHelpId, mHandler, null, null);
    }
    /**
     * Same flow as the full reward method below, but posts to user_gpreward and adds the order id
     * and the developer payload. String.valueOf turns a null order id or payload into the text
     * null.
     */
    public static void gpReward(int mUserId, String mToken, final int mRewardType, int mRewardMoney, int mRewardPoints, 
            final int mHelpId, String mGPOrderId, String mGPDeveloperPayload, final Handler mHandler, 
            final OnResultListener mOnResultListener, final OnDismissListener mOnDismissListener){
        AsyncHttpResponseHandler mrespHandler = new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] content, Throwable error) {
                // A failed request produces a bean with status "-1" and no parsing. The message
                // still goes out, so the receiver hears back on failure too.
                HttpRetBean sb = new RewardBean(mRewardType, mHelpId, mOnResultListener, mOnDismissListener);
                sb.setStatus("-1");
                Message msg = mHandler.obtainMessage(RewardBean.TAG, sb);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                HttpRetBean sb = new RewardBean(mRewardType, mHelpId, mOnResultListener, mOnDismissListener);
                sb.analyseBean(content);
                Message msg = mHandler.obtainMessage(RewardBean.TAG, sb);
                mHandler.sendMessage(msg);
            }
        };
        
        StringBuffer url = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=user_gpreward");// 请求地址

        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(mUserId));
        // auth_code is PublicUtils.stringToMD5 of userId@token; for example, user 42 with token
        // abc hashes the string 42@abc.
        params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(mUserId).append("@").append(mToken).toString()));
        params.put("reward_type", String.valueOf(mRewardType));
        params.put("reward_money", String.valueOf(mRewardMoney));
        params.put("reward_points", String.valueOf(mRewardPoints));
        params.put("help_id", String.valueOf(mHelpId));
        params.put("gp_orderid", String.valueOf(mGPOrderId));
        params.put("gp_developerpayload", String.valueOf(mGPDeveloperPayload));

        HttpUtils.post(url.toString(), params, mrespHandler);
    }
    /**
     * Full form behind the shorter reward overloads. The type, help id and listeners are captured
     * as final so each callback can build a fresh RewardBean carrying them.
     */
    public static void reward(int mUserId, String mToken, final int mRewardType, int mRewardMoney, int mRewardPoints, 
            final int mHelpId, final Handler mHandler, final OnResultListener mOnResultListener, 
            final OnDismissListener mOnDismissListener){
        AsyncHttpResponseHandler mrespHandler = new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] content, Throwable error) {
                HttpRetBean sb = new RewardBean(mRewardType, mHelpId, mOnResultListener, mOnDismissListener);
                sb.setStatus("-1");
                Message msg = mHandler.obtainMessage(RewardBean.TAG, sb);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                // Parsing runs in the response callback before the message is sent. The Handler
                // therefore receives a bean whose fields are already filled, or whose status is
                // "-2".
                HttpRetBean sb = new RewardBean(mRewardType, mHelpId, mOnResultListener, mOnDismissListener);
                sb.analyseBean(content);
                Message msg = mHandler.obtainMessage(RewardBean.TAG, sb);
                mHandler.sendMessage(msg);
            }
        };
        
        StringBuffer url = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=user_reward");// 请求地址

        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(mUserId));
        params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(mUserId).append("@").append(mToken).toString()));
        params.put("reward_type", String.valueOf(mRewardType));
        params.put("reward_money", String.valueOf(mRewardMoney));
        params.put("reward_points", String.valueOf(mRewardPoints));
        params.put("help_id", String.valueOf(mHelpId));

        HttpUtils.post(url.toString(), params, mrespHandler);
    }
    
    /**
     * Reports a store order status change. Unlike the reward calls it sends no auth_code: only the
     * user id, order id and status, plus the fixed resulttype and actiontype values.
     */
    public static void storeMarker(int mUserId, final int mStoreOrderId, final int mStoreOrderStatus, 
            final Handler mHandler, final OnMarkerResultListener markerResultListener){
        AsyncHttpResponseHandler mrespHandler = new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] content, Throwable error) {
                HttpRetBean sb = new MarkerBean(mStoreOrderId, mStoreOrderStatus, markerResultListener);
                sb.setStatus("-1");
                Message msg = mHandler.obtainMessage(MarkerBean.TAG, sb);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                HttpRetBean sb = new MarkerBean(mStoreOrderId, mStoreOrderStatus, markerResultListener);
                // Prints the raw reply body to standard output before parsing.
                System.out.println("@@@-->奖励执行返回数据-->"+new String(content));
                sb.analyseBean(content);
                Message msg = mHandler.obtainMessage(MarkerBean.TAG, sb);
                mHandler.sendMessage(msg);
            }
        };
        
        StringBuffer url = new StringBuffer("http://").append(HttpUtils.sDomainName).append("/?main_page=store_handler");// 请求地址

        RequestParams params = new RequestParams();
        params.put("resulttype", "2");
        params.put("actiontype", "6");
        params.put("useridstr", String.valueOf(mUserId));
        params.put("storeorderid", String.valueOf(mStoreOrderId));
        params.put("storeorderstatus", String.valueOf(mStoreOrderStatus));

        HttpUtils.post(url.toString(), params, mrespHandler);
    }

    /**
     * Shorthand that never auto-dismisses and sets no dismiss listener.
     */
    public static void showRewardTip(Context mContext, String mTitle, String mContent, int mChangeValue, int mValue){
        showRewardTip(mContext, mTitle, mContent, mChangeValue, mValue, false, null);
    }
    public static void showRewardTip(Context mContext, String mTitle, String mContent, final int mChangeValue, final int mValue, final boolean shouldAutoDismiss, OnDismissListener mOnDismissListener){
        Dialog mDialog;
        TextView titleTxtView, contentTxtView, jinbiTxtView, changeJinbiTxtView;
        try {
            // Everything below sits in one try, so any exception while building or showing the
            // dialog is printed and never reaches the caller.
            mDialog = new Dialog(mContext, R.style.public_dialog_style);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.reward_tip_layout);
            mDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its views are filled in and before the dismiss listener
            // is attached.
            mDialog.show();
            if(mOnDismissListener!=null){
                mDialog.setOnDismissListener(mOnDismissListener);
            }

            titleTxtView = (TextView)mDialog.findViewById(R.id.reward_tip_title);
            contentTxtView = (TextView)mDialog.findViewById(R.id.reward_tip_content);
            jinbiTxtView = (TextView)mDialog.findViewById(R.id.reward_jinbi);
            changeJinbiTxtView = (TextView)mDialog.findViewById(R.id.reward_jinbi_helper);
            
            titleTxtView.setText(mTitle);
            contentTxtView.setText(mContent);
            // The counter starts at mValue with +mChangeValue beside it, for example 100 and +20.
            // When the animation ends it shows 120 and the +20 label is hidden.
            jinbiTxtView.setText(String.valueOf(mValue));
            changeJinbiTxtView.setText("+"+mChangeValue);

            Animation mRewardAnim = AnimationUtils.loadAnimation(mContext, R.anim.reward_tip_text);
            mRewardAnim.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation mAni) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animation mAni) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animation mAni) {
                    jinbiTxtView.setText(String.valueOf(mValue+mChangeValue));
                    changeJinbiTxtView.setVisibility(View.INVISIBLE);
                }
            });
            // The animation runs on the +N label, and its onAnimationEnd is where the final total
            // is written.
            changeJinbiTxtView.startAnimation(mRewardAnim);
            changeJinbiTxtView.setVisibility(View.VISIBLE);

            // With auto-dismiss on, a Timer dismisses the dialog 1900 ms later from the timer's
            // own thread, which runs any dismiss listener. The task then cancels the Timer so its
            // thread ends.
            if(shouldAutoDismiss){
                final Timer t = new Timer();
                final Dialog am = mDialog;
                t.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        am.dismiss();
                        t.cancel();
                    }
                }, 1900); 
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
