package obronex.v2k.servicetool.restoreTool;

/**
 * One input of a pview file: the address of its variable and its unit
 */
public class PviewInputFields {

	/**
	 * The address as written, for example 0.1.13.1. It is null when the input lacks the attribute,
	 * and so is ak2Unit.
	 */
	private String ak2Address;
	private String ak2Unit;

	/**
	 * Constructor of the class
	 * @param _ak2Address
	 * @param _ak2Unit
	 */
	public PviewInputFields(String _ak2Address, String _ak2Unit) {
		ak2Address = _ak2Address;
		ak2Unit = _ak2Unit;
	}

	/**
	 * gets the address of the variable
	 * @return
	 */
	public String getAk2Address() {
		return ak2Address;
	}

	/**
	 * gets the unit
	 * @return
	 */
	public String getAk2Unit() {
		return ak2Unit;
	}
}
