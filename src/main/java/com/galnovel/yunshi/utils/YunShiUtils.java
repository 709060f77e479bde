/*
 * Holds the numeric codes for the twelve zodiac signs (0 to 11) and for the six forecast types (0
 * to 5) that key YunShiBean's item map. It also sends the fortune request for one sign.
 */
package com.galnovel.yunshi.utils;

import android.os.Handler;

import com.galnovel.publicutils.HttpUtils;
import com.loopj.android.http.RequestParams;

public class YunShiUtils {
	/**
	 * A mutable shared value, not a constant, and nothing shown here reads or writes it.
	 */
	public static int sXingZuo = 0;
	public static final String XINGZUO_KEY = "xingzuoid_key";

	// 星座
	public static final int BAIYANG = 0;// 白羊
	public static final int JINNIU = 1;// 金牛
	public static final int SHUANGZI = 2;// 双子
	public static final int JUXIE = 3;// 巨蟹
	public static final int SHIZI = 4;// 狮子
	public static final int CHUNV = 5;// 处女
	public static final int TIANCHENG = 6;// 天秤
	public static final int TIANXIE = 7;// 天蝎
	public static final int SHESHOU = 8;// 射手
	public static final int MOJIE = 9;// 摩羯
	public static final int SHUIPING = 10;// 水瓶
	public static final int SHUANGYU = 11;// 双鱼

	// 星座 类型
	public static final int JINRI = 0;
	public static final int MINGRI = 1;
	public static final int ZHOU = 2;
	public static final int YUE = 3;
	public static final int NIAN = 4;
	public static final int NIANLOVE = 5;

	/**
	 * Posts xingzuo_id and yunshi_version=1 to the yunshi page on HttpUtils.sDomainName. The
	 * response callback is a LeiBieFileFilter built around the given Handler, and the method
	 * itself returns nothing.
	 */
	public static void getYunShi(int xingzuoid, Handler handler) {
		LeiBieFileFilter leiBieImpl = new LeiBieFileFilter(handler);
		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(HttpUtils.sDomainName)
				.append("/?main_page=yunshi");
		RequestParams params = new RequestParams();
		params.put("xingzuo_id", String.valueOf(xingzuoid));
		params.put("yunshi_version", 1);

		HttpUtils.post(sb.toString(), params, leiBieImpl);
	}

}
