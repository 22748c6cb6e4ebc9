/*
 * Declares a check that uses a serial reader and writer to tell whether a device is present.
 */
package ro.ixsanix.ecr;

public interface SerialDeviceDetector {
	
	public boolean detectDevice(SerialReader reader, SerialWriter writer);
	
}
