/*
 * Parses the XML reply to a save-to-favourites request into this bean's status and status text via
 * ShouCangSaxHandler. It also carries the saved comment id and whether the caller should open the
 * favourites page after success. Parsing only reads status and statusTxt; talkId and goToShouCang
 * are set in the constructor and just returned.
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

public class XWShouCangBean extends HttpRetBean {
	public static class ShouCangSaxHandler extends PublicSaxHandler {
		/**
		 * Holds the most recently opened element name, so endElement knows which field the
		 * gathered text belongs to.
		 */
		public String currentTag = "";
		public XWShouCangBean bean = null;

		public ShouCangSaxHandler(XWShouCangBean xwjubaobean) {
			bean = xwjubaobean;
		}

		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			String value = tempBuilder.toString();
			// Only status and statusTxt are copied; text of any other element is ignored.
			if ("status".equals(currentTag)) {
				bean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				bean.setStatusInfo(value);
			}
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes atts) throws SAXException {
			super.startElement(uri, localName, name, atts);
			currentTag = localName;
		}
	}

	public int talkId = -1;// 新闻评论id

	public static final int TAG = 5;

	public static final String SUCC = "3";// 收藏成功
	public static final String NOTEXIST = "2";// 收藏的内容不没有找到
	public static final String FAIL = "4";// 收藏失败

	public boolean goToShouCang = false;// 告诉使用者收藏成功以后，要不要转向收藏夹的页面

	/**
	 * Both values come only from here; this class has no setters for them.
	 */
	public XWShouCangBean(int talkId, boolean goToShouCang) {
		this.talkId = talkId;
		this.goToShouCang = goToShouCang;
	}

	@Override
	public void analyseBean(byte[] content) {
		ShouCangSaxHandler handler = new ShouCangSaxHandler(this);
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

	public int getTalkId() {
		return talkId;
	}

	public boolean isGoToShouCang() {
		return goToShouCang;
	}
}
