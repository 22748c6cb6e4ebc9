/*
 * Represents one reply from the device: a SYN or NAK byte, shared as two fixed instances, or a
 * packed frame body that starts with SEQ and CMD. buildPacked chooses a response subclass by the
 * command byte. The constructor decodes the six trailing status bytes with
 * MercuryUtils.parseStatus and takes the sequence from the first byte. isResponseToRequest pairs a
 * reply with the Request that caused it, and responses cannot be turned back into frames because
 * both frame-building methods return null.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.util.EnumSet;

import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseCloseFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseDateAndTimeOfTheEcr;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseFiscalReceiptStatus;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseOpenFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseOpenNonFiscalReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponsePayment;
import ro.ixsanix.ecr.mercury.nativeImpl.responses.ResponseSaleRegistration;

public class Response extends Message {

    /**
     * The reader queues these same two objects for every SYN and NAK byte; with null data their
     * status is null.
     */
    private static final Response SYN_MESSAGE = new Response(CMD_ENUM.NOT_USED, TYPE.SYN, null) {
        @Override
        public String toString() {
            return "SYN";
        }
    };
    private static final Response NAK_MESSAGE = new Response(CMD_ENUM.NOT_USED, TYPE.NAK, null) {
        @Override
        public String toString() {
            return "NAK";
        }
    };

    public enum TYPE {NAK, SYN, PACKED}

    ;

    private TYPE type;
    private EnumSet<Status> status;
    private byte[] messageData;

    public Response(CMD_ENUM cmd, TYPE type, byte[] messageData) {
        super(cmd);
        this.messageData = messageData;
        if (type == null) {
            throw new NullPointerException("type is null");
        }
        this.type = type;
        this.status = MercuryUtils.parseStatus(messageData);
        if (type == TYPE.PACKED && messageData != null) {
            // set seq to response of messageData seq
            setSeq(messageData[0]);
        }
    }

    public Response(CMD_ENUM cmd, byte[] messageData) {
        this(cmd, TYPE.PACKED, messageData);
    }


    /**
     * Skips SEQ and CMD at the start and the last seven bytes, which include the six status bytes:
     * a 20-byte body gives 11 data bytes, indices 2 to 12. A body shorter than nine bytes makes
     * the array size negative and throws.
     */
    public byte[] getDataBlock() {
        int startIndex = 2;
        int endIndex = messageData.length - 7;
        byte data[] = new byte[endIndex - startIndex];
        System.arraycopy(messageData, startIndex, data, 0, data.length);
        return data;
    }


    @Override
    protected final byte[] buildDataBytes() {
        return null;
    }

    @Override
    public final byte[] buildRawMessage() {
        return null;
    }

    public TYPE getType() {
        return type;
    }

    public static Response buildSyn() {
        return SYN_MESSAGE;
    }

    public static Response buildNak() {
        return NAK_MESSAGE;
    }

    public static Response buildPacked(byte data[]) {

        // A null body yields a packed response with command NOT_USED, null status and the default
        // sequence 0x20.
        if (data == null) {
            return new Response(CMD_ENUM.NOT_USED, TYPE.PACKED, data);
        }

        // data[1] = CMD
        byte cmdId = data[1];
        // Seven command bytes get dedicated subclasses; any other id is looked up with
        // CMD_ENUM.cmdForId.
        switch (cmdId) {
            case 0x30 : // 48 - OPEN FISCAL RECEIPT
                return new ResponseOpenFiscalReceipt(data);

            case 0x26 : // 38 - OPEN NON FISCAL RECEIPT
                return new ResponseOpenNonFiscalReceipt(data);

            case 0x31 : // 49 - SALE REGISTRATION
                return new ResponseSaleRegistration(data);

            case 0x35 : // 53 - PAYMENT
                return new ResponsePayment(data);

            case 0x38 : // 56 - CLOSE FISCAL RECEIPT
                return new ResponseCloseFiscalReceipt(data);

            case 0x4C : // 76 - GET FISCAL RECEIPT STATUS
                return new ResponseFiscalReceiptStatus(data);

            case 0x3E : // 62 - READ DATE AND TIME OF THE ECR
                return new ResponseDateAndTimeOfTheEcr(data);

            default:
                return new Response(CMD_ENUM.cmdForId(cmdId), TYPE.PACKED, data);
        }

    }

    public boolean isSyn() {
        return type == TYPE.SYN;
    }

    public boolean isNak() {
        return type == TYPE.NAK;
    }

    public boolean isPacked() {
        return type == TYPE.PACKED;
    }

    public boolean isResponseToRequest(Request request) {
        boolean result = false;
        // Only packed responses can match, and both the command and the sequence byte must be
        // equal.
        if (request != null && isPacked()) {
            result = request.getCMD() == this.getCMD() && request.getSEQ() == this.getSEQ();
        }
        return result;
    }

    public EnumSet<Status> getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "\n\tResponse {"
                + "\n\t\ttype=" + type
                + "\n\t\tstatus=" + status
                + "\n\t}";
    }

}
