package obronex.v2k.servicetool.util;

/**
 * Reports errors to the user
 */
public class ErrorHandler {

	/**
	 * prints an error on System.err
	 * @param level
	 * @param message
	 * @param detail
	 */
	public static void report(int level, String message, Object detail) {
		// Built by string concatenation, so a null detail prints as null.
		System.err.println("Error (level " + level + "): " + message + ": " + detail);
	}
}
