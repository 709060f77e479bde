/*
 * Builds mission-center tip strings from local mission state, keeps two preference flags for
 * new-mission prompts, and posts mission and new-user requests to the server. The two network
 * methods hand their result to the caller's Handler as a message with what 1. That message carries
 * a bean whose status is "-1" on failure, or is set by parsing the response on success. Tips and
 * navigation depend on UserInfoUtils login state. gotoMission opens MissionActivity, both when
 * called directly and from the one-time new-user dialog.
 */
package com.galnovel.mission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.reward.RewardUtils;
import com.galnovel.wealth.MNewUserBean;
import com.galnovel.wealth.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 任务中心静态工具类
 */ 
public class MissionUtils {
	/**
	 * Default-preferences key recording that the one-time new-user mission dialog has already been
	 * shown.
	 */
	public static final String NEWUSER_MISSION_TIP = "newuser_mission_tip";
	
	/**
	 * Mission type ids in a fixed order; because this is a public array, any caller can change its
	 * entries.
	 */
	public static final int[] sMissionTypes = {1, 4, 3, 12, 10, 5, 9};
	
	/**
	 * 获取应用任务中心红色提示字符串
	 * @param context
	 * @return
	 */
	public static String getMissionTip(Context context){
		// Logged-out users always get the open-mission tip, without any check of local mission
		// state.
		if(!UserInfoUtils.isLogined()){
			return context.getResources().getString(R.string.mission_tip_open);
		}else{
			//任务查询
			int[] ids = {1, 4, 3, 2};
			// ids and names are parallel arrays: names[i] is the tip for mission ids[i], so both
			// must keep the same length and order.
			int[] names = {
					R.string.mission_tip_open,
					R.string.mission_tip_cmt,
					R.string.mission_tip_share,
					R.string.mission_tip_fatie				
			};
			// -1 marks that no incomplete mission has been found yet.
			int tipId = -1;
			// Checks missions in array order and stops at the first one not complete locally; e.g.
			// if mission 1 is complete and 4 is not, the result is mission_tip_cmt.
			for(int i = 0; i < ids.length; i++){
				int id = ids[i];
				boolean isMissionComplete = RewardUtils.isLocalComplete(context, id);
				if(!isMissionComplete){
					tipId = names[i];
					break;
				}
			}
			// All four missions are complete, so the generic tip is used.
			if(tipId == -1){
				tipId = R.string.mission_tip_other;
			}
			String tip = context.getResources().getString(tipId);
			return tip;
		}
	}

	/**
	 * 获取应用任务中心红色提示字符串
	 * @param context
	 * @return
	 */
	public static String getMissionRewardTip(Context context){
		// Logged-out users get the default reward tip.
		if(!UserInfoUtils.isLogined()){	
			return context.getResources().getString(R.string.mission_rewardtip_default);
		}else{
			//安装任务查询
			int[] ids = {1, 4, 3, 2};
			// Starts true and is cleared by the first incomplete mission, so the install tip shows
			// only when ids 1, 4, 3 and 2 are all complete locally.
			boolean isAllComplete = true;
			for(int i = 0; i < ids.length; i++){
				int id = ids[i];
				//本地查询任务状态
				boolean isMissionComplete = RewardUtils.isLocalComplete(context, id);
				if(!isMissionComplete){//安装任务未完成
					isAllComplete = false;
					break;
				}
			}
			String tip = null;
			if(isAllComplete){//安装任务全部完成
				tip = context.getResources().getString(R.string.mission_rewardtip_install);
			}else{
				tip = context.getResources().getString(R.string.mission_rewardtip_default);
			}	
			return tip;
		}
	}
	
	/**
	 * 是否提示用户有新任务
	 * @return
	 */
	public static boolean isUpdateMissionInfo(Context context){
		// The flag defaults to true when it was never written, so a logged-in user is prompted
		// until updateMissionInfo stores false.
		boolean isLocalTip = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("missionupdate_key", true);
		boolean isUpdate = UserInfoUtils.isLogined() && isLocalTip;
		return isUpdate;
	}
	
	/**
	 * 设置是否提示用户有新任务
	 */
	public static void updateMissionInfo(Context context, boolean tip){
		// commit writes synchronously, so the new value is stored before this method returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("missionupdate_key", tip).commit();
	}
	
	/**
	 * 获取任务中心详细任务 
	 * @param userId
	 * @param key
	 */
	public static void missionInfo(final Context context, 
			int userId, String key, final Handler resultHandler){
		// Both callbacks send a MissionBean to the caller's Handler with what 1, so the receiver
		// can tell a failed request apart only by status "-1".
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean missionBean = new MissionBean(context);
				missionBean.setStatus("-1");
				resultHandler.sendMessage(
						resultHandler.obtainMessage(
								1,
								missionBean)
						);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				MissionBean missionBean = new MissionBean(context);
				missionBean.analyseBean(arg2);
				resultHandler.sendMessage(
						resultHandler.obtainMessage(
								1,
								missionBean)
						);
			}
			
		};
		StringBuffer domainURL = new StringBuffer("http://");
		domainURL.append(HttpUtils.sDomainName);
		domainURL.append("/?main_page=user_mission");
		RequestParams requestParams = new RequestParams();
		requestParams.put("user_id", String.valueOf(userId));
		StringBuffer md5Buffer = new StringBuffer();
		// auth_code is the MD5 of "userId@key"; for userId 42 and key "abc" the hashed text is
		// "42@abc".
		md5Buffer.append(userId).append("@")
		.append(key);
		String authCode = PublicUtils.stringToMD5(md5Buffer.toString());
		requestParams.put("auth_code", authCode);
		HttpUtils.post(domainURL.toString(), requestParams, httpHandler);
	}
	
	/**
	 * 获取新手任务各项数据	
	 * @param userId
	 * @param page
	 */
	public static void getNewUserMissions(int userId, int page, final Handler resultHandler, final int refreshType){
		// Same pattern as missionInfo; refreshType is copied onto the bean in both callbacks so
		// the receiver can tell which refresh the reply belongs to.
		AsyncHttpResponseHandler httpHandler = new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				HttpRetBean newUserBean= new MNewUserBean();
				newUserBean.setStatus("-1");
				newUserBean.setRefreshType(refreshType);
				resultHandler.sendMessage(
						resultHandler.obtainMessage(
								1,
								newUserBean)
						);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				MNewUserBean newUserBean= new MNewUserBean();
				newUserBean.analyseBean(arg2);
				newUserBean.setRefreshType(refreshType);
				resultHandler.sendMessage(
						resultHandler.obtainMessage(
								1,
								newUserBean)
						);
			}
			
		};
		StringBuffer domainURL = new StringBuffer("http://");
		domainURL.append(HttpUtils.sDomainName);
		domainURL.append("/?main_page=newuser_record");
		RequestParams requestParams = new RequestParams();
		// This endpoint takes the id as "userid", not "user_id" as in missionInfo.
		requestParams.put("userid", String.valueOf(userId));
		requestParams.put("page", String.valueOf(page));
		HttpUtils.post(domainURL.toString(), requestParams, httpHandler);
	}
	
	/**
	 * Share link for the new-user mission page; UserInfoUtils.sUserInfo must already be set, since
	 * the user id is read from it.
	 */
	public static String getNewUserShareURL(Context context){
		StringBuffer shareURLBuffer = new StringBuffer("http://");
		shareURLBuffer.append(HttpUtils.sDomainName);
		shareURLBuffer.append("/index.php?main_page=share_mission&is_share=0");
		shareURLBuffer.append("&user_id=");
		shareURLBuffer.append(UserInfoUtils.sUserInfo.getUserId());
		// yuyan is 2 when PublicUtils.YUYAN is 0, and 1 otherwise.
		if (PublicUtils.YUYAN == 0) {
			shareURLBuffer.append("&yuyan=2");
		} else {
			shareURLBuffer.append("&yuyan=1");
		}
		shareURLBuffer.append("&channel=");
		shareURLBuffer.append(PublicUtils.getChannel(context));
		return shareURLBuffer.toString();
	}
	
	public static void tipUserNewMission(final Activity activity){
		boolean isTiped = false;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		isTiped = sharedPreferences.getBoolean(MissionUtils.NEWUSER_MISSION_TIP, false);
		// The flag is stored before the dialog is shown, so the dialog appears at most once while
		// the preference is kept, even if the user cancels it.
		if(!isTiped){
			sharedPreferences.edit().putBoolean(MissionUtils.NEWUSER_MISSION_TIP, true).commit();
			PublicDialogListener dialogListener = new PublicDialogListener() {
				
				@Override
				public void confirmAction() {
					// Confirm opens the mission center; cancel does nothing.
					gotoMission(activity);
				}
				
				@Override
				public void cancelAction() {
				}
			};
			PublicUtils.tipDialog(activity, R.string.public_tishi,
					R.string.mission_newuser_usertip, dialogListener);
		}
	}
	
	/**
	 * 跳转到任务中心页
	 * @param context
	 */
	public static void gotoMission(Activity context){
		// The activity is started only when checkLogined returns true.
		boolean isLained = LoginUtils.checkLogined(context);
		if(isLained){
			Intent intent = new Intent();
			intent.setClass(context, MissionActivity.class);
			context.startActivity(intent);
		}
	}
}
