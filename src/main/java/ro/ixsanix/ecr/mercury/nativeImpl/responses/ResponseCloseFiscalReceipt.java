/*
 * Parses the reply to the close-fiscal-receipt command. The Response data block is read as text
 * and split on commas. The first two integer tokens are stored, and the second one plus one
 * becomes the receipt id that getReceiptId, getId and toString report.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import java.util.StringTokenizer;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;
import ro.ixsanix.utils.gui.Validators;

public class ResponseCloseFiscalReceipt extends Response {
    /**
     * Both counts stay 0 when the matching token is missing or fails Validators.correctInteger, so
     * the id then falls back to 1.
     */
    private int numberofFiscalAndNonFiscal, numberofFiscal;

    public ResponseCloseFiscalReceipt(byte[] data) {
        super(CMD_ENUM.CLOSING_A_FISCAL_RECEIPT, Response.TYPE.PACKED, data);
        StringTokenizer t = new StringTokenizer(new String(getDataBlock()), ",");
        if(t.hasMoreTokens()) {
            String tmp = t.nextToken();
            if(Validators.correctInteger(tmp)) {
                numberofFiscalAndNonFiscal = Integer.parseInt(tmp);
            }
        }
        if(t.hasMoreTokens()) {
            String tmp = t.nextToken();
            if(Validators.correctInteger(tmp)) {
                numberofFiscal = Integer.parseInt(tmp);
            }
        }
    }

    public int getReceiptId() {
        // For a data block "15,7" the counts are 15 and 7, so this returns 8.
        return numberofFiscal + 1;
    }

    public String getId(){
        // Appends the letter f, so an id of 8 becomes "8f"; ResponseOpenNonFiscalReceipt uses n
        // instead.
        return getReceiptId()+"f";
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("\n\t")
                .append(this.getClass().getSimpleName())
                .append(" {")
                .append("\n\t\tnumberofFiscalAndNonFiscalReceipts=")
                .append(numberofFiscalAndNonFiscal)
                .append("\n\t\tnumberofFiscalReceipts=")
                .append(numberofFiscal)
                .append("\n\t\tid=")
                .append(getReceiptId())
                .append("\n\t\tstatus=")
                .append(getStatus())
                .append("\n\t}")
                .toString();
    }
}
