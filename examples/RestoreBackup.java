import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.restoreTool.UpdateDefaultBackupFile;

/**
 * Restores an old backup file into a new default backup file:
 * RestoreBackup newVersion oldVersion oldBackupFile newDefaultBackupFile
 */
public class RestoreBackup {

	/**
	 * runs the restore and prints its results
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// args are newVersion, oldVersion and oldBackupFile, in that order; args[3] is both the
		// restore's output and the file read back below.
		UpdateDefaultBackupFile restore = new UpdateDefaultBackupFile(args[0], args[1], args[2], 1);
		restore.setNewBackupFilePath(args[3]);
		restore.parseXmlFile();
		// Sets the flag that isNotResloved reports from the Update flags of the new file, so it
		// has to run first.
		restore.isNonUpdatedValues();
		System.out.println("Not resolved: " + restore.isNotResloved());
		System.out.println("Blacklisted: " + restore.getBlackListAddress());
		System.out.println("Storage types: " + restore.getNewbackupStorageType());
		// Reads back what the restore wrote; gives null when the file cannot be read.
		BackupParser restored = restore.parseNewOnlineBackupFile(args[3]);
		for (Object element : restored.getDnCidVidTypeList()) {
			DnCidVidType var = (DnCidVidType) element;
			System.out.println(var.componentId + "." + var.variableId + " = " + restored.getvalue(var.componentId, var.variableId));
		}
	}
}
