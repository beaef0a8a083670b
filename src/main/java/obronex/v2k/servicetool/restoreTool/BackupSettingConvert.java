package obronex.v2k.servicetool.restoreTool;

import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads backup files and the component description (device.xml) of a controller version
 */
public class BackupSettingConvert {

	private Map<String, String> cid_ClassNameMap = new HashMap<String, String>();
	private Map<String, String> cid_compNameMap = new HashMap<String, String>();
	private Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap = new HashMap<String, List<VIDParameterDE>>();

	/**
	 * reads a file in the platform charset
	 * @param path
	 * @return the text of the file
	 * @throws IOException
	 */
	public String readFile(String path) throws IOException {
		// Unlike GUIPreParser, which decodes as UTF-8, this does not fix the charset.
		return new String(Files.readAllBytes(Paths.get(path)));
	}

	/**
	 * parses device.xml of a controller version: its components and the parameters of each class
	 * @param controllerVersion
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	public void parseDeviceCompXML(String controllerVersion) throws IOException, SAXException, ParserConfigurationException {
		// For example, CachePath cache and version 2.0 give cache/2.0/device.zip, with the
		// platform's separator.
		String devicePath = PersistentData.getCachePath() + File.separator + controllerVersion + File.separator + "device.zip";
		String devicefile = GUIPreParser.instance().readFile(devicePath);
		// The maps are filled in place, so a second call adds to them and overwrites equal keys.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(devicefile)), new DefaultHandler() {

			private List<VIDParameterDE> parameters;

			/**
			 * reads a component, a class or a parameter of the class read last
			 */
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				if (qName.equals("component")) {
					// The cid is kept as the attribute's text, so lookups must use that exact
					// text.
					cid_ClassNameMap.put(attributes.getValue("cid"), attributes.getValue("class"));
					cid_compNameMap.put(attributes.getValue("cid"), attributes.getValue("name"));
				} else if (qName.equals("class")) {
					// Parameters go to the class opened last, so a parameter before any class
					// throws NullPointerException.
					parameters = new ArrayList<VIDParameterDE>();
					// If a class name is seen twice, only the later list is kept.
					parseCopmpoentXMLMap.put(attributes.getValue("name"), parameters);
				} else if (qName.equals("parameter")) {
					parameters.add(new VIDParameterDE(attributes.getValue("name"), attributes.getValue("vid")));
				}
			}
		});
	}

	/**
	 * gets the class name of each cid
	 * @return
	 */
	public Map<String, String> getCid_ClassNameMap() {
		return cid_ClassNameMap;
	}

	/**
	 * gets the component name of each cid
	 * @return
	 */
	public Map<String, String> getCid_compNameMap() {
		return cid_compNameMap;
	}

	/**
	 * gets the parameters of each class
	 * @return
	 */
	public Map<String, List<VIDParameterDE>> getParseCopmpoentXMLMap() {
		return parseCopmpoentXMLMap;
	}
}
