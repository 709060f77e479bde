/*
 * Static helpers that post form requests to pages on HttpUtils.sDomainName and hand the result to
 * the caller's Handler as a bean in Message.obj. Each kind of call uses its own what code: 0 list,
 * 1 comments, 2 juBao, 3 zan, 4 huifu, 5 shouCang, 6 one item. Each method builds a response
 * handler whose onSuccess parses the body into a fresh bean and whose onFailure sends a bean with
 * status "-1", so the Handler always gets exactly one message per request. Calls needing a user
 * send user_id plus auth_code, the MD5 of "userId@authCode". shouCangForOldOS instead uploads a
 * local file's text and lets the bean merge it into preferences.
 */
package com.galnovel.joy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galnovel.joy.JoyDetailActivity;
import com.galnovel.joy.beans.JoyBean;
import com.galnovel.joy.beans.JoyOneBean;
import com.galnovel.joy.beans.JuBaoBean;
import com.galnovel.joy.beans.PingLunBean;
import com.galnovel.joy.beans.ShouCangBean;
import com.galnovel.joy.beans.ShouCangOldOsBean;
import com.galnovel.joy.beans.ZanBean;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.http.Header;

public class JoyUtils {
	
	public static final String JUBAO_KEY = "joy_jubao_key";
	
	public static final String SHOUCANG_KEY = "joy_shoucang_key";
	
	public static final String ZAN_KEY = "joy_zan_key";
	
	public static final int FROMWODE = 1;
	
	public static final int FROMDETAIL = 2;
	
	public static final int FROMJOYLIST = 3;
	
	public static final int MAX_CONTENTNUM = 1000;
	
	public static final int MAX_TITLENUM = 50;
	
	public static final int MIN_TITLENUM = 4;
	
	public static final int USERINFO_TAG = 8;
	
	public static final int ZAN_TAG = 7;
	
	public static final int sHelperMaxSize = 500;
	
	/**
	 * The id travels as the int extra "onejoyid" for JoyDetailActivity to read.
	 */
	public static void openOneJoy(Context context,int id){
		Intent intent = new Intent();
		intent.setClass(context, JoyDetailActivity.class);
		intent.putExtra("onejoyid", id);
		context.startActivity(intent);
	}
	
	/**
	 * type picks the page: 0, 1 or 2 go to stalk_list with orderby set to type, 3 to
	 * user_sfavtalk, 4 to user_sretalk. Any other type posts with no main_page, carrying only isgp
	 * and page. refreshType is stamped on the bean in both callbacks, so the receiver sees it
	 * whether or not the request succeeded.
	 */
	public static void getJoy(final Context context,int userId, String authCode,
			final int type, int page, final Handler uiHandler,final int refreshType) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				// The bean is built with context and type so parsing can depend on which list was
				// requested.
				JoyBean bean = new JoyBean(context,type);
				bean.analyseBean(responseBody);
				bean.setRefreshType(refreshType);
				uiHandler.sendMessage(uiHandler.obtainMessage(0, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new JoyBean(context,type);
				bean.setStatus("-1");
				bean.setRefreshType(refreshType);
				uiHandler.sendMessage(uiHandler.obtainMessage(0, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		
		RequestParams params = new RequestParams();
		if(type == 1 || type == 0 || type == 2){
			sb.append("/?main_page=stalk_list");
			params.put("orderby", String.valueOf(type));
			params.put("apptype", 0);
			params.put("version", "2");
		}
		else if(type == 3){
			sb.append("/?main_page=user_sfavtalk");
			params.put("user_id", String.valueOf(userId));
			// For userId 42 and authCode "abc" the hashed text is "42@abc".
			params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
		}
		else if(type == 4){
			sb.append("/?main_page=user_sretalk");
			params.put("user_id", String.valueOf(userId));
			params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
		}
		
		String channel = "";
		try{
			// If the manifest has no meta-data, metaData is null and the getString call throws;
			// the catch then leaves channel as "".
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
		}catch (Exception e){
			
			e.printStackTrace();
			channel = "";
		}
		// Only the exact channel "googleplay" yields isgp "1"; a missing or different channel
		// yields "0".
		if("googleplay".equals(channel)){
			params.put("isgp", "1");
		}
		else{
			params.put("isgp", "0");
		}
		params.put("page", String.valueOf(page));

		// The request runs asynchronously, so this method returns before either callback sends its
		// message.
		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * Reports one comment: commentId is posted as c_id and also kept in the bean, so the what-2
	 * message identifies which comment the result belongs to.
	 */
	public static void juBao(int userId,String authCode,final int commentId,final Handler uiHandler) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				JuBaoBean bean = new JuBaoBean(commentId);
				bean.analyseBean(responseBody);
				uiHandler.sendMessage(uiHandler.obtainMessage(2, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new JuBaoBean(commentId);
				bean.setStatus("-1");
				uiHandler.sendMessage(uiHandler.obtainMessage(2, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=stalk_report");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
		params.put("c_id", String.valueOf(commentId));

		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * Posts contentId under the same c_id name juBao uses for a comment id, and returns the
	 * outcome as a ZanBean in a what-3 message.
	 */
	public static void zan(int userId,String authCode,final int contentId,final Handler uiHandler) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				ZanBean bean = new ZanBean(contentId);
				bean.analyseBean(responseBody);
				uiHandler.sendMessage(uiHandler.obtainMessage(3, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new ZanBean(contentId);
				bean.setStatus("-1");
				uiHandler.sendMessage(uiHandler.obtainMessage(3, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=stalk_like");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
		params.put("c_id", String.valueOf(contentId));

		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * isFav chooses stalk_fav to add or stalk_favdel to remove, and both talkId and isFav ride in
	 * the bean so the receiver knows which direction was attempted.
	 */
	public static void shouCang(int userId,String authCode,final int talkId,final boolean isFav,final Handler uiHandler) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				ShouCangBean bean = new ShouCangBean(talkId,isFav);
				bean.analyseBean(responseBody);
				uiHandler.sendMessage(uiHandler.obtainMessage(5, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new ShouCangBean(talkId,isFav);
				bean.setStatus("-1");
				uiHandler.sendMessage(uiHandler.obtainMessage(5, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		if(isFav){
			sb.append("/?main_page=stalk_fav");
		}
		else{
			sb.append("/?main_page=stalk_favdel");
		}
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
		params.put("talk_id", String.valueOf(talkId));

		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * Needs no user credentials; only the item id and page are sent, and refreshType is stamped on
	 * the bean as in getJoy.
	 */
	public static void getPingLuns(int talkId,int page,final Handler uiHandler,final int refreshType) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				PingLunBean bean = new PingLunBean();
				bean.analyseBean(responseBody);
				bean.setRefreshType(refreshType);
				uiHandler.sendMessage(uiHandler.obtainMessage(1, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new PingLunBean();
				bean.setStatus("-1");
				bean.setRefreshType(refreshType);
				uiHandler.sendMessage(uiHandler.obtainMessage(1, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=stalk_content");
		
		RequestParams params = new RequestParams();
		params.put("talk_id", String.valueOf(talkId));
		params.put("page", String.valueOf(page));

		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * Fetches a single item by talk_id with no user credentials; the parsed JoyOneBean arrives as
	 * what 6.
	 */
	public static void getOneJoy(int talkId,final Handler uiHandler) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				JoyOneBean bean = new JoyOneBean();
				bean.analyseBean(responseBody);
				uiHandler.sendMessage(uiHandler.obtainMessage(6, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new JoyOneBean();
				bean.setStatus("-1");
				uiHandler.sendMessage(uiHandler.obtainMessage(6, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=stalk_info");
		
		RequestParams params = new RequestParams();
		params.put("talk_id", String.valueOf(talkId));

		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * The reply text is posted as given, and the bean keeps that text with commentId so the
	 * receiver can show what was sent once the status comes back.
	 */
	public static void huifu(int userId,String authCode,final int talkId,final int commentId,final String content,final Handler uiHandler) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				HuiFuBean bean = new HuiFuBean(content,commentId);
				bean.analyseBean(responseBody);
				uiHandler.sendMessage(uiHandler.obtainMessage(4, bean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				HttpRetBean bean = new HuiFuBean(content,commentId);
				bean.setStatus("-1");
				uiHandler.sendMessage(uiHandler.obtainMessage(4, bean));
			}
		};

		StringBuffer sb = new StringBuffer();
		sb.append("http://");
		sb.append(HttpUtils.sDomainName);
		sb.append("/?main_page=stalk_reply");
		
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(userId));
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
		params.put("talk_id", String.valueOf(talkId));
		params.put("c_id", String.valueOf(commentId));
		params.put("content", content);

		HttpUtils.post(sb.toString(), params, handlerInner);
	}
	
	/**
	 * Three outcomes, all reported as what 5. With no file, or an empty one, a fresh
	 * ShouCangOldOsBean with status SUCC and empty content is sent at once; an empty file is also
	 * deleted. Otherwise the file text is posted through postSync and the passed oldOsBean carries
	 * the result. On success this method does not delete the file; deleShouCangFile does that.
	 */
	public static void shouCangForOldOS(final Context context,int userId,String authCode,final Handler uiHandler,final ShouCangOldOsBean oldOsBean) {

		AsyncHttpResponseHandler handlerInner = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				// analyseBean must come first, since doLocalData merges ids only when the parsed
				// status equals SUCC; on failure preferences are left untouched.
				oldOsBean.analyseBean(responseBody);
				oldOsBean.doLocalData(context);
				uiHandler.sendMessage(uiHandler.obtainMessage(5, oldOsBean));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				oldOsBean.setStatus("-1");
				uiHandler.sendMessage(uiHandler.obtainMessage(5, oldOsBean));
			}
		};

		StringBuffer sbForFilePath = new StringBuffer();
		sbForFilePath.append(PublicUtils.getFilePath(context, "databasesm")).append(File.separator).append("fortunejoysc.txt");
		File shoucangContentFile = new File(sbForFilePath.toString());
		if(shoucangContentFile.exists()){
			final String shoucangContent = JoyUtils.getFileContent(shoucangContentFile);
			// getFileContent returns "" both for an empty file and when reading fails, so either
			// case deletes the file and reports success.
			if("".equals(shoucangContent)){
				shoucangContentFile.delete();
				HttpRetBean emptyBean = new ShouCangOldOsBean();
				emptyBean.setStatus(ShouCangOldOsBean.SUCC);
				uiHandler.sendMessage(uiHandler.obtainMessage(5, emptyBean));
			}
			else{
				StringBuffer sb = new StringBuffer();
				sb.append("http://");
				sb.append(HttpUtils.sDomainName);
				sb.append("/?main_page=stalk_fav_foroldos");
				
				RequestParams params = new RequestParams();
				params.put("user_id", String.valueOf(userId));
				params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(userId).append("@").append(authCode).toString()));
				params.put("content", shoucangContent);
				// Set before the request because onSuccess calls doLocalData, which reads content
				// to merge the ids.
				oldOsBean.setContent(shoucangContent);
				HttpUtils.postSync(sb.toString(), params, handlerInner);
			}
		}
		else{
			HttpRetBean emptyBean = new ShouCangOldOsBean();
			emptyBean.setStatus(ShouCangOldOsBean.SUCC);
			uiHandler.sendMessage(uiHandler.obtainMessage(5, emptyBean));
		}
	}
	
	/**
	 * Builds the same path as shouCangForOldOS; both must change together or the wrong file would
	 * be checked or removed.
	 */
	public static void deleShouCangFile(Context context){
		StringBuffer sbForFilePath = new StringBuffer();
		sbForFilePath.append(PublicUtils.getFilePath(context, "databasesm")).append(File.separator).append("fortunejoysc.txt");
		File shoucangContentFile = new File(sbForFilePath.toString());
		if(shoucangContentFile.exists()){
			shoucangContentFile.delete();
		}
	}
	
	/**
	 * Concatenates every line with no separator, so a file holding "1#2" then "3#4" becomes
	 * "1#23#4". If an exception occurs, whatever was read so far is returned, possibly "".
	 */
	public static String getFileContent(File file){
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String tempString = null;
			while ((tempString = reader.readLine()) != null){
				sb.append(tempString);
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
