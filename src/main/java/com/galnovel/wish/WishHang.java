/*
 * Parses the reply to extending a wish. status and statusTxt go to the inherited fields and
 * expire_time goes into expireTime. u_money overwrites the balance in UserInfoUtils.sUserInfo
 * while parsing runs. Bad XML or a non-numeric number sets status "-2".
 */
package com.galnovel.wish;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 延长愿望的返回结果
 */
public class WishHang extends HttpRetBean {
	public static final int TAG = 7;

	public static final String SUCC = "4"; //延长成功
	public static final String NOMONEY = "3"; //金币不足

	/**
	 * Stays 0 when the reply has no expire_time.
	 */
	public long expireTime = 0;

	public WishHang() {
	}

	@Override
	public void analyseBean(byte[] content) {
		WishHangSaxHandler saxhandler = new WishHangSaxHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			StringReader sr = new StringReader(new String(content));
			InputSource is = new InputSource(sr);
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(saxhandler);
			reader.parse(is);
		} catch (Exception e) {
			// Reached on bad XML, or on a non-numeric u_money or expire_time.
			setStatus("-2");
			e.printStackTrace();
		}
	}

	public class WishHangSaxHandler extends PublicSaxHandler {
		public String currentElement = "";
		public WishHang bean = null;

		public WishHangSaxHandler(WishHang mBean) {
			bean = mBean;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentElement = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String value = tempBuilder.toString();
			if ("status".equals(currentElement)) {
				bean.setStatus(value);
			} else if ("statusTxt".equals(currentElement)) {
				// When PublicUtils.YUYAN is 0, the status text goes through PublicUtils.toLong
				// before it is kept.
				if (PublicUtils.YUYAN == 0) {
					bean.setStatusInfo(PublicUtils.toLong(value));
				} else {
					bean.setStatusInfo(value);
				}
			} else if ("u_money".equals(currentElement)) {
				// The shared user info is updated during parsing, so the new balance holds even if
				// a later element makes the parse fail.
				UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(value));
			} else if ("expire_time".equals(currentElement)) {
				bean.expireTime = Long.parseLong(value);
			}
		}
	}
}
