/*
 * The constructor parses the key={value} string a payment call returns into four fields and keeps
 * a caller-given productType. getPayResult maps those fields to a code by the same rules as
 * PayOrder.
 */
package com.galnovel.alipay;

import android.text.TextUtils;

public class PayResult {

	public int productType;
	public String resultStatus, result, memo, success;

	public PayResult(int type, String data) {
		super();
		productType = type;
		if (TextUtils.isEmpty(data)) {

			return;
		}
		String[] datas = data.split(";");
		for (String d : datas) {
			if (d.startsWith("resultStatus")) {
				resultStatus = extractValue(d, "resultStatus");
			}
			if (d.startsWith("result")) {
				result = extractValue(d, "result");
			}
			if (d.startsWith("memo")) {
				memo = extractValue(d, "memo");
			}
			if (d.startsWith("success")) {
				success = extractValue(d, "success");
			}
		}
	}

	/**
	 * "success={true}" with key "success" yields "true": the text after the first "key={" up to
	 * the last "}".
	 */
	private String extractValue(String origin, String key) {
		String keyv = key + "={";
		int startindex = origin.indexOf(keyv) + keyv.length();
		int endindex = origin.lastIndexOf("}");
		return origin.substring(startindex, endindex);

	}

	/**
	 * 1 needs resultStatus "9000" and success "true"; "8000" alone gives 2; anything else,
	 * including null or empty input, gives 0.
	 */
	public int getPayResult() {
		if (TextUtils.equals(resultStatus, "9000")
				&& TextUtils.equals(success, "true")) {
			return 1;
		}
		if (TextUtils.equals(resultStatus, "8000")) {
			return 2;
		}
		return 0;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("resultStatus:").append(resultStatus)
				.append(">>\n\n").append("result:").append(result)
				.append(">>\n\n").append("memo:").append(memo)
				.append(">>\n\n").append("success:").append(success)
				.append(">>\n\n").toString();
	}

}
