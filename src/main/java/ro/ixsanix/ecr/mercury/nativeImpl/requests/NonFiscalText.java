/*
 * Request printing one line inside a non-fiscal receipt; the constructor fixes the text once and
 * buildDataBytes copies it as ASCII bytes.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class NonFiscalText extends Request {
    private String text;

    public NonFiscalText(String text) {
        super(CMD_ENUM.PRINTING_OF_NON_FISCAL_TEXT);
        // Null and empty text both become "empty text" (10 characters), and text over 28
        // characters keeps its first 28, so the payload always has 1 to 28 bytes.
        this.text =
                (text == null)
                        ?
                        "empty text"
                        :
                        (
                                (text.length() > 0)
                                        ?
                                        (
                                                (text.length() > 28)
                                                        ?
                                                        text.substring(0, 28)
                                                        :
                                                        text
                                        )
                                        :
                                        "empty text"
                        );
    }

    @Override
    protected byte[] buildDataBytes() {
        // One byte per character, so the array length equals the stored text length.
        byte[] result = new byte[text.length()];
        BinaryUtils.copyAsciiBytes(text, 0, result, 0, text.length());
        return result;
    }
}
