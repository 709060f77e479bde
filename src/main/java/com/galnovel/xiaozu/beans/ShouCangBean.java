/*
 * Parses the XML reply to a ShouCang request and reads only the status and statusTxt elements into
 * the inherited HttpRetBean fields. talkId and goToShouCang hold the values passed to the
 * constructor, and the parse never changes them, so they travel with the parsed status.
 * analyseBean builds a SAX reader whose external entities resolve to empty input and runs
 * ShouCangSaxHandler; any failure sets status to "-2".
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

public class ShouCangBean extends HttpRetBean{
	public static final int TAG = 5;//收藏返回值
	/**
	 * These are string values for the text of the status element. A parse failure sets "-2"
	 * instead, which matches none of them.
	 */
	public static final String SUCC = "3";
	public static final String NOTEXIST = "2";
	public static final String FAIL = "4";
	
	public int talkId;
	public boolean goToShouCang;
	
	public ShouCangBean(int talkId, boolean goToShouCang)
	{
		this.talkId=talkId;
		this.goToShouCang = goToShouCang;
	}
	
	@Override
	public void analyseBean(byte[] result) {
		ShouCangSaxHandler handler = new ShouCangSaxHandler(this);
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
	
	public class ShouCangSaxHandler extends PublicSaxHandler{
		public String elementName="";
		public ShouCangBean bean=null;
		public ShouCangSaxHandler(ShouCangBean bean)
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
			// Dispatches on elementName, the last opened element, so text is assigned to status or
			// statusTxt according to the most recent opening tag.
			String value=tempBuilder.toString();
			if("status".equals(elementName)){
				bean.setStatus(value);
			}else if("statusTxt".equals(elementName)){
				bean.setStatusInfo(value);
			}
		}
	}

	
	/**
	 * @return the goToShouCang
	 */
	public boolean isGoToShouCang() {
		return goToShouCang;
	}

	/**
	 * @return the talkId
	 */
	public int getTalkId() {
		return talkId;
	}

}
