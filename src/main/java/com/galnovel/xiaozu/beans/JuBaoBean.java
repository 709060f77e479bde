/*
 * Parses the XML reply to a JuBao request and keeps only the status and statusTxt values, storing
 * them in the inherited HttpRetBean fields. contentId just carries the id given to the
 * constructor. analyseBean builds a SAX reader whose external entities resolve to empty input and
 * drives JuBaoSaxHandler; any failure sets status to "-2".
 */
package com.galnovel.xiaozu.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JuBaoBean extends HttpRetBean{
	public static final int TAG=2;//举报返回值
	/**
	 * These are the status strings this bean defines for the text of the status element. This
	 * handler reads "status", not "http-status" as HuaTiOneBean does.
	 */
	public static final String SUCC = "3";
	public static final String YIJUBAO="4";
	public int contentId;

	public JuBaoBean(int contentId)
	{
		this.contentId=contentId;		
	}
	@Override
	public void analyseBean(byte[] result) {
		JuBaoSaxHandler handler = new JuBaoSaxHandler(this);
		try {
			SAXParserFactory spf=SAXParserFactory.newInstance();
			SAXParser saxParser=spf.newSAXParser();
			String inputString = new String(result);
			StringReader stringReader=new StringReader(inputString);
			InputSource is = new InputSource(stringReader);
			XMLReader xmlReader=saxParser.getXMLReader();
			//不加载外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xmlReader.setContentHandler(handler);
			xmlReader.parse(is);
		} catch (Exception e) {
			this.setStatus("-2");
			e.printStackTrace();
		}
		
	}
	
	public class JuBaoSaxHandler extends PublicSaxHandler {
		public String elementName="";
		public JuBaoBean bean=null;
		public JuBaoSaxHandler(JuBaoBean bean)
		{
			this.bean=bean;
		}
		
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			super.startElement(namespaceURI, localName, qName, atts);
			elementName=localName;
			
		}
		
		@Override
		public void endElement(String uri, String localName, String name)
		throws SAXException {
			// Only the status and statusTxt elements are read; the text of any other element is
			// ignored.
			String value=tempBuilder.toString();
			if("status".equals(elementName)){
				bean.setStatus(value);
			}else if("statusTxt".equals(elementName)){
				bean.setStatusInfo(value);
			}
		}
	}
	/**
	 * @return the contentId
	 */
	public int getContentId() {
		return contentId;
	}
}
