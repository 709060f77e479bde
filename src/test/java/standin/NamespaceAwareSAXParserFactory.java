package standin;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host (Robolectric on the JVM): Android's SAX parser fills localName, which the app's handlers read; the JVM's
 * does so only when namespace aware. This factory, named in META-INF/services, is the JVM's made namespace aware.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

	private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		factory.setNamespaceAware(true);
		factory.setValidating(isValidating());
		return factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return factory.getFeature(name);
	}
}
