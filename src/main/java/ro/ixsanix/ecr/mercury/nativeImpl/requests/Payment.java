/*
 * Builds the payment command payload from a payment type, an amount kept both as a double and as
 * two-decimal text, and an optional comment. Double.MAX_VALUE acts as a marker: when it is the
 * amount, the type and amount are left out and only the tab delimiter is sent, and toString shows
 * ALL. buildDataBytes sizes the array first and then fills it under the same conditions.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.requests;

import ro.ixsanix.ecr.BinaryUtils;
import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;
import ro.ixsanix.utils.Utils;

public final class Payment extends Request {
    public enum PAYMENT_TYPE {
        CASH('P'),
        CC('N'),
        CHECK('C'),
        CARD('D'),
        COUPON('B')
        ;

        private byte id;

        PAYMENT_TYPE(char id) {
            this.id = (byte) id;
        }

        public byte getId() {
            return id;
        }
    }

    // its limit is 28
    // a null comment becomes empty
    private String comment;

    private PAYMENT_TYPE paymentType;
    // has 2 decimal digits
    private String amount;
    /**
     * Compared against Double.MAX_VALUE in buildDataBytes and toString; negative amounts are
     * stored as 0.
     */
    private double amountFloat;

    // empty comment; default paymentType and amount (double.maxValue)
    public Payment() {
        this(Double.MAX_VALUE);
    }

    // empty comment; default paymentType
    public Payment(double amount) {
        this(amount, null);
    }

    //  empty comment; becomes CASH if paymentType is null
    public Payment(double amount, PAYMENT_TYPE paymentType) {
        this(amount, paymentType, null);
    }

    public Payment(double amount, PAYMENT_TYPE paymentType, String comment) {
        super(CMD_ENUM.PAYMENT);
        this.comment = (comment == null) ? "" : (comment.length() > 28) ? comment.substring(0, 28) : comment;
        this.paymentType = (paymentType == null) ? PAYMENT_TYPE.CASH : paymentType;
        setAmount(amount);
    }


    public void setAmount(double amount) {
        // Clamping before formatting keeps amountFloat and the text amount in step; e.g. -5 stores
        // 0 in both.
        amount = (amount < 0) ? 0 : amount;
        amountFloat = amount;
        this.amount = Utils.getString2DecimalsNoTrunc(amount);
    }

    @Override
    protected byte[] buildDataBytes() {
        int length = 1; // payment type delim
        if (amountFloat != Double.MAX_VALUE) {
            length += 1; // paymentType (1 byte)
            length += amount.length(); // amount
        }
        if (comment.length() != 0) { // comment (optional)
            length += 1; // comment delim
            length += comment.length(); // comment
        }

        // Filling the byte array
        byte[] result = new byte[length];
        // Layout is an optional '\n' comment, then '\t', then type and amount unless the amount is
        // Double.MAX_VALUE; e.g. comment "Tip", CARD and a 5-character amount give 1+3+1+1+5 = 11
        // bytes, matching the count above.
        int i = -1;

        if (comment.length() > 0) {
            result[++i] = '\n'; // comment delim
            i++;
            BinaryUtils.copyAsciiBytes(comment, 0, result, i, comment.length()); // comment
            i += comment.length() - 1;
        }
        result[++i] = '\t'; // payment type delim
        if (amountFloat != Double.MAX_VALUE) {
            i++;
            result[i] = paymentType.getId(); // payment's type

            i++;
            BinaryUtils.copyAsciiBytes(amount, 0, result, i, amount.length()); // amount
        }
        return result;
    }


    public double getAmount() {
        return amountFloat;
    }

    @Override
    public String toString() {
        return "\n\t\tPayment {" +
                " paymentType=" + paymentType +
                ", amount='" + ((amountFloat == Double.MAX_VALUE) ? "ALL" : amount) + '\'' +
                ", comment='" + comment + '\'' +
                " }";
    }
}
