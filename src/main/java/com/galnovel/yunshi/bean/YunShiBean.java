/*
 * Holds the parsed result of a fortune request as a map that starts with one YunShiItemBean per
 * type constant, which analyseBean fills by SAX-parsing the response bytes. The inner handler
 * remembers the last opened tag. On each close it writes the collected text into the status fields
 * or into the item chosen by the most recent type value. An id tag must close before its type tag,
 * because type copies the pending id into that item, and a type tag must come before the datetip
 * and item tags it governs.
 */
package com.galnovel.yunshi.bean;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.yunshi.utils.YunShiUtils;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class YunShiBean extends HttpRetBean {
	public static final String SUCC = "1";
	public static final int TAG = 1;
	/**
	 * Keys are the type constants 0 to 5 from YunShiUtils, and the handler looks items up by the
	 * parsed type number, so a type outside that range finds no entry.
	 */
	private HashMap<Integer, YunShiItemBean> yunShiItems = null;

	public HashMap<Integer, YunShiItemBean> getYunShiItems() {
		return yunShiItems;
	}

	public void setYunShiItems(HashMap<Integer, YunShiItemBean> yunShiItems) {
		this.yunShiItems = yunShiItems;
	}

	public YunShiBean() {
		super();
		yunShiItems = new HashMap<Integer, YunShiItemBean>();

		// Every type gets an empty item up front so the parser only ever appends to existing
		// entries and never has to create them.
		YunShiItemBean itemBean = new YunShiItemBean(YunShiUtils.JINRI);
		yunShiItems.put(YunShiUtils.JINRI, itemBean);

		itemBean = new YunShiItemBean(YunShiUtils.MINGRI);
		yunShiItems.put(YunShiUtils.MINGRI, itemBean);

		itemBean = new YunShiItemBean(YunShiUtils.ZHOU);
		yunShiItems.put(YunShiUtils.ZHOU, itemBean);

		itemBean = new YunShiItemBean(YunShiUtils.YUE);
		yunShiItems.put(YunShiUtils.YUE, itemBean);

		itemBean = new YunShiItemBean(YunShiUtils.NIAN);
		yunShiItems.put(YunShiUtils.NIAN, itemBean);

		itemBean = new YunShiItemBean(YunShiUtils.NIANLOVE);
		yunShiItems.put(YunShiUtils.NIANLOVE, itemBean);
	}

	@Override
	public void analyseBean(byte[] data) {
		YunShiSaxHandler handler = new YunShiSaxHandler(this);
		XMLReader xmlReader = null;
		try {
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();

			// Decodes the bytes with the platform default charset before parsing.
			String tmpStr = new String(data);
			StringReader sr = new StringReader(tmpStr);
			InputSource is = new InputSource(sr);

			xmlReader = saxParser.getXMLReader();

			xmlReader.setContentHandler(handler);

			xmlReader.parse(is);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a NumberFormatException from a non-numeric id or type, keeps
			// whatever was parsed so far and marks the status as -2.
			setStatus("-2");
		}
	}

	class YunShiSaxHandler extends PublicSaxHandler {
		private String currentTag = "";
		private YunShiBean bean = null;
		/**
		 * Stays -1 until a type tag closes, and is reset whenever a yunshi element starts.
		 */
		private int currentType = -1;

		private int currentId = -1;

		public YunShiSaxHandler(YunShiBean bean) {
			this.bean = bean;
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);

			// endElement dispatches on the most recently started tag, which it clears once handled.
			currentTag = localName;
			if ("yunshi".equals(localName)) {
				currentType = -1;
				return;
			}

		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// Reads the text gathered in the inherited tempBuilder for the element now closing.
			String value = tempBuilder.toString();
			if ("status".equals(currentTag))
				bean.setStatus(value);
			else if ("statusTxt".equals(currentTag))
				bean.setStatusInfo(value);
			else if ("id".equals(currentTag)) {

				// Held until the next type tag closes, which assigns it to that type's item.
				currentId = Integer.parseInt(value);
			} else if ("type".equals(currentTag)) {
				currentType = Integer.parseInt(value);

				yunShiItems.get(currentType).setId(currentId);

			} else if ("datetip".equals(currentTag)) {
				yunShiItems.get(currentType).setDateTip(value);
			} else if (currentTag != null && currentTag.startsWith("item")) {

				// When YUYAN is 0, each item's text passes through PublicUtils.toLong before it is
				// stored; otherwise it is kept as received.
				if (PublicUtils.YUYAN == 0) {
					yunShiItems.get(currentType).getContents().add(PublicUtils.toLong(value));
				}else{
					yunShiItems.get(currentType).getContents().add(value);
				}
			}
			currentTag = "";

		}
	}

}
