package obronex.v2k.servicetool.parser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the description files of a controller version, each a zip holding one XML file
 */
public class GUIPreParser {

	private static GUIPreParser instance = new GUIPreParser();

	/**
	 * gets the one instance
	 * @return
	 */
	public static GUIPreParser instance() {
		return instance;
	}

	/**
	 * reads the XML file held in a zip
	 * @param path of the zip
	 * @return the text of the XML file
	 * @throws FileNotFoundException when the zip or its XML file is missing
	 * @throws IOException
	 */
	public String readFile(String path) throws IOException {
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				// Only the first entry whose name ends in .xml is read; other entries are skipped.
				if (entry.getName().endsWith(".xml")) {
					return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		// Also reached when the zip holds no .xml entry, so callers get FileNotFoundException in
		// both cases.
		throw new FileNotFoundException("No XML file in " + path);
	}
}
