package com.galnovel.fortunetarot.util;

import android.content.Context;

import com.galnovel.publicutils.SPUtil;

/**
 * Numbers in Chinese, and the push alias (no push service here: the alias is kept in the
 * preferences, where a push service would read it).
 */
public class Util {

    public static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** 3 gives 三, 12 gives 十二, 20 gives 二十, 78 gives 七十八. */
    public static String arabToChinese(int n) {
        if (n < 10) {
            return DIGITS[Math.max(n, 0)];
        }
        if (n < 100) {
            return (n / 10 == 1 ? "" : DIGITS[n / 10]) + "十" + (n % 10 == 0 ? "" : DIGITS[n % 10]);
        }
        return String.valueOf(n);
    }

    public static void setJpushAlias(Context context, String alias) {
        SPUtil.put(context, "jpush_alias", alias);
    }
}
