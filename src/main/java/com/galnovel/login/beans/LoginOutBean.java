/*
 * Parses the server's XML reply to a logout into this bean's status and status text. analyseBean
 * feeds the bytes to a SAX reader whose handler, LoginOutXmlHandler, writes into the bean as
 * elements close. Any parse failure sets the status to "-2" instead.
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

/**
 * Reply to a logout; only status and statusTxt are read.
 */
public class LoginOutBean extends HttpRetBean{
	public static final int TAG = 1;
	
	@Override
	public void analyseBean(byte[] source) {
		LoginOutXmlHandler handler = new LoginOutXmlHandler(this);
		
		try {
			// No charset is named, so the bytes are decoded with the platform's default charset.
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
			// "-2" marks a reply that could not be parsed. It overwrites any status already read,
			// so it stays apart from the statuses the server sends.
			this.setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public class LoginOutXmlHandler extends PublicSaxHandler{

		public String currentTag = "";
		public LoginOutBean bean = null;
		
		public LoginOutXmlHandler(LoginOutBean bean){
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
			// The branch is picked by the last element that started, not by the one now closing.
			// So a closing parent tag acts on its last child's name.
			String str = tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(str);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(str);
			}
		}
	}
}
