/*
 * Parses the XML reply to a post request into the status fields inherited from HttpRetBean and the
 * new post's id. analyseBean turns the bytes into a string and runs a SAX parse with FaTieHandler
 * writing into this bean; any exception sets the status to "-2". The handler remembers the last
 * started element and on each end tag copies the gathered text into status, status text or talkId
 * according to that name.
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

public class FaTieBean extends HttpRetBean {
	
	public static final String FATIE_SUCC = "5";
	
	//如果成功，则talkid为帖子ID
	public int talkId;

	@Override
	public void analyseBean(byte[] inData) {
		FaTieHandler handler = new FaTieHandler(this);
		try {
			SAXParserFactory factory=SAXParserFactory.newInstance();

			SAXParser parser=factory.newSAXParser();

			// The bytes are decoded with the platform default charset.
			StringReader is = new StringReader(new String(inData));
			InputSource source = new InputSource(is);
			XMLReader reader= parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);
			
		}catch(Exception e) {
			this.setStatus("-2");
			e.printStackTrace();
		}
		
	}

	/**
	 * 发帖返回数据解析
	 */
	public class FaTieHandler extends PublicSaxHandler {
		
		public String currentElement = "";
		public FaTieBean bean = null;
		
		public FaTieHandler(FaTieBean inBean) {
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
				//服务器端返回值
				bean.setStatus(value);
			}else if("statusTxt".equals(currentElement)) {
				//返回值的文本说明
				bean.setStatusInfo(value);
			}else if("talkid".equals(currentElement)) {
				// A non-numeric talkid throws out of the parse, so analyseBean reports status "-2"
				// even if a status was read earlier.
				bean.talkId = Integer.parseInt(value);
			}
		}
		
	}
}
