/*
 * Builds and posts the news-related HTTP requests: comments, replies, reports, likes, favorites,
 * news lists and category lists. Each response or failure is wrapped in a bean and sent to a
 * caller-supplied Handler under a fixed message code. News lists and categories are first answered
 * from a cached file under the "databasesm" directory, then refreshed from the server, and
 * successful responses overwrite that cache. Favorite syncing runs in this order: doShouCangs
 * checks a preference flag, a background thread gathers ids from local "sc*.txt" files, and
 * submitShouCangIds posts them, setting the flag only on success.
 */
package com.galnovel.fortunenewxinwen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.HuiFuBean;
import com.galnovel.publicutils.PublicUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 类似于HttpUtils，处理与XinWen相关的基本公共事物
 */
public class XinWenUtils {
	public static final String ZAN_KEY = "xw_zan_key";
	public static final String JUBAO_KEY = "xw_jubao_key";
	/**
	 * Preference flag set to true by submitShouCangIds after a successful upload; while it is
	 * false, doShouCangs starts another sync.
	 */
	public static final String DOSHOUCANG_KEY = "xw_doshoucang_key";
	public static final String SHOUCANG_KEY = "xw_shoucang_key";

	public static final int ZAN_TAG = 7;

	public static final int USERINFO_TAG = 8;
	/**
	 * 加载更多一条
	 */
	public static final int LOADONE = -3;

	public static final int ALL = -1;
	/**
	 * loadXinWen compares newType against this value to decide whether to add user_id and
	 * auth_code to the list request.
	 */
	public static final int SHOUCANG = -2;
	public static final int XINWEN_PINGLUN = -1;
	public static final int sHelperMaxSize = 500;
	/**
	 * Selects local favorite files by name only, so "sc12.txt" is accepted while "sc12.xml" and
	 * "x_sc.txt" are not.
	 */
	public static class ShouCangFileFilter implements FilenameFilter {

		public static final String tag = "sc";

		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(tag) && filename.endsWith(".txt");
		}

	}

	/**
	 * Uses HttpUtils.postSync through uploadShouCangs, so it blocks until the upload finishes;
	 * doShouCangs calls it on a new thread for that reason.
	 */
	public static void syncShouCangs(Context context) {
		uploadShouCangs(context);
		
	}
	/**
	 * Merges ids from every matching file into one '#'-joined string and submits it with the
	 * current user's credentials.
	 */
	public static void uploadShouCangs(Context context) {
		// Shared across all files so that an id found in an earlier file is not added again from a
		// later one.
		ArrayList<String> yiCangs = new ArrayList<String>();
		//文件搜索地址
		final String dataBase = PublicUtils.getFilePath(context, "databasesm");
		//收藏文件详细地址
		File[] files = new File(dataBase).listFiles(new ShouCangFileFilter());
		// File.listFiles returns null when the directory is missing or cannot be read; the loop is
		// then skipped and an empty id string is still submitted.
		if(files!=null){
			for (File file : files) {
				String content = getFileContent(file);
				// An empty result covers both an empty file and a read that failed at the start in
				// getFileContent, so such files are removed.
				if("".equals(content)){
					file.delete();
					continue;
				}
				// A file whose ids are all empty or already collected is deleted, while a file
				// contributing at least one new id is kept. For example, after "1#2" is read, a
				// second file holding "2#1" yields nothing and is deleted.
				ArrayList<String> newcontent = parseNewIds(yiCangs,content);
				if(newcontent!=null && newcontent.size()>0){
					yiCangs.addAll(newcontent);
				}else{
					file.delete();
				}

			}
		}
		
		// Joins ids with '#' and puts no separator after the last one, so ["3","5","9"] becomes
		// "3#5#9" and an empty list gives "".
		StringBuffer xids = new StringBuffer();
		for(int i=0;i<yiCangs.size();i++){
			String id = yiCangs.get(i);
			if(i==yiCangs.size()-1){
				xids.append(id);
			}else{
				xids.append(id);
				xids.append("#");
			}
		}
		System.out.println("@@@doShouCangsAction-->>"+xids.toString());
		// Reads the user from UserInfoUtils.sUserInfo, which doShouCangs only reaches after
		// isLogined() returns true.
		submitShouCangIds(context,
				UserInfoUtils.sUserInfo.getUserId(),UserInfoUtils.sUserInfo.getAuthCode(),
				xids.toString());
	}
	/**
	 * 同步服务器
	 * 查看收藏夹是否同步，如果没有，同步服务器
	 * 
	 * @param context
	 */
	public static void doShouCangs(final Context context) {
		if(UserInfoUtils.isLogined()){
			
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The default of false means a fresh install, or one where the last upload failed,
			// runs the sync.
			if (!sp.getBoolean(DOSHOUCANG_KEY, false)) {
				System.out.println("@@@doShouCangs-->>nottt do");
				// A plain thread is used because the upload inside is synchronous and would
				// otherwise block the caller.
				new Thread(new Runnable() {

					@Override
					public void run() {
						syncShouCangs(context);
					}
				}).start();
			}else{
				System.out.println("@@@doShouCangs-->>already do");
			}
		}
	}
	/**
	 * Joins all lines with their line breaks removed. If any exception occurs, it returns whatever
	 * was read before it, which may be "".
	 */
	public static String getFileContent(File file){
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PublicUtils.closeQuietly(reader);
		}
		return sb.toString();
	}
	/**
	 * 
	 * 评论列表
	 * 
	 * @param xinwenid
	 * @param page
	 * @param handler
	 * @param loadType 刷新类型，为-1时请求的loadtype为-1，否则为0
	 */
	public static void getPingLuns(int xinwenid, int page, final Handler handler,final
			 int loadType) {
		// On failure the bean only carries status "-1" and the refresh type, so the handler can
		// tell which kind of list load failed; both outcomes use message code 1.
		AsyncHttpResponseHandler pingLunListener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				HttpRetBean httpRetBean = new XWPingLunBean();
				httpRetBean.setStatus("-1");
				httpRetBean.setRefreshType(loadType);
				handler.sendMessage(handler.obtainMessage(1,
						httpRetBean));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XWPingLunBean plBean = new XWPingLunBean();
				plBean.analyseBean(responseBody);
				plBean.setRefreshType(loadType);
				handler.sendMessage(handler.obtainMessage(
						1, plBean));
			}

		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_content");
		RequestParams params = new RequestParams();
		// 新闻ID
		params.put("xinwen_id", String.valueOf(xinwenid));
		// 页号
		params.put("page", String.valueOf(page));
		// 类型
		if(loadType==-1){
			params.put("loadtype", String.valueOf(-1));
		}else{
			params.put("loadtype", String.valueOf(0));
		}
		HttpUtils.post(urlString.toString(), params, pingLunListener);
	}
	/**
	 * 完成获取新闻列表
	 * 
	 * @param handler
	 * @param data
	 * @param success
	 * @param refreshType
	 * @param onlyUD
	 * @param page
	 */
	public static void getXinWenOver(final Handler handler, byte[] data, boolean success,
			int refreshType, boolean onlyUD, int page) {
		// onlyUD is true when the data comes from the local cache in loadXinWen and false when it
		// comes from the network; both paths use message code 2.
		XinWenList xinWenList = new XinWenList(onlyUD,page);
		xinWenList.setRefreshType(refreshType);;
		if (success) {
			xinWenList.analyseBean(data);
		} else {
			// On failure the data bytes are ignored and only the error status is delivered.
			xinWenList.setStatus("-1");
		}
		handler.sendMessage(handler.obtainMessage(2,
				xinWenList));
	}
	public static void huifu(int userId, String authCode, final int xinwenId,final int commentId,
			final String content, final Handler handler) {
		// Both outcomes carry the reply text and comment id, so the handler can match the result
		// to the reply it sent even when the request fails; message code 4.
		AsyncHttpResponseHandler listener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				HttpRetBean httpRetBean = new HuiFuBean(content,commentId);
				httpRetBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(
						4, httpRetBean));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				HuiFuBean jubaoBean = new HuiFuBean(content,commentId);
				jubaoBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(
						4, jubaoBean));

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_reply");
		RequestParams params = new RequestParams();
		// 用户名
		params.put("user_id", String.valueOf(userId));
		// 验证码
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(
				userId).append("@").append(authCode).toString()));
		// 新闻ID
		params.put("xinwen_id", String.valueOf(xinwenId));
		// 新闻回复ID
		params.put("c_id", String.valueOf(commentId));
		// 回复内容
		params.put("content", content);
		HttpUtils.post(urlString.toString(), params, listener);
	}
	public static void juBao(int userId, String authCode,final int pingLunId,final Handler handler) {
		// Uses message code 2, the same code getXinWenOver uses, so a handler receiving both has
		// to tell them apart by the bean type.
		AsyncHttpResponseHandler listener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				HttpRetBean httpRetBean = new XWJuBaoBean(pingLunId);
				httpRetBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(
						2, httpRetBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XWJuBaoBean jubaoBean = new XWJuBaoBean(pingLunId);
				jubaoBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(
						2, jubaoBean));

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_report");
		RequestParams params = new RequestParams();
		// 用户名
		params.put("user_id", String.valueOf(userId));
		// 验证码
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(
				userId).append("@").append(authCode).toString()));
		// 新闻回复ID
		params.put("c_id", String.valueOf(pingLunId));
		HttpUtils.post(urlString.toString(), params, listener);
	}
	/**
	 * 加载新闻类别
	 * @param context 
	 * @param handler
	 */
	public static void loadLeiBies(final Context context,final Handler handler) {
		// The cache path is "<databasesm dir>/<package name>-xinwen_leibies.xml", which is shared
		// by the local read and the later network write.
		StringBuffer fileName = new StringBuffer();
		fileName.append("xinwen_leibies.xml");
		//文件
		StringBuffer filePath = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
		filePath.append(File.separator);
		filePath.append(context.getPackageName());
		filePath.append("-");
		filePath.append(fileName.toString());
		//判断本地是否存在本端文件，存在这投递消息
		File dataFile = new File(filePath.toString());
		// A result is sent immediately from the cached file, or from the bundled asset
		// "xinwen/xinwen_leibies.xml" when no cache exists. The handler therefore gets code 3 once
		// locally and again when the server replies.
		if (dataFile.exists()) {
			String content = PublicUtils.readFile(filePath.toString());
			loadLeiBiesOver(context, handler, content.getBytes(), true);
		}else{
			//投递默认消息
			String content = PublicUtils.readAssetsFile(context, new StringBuffer("xinwen/").append(fileName.toString()).toString());
			loadLeiBiesOver(context, handler, content.getBytes(), true);
		}
		
		//异步请求服务器
		AsyncHttpResponseHandler versionListener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failure arrives after the local categories were already delivered, so the
				// handler sees a good message followed by a "-1" status message.
				loadLeiBiesOver(context, handler, responseBody, false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The raw response is written to the cache before parsing, so the next call's
				// local read returns exactly this body.
				PublicUtils.writeFile(filePath.toString(), new String(responseBody), false);
				loadLeiBiesOver(context,handler, responseBody, true);

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_leibies");
		RequestParams params = new RequestParams();
		HttpUtils.post(urlString.toString(), params, versionListener);
	}
	/**
	 * Parses on success or marks the status "-1" otherwise, then posts under message code 3.
	 */
	public static void loadLeiBiesOver(Context context, final Handler handler, byte[] data,
			boolean success) {
		XinWenLeiBie xinWenLeiBie = new XinWenLeiBie();
		if (success) {
			xinWenLeiBie.analyseBean(data);
		} else {
			xinWenLeiBie.setStatus("-1");
		}
		handler.sendMessage(handler.obtainMessage(3, xinWenLeiBie));
	}
	/**
	 * 加载新闻
	 * @param userId
	 * @param authCode
	 * @param context
	 * @param newType
	 * @param page
	 * @param refreshType
	 * @param handler
	 */
	public static void loadXinWen(int userId, String authCode,
			final Context context, final int newType,final int page,
			final int refreshType, final Handler handler) {
		// Delegates with loadinxinwen fixed at 0, so the cache file name ends in "_0.xml" and
		// xinwen_id is sent as 0.
		loadXinWen(userId, authCode, context,0, newType, page, refreshType, handler);
	}
	public static void openOneXinWen(Context context,int xinwenid){
		Intent xinWenIntent = new Intent();
		xinWenIntent.setClass(context, XinWenActivity.class);
		// The target screen reads the news id from the "onexinwenid" extra.
		xinWenIntent.putExtra("onexinwenid", xinwenid);
		context.startActivity(xinWenIntent);
	}
	public static void openXinWen(Context context){
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 收藏
	 * @param userId
	 * @param authCode
	 * @param xinwenId
	 * @param need
	 * @param handler
	 */
	public static void shouCang(int userId, String authCode,final int xinwenId,
			final boolean need,final Handler handler) {
		// Both outcomes keep the news id and the add/remove choice in the bean, so the handler
		// knows which toggle finished; message code 5.
		AsyncHttpResponseHandler listener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				HttpRetBean httpRetBean = new XWShouCangBean(xinwenId,need);
				httpRetBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(
						5, httpRetBean));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XWShouCangBean scBean = new XWShouCangBean(xinwenId,need);
				scBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(
						5, scBean));

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		// need chooses the endpoint: true posts to xinwen_fav to add a favorite, and false posts
		// to xinwen_favdel to remove it.
		if(need){
			urlString.append("/?main_page=xinwen_fav");
		}else{
			urlString.append("/?main_page=xinwen_favdel");
		}
		RequestParams params = new RequestParams();
		// 用户名
		params.put("user_id", String.valueOf(userId));
		// 验证码
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer().append(
				userId).append("@").append(authCode).toString()));
		// 新闻ID
		params.put("xinwen_id", String.valueOf(xinwenId));
		HttpUtils.post(urlString.toString(), params, listener);
	}
	/**
	 * 点赞
	 * @param userId
	 * @param authCode
	 * @param pingLunId
	 * @param handler
	 */
	public static void zan(int userId, String authCode,final int pingLunId,final Handler handler) {
		// Uses message code 3, which loadLeiBiesOver also uses, so one handler receiving both must
		// distinguish them by bean type.
		AsyncHttpResponseHandler zanListener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				HttpRetBean httpRetBean = new XWZanBean(pingLunId);
				httpRetBean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(
						3, httpRetBean));

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				XWZanBean zanBean = new XWZanBean(pingLunId);
				zanBean.analyseBean(responseBody);
				handler.sendMessage(handler.obtainMessage(
						3, zanBean));

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_like");
		RequestParams params = new RequestParams();
		// 用户名
		params.put("user_id", String.valueOf(userId));
		// 验证码
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer()
				.append(userId).append("@").append(authCode).toString()));
		// 新闻回复ID
		params.put("c_id", String.valueOf(pingLunId));
		HttpUtils.post(urlString.toString(), params, zanListener);
	}
	/**
	 * Loads one page of a news list, first from the cache and then from the server. Each result
	 * goes through getXinWenOver, so the handler may receive code 2 twice.
	 */
	public static void loadXinWen(int userId, String authCode,
			final Context context, final int loadinxinwen, final int newType,final int page,
			final int refreshType, final Handler handler) {
		
		
		StringBuffer fileName = new StringBuffer();
		// The cache name encodes type, page and news id. For example, newType 2, page 1 and
		// loadinxinwen 0 give "xinwen_2_1_0.xml", so each combination is cached separately.
		fileName.append("xinwen_").append(newType).append("_").append(page).append("_").append(loadinxinwen).append(".xml");
		//文件
		StringBuffer filePath = new StringBuffer(PublicUtils.getFilePath(context, "databasesm"));
		filePath.append(File.separator);
		filePath.append(context.getPackageName());
		filePath.append("-");
		filePath.append(fileName.toString());
		//判断本地是否存在本端文件，存在这投递消息
		File dataFile = new File(filePath.toString());
		// Unlike loadLeiBies there is no bundled fallback here; without a cached file, only the
		// network result reaches the handler.
		if (dataFile.exists()) {
			String content = PublicUtils.readFile(filePath.toString());
			getXinWenOver(handler, content.getBytes(), true, refreshType, true,page);
		}
		//联网
		//异步请求服务器
		AsyncHttpResponseHandler versionListener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The failure path sends onlyUD false with a "-1" status, so the handler can tell
				// it apart from the cached delivery.
				getXinWenOver(handler, responseBody, false, refreshType, false,page);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only successful responses replace the cache; a failure leaves the previous file
				// in place for the next call.
				PublicUtils.writeFile(filePath.toString(), new String(responseBody), false);
				getXinWenOver(handler, responseBody, true, refreshType, false,page);

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_list");
		RequestParams params = new RequestParams();
		// Credentials are added only for the favorites list (SHOUCANG, -2); other types are
		// requested anonymously.
		if(newType == SHOUCANG){
			// 用户名
			params.put("user_id", String.valueOf(userId));
			// 验证码
			params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer()
					.append(userId).append("@").append(authCode).toString()));
		}
		params.put("version", "2");
		// 类型
		params.put("type", newType);
		// 页号
		params.put("page", page);
		// 新闻ID
		params.put("xinwen_id", loadinxinwen);
		HttpUtils.post(urlString.toString(), params, versionListener);
	}

	/**
	 * Posts synchronously, so the calling thread waits for the response. This is why the sync path
	 * runs off the caller's thread.
	 */
	public static void submitShouCangIds(final Context context,int userId, String authCode, final String content) {
		AsyncHttpResponseHandler listener = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Failure leaves DOSHOUCANG_KEY unset, so the next doShouCangs call retries the
				// whole upload.
				System.out.println("@@@doShouCangsAction-->>onFailure");

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("@@@doShouCangsAction-->>onSuccess>>");
				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				// commit writes the flag synchronously, so it is stored before this callback
				// returns.
				sp.edit().putBoolean(DOSHOUCANG_KEY,true).commit();

			}
		};
		StringBuffer urlString = new StringBuffer("http://");
		urlString.append(HttpUtils.sDomainName);
		urlString.append("/?main_page=xinwen_fav_helper");
		RequestParams params = new RequestParams();
		// 用户名
		params.put("user_id", String.valueOf(userId));
		// 验证码
		params.put("auth_code", PublicUtils.stringToMD5(new StringBuffer()
				.append(userId).append("@").append(authCode).toString()));
		params.put("xinwen_ids", content);
		HttpUtils.postSync(urlString.toString(), params, listener);
	}

	/**
	 * Returns the ids in content, split on '#', that are non-empty and not already in alreadysync.
	 * For example, with alreadysync [1,2] and content "2#3##4", it returns [3,4]. Repeats within
	 * one content string are not removed, so "4#4" gives [4,4].
	 */
	public static ArrayList<String> parseNewIds(ArrayList<String> alreadysync,
			String content) {
		ArrayList<String> result = new ArrayList<String>();
		// String.split drops trailing empty strings, and the empty check below skips any empty
		// strings left between separators.
		String[] cons = content.split("#");
		if(cons!=null){
			for (int i = 0; i < cons.length; i++) {
				String xid = cons[i];
				if(!"".equals(xid)&&!alreadysync.contains(xid)){
					result.add(xid);
				}
			}
		}
		return result;
	}

}
