/*
 * Turns an XML server reply into the inherited status and status text, then merges a '#'-separated
 * id list into a per-user string set kept in default shared preferences. analyseBean runs a SAX
 * parse whose nested handler writes into this bean. doLocalData acts only when that parse left
 * status equal to SUCC and content holds text. So content must be set and analyseBean run before
 * doLocalData, which is the order JoyUtils.shouCangForOldOS uses.
 */
package com.galnovel.joy.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;
import com.galnovel.publicutils.PublicUtils;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ShouCangOldOsBean extends HttpRetBean
{
	public static final String SUCC = "2";
	
	public static final int TAG = 5;
	
	public String content = "";

	@Override
	public void analyseBean(byte[] responseBody)
	{
		ShouCangStatusHandler handler = new ShouCangStatusHandler(this);
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			StringReader reader = new StringReader(new String(responseBody));
			InputSource is = new InputSource(reader);
			XMLReader xr = parser.getXMLReader();
			xr.setContentHandler(handler);
			xr.parse(is);
		}
		catch (Exception e)
		{
			// Any setup or parse failure marks the bean "-2", apart from the "-1" that JoyUtils
			// sets when the HTTP request itself fails.
			setStatus("-2");
			e.printStackTrace();
		}
	}
	
	public void doLocalData(Context context)
	{
		if(this.content != null && !"".equals(this.content) && SUCC.equals(getStatus())){
			// the user's favourite set, as the list and the detail screen keep it
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	        // Same prefix as JoyUtils.SHOUCANG_KEY plus the current user id, so each user keeps a
	        // separate set; sUserInfo must already be set.
	        String key = "joy_shoucang_key" + UserInfoUtils.sUserInfo.getUserId();
	        HashSet<String> ids = PublicUtils.getPreStringSet(prefs, key);
	        ids.addAll(Arrays.asList(this.content.split("#")));
	        // A leading '#' leaves an empty token: "#12#34" splits into "", "12", "34". split
	        // already drops trailing empties, so only this case needs removing.
	        ids.remove("");
	        PublicUtils.setPreStringSet(prefs, key, ids);
		}
	}
	
	/**
	 * Remembers the most recently opened element's name and, at each element end, copies the
	 * inherited tempBuilder text into the bean when that name is status or statusTxt.
	 */
	public class ShouCangStatusHandler extends PublicSaxHandler{
    	
    	public ShouCangStatusHandler(ShouCangOldOsBean bean){
            this.bean = bean;
        }
    	
    	public String currentTag = "";
    	
    	public ShouCangOldOsBean bean = null;
    	
        @Override
        public void startElement(String uri, String localName, String name,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, name, attributes);
            currentTag = localName;
        }
        
        @Override
        public void endElement(String uri, String localName, String name)
    			throws SAXException {
    		
    		String elementValue = tempBuilder.toString();
    		if("status".equals(currentTag)){
    			bean.setStatus(elementValue);
    		}
    		else if("statusTxt".equals(currentTag)){
    			bean.setStatusInfo(elementValue);
    		}
    	}
    }

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
