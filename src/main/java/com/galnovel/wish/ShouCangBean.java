/*
 * Holds the result of a favorite request for one wish and parses the XML reply with SAX into the
 * inherited status and status text. goToShouCang travels with the bean so the receiver of the
 * result can tell whether to open the favorites list. Any failure during setup or parsing sets the
 * status to "-2".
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
 * 收藏
 */
public class ShouCangBean extends HttpRetBean {
    public static final int TAG = 6;

    // 不存在，成功，收藏失败
    public static final String NOTEXIST = "2", SUCC = "3", FAIL = "4";

    public int wishId;

    // 是否跳转到收藏列表界面
    public boolean goToShouCang;

    public ShouCangBean(int wishId, boolean goToShouCang) {
        this.wishId = wishId;
        this.goToShouCang = goToShouCang;
    }

    @Override
    public void analyseBean(byte[] respbytes) {
        ShouCangXmlHandler handler = new ShouCangXmlHandler(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            StringReader read = new StringReader(new String(respbytes));
            InputSource source = new InputSource(read);
            XMLReader xmlreader = parser.getXMLReader();
            xmlreader.setContentHandler(handler);
            xmlreader.parse(source);
        } catch (Exception e) {
            // Any exception in parser setup or parsing leaves the status at "-2"; values parsed
            // before the failure stay set.
            setStatus("-2");
            e.printStackTrace();
        }
    }

    /**
     * 内部类，handler
     */
    public class ShouCangXmlHandler extends PublicSaxHandler {
        public String lastElement = "";

        public ShouCangBean bean = null;

        public ShouCangXmlHandler(ShouCangBean bean) {
            this.bean = bean;
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // endElement routes text by this last opened name, not by the element being closed.
            lastElement = localName;
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            String text = tempBuilder.toString();

            // tempBuilder comes from PublicSaxHandler; its content at this point becomes the
            // status or the status text.
            if ("status".equals(lastElement)) {
                bean.setStatus(text);
            } else if ("statusTxt".equals(lastElement)) {
                // When PublicUtils.YUYAN is 0, the text goes through PublicUtils.toLong first, as
                // in JuBaoBean.
                if (PublicUtils.YUYAN == 0) {
                    bean.setStatusInfo(PublicUtils.toLong(text));
                } else {
                    bean.setStatusInfo(text);
                }
            }
        }
    }

    public boolean isGoToShouCang() {
        return goToShouCang;
    }
}
