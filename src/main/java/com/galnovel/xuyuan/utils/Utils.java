/*
 * Static helpers for the app's network, storage and time tasks. Requests go out as HTTP GETs to
 * GET_URL and as POSTs to POST_API_URL. Replies come back as '@'-separated records with
 * '#'-separated fields, which are parsed into YuanWangBean or CommentBean lists, and each outcome
 * becomes an int status code from the constants below. Mutable static fields hold process-wide
 * state that callers share: FENSI_ID, NICHENG_ID, WEIZHI, screenWidth, SEARCH_KEYWORD,
 * CURRENT_MAX_ID and sAllShouCang, which mirrors a local SQLite table. DATABASEFILENAME1 must be
 * set before any database method runs, and getAllShouCangIds must fill sAllShouCang before
 * loadShouCangYuanWangs can return rows.
 */
package com.galnovel.xuyuan.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xuyuan.R;
import com.galnovel.xuyuan.YuanWangDetailActivity;
import com.galnovel.xuyuan.beans.CommentBean;
import com.galnovel.xuyuan.beans.FenSiBean;
import com.galnovel.xuyuan.beans.YuanWangBean;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Every member is static, so a value set by one caller (FENSI_ID, WEIZHI, the share dialog views)
 * is seen by every other caller in the process.
 */
public class Utils {
	/**
	 * Read by actionToShare, which sizes the share dialog from screenWidth; both fields stay 0
	 * until something assigns them.
	 */
	public static int screenWidth;
	public static int screenHeight;

	// 0-夜间模式，1-日间模式

	public static final boolean isTest = false;

	/**
	 * Base for every GET request in this class; each caller appends a query string beginning with
	 * "?action=".
	 */
	public static final String GET_URL = "http://fortune-api.example/fortuneapi/myapi/";
	/*
	 * 参数action=getyuanwang, starts, ends
	 */
	public static final String GET_YUANWANG = GET_URL + "?action=getyuanwang&starts=";

	/**
	 * Status codes returned by the YuanWang load and search methods; each method returns only a
	 * subset, documented at the method.
	 */
	public final static int YUANWANG_GET_SUCCESS = 0;
	public final static int YUANWANG_GET_SERVER_NOT_OPEN = 1;
	public final static int YUANWANG_GET_NET_ERROR = 2;
	public final static int YUANWANG_GET_SERVER_ERROR = 3;
	public final static int YUANWANG_GET_NOYUANWANG = 4;
	public final static int YUANWANG_SEARCH_NOYUANWANG = 5;
	public final static int YUANWANG_HAVE_NO = 6;
	public final static int GETMY_YUANWANG_SUCCESS = 7;
	public final static int SEARCH_YUANWANG_SUCCESS = 8;
	public final static int SEARCH_YUANWANG_BYKEYWORD_SUCCESS = 9;
	public final static int SEARCH_YUANWANG_BYKEYWORD_NO = 10;
	public final static int SEARCH_ID_ERROR = 11;

	public final static int YUANWANG_SHOUCANG_SUCCESS = 12;

	public final static int YUANWANG_SHOUCANG_NO = 13;

	public static String sKeyWord = "";

	public static int sSearchId = -1;

	public final static int YUANWANG_SEARCHWORD_SUCCESS = 14;
	public final static int YUANWANG_SEARCHWORD_NO = 15;
	public final static int YUANWANG_SEARCHWORD_NO_MORE = 16;

	/*
	 * 网格模式
	 */
	public static final int WANGGE_MOSHI = 1;
	/*
	 * 列表模式
	 */
	public static final int LIEBIAO_MOSHI = 2;

	/**
	 * Values meant for YUANWANG_TYPE below; note SEARCH_YUANWANG_BYID shares the value 2 with
	 * LIEBIAO_MOSHI, so the two groups must not be mixed.
	 */
	public final static int ALL_YUANWANG = 1;

	public final static int SEARCH_YUANWANG_BYID = 2;
	public final static int SEARCH_YUANWANG_BYKEYWORD = 3;

	public static int QIANG_INDEX = 1;

	public static int YUANWANG_TYPE = ALL_YUANWANG;

	/**
	 * Codes in different groups overlap (GET_PINGLUNS_SERVER_ERRO and NICHENG_SUCCSS are both -5),
	 * so compare a result only against the group its method returns.
	 */
	public final static int GET_PINGLUNS_SUCCSS = -4;
	public final static int GET_PINGLUNS_SERVER_ERRO = -5;
	public final static int GET_PINGLUNS_NET_ERRO = -6;

	public final static int NICHENG_SUCCSS = -5;
	public final static int NICHENG_YICUNZAI = -2;
	public final static int NICHENG_SERVER_ERRO = -3;
	public final static int NICHENG_NET_ERRO = -4;

	public final static String SCOPE = "get_simple_userinfo,add_share,add_topic";

	/**
	 * Every POST in this class targets this one URL; the form field named action selects the
	 * operation, such as liuyan, xuyuan, zhuce, rename or searchyuanwangbyword.
	 */
	public static final String POST_API_URL = "http://www.fortune-api.example/fortuneapi/mypostapi/";

	/**
	 * COLORS, TOP_ITEMBGS and BODY_ITEMBGS each hold five entries in the same order, so one index
	 * from 0 to 4 selects a matching set.
	 */
	public static final int[] COLORS = { R.color.color_item01,
			R.color.color_item02, R.color.color_item03, R.color.color_item04,
			R.color.color_item05, };

	public static final int[] TOP_ITEMBGS = { R.drawable.yuanwang_item01_top,
			R.drawable.yuanwang_item02_top, R.drawable.yuanwang_item03_top,
			R.drawable.yuanwang_item04_top, R.drawable.yuanwang_item05_top };

	public static final int[] BODY_ITEMBGS = { R.drawable.yuanwang_item01,
			R.drawable.yuanwang_item02, R.drawable.yuanwang_item03,
			R.drawable.yuanwang_item04, R.drawable.yuanwang_item05 };

	/**
	 * Milliseconds, applied as both connection and socket timeout, but only to the GET clients;
	 * the POST methods build their client with null params and set no timeout here.
	 */
	public static final int TIME_OUT = 20000;

	/**
	 * WEIZHI starts empty and is replaced by getWeiZhi with the geocoded locality; the comment,
	 * wish and registration posts send its current value.
	 */
	public static String WEIZHI_ID = "weizhiid";
	public static String WEIZHI_ISGOT = "weizhiisgot";
	public static String WEIZHI = "";

	public static boolean isUpdateConments = true;

	/**
	 * Starts as "0" and is replaced with the server reply by zhuCeNewNiChengToServer; sent as
	 * fensiid in every comment and wish post.
	 */
	public static String FENSI_ID = "0";
	public static String FENSI_ID_KEY = "fik";

	/**
	 * NICHENG_ID_KEY and FENSI_ID_KEY are the SharedPreferences keys written by saveFenSiInfo and
	 * the two update methods.
	 */
	public static String NICHENG_ID = "";
	public static String NICHENG_ID_KEY = "nik";

	public static boolean isLoading = false;

	// the nickname or fan id has been read (from QQ or the server)
	public static boolean hasReadAppInfos = false;
	/**
	 * Page size of 30, the same count that loadShouCangYuanWangs hard-codes as ends=30.
	 */
	public static final int LOAD_SIZE = 30;

	public static final String READMODE_KEY = "readmodekey";

	public static final int DAY_MODE = 1;
	public static final int NIGHT_MODE = 0;

	public static int sReadMode = DAY_MODE;

	/**
	 * Raised by parseYuanWangs to the largest id it has parsed; nothing in this class ever lowers
	 * it.
	 */
	public static int CURRENT_MAX_ID = 0;

	/**
	 * When equal to YUYAN_FANTI, parseComments passes each comment body through toLong; any other
	 * value keeps the body as received.
	 */
	public static int YUYAN = -1;

	public static int YUYAN_SHOUDONG = -1;

	public static final int YUYAN_FANTI = 0;

	public static final int YUYAN_JIANTI = 1;

	public static final int YUYAN_XITONG = -1;

	public static final String KEYWORD_KEY = "kwk";

	/*
	 * 网格模式 or 列表模式
	 */
	public static final String MOSHI_KEY = "moshikey";

	public static int sMoShi = WANGGE_MOSHI;

	public static final String GET_PINGLUNS = GET_URL
			+ "?action=getliuyan&starts=";

	public static final String YUYAN_KEY = "yyk";

	/**
	 * Null until registeToWeiXin runs.
	 */
	public static IWXAPI sWeiXinApi;

	/**
	 * Read by searchYuanWangByKeyWord in place of a parameter, so it must be set before that call.
	 */
	public static String SEARCH_KEYWORD = "";

	/**
	 * The comment and wish send methods both return codes from this POST_PINGLUN group, plus
	 * POST_YUANWANG_ID_ERROR for a wish.
	 */
	public static final int POST_PINGLUN_NET_ERRO = -1;
	public static final int POST_PINGLUN_SERVER_ERRO = 0;
	public static final int POST_PINGLUN_SUCCSS = 1;

	public static final int POST_YUANWANG_ID_ERROR = -9;
	public static final int POST_PINGLUN_ERROR = -7;

	public static final int POST_PINGLUN_ERROR_DIS_DIALOG = -8;

	public static final int WEIXIN_THUMB_SIZE = 150;

	public static final String ID_KEY = "idkey";
	/**
	 * File path passed to openOrCreateDatabase by every database method here; it must hold a real
	 * path before any of them runs.
	 */
	public static String DATABASEFILENAME1 = "";

	/**
	 * Replaced on each actionToShare call; the previous dialog reference is simply overwritten.
	 */
	public static Dialog shareDialog = null;

	static EditText sShareEditText;

	/**
	 * Set by actionToShare from the share type; for any other type value it keeps whatever limit
	 * the previous call left, starting at 40.
	 */
	static int sShareMaxLength = 40;

	static int sSpareInt1;
	static int sSpareInt2;

	static TextView sShareHintView;

	static CharSequence sShareContent;

	/**
	 * Share types accepted by actionToShare: 1 and 3 allow 140 characters, 2 allows 40.
	 */
	public static int QQ_SHUOSHUO_TYPE = 1;
	public static int QQ_FENXIANG_TYPE = 2;
	public static int QQ_WEIBO_TYPE = 3;

	/**
	 * Results of shouCang: SHOUCANG after an insert, SHANCHU after a delete, SHOUCANG_ERROR when
	 * the database work throws.
	 */
	public static final int SHANCHU = 9;
	public static final int SHOUCANG = 10;
	public static final int SHOUCANG_ERROR = 11;

	/**
	 * String ids of the locally stored entries. getAllShouCangIds fills it and shouCang keeps it
	 * in step with the table; both sort it afterwards.
	 */
	public static ArrayList sAllShouCang = new ArrayList();

	/**
	 * A client for the wish servers; it goes through the backend stand-in when the
	 * fortune.backend setting (HttpUtils.sBackend) names one.
	 */
	static DefaultHttpClient newHttpClient(HttpParams params) {
		// Null params give a client with default settings and no timeouts from this class; the GET
		// methods pass params that carry TIME_OUT.
		DefaultHttpClient client = params == null ? new DefaultHttpClient() : new DefaultHttpClient(params);
		// A null sBackend clears the default proxy; otherwise its string is parsed into an
		// HttpHost and set as the proxy for every request this client makes.
		ConnRouteParams.setDefaultProxy(client.getParams(), HttpUtils.sBackend == null ? null : HttpHost.create(HttpUtils.sBackend));
		return client;
	}

	/** A short toast. */
	public static void litmsg(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Converts dp to pixels and rounds half up for positive values; for example, dp 10.3 at
	 * density 2.0 gives 20.6 + 0.5 = 21.1, which casts to 21.
	 */
	public static int dip2px(float dp, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * The body is empty, so every vlog call in this class builds its message string and then
	 * discards it.
	 */
	public static void vlog(String vMsg) {
	}

	/*
	 * 有数据，则返回tidlist, null-没数据
	 */
	private static ArrayList parseYuanWangs(String vStr) {
		ArrayList tResult = null;
		if (!("no".equals(vStr))) {
			tResult = new ArrayList();
			String tStrs[] = vStr.split("@");
			YuanWangBean tTidBean = null;
			for (String item : tStrs) {
				tTidBean = null;
				try {
					tTidBean = new YuanWangBean();

					tTidBean.setFenSiBean(new FenSiBean());

					String[] tChildStr = item.split("#");

					// The id is parsed first, so CURRENT_MAX_ID rises even when a later field
					// fails and the record itself is dropped.
					int tId = Integer.parseInt(tChildStr[0]);
					if (tId > CURRENT_MAX_ID) {
						CURRENT_MAX_ID = tId;
					}

					tTidBean.setId(Integer.parseInt(tChildStr[0]));
					tTidBean.getFenSiBean().setZuozheId(
							Integer.parseInt(tChildStr[1]));
					tTidBean.setNeirong(tChildStr[2]);
					tTidBean.setShijian(tChildStr[3]);
					tTidBean.getFenSiBean().setNicheng(tChildStr[4]);
					tTidBean.getFenSiBean().setWeizhi(tChildStr[5]);
					tTidBean.getFenSiBean().setXingbie(
							Integer.parseInt(tChildStr[6]));
					tTidBean.getFenSiBean().setShijian(tChildStr[9]);

					// Field 8 is applied only when non-empty; otherwise the bean keeps its default
					// type.
					String tString = tChildStr[8];
					if (tString != null && !"".equals(tString)) {
						tTidBean.setType(Integer.parseInt(tString));
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					tTidBean = null;
				} catch (Exception e) {
					tTidBean = null;
				}

				if (tTidBean != null) {
					tResult.add(tTidBean);
				}
			}
		}
		return tResult;
	}

	/**
	 * Appends to vPingLuns without clearing it, so repeated page loads accumulate. Each record
	 * needs five '#'-fields: nickname, content, location, time and the server's current time.
	 * Records that throw are skipped.
	 */
	private static void parseComments(ArrayList vPingLuns, String vStr) {
		String tStrs[] = vStr.split("@");
		CommentBean tCommentBean = null;
		for (String item : tStrs) {
			try {
				tCommentBean = new CommentBean();

				String[] tChildStr = item.split("#");

				if (Utils.YUYAN == Utils.YUYAN_FANTI) {
					tCommentBean.setContent(Utils.toLong(tChildStr[1]));
				} else {
					tCommentBean.setContent(tChildStr[1]);
				}

				tCommentBean.setFensiBean(new FenSiBean());
				tCommentBean.getFensiBean().setNicheng(tChildStr[0]);
				tCommentBean.setShijian(tChildStr[3]);
				tCommentBean.setTimeNow(tChildStr[4]);
				// The elapsed time is measured against the server's own current-time field rather
				// than the device clock, unless either string fails to parse.
				tCommentBean.setPrettyTime(processTimeToRealTime(tCommentBean
						.getShijian(), tCommentBean.getTimeNow()));
				tCommentBean.getFensiBean().setWeizhi(tChildStr[2]);
			} catch (Exception e) {
				tCommentBean = null;
			}

			if (tCommentBean != null) {
				vPingLuns.add(tCommentBean);
			}
		}
	}

	/**
	 * Sends one comment as a GBK form. It reads FENSI_ID and WEIZHI, so those must be set first.
	 * The result starts as success and only an exact "error" reply changes it, so any other 200
	 * body counts as success. A non-200 status or an IOException such as a timeout gives
	 * SERVER_ERRO; encoding and protocol failures give NET_ERRO.
	 */
	public static int sendLiuYanToServer(CommentBean vCommentBean) {
		int result = Utils.POST_PINGLUN_SUCCSS;
		DefaultHttpClient httpClient = newHttpClient(null);

		HttpPost httpPost = new HttpPost(Utils.POST_API_URL);

		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "liuyan"));

		params.add(new BasicNameValuePair("yuanwangbianhao",
				String.valueOf(vCommentBean.getTuanWangBean().getId())));
		params.add(new BasicNameValuePair("fensiid", Utils.FENSI_ID));
		params.add(new BasicNameValuePair("weizhi", Utils.WEIZHI));
		params.add(new BasicNameValuePair("neirong", vCommentBean.getContent()));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String tResultStr = httpResponseToString(response);
				if ("success".equals(tResultStr)) {

				} else if ("error".equals(tResultStr)) {
					result = Utils.POST_PINGLUN_ERROR;
				}

			} else {
				result = Utils.POST_PINGLUN_SERVER_ERRO;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = POST_PINGLUN_NET_ERRO;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = POST_PINGLUN_NET_ERRO;
		} catch (IOException e) {
			e.printStackTrace();
			result = Utils.POST_PINGLUN_SERVER_ERRO;
		}

		return result;
	}

	/**
	 * Posts a new wish. A 200 reply such as "success#123" stores 123 as the bean's id. A reply of
	 * exactly "error" gives POST_PINGLUN_ERROR, and any other 200 body leaves success without
	 * setting an id. A non-numeric id after '#' gives POST_YUANWANG_ID_ERROR.
	 */
	public static int sendYangWangToServer(YuanWangBean vYuanWangBean) {
		int result = Utils.POST_PINGLUN_SUCCSS;
		DefaultHttpClient httpClient = newHttpClient(null);

		HttpPost httpPost = new HttpPost(Utils.POST_API_URL);

		ArrayList params = new ArrayList();

		params.add(new BasicNameValuePair("action", "xuyuan"));
		params.add(new BasicNameValuePair("fensiid", Utils.FENSI_ID));

		params.add(new BasicNameValuePair("neirong", vYuanWangBean.getNeirong()));
		// The location is sent, together with the isneedupdateweizhi=need flag, only when the
		// bean's FenSiBean asks for an update.
		if (vYuanWangBean.getFenSiBean().isUpdateWeiZhi()) {
			Utils.vlog("needupdateweizhi-->" + WEIZHI);
			params.add(new BasicNameValuePair("weizhi", Utils.WEIZHI));
			params.add(new BasicNameValuePair("isneedupdateweizhi", "need"));
		}

		Utils.vlog("sendneirong-->" + vYuanWangBean.getNeirong());

		params.add(new BasicNameValuePair("leixing", String
				.valueOf(vYuanWangBean.getType())));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String tResultStr = httpResponseToString(response);
				Utils.vlog("return-->" + tResultStr);
				if (tResultStr != null && tResultStr.startsWith("success")) {
					String[] tResult = tResultStr.split("#");
					vYuanWangBean.setId(Integer.parseInt(tResult[1]));
				} else if ("error".equals(tResultStr)) {
					result = POST_PINGLUN_ERROR;
				}

			} else {
				result = Utils.POST_PINGLUN_SERVER_ERRO;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = POST_PINGLUN_NET_ERRO;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = POST_PINGLUN_NET_ERRO;
		} catch (IOException e) {
			e.printStackTrace();
			result = Utils.POST_PINGLUN_SERVER_ERRO;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = POST_YUANWANG_ID_ERROR;
		}

		return result;
	}

	/**
	 * Uses only the cached last known fix from the best enabled provider, not a fresh reading. It
	 * returns without changing WEIZHI when no provider matches, no fix is cached, or the geocoder
	 * throws or finds nothing. If getLocality returns null, WEIZHI becomes null.
	 */
	public static void getWeiZhi(Context vContext) {
		// 第一步：获取到LocationManager 对象
		LocationManager locationManager = (LocationManager) vContext
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// 获取当前所在城市的信息
		criteria.setAccuracy(Criteria.ACCURACY_FINE);// 高精度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);// 低功耗

		// 第二步：获取Location 对象，有了它，就能获取经度与经度
		String tProvider = locationManager.getBestProvider(criteria, true);
		if (tProvider == null) {
			return;
		}
		Location location = locationManager.getLastKnownLocation(tProvider);
		if (location == null) {
			return;
		}
		Geocoder gc = new Geocoder(vContext);
		List <Address> ad = null;
		try {
			ad = gc
					.getFromLocation(location.getLatitude(), location
							.getLongitude(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (ad != null && ad.size() > 0) {
			WEIZHI = ad.get(0).getLocality();
			vlog("位置获取成-->" + WEIZHI);
		}
	}

	/**
	 * Does nothing when the Tencent object is null or QQ_EXPRIE is null or empty. Otherwise
	 * QQ_EXPRIE is taken as an absolute expiry in epoch milliseconds and turned into remaining
	 * seconds; for example, expiry = now + 3,600,000 gives "3600". A non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	public static void checkQQ(Tencent vTencent) {
		if (vTencent != null && PublicUtils.QQ_EXPRIE != null
				&& !("".equals(PublicUtils.QQ_EXPRIE))) {

			long tKeys = Long.parseLong(PublicUtils.QQ_EXPRIE);
			long tNow = System.currentTimeMillis();
			long tResult = (tKeys - tNow) / 1000;
			String str = String.valueOf(tResult);

			vTencent.setOpenId(PublicUtils.QQ_OPENID);
			vTencent.setAccessToken(PublicUtils.QQ_TOKEN, str);
		}
	}

	/**
	 * QQ_EXPRIE is parsed before any check, so it must hold a number. Integer division means 999
	 * ms remaining counts as 0 seconds, which returns false. True needs a non-null object, a
	 * non-empty token and openid, and at least one whole second left.
	 */
	public static boolean isQQOK(Tencent vTencent) {

		long tKeys = Long.parseLong(PublicUtils.QQ_EXPRIE);
		long tNow = System.currentTimeMillis();
		long tResult = (tKeys - tNow) / 1000;

		return !(vTencent == null || "".equals(PublicUtils.QQ_TOKEN)
				|| tResult <= 0 || "".equals(PublicUtils.QQ_OPENID));
	}

	/**
	 * Stores the current NICHENG_ID and FENSI_ID in preferences, then inserts them as row id 1 of
	 * the user table. If row 1 already exists, the insert throws and the outer catch swallows the
	 * error after the preferences are already written; changing an existing row is done by the
	 * update methods below.
	 */
	public static void saveFenSiInfo(Context vContext) {
		try {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(vContext);
			prefs.edit().putString(NICHENG_ID_KEY, NICHENG_ID).commit();
			prefs.edit().putString(FENSI_ID_KEY, FENSI_ID).commit();

			SQLiteDatabase tSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					Utils.DATABASEFILENAME1, null);

			try {
				tSQLiteDatabase
						.execSQL("CREATE TABLE if not exists user (id INTEGER PRIMARY KEY AUTOINCREMENT, nichengid TEXT, fensiid TEXT)");
				tSQLiteDatabase
						.execSQL("insert into user(id, nichengid, fensiid) values(1, ?, ?)",
								new Object[] { NICHENG_ID, FENSI_ID });
			} finally {
				// Closes the database even when the CREATE or INSERT throws.
				tSQLiteDatabase.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the given values, not the static fields, to preferences and to row 1. FENSI_ID and
	 * NICHENG_ID in memory stay unchanged. If row 1 does not exist, the UPDATE matches nothing.
	 */
	public static void updateFenSiInfoForBenDi(Context vContext,
			String tNiCheng, String tFenSiId) {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(vContext);
			prefs.edit().putString(NICHENG_ID_KEY, tNiCheng).commit();
			prefs.edit().putString(FENSI_ID_KEY, tFenSiId).commit();

			SQLiteDatabase tSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					Utils.DATABASEFILENAME1, null);

			tSQLiteDatabase.execSQL(
					"update user set nichengid = ?, fensiid = ? where id = 1",
					new Object[] { tNiCheng, tFenSiId });
			tSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as updateFenSiInfoForBenDi but touches only the nickname, in preferences and in row 1.
	 */
	public static void updateNiChengIdForBenDi(Context vContext,
			String tNiCheng) {
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(vContext);
			prefs.edit().putString(NICHENG_ID_KEY, tNiCheng).commit();

			SQLiteDatabase tSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					Utils.DATABASEFILENAME1, null);

			tSQLiteDatabase.execSQL(
					"update user set nichengid = ? where id = 1",
					new Object[] { tNiCheng });
			tSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the share dialog, stores it and its views in the static share fields, fills in the
	 * text trimmed to the type's limit, wires the watcher and buttons, then shows it. Type 3 sets
	 * the 140 limit but none of the title, hint or image branches, so the layout's defaults stay.
	 */
	public static void actionToShare(
			final YuanWangDetailActivity.ShareActionListener vShareActionListener,
			Context vContext, String vShareText, final int vType) {
		Utils.shareDialog = new Dialog(vContext);
		Utils.shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Utils.shareDialog.setContentView(R.layout.xuyuan_share);

		TextView titleTextView = (TextView) shareDialog
				.findViewById(R.id.qqshare_title);
		TextView tipTextView = (TextView) shareDialog
				.findViewById(R.id.share_tip_caozuo);
		ImageView tiImageView = (ImageView) shareDialog
				.findViewById(R.id.share_title_imageview);
		
		if (vType == QQ_SHUOSHUO_TYPE) {
			sShareMaxLength = 140;
		} else if (vType == QQ_FENXIANG_TYPE) {
			sShareMaxLength = 40;
		} else if (vType == QQ_WEIBO_TYPE) {
			sShareMaxLength = 140;
		}

		Utils.sShareEditText = (EditText) shareDialog
				.findViewById(R.id.write_neirong_edittext);
		sShareHintView = (TextView) shareDialog.findViewById(R.id.neirong_hint);
		// For example, a 200-character text with type 2 is cut to its first 40 characters, and the
		// counter shows "40/40".
		if (vShareText.length() > sShareMaxLength) {
			vShareText = vShareText.substring(0, sShareMaxLength);
		}
		sShareEditText.setText(vShareText);
		sShareHintView.setText(vShareText.length() + "/" + sShareMaxLength);
		// sShareContent keeps the trimmed starting text, which the dialog's listeners can compare
		// against later edits.
		sShareContent = vShareText;

		if (vType == QQ_SHUOSHUO_TYPE) {
			titleTextView.setText(R.string.share_shuoshuo_tip);
			sShareEditText.setHint(R.string.share_shuoshuo_hint);
			tipTextView.setText(R.string.share_yuanwang_tip);
			tiImageView.setImageResource(R.drawable.qq_account);
		} else if (vType == QQ_FENXIANG_TYPE) {
			titleTextView.setText(R.string.share_fenxiang_tip);
			sShareEditText.setHint(R.string.share_yuanwang_hint);
			sShareEditText.setText(vShareText);
			tipTextView.setText(R.string.share_yuanwang_tip);
			tiImageView.setImageResource(R.drawable.qq_account);
		}

		sShareEditText.addTextChangedListener(new ShareTextWatcher());

		TextView share = (TextView) shareDialog.findViewById(R.id.share);
		TextView cancle = (TextView) shareDialog.findViewById(R.id.cancle);
		// The confirm listener receives the caller's action listener and the share type, so it can
		// act on the chosen type when pressed.
		share.setOnClickListener(new ShareConfirmClickListener(
				vShareActionListener, vType));
		cancle.setOnClickListener(new ShareCancelClickListener());

		Window dialogWindow = shareDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog spans 19/20 of screenWidth; for example, 1080 gives 1026 pixels.
		lp.width = Utils.screenWidth * 19 / 20;
		dialogWindow.setAttributes(lp);
		shareDialog.show();

	}

	/**
	 * Creates the API object with PublicUtils.WEIXIN_APPID and registers that app id; sWeiXinApi
	 * stays null until this runs.
	 */
	public static void registeToWeiXin(Context vContext) {
		sWeiXinApi = WXAPIFactory.createWXAPI(vContext,
				PublicUtils.WEIXIN_APPID, false);
		sWeiXinApi.registerApp(PublicUtils.WEIXIN_APPID);
	}

	/**
	 * Requests a page, for example starts=1&ends=30. On success it replaces the contents of vTids
	 * and returns YUANWANG_GET_SUCCESS, and a "no" body gives YUANWANG_HAVE_NO. A non-200 status
	 * gives SERVER_NOT_OPEN and a protocol error gives SERVER_ERROR. Other IO failures keep
	 * YUANWANG_GET_NET_ERROR. vTids is untouched except on success.
	 */
	public static int loadYuanWangs(ArrayList vTids, int vStart, int vEnd) {
		int tResult = YUANWANG_GET_NET_ERROR;
		try {
			StringBuffer tStringBuffer = new StringBuffer();
			tStringBuffer.append(GET_YUANWANG);
			tStringBuffer.append(vStart).append("&ends=").append(vEnd);
			vlog(tStringBuffer.toString());

			HttpGet tHttpGet = new HttpGet(tStringBuffer.toString());

			BasicHttpParams tHttpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(tHttpParams, TIME_OUT);
			HttpConnectionParams.setSoTimeout(tHttpParams, TIME_OUT);

			DefaultHttpClient tDefaultHttpClient = newHttpClient(
					tHttpParams);
			HttpResponse tHttpResponse = tDefaultHttpClient.execute(tHttpGet);
			if (tHttpResponse.getStatusLine().getStatusCode() == 200) {
				ArrayList tempTids = parseYuanWangs(httpResponseToString(tHttpResponse));

				if (tempTids == null) {
					tResult = YUANWANG_HAVE_NO;
				} else {
					// Clearing and refilling keeps the caller's own list instance, so anything
					// that holds that list sees the new page.
					vTids.clear();
					vTids.addAll(tempTids);
					tResult = YUANWANG_GET_SUCCESS;
				}

			} else {
				vlog("222-->not ok");
				tResult = YUANWANG_GET_SERVER_NOT_OPEN;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tResult = YUANWANG_GET_SERVER_ERROR;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tResult;
	}

	/**
	 * Thin delegate to PublicUtils; parseComments calls it when YUYAN is YUYAN_FANTI.
	 */
	public static String toLong(String vStr) {
		return PublicUtils.toLong(vStr);
	}

	public static String toSimple(String vStr) {
		return PublicUtils.toSimple(vStr);

	}

	/**
	 * Registers a nickname. A 200 reply of "have" gives NICHENG_YICUNZAI; any other 200 body is
	 * taken as the new id, stored in FENSI_ID, and gives NICHENG_SUCCSS. A non-200 status or an
	 * IOException keeps NICHENG_SERVER_ERRO. Nothing is persisted here; saveFenSiInfo does that.
	 */
	public static int zhuCeNewNiChengToServer(String vFenSiNiCheng,
			String vFenSiWeiZhi) {
		int result = NICHENG_SERVER_ERRO;
		DefaultHttpClient httpClient = newHttpClient(null);

		HttpPost httpPost = new HttpPost(Utils.POST_API_URL);

		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "zhuce"));
		params.add(new BasicNameValuePair("nicheng", vFenSiNiCheng));
		params.add(new BasicNameValuePair("weizhi", vFenSiWeiZhi));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String tResult = httpResponseToString(response);

				if ("have".equals(tResult)) {// 已经存在
					result = NICHENG_YICUNZAI;
				} else {// 注册好了
					Utils.FENSI_ID = tResult;
					result = NICHENG_SUCCSS;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = NICHENG_NET_ERRO;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = NICHENG_NET_ERRO;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Renames a nickname. A "no" reply falls through to registering vNewName with the current
	 * WEIZHI and returns that call's code. "true" and "have" map to success and already-exists.
	 * Any other 200 body returns 0, which is not one of the NICHENG codes.
	 */
	public static int postNewNameToServer(String vOldName, String vNewName) {
		int result = 0;
		DefaultHttpClient httpClient = newHttpClient(null);

		HttpPost httpPost = new HttpPost(Utils.POST_API_URL);

		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "rename"));
		params.add(new BasicNameValuePair("oldName", vOldName));
		params.add(new BasicNameValuePair("newName", vNewName));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String tResult = httpResponseToString(response);
				if ("no".equals(tResult)) {
					result = zhuCeNewNiChengToServer(vNewName, Utils.WEIZHI);
				} else if ("true".equals(tResult)) {
					result = NICHENG_SUCCSS;
				} else if ("have".equals(tResult)) {
					result = NICHENG_YICUNZAI;
				}
			} else {
				result = NICHENG_SERVER_ERRO;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = NICHENG_NET_ERRO;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = NICHENG_NET_ERRO;
		} catch (IOException e) {
			e.printStackTrace();
			result = NICHENG_SERVER_ERRO;
		}
		return result;
	}

	/**
	 * Reads the whole body as GB2312 and joins its lines with line breaks removed, so "a\nb"
	 * becomes "ab". IllegalStateException and encoding errors return the empty string. IOException
	 * is rethrown so each caller's catch assigns its own network code.
	 */
	public static String httpResponseToString(HttpResponse vHttpResponse) throws IOException {
		String result = "";
		try {
			InputStream tInputStream = vHttpResponse.getEntity().getContent();
			BufferedReader temReader = new BufferedReader(
					new InputStreamReader(tInputStream, "GB2312"));
			StringBuffer sb = new StringBuffer();
			String line = "";

			while ((line = temReader.readLine()) != null) {
				sb.append(line);
			}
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

	/**
	 * Builds the page URL with the YuanWang id as yuanwangbiaohao and appends the parsed comments
	 * to vPingLuns. It returns GET_PINGLUNS_SUCCSS on any 200 reply, even one with no parseable
	 * comments. A non-200 status or protocol error gives SERVER_ERRO, and encoding or other IO
	 * failures give NET_ERRO.
	 */
	public static int loadConments(ArrayList vPingLuns, int vStart, int vEnd,
			int vXuYuanId, String vTidBean) {
		int tResult = GET_PINGLUNS_SUCCSS;
		try {
			StringBuffer tStringBuffer = new StringBuffer();
			tStringBuffer.append(GET_PINGLUNS);
			tStringBuffer.append(vStart).append("&ends=").append(vEnd)
					.append("&yuanwangbiaohao=").append(vXuYuanId);

			HttpGet tHttpGet = new HttpGet(tStringBuffer.toString());

			BasicHttpParams tHttpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(tHttpParams, TIME_OUT);
			HttpConnectionParams.setSoTimeout(tHttpParams, TIME_OUT);

			DefaultHttpClient tDefaultHttpClient = newHttpClient(
					tHttpParams);
			HttpResponse tHttpResponse = tDefaultHttpClient.execute(tHttpGet);
			if (tHttpResponse.getStatusLine().getStatusCode() == 200) {
				parseComments(vPingLuns, httpResponseToString(tHttpResponse));
			} else {
				tResult = GET_PINGLUNS_SERVER_ERRO;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tResult = GET_PINGLUNS_SERVER_ERRO;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			tResult = GET_PINGLUNS_NET_ERRO;
		} catch (IOException e) {
			e.printStackTrace();
			tResult = GET_PINGLUNS_NET_ERRO;
		}

		return tResult;
	}

	/**
	 * Same flow as loadYuanWangs, filtered by fensiid. A "no" body gives YUANWANG_GET_NOYUANWANG
	 * and success gives GETMY_YUANWANG_SUCCESS; vTids is replaced only on success.
	 */
	public static int loadMyYuanWangs(ArrayList vTids, int vStart, int vEnd,
			String vFenSiId) {
		int tResult = YUANWANG_GET_NET_ERROR;
		try {
			StringBuffer tStringBuffer = new StringBuffer();
			tStringBuffer.append(GET_URL).append("?action=getmyyuanwang&starts=");
			tStringBuffer.append(vStart).append("&ends=").append(vEnd)
					.append("&fensiid=").append(vFenSiId);
			vlog(tStringBuffer.toString());

			HttpGet tHttpGet = new HttpGet(tStringBuffer.toString());

			BasicHttpParams tHttpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(tHttpParams, TIME_OUT);
			HttpConnectionParams.setSoTimeout(tHttpParams, TIME_OUT);

			DefaultHttpClient tDefaultHttpClient = newHttpClient(
					tHttpParams);
			HttpResponse tHttpResponse = tDefaultHttpClient.execute(tHttpGet);
			if (tHttpResponse.getStatusLine().getStatusCode() == 200) {
				ArrayList tempTids = parseYuanWangs(httpResponseToString(tHttpResponse));

				if (tempTids == null) {
					tResult = YUANWANG_GET_NOYUANWANG;
				} else {
					vTids.clear();
					vTids.addAll(tempTids);
					tResult = GETMY_YUANWANG_SUCCESS;
				}

			} else {
				tResult = YUANWANG_GET_SERVER_NOT_OPEN;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tResult = YUANWANG_GET_SERVER_ERROR;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tResult;
	}

	/**
	 * Fetches by id with the same flow as loadYuanWangs. A "no" body gives
	 * YUANWANG_SEARCH_NOYUANWANG; on success aTids is replaced and SEARCH_YUANWANG_SUCCESS is
	 * returned.
	 */
	public static int searchYuanWang(ArrayList aTids, int vId) {
		int tResult = YUANWANG_GET_NET_ERROR;
		try {
			StringBuffer tStringBuffer = new StringBuffer();
			tStringBuffer.append(GET_URL).append("?action=searchyuanwang&id=");
			tStringBuffer.append(vId);
			vlog(tStringBuffer.toString());

			HttpGet tHttpGet = new HttpGet(tStringBuffer.toString());

			BasicHttpParams tHttpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(tHttpParams, TIME_OUT);
			HttpConnectionParams.setSoTimeout(tHttpParams, TIME_OUT);

			DefaultHttpClient tDefaultHttpClient = newHttpClient(
					tHttpParams);
			HttpResponse tHttpResponse = tDefaultHttpClient.execute(tHttpGet);
			if (tHttpResponse.getStatusLine().getStatusCode() == 200) {
				ArrayList tempTids = parseYuanWangs(httpResponseToString(tHttpResponse));

				if (tempTids == null) {
					tResult = YUANWANG_SEARCH_NOYUANWANG;
				} else {
					aTids.clear();
					aTids.addAll(tempTids);
					tResult = SEARCH_YUANWANG_SUCCESS;
				}

			} else {
				tResult = YUANWANG_GET_SERVER_NOT_OPEN;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tResult = YUANWANG_GET_SERVER_ERROR;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tResult;
	}

	/**
	 * Takes its search text from the static SEARCH_KEYWORD, not a parameter, and encodes it as
	 * UTF-8 into the URL, so "a b" is sent as "a+b". The POST search in searchYuanWangs sends its
	 * word in a GBK form instead.
	 */
	public static int searchYuanWangByKeyWord(ArrayList aTids, int vStart,
			int vEnd) {
		int tResult = YUANWANG_GET_NET_ERROR;
		try {
			StringBuffer tStringBuffer = new StringBuffer();
			tStringBuffer.append(GET_URL)
					.append("?action=searchyuanwangbyword&starts=");
			tStringBuffer.append(vStart).append("&ends=").append(vEnd)
					.append("&keyword=").append(URLEncoder.encode(SEARCH_KEYWORD, "UTF-8"));
			vlog(tStringBuffer.toString());

			HttpGet tHttpGet = new HttpGet(tStringBuffer.toString());

			BasicHttpParams tHttpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(tHttpParams, TIME_OUT);
			HttpConnectionParams.setSoTimeout(tHttpParams, TIME_OUT);

			DefaultHttpClient tDefaultHttpClient = newHttpClient(
					tHttpParams);
			HttpResponse tHttpResponse = tDefaultHttpClient.execute(tHttpGet);
			if (tHttpResponse.getStatusLine().getStatusCode() == 200) {
				ArrayList tempTids = parseYuanWangs(httpResponseToString(tHttpResponse));

				if (tempTids == null) {
					tResult = SEARCH_YUANWANG_BYKEYWORD_NO;
				} else {
					aTids.clear();
					aTids.addAll(tempTids);
					tResult = SEARCH_YUANWANG_BYKEYWORD_SUCCESS;
				}

			} else {
				tResult = YUANWANG_GET_SERVER_NOT_OPEN;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tResult = YUANWANG_GET_SERVER_ERROR;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tResult;
	}

	/**
	 * Formats the device's current local time as "yyyy-MM-dd HH:mm:ss"; the fixed fallback string
	 * is returned only if formatting throws.
	 */
	public static String getYuanWangTime() {
		String result = "2012年";
		try {
			SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			Date today = new Date();
			result = dateFormatter.format(today);
		} catch (Exception e) {
			e.printStackTrace();
			result = "2012年";
		}

		return result;
	}

	/**
	 * Posts a fixed keyword search for entries 1 to 30 and prints a 200 reply to standard output;
	 * nothing is returned and failures are only printed.
	 */
	public static void testSearch() {
		DefaultHttpClient httpClient = newHttpClient(null);

		HttpPost httpPost = new HttpPost(Utils.POST_API_URL);

		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "searchyuanwangbyword"));
		params.add(new BasicNameValuePair("starts", "1"));
		params.add(new BasicNameValuePair("ends", "30"));
		params.add(new BasicNameValuePair("keyword", "爱"));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				String tResult = httpResponseToString(response);
				System.out.println(tResult);

			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both strings go through shijianToMillis, which falls back to the current time when parsing
	 * fails. A gap over 86,400,000 ms (24 hours), such as 90,000,000 ms, gives the month-day label
	 * from transToTime. A smaller gap uses timeFormat, and a zero or negative gap formats the
	 * device's current time instead.
	 */
	public static String processTimeToRealTime(String vTime,
			String vCurrentTime) {
		String result = "2012年";
		long tTime = shijianToMillis(vTime);
		long tCurrentTime = shijianToMillis(vCurrentTime);
		try {
			long tPast = tCurrentTime - tTime;
			if (tPast > 24 * 60 * 60 * 1000) {
				result = transToTime(tTime);
			} else {
				if (tPast <= 0) {
					tTime = System.currentTimeMillis();
				}
				result = timeFormat(tTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "2012年";
		}
		return result;
	}

	/**
	 * Same rule as the two-string version, but the reference time is already in epoch
	 * milliseconds, so only vTime is parsed.
	 */
	public static String processTimeToRealTimeForDrag(String vTime,
			long vCurrentTime) {
		String result = "2012年";
		long tTime = shijianToMillis(vTime);
		try {
			long tPast = vCurrentTime - tTime;
			if (tPast > 24 * 60 * 60 * 1000) {
				result = transToTime(tTime);
			} else {
				if (tPast <= 0) {
					tTime = System.currentTimeMillis();
				}
				result = timeFormat(tTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "2012年";
		}
		return result;
	}

	/**
	 * Same 24-hour rule on raw milliseconds; for example, vCurrentTime - vTime = 3,600,000 takes
	 * the timeFormat branch with vTime unchanged.
	 */
	public static String processTimeToRealTime(long vTime, long vCurrentTime) {
		String result = "2012年";
		try {
			if (vCurrentTime - vTime > 24 * 60 * 60 * 1000) {
				result = transToTime(vTime);
			} else {
				long tPast = vCurrentTime - vTime;
				if (tPast <= 0) {
					vTime = System.currentTimeMillis();
				}
				result = timeFormat(vTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "2012年";
		}

		return result;
	}

	/**
	 * Builds a new PrettyDateFormat on each call, so callers never share a formatter instance.
	 */
	public static String timeFormat(long vTime) {
		Date tDate = new Date(vTime);
		PrettyDateFormat prettyDateFormat = new PrettyDateFormat("@",
				"yyyy-MM-dd HH:mm:dd");
		return prettyDateFormat.format(tDate);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone. On any failure it returns
	 * the current time, so callers see zero elapsed time rather than an error.
	 */
	public static long shijianToMillis(String vTime) {
		long result = System.currentTimeMillis();
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			Date dt = dateFormat.parse(vTime);
			result = dt.getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A new SimpleDateFormat per call avoids sharing that non-thread-safe class between threads;
	 * the label has month, day, hour and minute but no year.
	 */
	public static String transToTime(long vMillis) {
		String result = "2012年";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH时mm分");
			result = formatter.format(new Date(vMillis));
		} catch (Exception e) {
			e.printStackTrace();
			result = "2012年";
		}

		return result;
	}

	/**
	 * PNG is lossless, so the quality of 100 has no effect. The bitmap is recycled only after
	 * compress has read it, and must not be used again when needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Utils.vlog("bytessize:" + result.length);
		return result;
	}

	/**
	 * Selects the entries at 1-based positions vStart through vEnd, inclusive. For example,
	 * ["3","7","9"] with vStart 2 and vEnd 3 gives ids=7,9. Those ids are then fetched with a
	 * fixed starts=1&ends=30. An empty list, a range that selects nothing, or a "no" reply gives
	 * YUANWANG_SHOUCANG_NO. Any IO failure gives YUANWANG_GET_NET_ERROR.
	 */
	public static int loadShouCangYuanWangs(ArrayList vTids, int vStart,
			int vEnd) {
		if (sAllShouCang.size() == 0) {
			return YUANWANG_SHOUCANG_NO;
		} else {
			StringBuffer tStringBuffer = new StringBuffer();
			for (int i = 0; i < sAllShouCang.size(); i++) {
				if (i + 1 <= vEnd && i + 1 >= vStart) {
					tStringBuffer.append((String) sAllShouCang.get(i));
					tStringBuffer.append(",");
				}
			}

			vlog(tStringBuffer.toString());

			if (tStringBuffer.length() == 0) {
				return YUANWANG_SHOUCANG_NO;
			} else {
				// Removes the trailing comma left by the loop, turning "7,9," into "7,9".
				tStringBuffer
						.deleteCharAt(tStringBuffer.toString().length() - 1);

				try {
					StringBuffer tUrlBuffer = new StringBuffer();
					tUrlBuffer.append(GET_URL).append(
							"?action=getallshoucang&ids=");

					tUrlBuffer.append(tStringBuffer.toString())
							.append("&starts=1&ends=30");
					vlog(tUrlBuffer.toString());

					HttpGet tHttpGet = new HttpGet(tUrlBuffer.toString());

					BasicHttpParams tHttpParams = new BasicHttpParams();

					HttpConnectionParams.setConnectionTimeout(tHttpParams,
							TIME_OUT);
					HttpConnectionParams.setSoTimeout(tHttpParams, TIME_OUT);

					DefaultHttpClient tDefaultHttpClient = newHttpClient(
							tHttpParams);
					HttpResponse tHttpResponse = tDefaultHttpClient
							.execute(tHttpGet);
					if (tHttpResponse.getStatusLine().getStatusCode() == 200) {

						ArrayList tempTids = parseYuanWangs(httpResponseToString(tHttpResponse));

						if (tempTids == null) {
							return YUANWANG_SHOUCANG_NO;
						} else {
							vTids.clear();
							vTids.addAll(tempTids);
							return YUANWANG_SHOUCANG_SUCCESS;
						}

					} else {
						vlog("222-->not ok");
						return YUANWANG_GET_SERVER_NOT_OPEN;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return YUANWANG_GET_SERVER_ERROR;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return YUANWANG_GET_NET_ERROR;
				} catch (IOException e) {
					e.printStackTrace();
					return YUANWANG_GET_NET_ERROR;
				}
			}
		}
	}

	/**
	 * Clears sAllShouCang first, so a database failure leaves it empty or only partly filled.
	 * Column 1 of each row holds the id string. The list is sorted whatever the outcome.
	 */
	public static void getAllShouCangIds() {
		Cursor tCursor = null;
		SQLiteDatabase tSQLiteDatabase = null;
		try {
			sAllShouCang.clear();

			tSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					Utils.DATABASEFILENAME1, null);

			tSQLiteDatabase
					.execSQL("CREATE TABLE if not exists shoucang (id INTEGER PRIMARY KEY AUTOINCREMENT, yuanwangid TEXT)");

			tCursor = tSQLiteDatabase.rawQuery("select * from shoucang", null);

			while (tCursor.moveToNext()) {
				vlog(tCursor.getString(0) + "--" + tCursor.getString(1));
				sAllShouCang.add(tCursor.getString(1));
			}

			tCursor.close();
			tSQLiteDatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tCursor != null) {
				tCursor.close();
			}
			if (tSQLiteDatabase != null) {
				tSQLiteDatabase.close();
			}
		}
		sortShouCang();
	}

	/**
	 * Sorts in place with ShouCangComparator, so list order is whatever that comparator defines.
	 */
	private static void sortShouCang() {
		Comparator c = new ShouCangComparator();
		Collections.sort(sAllShouCang, c);
	}

	/*
	 * 收藏：返回SHOUCANG， 删除：返回SHANCHU，错误：SHOUCANG_ERROR
	 */
	public static int shouCang(int vYuanWangId) {
		Cursor tCursor = null;
		SQLiteDatabase tSQLiteDatabase = null;
		int result = SHOUCANG_ERROR;
		try {
			tSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
					Utils.DATABASEFILENAME1, null);

			tSQLiteDatabase
					.execSQL("CREATE TABLE if not exists shoucang (id INTEGER PRIMARY KEY AUTOINCREMENT, yuanwangid TEXT)");

			tCursor = tSQLiteDatabase
					.rawQuery(
							"select * from shoucang where yuanwangid = '"
									+ vYuanWangId + "'", null);

			if (tCursor.moveToFirst()) {
				tSQLiteDatabase.execSQL("delete from shoucang where yuanwangid = '"
						+ vYuanWangId + "'");
				result = SHANCHU;
				sAllShouCang.remove(String.valueOf(vYuanWangId));
			} else {
				tSQLiteDatabase
						.execSQL("insert into shoucang(yuanwangid) values('"
								+ vYuanWangId + "')");
				result = SHOUCANG;
				sAllShouCang.add(String.valueOf(vYuanWangId));
			}

			tCursor.close();
			tSQLiteDatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = SHOUCANG_ERROR;
		} finally {
			if (tCursor != null) {
				tCursor.close();
			}
			if (tSQLiteDatabase != null) {
				tSQLiteDatabase.close();
			}
		}
		sortShouCang();
		return result;
	}

	/**
	 * POST search with an explicit word in a GBK form. A "no" body gives SEARCHWORD_NO, and
	 * success replaces vTids and gives SEARCHWORD_SUCCESS. A non-200 status gives
	 * SEARCHWORD_NO_MORE and a protocol error gives SERVER_ERROR. Encoding and other IO failures
	 * keep YUANWANG_GET_NET_ERROR.
	 */
	public static int searchYuanWangs(ArrayList vTids, int vStart, int vEnd,
			String vSearchWord) {
		int tResult = YUANWANG_GET_NET_ERROR;
		DefaultHttpClient httpClient = newHttpClient(null);

		HttpPost httpPost = new HttpPost(Utils.POST_API_URL);

		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("action", "searchyuanwangbyword"));
		params.add(new BasicNameValuePair("starts", String.valueOf(vStart)));
		params.add(new BasicNameValuePair("ends", String.valueOf(vEnd)));
		params.add(new BasicNameValuePair("keyword", vSearchWord));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {

				ArrayList tempTids = parseYuanWangs(httpResponseToString(response));

				if (tempTids == null) {
					tResult = YUANWANG_SEARCHWORD_NO;
				} else {
					vTids.clear();
					vTids.addAll(tempTids);
					tResult = YUANWANG_SEARCHWORD_SUCCESS;
				}

			} else {
				// The body is read only to build a log message that vlog discards, but the read
				// still consumes the response stream, and an IOException from it is caught below.
				vlog("222-->no more:" + httpResponseToString(response));
				tResult = YUANWANG_SEARCHWORD_NO_MORE;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			tResult = YUANWANG_GET_SERVER_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tResult;
	}
}
