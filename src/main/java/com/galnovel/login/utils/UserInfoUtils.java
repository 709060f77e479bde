/*
 * Holds the signed-in user's profile in the static sUserInfo, mirrors it to the default
 * SharedPreferences, and posts logout, reward, password-recovery and profile-edit requests.
 * userInfoInit and readUserInfo load the stored values into sUserInfo. saveUserInfo writes every
 * field back, while updateUserInfos writes only the counters and profile details. clearUserInfo
 * resets memory alone and leaves the stored copy as it was. Login state means a non-empty auth
 * code: isLogined tests memory and checkLogined tests storage, and the two can differ. The read
 * and save paths also copy the user id into PublicUtils.sUserId and sync AdUtils membership.
 * Share-reward info is kept both in preferences and in a file.
 */
package com.galnovel.login.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.YanZhengActivity;
import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.beans.FindPwdBean;
import com.galnovel.login.beans.LoginOutBean;
import com.galnovel.login.beans.UserBean;
import com.galnovel.login.beans.YanZhengBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class UserInfoUtils {

	/**
	 * Keys for the default SharedPreferences. Renaming one strands the value already saved under
	 * the old name, and readUserInfo then falls back to its default.
	 */
	public static final String ID_KEY="id_key";
	public static final String MONEY_KEY="money_key";
	public static final String NAME_KEY="name_key";
	public static final String EMAIL_KEY="email_key";
	public static final String FACE_KEY="face_key";
	public static final String AUTHCODE_KEY="authcode_key";
	public static final String POINTS_KEY="points_key";
	public static final String LEVEL_KEY="level_key";
	public static final String LEVELNAME_KEY="levelname_key";	
	public static final String UNREADMSG_KEY="unread_key";
	public static final String LOGINTYPE_KEY="logintype_key";
	public static final String CITY_KEY="city_key";
	
	public static final String XINGZUOID_KEY="infoxingzuoid_key";
	public static final String BIRTHDAY_KEY="birthday_key";
	public static final String XINGBIE_KEY="xingbie_key";
	public static final String XUEXING_KEY="xuexing_key";
	public static final String QIANMING_KEY="qianming_key";
	
	public static final String SHAREMISSION_REWARD_INFO="sharemission_reward_info";
	
	/**
	 * The single in-memory profile, shared by every caller. LoginUtils decides login state from
	 * its auth code.
	 */
	public static UserBean sUserInfo=new UserBean();
	
	public static void saveUserInfo(Context context)
	{
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		// Each field gets its own edit() and commit(), so the fields are written to disk one by
		// one and not as one atomic batch.
		mySharePref.edit().putInt(ID_KEY, sUserInfo.getUserId()).commit();
		mySharePref.edit().putString(NAME_KEY, sUserInfo.getName()).commit();
		mySharePref.edit().putString(EMAIL_KEY, sUserInfo.getEmail()).commit();
		mySharePref.edit().putString(FACE_KEY, sUserInfo.getFace()).commit();
		mySharePref.edit().putString(AUTHCODE_KEY, sUserInfo.getAuthCode()).commit();
		mySharePref.edit().putString(CITY_KEY, sUserInfo.getCity()).commit();
		mySharePref.edit().putInt(MONEY_KEY, sUserInfo.getUserMoney()).commit();
		mySharePref.edit().putInt(POINTS_KEY, sUserInfo.getUserPoints()).commit();
		mySharePref.edit().putInt(LEVEL_KEY,sUserInfo.getLevel()).commit();
		mySharePref.edit().putString(LEVELNAME_KEY,sUserInfo.getLevelName()).commit();
		mySharePref.edit().putInt(UNREADMSG_KEY, sUserInfo.getUnReadMsg()).commit();
		mySharePref.edit().putInt(LOGINTYPE_KEY, sUserInfo.getLoginType()).commit();
		mySharePref.edit().putInt(XINGZUOID_KEY, sUserInfo.xingzuoId).commit();
		mySharePref.edit().putString(BIRTHDAY_KEY, sUserInfo.birthday).commit();
		mySharePref.edit().putInt(XINGBIE_KEY, sUserInfo.xingbieId).commit();
		mySharePref.edit().putInt(XUEXING_KEY, sUserInfo.xuexingId).commit();
		mySharePref.edit().putString(QIANMING_KEY, sUserInfo.qianming).commit();
		// Keeps PublicUtils.sUserId and the stored ad membership in step with the profile just
		// saved.
		PublicUtils.sUserId=sUserInfo.getUserId();
		AdUtils.saveMember(context);
	}
	
	public static void updateUserInfos(Context context)
	{
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		// Name, email, face, auth code, city and user id are left out, so those keys keep whatever
		// the last saveUserInfo wrote.
		mySharePref.edit().putInt(MONEY_KEY, sUserInfo.getUserMoney()).commit();
		mySharePref.edit().putInt(POINTS_KEY, sUserInfo.getUserPoints()).commit();
		mySharePref.edit().putInt(LEVEL_KEY,sUserInfo.getLevel()).commit();
		mySharePref.edit().putString(LEVELNAME_KEY,sUserInfo.getLevelName()).commit();
		mySharePref.edit().putInt(UNREADMSG_KEY, sUserInfo.getUnReadMsg()).commit();
		mySharePref.edit().putInt(LOGINTYPE_KEY, sUserInfo.getLoginType()).commit();
		mySharePref.edit().putInt(XINGZUOID_KEY, sUserInfo.xingzuoId).commit();
		mySharePref.edit().putString(BIRTHDAY_KEY, sUserInfo.birthday).commit();
		mySharePref.edit().putInt(XINGBIE_KEY, sUserInfo.xingbieId).commit();
		mySharePref.edit().putInt(XUEXING_KEY, sUserInfo.xuexingId).commit();
		mySharePref.edit().putString(QIANMING_KEY, sUserInfo.qianming).commit();
		PublicUtils.sUserId=sUserInfo.getUserId();
		AdUtils.saveMember(context);
	}
	
	public static void readUserInfo(Context context)
	{
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing stored, the id is -1, the level is 1, the three profile ids are -1, the
		// numbers are 0 and the strings are "". The empty auth code makes isLogined false. These
		// defaults match what clearUserInfo sets.
		sUserInfo.setUserId(mySharePref.getInt(ID_KEY, -1));
		sUserInfo.setName(mySharePref.getString(NAME_KEY, ""));
		sUserInfo.setEmail(mySharePref.getString(EMAIL_KEY, ""));
		sUserInfo.setFace(mySharePref.getString(FACE_KEY, ""));
		sUserInfo.setAuthCode(mySharePref.getString(AUTHCODE_KEY, ""));	
		sUserInfo.setCity(mySharePref.getString(CITY_KEY, ""));	
		sUserInfo.setUserMoney(mySharePref.getInt(MONEY_KEY, 0));
		sUserInfo.setUserPoints(mySharePref.getInt(POINTS_KEY, 0));
		sUserInfo.setLevel(mySharePref.getInt(LEVEL_KEY,1));
		sUserInfo.setLevelName(mySharePref.getString(LEVELNAME_KEY,""));
		sUserInfo.setUnReadMsg(mySharePref.getInt(UNREADMSG_KEY, 0));
		sUserInfo.setLoginType(mySharePref.getInt(LOGINTYPE_KEY, 0));
		sUserInfo.xingzuoId=mySharePref.getInt(XINGZUOID_KEY, -1);
		sUserInfo.birthday=mySharePref.getString(BIRTHDAY_KEY, "");
		sUserInfo.xingbieId=mySharePref.getInt(XINGBIE_KEY, -1);
		sUserInfo.xuexingId=mySharePref.getInt(XUEXING_KEY, -1);
		sUserInfo.qianming=mySharePref.getString(QIANMING_KEY, "");
		PublicUtils.sUserId=sUserInfo.getUserId();
		// Unlike the save paths, this loads the ad membership back from storage rather than
		// writing it.
		AdUtils.readMember(context);
	}
	public static void userInfoInit(Context context)
	{		
		readUserInfo(context);
	}
	
	/**
	 * Only the in-memory profile changes. Storage still holds the old auth code, so
	 * checkLogined(Context) stays true until saveUserInfo runs. Name, email, city and login type
	 * are kept.
	 */
	public static void clearUserInfo(Context context)
	{		
		sUserInfo.setUserId(-1);
		sUserInfo.setFace("");
		sUserInfo.setAuthCode("");
		sUserInfo.setUserMoney(0);
		sUserInfo.setUserPoints(0);
		sUserInfo.setLevel(1);
		sUserInfo.setLevelName("");
		sUserInfo.setUnReadMsg(0);
		sUserInfo.xingzuoId=-1;
		sUserInfo.birthday="";
		sUserInfo.xingbieId=-1;
		sUserInfo.xuexingId=-1;
		sUserInfo.qianming="";
		AdUtils.isMember=false;	
	}
	
	public static boolean checkIsUserId(Context context,int id)
	{
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		// Uses -1 when no id is stored, so checkIsUserId(ctx, -1) is true on a fresh install and
		// false for any real id.
		return mySharePref.getInt(ID_KEY, -1)==id;
	}
	
	public static boolean isLogined()
	{
		return !"".equals(sUserInfo.getAuthCode());
	}
	
	public static boolean checkLogined(Context context){
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		return !"".equals(mySharePref.getString(AUTHCODE_KEY, ""));
	}

	
	/**
	 * Uses the same userid@authcode MD5 proof as the other account calls. The parsed LoginOutBean,
	 * or one with status "-1" on failure, arrives as message 1.
	 */
	public static void loginOut(int userid,String authcode,final Handler resultHandler)
	{
		AsyncHttpResponseHandler loginOutListener=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				LoginOutBean result=new LoginOutBean();
				result.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(1, result));
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				LoginOutBean result=new LoginOutBean();
				result.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(1, result));
			}
		};
		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=logout");
		RequestParams params=new RequestParams();
		params.put("user_id", String.valueOf(userid));
		String authCodeParam=new StringBuffer().append(userid).append("@").append(authcode).toString();
		params.put("auth_code", PublicUtils.stringToMD5(authCodeParam));
		HttpUtils.post(urlStr.toString(), params, loginOutListener);
	}
	
	/**
	 * Claims a mission reward for rewarderid. The result reaches the handler as message 9, whether
	 * parsed or status "-1".
	 */
	public static void yanZheng(Context context,int userid,String authcode,int rewarderid,final Handler resultHandler)
	{
		AsyncHttpResponseHandler yanzhengListener=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				YanZhengBean result=new YanZhengBean();
				result.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(9, result));
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				YanZhengBean result=new YanZhengBean();
				result.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(9, result));
			}
		};
		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=mission_reward");
		RequestParams params=new RequestParams();
		params.put("user_id", String.valueOf(userid));
		String authCodeParam=new StringBuffer().append(userid).append("@").append(authcode).toString();
		params.put("auth_code", PublicUtils.stringToMD5(authCodeParam));
		params.put("rewarder_id", rewarderid);		
		HttpUtils.post(urlStr.toString(), params, yanzhengListener);
	}
	
	/**
	 * True when readShareRewardInfo finds non-empty text, either in preferences or in the fallback
	 * file.
	 */
	public static boolean isRewarded(Context context)
	{
		String rewardInfo=readShareRewardInfo(context);		
		return !"".equals(rewardInfo)&&rewardInfo.length()>0;
	}

	/**
	 * Needs only the email and no auth code. The FindPwdBean arrives as message 1.
	 */
	public static void findPwd(String email,final Handler resultHandler)
	{
		AsyncHttpResponseHandler findPwdUpdate=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				FindPwdBean result=new FindPwdBean();
				result.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(1, result));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				FindPwdBean result=new FindPwdBean();
				result.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(1, result));
			}
		};		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=find_pwd");
		RequestParams params=new RequestParams();
		params.put("email", email);
		HttpUtils.post(urlStr.toString(), params, findPwdUpdate);
	}
	
	/**
	 * The caller's own newInfo is filled by analyseBean, or given status "-1", and sent back under
	 * message 0. The receiver therefore gets the same object it passed in.
	 */
	public static void editInfo(int userid,String authcode,final EditInfoBean newInfo,final Handler resultHandler){
		AsyncHttpResponseHandler editUpdate=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				newInfo.analyseBean(arg2);
				resultHandler.sendMessage(resultHandler.obtainMessage(0, newInfo));
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {				
				newInfo.setStatus("-1");
				resultHandler.sendMessage(resultHandler.obtainMessage(0, newInfo));
			}
		};		
		StringBuffer urlStr=new StringBuffer("http://");
		urlStr.append(HttpUtils.sDomainName);
		urlStr.append("/?main_page=user_edit");
		RequestParams params=new RequestParams();
		// Every editable field is first set to "" or "-1", and the switch then replaces only the
		// fields for this edit type. A nickname edit, for example, sends u_name plus empty or -1
		// values for all the others. An edit type not handled below sends only these defaults.
		params.put("user_id", String.valueOf(userid));
		String authCodeParam=new StringBuffer().append(userid).append("@").append(authcode).toString();
		params.put("auth_code", PublicUtils.stringToMD5(authCodeParam));
		params.put("u_name", "");
		params.put("u_oldpwd", "");
		params.put("u_pwd", "");
		params.put("u_repwd", "");
		params.put("u_constellation", "");
		params.put("u_city", "");
		params.put("face", "");
		params.put("u_xingzuo", "-1");
		params.put("u_birthday", "");
		params.put("u_xingbie", "-1");
		params.put("u_xuexing", "-1");
		params.put("u_qianming", "");
		switch (newInfo.getEditType()) {
			// nickname
			case EditInfoBean.EDIT_NICHENG:
				params.put("u_name", newInfo.getName());
				break;
			// password
			case EditInfoBean.EDIT_PWD:
				params.put("u_oldpwd", newInfo.getOldPwd());
				params.put("u_pwd", newInfo.getNewPwd());
				params.put("u_repwd", newInfo.getNewPwd());
				break;
			// city
			case EditInfoBean.EDIT_CHENGSHI:
				params.put("u_city", newInfo.getCity());
				break;
			// face image
			case EditInfoBean.EDIT_FACE:
				try {
					params.put("face", newInfo.getFaceFile());
				} catch (FileNotFoundException e) {
					// If the face file is missing, the request still goes out, with an empty face
					// field.
					e.printStackTrace();
					params.put("face", "");
				}
				break;
			// signature
			case EditInfoBean.EDIT_QIANMING:
				params.put("u_qianming", newInfo.qianMing);
				break;
			// profile details
			case EditInfoBean.EDIT_OTHER:
				params.put("u_xingzuo", newInfo.xingzuo);
				params.put("u_birthday", newInfo.birthday);
				params.put("u_xingbie", newInfo.xingbie);
				params.put("u_xuexing", newInfo.xuexing);
				break;
		}
		// face uploads are posted synchronously
		if(newInfo.getEditType()==EditInfoBean.EDIT_FACE)
			HttpUtils.postSync(urlStr.toString(), params, editUpdate);
		else
			HttpUtils.post(urlStr.toString(), params, editUpdate);
	}
	/**
	 * Writes to preferences first and then to
	 * <getFilePath(context,"databasesm")>/<packageName>-smr_info.xml. The reader builds the same
	 * path, so the two must change together.
	 */
	public static void writeShareRewardInfo(Context context,String info)
	{	
		System.out.println("@@@--->>>writeShareRewardInfo-->>"+info);
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		mySharePref.edit().putString(SHAREMISSION_REWARD_INFO, info).commit();
		StringBuffer smrinfo=new StringBuffer();
		smrinfo.append("smr_info.xml");
		StringBuffer smrInfoFile=new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
		smrInfoFile.append(File.separator).append(context.getPackageName()).append("-").append(smrinfo.toString());
		PublicUtils.writeFile(smrInfoFile.toString(), info, false);
	}
	public static String readShareRewardInfo(Context context)
	{		
		StringBuffer smrinfo=new StringBuffer();
		smrinfo.append("smr_info.xml");
		StringBuffer smrInfoFile=new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
		smrInfoFile.append(File.separator).append(context.getPackageName()).append("-").append(smrinfo.toString());
		SharedPreferences mySharePref=PreferenceManager.getDefaultSharedPreferences(context);
		String rewardInfo = mySharePref.getString(SHAREMISSION_REWARD_INFO,"");
		System.out.println("@@@--->>>readShareRewardInfo from bendi-->>"+rewardInfo);
		// The file is read only when preferences hold nothing. A value found there is returned but
		// not copied back into preferences.
		if("".equals(rewardInfo)||rewardInfo.length()<=0){
			rewardInfo = PublicUtils.readFile(smrInfoFile.toString());
			System.out.println("@@@--->>>readShareRewardInfo from sdcard-->>"+rewardInfo);
		}
		return rewardInfo;
	}

	/**
	 * Uses startActivity on a plain Context with no result, unlike the login screens opened from
	 * LoginUtils.
	 */
	public static void gotoYanZheng(Context context)
	{
		Intent intent=new Intent();
		intent.setClass(context, YanZhengActivity.class);
		context.startActivity(intent);
	}
}
