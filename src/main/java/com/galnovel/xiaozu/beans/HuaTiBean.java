/*
 * Parses an XML list of topics into HuaTiItemBean objects in items, plus the reply status.
 * HuaTiHandler creates an item at each talk start, fills it from child elements matched by the
 * last started element name, and appends it when talk closes. When userState is 2, the author
 * name, face, level id and level name come from UserInfoUtils.sUserInfo instead of the reply. Any
 * exception during parsing, including a non-numeric number field, sets the status to "-2".
 */
package com.galnovel.xiaozu.beans;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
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

public class HuaTiBean extends HttpRetBean {
	
	public static final String AUTH_FAIL = "1";
	public static final String HUATI_NO = "2";
	public static final String HUATI_SUCC = "3";
	
	public ArrayList<HuaTiItemBean> items = null;
	
	//为2时使用当前登录用户的信息
	public int userState = 0;
	
	public HuaTiBean(int inUserState) {
		items = new ArrayList<HuaTiItemBean>();
		userState = inUserState;
	}

	@Override
	public void analyseBean(byte[] inData) {
		HuaTiHandler handler = new HuaTiHandler(this);
		try {
			SAXParserFactory factory=SAXParserFactory.newInstance();

			SAXParser parser=factory.newSAXParser();

			StringReader is = new StringReader(new String(inData));
			InputSource source=new InputSource(is);
			XMLReader reader= parser.getXMLReader();
			reader.setContentHandler(handler);
			reader.parse(source);
		}catch(Exception e) {
			e.printStackTrace();
			this.setStatus("-2");
		}
	}

	public class HuaTiHandler extends PublicSaxHandler {
		
		public String currentElement = "";
		public HuaTiBean bean = null;
		public HuaTiItemBean item = null;
			
		public HuaTiHandler(HuaTiBean inBean) {
			// Unlike the group list handler, no default status is set here, so the status stays as
			// HttpRetBean holds it until a status element arrives.
			bean = inBean;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentElement = localName;
			if("talk".equals(localName)) {
				item = new HuaTiItemBean();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			String value = tempBuilder.toString();
			if("status".equals(currentElement)) {
				bean.setStatus(value);
			}else if("statusTxt".equals(currentElement)) {
				bean.setStatusInfo(value);
			}else if("id".equals(currentElement)) {
				item.setId(Integer.parseInt(value));
			}else if("title".equals(currentElement)) {
				if(PublicUtils.YUYAN == 0) {
					item.setTitle(PublicUtils.toLong(value));
				}else {
					item.setTitle(value);
				}
			}else if("user_id".equals(currentElement)) {
				item.userId = Integer.parseInt(value);
			}else if("content_id".equals(currentElement)) {
				item.setContentId(Integer.parseInt(value));
			}else if("content".equals(currentElement)) {
				item.setContent(value);
			}else if("addtime".equals(currentElement)) {
				item.setPublishTime(Long.parseLong(value));
				item.setPublishTimeStr(PublicUtils.getPrettyTimeForPHPSimple(
						item.getPublishTime()));
			}else if("renum".equals(currentElement)) {
				item.setHotCount(Integer.parseInt(value));
			}else if("user_name".equals(currentElement)) {
				//用户名称
				//设置用户的用户名
				if(userState == 2) {
					item.setAuthorName(UserInfoUtils.sUserInfo.getName());
				}
			}else if("u_name".equals(currentElement)) {
				item.setAuthorName(value);
			}else if("u_face".equals(currentElement)) {
				StringBuffer sb = new StringBuffer();
				sb.append("http://");
				sb.append(HttpUtils.sDomainName);
				sb.append("/");
				if(userState == 2) {
					sb.append(UserInfoUtils.sUserInfo.getFace());
				}else {
					sb.append(value);
				}
				item.setAuthorPic(sb.toString());
			}else if("pic_list".equals(currentElement)) {
				//图片列表
				if(value != null && !"".equals(value)) {
					String[] pics = value.split(",");
					item.setPicArray(pics);
				}
			}else if("sound_inclue".equals(currentElement)) {
				//声音是否存在
				item.setHaveSound(Integer.parseInt(value));
			}else if("pic_inclue".equals(currentElement)) {
				//是否有配图
				item.setHavePic(Integer.parseInt(value));
			}else if("class_name".equals(currentElement)) {
				//分组名称
				item.setClassName(value);
			}else if("u_points".equals(currentElement)) {
				//用户星币
				item.setPoints(Integer.parseInt(value));
			}else if("level_id".equals(currentElement)) {
				//用户等级Id
				if(userState == 2) {
					// For userState 2 the reply's level_id value is ignored.
					item.setLevelId(UserInfoUtils.sUserInfo.getLevel());
				}else {
					item.setLevelId(Integer.parseInt(value));
				}
			}else if("level_name".equals(currentElement)) {
				//用户等级名称
				if(userState == 2) {
					// The level name, from either source, passes through PublicUtils.toLong when
					// PublicUtils.YUYAN is 0.
					if(PublicUtils.YUYAN == 0) {
						item.setLevelName(PublicUtils.toLong(
								UserInfoUtils.sUserInfo.getLevelName()));
					}else {
						item.setLevelName(UserInfoUtils.sUserInfo.getLevelName());
					}
					
				}else {
					if(PublicUtils.YUYAN == 0) {
						item.setLevelName(PublicUtils.toLong(value));
					}else {
						item.setLevelName(value);
					}
				}
			}else if("reward_money".equals(currentElement)) {
				//悬赏金额
				item.setRewardMoney(Integer.parseInt(value));
			}else if("like_it".equals(currentElement)) {
				//喜欢数
				item.setLikeIt(Integer.parseInt(value));
			}
			
			// Matches localName so each item is stored once, when its talk element closes.
			if("talk".equals(localName)) {
				//说明一项数据结束了，保存数据
				bean.getItemBeans().add(item);
			}
		}
		
		
	}


	/**
	 * Returns the live list that the handler appends to, not a copy.
	 */
	public ArrayList<HuaTiItemBean> getItemBeans() {
		return items;
	}


	public void setItemBeans(ArrayList<HuaTiItemBean> items) {
		this.items = items;
	}
	
}
