/*
 * Parses the XML reply to a request on one group, identified by fenzuId, into the inherited status
 * and status text. GuanZhuHandler notes the last started element and on each end tag stores the
 * gathered text only when that element is status or statusTxt; every other element is ignored. Any
 * parse exception sets the status to "-2".
 */
package com.galnovel.xiaozu.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GuanZhuBean extends HttpRetBean {
	
	public static final String GUANZHU_SUCC = "3";
	public static final String QUXIAO_SUCC = "4";
	
	/**
	 * Set only by the constructor; parsing never touches it, so it still names the group after the
	 * reply is read.
	 */
	public int fenzuId;
	
	public GuanZhuBean(int fenzuId) {
		super();
		this.fenzuId = fenzuId;
	}

	@Override
	public void analyseBean(byte[] inData) {
		GuanZhuHandler handler = new GuanZhuHandler(this);
		try {
			SAXParserFactory factory=SAXParserFactory.newInstance();

			SAXParser parser=factory.newSAXParser();

			StringReader is = new StringReader(new String(inData));
			InputSource source=new InputSource(is);
			XMLReader reader= parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);
		}catch(Exception e) {
			// The stack trace is printed before the status is overwritten, so a status parsed
			// before the failure is lost.
			e.printStackTrace();
			this.setStatus("-2");
		}
	}

	public class GuanZhuHandler extends PublicSaxHandler {
		
		public String currentElement = "";
		public GuanZhuBean bean = null;
		
		public GuanZhuHandler(GuanZhuBean inBean) {
			bean = inBean;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentElement = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String value = tempBuilder.toString();
			if("status".equals(currentElement)) {
				bean.setStatus(value);
			}else if("statusTxt".equals(currentElement)) {
				bean.setStatusInfo(value);
			}
		}
		
		
	}


	/**
	 * @return the fenzuId
	 */
	public int getFenzuId() {
		return fenzuId;
	}
	
	
	
}
