/*
 * Holds the result of sending a reply: the sent text and an id from the constructor, plus the
 * status and status text that analyseBean parses from the server's XML. analyseBean runs a SAX
 * parse with the inner handler, which writes into this bean's inherited status fields. Any failure
 * sets status -2 instead.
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

public class HuiFuBean extends HttpRetBean{

	private int contentId;
	private String content;
	
	public final static int TAG = 4;
	
	public final static String SUCC = "3";
	
	public final static String WEIGUI = "6";
	
	public HuiFuBean(String c,int id){
		this.contentId = id;
		this.content = c;
	}
	
	public int getContentId() {
		return contentId;
	}
	
	public String getContent() {
		return content;
	}
	
	@Override
	public void analyseBean(byte[] content) {
		HuiFuSaxHandler handler = new HuiFuSaxHandler(this);
        
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            // Bytes are decoded with the platform default charset before parsing.
            StringReader read = new StringReader(new String(content));
            InputSource source = new InputSource(read);
            XMLReader xr = sp.getXMLReader();
            // keep external entities out of the parsed reply where the parser allows it
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            xr.setContentHandler(handler);
            xr.parse(source);
        } catch (Exception e) {
        	// Any setup or parse failure sets status -2, overwriting any status the handler may
        	// already have stored.
        	setStatus("-2");
            e.printStackTrace();
        }
	}
	
	class HuiFuSaxHandler extends PublicSaxHandler {
		
        private String currentTag = "";
        private HuiFuBean bean = null;
        
        public HuiFuSaxHandler(HuiFuBean bean){
        	this.bean = bean;
        }
        
        @Override
        public void startElement(String namespaceURI, String localName, String qName,
            Attributes atts) throws SAXException {
        	super.startElement(namespaceURI, localName, qName, atts);
            // Remembers the last opened element; endElement reads this, not its own localName, to
            // decide where the text goes.
            currentTag = localName;
            
        }
        
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
        	
        	// Text gathered in the inherited tempBuilder; status and statusTxt are the only tags
        	// copied, and all others are ignored.
        	String value = tempBuilder.toString();
        	if("status".equals(currentTag)){
        		bean.setStatus(value);
        	}
        	else if("statusTxt".equals(currentTag)){
        		bean.setStatusInfo(value);
        	}
        }
    }
}
