/*
 * Parses a slide list returned as XML into this bean. analyseBean decodes the bytes, configures a
 * SAX reader that does not fetch external entities or DTDs, and streams the document through an
 * inner handler. The handler records the most recently opened tag. On each closing tag it writes
 * the inherited text buffer into either the bean's status fields and picture root or the item
 * being built, and it appends that item to itemBeans when an item element closes. Any failure
 * while parsing sets the status to "-2".
 */
package com.galnovel.publicutils.views;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SlideBean extends HttpRetBean {

	public static final String SUCC = "1";



	public static final int TAG = 1;
	public String picRoot;
	public ArrayList<SlideItemBean> itemBeans = new ArrayList<SlideBean.SlideItemBean>();

	@Override
	public void analyseBean(byte[] retJson) {
		SlideParseHandler handler = new SlideParseHandler(this);
		try {

			// 解析xml保存数据
			SAXParserFactory sff = SAXParserFactory.newInstance();
			SAXParser sp = sff.newSAXParser();
			// The bytes are decoded with the platform default charset before parsing.
			StringReader sr = new StringReader(new String(retJson));
			InputSource is = new InputSource(sr);

			XMLReader reader = sp.getXMLReader();
			setReaderFeature(reader,
					"http://xml.org/sax/features/external-general-entities",
					false);
			setReaderFeature(reader,
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			setReaderFeature(
					reader,
					"http://apache.org/xml/features/nonvalidating/load-external-dtd",
					false);
			// Any entity the parser still tries to resolve reads as empty input, so nothing is
			// loaded from outside the document.
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			reader.setContentHandler(handler);

			reader.parse(is);

		} catch (Exception e) {
			e.printStackTrace();
			this.setStatus("-2");
		}
	}

	/**
	 * An unknown or unsupported feature is ignored, so the parse still goes ahead with whatever
	 * this parser allows.
	 */
	private static void setReaderFeature(XMLReader reader, String name,
			boolean value) {
		try {
			reader.setFeature(name, value);
		} catch (SAXNotRecognizedException e) {
			// feature not available in this parser
		} catch (SAXNotSupportedException e) {
			// feature not available in this parser
		}
	}

	public class SlideParseHandler extends PublicSaxHandler {

		public String currentTag = "";
		public SlideBean slideBean = null;
		public SlideItemBean currentItem = null;

		public SlideParseHandler(SlideBean bean) {
			slideBean = bean;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String text = tempBuilder.toString();
			// Matching uses the last opened tag, not the one now closing. So when a parent such as
			// item closes, the branch for its last child runs again with the buffer's current
			// text.
			if ("status".equals(this.currentTag)) {
				slideBean.setStatus(text);

			} else if ("statusTxt".equals(this.currentTag)) {
				slideBean.setStatusInfo(text);

			} else if ("id".equals(this.currentTag)) {
				currentItem.id = Integer.parseInt(text);

			} else if ("detail".equals(this.currentTag)) {
				if (PublicUtils.YUYAN == 0) {
					currentItem.detail = PublicUtils.toLong(text);
				} else {
					currentItem.detail = text;
				}
			} else if ("type".equals(this.currentTag)) {
				currentItem.type = Integer.parseInt(text);

			} else if ("picroot".equals(this.currentTag)) {
				slideBean.picRoot = text;

			} else if ("pic".equals(this.currentTag)) {
				currentItem.picDir = text;

			} else if ("helpinfo".equals(this.currentTag)) {
				currentItem.helpInfo = text;
			} else if ("extra".equals(this.currentTag)) {
				currentItem.extra = text;
			}else if ("is_needlogin".equals(this.currentTag)) {
				currentItem.isNeedLogin = Integer.parseInt(text);
			}

			if ("item".equals(localName)) {
				slideBean.itemBeans.add(currentItem);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			this.currentTag = localName;
			if ("item".equals(localName)) {
				currentItem = new SlideItemBean();
			}

		}
	}

	public class SlideItemBean {
		public int id;
		public String detail;
		public int type;
		public String picDir;
		public String helpInfo;
		public String extra;
		public int isNeedLogin=0;// 是否需要登录才能访问 【1】需要，【0】不需要
	}
}
