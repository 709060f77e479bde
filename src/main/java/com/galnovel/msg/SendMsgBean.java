/*
 * Holds the result of a message-send request: SAX-parses the XML reply into the status and status
 * text inherited from HttpRetBean. MsgUtils creates one per reply, calls analyseBean with the raw
 * body and posts it to a Handler under TAG or SYSTEMMSG_TAG.
 */
package com.galnovel.msg;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SendMsgBean extends HttpRetBean{



    /**
     * Message.what values MsgUtils uses when posting send results to a Handler.
     */
    public static final int TAG = 0;
    public static final int SYSTEMMSG_TAG = 1;


    public static final String SEND_SUCC="2";
    public static final String SEND_FAIL="3";


    /**
     * A parse or I/O exception leaves whatever fields were already set and then overwrites the
     * status with -2.
     */
    @Override
    public void analyseBean(byte[] data) {
        BeanSaxHandler hndler = new BeanSaxHandler(this);

        try {

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser saxparser = spf.newSAXParser();

            // The bytes are decoded with the platform default charset before parsing.
            StringReader sr = new StringReader(new String(data));
            InputSource is = new InputSource(sr);
            XMLReader reader = saxparser.getXMLReader();
            // never resolve external entities
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            reader.setContentHandler(hndler);
            reader.parse(is);

        } catch (Exception e) {
            e.printStackTrace();
            this.setStatus("-2");
        }

    }
    /**
     * Maps XML elements to bean fields as each element ends, using text collected in
     * PublicSaxHandler's tempBuilder.
     */
    public class BeanSaxHandler extends PublicSaxHandler {

        public String currentTag = "";
        public SendMsgBean bean = null;

        public BeanSaxHandler(SendMsgBean b) {
            bean = b;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Records the name of the latest started element, and endElement decides which field
            // to fill from it.
            currentTag = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            String temp = this.tempBuilder.toString();

            if ("status".equals(currentTag)) {
                bean.setStatus(temp);
            } else if ("statusTxt".equals(currentTag)) {
                // When PublicUtils.YUYAN is 0 the status text goes through PublicUtils.toLong
                // before being stored, and otherwise it is stored as received.
                if (PublicUtils.YUYAN == 0) {
                    bean.setStatusInfo(PublicUtils.toLong(temp));
                } else {
                    bean.setStatusInfo(temp);
                }

            }

        }
    }
}
