/*
 * Builds the subtotal command payload: the fixed prefix "00," followed by the percent as
 * two-decimal text, sent even when the percent is zero.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;
import ro.ixsanix.utils.Utils;

public final class Subtotal extends Request {
    // accepts 0 value too
    private double percent = 0.0f;

    public Subtotal(double percent) {
        super(CMD_ENUM.SUBTOTAL);
        // Same clamp as FiscalSale.setPercent: zero, including -0.0, becomes 0.0, and values
        // beyond ±99.99f are cut to that float bound widened to double.
        percent =
                (percent == 0)
                        ?
                        0.0
                        :
                        (
                                (percent > 0)
                                        ?
                                        Math.min(percent, 99.99f)
                                        :
                                        Math.max(percent, -99.99f)
                        );

        this.percent = percent;
    }

    @Override
    protected byte[] buildDataBytes() {
        String percent = Utils.getString2DecimalsNoTrunc(this.percent);

        // For example, a percent string of 4 characters gives 3 + 4 = 7 bytes.
        int length = 1 + 1 + 1; // 00 with ',' delim
        length += percent.length(); // percent

        // Filling the byte array
        byte[] result = new byte[length];
        int i = -1;

        result[++i] = '0';
        result[++i] = '0';
        result[++i] = ',';

        BinaryUtils.copyAsciiBytes(percent, 0, result, ++i, percent.length()); // percent

        return result;
    }
}
