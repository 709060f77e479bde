/*
 * Static date helpers, using the default time zone through Calendar and SimpleDateFormat, plus a
 * purchase check handed to BuyUtils.
 */
package com.galnovel.fortunetarot.util;

import android.content.Context;

import com.galnovel.buy.BuyUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the daily card, and whether the tarot unlock (buy item 33) was bought.
 */
public class DateUtil {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one; that field runs from Sunday = 1 to Saturday = 7,
     * so index 0 is Sunday.
     */
    public static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static Date GetNowDate() {
        return new Date();
    }

    /** 2016.05.01 */
    public static String GetNowDateWithPoint() {
        // A new formatter is built on each call rather than kept in a shared field.
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date());
    }

    public static String dateToWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyy-MM-dd HH:mm:ss (19 characters). */
    public static String getDateBy19(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String getMonth() {
        // Calendar.MONTH counts from 0, hence the +1: January gives "1", with no leading zero.
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public static String getDay() {
        // No zero padding: the fifth of the month gives "5".
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** The tarot unlock (Buyer item 33) bought by this user. */
    public static boolean isTarotBuy(Context context) {
        // The answer comes straight from BuyUtils on each call; nothing is cached here.
        return BuyUtils.isBuy(context, 33);
    }
}
