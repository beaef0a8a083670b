// Stand-in for the system-manager kind of controller device of the larger service tool.
package obronex.servicetool.businessLayer.ak2;

/**
 * A system manager device
 */
public class AK2SMDevice extends AK2Device {

	/**
	 * Constructor of the class
	 * @param _deviceAddr
	 */
	public AK2SMDevice(int _deviceAddr) {
		super(_deviceAddr);
	}

	/**
	 * returns whether the device is a system manager
	 * @return
	 */
	public boolean isSystemManager() {
		return true;
	}
}
