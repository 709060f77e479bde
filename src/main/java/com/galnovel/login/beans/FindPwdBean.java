/*
 * Parses the reply to a password recovery request. analyseBean runs a SAX parse with
 * FindPwdXmlHandler, which copies only the status and statusTxt elements into this bean. Any
 * exception during parsing sets status to -2.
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

public class FindPwdBean extends HttpRetBean{
	public static final int TAG = 1;
	public static final String SUCC = "1";
	
	@Override
	public void analyseBean(byte[] source) {
		FindPwdXmlHandler handler = new FindPwdXmlHandler(this);
		
		try {
			// Decoded with the platform default charset before parsing.
			StringReader srIn = new StringReader(new String(source));
			InputSource isIn = new InputSource(srIn);
	        
			SAXParser saxparser = SAXParserFactory.newInstance().newSAXParser();  
			XMLReader xmlreader = saxparser.getXMLReader();  
			//禁止外部实体
			try {
				// An unsupported feature is ignored and the parse still runs.
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
			}
			xmlreader.setContentHandler(handler);
			xmlreader.parse(isIn);
		} catch (Exception e) {
			this.setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class FindPwdXmlHandler extends PublicSaxHandler{

		/**
		 * Last started element name; endElement matches on it, so text goes to the tag opened
		 * last.
		 */
		public String currentTag = "";
		public FindPwdBean bean = null;
		
		public FindPwdXmlHandler(FindPwdBean bean){
			this.bean = bean;
		}
		
		@Override
		public void startElement(String namespaceURI, String localName, String qualifiedName,
				Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qualifiedName, atts);
			currentTag = localName;
		}

		@Override
		public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
			// Every element other than status and statusTxt is ignored.
			String str = tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(str);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(str);
			}
		}
		
	}

}
