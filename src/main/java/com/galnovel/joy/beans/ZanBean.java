/*
 * Carries the outcome of one request about a single content id. analyseBean SAX-parses the XML
 * reply, and the nested handler copies the status and statusTxt element text into the inherited
 * fields; any parse failure sets status "-2" instead. JoyUtils.zan creates one per request on both
 * success and failure, so the receiver can read contentId to know which item the reply concerns.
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

public class ZanBean extends HttpRetBean
{
	public static final String SUCC = "3";
	
	public static final int TAG = 3;
	
	public static final String YIZAN = "4";
	
	public int contentId;

	/**
	 * contentId is only stored here; it is neither sent nor parsed by this class.
	 */
	public ZanBean(int contentId)
	{
		super();
		this.contentId = contentId;
	}

	@Override
	public void analyseBean(byte[] responseBody)
	{
		ZanStatusHandler handler = new ZanStatusHandler(this);
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			StringReader reader = new StringReader(new String(responseBody));
			InputSource is = new InputSource(reader);
			XMLReader xr = parser.getXMLReader();
			xr.setContentHandler(handler);
			xr.parse(is);
		}
		catch (Exception e)
		{
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches on the name of the element that opened last rather than the one now ending, so text
	 * is assigned according to the most recently started element.
	 */
	public class ZanStatusHandler extends PublicSaxHandler{
    	
    	public ZanStatusHandler(ZanBean bean){
            this.bean = bean;
        }
    	
    	public String currentTag = "";
    	
    	public ZanBean bean = null;
    	
        @Override
        public void startElement(String uri, String localName, String name,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            currentTag = localName;
        }
        
        @Override
        public void endElement(String uri, String localName, String name)
    			throws SAXException {
    		
    		String elementValue = tempBuilder.toString();
    		if("status".equals(currentTag)){
    			bean.setStatus(elementValue);
    		}
    		else if("statusTxt".equals(currentTag)){
    			bean.setStatusInfo(elementValue);
    		}
    	}
    }

	public int getContentId() {
		return contentId;
	}
}
