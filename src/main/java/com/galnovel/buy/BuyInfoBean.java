/*
 * Holds the preparation data for buying an item: status, name, prices in money and realmoney, and
 * whether it was already bought. analyseBean SAX-parses the XML body through a BuyInfoBeanHandler
 * that writes into this bean. The ids and the flags isBenDi, directly and isNotPrepare are set by
 * the caller and pass through unchanged, so the receiver of the TAG message knows how to go on.
 */
package com.galnovel.buy;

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
 * 购买或使用物品时返回准备信息数据
 */
public class BuyInfoBean extends HttpRetBean {
	/**
	 * 购买物品信息的标记
	 */
	public static final int TAG = 1;
	/**
	 * 获取参数成功的返回
	 */
	public static final String SUCC = "3";
	/**
	 * 物品不存在的返回
	 */
	public static final String NOTEXIST = "2";
	/**
	 * 已经购买的返回
	 */
	public static final String HAVEBUY = "4";
	/**
	 * 对应物品id
	 */
	public int buyId;
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 需要秀币
	 */
	public int money;
	/**
	 * 需要实币
	 */
	public int realMoney;
	/**
	 * 是否已经买过
	 */
	public boolean isbuy = false;
	
	/**
	 * 备用帮助信息,由调用者自己进行保存
	 */
	public String helperInfo01, helperInfo02;

	/**
	 * 是否本地商店购买
	 */
	public boolean isBenDi = false;
	/**
	 * 对应商品itemId
	 */
	public int buyItemId;
	/**
	 * 是否直接购买,不需要进行其他更多操作
	 */
	public boolean directly = false;
	/**
	 * 是否连云接口都不去访问,避免购买时误操作
	 */
	public boolean isNotPrepare = false;

	/**
	 * Leaves ids at 0 and every flag false.
	 */
	public BuyInfoBean() {
		super();
	}

	/**
	 * This is the form BuyUtils.prepareBuyOver uses; the XML never sets isBenDi, directly or
	 * isNotPrepare, so they keep the values given here.
	 */
	public BuyInfoBean(int buyId, int buyItemId, boolean isBenDi,
			boolean directly, boolean isNotPrepare) {
		this.buyId = buyId;
		this.isBenDi = isBenDi;
		this.buyItemId = buyItemId;
		this.directly = directly;
		this.isNotPrepare = isNotPrepare;
	}

	@Override
	public void analyseBean(byte[] resultStr) {
		BuyInfoBeanHandler sax = new BuyInfoBeanHandler(this);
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
			// On any parse error, including non-numeric money or realmoney, status becomes -2 and
			// fields parsed so far stay set.
			setStatus("-2");
			e.printStackTrace();
		}
	}

	/**
	 * 用于解析BuyInfoBean的XML
	 */
	public class BuyInfoBeanHandler extends PublicSaxHandler {

		public String tagName = "";
		public BuyInfoBean buyInfoBean = null;

		public BuyInfoBeanHandler(BuyInfoBean bean) {
			buyInfoBean = bean;
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			// The element name is kept so endElement can route the collected text.
			tagName = localName;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String temp = tempBuilder.toString();
			if ("status".equals(tagName)) {
				buyInfoBean.setStatus(temp);
			} else if ("statusTxt".equals(tagName)) {
				if (PublicUtils.YUYAN == 0) {
					buyInfoBean.setStatusInfo(PublicUtils.toLong(temp));
				} else {
					buyInfoBean.setStatusInfo(temp);
				}
			} else if ("name".equals(tagName)) {
				// name gets the same YUYAN conversion as statusTxt.
				if (PublicUtils.YUYAN == 0) {
					buyInfoBean.name = PublicUtils.toLong(temp);
				} else {
					buyInfoBean.name = temp;
				}
			} else if ("money".equals(tagName)) {
				buyInfoBean.money = Integer.parseInt(temp);
			} else if ("realmoney".equals(tagName)) {
				buyInfoBean.realMoney = Integer.parseInt(temp);
			} else if ("is_buy".equals(tagName)) {
				// Only the exact text 1 marks the item bought; anything else, including empty
				// text, clears isbuy.
				if ("1".equals(temp)) {
					buyInfoBean.isbuy = true;
				} else {
					buyInfoBean.isbuy = false;
				}
			}
		}

	}
}
