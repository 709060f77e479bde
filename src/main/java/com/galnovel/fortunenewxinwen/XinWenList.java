/*
 * Parses a news-list XML page into XinWenItem objects with their OneItem parts. The SAX handler
 * keeps one open article and one open part. Each leaf element's text goes to the part when one is
 * open and to the article otherwise. Closing item or xinwen attaches the finished object to its
 * parent and clears it. Every article gets the page number given to the constructor. Any exception
 * sets status "-2" and keeps the articles completed before it.
 */
package com.galnovel.fortunenewxinwen;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A page of news (xinwen_list), from the cache (isBenDi) or the server. Status "1" ok, "0" none.
 * Each xinwen element (id, zongbiaoti, shijian) holds its parts as item elements (id, xinwenid,
 * biaoti, neirong, tupian, shijian).
 */
public class XinWenList extends HttpRetBean {

	/**
	 * Marks whether the bytes came from the cache; the handler does not read it.
	 */
	public boolean isBenDi = false;
	public int loadPage = 1;
	public ArrayList<XinWenItem> itemBeans = new ArrayList<XinWenItem>();

	public XinWenList(boolean isBenDi, int loadPage) {
		this.isBenDi = isBenDi;
		this.loadPage = loadPage;
	}

	public static class XinWenListSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public XinWenList bean = null;
		public XinWenItem currentXinWen = null;
		public OneItem currentItem = null;

		public XinWenListSaxHandler(XinWenList bean) {
			this.bean = bean;
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
			super.startElement(uri, localName, name, atts);
			currentTag = localName;
			if ("xinwen".equals(localName)) {
				currentXinWen = new XinWenItem();
				// Every article is stamped with the page this list was created for.
				currentXinWen.page = bean.loadPage;
			} else if ("item".equals(localName)) {
				currentItem = new OneItem();
			}
		}

		/**
		 * When PublicUtils.YUYAN is 0 the text goes through PublicUtils.toLong; tupian and shijian
		 * skip this step.
		 */
		private String text(String value) {
			return PublicUtils.YUYAN == 0 ? PublicUtils.toLong(value) : value;
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			String value = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				bean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				bean.setStatusInfo(value);
			} else if (currentItem != null) {
				if ("id".equals(currentTag)) {
					// Non-numeric ids throw, which ends the parse with status "-2".
					currentItem.id = Integer.parseInt(value);
				} else if ("xinwenid".equals(currentTag)) {
					currentItem.xinwenid = Integer.parseInt(value);
				} else if ("biaoti".equals(currentTag)) {
					currentItem.biaoti = text(value);
				} else if ("neirong".equals(currentTag)) {
					currentItem.neirong = text(value);
				} else if ("tupian".equals(currentTag)) {
					currentItem.tupian = value;
				} else if ("shijian".equals(currentTag)) {
					currentItem.shijian = value;
				}
			} else if (currentXinWen != null) {
				if ("id".equals(currentTag)) {
					currentXinWen.id = Integer.parseInt(value);
				} else if ("zongbiaoti".equals(currentTag)) {
					currentXinWen.zongBiaoTi = text(value);
				} else if ("shijian".equals(currentTag)) {
					currentXinWen.shijian = value;
				}
			}
			// An item must sit inside a xinwen, or currentXinWen is null here.
			if ("item".equals(localName)) {
				currentXinWen.oneItems.add(currentItem);
				currentItem = null;
			} else if ("xinwen".equals(localName)) {
				bean.itemBeans.add(currentXinWen);
				currentXinWen = null;
			}
			// With the tag cleared, the closing of a container such as item or xinwen finds no
			// field name and writes nothing over the last field.
			currentTag = "";
		}
	}

	@Override
	public void analyseBean(byte[] content) {
		try {
			SAXParser sparser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = sparser.getXMLReader();
			reader.setContentHandler(new XinWenListSaxHandler(this));
			reader.parse(new InputSource(new StringReader(new String(content))));
		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}
}
