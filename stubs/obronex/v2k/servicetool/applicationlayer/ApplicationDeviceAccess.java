// Stand-in for the device access layer of the larger service tool, which knows the connected
// controllers. None is connected here: every did gets a stand-in device.
package obronex.v2k.servicetool.applicationlayer;

import obronex.servicetool.businessLayer.ak2.AK2Device;

/**
 * Access to the devices of the site
 */
public class ApplicationDeviceAccess {

	/**
	 * gets the device of a did
	 * @param did
	 * @return
	 */
	public static AK2Device getDeviceByDid(int did) {
		return new AK2Device(did);
	}
}
