package obronex.v2k.servicetool.widgets.SelectParameter.domain;

/**
 * One parameter of a component class: its name and its vid
 */
public class VIDParameterDE {

	private String vidParamName;
	/**
	 * Holds the vid as text from device.xml, for example 44, not a parameter value.
	 */
	private String vidParamValue;

	/**
	 * Constructor of the class
	 * @param _vidParamName
	 * @param _vidParamValue
	 */
	public VIDParameterDE(String _vidParamName, String _vidParamValue) {
		vidParamName = _vidParamName;
		vidParamValue = _vidParamValue;
	}

	/**
	 * gets the parameter name
	 * @return
	 */
	public String getVidParamName() {
		return vidParamName;
	}

	/**
	 * gets the vid, as text
	 * @return
	 */
	public String getVidParamValue() {
		return vidParamValue;
	}
}
