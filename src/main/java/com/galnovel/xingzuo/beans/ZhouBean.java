/*
 * Renders public string fields, set directly by callers, into one text block. Six rank strings are
 * parsed and drawn as five-star bars by buildStars beside labels read from the constructor's
 * Context, while hongxin and heimei are printed under labels with no stars. There is one layout
 * that always includes zhuti, and the result goes through Utils.toLong when the static Utils.YUYAN
 * is 0.
 */
package com.galnovel.xingzuo.beans;

import android.content.Context;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.Utils;

// 星座运势 周运
public class ZhouBean implements OriginalBean {

	public String aiqing_wu;
	public String aiqing_wu_start;
	public String aiqing_you;
	public String aiqing_you_start;
	public String gongzuo;
	public String gongzuo_start;
	public String heimei;
	public String hongxin;
	public String jiankang;
	public String jiankang_start;
	public String xingyu;
	public String xingyu_start;
	public String xingzuo;
	public String youxiao;
	public String zhengti;
	public String zhengti_start;
	public String zhuti;

	/**
	 * produceContent calls getResources() on this for every label, so it must be non-null by then.
	 */
	private Context context = null;

	private String paragraphSeparator = "\n\n";
	private String lineSeparator = "\n";

	public ZhouBean(Context mContext2) {
		this.context = mContext2;
	}

	// 五颗星表示的等级
	private static String buildStars(int rank) {
		// Always five symbols: rank 4 gives ★★★★☆, rank 0 or less gives all hollow.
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

	@Override
	public String produceContent() {
		// Ranks default to 5. Each of zhengti, aiqing_you, aiqing_wu, jiankang, gongzuo and
		// xingyu is parsed on its own, so a failure leaves only that rank at 5.
		int start1 = 5;
		int start2 = 5;
		int start3 = 5;
		int start4 = 5;
		int start5 = 5;
		int start6 = 5;
		// The six parses run in order in one try block, so an exception from one leaves that rank
		// and every later one at 5; a failure on jiankang_start keeps start4, start5 and start6 at
		// 5.
		try {
			start1 = Utils.parseRank(this.zhengti_start);
			start2 = Utils.parseRank(this.aiqing_you_start);
			start3 = Utils.parseRank(this.aiqing_wu_start);
			start4 = Utils.parseRank(this.jiankang_start);
			start5 = Utils.parseRank(this.gongzuo_start);
			start6 = Utils.parseRank(this.xingyu_start);
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer("");
		// Unlike YueBean, zhuti is always written, so a null zhuti appears as "null"; the second
		// label sits alone on its line, followed by the label and stars for aiqing_you.
		buffer.append(xingzuo).append(lineSeparator).append(zhuti)
				.append(paragraphSeparator).append(youxiao)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100358))
				.append(buildStars(start1)).append(lineSeparator)
				.append(zhengti).append(paragraphSeparator)
				.append(context.getResources().getString(2131100359))
				.append(lineSeparator)
				.append(context.getResources().getString(2131100360))
				.append(buildStars(start2)).append(lineSeparator)
				.append(aiqing_you).append(paragraphSeparator)
				.append(context.getResources().getString(2131100361))
				.append(buildStars(start3)).append(lineSeparator)
				.append(aiqing_wu).append(paragraphSeparator)
				.append(context.getResources().getString(2131100362))
				.append(buildStars(start4)).append(lineSeparator)
				.append(jiankang).append(paragraphSeparator)
				.append(context.getResources().getString(2131100363))
				.append(buildStars(start5)).append(lineSeparator)
				.append(gongzuo).append(paragraphSeparator)
				.append(context.getResources().getString(2131100364))
				.append(buildStars(start6)).append(lineSeparator)
				.append(xingyu).append(paragraphSeparator)
				.append(context.getResources().getString(2131100365))
				.append(lineSeparator).append(hongxin)
				.append(paragraphSeparator)
				.append(context.getResources().getString(2131100366))
				.append(lineSeparator).append(heimei)
				.append(paragraphSeparator).append("\n\n\n\n\n\n\n\n\n\n\n\n\n");
		if (Utils.YUYAN == 0) {
			return Utils.toLong(buffer.toString());
		} else {
			return buffer.toString();
		}
	}

}
