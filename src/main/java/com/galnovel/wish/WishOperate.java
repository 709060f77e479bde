/*
 * Holds the result of one wish operation, of type sShiXian or sDel, read from an XML reply.
 * analyseBean runs the bytes through a SAX parser, and the inner handler copies the text of the
 * status and statusTxt elements into this bean through its setters. SUCC and NOTEXIST are the
 * status values to compare getStatus against.
 */
package com.galnovel.wish;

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

public class WishOperate extends HttpRetBean {
    public static final int TAG = 8;
    public static final String SUCC = "3";

    public static final String NOTEXIST = "2";

    public static final int sShiXian = 2;
    public static final int sDel = 3;

    public int mOpType = sDel;

    public WishOperate(int opType) {
        this.mOpType = opType;
    }

    @Override
    public void analyseBean(byte[] retData) {
        OperateResultHandler contentHandler = new OperateResultHandler(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // The bytes are decoded with the platform default charset before parsing.
            StringReader reader = new StringReader(new String(retData));
            InputSource source = new InputSource(reader);
            XMLReader xmlReader = parser.getXMLReader();
            xmlReader.setContentHandler(contentHandler);
            xmlReader.parse(source);
        } catch (Exception e) {
            // Any failure while setting up the parser or parsing sets status "-2", which differs
            // from the status codes defined in this class.
            this.setStatus("-2");
            e.printStackTrace();
        }
    }

    /**
     * sax解析处理
     *
     */
    public class OperateResultHandler extends PublicSaxHandler {
        /**
         * Local name of the most recently started element. endElement reads this field rather than
         * its own localName argument.
         */
        public String currentTag = "";
        public WishOperate operate = null;

        public OperateResultHandler(WishOperate info) {
            operate = info;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            currentTag = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // tempBuilder is inherited from PublicSaxHandler and holds the text collected for the
            // element.
            String currentValue = tempBuilder.toString();
            if ("status".equals(currentTag)) {
                operate.setStatus(currentValue);
            } else if ("statusTxt".equals(currentTag)) {
                // When PublicUtils.YUYAN is 0, the status text goes through PublicUtils.toLong
                // first; otherwise it is stored unchanged.
                if (PublicUtils.YUYAN == 0) {
                    operate.setStatusInfo(PublicUtils.toLong(currentValue));
                } else {
                    operate.setStatusInfo(currentValue);
                }
            }
        }
    }

}
