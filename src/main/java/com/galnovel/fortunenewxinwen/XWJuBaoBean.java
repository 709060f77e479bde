/*
 * Parses the server's XML reply to a report request into this bean's status and status text.
 * analyseBean decodes the bytes with the platform default charset and hands them to a SAX reader.
 * JuBaoSaxHandler then writes into the bean as each element closes. contentId is only stored for
 * the caller and is not used in parsing.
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

public class XWJuBaoBean extends HttpRetBean {
	public static class JuBaoSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		/**
		 * The bean being filled; every value the handler reads goes straight into it rather than
		 * into handler state.
		 */
		public XWJuBaoBean bean = null;

		public JuBaoSaxHandler(XWJuBaoBean xwJuBaoBean) {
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
			// Records the most recently opened element, so endElement knows which field the text
			// gathered in the base handler's tempBuilder belongs to. Elements other than status
			// and statusTxt are ignored.
			currentTag = localName;
		}
	}

	public int contentId = -1;
	public static final int TAG = 2;

	public static final String SUCC = "3";// 举报成功

	public static final String YIJUBAO = "4";// 已经举报过了

	public XWJuBaoBean(int authorId) {
		this.contentId = authorId;
	}

	@Override
	public void analyseBean(byte[] content) {
		JuBaoSaxHandler handler = new JuBaoSaxHandler(this);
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
