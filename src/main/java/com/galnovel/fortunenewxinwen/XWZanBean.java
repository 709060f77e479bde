/*
 * Parses the XML reply to a like request into this bean's status and status text. analyseBean
 * decodes the bytes with the platform default charset and runs a SAX reader with ZanSaxHandler,
 * which copies the status and statusTxt element text into the bean. contentId holds the liked
 * comment's id for the caller.
 */
package com.galnovel.fortunenewxinwen;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XWZanBean extends HttpRetBean {
	public static class ZanSaxHandler extends PublicSaxHandler {
		/**
		 * The last opened element name; endElement relies on it to route text.
		 */
		public String currentTag = "";
		public XWZanBean bean = null;

		public ZanSaxHandler(XWZanBean xwJuBaoBean) {
			bean = xwJuBaoBean;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String value = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				bean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				bean.setStatusInfo(value);
			}
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
			super.startElement(uri, localName, name, atts);
			currentTag = localName;
		}
	}
	/**
	 * Set from the constructor's talkId argument and only returned by getContentId.
	 */
	public int contentId = -1;

	public static final int TAG = 3;

	public static final String SUCC = "3";// 点赞成功

	public static final String YIZAN = "4";// 已经点赞过了

	public XWZanBean(int talkId) {
		this.contentId = talkId;
	}

	@Override
	public void analyseBean(byte[] content) {
		ZanSaxHandler handler = new ZanSaxHandler(this);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser sparser = factory.newSAXParser();
			String contentStr = new String(content);
			StringReader sr = new StringReader(contentStr);
			InputSource is = new InputSource(sr);
			XMLReader reader = sparser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(is);
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}
	}

	public int getContentId() {
		return contentId;
	}
}
