/*
 * Holds one payment order. analyseBean fills the order fields and both signing strings from the
 * server's XML reply through the inner SAX handler. processResult later fills the result fields
 * from the key={value} string the payment call returns, and getPayResult turns those into 0, 1 or
 * 2. Status and status text go through the HttpRetBean setters, and "-2" marks a reply that failed
 * to parse.
 */
package com.galnovel.alipay;

import android.text.TextUtils;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class PayOrder extends HttpRetBean {

	public String result, resultStatus, memo, success;
	public static final String SUCC = "1";
	public int orderId;
	public int money;
	public int points;
	public String name;
	public String detail;
	public int helperId;
	public String orderNo;
	public String price;
	public int orderFlag = 0;
	public boolean directly = false;

	public int userId;
	public int purchaseId;
	public int buyItemId;

	/**
	 * Filled from the signparams and signeddata elements; payNow joins both into the payment
	 * request.
	 */
	public String signparams, signeddata;

	public PayOrder(int userId, boolean directly, int purchaseId,
			int buyItemId) {
		super();
		this.userId = userId;
		this.directly = directly;
		this.purchaseId = purchaseId;
		this.buyItemId = buyItemId;
	}

	public PayOrder() {
		super();
	}

	@Override
	public void analyseBean(byte[] data) {
		OrderXmlHandler saxHandler = new OrderXmlHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			System.out.println("@@@-->>"+new String(data));
			SAXParser parse = factory.newSAXParser();
			StringReader sr = new StringReader(new String(data));
			InputSource is = new InputSource(sr);
			XMLReader xmlReader = parse.getXMLReader();
			// external entities are never resolved
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.setContentHandler(saxHandler);
			xmlReader.parse(is);
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}
	}

	/**
	 * Gives 1 only for resultStatus "9000" together with success "true", and 2 for "8000" whatever
	 * success holds. Anything else gives 0, including the case where processResult never ran.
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

	public String getSigneddata() {
		return signeddata;
	}

	public String getSignparams() {
		return signparams;
	}

	/**
	 * Returns the text between the first "key={" and the last "}": "memo={ok}" with key "memo"
	 * gives start 6 and end 8, so "ok".
	 */
	private String extractValue(String origin, String key) {
		String keyv = key + "={";
		int startindex = origin.indexOf(keyv) + keyv.length();
		int endindex = origin.lastIndexOf("}");
		return origin.substring(startindex, endindex);

	}

	/**
	 * Splits on ';' and gives each segment to the field whose name it starts with, and a later
	 * segment overwrites an earlier one. Null or empty data leaves every field as it was.
	 */
	public void processResult(String data) {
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

	public void setSigneddata(String signeddata) {
		this.signeddata = signeddata;
	}

	public void setSignparams(String signparams) {
		this.signparams = signparams;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("resultStatus:").append(resultStatus)
				.append(">>\n\n").append("result:").append(result)
				.append(">>\n\n").append("memo:").append(memo)
				.append(">>\n\n").append("success:").append(success)
				.append(">>\n\n").append("orderid:").append(orderId)
				.append(">>\n\n").append("money:").append(money)
				.append(">>\n\n").append("points").append(points)
				.append(">>\n\n").toString();
	}

	public class OrderXmlHandler extends PublicSaxHandler {

		public String currentTag = "";
		public PayOrder order = null;

		public OrderXmlHandler(PayOrder inorder) {
			super();
			order = inorder;
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
			// The text comes from tempBuilder in PublicSaxHandler and goes to a field according to
			// currentTag. Tags not listed are ignored, and parseInt throws on empty or non-numeric
			// text.
			String tmpStr = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				order.setStatus(tmpStr);
			} else if ("statusTxt".equals(currentTag)) {
				order.setStatusInfo(tmpStr);
			} else if ("order_id".equals(currentTag)) 
				order.orderId = Integer.parseInt(tmpStr);
			else if ("money".equals(currentTag)) 
				order.money = Integer.parseInt(tmpStr);
			else if ("points".equals(currentTag)) 
				order.points = Integer.parseInt(tmpStr);
			else if ("ordername".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0, name and detail pass through PublicUtils.toLong;
				// otherwise they are stored as received.
				if (PublicUtils.YUYAN == 0)
					order.name = PublicUtils.toLong(tmpStr);
				else
					order.name = tmpStr;
			} else if ("orderdetail".equals(currentTag)) {
				if (PublicUtils.YUYAN == 0)
					order.detail = PublicUtils.toLong(tmpStr);
				else
					order.detail = tmpStr;
			} else if ("total_fee".equals(currentTag)) 
				order.price = tmpStr;
			else if ("out_trade_no".equals(currentTag)) 
				order.orderNo = tmpStr;
			else if ("order_flag".equals(currentTag)) 
				order.orderFlag = Integer.parseInt(tmpStr);
			else if ("helper_id".equals(currentTag)) 
				order.helperId = Integer.parseInt(tmpStr);
			else if ("signeddata".equals(currentTag)) 
				order.signeddata = tmpStr;
			else if ("signparams".equals(currentTag)) 
				order.signparams = tmpStr;
		}

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			// The superclass runs its own start handling before currentTag is recorded for
			// endElement.
			super.startElement(namespaceURI, localName, qName, atts);
			currentTag = localName;
		}

	}

}
