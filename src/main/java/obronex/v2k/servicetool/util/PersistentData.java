package obronex.v2k.servicetool.util;

/**
 * Settings of the service tool, read from Java system properties
 */
public class PersistentData {

	/**
	 * gets a setting
	 * @param key
	 * @param defaultValue
	 * @return the system property of that name, else the default
	 */
	public static String getStringValue(String key, String defaultValue) {
		return System.getProperty(key, defaultValue);
	}

	/**
	 * gets the folder that holds a folder per controller version
	 * @return
	 */
	public static String getCachePath() {
		// The relative default resolves against the working directory; the tests point CachePath
		// at a temporary folder.
		return getStringValue("CachePath", "Cache");
	}
}
