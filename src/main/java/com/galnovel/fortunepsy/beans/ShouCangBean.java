/*
 * Parses the server's reply to a favourite add or remove into this bean's status and status text.
 * tiId and goToShouCang are not touched by parsing; they only carry which test the request was for
 * and in which direction. Any exception during parsing sets status "-2".
 */
package com.galnovel.fortunepsy.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Result of adding (psy_fav) or removing (psy_favdel) a favourite test: "3" done, "4" nothing to
 * do, "1" not logged in.
 */
public class ShouCangBean extends HttpRetBean {
	public int tiId;
	public boolean goToShouCang;

	public ShouCangBean(int tiId, boolean goToShouCang) {
		super();
		this.tiId = tiId;
		this.goToShouCang = goToShouCang;
	}

	@Override
	public void analyseBean(byte[] content) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With namespace awareness on, the parser passes local names, which the handler
			// compares.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			xr.setContentHandler(new ShouCangParser());
			xr.parse(new InputSource(new StringReader(new String(content))));
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}
	}

	public int getTiId() {
		return tiId;
	}

	public boolean isGoToShouCang() {
		return goToShouCang;
	}

	/**
	 * An inner class, so its setStatus and setStatusInfo calls act on the enclosing bean.
	 */
	public class ShouCangParser extends PublicSaxHandler {
		public String currentTag = "";

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			String tempStr = tempBuilder.toString();
			// Only status and statusTxt are read; all other elements are ignored.
			if ("status".equals(currentTag)) {
				setStatus(tempStr);
			} else if ("statusTxt".equals(currentTag)) {
				setStatusInfo(tempStr);
			}
		}
	}
}
