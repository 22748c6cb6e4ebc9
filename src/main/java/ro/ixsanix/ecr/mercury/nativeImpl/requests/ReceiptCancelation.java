/*
 * Request for the receipt cancellation command; it builds no data bytes, and toString returns the
 * fully qualified class name rather than the simple one.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class ReceiptCancelation extends Request {
    public ReceiptCancelation() {
        super(CMD_ENUM.RECEIPT_CANCELLATION);
    }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
