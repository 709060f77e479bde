/*
 * Parses a message list reply from XML into a status, a status text and a list of message items.
 * analyseBean feeds the bytes to the inner SAX handler. The handler starts a new item at each talk
 * element, fills its fields as child elements close, and appends it when talk closes. Setup or
 * parse failures set status -2, and items appended before the failure stay in the list.
 */
package com.galnovel.joy.beans;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MsgBean extends HttpRetBean{

	public final static String MSG_SUCC = "3";
	public final static String AUTH_FAIL = "1";
	public final static String MSG_NO = "4";
	
	/**
	 * Created once in the constructor and filled in document order by the handler; the getter
	 * hands out this same list, not a copy.
	 */
	private ArrayList<MsgItemBean> items = null;
	
	public MsgBean(){
		items = new ArrayList<MsgItemBean>();
	}
	
	public ArrayList<MsgItemBean> getItemBeans(){
		return items;
	}
	
	
	@Override
	public void analyseBean(byte[] content) {
		
		MsgSaxHandler handler = new MsgSaxHandler(this);
        
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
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
            e.printStackTrace();
            // This also catches a number-format error thrown from the handler, so one bad numeric
            // field stops the parse and marks the whole reply -2.
            setStatus("-2");
        }
	}
	
	class MsgSaxHandler extends PublicSaxHandler {
		
        private String currentTag = "";
        private MsgBean bean = null;
        /**
         * Item being filled; it is replaced at each talk start and used by every field tag until
         * the next one.
         */
        private MsgItemBean currentItem = null;
        
        public MsgSaxHandler(MsgBean bean){
        	this.bean = bean;
        }
        
        @Override
        public void startElement(String namespaceURI, String localName, String qName,
            Attributes atts) throws SAXException {
        	super.startElement(namespaceURI, localName, qName, atts);
            currentTag = localName;
            
            if("talk".equals(localName)){
            	currentItem = new MsgItemBean();
            }
        }
        
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                throws SAXException {
        	
        	String value = tempBuilder.toString();
        	
        	// Dispatch uses the most recently opened tag. Here the status comes from http-status,
        	// not from a status tag.
        	if("http-status".equals(currentTag)){
        		bean.setStatus(value);
        	}
        	else if("statusTxt".equals(currentTag)){
        		bean.setStatusInfo(value);
        	}
        	else if(MsgItemBean.ID.equals(currentTag)){
        		// Numeric fields go through Integer.parseInt, which throws on empty or non-numeric
        		// text; that exception ends the parse in analyseBean.
        		currentItem.setId(Integer.parseInt(value));
        	}
        	else if("from_user_id".equals(currentTag)){
        		currentItem.setFromUserId(Integer.parseInt(value));
        	}
        	else if("from_user_name".equals(currentTag)){
        		currentItem.setFromUserName(value);
        	}
        	else if("user_id".equals(currentTag)){
        		currentItem.setUserId(Integer.parseInt(value));
        	}
        	else if("talk_id".equals(currentTag)){
        		currentItem.setTalkId(Integer.parseInt(value));
        	}
        	else if("talk_list_id".equals(currentTag)){
        		currentItem.setTalkListId(Integer.parseInt(value));
        	}
        	else if(MsgItemBean.CONTENT.equals(currentTag)){
        		currentItem.setContent(value);
        	}
        	else if("addtime".equals(currentTag)){
        		// addtime is kept as a long and also formatted once here, so the display string is
        		// ready when the item is read.
        		currentItem.setAddTime(Long.parseLong(value));
        		currentItem.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(currentItem.getAddTime()));
        	}
        	else if("is_reply".equals(currentTag)){
        		currentItem.setIsReplay(Integer.parseInt(value));
        	}
        	else if("c_content".equals(currentTag)){
        		currentItem.setFatherContent(value);
        	}
        	
        	// Checked against localName rather than currentTag, because the closing talk tag must
        	// add the item even though currentTag still names its last child. Items with the same
        	// id are not merged here.
        	if("talk".equals(localName)){
        		bean.getItemBeans().add(currentItem);
        	}
        }
    }
}
