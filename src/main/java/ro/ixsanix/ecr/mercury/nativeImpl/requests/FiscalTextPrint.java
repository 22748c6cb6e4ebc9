/*
 * Request printing one line of fiscal text: the constructor cleans the text, and buildDataBytes
 * sends its ASCII bytes unchanged.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;
import ro.ixsanix.utils.gui.Validators;

public final class FiscalTextPrint extends Request {
    private String text;

    public FiscalTextPrint(String text) {
        super(CMD_ENUM.FISCAL_TEXT_PRINTING);
        this.text = text;

        // if the text is not accepted by the validator we will use a space
        if (!Validators.correctString(this.text))
            this.text = " ";

        // truncate to 28 chars
        if (this.text.length() > 28)
            this.text = this.text.substring(0, 28);
    }

    @Override
    protected byte[] buildDataBytes() {
        // The stored text holds at most 28 characters, so the payload is at most 28 bytes, one per
        // character; e.g. "Total" gives 5.
        int length = text.length();
        byte[] result = new byte[length];
        BinaryUtils.copyAsciiBytes(text, 0, result, 0, text.length());
        return result;
    }

    @Override
    public String toString() {
        return "\n\t\tFiscalTextPrint {" +
                " text='" + text + '\'' +
                " }";
    }
}
