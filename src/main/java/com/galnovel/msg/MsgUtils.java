/*
 * Static helpers for the message feature. Three of them post form requests to pages on
 * HttpUtils.sDomainName and report the outcome by sending a bean to the caller's Handler, and the
 * others open message screens or clear unread state. Every request sends user_id plus an auth_code
 * made by MD5-hashing userId@authCode, so the raw auth code is not posted. Callbacks from the
 * async HTTP client only wrap the result, and the caller's Handler decides what to do with it.
 */
package com.galnovel.msg;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MsgUtils {

    /**
     * Always answers with what 0, on success or failure. refreshType is copied into the bean so
     * the receiver, such as MsgListView, knows which pull spinner to release.
     */
    public static void getMsg(int userId, String authCode, int offset, final Handler handler,final  int refreshType) {

        AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                MsgBean bean = new MsgBean();
                // The response body is parsed by MsgBean.analyseBean, which sets the status the
                // receiver checks.
                bean.analyseBean(arg2);
                bean.setRefreshType(refreshType);
                handler.sendMessage(handler.obtainMessage(0, bean));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                // No body is parsed on failure. Status -1 alone tells the receiver the request
                // failed.
                MsgBean bean = new MsgBean();
                bean.setStatus("-1");
                bean.setRefreshType(refreshType);
                handler.sendMessage(handler.obtainMessage(0, bean));

            }
        };

        StringBuffer url = new StringBuffer();
        url.append("http://").append(HttpUtils.sDomainName).append("/?main_page=user_msg");

        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(userId));
        // For example, user 42 with auth code abc sends the MD5 of 42@abc as auth_code.
        StringBuffer temp = new StringBuffer();
        temp.append(String.valueOf(userId)).append("@").append(authCode);
        String code = PublicUtils.stringToMD5(temp.toString());
        params.put("auth_code", code);
        HttpUtils.post(url.toString(), params, res);
    }

    /**
     * Cancels notification 1 and zeroes the unread count held in UserInfoUtils.sUserInfo.
     */
    public static void clearUnMsg(final Context context) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);

        UserInfoUtils.sUserInfo.setUnReadMsg(0);
    }

    /**
     * Posts a message to touser_id and replies on the handler with SendMsgBean.TAG, carrying the
     * parsed bean or a bean with status -1.
     */
    public static void sendMsg(int userId, String authCode, int tId, String content,int dstfromtype, final Handler handler) {

        AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                SendMsgBean bean = new SendMsgBean();
                bean.analyseBean(arg2);
                handler.sendMessage(handler.obtainMessage(SendMsgBean.TAG, bean));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                int statuCode = arg0;
                SendMsgBean bean = new SendMsgBean();
                bean.setStatus("-1");

                // Logs the failure body (empty when null), the exception and the HTTP status code
                // to standard output.
                System.out.println("@@@-->>>sendMsg fail-->>" + (arg2 == null ? "" : new String(arg2))+ arg3+">>>statusCode>"+statuCode);
                handler.sendMessage(handler.obtainMessage(SendMsgBean.TAG, bean));
            }
        };

        StringBuffer url = new StringBuffer();
        url.append("http://").append(HttpUtils.sDomainName).append("/?main_page=user_sendmsg");

        RequestParams param = new RequestParams();
        param.put("user_id", String.valueOf(userId));
        StringBuffer tmp = new StringBuffer();
        tmp.append(String.valueOf(userId)).append("@").append(authCode);
        param.put("auth_code", PublicUtils.stringToMD5(tmp.toString()));

        param.put("touser_id", tId);
        param.put("content", content);
        param.put("c_id", dstfromtype);

        HttpUtils.post(url.toString(), param, res);
    }

    /**
     * Opens MainActivity only when LoginUtils.checkLogined reports a logged-in user.
     */
    public static void gotoMsg(final Activity activity) {
        if (LoginUtils.checkLogined(activity)) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a MsgItemBean that only marks a send: type 8, id 0, the target user as sender and
     * isSendMsg set. MsgHuiFuActivity then opens for a new conversation. isnewtask adds
     * FLAG_ACTIVITY_NEW_TASK, which Android needs when context is not an Activity.
     */
    public static void gotoUserMsg(final Context context,int touserid,int isfullscreen, boolean isnewtask){
        Intent intent = new Intent();
        intent.setClass(context, MsgHuiFuActivity.class);
        if(isnewtask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        MsgItemBean item = new MsgItemBean();
        item.isSendMsg=true;
        item.setFromUserId(touserid);
        item.setId(0);
        item.setType(8);

        intent.putExtra("item", item);
        intent.putExtra("isfullscreen", isfullscreen);
        context.startActivity(intent);
    }

    /**
     * Posts feedback text to the postfeedback_new page, tagged with app name, channel, version and
     * user id.
     */
    public static void sendSystemMsg(final Context context, int userId, String authCode, String content,int dstfromtype,final  Handler handler){

        AsyncHttpResponseHandler res = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // A success body is not parsed. An empty bean is sent under SYSTEMMSG_TAG, while a
                // failure bean with status -1 is sent under TAG.
                SendMsgBean bean = new SendMsgBean();
                handler.sendMessage(handler.obtainMessage(SendMsgBean.SYSTEMMSG_TAG, bean));
            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                SendMsgBean bean = new SendMsgBean();
                bean.setStatus("-1");
                handler.sendMessage(handler.obtainMessage(SendMsgBean.TAG, bean));
            }
        };

        StringBuffer url = new StringBuffer();
        url.append("http://").append(HttpUtils.sDomainName).append("/?main_page=postfeedback_new");

        RequestParams param = new RequestParams();
        param.put("user_id", String.valueOf(userId));
        StringBuffer tmp = new StringBuffer();
        tmp.append(String.valueOf(userId)).append("@").append(authCode);
        param.put("auth_code", PublicUtils.stringToMD5(tmp.toString()));
        param.put("c_id", dstfromtype);
        // appname joins the app_name string and the install channel, for example
        // <app_name>-<channel>.
        String appname = context.getResources().getString(R.string.app_name) + "-" +  PublicUtils.getChannel(context);
        param.put("appname", appname);
        // A failed package lookup only skips the version suffix, and the post still goes out.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            info = pm.getPackageInfo(context.getPackageName(), 0);
            content = content+"-"+info.versionName+"-"+info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, content hi, version 1.2, version code 5 and user 42 become
        // hi-1.2-5-用户id：42.
        param.put("content", content+"-用户id："+userId);

        HttpUtils.post(url.toString(), param, res);
    }

}
