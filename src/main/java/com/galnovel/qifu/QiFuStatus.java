/*
 * Parses the XML reply to a qifu status change into this bean. analyseBean runs a SAX parse whose
 * nested handler copies the status and statusTxt text into the bean, and any parse error sets the
 * status to "-2".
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

public class QiFuStatus extends HttpRetBean{
	/**
	 * Message what code under which modifyStatus posts this bean to its Handler.
	 */
	public static final int TAG = 7;
	/**
	 * Id of the item the request concerned, so the receiver can match even a failed reply. It
	 * stays -1 if it is never set.
	 */
	public int itemId = -1;
	public QiFuStatus(int oneid){
		itemId = oneid;
	}
	
	public class StatusSaxHandler extends PublicSaxHandler{
		public String tagName = "";
		public QiFuStatus status = null;
		public StatusSaxHandler(QiFuStatus bean){
			status = bean;
		}
	    public void startElement(String uri, String localName, String qName,
	                Attributes atts) throws SAXException {
	    	super.startElement(uri, localName, qName, atts);
	    	
	    	// endElement dispatches on this last opened name, not on its own localName.
	    	tagName = localName;
	    }
	    
	    public void endElement(String uri, String localName, String qName)
				throws SAXException {
	    	String txt = tempBuilder.toString();
	    	if("status".equals(tagName)){
	    		status.setStatus(txt);
	    	}else if("statusTxt".equals(tagName)){
	    		// When YUYAN is 0 the text is passed through PublicUtils.toLong first. Otherwise
	    		// the raw string is stored.
	    		if (PublicUtils.YUYAN == 0){
	    			status.setStatusInfo(PublicUtils.toLong(txt));
	    		}else{
	    			status.setStatusInfo(txt);
	    		}
	    	}
	    }
	}
	
	
	public void analyseBean(byte[] data) {
		StatusSaxHandler handler = new StatusSaxHandler(this);
		try {
		    SAXParserFactory factory = SAXParserFactory.newInstance(); 
		    SAXParser parser = factory.newSAXParser();  

		    StringReader sr=new StringReader(new String(data));
		    InputSource source=new InputSource(sr);
		    XMLReader reader = parser.getXMLReader(); 
		    try {
		    	// Turns off external entity resolution. A parser that rejects either feature
		    	// throws, the exception is caught, and the parse still runs.
		    	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    } catch (SAXException ignored) {
		    	// the parser does not support switching these features
		    }
		    reader.setContentHandler(handler);
		    reader.parse(source);
		}catch (Exception e) {
			// A parse failure is marked "-2", while QiFuUtils uses "-1" for a failed request.
			this.setStatus("-2");
			e.printStackTrace();
			return;
		}

	}

	public static final String NOT_LOGIN = "0";
	public static final String NO_QIFU = "2";
	public static final String SUCC = "3";
}
