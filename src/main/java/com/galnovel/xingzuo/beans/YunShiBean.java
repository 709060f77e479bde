/*
 * Holds twelve string fields through getters and setters and renders them as one text block. The
 * Context from the constructor supplies each section label from string resources. zonghe, aiqing,
 * gongzuo and licai are used only as rank inputs and appear as five-star bars, while jiankang,
 * shangtan, yanse, shuzi and supei are printed as text after their labels, and neirong closes the
 * block with no label.
 */
package com.galnovel.xingzuo.beans;

import android.content.Context;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.Utils;

public class YunShiBean implements OriginalBean {

	private String xingzuo;
	private String youxiriqi;
	private String zonghe;
	private String aiqing;
	private String gongzuo;
	private String licai;
	private String jiankang;
	private String shangtan;
	private String yanse;
	private String shuzi;
	private String supei;
	private String neirong;

	/**
	 * Every label is read through context.getResources(), so this must be non-null when
	 * produceContent runs.
	 */
	private Context context = null;

	private String paragraphSeparator = "\n\n";

	public YunShiBean(Context mContext2) {
		this.context = mContext2;
	}

	// 五颗星表示的等级
	private static String buildStars(int rank) {
		// Produces exactly five symbols, filled up to rank and hollow after: rank 2 gives ★★☆☆☆,
		// and any rank of 5 or more gives all filled.
		StringBuffer stars = new StringBuffer("");
		for (int i = 1; i <= 5; i++) {
			if (i <= rank) {
				stars.append("★");
			} else {
				stars.append("☆");
			}
		}
		return stars.toString();
	}

	public String getAiqing() {
		return aiqing;
	}

	public String getGongzuo() {
		return gongzuo;
	}

	public String getJiankang() {
		return jiankang;
	}

	public String getLicai() {
		return licai;
	}

	public String getNeirong() {
		return neirong;
	}

	public String getShangtan() {
		return shangtan;
	}

	public String getShuzi() {
		return shuzi;
	}

	public String getSupei() {
		return supei;
	}

	public String getXingzuo() {
		return xingzuo;
	}

	public String getYanse() {
		return yanse;
	}

	public String getYouxiriqi() {
		return youxiriqi;
	}

	public String getZonghe() {
		return zonghe;
	}

	@Override
	public String produceContent() {
		// Ranks default to 5. Each of zonghe, aiqing, gongzuo and licai is parsed on its own, so a
		// failure leaves only that rank at 5.
		int start1 = 5;
		int start2 = 5;
		int start3 = 5;
		int start4 = 5;
		// All four parses sit in one try block in order, so if parsing zonghe throws, aiqing,
		// gongzuo and licai are never parsed and all stay 5; the stack trace is printed and the
		// text is still built.
		try {
			start1 = Utils.parseRank(this.zonghe);
			start2 = Utils.parseRank(this.aiqing);
			start3 = Utils.parseRank(this.gongzuo);
			start4 = Utils.parseRank(this.licai);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer("");
		// Sections are separated only by blank lines from paragraphSeparator, and a null field is
		// appended by StringBuffer as the text "null".
		buffer.append(xingzuo).append(paragraphSeparator)
				.append(context.getResources().getString(2131100305)).append(youxiriqi)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100306)).append(buildStars(start1))
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100307)).append(buildStars(start2))
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100308)).append(buildStars(start3))
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100309)).append(buildStars(start4))
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100310)).append(jiankang)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100311)).append(shangtan)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100312)).append(yanse)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100313)).append(shuzi)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100314)).append(supei)
				.append(paragraphSeparator).append(neirong)
				.append("\n\n\n\n\n\n\n\n\n\n\n\n\n");
		// Utils.YUYAN is read at call time: when it is 0 the built text goes through Utils.toLong,
		// otherwise it is returned unchanged.
		if (Utils.YUYAN == 0) {
			return Utils.toLong(buffer.toString());
		} else {
			return buffer.toString();
		}
	}

	public void setAiqing(String aiqing) {
		this.aiqing = aiqing;
	}

	public void setGongzuo(String gongzuo) {
		this.gongzuo = gongzuo;
	}

	public void setJiankang(String jiankang) {
		this.jiankang = jiankang;
	}

	public void setLicai(String licai) {
		this.licai = licai;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setShangtan(String shangtan) {
		this.shangtan = shangtan;
	}

	public void setShuzi(String shuzi) {
		this.shuzi = shuzi;
	}

	public void setSupei(String supei) {
		this.supei = supei;
	}

	public void setXingzuo(String xingzuo) {
		this.xingzuo = xingzuo;
	}

	public void setYanse(String yanse) {
		this.yanse = yanse;
	}

	public void setYouxiriqi(String youxiriqi) {
		this.youxiriqi = youxiriqi;
	}

	public void setZonghe(String zonghe) {
		this.zonghe = zonghe;
	}

}
