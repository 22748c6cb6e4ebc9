/*
 * Request for the command that opens a non-fiscal receipt; it builds no data bytes, returning null
 * from buildDataBytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class OpenNonFiscalReceipt extends Request {
    public OpenNonFiscalReceipt() {
        super(CMD_ENUM.OPENING_A_NON_FISCAL_RECEIPT);
    }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }
}
