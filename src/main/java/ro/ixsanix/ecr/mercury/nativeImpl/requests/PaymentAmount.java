/*
 * Request for the payment amounts command; it builds no data bytes, returning null from
 * buildDataBytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class PaymentAmount extends Request {
    public PaymentAmount() {
        super(CMD_ENUM.PAYMENT_AMOUNTS);
    }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }
}
