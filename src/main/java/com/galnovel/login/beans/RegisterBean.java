/*
 * Parses the registration reply into status and status text only. RegisterXmlHandler presets
 * status to REGISTER_SUCC before parsing, so a well-formed reply with no status element counts as
 * success. Any parse exception replaces the status with -1.
 */
package com.galnovel.login.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RegisterBean extends HttpRetBean{
	/**
	 * Value "5", preset by the handler and overwritten by any status element.
	 */
	public static final String REGISTER_SUCC = "5";
	
	@Override
	public void analyseBean(byte[] source) {
		RegisterXmlHandler handler = new RegisterXmlHandler(this);
		
		try {
			StringReader srIn = new StringReader(new String(source));
			InputSource isIn = new InputSource(srIn);
	        
			SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();  
			XMLReader xmlreader = saxparser.getXMLReader();  
			//禁止外部实体
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xmlreader.setContentHandler(handler);
			xmlreader.parse(isIn);
		} catch (Exception e) {
			// On any failure the status becomes -1, even when a status element was already read.
			e.printStackTrace();
			//解析异常
			this.setStatus("-1");
		}
	}

	public class RegisterXmlHandler extends PublicSaxHandler{

		/**
		 * Last started element name; endElement matches on it rather than on its own localName.
		 */
		public String currentTag = "";
		public RegisterBean bean = null;
		
		public RegisterXmlHandler(RegisterBean bean){
			this.bean = bean;
			this.bean.setStatus(REGISTER_SUCC);
		}
		
		@Override
		public void startElement(String namespaceURI, String localName, String qualifiedName,
				Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qualifiedName, atts);
			currentTag = localName;
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
			String str = tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(str);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(str);
			}
		}
	}
}
