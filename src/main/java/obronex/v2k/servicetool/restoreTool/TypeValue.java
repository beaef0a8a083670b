package obronex.v2k.servicetool.restoreTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a types file into EnumerationValue
 */
public class TypeValue extends DefaultHandler {

	private XMLReader xmlReader;
	private Map<String, String> values;

	/**
	 * Constructor of the class
	 * @param _xmlReader
	 */
	public TypeValue(XMLReader _xmlReader) {
		xmlReader = _xmlReader;
		// The parser registers itself, so parse fills EnumerationValue directly.
		xmlReader.setContentHandler(this);
	}

	/**
	 * parses a types file
	 * @param inputSource
	 * @throws IOException
	 * @throws SAXException
	 */
	public void parse(InputSource inputSource) throws IOException, SAXException {
		xmlReader.parse(inputSource);
	}

	/**
	 * reads a type or a value of the type read last
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("type")) {
			// Each type gets a new map, and a type name seen again replaces the earlier values.
			values = new HashMap<String, String>();
			EnumerationValue.instance().put(attributes.getValue("name"), values);
		} else if (qName.equals("value")) {
			// Values go to the type opened last, so a value before any type throws
			// NullPointerException.
			values.put(attributes.getValue("id"), attributes.getValue("text"));
		}
	}
}
