/*
 * Request for the operators report command; it builds no data bytes, returning null from
 * buildDataBytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class OperatorReport extends Request {
    public OperatorReport() {
        super(CMD_ENUM.OPERATORS_REPORT);
    }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }
}
