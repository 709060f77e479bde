/*
 * Holds the result of a purchase request and fills itself by SAX-parsing the XML response body.
 * analyseBean drives a BuyBeanHandler that writes status, status text and buy_id into this bean
 * and stores u_money straight into the global user info. BuyUtils.buy delivers it to a handler as
 * message TAG.
 */
package com.galnovel.buy;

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
 * 购买和使用物品返回时的数据基础类
 */
public class BuyBean extends HttpRetBean {
	/**
	 * 购买物品标记
	 */
	public static final int TAG = 2;
	/**
	 * 购买物品成功返回
	 */
	public static final String SUCC = "5";
	/**
	 * 派币不足的返回
	 */
	public static final String NOMONEY = "2";
	/**
	 * 已经购买的返回
	 */
	public static final String HAVEBUY = "3";
	/**
	 * 购买或使用失败的返回
	 */
	public static final String FAIL = "4";
	/**
	 * 对应商品id
	 */
	public int buyId;
	/**
	 * 对应商品itemId
	 */
	public int buyItemId;

	/**
	 * 购买或使用时的信息
	 */
	public BuyBean(int buyId, int buyItemId) {
		this.buyId = buyId;
		this.buyItemId = buyItemId;
	}

	@Override
	public void analyseBean(byte[] resultStr) {
		BuyBeanHandler sax = new BuyBeanHandler(this);
		// 获得解析工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = null;
		StringReader sr = null;
		InputSource is = null;
		try {
			parser = factory.newSAXParser();
			// 得到 xml数据， 转化 成 string
			sr = new StringReader(new String(resultStr));
			is = new InputSource(sr);
			// 开始真正进行解析操作
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(sax);
			reader.parse(is);

		} catch (Exception e) {
			// Any parser error, including a NumberFormatException thrown by the handler for a
			// non-numeric number field, ends here and overwrites the status with -2, even if
			// status was already read.
			setStatus("-2");
			e.printStackTrace();
		}
	}

	/**
	 * 用于解析BuyBean的XML
	 */
	public class BuyBeanHandler extends PublicSaxHandler {

		public String tagName = "";
		public BuyBean buyBean = null;

		public BuyBeanHandler(BuyBean bean) {
			buyBean = bean;
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			// endElement matches on this last started element name rather than on its own
			// localName argument.
			tagName = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String temp = tempBuilder.toString();
			if ("status".equals(tagName)) {
				buyBean.setStatus(temp);
			} else if ("statusTxt".equals(tagName)) {
				if (PublicUtils.YUYAN == 0) {
					// With YUYAN 0 the text goes through PublicUtils.toLong first; any other value
					// stores it unchanged.
					buyBean.setStatusInfo(PublicUtils.toLong(temp));
				} else {
					buyBean.setStatusInfo(temp);
				}
			} else if ("u_money".equals(tagName)) {
				int money = Integer.parseInt(temp);
				// Side effect of parsing: the user's balance in the shared user info is updated.
				UserInfoUtils.sUserInfo.setUserMoney(money);
			} else if ("buy_id".equals(tagName)) {
				buyBean.buyId = Integer.parseInt(temp);
			}
		}

	}
}
