package com.galnovel.fortunejoy.utils;

import android.content.Context;
import android.util.Log;

import com.galnovel.publicutils.PublicUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Settings and helpers of the old joke module: its server addresses, reading mode, language, and
 * the favourites kept in databasesm/fortunejoysc.txt (ids joined by '#', the file
 * JoyUtils.shouCangForOldOS uploads after login).
 */
public class Utils {

	/** databasesm, set by JoyView.init. */
	public static String sJoyPath = "";
	public static String DATABASEFILENAME1 = "";

	/** List addresses by the JoyView's source type (0: the jokes). */
	public static final String[] GETAPI_URLS = {DataUtils.GET_TAOLUNS};
	public static final String[] SUIJIGETAPI_URLS = {DataUtils.GET_TAOLUNS_SUIJI};

	/** 0 traditional characters, else simplified (PublicUtils.YUYAN). */
	public static int YUYAN = PublicUtils.YUYAN;

	/** 0 night, 1 day (FatherActivity's brightness). */
	public static int sReadMode = 1;

	public static ArrayList<String> sAllShouCang = new ArrayList<String>();

	public static IWXAPI sWeiXinApi;

	public static String toLong(String str) {
		return PublicUtils.toLong(str);
	}

	public static void vlog(String msg) {
		Log.d("fortunejoy", msg);
	}

	static File shouCangFile() {
		return new File(sJoyPath + File.separator + "fortunejoysc.txt");
	}

	/** Reads the favourite ids from the favourites file. */
	public static void getShouCang() {
		sAllShouCang.clear();
		File file = shouCangFile();
		if (file.exists()) {
			for (String id : com.galnovel.joy.utils.JoyUtils.getFileContent(file).split("#")) {
				if (!"".equals(id) && !sAllShouCang.contains(id)) {
					sAllShouCang.add(id);
				}
			}
		}
	}

	/** Adds or removes one favourite and writes the file; true if it is a favourite now. */
	public static boolean shouCang(int id) {
		String key = String.valueOf(id);
		boolean added = !sAllShouCang.remove(key);
		if (added) {
			sAllShouCang.add(key);
		}
		StringBuffer sb = new StringBuffer();
		for (String s : sAllShouCang) {
			sb.append(sb.length() == 0 ? "" : "#").append(s);
		}
		try {
			OutputStream out = new FileOutputStream(shouCangFile());
			try {
				out.write(sb.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return added;
	}

	/** Copies a picture (a local file or a URL) into the pictures folder; its path, or "". */
	public static String savePic(Context context, String path) {
		String dir = DataUtils.getPicSaveDir(context);
		if (dir == null || path == null || "".equals(path)) {
			return "";
		}
		try {
			File out = new File(dir, "fortunejoy_" + System.currentTimeMillis() + path.substring(path.lastIndexOf('.')));
			InputStream in = new File(path).exists() ? new FileInputStream(path) : new URL(path).openStream();
			try {
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						os.write(buf, 0, len);
					}
				} finally {
					os.close();
				}
			} finally {
				in.close();
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void checkQQ(Tencent tencent) {
		if (tencent != null && PublicUtils.QQ_EXPRIE != null && !"".equals(PublicUtils.QQ_EXPRIE)) {
			tencent.setOpenId(PublicUtils.QQ_OPENID);
			tencent.setAccessToken(PublicUtils.QQ_TOKEN,
					String.valueOf((Long.parseLong(PublicUtils.QQ_EXPRIE) - System.currentTimeMillis()) / 1000));
		}
	}

	public static void registeToWeiXin(Context context) {
		sWeiXinApi = WXAPIFactory.createWXAPI(context, PublicUtils.WEIXIN_APPID, false);
		sWeiXinApi.registerApp(PublicUtils.WEIXIN_APPID);
	}
}
