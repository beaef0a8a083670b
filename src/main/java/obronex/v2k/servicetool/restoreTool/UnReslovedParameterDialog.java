package obronex.v2k.servicetool.restoreTool;

/**
 * The dialog of the larger program that lists the parameters a restore could not update; the
 * restore code only sets the version it shows
 */
public class UnReslovedParameterDialog {

	/**
	 * Static, so one version is shared by every restore.
	 */
	public static String restoreControllerVersion;
}
