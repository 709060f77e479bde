/*
 * Holds the result of a report request for one content id and parses the XML response with SAX
 * into the status and status text inherited from HttpRetBean. analyseBean connects a
 * JuBaoXmlHandler to this bean. Any failure during setup or parsing sets the status to "-2".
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

/**
 * 举报
 */
public class JuBaoBean extends HttpRetBean {
    // 返回的标签
    public static final int TAG = 5;

    // 成功 ，已举报过
    public static final String SUCC = "3", YIJUBAO = "4";

    public int contentId; // 文章id

    public JuBaoBean(int contentId) {
        this.contentId = contentId;
    }

    @Override
    public void analyseBean(byte[] respbytes) {
        JuBaoXmlHandler handler = new JuBaoXmlHandler(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // The bytes are decoded with the platform default charset before parsing.
            StringReader read = new StringReader(new String(respbytes));
            InputSource source = new InputSource(read);
            XMLReader xmlreader = parser.getXMLReader();
            xmlreader.setContentHandler(handler);
            xmlreader.parse(source);
        } catch (Exception e) {
            // This is the same "-2" that MainActivity's handleMessage reports as a parse error for
            // its list result. Values parsed before the failure stay set.
            setStatus("-2");
            e.printStackTrace();
        }
    }

    /**
     * 内部类，handler
     */
    public class JuBaoXmlHandler extends PublicSaxHandler {
        public String lastElement = "";
        public JuBaoBean bean = null;

        public JuBaoXmlHandler(JuBaoBean bean) {
            this.bean = bean;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Remembers the most recently opened element; endElement routes text by this name
            // rather than by the element being closed.
            lastElement = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            String text = tempBuilder.toString();

            if ("status".equals(lastElement)) {
                bean.setStatus(text);
            } else if ("statusTxt".equals(lastElement)) {
                // When PublicUtils.YUYAN is 0, the status text goes through PublicUtils.toLong
                // before it is stored.
                if (PublicUtils.YUYAN == 0) {
                    bean.setStatusInfo(PublicUtils.toLong(text));
                } else {
                    bean.setStatusInfo(text);
                }
            }
        }
    }

    public int getContentId() {
        return contentId;
    }

}
