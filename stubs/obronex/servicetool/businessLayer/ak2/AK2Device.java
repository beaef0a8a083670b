// Stand-in for the controller device of the larger service tool. No controller can be reached from
// here: updateDevice reports that and fetches nothing.
package obronex.servicetool.businessLayer.ak2;

/**
 * A controller device, as seen by the restore code
 */
public class AK2Device {

	private int deviceAddr;
	private boolean isloadlimtsxml;

	/**
	 * Constructor of the class
	 * @param _deviceAddr
	 */
	public AK2Device(int _deviceAddr) {
		deviceAddr = _deviceAddr;
	}

	/**
	 * returns whether the device is a system manager
	 * @return
	 */
	public boolean isSystemManager() {
		return false;
	}

	/**
	 * sets whether the next update fetches limits.xml
	 * @param _isloadlimtsxml
	 */
	public void setIsloadlimtsxml(boolean _isloadlimtsxml) {
		isloadlimtsxml = _isloadlimtsxml;
	}

	/**
	 * gets the device address
	 * @return
	 */
	public int getDeviceAddr() {
		return deviceAddr;
	}

	/**
	 * updates the device; with no controller connected nothing is fetched
	 * @param force
	 * @param address
	 */
	public void updateDevice(boolean force, int address) {
		System.err.println("No controller is connected: device " + address + " not updated"
				+ (isloadlimtsxml ? ", limits.xml not fetched" : ""));
	}
}
