/*
 * Holds the server's reply to a new wish: a status, status text and a single WishItem, filled by
 * parsing the XML body with SAX. analyseBean builds a parser with external entities turned off and
 * hands its events to the inner WisherSaxHandler. That handler copies the text of each recognised
 * element into this bean, its wishItem, or two global values: WishUtils.sNowTime and the stored
 * user money. A parse error or bad number stops parsing and sets status "-2".
 */
package com.galnovel.wish;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 许愿返回结果
 *
 */
public class Wisher extends HttpRetBean implements Serializable {
    //愿望
    public WishItem wishItem = new WishItem();

    /**
     * Equals the message what code that WishUtils.wish uses when it sends this bean.
     */
    public static final int TAG = 1;

    //上面的status含义如下
    public static final String SUCC = "3"; //许愿成功
    public static final String CONTENT_NULL = "2"; //许愿内容为空
    public static final String ERROR = "4"; //系统错误
    public static final String NOMONEY = "5"; //金额不足

    @Override
    public void analyseBean(byte[] source) {
        WisherSaxHandler saxHandler = new WisherSaxHandler(this);

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();

            // The bytes are decoded with the platform default charset before parsing.
            StringReader ssSReader = new StringReader(new String(source));

            InputSource inputSource = new InputSource(ssSReader);

            XMLReader xmlReader = saxParser.getXMLReader();
            disableExternalEntities(xmlReader);
            xmlReader.setContentHandler(saxHandler);
            xmlReader.parse(inputSource);
        } catch (Exception e) {
            // "-2" marks a reply that could not be parsed, unlike the "-1" that WishUtils sets for
            // network failure. It replaces any status read before the error, while fields filled
            // before the error keep their values.
            setStatus("-2");
            e.printStackTrace();
        }
    }

    /**
     * Each feature is turned off in its own try, so a parser that rejects one still gets the
     * others. The resolver then answers every external entity or DTD lookup with empty text, so
     * the parser reads nothing from the referenced location.
     */
    private static void disableExternalEntities(XMLReader reader) {
        String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            try {
                reader.setFeature(feature, false);
            } catch (SAXException e) {
                //解析器不支持该特性
            }
        }
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
    }

    /**
     * Writes into the Wisher passed to its constructor. Besides bean fields, sysTime sets
     * WishUtils.sNowTime and u_money sets the money on UserInfoUtils.sUserInfo, so parsing a reply
     * changes shared global state.
     */
    public class WisherSaxHandler extends PublicSaxHandler {
        public String currentTag = "";
        public Wisher wisher = null;

        public WisherSaxHandler(Wisher s) {
            wisher = s;
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            // Dispatch uses currentTag, the element most recently opened, not the one now closing.
            // The text comes from tempBuilder, which PublicSaxHandler maintains.
            String tempString = tempBuilder.toString();
            if ("status".equals(currentTag)) {
                wisher.setStatus(tempString);
            } else if ("statusTxt".equals(currentTag)) {
                //语言标记为0时转换
                if (PublicUtils.YUYAN == 0) {
                    wisher.setStatusInfo(PublicUtils.toLong(tempString));
                } else
                    wisher.setStatusInfo(tempString);
            } else if ("sysTime".equals(currentTag)) {
                //获取系统时间
                WishUtils.sNowTime = Long.parseLong(tempString);
            } else if ("id".equals(currentTag)) {
                // Integer fields go through parseInt, so a non-numeric value throws
                // NumberFormatException; analyseBean catches it and turns it into status "-2".
                wisher.wishItem.id = Integer.parseInt(tempString);
            } else if ("type".equals(currentTag)) {
                wisher.wishItem.wishType = Integer.parseInt(tempString);
            } else if ("content".equals(currentTag)) {
                //语言标记为0时转换
                if (PublicUtils.YUYAN == 0) {
                    wisher.wishItem.content = PublicUtils.toLong(tempString);
                } else
                    wisher.wishItem.content = tempString;
            } else if ("user_id".equals(currentTag)) {
                wisher.wishItem.userId = Integer.parseInt(tempString);
            } else if ("user_name".equals(currentTag)) {
                wisher.wishItem.userName = tempString;
            } else if ("u_face".equals(currentTag)) {
                StringBuffer url = new StringBuffer();
                url.append("http://").append(HttpUtils.sDomainName).append("/")
                        .append(tempString);
                wisher.wishItem.userPic = url.toString();
            } else if ("look_num".equals(currentTag)) {
                wisher.wishItem.lookNum = Integer.parseInt(tempString);
            } else if ("wish_num".equals(currentTag)) {
                wisher.wishItem.wishNum = Integer.parseInt(tempString);
            } else if ("wishstatus".equals(currentTag)) {
                wisher.wishItem.wishStatus = Integer.parseInt(tempString);
            } else if ("shuixing".equals(currentTag)) {
                wisher.wishItem.shuixing = Integer.parseInt(tempString);
            } else if ("jinxing".equals(currentTag)) {
                wisher.wishItem.jinxing = Integer.parseInt(tempString);
            } else if ("diqiu".equals(currentTag)) {
                wisher.wishItem.diqiu = Integer.parseInt(tempString);
            } else if ("huoxing".equals(currentTag)) {
                wisher.wishItem.huoxing = Integer.parseInt(tempString);
            } else if ("muxing".equals(currentTag)) {
                wisher.wishItem.muxing = Integer.parseInt(tempString);
            } else if ("tuxing".equals(currentTag)) {
                wisher.wishItem.tuxing = Integer.parseInt(tempString);
            } else if ("tianwangxing".equals(currentTag)) {
                wisher.wishItem.tianwangxing = Integer.parseInt(tempString);
            } else if ("haiwangxing".equals(currentTag)) {
                wisher.wishItem.haiwangxing = Integer.parseInt(tempString);
            } else if ("add_time".equals(currentTag)) {
                wisher.wishItem.addTime = Long.parseLong(tempString);
                // Keeps the raw add_time number and also a display string made from it by
                // getPrettyTimeForPHP.
                wisher.wishItem.addTimeStr = PublicUtils
                        .getPrettyTimeForPHP(wisher.wishItem.addTime);
            } else if ("expire_time".equals(currentTag)) {
                wisher.wishItem.expireTime = Long.parseLong(tempString);
            } else if ("u_money".equals(currentTag)) {
                //修改UserInfo 保存用户金币的值
                UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(tempString));
            }
        }

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);

            // Saved so that endElement knows which field the collected text belongs to.
            currentTag = localName;
        }

    }
}
