package obronex.v2k.servicetool.restoreTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a pview file: a group field for each div, an input field for each input in it
 */
public class pviewParser extends DefaultHandler {

	/**
	 * One entry per div, in file order, filled in place and open to callers.
	 */
	public List<PviewGroupField> _PviewGroupFieldsList = new ArrayList<PviewGroupField>();
	private XMLReader xmlReader;

	/**
	 * Constructor of the class
	 * @param _xmlReader not namespace aware, so attributes are read by their qualified names
	 */
	public pviewParser(XMLReader _xmlReader) {
		xmlReader = _xmlReader;
		xmlReader.setContentHandler(this);
	}

	/**
	 * parses a pview file
	 * @param inputSource
	 * @throws IOException
	 * @throws SAXException
	 */
	public void parse(InputSource inputSource) throws IOException, SAXException {
		xmlReader.parse(inputSource);
	}

	/**
	 * reads a div or an input of the div read last
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("div")) {
			_PviewGroupFieldsList.add(new PviewGroupField());
		} else if (qName.equals("input")) {
			// An input goes to the last div opened, even if that div is already closed. An input
			// before any div throws IndexOutOfBoundsException.
			PviewGroupField groupField = _PviewGroupFieldsList.get(_PviewGroupFieldsList.size() - 1);
			groupField.inputFields.add(new PviewInputFields(attributes.getValue("ak2:address"), attributes.getValue("ak2:unit")));
		}
	}
}
