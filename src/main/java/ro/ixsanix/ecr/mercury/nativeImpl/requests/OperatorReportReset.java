/*
 * Request for the command resetting an operator report; it builds no data bytes, returning null
 * from buildDataBytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class OperatorReportReset extends Request {
    public OperatorReportReset() { super(CMD_ENUM.RESETTING_OF_AN_OPERATOR_REPORT); }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }
}
