package com.galnovel.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galnovel.login.LoginActivity;
import com.galnovel.login.R;
import com.galnovel.login.UserInfoActivity;
import com.galnovel.login.beans.LoginBean;
import com.galnovel.login.beans.RegisterBean;
import com.galnovel.login.beans.UserUpdate;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class LoginUtils {

	/**
	 * Login type codes, kept apart from the server's own u_type values; loginNow reads only
	 * LOGIN_SLEF and LOGIN_WEIBO, and loginOther sends LOGIN_UMENG.
	 */
	public static final int LOGIN_SLEF = 0;
	public static final int LOGIN_WEIBO = 1;
	public static final int LOGIN_QQ = 2;
	public static final int LOGIN_WEIXIN = 3;
	public static final int LOGIN_NEWWEIXIN = 4;
	public static final int LOGIN_NEWWEIBO = 5;
	public static final int LOGIN_UMENG = 7;

	public static final int NICHENG_MIN = 2;
	public static final int PWD_MIN = 3;

	public static final String LOGIN_ACTION = "login_action";

	/**
	 * The toast depends on the auth code: an empty one shows the not-logged-in tip, and a
	 * non-empty one shows the other tip. Login then opens for a result under the caller's request
	 * code, so the caller's onActivityResult can tell which action to retry.
	 */
	public static void authFailAction(Activity act,int request) {
		if("".equals(UserInfoUtils.sUserInfo.getAuthCode())) {
			PublicUtils.toastInfo(act, R.string.login_notlogin_tip);
		}else {
			PublicUtils.toastInfo(act, R.string.login_forsafe_tip);
		}
		Intent toLogIntent=new Intent();
		toLogIntent.setClass(act, LoginActivity.class);
		act.startActivityForResult(toLogIntent,request);
	}

	/**
	 * Returns the state from before LoginActivity is launched, so a caller that gets false must
	 * stop and not wait for the login to finish. The request code -1 is negative, so Android
	 * treats the launch like startActivity and delivers no result.
	 */
	public static boolean checkLogined(Activity context) {
		boolean isLogined = UserInfoUtils.isLogined();
		if(!isLogined) {
			Intent toLogIntent=new Intent();
			toLogIntent.setClass(context, LoginActivity.class);
			context.startActivityForResult(toLogIntent,-1);
		}
		return isLogined;
	}
	
	public static void gotoUserInfo(Activity context)
	{
		// When this is false, checkLogined has already opened the login screen, so nothing more is
		// done here.
		if(checkLogined(context)) {
			Intent toUserIntent=new Intent();
			toUserIntent.setClass(context,UserInfoActivity.class);
			context.startActivity(toUserIntent);
		}
	}

	public static void loginNow(final Context context,int loginType,final String name,String pwd,final Handler resultHandler) {
		// message 1 shows the loading state, message 0 carries the result
		resultHandler.sendEmptyMessage(1);
		AsyncHttpResponseHandler sendListener=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				LoginBean resultObj=new LoginBean();
				resultObj.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(0, resultObj));
			}			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				LoginBean resultObj=new LoginBean();
				resultObj.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(0, resultObj));
			}
		};		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=login");
		RequestParams params=new RequestParams();
		// LOGIN_SLEF sends the name as u_name with u_type "0", and LOGIN_WEIBO sends it as u_email
		// with u_type "1". Any other type sends neither field, only the device identifier and the
		// password.
		if(loginType==LOGIN_SLEF)
		{
			params.put("u_name", name);
			params.put("u_type", "0");
		}else if(loginType==LOGIN_WEIBO){
			params.put("u_email", name);
			params.put("u_type","1");
		}
		params.put("useridstr", PublicUtils.getDeviceIdentifier(context));
		params.put("u_pwd", pwd);		
		HttpUtils.post(urlStr.toString(), params, sendListener);
	}
	
	/**
	 * Any network failure is reported as a LoginBean with status "-1" under message 0, the same
	 * code a success uses, so the receiver checks the status and not the message code.
	 */
	public static void loginOther(final Context context,Map<String,String> otherDatas,int loginType,String initType,final Handler resultHandler) {
		AsyncHttpResponseHandler sendListener=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				LoginBean resultObj=new LoginBean();
				resultObj.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(0, resultObj));
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				LoginBean resultObj=new LoginBean();
				resultObj.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(0, resultObj));
			}
		};		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=login_other");
		RequestParams params=new RequestParams();
		// Each key and value the caller gives is copied in as is. The fixed fields below are added
		// after the copy, so under RequestParams' map semantics they replace any entry of the same
		// name from otherDatas.
		for(String name:otherDatas.keySet())
			params.put(name, otherDatas.get(name));
		// The int is sent as its decimal text, so login_type goes out as "7". initType is sent
		// under the name "version".
		params.put("login_type", LOGIN_UMENG);
		params.put("version", initType);
		params.put("useridstr", PublicUtils.getDeviceIdentifier(context));
		HttpUtils.post(urlStr.toString(), params, sendListener);
	}

	public static void registerNow(String email, String name, String pwd,String city,String face,final Handler resultHandler) {
		AsyncHttpResponseHandler sendListener=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				RegisterBean resultObj=new RegisterBean();
				resultObj.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(0, resultObj));
			}			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				RegisterBean resultObj=new RegisterBean();
				resultObj.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(0, resultObj));
			}
		};		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=reg");
		RequestParams params=new RequestParams();
		params.put("u_email", email);
		params.put("u_name", name);
		params.put("u_pwd", pwd);
		// The one password fills both the password and the repeat field, so any server check that
		// the two match always passes. The face argument goes out as u_memo.
		params.put("u_repwd", pwd);
		params.put("u_city", city);
		params.put("u_memo", face);
		HttpUtils.post(urlStr.toString(), params, sendListener);
	}
	
	public static void userInfoUpdate(int userid,String authcode,final Handler resultHandler)
	{
		AsyncHttpResponseHandler infoUpdateListener=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				UserUpdate result=new UserUpdate();
				result.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(1, result));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				UserUpdate result=new UserUpdate();
				result.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(1, result));
			}
		};		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=user_infoupdate");
		RequestParams params=new RequestParams();
		params.put("user_id", String.valueOf(userid));
		// The raw auth code is never sent: the server gets the MD5 of "userid@authcode". For
		// example, user 42 with code "abc" sends MD5("42@abc"). Replies arrive as message 1,
		// unlike the login calls, which use 0.
		String authCodeParam=new StringBuffer().append(userid).append("@").append(authcode).toString();
		params.put("auth_code", PublicUtils.stringToMD5(authCodeParam));
		HttpUtils.post(urlStr.toString(), params, infoUpdateListener);
	}
}
