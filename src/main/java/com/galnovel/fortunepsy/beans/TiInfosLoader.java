/*
 * Parses the test-info reply and writes its page counts into the default shared preferences. The
 * handler opens one editor at the first element. For each pagenum0 or pagenum1 it puts an int
 * under the last type it read, and it commits once when the document ends. The reply's status is
 * set on this bean; an exception sets it to "-2".
 */
package com.galnovel.fortunepsy.beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicSaxHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The latest test infos (psy_updateinfo): for each category the page counts of its tests and of
 * its professional tests, <typeinfo><type/><pagenum0/><pagenum1/></typeinfo>, kept in the default
 * prefs as "<type>-pagenum0" and "<type>-pagenum1" for TiListActivity's page menu.
 */
public class TiInfosLoader extends HttpRetBean {

	/**
	 * Needed to reach the shared preferences that the parser writes to.
	 */
	public Context context;

	public TiInfosLoader(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void analyseBean(byte[] content) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xr = parser.getXMLReader();
			xr.setContentHandler(new InfosParser());
			xr.parse(new InputSource(new StringReader(new String(content))));
		} catch (Exception e) {
			setStatus("-2");
			e.printStackTrace();
		}
	}

	public class InfosParser extends PublicSaxHandler {
		private SharedPreferences.Editor editor;
		private int type;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Made once per parse, so all counts go through one editor and one commit.
			if (editor == null) {
				editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Trimmed so that whitespace around a number does not break parseInt.
			String s = tempBuilder.toString().trim();
			if ("status".equals(localName)) {
				setStatus(s);
			} else if ("type".equals(localName)) {
				// Held across elements, so each typeinfo's type must come before its page counts.
				type = Integer.parseInt(s);
			} else if ("pagenum0".equals(localName) || "pagenum1".equals(localName)) {
				// With type 3 and a pagenum1 of 12, the key "3-pagenum1" gets 12. Text that is not
				// a number throws, which analyseBean turns into status "-2".
				editor.putInt(type + "-" + localName, Integer.parseInt(s));
			}
		}

		@Override
		public void endDocument() throws SAXException {
			if (editor != null) {
				// Nothing reaches the preferences until this commit.
				editor.commit();
			}
		}
	}
}
