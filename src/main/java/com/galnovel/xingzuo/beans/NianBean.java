/*
 * Public fields carry xingzuo, zhuti and youxiao texts plus five section texts, each with a
 * *_start rating string, and produceContent lays them all out as one display string. Each section
 * opens with a heading from string resources and its star rating, then its text, with a blank line
 * between sections. The constructor's Context supplies those headings.
 */
package com.galnovel.xingzuo.beans;

import android.content.Context;

import com.galnovel.fortune.R;
import com.galnovel.fortune.beans.OriginalBean;
import com.galnovel.fortune.util.Utils;

public class NianBean implements OriginalBean{
	public String xingzuo;
	public String zhuti;
	public String youxiao;
	public String zhengti;
	public String zhengti_start;
	public String xueye;
	public String xueye_start;
	public String zhichang;
	public String zhichang_start;
	public String licai;
	public String licai_start;
	public String hunying;
	public String hunying_start;
	
	private Context context = null;
	private String paragraphSeparator = "\n\n";
	private String lineSeparator = "\n";
	
	public NianBean(Context context) {
		this.context = context;
	}
	
	/**
	 * Fills one star per position up to rating and leaves the rest hollow: 3 gives ★★★☆☆, 0 or
	 * less gives five hollow stars, and 5 or more gives five filled stars.
	 */
	private static String starRating(int rating){
		StringBuffer sb = new StringBuffer("");
		for(int i=1;i<=5;i++){
			if(i <= rating)
				sb.append("★");
			else
				sb.append("☆");
		}
		return sb.toString();
	}
	
	@Override
	public String produceContent() {
		
		int sZhengti = 5;
		int sXueye = 5;
		int sZhichang = 5;
		int sLicai = 5;
		int sHunyin = 5;
		// Each rating is parsed on its own. A null or unparsable value leaves only that
		// rating at the default 5.
		try{
			// The five parses share one try block, so a throw keeps that rating and every later
			// one in this order at 5, while earlier ones keep their parsed values.
			sZhengti = Utils.parseRank(zhengti_start);
			sXueye = Utils.parseRank(xueye_start);
			sZhichang = Utils.parseRank(zhichang_start);
			sLicai = Utils.parseRank(licai_start);
			sHunyin = Utils.parseRank(hunying_start);
		}catch(Exception e){
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer("");
		// Fields are appended unchecked, so a null field shows as the text null; the text then
		// ends with a run of extra newlines.
		sb.append(xingzuo).append(lineSeparator).append(zhuti).append(paragraphSeparator)
		.append(youxiao).append(paragraphSeparator)
		.append(context.getResources().getString(R.string.zhengti)).append(starRating(sZhengti))
		.append(lineSeparator).append(zhengti).append(paragraphSeparator)
		.append(context.getResources().getString(R.string.xueye)).append(starRating(sXueye))
		.append(lineSeparator).append(xueye).append(paragraphSeparator)
		.append(context.getResources().getString(R.string.zhichang)).append(starRating(sZhichang))
		.append(lineSeparator).append(zhichang).append(paragraphSeparator)
		.append(context.getResources().getString(R.string.licai)).append(starRating(sLicai))
		.append(lineSeparator).append(licai).append(paragraphSeparator)
		.append(context.getResources().getString(R.string.hunyin)).append(starRating(sHunyin))
		.append(lineSeparator).append(hunying).append(paragraphSeparator)
		.append("\n\n\n\n\n\n\n\n\n\n\n\n\n");
		
		// language setting 0 converts the text with toLong
		if(Utils.YUYAN == 0)
			return Utils.toLong(sb.toString());
		else
			return sb.toString();
	}
	
}
