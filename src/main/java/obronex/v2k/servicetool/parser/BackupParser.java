package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.com.DnCidVidType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a backup file: one VAR element for each variable, with its address, storage type, value
 * and Update flag
 */
public class BackupParser extends DefaultHandler {

	private XMLReader xmlReader;
	/**
	 * One DnCidVidType per VAR element, in file order. An address seen twice is kept twice here,
	 * while the maps keep its later value.
	 */
	private Vector dnCidVidTypeList = new Vector();
	private Vector nonUpdatdValues = new Vector();
	private Map<String, String> valueMap = new HashMap<String, String>();
	private Map<String, Integer> storageTypeMap = new HashMap<String, Integer>();

	/**
	 * Constructor of the class
	 * @param _xmlReader not namespace aware, so attributes are read by their qualified names
	 */
	public BackupParser(XMLReader _xmlReader) {
		xmlReader = _xmlReader;
		// The parser registers itself. A second parse adds to the same list and maps.
		xmlReader.setContentHandler(this);
	}

	/**
	 * parses a backup file
	 * @param inputSource
	 * @throws IOException
	 * @throws SAXException
	 */
	public void parse(InputSource inputSource) throws IOException, SAXException {
		xmlReader.parse(inputSource);
	}

	/**
	 * reads one VAR element; its address "a.b.cid.vid" gives the cid and the vid
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("VAR")) {
			// Prefixed names are used because the reader is not namespace aware. A missing
			// address, or one with fewer than four parts, throws.
			String[] address = attributes.getValue("ak2:address").split("\\.");
			DnCidVidType dnCidVidType = new DnCidVidType();
			dnCidVidType.componentId = Integer.parseInt(address[2]);
			dnCidVidType.variableId = Integer.parseInt(address[3]);
			String cidVid = address[2] + "." + address[3];
			dnCidVidTypeList.add(dnCidVidType);
			valueMap.put(cidVid, attributes.getValue("value"));
			storageTypeMap.put(cidVid, Integer.valueOf(attributes.getValue("ak2:storagetype")));
			// Only the exact text false counts, so a missing Update attribute counts as updated.
			if ("false".equals(attributes.getValue("Update"))) {
				nonUpdatdValues.add(dnCidVidType);
			}
		}
	}

	/**
	 * gets the cid and vid of each variable, in file order
	 * @return
	 */
	public Vector getDnCidVidTypeList() {
		return dnCidVidTypeList;
	}

	/**
	 * gets the value of a variable
	 * @param cid
	 * @param vid
	 * @return the value, or null when the file has no such variable
	 */
	public String getvalue(int cid, int vid) {
		return valueMap.get(cid + "." + vid);
	}

	/**
	 * gets the storage type of a variable
	 * @param cid
	 * @param vid
	 * @return
	 */
	public Integer getStorageType(int cid, int vid) {
		return storageTypeMap.get(cid + "." + vid);
	}

	/**
	 * gets the variables whose Update is "false"
	 * @return
	 */
	public Vector getNonUpdatdValues() {
		return nonUpdatdValues;
	}
}
