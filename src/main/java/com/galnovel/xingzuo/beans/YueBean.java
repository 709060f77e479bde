/*
 * Builds one display text from public string fields that callers fill in directly. The Context
 * from the constructor supplies section labels from string resources, and three rank strings
 * become five-star bars through buildStars. The order is xingzuo, optional zhuti, youxiao, then
 * zhengti, aiqing and licai each after a label and star bar, then jieya and mijue each after a
 * label, and a run of trailing newlines.
 */
package com.galnovel.xingzuo.beans;

import android.content.Context;

import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.Utils;

// 星座运势 月运
public class YueBean implements OriginalBean {

	public String aiqing;
	public String aiqing_start;
	public String jieya;
	public String licai;
	public String licai_start;
	public String mijue;
	public String xingzuo;
	public String youxiao;
	public String zhengti;
	public String zhengti_start;
	public String zhuti;

	private Context context = null;

	private String paragraphSeparator = "\n\n";

	private String lineSeparator = "\n";

	/**
	 * Stores the Context as given with no check; it must be non-null before produceContent, which
	 * reads every label through getResources().
	 */
	public YueBean(Context mContext2) {
		this.context = mContext2;
	}

	// 五颗星表示的等级
	private static String buildStars(int rank) {
		// Always yields exactly five symbols, filled for positions up to rank and hollow after:
		// rank 3 gives ★★★☆☆, 0 or below gives all hollow, 5 or above all filled.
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
		// Ranks default to 5. Each rank is parsed on its own, so a failure leaves only that rank
		// at 5. For example, zhengti_start "3" with aiqing_start null and licai_start "4" gives
		// 3, 5, 4.
		int start1 = 5;
		int start2 = 5;
		int start3 = 5;
		// The three parses share one try block and run in order, so an exception from one skips
		// those after it, which keep their default of 5; the catch only prints the stack trace and
		// building goes on.
		try {
			start1 = Utils.parseRank(this.zhengti_start);
			start2 = Utils.parseRank(this.aiqing_start);
			start3 = Utils.parseRank(this.licai_start);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// StringBuffer.append of a null String writes the text "null", so any unset field shows up
		// that way in the output.
		StringBuffer buffer = new StringBuffer("");
		// A null zhuti, or one that is just "?" once spaces are removed (such as " ? "), is left
		// out and youxiao goes on the line right after xingzuo; any other zhuti gets its own line
		// and a blank line before youxiao.
		if (zhuti != null) {
			if (zhuti.replaceAll(" ", "").equals("?")) {
				// 如果主体是问号，那么就自动去掉
				buffer.append(xingzuo).append(lineSeparator)
						.append(youxiao).append(paragraphSeparator)
						.append(context.getResources().getString(2131100367))
						.append(buildStars(start1)).append(lineSeparator)
						.append(zhengti).append(paragraphSeparator)
						.append(context.getResources().getString(2131100368))
						.append(buildStars(start2)).append(lineSeparator)
						.append(aiqing).append(paragraphSeparator)
						.append(context.getResources().getString(2131100369))
						.append(buildStars(start3)).append(lineSeparator)
						.append(licai).append(paragraphSeparator)
						.append(context.getResources().getString(2131100370))
						.append(lineSeparator).append(jieya)
						.append(paragraphSeparator)
						.append(context.getResources().getString(2131100371))
						.append(lineSeparator).append(mijue)
						.append(paragraphSeparator).append("\n\n\n\n\n\n\n\n\n\n\n\n\n");
			} else {
				buffer.append(xingzuo).append(lineSeparator).append(zhuti)
						.append(paragraphSeparator).append(youxiao)
						.append(paragraphSeparator)
						.append(context.getResources().getString(2131100367))
						.append(buildStars(start1)).append(lineSeparator)
						.append(zhengti).append(paragraphSeparator)
						.append(context.getResources().getString(2131100368))
						.append(buildStars(start2)).append(lineSeparator)
						.append(aiqing).append(paragraphSeparator)
						.append(context.getResources().getString(2131100369))
						.append(buildStars(start3)).append(lineSeparator)
						.append(licai).append(paragraphSeparator)
						.append(context.getResources().getString(2131100370))
						.append(lineSeparator).append(jieya)
						.append(paragraphSeparator)
						.append(context.getResources().getString(2131100371))
						.append(lineSeparator).append(mijue)
						.append(paragraphSeparator).append("\n\n\n\n\n\n\n\n\n\n\n\n\n");
			}
		} else {
			buffer.append(xingzuo).append(lineSeparator)
					.append(youxiao).append(paragraphSeparator)
					.append(context.getResources().getString(2131100367))
					.append(buildStars(start1)).append(lineSeparator)
					.append(zhengti).append(paragraphSeparator)
					.append(context.getResources().getString(2131100368))
					.append(buildStars(start2)).append(lineSeparator)
					.append(aiqing).append(paragraphSeparator)
					.append(context.getResources().getString(2131100369))
					.append(buildStars(start3)).append(lineSeparator)
					.append(licai).append(paragraphSeparator)
					.append(context.getResources().getString(2131100370)).append(lineSeparator)
					.append(jieya).append(paragraphSeparator)
					.append(context.getResources().getString(2131100371))
					.append(lineSeparator).append(mijue)
					.append(paragraphSeparator).append("\n\n\n\n\n\n\n\n\n\n\n\n\n");
		}

		// Utils.YUYAN is a static value read at call time: when it is 0 the built text goes
		// through Utils.toLong, otherwise it is returned as built.
		if (Utils.YUYAN == 0) {
			return Utils.toLong(buffer.toString());
		} else {
			return buffer.toString();
		}
	}

}
