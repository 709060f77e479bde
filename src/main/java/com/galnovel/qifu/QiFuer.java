/*
 * Parses the XML reply that describes one QiFuItem into this bean's qiFuItem, while status and
 * status text go on the bean itself. Parsing also writes shared state: sysTime goes into the
 * static QiFuUtils.sNowTime and u_money into UserInfoUtils.sUserInfo. Text fields pass through
 * PublicUtils.toLong when PublicUtils.YUYAN is 0, and time fields get their display strings built
 * as they are read. The SAX handler maps each element name to one field in a single if-else chain.
 */
package com.galnovel.qifu;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.Serializable;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QiFuer extends HttpRetBean implements Serializable {
    
    /**
     * Created eagerly so the handler can assign its fields without a null check. Each parsed
     * element overwrites one field, and fields absent from the reply keep QiFuItem's defaults.
     */
    public QiFuItem qiFuItem = new QiFuItem();
    
    /**
     * String codes for the status field. analyseBean itself only ever sets "-2", and only on a
     * parse failure.
     */
    public static final String SUCC = "3";
    public static final String CONTENT_NULL = "2";
    public static final String ERROR = "4";
    public static final String NOMONEY = "5";
    
    public static final int TAG = 1;

    @Override
    public void analyseBean(byte[] content) {
        QiFuSaxHandler saxhandler = new QiFuSaxHandler(this);
        // Any exception from parser setup, parsing or a number conversion in the handler ends here
        // with status "-2". Values parsed before the failure stay in qiFuItem.
        try {                   
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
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

    
    public class QiFuSaxHandler extends PublicSaxHandler {

        public String currentElement = "";
        public QiFuer bean = null;
        
        public QiFuSaxHandler(QiFuer mBean) {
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
                if(PublicUtils.YUYAN==0){
                    bean.setStatusInfo(PublicUtils.toLong(value));
                }else{
                    bean.setStatusInfo(value);
                }
            }else if("sysTime".equals(currentElement)) {
                // The field is static and shared, so the most recently parsed reply of any QiFuer
                // sets the time QiFuUtils holds.
                QiFuUtils.sNowTime = Long.parseLong(value);
            }else if("id".equals(currentElement)) {
                // Integer fields use Integer.parseInt, so an empty or non-numeric element throws
                // NumberFormatException. That ends the whole parse and leaves status at "-2".
                bean.qiFuItem.id = Integer.parseInt(value);
            }else if("type".equals(currentElement)) {
                bean.qiFuItem.type = Integer.parseInt(value);
            }else if("expire_time".equals(currentElement)) {
                bean.qiFuItem.expireTime = Long.parseLong(value);
                // -1 marks an item with no expiry, so it gets the fixed label 永久点亮 (permanently
                // lit) instead of a date, converted by toLong when YUYAN is 0. Any other value is
                // formatted by QiFuUtils.phpTimeStampToDate with the pattern yyyy年MM月dd日 HH:mm.
                if(bean.qiFuItem.expireTime==-1){
                    if(PublicUtils.YUYAN==0){
                        bean.qiFuItem.expireTimeStr = PublicUtils.toLong("永久点亮");
                    }else {
                        bean.qiFuItem.expireTimeStr = "永久点亮";
                    }
                }else{
                    bean.qiFuItem.expireTimeStr = QiFuUtils.phpTimeStampToDate(bean.qiFuItem.expireTime, "yyyy年MM月dd日 HH:mm");
                }
            }else if("user_id".equals(currentElement)) {
                bean.qiFuItem.userId = Integer.parseInt(value);
            }else if("user_name".equals(currentElement)) {
                // user_name, user_birthday and content follow the same YUYAN rule as statusTxt:
                // converted by toLong at 0, stored as received otherwise.
                if(PublicUtils.YUYAN==0){
                    bean.qiFuItem.userName = PublicUtils.toLong(value);
                }else {
                    bean.qiFuItem.userName = value;
                }
            }else if("user_birthday".equals(currentElement)) {
                if(PublicUtils.YUYAN==0){
                    bean.qiFuItem.userBirthday = PublicUtils.toLong(value);
                }else {
                    bean.qiFuItem.userBirthday = value;
                }
            }else if("user_sex".equals(currentElement)) {
                bean.qiFuItem.userSex = Integer.parseInt(value);
            }else if("content".equals(currentElement)) {
                if(PublicUtils.YUYAN==0){
                    bean.qiFuItem.content = PublicUtils.toLong(value);
                }else {
                    bean.qiFuItem.content = value;
                }
            }else if("qifustatus".equals(currentElement)) {
                bean.qiFuItem.qiFuStatus = Integer.parseInt(value);
            }else if("look_num".equals(currentElement)) {
                bean.qiFuItem.lookNum = Integer.parseInt(value);
            }else if("jiachi_num".equals(currentElement)) {
                bean.qiFuItem.jiaChiNum = Integer.parseInt(value);
            }else if("zhufu_num".equals(currentElement)) {
                bean.qiFuItem.zhuFuNum = Integer.parseInt(value);
            }else if("addtime".equals(currentElement)) {
                // Stores the raw value plus two display forms. addTimeStr uses the yyyy-MM-dd
                // pattern, and addTimeDetailStr uses the single-argument overload of
                // getPrettyTimeForPHP.
                bean.qiFuItem.addTime = Long.parseLong(value);
                bean.qiFuItem.addTimeStr = PublicUtils.getPrettyTimeForPHP(bean.qiFuItem.addTime, "yyyy-MM-dd");
                String presentTimeDetail = PublicUtils.getPrettyTimeForPHP(bean.qiFuItem.addTime);
                bean.qiFuItem.addTimeDetailStr = presentTimeDetail;
            }else if("u_money".equals(currentElement)) {
                // Like sysTime, this writes shared state rather than the bean, whatever the status
                // of the reply.
                UserInfoUtils.sUserInfo.setUserMoney(Integer.parseInt(value));
            }
        }
    }
}
