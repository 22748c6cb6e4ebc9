/*
 * Wraps the sale registration reply and adds nothing to Response; toString prints only the class
 * name, without status.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;

public class ResponseSaleRegistration extends Response {
	public ResponseSaleRegistration(byte[] data) {
		super(CMD_ENUM.SALE_REGISTRATION, data);
	}

	public String toString() {
		return getClass().getSimpleName();
	}
}
