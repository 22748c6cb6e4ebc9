/*
 * Request for the date-and-time-of-the-ECR command; it builds no data bytes, returning null, and
 * toString prints only the simple class name.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public class DateAndTimeOfTheEcr extends Request {
    public DateAndTimeOfTheEcr() { super(CMD_ENUM.DATE_AND_TIME_OF_THE_ECR); }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
