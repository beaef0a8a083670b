package obronex.v2k.servicetool.com;

/**
 * Component id and variable id of one variable
 */
public class DnCidVidType {

	/**
	 * The third part of an address a.b.cid.vid; variableId is the fourth.
	 */
	public int componentId;
	public int variableId;
}
