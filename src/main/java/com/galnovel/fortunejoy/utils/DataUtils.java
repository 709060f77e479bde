/*
 * Client-side data layer for the fortune API. It fetches discussion posts and comments over HTTP,
 * turns the replies into beans, posts comments and nickname changes, and stores the user's ids on
 * the device. Each load method builds a GET URL, runs it through client(), and decodes the body
 * with httpResponseToString. A parse method then appends beans to the caller's list, and the
 * result is reported as an int status code. Each POST method sends GBK form fields with an action
 * name to POST_API_URL. Static fields link the calls: zhuCeNewNiChengToServer stores the server's
 * reply in FENSI_ID, sendConmentToServer sends it, and saveFenSiInfo writes it to preferences and
 * the user table.
 */
package com.galnovel.fortunejoy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.galnovel.fortunejoy.PrettyDateFormat;
import com.galnovel.fortunejoy.beans.CommentBean;
import com.galnovel.fortunejoy.beans.FenSiBean;
import com.galnovel.fortunejoy.beans.TaoLunBean;
import com.galnovel.publicutils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DataUtils {
	/**
	 * loadTaoLuns returns these codes. Codes of different groups reuse values: -4 is
	 * TAOLUN_GET_SERVER_NOT_OPEN, GET_PINGLUNS_SUCCSS and NICHENG_NET_ERRO. A caller must
	 * therefore compare a result only against the group of the method it called.
	 */
	public static int TAOLUN_GET_SUCCESS = -1;
	public static int TAOLUN_GET_SEVER_ERROR = -2;
	public static int TAOLUN_GET_NET_ERROR = -3;
	public static int TAOLUN_GET_SERVER_NOT_OPEN = -4;
	
	/**
	 * sendConmentToServer returns the POST_PINGLUN codes, and loadConments returns the
	 * GET_PINGLUNS codes.
	 */
	public static final int POST_PINGLUN_NET_ERRO = -1;
	public static final int POST_PINGLUN_SERVER_ERRO = 0;
	public static final int POST_PINGLUN_SUCCSS = 1;
	public static final int POST_PINGLUN_ERROR = -7;
	public static final int POST_PINGLUN_ERROR_DIS_DIALOG = -8;
	public static final int GET_PINGLUNS_SUCCSS = -4;
	public static final int GET_PINGLUNS_SERVER_ERRO = -5;
	public static final int GET_PINGLUNS_NET_ERRO = -6;
	
	/**
	 * postNewNameToServer and zhuCeNewNiChengToServer return these codes.
	 */
	public static final int NICHENG_YICUNZAI = -2;
	public static final int NICHENG_SERVER_ERRO = -3;
	public static final int NICHENG_NET_ERRO = -4;
	public static final int NICHENG_SUCCSS = -5;
	
	public static boolean isRefreshTaoLun = false;
	public static boolean isLoading = false;
	
	public static String WEIZHI_ID = "weizhiid";
	public static String WEIZHI_ISGOT = "weizhiisgot";
	/**
	 * Location string sent as the weizhi form field when registering a nickname and when posting a
	 * comment.
	 */
	public static String WEIZHI = "";
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static boolean IS_TO_TIPS_USER = false;
	
	public static final String IS_TO_TIPS_USER_KEY = "ittuk3004";
	
	public static boolean isUpdateConments = true;
	
	// 粉丝id
	public static String FENSI_ID = "0";
	/**
	 * Preference key for FENSI_ID, written by saveFenSiInfo and updateFenSiInfoForBenDi. FENSI_ID
	 * itself is overwritten with the reply of a successful registration and is sent with each
	 * comment.
	 */
	public static String FENSI_ID_KEY = "fik";
	
	// 昵称id
	public static String NICHENG_ID = "";
	/**
	 * Preference key for NICHENG_ID, written by saveFenSiInfo and by both update methods.
	 */
	public static String NICHENG_ID_KEY = "nik";
	/**
	 * Only the two load methods apply this 20 000 ms limit. The POST methods build their client
	 * with null params, so they do not set it.
	 */
	public final static int TIME_OUT = 20*1000; // 连接超时和请求超时时间
	
	public final static String GET_TAOLUNS = "http://service.example/fortuneapi/myapi/?action=gettaolun&starts=";
	/**
	 * loadConments appends the start index straight after starts=, then adds &ends= and
	 * &taolunbianhao=.
	 */
	public final static String GET_PINGLUNS = "http://service.example/fortuneapi/myapi/?action=getpinglun&starts=";
	public final static String GET_TAOLUNS_SUIJI = "http://service.example/fortuneapi/myapi/?action=gettaolunsuijinew";
	/**
	 * loadTaoLuns appends comma-separated favourite ids here. If none are added, the URL still
	 * equals this constant, and loadTaoLuns treats that as an empty page and sends no request.
	 */
	public final static String GET_SHOUCANGS = "http://service.example/fortuneapi/myapi/?action=getshoucang&shoucangids=";
	/**
	 * Every POST below goes to this endpoint and selects the operation with the action form field.
	 */
	public final static String POST_API_URL = "http://www.service.example/fortuneapi/mypostapi/";
	public static String PIC_PREX = "http://service.example/fortuneapi/pic/";




	/**
	 * Records are split on '@' and fields on '#'. The field order is id, title, content, post
	 * time, thumbnail, large picture, nickname, location, sex, fan time, server time, then
	 * optional flag, link and host. A record that fails to parse is skipped and the others are
	 * still added. For example, "5#T#C#2012-5-3 10:40:00#a.jpg#b.jpg#n#l#1#2012-1-1
	 * 00:00:00#2012-5-3 11:00:00" yields one bean with id 5.
	 */
	private static void parseTaoLunBeans(ArrayList<TaoLunBean> list, String taoluns){
		String tls[] = taoluns.split("@");
		for(String tl: tls){

			TaoLunBean bean = null;
			boolean idRead = false;
			try{
				bean = new TaoLunBean();
				bean.setFensiBean(new FenSiBean());
				String taolun[] = tl.split("#");
				// Field 12 is read when there are at least 13 fields, and field 13 becomes the
				// picture host when there are 14. Without a host, completeSuolueTuURL below falls
				// back to the default server.
				if(taolun.length >= 14){
					bean.setTaobaoURL(taolun[12]);
					bean.setDomainName(taolun[13]);
				}
				if(taolun.length >= 13){
					bean.setTaobaoURL(taolun[12]);
				}
				// idRead is set right after the id parses. This lets the NumberFormatException
				// handler tell a bad id (record dropped) from a bad sex field (record kept with id
				// 0, sex 0 and author id 1).
				bean.setId(Integer.parseInt(taolun[0]));
				idRead = true;
				bean.setShijian(taolun[3]);
				// Fields 3 and 10 are the post time and the server's current time. A record with
				// only 10 fields fails here with an index error, reaches the generic catch, and is
				// dropped.
				bean.setTimeNow(taolun[10]);
				bean.setPrettyShiJian(processTimeToRealTime(bean.getShijian(), bean.getTimeNow()));
				bean.setSuolueTuURL(DataUtils.completeSuolueTuURL(bean.getDomainName(), taolun[4]));
				bean.setDatuURL(DataUtils.completeSuolueTuURL(bean.getDomainName(), taolun[5]));
				bean.getFensiBean().setWeizhi(taolun[7]);
				bean.getFensiBean().setXingbie(Integer.parseInt(taolun[8]));
				bean.getFensiBean().setShijian(taolun[9]);
				bean.getFensiBean().setNicheng(taolun[6]);
				// Field 11 equal to "1" sets the Taobao flag and any other value clears it. A
				// record without field 11 leaves the flag as the bean had it.
				if(taolun.length >= 12){
					if("1".equals(taolun[11])){
						bean.setTaoBao(true);
					}else{
						bean.setTaoBao(false);
					}
				}

				// When Utils.YUYAN is 0, title and content pass through Utils.toLong before being
				// stored; otherwise they are stored as received.
				if(Utils.YUYAN == 0){
					bean.setTitle(Utils.toLong(taolun[1]));
					bean.setNeirong(Utils.toLong(taolun[2]));
				}else{
					bean.setTitle(taolun[1]);
					bean.setNeirong(taolun[2]);
				}

			}catch(NumberFormatException e){
				bean.getFensiBean().setXingbie(0);
				bean.setId(0);
				bean.getFensiBean().setZuozheId(1);
				if(!idRead){
					bean = null;
				}
			}catch(Exception e){
				bean = null;
			}
			if(bean != null){
				list.add(bean);
			}
		}
	}
	
	public static boolean checkSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Comments use the same separators, with fields nickname, content, location, post time and
	 * server time. A record with fewer than five fields throws an index error and is skipped. For
	 * example, "n#hi#l#2012-5-3 10:40:00#2012-5-3 11:00:00" adds one bean.
	 */
	private static void parseCommentBeans(ArrayList<CommentBean> list, String comments){
		String pinglus[] = comments.split("@");
		for(String pingluns: pinglus){

			CommentBean bean = null;
			try{
				bean = new CommentBean();
				String pinglun[] = pingluns.split("#");
				if(Utils.YUYAN == 0){
					bean.setContent(Utils.toLong(pinglun[1]));
				}else{
					bean.setContent(pinglun[1]);
				}

				bean.setFensiBean(new FenSiBean());
				bean.getFensiBean().setNicheng(pinglun[0]);
				bean.setShijian(pinglun[3]);
				bean.setTimeNow(pinglun[4]);
				bean.setPrettyTime(processTimeToRealTime(bean.getShijian(), bean.getTimeNow()));
				bean.getFensiBean().setWeizhi(pinglun[2]);
			}catch(Exception e){
				bean = null;
			}
			if(bean != null){
				list.add(bean);
			}
		}
	}

	public static String completeSuolueTuURL(String host, String picname){
		String url = "";
		if(host == null || "".equals(host)){
			StringBuffer sb = new StringBuffer("http://");
			sb.append("service.example")
			  .append("/fortuneapi/pic/")
			  .append(picname);
			url = sb.toString();
		}else{
			StringBuffer sb = new StringBuffer("http://");
			sb.append(host)
			   .append("/fortuneapi/pic/")
			   .append(picname);
			url = sb.toString();
		}

		return url;
	}
	
	/**
	 * Returns the external storage root only when checkSDCard reports it mounted, otherwise null,
	 * so callers must handle null.
	 */
	public static String getPicSaveDir(Context context){
		if(checkSDCard()){
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			return null;
		}
	}
	
	/**
	 * Formats in the device's default time zone, for example 更新于：05-03 10:40. A formatting failure
	 * yields "now".
	 */
	public static String getRefreshTime(long timeMillis){
		String time = "";
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("更新于：MM-dd HH:mm");
			Date date = new Date(timeMillis);
			time = formatter.format(date);
		}catch(Exception e){
			e.printStackTrace();
			time = "now";
		}
		return time;
	}

	/**
	 * The body is decoded as GB2312. readLine drops line breaks, so a multi-line body comes back
	 * joined into one line. A read error goes to the caller, not partial text.
	 */
	public static String httpResponseToString(HttpResponse res) throws IOException{
		String result = "";
		HttpEntity entity = res.getEntity();
		InputStream is;
		try {
			is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "GB2312"));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while((line = reader.readLine()) != null){
				sb.append(line);
			}
			// Lines are joined, so a body of "success\n" still equals "success" in the callers'
			// exact string checks. An IllegalStateException from getContent, or an unsupported
			// GB2312 charset, is only logged, and "" is returned.
			result = sb.toString();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/** A client of the old servers, through the app's backend setting (HttpUtils.sBackend) when set. */
	static DefaultHttpClient client(HttpParams params) {
		DefaultHttpClient client = new DefaultHttpClient(params);
		if (HttpUtils.sBackend != null) {
			// HttpHost.create parses the setting as a host, optionally with scheme and port, and
			// this client then routes every request through it as a proxy.
			ConnRouteParams.setDefaultProxy(client.getParams(), HttpHost.create(HttpUtils.sBackend));
		}
		return client;
	}

	/**
	 * Appends the comments for discussion taoLunId in the range start..end to list and returns a
	 * GET_PINGLUNS code. Existing entries stay in the list. A malformed record is skipped without
	 * changing the returned code.
	 */
	public static int loadConments(ArrayList<CommentBean> list, int start, int end, int taoLunId, String weizhi){
		int mode = GET_PINGLUNS_SUCCSS;
		try{
			StringBuffer sb = new StringBuffer(GET_PINGLUNS);
			sb.append(start)
			  .append("&ends=")
			  .append(end)
			  .append("&taolunbianhao=")
			  .append(taoLunId);
			HttpGet get = new HttpGet(sb.toString());
			HttpParams params = new BasicHttpParams();// 设置连接超时和请求超时
			HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
			HttpConnectionParams.setSoTimeout(params, TIME_OUT);
			DefaultHttpClient client = client(params);
			HttpResponse res = client.execute(get);
			// A non-200 status leaves the list unchanged and returns GET_PINGLUNS_SERVER_ERRO.
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = DataUtils.httpResponseToString(res);
				DataUtils.parseCommentBeans(list, result);
			} else {
				mode = GET_PINGLUNS_SERVER_ERRO;
			}
			client.getConnectionManager().shutdown();
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			// 服务器端错误
			mode = GET_PINGLUNS_SERVER_ERRO;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// 网络连接错误
			mode = GET_PINGLUNS_NET_ERRO;
		}catch(IOException e){
			e.printStackTrace();
			mode = GET_PINGLUNS_NET_ERRO;
		}
		return mode;
	}
	
	/**
	 * taolunType 1 requests a paged list from Utils.GETAPI_URLS[type], 2 requests the random list
	 * from Utils.SUIJIGETAPI_URLS[type] with no paging, and 3 requests favourites by id. Parsed
	 * posts are appended to list and a TAOLUN code is returned.
	 */
	public static int loadTaoLuns(ArrayList<TaoLunBean> list, int start, int end, int type, int taolunType){
		int mode = TAOLUN_GET_SUCCESS;
		try{
			StringBuffer sb = new StringBuffer();
			if(taolunType == 1){
				sb = new StringBuffer(Utils.GETAPI_URLS[type]);
				sb.append(start)
					.append("&ends=")
					.append(end);
			}else if(taolunType == 2){
				sb = new StringBuffer(Utils.SUIJIGETAPI_URLS[type]);
			}else if(taolunType == 3){
				sb = new StringBuffer(GET_SHOUCANGS);
				// start is 1-based and end is inclusive, and indices outside Utils.sAllShouCang
				// are ignored. A comma follows every id except the last one of the whole list. For
				// example, ids [7, 9, 12] with start 2 and end 3 give shoucangids=9,12.
				for(int i = start-1; i < end; i++){
					if(i < Utils.sAllShouCang.size() && i >= 0){
						if(i != Utils.sAllShouCang.size() - 1)
							sb.append(Utils.sAllShouCang.get(i)).append(",");
						else
							sb.append(Utils.sAllShouCang.get(i));
					}
				}
				Utils.vlog("sb->" + sb.toString() + ":" + start + ":" + Utils.sAllShouCang.size() + ":" + Utils.sAllShouCang);
			}
			
			if((GET_SHOUCANGS).equals(sb.toString())){
				mode = TAOLUN_GET_SUCCESS;
			}else{
				HttpGet get = new HttpGet(sb.toString());
				HttpParams params = new BasicHttpParams();// 设置连接超时和请求超时
				HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
				HttpConnectionParams.setSoTimeout(params, TIME_OUT);
				DefaultHttpClient client = client(params);
				HttpResponse res = client.execute(get);
				// Any 200 reply counts as success, even if no record parses. An empty body, for
				// example, splits into one record whose empty id fails to parse and is dropped.
				if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 对返回的结果进行处理
					String result = DataUtils.httpResponseToString(res);
					DataUtils.parseTaoLunBeans(list, result);
					mode = TAOLUN_GET_SUCCESS; // 数据获取成功
				}else{
					mode = TAOLUN_GET_SERVER_NOT_OPEN;//服务器没有开启
				}
				client.getConnectionManager().shutdown();
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
			// 服务器端错误
			mode = TAOLUN_GET_SEVER_ERROR;
		}catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// 网络连接错误
			mode = TAOLUN_GET_NET_ERROR;
		}catch(IOException e){
			e.printStackTrace();
			mode = TAOLUN_GET_NET_ERROR;
		}

		return mode;
	}
	
	/**
	 * Asks the server to rename oldName to newName and returns a NICHENG code. The connection
	 * manager is shut down in every case.
	 */
	public static int postNewNameToServer(String oldName, String newName){
		int mode = 0;
		DefaultHttpClient client = client(null);
		HttpPost post = new HttpPost(DataUtils.POST_API_URL);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("action", "rename"));
		nvps.add(new BasicNameValuePair("oldName", oldName));
		nvps.add(new BasicNameValuePair("newName", newName)); 
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse res =  client.execute(post);
			if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = DataUtils.httpResponseToString(res);
				// On the reply "no", newName is registered with the current WEIZHI and that call's
				// code is returned. A body other than "no", "true" or "have" leaves the result 0,
				// which is none of the NICHENG codes.
				if("no".equals(result)){
					mode = zhuCeNewNiChengToServer(newName, DataUtils.WEIZHI);//注册地址信息和昵称到服务器端
				}else if("true".equals(result)){
					mode = NICHENG_SUCCSS;
				}else if("have".equals(result)){
					mode = NICHENG_YICUNZAI;
				}
			}else{
				// 服务器错误
				mode = NICHENG_SERVER_ERRO;
			}
		} catch (UnsupportedEncodingException e) {
			// 编码问题
			e.printStackTrace();
			mode = NICHENG_NET_ERRO;
		} catch (ClientProtocolException e) {
			// 网络问题
			e.printStackTrace();
			mode = NICHENG_NET_ERRO;
		} catch(IOException e){
			// 网络问题
			e.printStackTrace();
			// A plain IOException, including a failed body read, is reported here as a server
			// error.
			mode = NICHENG_SERVER_ERRO;
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return mode;
	}
	
	// 跟现在的时间比较超过一天则取日期，小于一天则取现在的实际时间
	public static String processTimeToRealTime(long time, long timeNow){
		String realTime = "";
		try{
			if (timeNow - time > 24 * 60 * 60 * 1000) {
				realTime = transToTime(time);
			} else {
				
				// An event time equal to or after timeNow is replaced by the device's current time
				// before formatting.
				if(timeNow - time <= 0) {
					time = System.currentTimeMillis();
				}
				realTime = timeFormat(time);
			}
		}catch(Exception e){
			e.printStackTrace();
			realTime = "2012年";
		}
		return realTime;
	}

	/**
	 * @param time
	 *            2012-5-3 10:40:00
	 * @param timeNow
	 *            same format as time
	 */
	public static String processTimeToRealTime(String time, String timeNow) {
		// shijianToMillis returns the current time for an unparseable string, so bad input shows
		// up as a time around now instead of raising an error.
		long eventTime = shijianToMillis(time);
		long timeM = shijianToMillis(timeNow);
		String realTime = "";
		try{
			if (timeM - eventTime > 24 * 60 * 60 * 1000) {
				realTime = transToTime(eventTime);
			} else {
				
				if(timeM - eventTime <= 0){
					eventTime = System.currentTimeMillis();
				}
				realTime = timeFormat(eventTime);
			}
		}catch(Exception e){
			e.printStackTrace();
			realTime = "2012年";
		}
		
		return realTime;
	}
	
	/**
	 * Applies the same one-day rule, but timeNow is already in milliseconds while the event time
	 * is parsed from text.
	 */
	public static String processTimeToRealTimeForDrag(String time, long timeNow){
		long eventTime = shijianToMillis(time);
		
		String realTime = "";
		try{
			if (timeNow - eventTime > 24 * 60 * 60 * 1000) {
				realTime = transToTime(eventTime);
			} else {
				if(timeNow - eventTime <= 0) {
					eventTime = System.currentTimeMillis();
				}
				realTime = timeFormat(eventTime);
			}
		}catch(Exception e){
			e.printStackTrace();
			realTime = "2012年";
		}
		return realTime;
	}
	


	/**
	 * Returns null for a malformed URL, for any I/O error, or when BitmapFactory cannot decode the
	 * stream.
	 */
	public static Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. For example, "2012-5-3
	 * 10:40:00" parses because single-digit month and day are accepted.
	 */
	public static long shijianToMillis(String time) {
		long timeM = 0;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date eventDate = format.parse(time);
			timeM = eventDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			timeM = System.currentTimeMillis();
		}
		return timeM;
	}

	/**
	 * Renders month, day, hour and minute with Chinese unit characters, for example 05月03日10时40分,
	 * and gives "2012年" if formatting throws.
	 */
	public static String transToTime(long time2) {
		String formatter = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日HH时mm分");
			Date date = new Date(time2);
			formatter = format.format(date);
		}catch(Exception e){
			e.printStackTrace();
			formatter = "2012年";
		}
		return formatter;
	}

	/**
	 * Delegates to PrettyDateFormat with "@" and the pattern shown, and returns its output
	 * unchanged.
	 */
	public static String timeFormat(long time) {
		Date date = new Date(time);
		PrettyDateFormat sdf = new PrettyDateFormat("@", "yyyy-MM-dd HH:mm:dd");
		return sdf.format(date);
	}

	/**
	 * Registers a nickname with a location. IOException is not remapped, so it keeps the initial
	 * NICHENG_SERVER_ERRO.
	 */
	public static int zhuCeNewNiChengToServer(String nicheng, String weizhi){
		int mode = NICHENG_SERVER_ERRO;
		DefaultHttpClient client = client(null);
		HttpPost post = new HttpPost(DataUtils.POST_API_URL);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("action", "zhuce"));
		nvps.add(new BasicNameValuePair("nicheng", nicheng));
		nvps.add(new BasicNameValuePair("weizhi", weizhi)); 
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse res =  client.execute(post);
			if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = DataUtils.httpResponseToString(res);
				
				if("have".equals(result)){
					mode = NICHENG_YICUNZAI;
				}else if("".equals(result)){
					mode = NICHENG_NET_ERRO;
				}else{
					// Any body other than "have" or "" is taken as the new fan id and replaces the
					// shared FENSI_ID. saveFenSiInfo must be called afterwards to persist it.
					FENSI_ID = result;
					mode = NICHENG_SUCCSS;
				}
			}else{
				// 服务器错误
				mode = NICHENG_SERVER_ERRO;
			}
		} catch (UnsupportedEncodingException e) {
			// 编码问题
			e.printStackTrace();
			mode = NICHENG_NET_ERRO;
		} catch (ClientProtocolException e) {
			// 网络问题
			e.printStackTrace();
			mode = NICHENG_NET_ERRO;
		} catch(IOException e){
			// 网络问题
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return mode;
	}
	
	/**
	 * Starts from POST_PINGLUN_SUCCSS, so a 200 reply that is neither "success" nor "error" also
	 * counts as success.
	 */
	public static int sendConmentToServer(CommentBean cb){
		int mode = POST_PINGLUN_SUCCSS;
		DefaultHttpClient client = client(null);
		HttpPost post = new HttpPost(DataUtils.POST_API_URL);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("action", "pinglun"));
		// cb and its TaoLunBean are read before the try, so a null in either escapes as an
		// exception. FENSI_ID and WEIZHI must already hold the user's values.
		nvps.add(new BasicNameValuePair("taolunbianhao", String.valueOf(cb.getTaoLunBean().getId())));
		nvps.add(new BasicNameValuePair("fensiid", FENSI_ID));
		nvps.add(new BasicNameValuePair("weizhi", WEIZHI));
		nvps.add(new BasicNameValuePair("neirong", cb.getContent()));
		
		try {
			post.setEntity(new UrlEncodedFormEntity(nvps, "GBK"));
			HttpResponse res =  client.execute(post);
			if(res.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String result = DataUtils.httpResponseToString(res);
				if(!"success".equals(result)){
					if("error".equals(result)){
						mode = DataUtils.POST_PINGLUN_ERROR;
					}
				}
			}else{
				// 服务器错误
				mode = POST_PINGLUN_SERVER_ERRO;
			}
		} catch (UnsupportedEncodingException e) {
			// 编码问题
			e.printStackTrace();
			mode = POST_PINGLUN_NET_ERRO;
		} catch (ClientProtocolException e) {
			// 网络问题
			e.printStackTrace();
			mode = POST_PINGLUN_NET_ERRO;
		} catch(IOException e){
			// 网络问题
			e.printStackTrace();
			mode = POST_PINGLUN_SERVER_ERRO;
		} finally {
			client.getConnectionManager().shutdown();
		}
		
		return mode;
	}
	
	public static void saveFenSiInfo(Context context){
		try{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// Each commit writes separately, so a failure on the second leaves only NICHENG_ID
			// saved.
			sp.edit().putString(NICHENG_ID_KEY, NICHENG_ID).commit();
			sp.edit().putString(FENSI_ID_KEY, FENSI_ID).commit();
			
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			db.execSQL("CREATE TABLE if not exists user (id INTEGER PRIMARY KEY AUTOINCREMENT, nichengid TEXT, fensiid TEXT)");
			try{
				// Row 1 is inserted with a fixed id, and the update methods below depend on it.
				// Once row 1 exists, a second call fails on the key; the database is still closed
				// and the error is only logged, so only the preferences change.
				db.execSQL("insert into user(id, nichengid, fensiid) values(1, ?, ?)", new Object[]{NICHENG_ID, FENSI_ID});
			}finally{
				db.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes both ids in preferences and in row 1 of the user table. If saveFenSiInfo has not
	 * created the table yet, the SQL fails and is only logged, leaving just the preferences
	 * updated.
	 */
	public static void updateFenSiInfoForBenDi(Context context, String nichengId, String fensiId){
		try{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			sp.edit().putString(NICHENG_ID_KEY, nichengId).commit();
			sp.edit().putString(FENSI_ID_KEY, fensiId).commit();
			
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			db.execSQL("update user set nichengid = ?, fensiid = ? where id = 1", new Object[]{nichengId, fensiId});
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes only the nickname id, in preferences and in row 1; the stored fan id is left as it
	 * was.
	 */
	public static void updateNiChengIdForBenDi(Context context, String nichegnId){
		try{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			sp.edit().putString(NICHENG_ID_KEY, nichegnId).commit();
	
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(Utils.DATABASEFILENAME1, null);
			db.execSQL("update user set nichengid = ? where id = 1", new Object[]{nichegnId});
			db.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
