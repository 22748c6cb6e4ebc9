/*
 * Request for the closing-a-fiscal-receipt command; it builds no data bytes, returning null from
 * buildDataBytes, and toString prints only the simple class name.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class CloseFiscalReceipt extends Request {
    public CloseFiscalReceipt() {
        super(CMD_ENUM.CLOSING_A_FISCAL_RECEIPT);
    }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
