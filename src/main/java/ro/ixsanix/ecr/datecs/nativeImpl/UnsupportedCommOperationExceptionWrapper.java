/*
 * Carries a serial-port failure from either RXTX or purejavacomm under one checked exception type.
 * Each adapter sets one source. getMessage and printStackTrace delegate to the RXTX exception when
 * it is present, and otherwise to the purejavacomm one.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import gnu.io.UnsupportedCommOperationException;

public class UnsupportedCommOperationExceptionWrapper extends Exception {
	private UnsupportedCommOperationException rxtxUnsupportedException;
	private purejavacomm.UnsupportedCommOperationException pureJavaUnsupportedException;

	public void setPureJavaUnsupportedException(purejavacomm.UnsupportedCommOperationException e) {
		pureJavaUnsupportedException= e;
	}

	public void setRxtxUnsupportedException(UnsupportedCommOperationException e) {
		rxtxUnsupportedException= e;
	}

	@Override
	public String getMessage() {
		// One of the two sources must be set before this method or printStackTrace is called.
		if (rxtxUnsupportedException != null) {
			return rxtxUnsupportedException.getMessage();
		} else {
			return pureJavaUnsupportedException.getMessage();
		}
	}

	@Override
	public void printStackTrace() {
		if (rxtxUnsupportedException != null) {
			rxtxUnsupportedException.printStackTrace();
		} else {
			pureJavaUnsupportedException.printStackTrace();
		}
	}

}
