package com.galnovel.fortune.util;

import android.content.Context;

import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.xingzuo.beans.NianBean;
import com.galnovel.xingzuo.beans.YueBean;
import com.galnovel.xingzuo.beans.YunShiBean;
import com.galnovel.xingzuo.beans.ZhouBean;
import com.galnovel.yunshi.bean.YunShiItemBean;
import com.galnovel.yunshi.utils.YunShiUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The shell's data chores: the picture cache (listed for clearing, old pictures dropped), the
 * Schulte grid's settings, and the horoscopes of the yunshi page read into the lookup beans.
 */
public class DataUtils {

	public static final String FANGGE_SOUND_KEY = "fangge_sound_key";
	public static boolean fanggeSound = true;
	/** The best Schulte grid time, in seconds (0: none yet). */
	public static long zuihao = 0;

	/** Pictures older than this are dropped by processPics. */
	public static final long PIC_KEEP = 432000000L;

	/** The signs as the yunshi page counts them, 0 Aries. */
	private static final String[] XINGZUOS = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座", "摩羯座", "水瓶座", "双鱼座" };
	private static final String[] DAY = { "zonghe", "aiqing", "gongzuo", "licai", "jiankang", "shangtan", "yanse",
			"shuzi", "supei", "neirong" };
	private static final String[] WEEK = { "zhuti", "zhengti_start", "zhengti", "aiqing_you_start", "aiqing_you",
			"aiqing_wu_start", "aiqing_wu", "jiankang_start", "jiankang", "gongzuo_start", "gongzuo", "xingyu_start",
			"xingyu", "hongxin", "heimei" };
	private static final String[] MONTH = { "zhuti", "zhengti_start", "zhengti", "aiqing_start", "aiqing",
			"licai_start", "licai", "jieya", "mijue" };
	private static final String[] YEAR = { "zhuti", "zhengti_start", "zhengti", "xueye_start", "xueye",
			"zhichang_start", "zhichang", "licai_start", "licai", "hunying_start", "hunying" };

	/** The picture cache and the temporary files. */
	public static ArrayList<File> getAllTempFiles(Context context) {
		ArrayList<File> files = new ArrayList<File>();
		for (String dir : new String[] { ".fortunepic", PublicUtils.getTempDir() }) {
			File[] list = new File(PublicUtils.getFilePath(context, dir)).listFiles();
			if (list != null) {
				for (File file : list) {
					if (file.isFile()) {
						files.add(file);
					}
				}
			}
		}
		return files;
	}

	/** Drops the cached pictures older than PIC_KEEP. */
	public static void processPics(Context context) {
		long now = System.currentTimeMillis();
		for (File file : getAllTempFiles(context)) {
			if (now - file.lastModified() > PIC_KEEP) {
				file.delete();
			}
		}
	}

	/** Today's ("jingri") or tomorrow's horoscope of the sign dateArg ("1" to "12", 1 Capricorn). */
	public static int getYunShi(String range, String dateArg, YunShiBean bean) {
		return fetch(dateArg, "mingri".equals(range) ? YunShiUtils.MINGRI : YunShiUtils.JINRI, DAY, bean);
	}

	public static int getYunShiZhou(String dateArg, ZhouBean bean) {
		return fetch(dateArg, YunShiUtils.ZHOU, WEEK, bean);
	}

	public static int getYunShiYue(String dateArg, YueBean bean) {
		return fetch(dateArg, YunShiUtils.YUE, MONTH, bean);
	}

	public static int getYunShiNian(String dateArg, NianBean bean) {
		return fetch(dateArg, YunShiUtils.NIAN, YEAR, bean);
	}

	/**
	 * Asks the yunshi page (as yunshi.MainActivity does) and fills the bean's fields, in order, from
	 * the lines of the wanted part ("label：value" or the value alone), its date tip as "youxiao"
	 * (or "youxiriqi"). Returns 0, -1 (network), -2 (answer) or -3 (service stopped).
	 */
	private static int fetch(String dateArg, final int type, String[] fields, Object bean) {
		final com.galnovel.yunshi.bean.YunShiBean[] answer = new com.galnovel.yunshi.bean.YunShiBean[1];
		// 1 Capricorn .. 12 Sagittarius here; the page counts 0 Aries .. 11 Pisces.
		int sign = (Integer.parseInt(dateArg) + 8) % 12;
		RequestParams params = new RequestParams();
		params.put("xingzuo_id", String.valueOf(sign));
		params.put("yunshi_version", 1);
		HttpUtils.postSync("http://" + HttpUtils.sDomainName + "/?main_page=yunshi", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						answer[0] = new com.galnovel.yunshi.bean.YunShiBean();
						answer[0].analyseBean(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
		if (answer[0] == null) {
			return -1;
		}
		if ("-3".equals(answer[0].getStatus())) {
			return -3;
		}
		YunShiItemBean item = answer[0].getYunShiItems().get(type);
		if (!com.galnovel.yunshi.bean.YunShiBean.SUCC.equals(answer[0].getStatus()) || item.getContents().isEmpty()) {
			return -2;
		}
		set(bean, "xingzuo", XINGZUOS[sign]);
		set(bean, "youxiao", item.getDateTip());
		set(bean, "youxiriqi", item.getDateTip());
		for (int i = 0; i < fields.length && i < item.getContents().size(); i++) {
			String line = item.getContents().get(i);
			set(bean, fields[i], line.substring(line.indexOf('：') + 1));
		}
		return 0;
	}

	private static void set(Object bean, String name, String value) {
		try {
			Field field = bean.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(bean, value);
		} catch (Exception e) {
			// the bean has no such field
		}
	}
}
