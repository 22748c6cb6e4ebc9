/*
 * Parses the reply to the open-fiscal-receipt command the same way as the closing reply. The data
 * block is split on commas and the first two integer tokens are kept. The second one plus one
 * serves as the receipt id.
 */
package ro.ixsanix.ecr.mercury.nativeImpl.responses;

import java.util.StringTokenizer;

import ro.ixsanix.ecr.mercury.nativeImpl.CMD_ENUM;
import ro.ixsanix.ecr.mercury.nativeImpl.Response;
import ro.ixsanix.utils.gui.Validators;

public class ResponseOpenFiscalReceipt extends Response {
    /**
     * Each count defaults to 0 when its token is absent or fails Validators.correctInteger; a
     * reply "15,7" gives 15 and 7.
     */
    private int numberofFiscalAndNonFiscal, numberofFiscal;

    public ResponseOpenFiscalReceipt(byte[] data) {
        super(CMD_ENUM.OPENING_A_FISCAL_RECEIPT, Response.TYPE.PACKED, data);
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
        // The id comes from the second count only, so with "15,7" it is 8 and with an empty block
        // it is 1.
        return numberofFiscal + 1;
    } 
    public String getId(){
        // The suffix f sets these ids apart from the n ids of ResponseOpenNonFiscalReceipt, giving
        // strings such as "8f".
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
                .append("\n\t")
                .append("}")
                .toString();
    }
}
