/*
 * Parses an XML joke-list response into a list of JoyItemBean, then updates the shared
 * AdUtils.sFlowAdBeans map from each item's ad type. analyseBean runs a SAX parse with the inner
 * JoyListParser. The parser writes status, status text and the picture root into this bean and
 * appends one JoyItemBean per talk element. updateFlowAds runs only if the whole parse returns
 * normally. Any exception sets the status to "-2", and items already appended stay in itemBeans.
 * timeStyle is fixed at construction and picks how each addtime is formatted.
 */
package com.galnovel.joy.beans;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.FlowAdBean;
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

public class JoyBean extends HttpRetBean {
	public static final String AUTH_FAIL          = "1";		//权限不足
	public static final String JOY_NO             = "2";		//数据库没有分类
	public static final String JOY_SUCC           = "3";		//获取笑话列表成功
	public static final String JOY_NOCANYU        = "4";		//尚未加入分类
	/**
	 * Prefix put before every pic and smallpic value, so a talk_picroot element must come before
	 * them in the response; until then it is "" and the paths stay as sent.
	 */
	public String picRoot="";									//图片根路径
	public ArrayList<JoyItemBean> itemBeans=null;				//item beans 
	public Context context=null;
	/**
	 * A value of 2 formats addtime with getPrettyTimeForPHP and a yyyy-MM-dd pattern; any other
	 * value uses getPrettyTimeForPHPSimple.
	 */
	public int timeStyle=0;
	public JoyBean(Context aContext,int timeStyle) {
		super();
		context=aContext;
		this.timeStyle=timeStyle;
		itemBeans=new ArrayList<JoyItemBean>();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void analyseBean(byte[] content) {
		JoyListParser jsp = new JoyListParser(this);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            // new String(byte[]) decodes with the platform default charset.
            StringReader stringReader = new StringReader(new String(content));
            InputSource inputSource = new InputSource(stringReader);
            XMLReader xr = parser.getXMLReader();
            xr.setContentHandler(jsp);
            xr.parse(inputSource);
            // Reached only when parse returns normally, so a failed parse leaves the ad map
            // unchanged.
            updateFlowAds();
        } catch (Exception e) {
            e.printStackTrace();
            setStatus("-2");
        }		
	}

	public ArrayList<JoyItemBean> getItemBeans() {
		return itemBeans;
	}

	public String getPicRoot() {
		return picRoot;
	}

	/**
	 * The inner parser calls this with JoyBean.this, so formatting follows the enclosing bean's
	 * timeStyle rather than the parser's bean field.
	 */
	public static int getTimeStyle(JoyBean aJoyBean){
		return aJoyBean.timeStyle;
	}
	public void setItemBeans(ArrayList<JoyItemBean> itemBeans) {
		this.itemBeans = itemBeans;
	}

	public void setPicRoot(String picRoot) {
		this.picRoot = picRoot;
	}

	public class JoyListParser extends PublicSaxHandler{

		public String currentTag="";
		public JoyBean bean=null;
		/**
		 * Item being filled, created at each talk start; item fields that appear before any talk
		 * reach a null item, and the NullPointerException ends the parse with status "-2".
		 */
		public JoyItemBean item=null;

		public JoyListParser(JoyBean jB){
			bean =jB;
		}
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTag=localName;
			if("talk".equals(localName)){
				item=new JoyItemBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// The branch is chosen by currentTag, the last opened element, not by the element now
			// closing; closing a parent such as talk therefore re-enters its last child's branch
			// with whatever text the buffer holds at that moment.
			String tempStr=tempBuilder.toString();
			if("status".equals(currentTag)){
				bean.setStatus(tempStr);
			}else if("statusTxt".equals(currentTag)){
				bean.setStatusInfo(tempStr);
			}else if("talk_picroot".equals(currentTag)){
				bean.setPicRoot(tempStr);
			}else if("id".equals(currentTag)){
				// parseInt throws on empty or non-numeric text, which aborts the whole parse and
				// leads to status "-2".
				item.setId(Integer.parseInt(tempStr));
			}else if("pic".equals(currentTag)){
				// Example: picRoot "img/" and pic "a.jpg" give "img/a.jpg".
				StringBuffer sbBuffer = new StringBuffer(bean.getPicRoot()).append(tempStr);
				item.setDatu(sbBuffer.toString());
			}else if("smallpic".equals(currentTag)){
				StringBuffer sbBuffer = new StringBuffer(bean.getPicRoot()).append(tempStr);
				item.setXiaotu(sbBuffer.toString());
			}else if("content".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					item.setContent(PublicUtils.toLong(tempStr));
				}else{
					item.setContent(tempStr);
				}
			}else if("class_id".equals(currentTag)){
				item.setFenLeiId(Integer.parseInt(tempStr));
			}else if("class_name".equals(currentTag)){
				if(PublicUtils.YUYAN==0){
					item.setFenlei(PublicUtils.toLong(tempStr));
				}else{
					item.setFenlei(tempStr);
				}
			}else if("renum".equals(currentTag)){
				item.setReNum(Integer.parseInt(tempStr));
			}else if("addtime".equals(currentTag)){
				if(JoyBean.getTimeStyle(JoyBean.this)==2){
					item.setAddTimeStr(PublicUtils.getPrettyTimeForPHP(Long.parseLong(tempStr), "yyyy-MM-dd"));
				}else{
					item.setAddTimeStr(PublicUtils.getPrettyTimeForPHPSimple(Long.parseLong(tempStr)));
				}
			}else if("reuser".equals(currentTag)){
				item.setReUser(Integer.parseInt(tempStr));
			}else if("taolunshijian".equals(currentTag)){
				item.setFlowAdType(tempStr);
			}else if("shop_id".equals(currentTag)){
				item.shopId=Integer.parseInt(tempStr);
			}
			// Tested on localName, apart from the chain above, so the item is appended only after
			// its last field branch has run.
			if("talk".equals(localName)){
				bean.getItemBeans().add(item);
			}

		
		}
		
	}
	/**
	 * Reads the UMENG_CHANNEL manifest meta-data; any failure, including missing meta-data, leaves
	 * channel null and skips the loop entirely.
	 */
	private void updateFlowAds(){
		String channel=null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
			channel = null;
		}
		if(channel!=null){
			for (int index = 0; index < itemBeans.size(); index++) {
				JoyItemBean aBean = itemBeans.get(index);
				// An item counts as an ad when its type is "1" on a channel other than googleplay,
				// "2" on googleplay, or "3" on any channel; for example, type "1" on googleplay
				// goes to the remove branch, so an id whose type no longer qualifies loses its map
				// entry.
				if(("1".equals(aBean.getFlowAdType()) && !"googleplay".equals(channel)) || ("2".equals(aBean.getFlowAdType()) && "googleplay".equals(channel)) || "3".equals(aBean.getFlowAdType())){
					// Each entry is keyed by item id, which JoyItemBean.isAdItem looks up, and
					// carries the item's formatted time string.
					FlowAdBean adBean = new FlowAdBean(context);
					adBean.setTimeStr(aBean.getAddTimeStr());
					AdUtils.sFlowAdBeans.put(aBean.getId(), adBean);
				}else{
					AdUtils.sFlowAdBeans.remove(Integer.valueOf(aBean.getId()));
				}
			}
		}
	}
}
