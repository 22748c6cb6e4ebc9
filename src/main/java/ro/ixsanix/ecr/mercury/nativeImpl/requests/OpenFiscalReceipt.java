/*
 * Request opening a fiscal receipt, sent as the comma-separated decimal text
 * operator,password,till. Out-of-range operator or password values silently fall back to the
 * defaults, and the till is always 1.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;

public final class OpenFiscalReceipt extends Request {
    public static final int DEFAULT_OPERATOR = 1;
    public static final int DEFAULT_PASSWORD = 0;

    private final int tillNumber = 1;
    private int opNumber;
    private int password;

    public OpenFiscalReceipt(int opNumber, int password) {
        super(CMD_ENUM.OPENING_A_FISCAL_RECEIPT);
        // Operators 1 to 8 are kept; e.g. 0 or 9 becomes 1. Passwords outside 0 to 999999 become
        // 0.
        this.opNumber = (opNumber >= 1 && opNumber <= 8) ? opNumber : DEFAULT_OPERATOR;
        this.password = (password >= 0 && password <= 999_999) ? password : DEFAULT_PASSWORD;
    }

    public OpenFiscalReceipt(int opNumber) {
        this(opNumber, DEFAULT_PASSWORD);
    }

    public OpenFiscalReceipt() {
        this(DEFAULT_OPERATOR, DEFAULT_PASSWORD);
    }


    @Override
    protected byte[] buildDataBytes() {
        String opNumber, password, tillNumber;

        opNumber = Integer.toString(this.opNumber);
        password = Integer.toString(this.password);
        tillNumber = Integer.toString(this.tillNumber);

        // Two bytes for the commas; e.g. operator 3, password 1234, till 1 give "3,1234,1",
        // 1+1+4+1+1 = 8 bytes.
        int length = opNumber.length() + 1 + password.length() + 1 + tillNumber.length();

        byte[] result = new byte[length];
        // i stays on the last written byte: ++i moves to the next slot, and i += n - 1 after an
        // n-byte copy.
        int i = -1;

        BinaryUtils.copyAsciiBytes(opNumber, 0, result, ++i, opNumber.length());
        i += opNumber.length() - 1;

        result[++i] = ',';
        BinaryUtils.copyAsciiBytes(password, 0, result, ++i, password.length());
        i += password.length() - 1;

        result[++i] = ',';
        BinaryUtils.copyAsciiBytes(tillNumber, 0, result, ++i, tillNumber.length());

        return result;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }
}
