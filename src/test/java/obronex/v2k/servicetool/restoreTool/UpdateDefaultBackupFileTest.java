/*
 * Tests restoring version 1.0's backup into version 2.0's default backup through
 * UpdateDefaultBackupFile. setUp builds a fresh temporary cache with a folder per version, each
 * holding zipped device, pview and types files, plus a limits file for 2.0 and the old and new
 * backup files. The CachePath system property points the code at that cache, and tearDown clears
 * it and LanguagePath so no test leaks settings into the next. Each test reads the rewritten new
 * backup back through parseNewOnlineBackupFile and checks its values, storage types and Update
 * flags.
 */
package obronex.v2k.servicetool.restoreTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.parser.BackupParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Restores version 1.0's backup into version 2.0's default backup. Thermostat moves from cid 12 to
 * cid 20 and its vids from 34..37 to 44..47; Alarm stays at cid 13, its Delay unit changes from s
 * to min; Mode's storage type changes from 1 to 2.
 */
public class UpdateDefaultBackupFileTest {

	/**
	 * The four %d take firstVid to firstVid+3, so 44 gives Cutout 44, Cutin 45, Diff 46 and Mode
	 * 47; Alarm's Delay keeps vid 1 in both versions.
	 */
	private static final String CLASSES = "<class name=\"Thermostat\"><parameter name=\"Cutout\" vid=\"%d\"/><parameter name=\"Cutin\" vid=\"%d\"/>"
			+ "<parameter name=\"Diff\" vid=\"%d\"/><parameter name=\"Mode\" vid=\"%d\"/></class><class name=\"Alarm\"><parameter name=\"Delay\" vid=\"1\"/></class>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File oldBackup;
	private File newBackup;

	/**
	 * writes both versions' cache folders and backup files
	 */
	@Before
	public void setUp() throws Exception {
		File cache = folder.newFolder("cache");
		// PersistentData.getCachePath reads this property, so device.zip and the other version
		// files are found under the temporary folder.
		System.setProperty("CachePath", cache.getPath());
		writeVersion(new File(cache, "1.0"), 12, 34, "s");
		writeVersion(new File(cache, "2.0"), 20, 44, "min");
		// Only vids 44 to 46 of cid 20 get limits of 0 to 10, so Mode (47) is copied unclamped.
		write(new File(cache, "2.0/limits.xml"), "<limits><device><component id=\"20\">" + limit(44) + limit(45) + limit(46) + "</component></device></limits>");
		oldBackup = folder.newFile("old.xml");
		// The old values are Cutout 5, Cutin 50, Diff -3, Mode 2 and Delay 30, each with Update
		// true.
		write(oldBackup, backup(var("12.34", 1, "5", true) + var("12.35", 1, "50", true) + var("12.36", 1, "-3", true)
				+ var("12.37", 1, "2", true) + var("13.1", 1, "30", true)));
		newBackup = folder.newFile("new.xml");
		// The default backup holds zeros with Update false, and Mode already has the new storage
		// type 2.
		write(newBackup, backup(var("20.44", 1, "0", false) + var("20.45", 1, "0", false) + var("20.46", 1, "0", false)
				+ var("20.47", 2, "0", false) + var("13.1", 1, "0", false)));
	}

	@After
	public void tearDown() {
		System.clearProperty("CachePath");
		System.clearProperty("LanguagePath");
	}

	@Test
	public void restoreCopiesByNameClampsToLimitsAndMarksChangedTypesAndUnits() throws Exception {
		UpdateDefaultBackupFile restore = restore();
		BackupParser restored = restore.parseNewOnlineBackupFile(newBackup.getPath());
		assertEquals("5", restored.getvalue(20, 44));
		// 50 lies above the maximum of 10, so 10 is expected; on the next line -3 lies below the
		// minimum, so 0 is expected.
		assertEquals("10", restored.getvalue(20, 45));
		assertEquals("0", restored.getvalue(20, 46));
		assertEquals("2", restored.getvalue(20, 47));
		assertEquals("30", restored.getvalue(13, 1));
		assertEquals(Integer.valueOf(2), restored.getStorageType(20, 47));
		// The expected set holds the two clamped vids, Mode, whose storage type changed, and
		// Delay, whose unit changed from s to min; only Cutout, copied as it was, is absent.
		assertEquals(new HashSet<String>(Arrays.asList("20.45", "20.46", "20.47", "13.1")), notUpdated(restored));
		assertEquals(Integer.valueOf(2), restore.getNewbackupStorageType().get("20.47"));
		assertEquals(5, restore.getNewbackupStorageType().size());
		// The file is read as ISO-8859-1, and the root's site attribute with its non-ASCII
		// character must survive the rewrite.
		assertTrue(new String(Files.readAllBytes(newBackup.toPath()), "ISO-8859-1").contains("site=\"K\u00fchlraum\""));
	}

	@Test
	public void restoreWithoutLimitsCopiesUnclamped() throws Exception {
		// With the limits file gone, the out-of-range old values 50 and -3 are expected as they
		// were.
		new File(System.getProperty("CachePath"), "2.0/limits.xml").delete();
		BackupParser restored = restore().parseNewOnlineBackupFile(newBackup.getPath());
		assertEquals("50", restored.getvalue(20, 45));
		assertEquals("-3", restored.getvalue(20, 46));
	}

	@Test
	public void blacklistHoldsTheAddressesOfItsEntriesOnly() throws Exception {
		File blacklistFolder = folder.newFolder("Data");
		// Each line is a class and a parameter, and * covers every parameter of Alarm; Pump is no
		// component of 2.0, so the expected set has no address for it.
		write(new File(blacklistFolder, "CopyBlacklist.txt"), "Thermostat,Cutout\nAlarm,*\nPump,Diff\n");
		// The path is given relative to the working directory and points at the folder holding
		// CopyBlacklist.txt.
		System.setProperty("LanguagePath", Paths.get(System.getProperty("user.dir")).relativize(blacklistFolder.toPath()).toString());
		assertEquals(new HashSet<Object>(Arrays.asList("20.44", "13.1")), new HashSet<Object>(restore().getBlackListAddress()));
	}

	@Test
	public void notResolvedFollowsTheUpdateFlagsOfTheFile() throws Exception {
		UpdateDefaultBackupFile restore = new UpdateDefaultBackupFile("2.0", "1.0", oldBackup.getPath(), 1);
		restore.setNewBackupFilePath(newBackup.getPath());
		// parseXmlFile is not called, so the flags come straight from the default file, where
		// every Update is false.
		restore.isNonUpdatedValues();
		assertTrue(restore.isNotResloved());
		// Rewriting the file and calling again must change the result, so each call rereads the
		// file.
		write(newBackup, backup(var("20.44", 1, "0", true)));
		restore.isNonUpdatedValues();
		assertFalse(restore.isNotResloved());
	}

	@Test
	public void parseNewOnlineBackupFileReadsValuesAndStorageTypesOrGivesNull() throws Exception {
		UpdateDefaultBackupFile restore = new UpdateDefaultBackupFile("2.0", "1.0", oldBackup.getPath(), 1);
		BackupParser parser = restore.parseNewOnlineBackupFile(oldBackup.getPath());
		assertEquals("50", parser.getvalue(12, 35));
		assertEquals(Integer.valueOf(1), parser.getStorageType(12, 35));
		assertEquals(5, parser.getDnCidVidTypeList().size());
		// A file that does not exist is expected to give null instead of an exception.
		assertNull(restore.parseNewOnlineBackupFile(new File(folder.getRoot(), "missing.xml").getPath()));
	}

	/**
	 * restores the old backup into the new one, as a caller does
	 */
	private UpdateDefaultBackupFile restore() throws Exception {
		// The calls follow the same order as RestoreBackup.main: constructor, new file path, then
		// parseXmlFile.
		UpdateDefaultBackupFile restore = new UpdateDefaultBackupFile("2.0", "1.0", oldBackup.getPath(), 1);
		restore.setNewBackupFilePath(newBackup.getPath());
		restore.parseXmlFile();
		return restore;
	}

	/**
	 * writes device.zip, pview.zip and types.zip of a version
	 */
	private void writeVersion(File versionFolder, int thermostatCid, int firstVid, String delayUnit) throws Exception {
		versionFolder.mkdirs();
		zip(new File(versionFolder, "device.zip"), "<device><component cid=\"" + thermostatCid + "\" class=\"Thermostat\" name=\"Thermostat\"/>"
				+ "<component cid=\"13\" class=\"Alarm\" name=\"Alarm\"/>" + String.format(CLASSES, firstVid, firstVid + 1, firstVid + 2, firstVid + 3) + "</device>");
		zip(new File(versionFolder, "pview.zip"), "<pview xmlns:ak2=\"urn:ak2\"><div><input ak2:address=\"0.1.13.1\" ak2:unit=\"" + delayUnit + "\"/></div></pview>");
		zip(new File(versionFolder, "types.zip"), "<types><type name=\"OnOff\"><value id=\"0\" text=\"Off\"/></type></types>");
	}

	private static String limit(int vid) {
		return "<variable id=\"" + vid + "\"><min>0</min><max>10</max></variable>";
	}

	private static String var(String cidVid, int storageType, String value, boolean update) {
		// The "0.1." prefix puts the cid at index 2 and the vid at index 3 of BackupParser's split
		// address.
		return "<VAR ak2:address=\"0.1." + cidVid + "\" ak2:storagetype=\"" + storageType + "\" value=\"" + value + "\" Update=\"" + update + "\"/>";
	}

	private static String backup(String vars) {
		return "<backup xmlns:ak2=\"urn:ak2\" site=\"K\u00fchlraum\">" + vars + "</backup>";
	}

	/**
	 * gets the "cid.vid" of each VAR whose Update is false
	 */
	private static Set<String> notUpdated(BackupParser parser) {
		Set<String> addresses = new HashSet<String>();
		for (Object var : parser.getNonUpdatdValues()) {
			addresses.add(((DnCidVidType) var).componentId + "." + ((DnCidVidType) var).variableId);
		}
		return addresses;
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
	}

	private static void zip(File file, String xml) throws Exception {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			// GUIPreParser.readFile returns the first entry whose name ends in ".xml" and decodes
			// it as UTF-8, matching the bytes written here.
			zip.putNextEntry(new ZipEntry("file.xml"));
			zip.write(xml.getBytes("UTF-8"));
		}
	}
}
