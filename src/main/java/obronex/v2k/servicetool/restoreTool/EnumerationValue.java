package obronex.v2k.servicetool.restoreTool;

import java.util.HashMap;
import java.util.Map;

/**
 * The types of the controller version read last: type name to (value id to text)
 */
public class EnumerationValue extends HashMap<String, Map<String, String>> {

	/**
	 * One map shared by every caller; TypeValue replaces a type of the same name.
	 */
	private static EnumerationValue instance = new EnumerationValue();

	/**
	 * gets the one shared map
	 * @return
	 */
	public static EnumerationValue instance() {
		return instance;
	}
}
