/*
 * Request for the fiscal receipt status command; its data is always the single ASCII byte 'T', and
 * toString prints the class name on a new, tab-indented line.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class RequestFiscalReceiptStatus extends Request {
    public RequestFiscalReceiptStatus() {
        super(CMD_ENUM.FISCAL_RECEIPT_STATUS);
    }

    @Override
    protected byte[] buildDataBytes() {
        return new byte[] { 'T' };
    }

    @Override
    public String toString() {
        return "\n\tRequestFiscalReceiptStatus";
    }
}
