/*
 * Carries parameter values from an old controller version's backup file into the default backup
 * file of a new version, and writes the new file back in place. parseXmlFile drives the work. It
 * loads the new version's min/max limits and a blacklist. It parses both backup files into maps
 * that link component ids, component names and parameter names. It then walks each VAR element of
 * the new file and matches it to an old variable by component name and parameter name. A matched
 * value is copied and clamped to the new limits, and the element's Update attribute is set to true
 * or false. setNewBackupFilePath must be called before parseXmlFile, and isNonUpdatedValues
 * afterwards re-reads the written file to set the flag that isNotResloved returns.
 */
package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ParseControllerException;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.VIDParameterDE;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This is the main class of the Backup Settings update functionality
 * 
 * 
 */
public class UpdateDefaultBackupFile {

	/**
	 * Filled from the new backup: key "cid.vid" (dot-separated), value the parameter name whose
	 * description value equals the vid.
	 */
	private Map<String, String> newVarilableMap = new HashMap<String, String>();
	/**
	 * Filled from the old backup: key "cid,vid" (comma-separated), value the parameter name.
	 * parseXmlFile removes each entry once it has been matched, so one old value is handed to at
	 * most one new VAR element.
	 */
	private Map<String, String> OldVarilableMap = new HashMap<String, String>();
	/**
	 * Component id string to class name for the new version; parseXmlFile skips any VAR whose cid
	 * has no entry here.
	 */
	private Map<String, String> newCid_ClassMap = new HashMap<String, String>();
	private String newControllerVerstion;
	private String oldControllerVerstion;
	private String oldbackupFile;
	/**
	 * Component id string to component name for the new version, used to find the same component
	 * in the old file by name.
	 */
	private Map<String, String> newcompnameMap = new HashMap<String, String>();
	/**
	 * Inverted for the old file: component name to component id string, built by getoldCompName.
	 */
	private Map<String, String> oldcompnameMap = new HashMap<String, String>();
	private Map<String, String> oldcid_ClassNameMap = new HashMap<String, String>();
	/**
	 * Old component id string to the list of all parameter names described for that component's
	 * class.
	 */
	private Map< String,Vector> oldvidNameMap = new HashMap<String,Vector>();
	/**
	 * Device id used by readMinMAxValue to fetch the device when limits.xml is not yet cached.
	 */
	int did;
	private String newBackupFilePath;
	/**
	 * Filled by parseXmlFile for every VAR element of the new file: "cid.vid" to its storage type
	 * as an int.
	 */
	private Map<String,Integer> newbackupStorageType = new HashMap<String,Integer>();	
	/**
	 * Set only by isNonUpdatedValues; false until that method has run.
	 */
	boolean notResolved = false;
	/**
	 * components and parameters are parallel: the entry at index i of each forms one blacklisted
	 * (component name, parameter name) pair, where the parameter "*" stands for every parameter of
	 * the component.
	 */
	private Vector components= new Vector();
	private Vector parameters= new Vector();
	/**
	 * Addresses "cid.vid" of new-file variables that match a blacklist pair, each added once,
	 * filled by getNewCompName.
	 */
	private Vector blackListAddress= new Vector();

	
	/**
	 * Constructor of the class
	 * @param _newControllerVerstion
	 * @param _oldControllerVerstion
	 * @param _oldBackupFile
	 * @param _did
	 */
	public UpdateDefaultBackupFile(String _newControllerVerstion, String _oldControllerVerstion, String _oldBackupFile,int _did) {

		// Static field shared with the dialog class, so it now holds this instance's old version
		// for every user of that class.
		UnReslovedParameterDialog.restoreControllerVersion=_oldControllerVerstion;
		newControllerVerstion = _newControllerVerstion;
		oldControllerVerstion = _oldControllerVerstion;
		oldbackupFile = _oldBackupFile;
		did=_did;
	}

	/**
	 * gets XML reader
	 * @return
	 */
	public XMLReader getXmlReader() {

		// Stays null and is returned as null if the parser cannot be configured; the exceptions
		// are only printed.
		XMLReader xmlreader = null;
		SAXParserFactory gpf = SAXParserFactory.newInstance();
		try {
			// External general and parameter entities and external DTD loading are switched off,
			// so parsing reads only the given input.
			gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			gpf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser gsp = gpf.newSAXParser();
			xmlreader = gsp.getXMLReader();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return xmlreader;
	}

	/**
	 * creates a JDOM builder that does not load external entities or DTDs
	 * @return
	 */
	private SAXBuilder createSaxBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	/**
	 * Parses old version's Backup file
	 * @param controllerModelAndVersion
	 * @param oldFile
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private BackupParser parseOldBackupFile(String controllerModelAndVersion, String oldFile) throws IOException,
			SAXException, ParserConfigurationException {

		// A fresh converter per call keeps the old version's component maps apart from the new
		// version's.
		BackupSettingConvert backupSettingConvert = new BackupSettingConvert();
		BackupParser backupParser = null;
		String backupFile = backupSettingConvert.readFile(oldFile);
		StringReader reader = new StringReader(backupFile);
		reader.reset();

		InputSource _is = new InputSource(reader);
		backupParser = new BackupParser(getXmlReader());
		backupParser.parse(_is);

		// Loads the component descriptions for the old version; the getters below return maps that
		// depend on this call.
		backupSettingConvert.parseDeviceCompXML(controllerModelAndVersion);

		Vector _tmpVector = backupParser.getDnCidVidTypeList();
		Map<String, String> _tmpCidMap = backupSettingConvert.getCid_ClassNameMap();
		Map<String, List<VIDParameterDE>> _tmpCompMap = backupSettingConvert.getParseCopmpoentXMLMap();
		Map tmpcompname = backupSettingConvert.getCid_compNameMap();
		
		oldcid_ClassNameMap = backupSettingConvert.getCid_ClassNameMap();
		
		// Only components that occur in the old backup's cid/vid list enter the name-to-cid map.
		oldcompnameMap = getoldCompName(tmpcompname,_tmpVector);

		// Fills oldvidNameMap and OldVarilableMap as side effects rather than returning them.
		getoldVidName(_tmpVector, _tmpCidMap, _tmpCompMap);

		return backupParser;

	}

	/**
	 * Parses new version's backup file
	 * @param newBackuppath
	 * @param controllerModelAndVersion
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	private BackupParser parseNewBackupFile(String newBackuppath,String controllerModelAndVersion) throws IOException,ParserConfigurationException {

		// On a SAXException the parse error is printed and the parser is still returned, but the
		// new-version maps are then left as they were before.
		BackupParser backupParser = null;
		BackupSettingConvert backupSettingConvert = new BackupSettingConvert();
		InputSource is;
		String backupFile = backupSettingConvert.readFile(newBackuppath);
		StringReader reader = new StringReader(backupFile);
		reader.reset();
		try {
			is = new InputSource(reader);

			backupParser = new BackupParser(getXmlReader());
			backupParser.parse(is);

			Vector _tmpVector = backupParser.getDnCidVidTypeList();

			backupSettingConvert.parseDeviceCompXML(controllerModelAndVersion);

			newCid_ClassMap = backupSettingConvert.getCid_ClassNameMap();
			newcompnameMap = backupSettingConvert.getCid_compNameMap();
			Map<String, List<VIDParameterDE>> _tmpCompMap = backupSettingConvert.getParseCopmpoentXMLMap();

			// getNewCompName reads the blacklist vectors, so readBlacklistParameter has to run
			// before this parse.
			newVarilableMap = getNewCompName(_tmpVector, newCid_ClassMap, _tmpCompMap);

		} catch (SAXException e) {
			e.printStackTrace();
		}
		return backupParser;
	}

	/**
	 * Reads old versions Object name domain
	 * @param dnCidVidTypeList
	 * @param cid_ClassNameMap
	 * @param parseCopmpoentXMLMap
	 */
	private void getoldVidName(Vector dnCidVidTypeList, Map<String, String> cid_ClassNameMap,
			Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap) {
		// For each (cid, vid) entry whose cid has a known class description, every parameter name
		// of that class is collected, and the one whose value equals the vid is recorded in
		// OldVarilableMap.
		Vector tmp_VidNmae=null;
		for (int i = 0; i < dnCidVidTypeList.size(); i++) {
			DnCidVidType dnCidVidType = (DnCidVidType) dnCidVidTypeList.get(i);

			// Entries whose cid has no class in the description are skipped silently.
			if (cid_ClassNameMap != null && cid_ClassNameMap.containsKey(String.valueOf(dnCidVidType.componentId))) {
				String _tmpCompName = cid_ClassNameMap.get(String.valueOf(dnCidVidType.componentId));
				tmp_VidNmae= new Vector();
				if (parseCopmpoentXMLMap.containsKey(_tmpCompName)) {
					List<VIDParameterDE> tmpList = parseCopmpoentXMLMap.get(_tmpCompName);
					for (VIDParameterDE vidParameterDE : tmpList) {
						// Comma separator, unlike the dot used for new-file keys; parseXmlFile
						// splits old keys on ",".
						String _cidVid = dnCidVidType.componentId + "," + dnCidVidType.variableId;
						
						if (!oldvidNameMap.containsKey(dnCidVidType.componentId)) {						
							tmp_VidNmae.add(vidParameterDE.getVidParamName());
						}
						
						if (vidParameterDE.getVidParamValue().equals(String.valueOf(dnCidVidType.variableId))) {
							OldVarilableMap.put(_cidVid, vidParameterDE.getVidParamName());
						}
					}	
					
					if (!oldvidNameMap.containsKey(dnCidVidType.componentId)) {
					// The list is stored under the cid as a string, which is the form parseXmlFile
					// uses for its lookup.
					oldvidNameMap.put(String.valueOf(dnCidVidType.componentId), tmp_VidNmae);
					}
					
									
				}
			}
		}

	}
	
	/**
	 * Gets old version Object name domain
	 * @param cid_compNameMap
	 * @param dnCidVidTypeList
	 * @return
	 */
	public Map getoldCompName(Map cid_compNameMap , Vector dnCidVidTypeList ) {
		// Inverts the cid-to-name map for cids present in the backup; if two cids share one name,
		// the one listed later wins. Example: {"3":"Fan","7":"Fan"} with both cids listed gives
		// {"Fan":"7"}.
		Map tmpOldCompNameMap = new HashMap();
		for (int i = 0; i < dnCidVidTypeList.size(); i++) {
			DnCidVidType dnCidVidType = (DnCidVidType) dnCidVidTypeList.get(i);
			if (cid_compNameMap != null && cid_compNameMap.containsKey(String.valueOf(dnCidVidType.componentId))) {
				tmpOldCompNameMap.put(cid_compNameMap.get(String.valueOf(dnCidVidType.componentId)), String.valueOf(dnCidVidType.componentId));
			}
		}
		return tmpOldCompNameMap;
	}

	/**
	 * gets new version's variable name
	 * @param dnCidVidTypeList
	 * @param cid_ClassNameMap
	 * @param parseCopmpoentXMLMap
	 * @return
	 */
	private Map<String, String> getNewCompName(Vector dnCidVidTypeList, Map<String, String> cid_ClassNameMap,
			Map<String, List<VIDParameterDE>> parseCopmpoentXMLMap) {

		// Builds "cid.vid" to parameter name for the new file and, along the way, records
		// blacklisted addresses.
		Map<String, String> tmpCopmpoentXMLMap = new HashMap<String, String>();
		for (int i = 0; i < dnCidVidTypeList.size(); i++) {
			DnCidVidType dnCidVidType = (DnCidVidType) dnCidVidTypeList.get(i);
			if (cid_ClassNameMap.containsKey(String.valueOf(dnCidVidType.componentId))) {
				String _tmpCompName = cid_ClassNameMap.get(String.valueOf(dnCidVidType.componentId));

				if (parseCopmpoentXMLMap.containsKey(_tmpCompName)) {
					List<VIDParameterDE> tmpList = parseCopmpoentXMLMap.get(_tmpCompName);
					for (VIDParameterDE vidParameterDE : tmpList) {
						// Example: cid 12 and vid 5 give "12.5", the same key form that
						// parseXmlFile builds from a VAR address.
						String _cidVid = dnCidVidType.componentId + "." + dnCidVidType.variableId;						
						if (vidParameterDE.getVidParamValue().equals(String.valueOf(dnCidVidType.variableId))) {
							tmpCopmpoentXMLMap.put(_cidVid, vidParameterDE.getVidParamName());
							// The scan is over all pairs because one component can appear several
							// times with different parameters; the first pair that matches the
							// component with "*" or the exact parameter name adds the address and
							// stops the scan.
							if(components.contains(_tmpCompName)){
								for(int componentIndex = 0; componentIndex	< components.size();componentIndex++){
									if(_tmpCompName.equals(components.get(componentIndex).toString().trim())&& parameters.get(componentIndex).toString().equals("*")){
										if(!blackListAddress.contains(_cidVid)){
											blackListAddress.add(_cidVid);
										}
										break;
									}else if(_tmpCompName.equals(components.get(componentIndex).toString().trim())){
											if(vidParameterDE.getVidParamName().equals(parameters.get(componentIndex).toString().trim())){
												if(!blackListAddress.contains(_cidVid)){
													blackListAddress.add(_cidVid);
												}break;
											}
									}
								}								
							}
						}
					}
				}
			}
		}
		return tmpCopmpoentXMLMap;
	}

	/**
	 * parses backup file and restore variables
	 * @return
	 * @throws JDOMException
	 * @throws IOException
	 * @throws ParseControllerException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	public BackupParser parseXmlFile() throws JDOMException, IOException, ParseControllerException,ParserConfigurationException, SAXException {

		// Order matters here: limits and blacklist first, then the new backup (which fills the new
		// maps and the blacklist addresses), then the old backup.
		SAXBuilder b = createSaxBuilder();
		// Keys are "cid.vid", values are "min,max"; the map is empty if limits.xml could not be
		// read.
		Map<String, String> _minMaxValueMap = readMinMAxValue(newControllerVerstion);
		readBlacklistParameter();
		BackupParser newBackupFileParser = parseNewBackupFile(newBackupFilePath,newControllerVerstion);
		BackupParser backupFileParser = parseOldBackupFile(oldControllerVerstion, oldbackupFile);
		
		Document doc;
		// Read as ISO-8859-1, the encoding the file is written in.
		try (FileInputStream fis = new FileInputStream(newBackupFilePath)) {

			BufferedInputStream bis = new BufferedInputStream(fis, 512);

			// The parsed document is what gets edited and written back over the same path at the
			// end.
			doc = b.build(new InputStreamReader(bis, "ISO-8859-1"));
		}

		Element root = doc.getRootElement();

		// The ak2 prefix's namespace is used to read the address and storagetype attributes;
		// Update and value are read without a namespace.
		Namespace nameSpace = root.getNamespace("ak2");

		List varNameList = root.getChildren("VAR");
		Iterator varNameIterator = varNameList.iterator();

		// Each call reloads the shared type enumeration, so after the second call it holds the new
		// version's types.
		pviewParser oldpViewParser = pviewFileParser(oldControllerVerstion);
		pviewParser newpViewParser = pviewFileParser(newControllerVerstion);
		
		while (varNameIterator.hasNext()) {

			Element groupNameElement = (Element) varNameIterator.next();
			String address = groupNameElement.getAttributeValue("address", nameSpace);

			String newStorageType = groupNameElement.getAttributeValue("storagetype", nameSpace);
			
			// The address needs at least four dot-separated parts: part 2 is the cid and part 3
			// the vid. Example: "a.b.12.5" gives the key "12.5".
			String[] str = address.split("\\.");
			String _tmpCid = str[2];
			String _tmpVid = str[3];
			String _CidVid = _tmpCid + "." + _tmpVid;
			// Integer.parseInt throws if storagetype is missing or not numeric, which ends the
			// whole run.
			newbackupStorageType.put(_CidVid, Integer.parseInt(newStorageType));

			if (newCid_ClassMap.containsKey(_tmpCid)) {
				String _tmpCompName = newCid_ClassMap.get(_tmpCid);

				if (newCid_ClassMap.containsValue(_tmpCompName)) {

					// Split into [min, max] only when limits exist; value stays null otherwise,
					// and it is read only on the branch that checked the limits map.
					String _newMinMaxValue = _minMaxValueMap.get(_CidVid);
					String value[] = null;
					if (_newMinMaxValue != null) {
						value = _newMinMaxValue.split(",");
					}

					String newcompame=newcompnameMap.get(_tmpCid);
					String newVarname=newVarilableMap.get(_CidVid);

					// A match needs the same component name in the old file and an old variable
					// that has the same parameter name.
					if(oldcompnameMap.containsKey(newcompame)&&OldVarilableMap.containsValue(newVarname)){
						
						String oldCid=null;
						oldCid = oldcompnameMap.get(newcompame);
						
						Vector tmpoldVidName = oldvidNameMap.get(oldCid);
						
						// The parameter must also be described for the old component, not just
						// present under some other old component.
						if(tmpoldVidName.contains(newVarname)){
							String oldCidVid = null;
							
						// Searches the old "cid,vid" entries under the matched old cid for the
						// same parameter name; the first one found is used and the loop stops.
						for (Iterator _vidIterator = OldVarilableMap.entrySet().iterator(); _vidIterator.hasNext();) {
							Map.Entry _vidEntry = (Map.Entry) _vidIterator.next();
							String oldcompcid = (String) _vidEntry.getKey();
							String[] _cid = oldcompcid.split(",");
							if(_cid[0].equals(oldCid)){								
								String _tmpoldVarName=OldVarilableMap.get(oldcompcid);
								
								if( _tmpoldVarName.equals(newVarname)){
									oldCidVid = oldcompcid;
									
									String[] _cidvidStrings = oldCidVid.split(",");
									// Fetches the old value and storage type by the old cid and
									// vid, which may differ from the new numbers.
									String _oldValue = backupFileParser.getvalue(Integer.parseInt(_cidvidStrings[0]),Integer.parseInt(_cidvidStrings[1]));

									Integer _oldStorageType=backupFileParser.getStorageType(Integer.parseInt(_cidvidStrings[0]),Integer.parseInt(_cidvidStrings[1]));
									
									String oldStorageType = _oldStorageType.toString();

									if (!newStorageType.equals(oldStorageType) && newStorageType.equals(oldStorageType)) {
										continue;
									}
																	
									// A changed storage type marks the element as not updated; the
									// storagetype attribute is set to the new file's own value.
									if (!newStorageType.equals(oldStorageType)) {
										groupNameElement.getAttribute("Update").setValue("false");
										groupNameElement.getAttribute("storagetype", nameSpace).setValue(newStorageType);									
											
									}
										
									// With limits, the old value must parse as a float, or a
									// NumberFormatException ends the run. Example: limits "0,100"
									// and old "150" give value "100", and "-5" gives "0"; only an
									// in-range value sets Update to true.
									if (_minMaxValueMap.containsKey(_CidVid)) { 
										
										
										float oldlimitValue= Float.parseFloat(_oldValue);
										float newMaxValue= Float.parseFloat(value[1]);
										float newMinValue= Float.parseFloat(value[0]);
									
										if(oldlimitValue<=newMaxValue && oldlimitValue >= newMinValue){
										
											groupNameElement.getAttribute("Update").setValue("true");
											groupNameElement.getAttribute("value").setValue(_oldValue);
										
										}else if(oldlimitValue < newMinValue ){
											
											// An out-of-range value is clamped to the bound but
											// Update is left as it was.
											groupNameElement.getAttribute("value").setValue(value[0]);
										
										}else if(oldlimitValue > newMaxValue){		
											groupNameElement.getAttribute("value").setValue(value[1]);
										}								
									
									} else {
										// Without limits the old value is copied as is, unless the
										// old backup has none.
										if (_oldValue != null) {
											groupNameElement.getAttribute("Update").setValue("true");
											groupNameElement.getAttribute("value").setValue(_oldValue);
										}
									}										
									
									// Runs again after the value steps because those can set
									// Update to true; this makes a storage-type change end as
									// false.
									if (!newStorageType.equals(oldStorageType)) {
										groupNameElement.getAttribute("Update").setValue("false");
										groupNameElement.getAttribute("storagetype", nameSpace).setValue(newStorageType);									
											
									}
									String oldUnit= null;
									String newUnit = null;
									// The unit lookup uses the new address for both versions, so
									// the old pview must list the same address.
									oldUnit = getUnitfromPView(address,oldpViewParser);
									newUnit = getUnitfromPView(address,newpViewParser);
									
									// Both class names are looked up by the new cid; a null old
									// class name here throws once both units differ.
									String oldClassName = oldcid_ClassNameMap.get(_tmpCid);
									String newClassName = newCid_ClassMap.get(_tmpCid);
																	
									// A unit that changed within the same class marks the value as
									// not updated.
									if (oldUnit != null && newUnit != null && !oldUnit.equals(newUnit)&& oldClassName.equals(newClassName)) {											
										groupNameElement.getAttribute("Update").setValue("false");
									}									
									break;
								}
							}
						}
						// Removing the used old entry stops a later VAR with the same name from
						// taking the same old value.
						if (oldCidVid != null) {
							OldVarilableMap.remove(oldCidVid);
						}
					    }
					}
				}
			}
		}
		
		// Overwrites the file at newBackupFilePath with the edited document.
		writeXmlFile(doc);

		return newBackupFileParser;
	}

	/**
	 * Parses pview for new and old controller version
	 * @param controllerVersion
	 * @return
	 */
	private pviewParser pviewFileParser(String controllerVersion) {
		// Type and pview files are read from the version's folder in the cache.
		String cachePath = PersistentData.getCachePath() + File.separator + controllerVersion;
		parseTypesXmlFile(cachePath);
		XMLReader xmlreader = getXmlReader();

		String devicePath = cachePath + File.separator + "pview" + ".zip";
		String devicefile = null;
		// A missing pview gives a parser without fields, so no unit is found.
		pviewParser deviceParser = new pviewParser(xmlreader);
		try {
			// A read or parse failure is printed and the parser is returned with whatever it had
			// parsed.
			devicefile = GUIPreParser.instance().readFile(devicePath);
			StringReader deviceReader = new StringReader(devicefile);
			deviceReader.reset();
			InputSource deviceSource = new InputSource(deviceReader);
			deviceParser.parse(deviceSource);
		}  catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return deviceParser;
	}

	/**
	 * gets unit from Pview
	 * @param address
	 * @param parser
	 * @return
	 */
	private String getUnitfromPView(String address, pviewParser parser) {
	
		String unit= null;
		// Every field of every group is checked; if several share the address, the last one's unit
		// is returned, and null if none matches.
		for (PviewGroupField div_element :  parser._PviewGroupFieldsList){	
			for (PviewInputFields PviewInputFields_element : div_element.inputFields){
				if(PviewInputFields_element.getAk2Address()!=null){
					if( PviewInputFields_element.getAk2Address().equals(address)){
						 unit = PviewInputFields_element.getAk2Unit();
					}					
				}
			}		
		}
		
		return unit;
	}

	/**
	 * Parses types file for new and old controller version
	 * @param descriptionPath
	 * @return
	 */
	private boolean parseTypesXmlFile(String descriptionPath) {

		try {

			// Clears the shared enumeration store so that only the types of this version remain
			// after parsing.
			EnumerationValue.instance().clear();
			XMLReader xmlreader = getXmlReader();

			String devicePath = descriptionPath + File.separator + "types" + ".zip";
			String devicefile = GUIPreParser.instance().readFile(devicePath);
			StringReader deviceReader = new StringReader(devicefile);
			deviceReader.reset();

			InputSource typeSource = new InputSource(deviceReader);
			TypeValue typeParser = new TypeValue(xmlreader);
			typeParser.parse(typeSource);
		} catch (FileNotFoundException ex) {
			ErrorHandler.report(3, "Cannot parse types XML file: " + ex.getMessage(), ex);
		} catch (IOException ex) {
			ErrorHandler.report(3, "Cannot parse types XML file: " + ex.getMessage(), ex);
		} catch (Exception ex) {
			ErrorHandler.report(3, "Cannot parse types XML file: " + ex.getMessage(), ex);
		}

		// Returns true even when parsing failed; failures are only reported at level 3.
		return true;

	}

	/**
	 * Reads Max Min limit values of parameters of new version
	 * @param Path
	 * @return
	 */
	private  Map<String,String> readMinMAxValue(String Path){
		Map<String, String> minMaxLimitMap= new HashMap<String, String>();
		try{
			SAXBuilder b = createSaxBuilder();
			// limits.xml lives in the cache under the version given as Path.
			File file= new File(PersistentData.getCachePath()+"/"+Path+"/limits.xml");
			// When the file is missing, the device is updated with the load-limits flag set and
			// the flag is cleared again afterwards; the file is expected to exist after the
			// update.
			if(!file.exists()){		
				AK2SMDevice lastSM=null;
				AK2Device activeDevice = ApplicationDeviceAccess.getDeviceByDid(did);
				// System manager devices are cast to their subtype first; both branches perform
				// the same three steps.
				if(activeDevice.isSystemManager()){
					lastSM = (AK2SMDevice) activeDevice;
					lastSM.setIsloadlimtsxml(true);
					lastSM.updateDevice(true, lastSM.getDeviceAddr());
					lastSM.setIsloadlimtsxml(false);
				} else {
					activeDevice.setIsloadlimtsxml(true);
					activeDevice.updateDevice(true, activeDevice.getDeviceAddr());
					activeDevice.setIsloadlimtsxml(false);
				}			
			}
			
			Document doc;
			try (FileInputStream fis = new FileInputStream(file)) {
				BufferedInputStream bis = new BufferedInputStream(fis, 512);
				doc = b.build(new InputStreamReader(bis, "ISO-8859-1"));
			}
			Element root = doc.getRootElement();

			List componentList = root.getChildren();
			Iterator componentIterator = componentList.iterator();

			while (componentIterator.hasNext()) {

				Element componentElement = (Element) componentIterator.next();
				List variableList = componentElement.getChildren();
				Iterator variableListIter = variableList.iterator();

				while (variableListIter.hasNext()) {
					String tmp_cId = null;
					Element elementOfVarible = (Element) variableListIter.next();
					List minMaxList = elementOfVarible.getChildren();
					Iterator minMaxListIter = minMaxList.iterator();
					// The id of the second-level element is used as the cid.
					tmp_cId = elementOfVarible.getAttributeValue("id");

					while (minMaxListIter.hasNext()) {
						String minMaxValue=null;
						String tmp_vId;
						String min=null;
						Element minMaxElement = (Element) minMaxListIter.next();
						List minMax = minMaxElement.getChildren();

						Iterator minMaxIter = minMax.iterator();
						// The id of the third-level element is used as the vid.
						tmp_vId = minMaxElement.getAttributeValue("id");

						String key = tmp_cId + "." + tmp_vId;

						while(minMaxIter.hasNext()){

							Element tmp_min = (Element) minMaxIter.next();

							// The min child is remembered; any other child closes the pair with
							// the min last seen.
							if(tmp_min.getName().equals("min")){
								min= tmp_min.getValue();
							}else{
								// Example: min 0 followed by max 100 gives "0,100".
								minMaxValue= min+","+tmp_min.getValue();
							}

							// The key is written only once a non-min child has been seen, and a
							// later pair under the same key replaces it.
							if(minMaxValue!=null){
								minMaxLimitMap.put(key, minMaxValue);
							}
						}
					}
				}
			}
		} catch (JDOMException e) {			
		} catch (IOException jdomexc) {
		}
		// JDOM and IO errors, including a still-missing file, are swallowed, so the caller gets an
		// empty or partial map.
		return minMaxLimitMap;

	}

	/**
	 * Writes new backup file
	 * @param doc
	 * @throws IOException
	 */
	private void writeXmlFile(Document doc) throws IOException {

		// Pretty printing re-indents the whole file; the encoding matches the ISO-8859-1 used when
		// reading it.
		XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
		Format newFormat = xmlOutputter.getFormat();
		String encoding = "ISO-8859-1";
		newFormat.setEncoding(encoding);
		xmlOutputter.setFormat(newFormat);
		// Given a stream, the outputter writes in the encoding of its format.
		try (FileOutputStream out = new FileOutputStream(newBackupFilePath)) {
			xmlOutputter.output(doc, out);
		}
	}

	/**
	 * Parses new Online backup file
	 * @param newOnlineBackupFile
	 * @return
	 */
	public BackupParser parseNewOnlineBackupFile(String newOnlineBackupFile) {
		// Returns null if the file cannot be read, after an error report; on a parse error the
		// parser is still returned.
		BackupParser backupParser = null;
		try {
			BackupSettingConvert backupSettingConvert = new BackupSettingConvert();

			String backupFile = backupSettingConvert.readFile(newOnlineBackupFile);

			StringReader reader = new StringReader(backupFile);
			reader.reset();

			InputSource inputSource = new InputSource(reader);

			backupParser = new BackupParser(getXmlReader());
			backupParser.parse(inputSource);

		} catch (IOException e) {
			
			ErrorHandler.report(2, "New BackupFile is Not Found" ,  e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return backupParser;
	}

	/**
	 * returns whether the new backup file still has non-updated values
	 * @return
	 */
	public boolean isNotResloved() {
		return notResolved;
	}

	/**
	 * parses backup file
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public BackupParser isNonUpdatedValues() throws SAXException, IOException, FileNotFoundException {

		BackupSettingConvert backupSettingConvert = new BackupSettingConvert();
		BackupParser backupParser = null;

		// Reads the file at newBackupFilePath, so after parseXmlFile it sees the updated values.
		String backupFile = backupSettingConvert.readFile(newBackupFilePath);

		StringReader reader = new StringReader(backupFile);
		reader.reset();
		InputSource iSource = new InputSource(reader);
		backupParser = new BackupParser(getXmlReader());
		backupParser.parse(iSource);
		// True when the parser found at least one value that was not updated.
		notResolved = !backupParser.getNonUpdatdValues().isEmpty();
		return backupParser;
	}

	/**
	 * Must be set before parseXmlFile or isNonUpdatedValues, which both read and write this path.
	 */
	public void  setNewBackupFilePath(String newBackupFilePath){
		this.newBackupFilePath = newBackupFilePath;
	}


	/**
	 * Returns the live map filled by parseXmlFile, not a copy.
	 */
	public Map<String, Integer> getNewbackupStorageType() {
		return newbackupStorageType;
	}

	/**
	 * reads CopyBlacklist.txt and collects the blacklisted component and parameter names
	 */
	public void readBlacklistParameter(){
		try{
			java.util.Vector<Object> readText=new java.util.Vector<Object>();
			// The blacklist is read from the working directory plus the configured LanguagePath
			// folder (default "Data").
			String path =System.getProperty("user.dir");
			path=path+File.separator+PersistentData.getStringValue("LanguagePath","Data");
			Properties properties = new Properties();
			try (FileInputStream blacklist = new FileInputStream(path+File.separator+"CopyBlacklist"+".txt")) {
				properties.load(blacklist);
			}
			// Only the property keys are used; any value after a separator on a line is ignored.
			Enumeration e = properties.keys();
		      while (e.hasMoreElements()) {
		    	   readText.add(e.nextElement()); 
		      } 
		if(readText.size()>0){
			for(int iterateElements=0; iterateElements<readText.size();iterateElements++){
				// Each key is "Component,param1,param2,..." and gives one pair per parameter.
				// Example: "Fan,Speed,Mode" gives (Fan, Speed) and (Fan, Mode); a key without a
				// comma gives no pair.
				String[] component=readText.get(iterateElements).toString().split(",");
				if(component.length == 2){
					components.add(component[0]);
					parameters.add(component[1]);					
				}else{
					// Each call adds to the vectors, so calling it again repeats pairs rather than
					// replacing them.
					for(int j = 1;j<component.length;j++){
						components.add(component[0]);
						parameters.add(component[j]);	
					}
				}
			}
		 }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns the live vector, filled only after parseXmlFile has parsed the new backup.
	 */
	public Vector getBlackListAddress(){
		return blackListAddress;
	}
}
