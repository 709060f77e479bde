/*
 * Parses the category XML into this bean. The SAX handler records status and statusTxt on the
 * bean. For each leibie element it fills a new OneLeiBie from the leibieid and name children and
 * appends it to leibies when the element closes. Any exception during setup or parsing sets status
 * "-2", and the categories read before it stay in the list.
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
 * The news categories (xinwen_leibies and the asset xinwen/xinwen_leibies.xml): status "1" and one
 * leibie element (leibieid, name) per category.
 */
public class XinWenLeiBie extends HttpRetBean {

	public ArrayList<OneLeiBie> leibies = new ArrayList<OneLeiBie>();

	public static class LeiBieSaxHandler extends PublicSaxHandler {
		public String currentTag = "";
		public XinWenLeiBie bean = null;
		public OneLeiBie current = null;

		public LeiBieSaxHandler(XinWenLeiBie bean) {
			this.bean = bean;
		}

		@Override
		public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
			super.startElement(uri, localName, name, atts);
			currentTag = localName;
			// A new OneLeiBie is made only here, so leibieid and name must sit inside a leibie
			// element or current is still null.
			if ("leibie".equals(localName)) {
				current = new OneLeiBie();
			}
		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			String value = tempBuilder.toString();
			if ("status".equals(currentTag)) {
				bean.setStatus(value);
			} else if ("statusTxt".equals(currentTag)) {
				bean.setStatusInfo(value);
			} else if ("leibieid".equals(currentTag)) {
				// A leibieid that is not a number throws here, which analyseBean turns into status
				// "-2".
				current.leibieid = Integer.parseInt(value);
			} else if ("name".equals(currentTag)) {
				// When PublicUtils.YUYAN is 0 the name goes through PublicUtils.toLong; otherwise
				// it is kept as sent.
				current.name = PublicUtils.YUYAN == 0 ? PublicUtils.toLong(value) : value;
			}
			if ("leibie".equals(localName)) {
				bean.leibies.add(current);
			}
		}
	}

	@Override
	public void analyseBean(byte[] content) {
		try {
			SAXParser sparser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = sparser.getXMLReader();
			reader.setContentHandler(new LeiBieSaxHandler(this));
			// The bytes are decoded with the platform's default charset.
			reader.parse(new InputSource(new StringReader(new String(content))));
		} catch (Exception e) {
			e.printStackTrace();
			setStatus("-2");
		}
	}
}
