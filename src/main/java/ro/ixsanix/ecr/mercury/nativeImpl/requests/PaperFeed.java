/*
 * Request for the paper feed command; it builds no data bytes, returning null from buildDataBytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class PaperFeed extends Request {
    public PaperFeed() {
        super(CMD_ENUM.PAPER_FEED);
    }

    @Override
    protected byte[] buildDataBytes() {
        return null;
    }
}
