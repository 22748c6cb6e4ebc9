/*
 * Abstract base for framed device messages: it holds the command and sequence byte, and
 * buildRawMessage wraps the bytes a subclass supplies from buildDataBytes into a full frame with a
 * length byte and checksum.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.io.Serializable;

public abstract class Message implements Serializable {

    private CMD_ENUM cmd;
    private transient byte seq = 0x20;


    public Message(CMD_ENUM cmd) {
        if (cmd == null) {
            throw new NullPointerException();
        }
        this.cmd = cmd;
    }


    public final CMD_ENUM getCMD() {
        return cmd;
    }

    public final void setSeq(byte seq){
        this.seq = seq;
    }

    public final byte getSEQ(){
        return seq;
    }

    protected abstract byte[] buildDataBytes();

    // message = SOH, LEN, SEQ, CMD, DATA, 0x05, four checksum digits, ETX
    public byte[] buildRawMessage() {
        byte dataBytes[] = buildDataBytes();

        // The frame is ten bytes plus the data, and LEN counts the bytes from LEN through the 0x05
        // separator, offset by 0x20: three data bytes give a 13-byte frame and LEN 0x27.
        byte result[] = new byte[10 + (dataBytes == null ? 0 : dataBytes.length)];
        int i = -1;

        result[++i] = 1; // SOH
        int length = result.length - 6;
        length += 0x20;
        result[++i] = (byte) length;
        result[++i] = getSEQ();
        result[++i] = getCMD().getId();

        if (dataBytes != null && dataBytes.length > 0) {
            System.arraycopy(dataBytes, 0, result, ++i, dataBytes.length);
        }

        result[result.length - 1] = 3; // ETX
        result[result.length - 6] = 5;

        MercuryUtils.setChecksum(result, 1, result.length - 5);
        return result;
    }

}
