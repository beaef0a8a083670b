package obronex.v2k.servicetool.restoreTool;

import java.util.ArrayList;
import java.util.List;

/**
 * One div of a pview file
 */
public class PviewGroupField {

	/**
	 * Inputs in file order; pviewParser adds each one to the div read last.
	 */
	public List<PviewInputFields> inputFields = new ArrayList<PviewInputFields>();
}
