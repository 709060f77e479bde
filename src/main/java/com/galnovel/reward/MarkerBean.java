/*
 * Result holder for the store order status request sent by RewardUtils.storeMarker. It keeps the
 * order id, the requested status and a result listener from construction, and analyseBean fills
 * only status and status text from the XML reply. The finished bean reaches a Handler as the obj
 * of a message whose what is TAG.
 */
package com.galnovel.reward;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MarkerBean extends HttpRetBean {
    
    /**
     * The bean stores this listener but never calls it; it only carries it to the code that
     * receives the message.
     */
    public interface OnMarkerResultListener {
        public void onSuccess(int mark);
        public void onFail();
    }
    
    public static final String SUCC = "1";
    
    public static final int TAG = 2;
    
    /**
     * Holds the store order id passed to storeMarker, not a value read from the reply.
     */
    public int markId = 0;
    public int storeOrderStatus = 1;
    public OnMarkerResultListener mResultListener = null;

    public MarkerBean(int mMarkId, int mStoreOrderStatus, OnMarkerResultListener mOnResultListener) {
        markId = mMarkId;
        storeOrderStatus = mStoreOrderStatus;
        mResultListener = mOnResultListener;
    }
    
    @Override
    public void analyseBean(byte[] content) {
        // Every element other than status and statusTxt is ignored by this handler.
        MarkerSaxHandler saxhandler = new MarkerSaxHandler(this);
        try {                   
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            StringReader sr = new StringReader(new String(content));
            InputSource is = new InputSource(sr);
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(saxhandler);
            reader.parse(is);
        } catch (Exception e) {
            // Parse failures become status "-2", distinct from the "-1" that storeMarker sets when
            // the HTTP request itself fails.
            setStatus("-2");
            e.printStackTrace();
        }

    }
    
    public class MarkerSaxHandler extends PublicSaxHandler {

        public String currentElement = "";
        public MarkerBean bean = null;
        
        public MarkerSaxHandler(MarkerBean mBean) {
            bean = mBean;
        }
        
        @Override
        public void startElement(String uri, String localName, String name,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            currentElement = localName;
        }
        
        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            String value = tempBuilder.toString();
            
            if("status".equals(currentElement)){
                bean.setStatus(value);
            }else if("statusTxt".equals(currentElement)){
                // Unlike the qifu beans, the status text is stored as received, with no YUYAN
                // conversion.
                bean.setStatusInfo(value);
            }
        }
    }
}
