package com.galnovel.publicutils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the beans' SAX handlers: tempBuilder holds the text read since the last start tag.
 * Subclasses act in endElement on the last element started, so a parent's end tag sees the
 * last child's text again; whitespace-only chunks (indentation between tags) are skipped so
 * that text stays the child's own.
 */
public class PublicSaxHandler extends DefaultHandler {

	public StringBuilder tempBuilder = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		tempBuilder.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		for (int i = start; i < start + length; i++) {
			if (!Character.isWhitespace(ch[i])) {
				tempBuilder.append(ch, start, length);
				return;
			}
		}
	}
}
