/*
 * Parses the level-explanation XML reply into itemBeans with a SAX parser. The inner handler
 * remembers the last opened tag and starts a LevelItemBean at each level start. It adds that item
 * to the list when the level closes, and copies status and statusTxt into the inherited fields.
 */
package com.galnovel.wealth;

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
import org.xml.sax.XMLReader;

/**
 * 等级说明数据解析对象: status "1", then one <level> (id, name, points) per level.
 */
public class LevelBean extends HttpRetBean {

	public static final String SUCC = "1";

	/**
	 * Filled in document order, one entry per closed level element; analyseBean never clears it,
	 * so a second call appends.
	 */
	public ArrayList<LevelItemBean> itemBeans = new ArrayList<LevelItemBean>();

	@Override
	public void analyseBean(byte[] ret) {
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xr = parser.getXMLReader();
			// 不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(new LevelSaxHandler());
			// The bytes are decoded with the platform default charset before parsing.
			xr.parse(new InputSource(new StringReader(new String(ret))));
		} catch (Exception e) {
			// Bad XML, a non-numeric id or points, or a field outside any level element ends here,
			// and the reply is marked unparsable.
			e.printStackTrace();
			setStatus("-2");
		}
	}

	public class LevelSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public LevelItemBean currentItem = null;

		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, name, attributes);
			currentTag = localName;
			if ("level".equals(localName)) {
				currentItem = new LevelItemBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			// The branch follows the last opened tag, so a leaf's text is stored when its own end
			// tag arrives.
			String info = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				setStatus(info);
			} else if ("statusTxt".equals(currentTag)) {
				setStatusInfo(info);
			} else if ("id".equals(currentTag)) {
				currentItem.id = Integer.parseInt(info);
			} else if ("name".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0, the name goes through PublicUtils.toLong; any other
				// value keeps it as sent.
				currentItem.name = PublicUtils.YUYAN == 0 ? PublicUtils.toLong(info) : info;
			} else if ("points".equals(currentTag)) {
				currentItem.points = Integer.parseInt(info);
			}
			if ("level".equals(localName)) {
				itemBeans.add(currentItem);
			}
		}
	}
}
