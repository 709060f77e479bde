/*
 * Parses the XML reply for the item id given at construction and writes the status, the status
 * text and the expiry time back onto this bean. The SAX handler also pushes any u_money value into
 * the global UserInfoUtils.sUserInfo. Call analyseBean once with the raw reply bytes before
 * reading status or expireTime.
 */
package com.galnovel.qifu;

import com.galnovel.login.utils.UserInfoUtils;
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

public class QiFuYanQi extends HttpRetBean {
    
    /**
     * Stays 0 until an expire_time element is parsed. The handler writes it through its enclosing
     * instance, which is this bean, because analyseBean creates the handler.
     */
    public long expireTime = 0;
    public int itemId = -1;
    
    public static final String SUCC = "3";
    public static final String NOMONEY = "5";
    public static final String NOT_LOGIN = "0";
    
    public static final int TAG = 9;
    
    public QiFuYanQi(int mItemId) {
        itemId = mItemId;
    }

    @Override
    public void analyseBean(byte[] content) {
        // Any exception lands in the catch, which sets status "-2". That includes parser setup,
        // parsing, and a number conversion inside the handler. Fields written before the failure
        // keep their values.
        YanQiSaxHandler saxhandler = new YanQiSaxHandler(this);
        try {                   
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // new String(content) decodes with the platform default charset, so any encoding
            // declared inside the XML is not used.
            StringReader sr = new StringReader(new String(content));
            InputSource is = new InputSource(sr);
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(saxhandler);
            reader.parse(is);
        } catch (Exception e) {
            setStatus("-2");
            e.printStackTrace();
        }
    }
    
    public class YanQiSaxHandler extends PublicSaxHandler {

        public String currentElement = "";
        public QiFuYanQi bean = null;
        
        public YanQiSaxHandler(QiFuYanQi mBean) {
            bean = mBean;
        }
        
        @Override
        public void startElement(String uri, String localName, String name,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            // endElement below keys on this saved name, not on the localName it receives, so it
            // acts on the most recently started element.
            currentElement = localName;
        }
        
        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            String value = tempBuilder.toString();
            
            if("status".equals(currentElement)){
                bean.setStatus(value);
            }else if("statusTxt".equals(currentElement)){
                // With PublicUtils.YUYAN at 0 the text goes through PublicUtils.toLong before it
                // is stored; any other value stores it unchanged.
                if(PublicUtils.YUYAN==0){
                    bean.setStatusInfo(PublicUtils.toLong(value));
                }else{
                    bean.setStatusInfo(value);
                }
            }else if("u_money".equals(currentElement)) {
                // Updates the shared user record directly during parsing, whatever the status
                // element says. A non-numeric value throws and ends the parse with status "-2".
                UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(value));
            }else if("expire_time".equals(currentElement)) {
                expireTime = Long.parseLong(value);
            }
        }
    }
}
