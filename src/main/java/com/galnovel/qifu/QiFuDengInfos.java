/*
 * Parses the server's XML reply about lamp information into this bean's status and status text.
 * analyseBean feeds the bytes to a SAX reader whose inner handler writes straight back into this
 * bean. Any exception during parsing sets status "-2" instead. Only the status and statusTxt
 * elements are read.
 */
package com.galnovel.qifu;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 灯的信息（qifu_denginfo）
 */
public class QiFuDengInfos extends HttpRetBean {
	
	public static final int TAG = 6;

	@Override
	public void analyseBean(byte[] content) {
		DengInfosSaxHandler saxhandler = new DengInfosSaxHandler(this);
		try {                   
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			// The bytes are decoded with the platform default charset before parsing.
			StringReader sr = new StringReader(new String(content));
			InputSource is = new InputSource(sr);
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(saxhandler);
			reader.parse(is);
		} catch (Exception e) {
			// "-2" is the parse-failure code, the same one the other reply beans such as QiFuDo
			// set.
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class DengInfosSaxHandler extends PublicSaxHandler {

		public String currentElement = "";
		public QiFuDengInfos bean = null;
		
		public DengInfosSaxHandler(QiFuDengInfos mBean) {
			bean = mBean;
		}
		
		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// Records the latest opened element so endElement knows which field the collected text
			// belongs to.
			currentElement = localName;
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
				throws SAXException {
			// The text gathered in tempBuilder by PublicSaxHandler is assigned to the most
			// recently started element.
			String value = tempBuilder.toString();
			
			if("status".equals(currentElement)){
				bean.setStatus(value);
			}else if("statusTxt".equals(currentElement)){
				// When PublicUtils.YUYAN is 0 the text goes through PublicUtils.toLong first;
				// otherwise it is stored as received.
				if(PublicUtils.YUYAN==0){
					bean.setStatusInfo(PublicUtils.toLong(value));
				}else{
					bean.setStatusInfo(value);
				}
			}
		}
	}
}
