/*
 * Result holder for the reward requests made by RewardUtils.reward and gpReward. The constructor
 * records the reward type, the help id and two listeners so they travel with the result.
 * analyseBean then overwrites the numeric and text fields from the XML reply through an inner SAX
 * handler. The finished bean reaches a Handler as the obj of a message whose what is TAG.
 */
package com.galnovel.reward;

import android.content.DialogInterface.OnDismissListener;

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

public class RewardBean extends HttpRetBean {
    
    public interface OnResultListener {
        public void onSuccess(int mRewardType);
        public void onFail();
    }

    /**
     * String codes for the status field. The bean itself only sets "-2" after a failed parse, and
     * RewardUtils sets "-1" after a failed request.
     */
    public static final String SUCC = "2";
    public static final String REWAEDED = "3";
    
    public static final int TAG = 1;
    
    /**
     * Seeded from the constructor and overwritten if the reply carries reward_type. helpId below
     * behaves the same way with help_id.
     */
    public int rewardType = 0;
    public int userMoney = 0;
    public int userPoints = 0;
    /**
     * Null until a reward_date element arrives, then kept as the raw string.
     */
    public String rewardDate;
    public int rewardMoney = 0;
    public int rewardPoints = 0;
    /**
     * Defaults hold when the reply omits the element; for example, a reply without level_id leaves
     * userLevel at 1.
     */
    public int userLevel = 1;
    public String levelName = "";
    public int helpId = 0;
    public int isMemberType = 0;
    
    /**
     * Neither listener is called in this class; both are passed along for whoever handles the
     * message.
     */
    public OnResultListener mResultListener = null;
    public OnDismissListener mOnDismissListener = null;

    public RewardBean(int mRewardType, int mHelpId, OnResultListener mOnResultListener, OnDismissListener mOnDismissListener) {
        rewardType = mRewardType;
        mResultListener = mOnResultListener;
        this.mOnDismissListener = mOnDismissListener;
        helpId = mHelpId;
    }

    @Override
    public void analyseBean(byte[] content) {
        RewardSaxHandler saxhandler = new RewardSaxHandler(this);
        try {                   
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            StringReader sr = new StringReader(new String(content));
            InputSource is = new InputSource(sr);
            XMLReader reader = parser.getXMLReader();
            reader.setContentHandler(saxhandler);
            reader.parse(is);
        } catch (Exception e) {
            // Any failure lands here, including a NumberFormatException thrown from the handler.
            // Fields parsed before it stay set.
            setStatus("-2");
            e.printStackTrace();
        }

    }
    
    public class RewardSaxHandler extends PublicSaxHandler {

        public String currentElement = "";
        public RewardBean bean = null;
        
        public RewardSaxHandler(RewardBean mBean) {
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
                bean.setStatusInfo(value);
            }else if("u_money".equals(currentElement)) {
                // Unlike the qifu beans, u_money goes into this bean rather than into the shared
                // user record.
                bean.userMoney = Integer.parseInt(value);
            }else if("u_points".equals(currentElement)) {
                bean.userPoints = Integer.parseInt(value);
            }else if("reward_date".equals(currentElement)) {
                bean.rewardDate = value;
            }else if("reward_type".equals(currentElement)) {
                bean.rewardType = Integer.parseInt(value);
            }else if("reward_money".equals(currentElement)) {
                bean.rewardMoney = Integer.parseInt(value);
            }else if("reward_points".equals(currentElement)) {
                bean.rewardPoints = Integer.parseInt(value);
            }else if("level_id".equals(currentElement)) {
                bean.userLevel = Integer.parseInt(value);
            }else if("level_name".equals(currentElement)) {
                // Only level_name passes through PublicUtils.toLong when YUYAN is 0. statusTxt and
                // reward_date are kept unchanged.
                if(PublicUtils.YUYAN==0){
                    bean.levelName = PublicUtils.toLong(value);
                }else {
                    bean.levelName = value;
                }
            }else if("help_id".equals(currentElement)) {
                bean.helpId = Integer.parseInt(value);
            }else if("is_membertype".equals(currentElement)) {
                bean.isMemberType = Integer.parseInt(value);
            }
        }
    }
}
