/*
 * Parses the XML reply to a favourite or unfavourite request and copies only status and statusTxt
 * into the inherited fields. The constructor records the talk id and the direction, so the caller
 * can apply the result to the right item. Any parse exception sets status "-2".
 */
package com.galnovel.joy.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ShouCangBean extends HttpRetBean {
	public static final String NOTEXIST         = "2";		//不存在此笑话
	public static final String SUCC       = "3";		//收藏或取消收藏成功
	public static final String FAIL       = "4";		//收藏或取消收藏失败
	public static final int TAG = 5;
	/**
	 * Id of the joke the request is about; parsing never changes it.
	 */
	public int talkId;
	/**
	 * true:to shou cang
	 * false:to quxiao shoucang
	 */
	public boolean goToShouCang;
	public ShouCangBean(int talkId,boolean goShouCang) {
		super();
		this.talkId=talkId;
		goToShouCang=goShouCang;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void analyseBean(byte[] content) {
		ShouCangParser jsp = new ShouCangParser(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // new String(byte[]) decodes with the platform default charset.
            StringReader stringReader = new StringReader(new String(content));
            InputSource inputSource = new InputSource(stringReader);
            XMLReader xr = parser.getXMLReader();
            xr.setContentHandler(jsp);
            xr.parse(inputSource);
        } catch (Exception e) {
            setStatus("-2");
            e.printStackTrace();
        }		
	}
	

	public int getTalkId() {
		return talkId;
	}


	public boolean isGoToShouCang() {
		return goToShouCang;
	}


	public class ShouCangParser extends PublicSaxHandler{

		public String currentTag="";
		public ShouCangBean bean=null;

		public ShouCangParser(ShouCangBean jB){
			bean =jB;
		}
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag=localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The branch is chosen by currentTag, so closing the root element can re-run the last
			// child's branch with the buffer's text at that point.
			String tempStr=tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(tempStr);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(tempStr);
			}

		}
		
	}
}
