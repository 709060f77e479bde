/*
 * Builds the SQL that the horoscope pages run against the local lookup database, and turns the
 * beans filled from those rows into display text. Every query string ends with a "?" placeholder,
 * so the caller binds the sign name (and, for the blood-type pairing, the blood type first) as
 * arguments instead of building it into the SQL. Every text builder hands its parts to Utils.join,
 * which lays them out the same way for all pages.
 */
package com.galnovel.fortune.util;

import com.galnovel.xingzuo.beans.AiQingYunShiBean;
import com.galnovel.xingzuo.beans.BaoJianBean;
import com.galnovel.xingzuo.beans.ChengBaiBean;
import com.galnovel.xingzuo.beans.EQBean;
import com.galnovel.xingzuo.beans.JiJieBean;
import com.galnovel.xingzuo.beans.MingRenBean;
import com.galnovel.xingzuo.beans.NianYunBean;
import com.galnovel.xingzuo.beans.ShengXiaoBean;
import com.galnovel.xingzuo.beans.SuanMingBean;
import com.galnovel.xingzuo.beans.XingGeBean;
import com.galnovel.xingzuo.beans.XingZuoXueXingBean;
import com.galnovel.xingzuo.beans.XueXingBean;
import com.galnovel.xingzuo.beans.ZhanBuBean;
import com.galnovel.xingzuo.beans.ZhiChangBean;

/**
 * The horoscope lookups of the local database (Utils.initLocalDatabase): each query takes the sign
 * name as its argument; the texts of the results.
 */
public class XingZuoUtils {

	/** A text column of the lookup database, as it is stored. */
	public static String jieMi(byte[] data) {
		// A null column gives an empty string. Any other bytes are decoded as UTF-8, so a blob
		// written from the data file at first start reads back as the same text.
		return Utils.jieMi(data);
	}

	/**
	 * The single-sign queries all return the same three columns, id, xingzuo and b_neirong, so a
	 * caller reads the text from column index 2. Only the table name is pasted into the SQL; the
	 * sign always goes as the one bound argument.
	 */
	private static String bySign(String table) {
		return "select id, xingzuo, b_neirong from " + table + " where xingzuo = ?";
	}

	public static String getAiQingYunShiStr() {
		return bySign("aiqing");
	}

	public static String getBaoJianStr() {
		return bySign("baojian");
	}

	public static String getChengBaiStr() {
		return bySign("chengbai");
	}

	public static String getEQStr() {
		return bySign("eq");
	}

	public static String getIQStr() {
		return bySign("iq");
	}

	public static String getXueingStr() {
		return bySign("xuexing");
	}

	public static String getMingRenStr() {
		return bySign("mingren");
	}

	/**
	 * This reads the nianyun table, not a table named shengxiao.
	 */
	public static String getShengXiaoStr() {
		return bySign("nianyun");
	}

	public static String getXingGeQueDianStr() {
		return bySign("xingge");
	}

	public static String getSuanMingStr() {
		// Returns eight columns. The blob columns start at index 2 in the order zhuti, xingzhan,
		// xueye, shiye, licai, aiqing, the same order getSuanMingNeirong joins them in.
		return "select id, xingzuo, b_zhuti, b_xingzhan, b_xueye, b_shiye, b_licai, b_aiqing from suanming where xingzuo = ?";
	}

	/** Arguments: the blood type, then the sign. */
	public static String getXingZuoXueXingStr() {
		return "select id, zhongnei, b_neirong from xingzuoxuexing where xuexing = ? and xingzuo = ?";
	}

	public static String getAiQingYunShiNeirong(AiQingYunShiBean b) {
		// Null or empty parts are skipped and the rest are set a blank line apart, then the
		// padding is added. For example, parts "X", "A", "B", null, "D" give "X\n\nA\n\nB\n\nD"
		// plus the padding, and a bean with nothing set yields the padding alone.
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getBaoJianNeirong(BaoJianBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getChengBaiNeirong(ChengBaiBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getEQNeirong(EQBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getMingRenNeirong(MingRenBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getNianYunNeirong(NianYunBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getShengXiaoNeirong(ShengXiaoBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getXingGeNeirong(XingGeBean b) {
		return Utils.join(b.getShengxiao(), b.getNeirong1(), b.getNeirong2(), b.getNeirong3(), b.getNeirong4());
	}

	public static String getJiJieNeirong(JiJieBean b) {
		return Utils.join(b.getXuexing(), b.getZhuti(), b.getNeirong());
	}

	public static String getXueXingNeirong(XueXingBean b) {
		return Utils.join(b.getXuexing(), b.getZhuti(), b.getNeirong());
	}

	public static String getSuanMingNeirong(SuanMingBean b) {
		return Utils.join(b.getZhuti(), b.getXingzhan(), b.getXueye(), b.getShiye(), b.getLicai(), b.getAiqing());
	}

	public static String getXingZuoXueXingNeirong(XingZuoXueXingBean b) {
		return Utils.join(b.getZhongnei(), b.getNeirong());
	}

	public static String getZhanBuNeiRong(ZhanBuBean b) {
		return Utils.join(b.getXingbie(), b.getNeirong());
	}

	public static String getZhiChangNeirong(ZhiChangBean b) {
		return Utils.join(b.getXingzuo(), b.getNeirong());
	}
}
