/*
 * Reads the lunar month, day and leap flag once, through android.icu ChineseCalendar, and formats
 * them with the three character tables.
 */
package com.galnovel.fortunetarot.util;

import android.icu.util.ChineseCalendar;

import java.util.Date;

/**
 * A day of the Chinese lunar calendar, as text such as "腊月初八".
 */
public class Lunar {

    public static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    public static final String[] TENS = {"初", "十", "廿", "三"};
    public static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    public int month;
    public int day;
    public boolean leap;

    public Lunar(Date date) {
        ChineseCalendar c = new ChineseCalendar(date);
        // ChineseCalendar.MONTH counts from 0, so the +1 gives 1 to 12, which dayToLunar reads as
        // MONTHS[month - 1].
        month = c.get(ChineseCalendar.MONTH) + 1;
        day = c.get(ChineseCalendar.DAY_OF_MONTH);
        leap = c.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    public String dayToLunar() {
        String d;
        // The general rule gives TENS[day / 10] + DIGITS[day % 10]: day 8 gives 初八, 15 gives 十五,
        // 21 gives 廿一. Days 10 and 20 would come out as 十十 and 廿十, so they are special cases; day
        // 30 gives the same text either way.
        if (day == 10) {
            d = "初十";
        } else if (day == 20) {
            d = "二十";
        } else if (day == 30) {
            d = "三十";
        } else {
            d = TENS[day / 10] + DIGITS[day % 10];
        }
        return (leap ? "闰" : "") + MONTHS[month - 1] + "月" + d;
    }
}
