/*
 * Base for frames sent to the device: a subclass supplies the payload through buildData, and
 * getBytes wraps it with a header, sequence number, checksum and end byte. Each object also counts
 * resend errors and carries a last-command flag.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands;

import java.io.Serializable;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;

public abstract class Command implements Serializable{
    private static final byte SENT_CMD_LENGTH = 9;
    private byte[] crc;
    protected static final long serialVersionUID = -1436793500034970879L;

    //Keep error count of resending this command;
    private int errCount;
    private boolean isLast;

    protected Command() {
    }

    public byte[] getBytes(int actualSeq) {
        byte[] data = buildData();
        byte[] bytes = new byte[SENT_CMD_LENGTH + data.length];
        bytes[0] = 0x01;
        // The length byte is 0x20 plus the count of bytes from index 1 through the 0x05 byte. With
        // 3 payload bytes the frame is 12 long and this byte is 0x26.
        bytes[1] = (byte) (0x20 + (bytes.length - 6));
        bytes[2] = (byte) (0x20 + actualSeq);
        System.arraycopy(data, 0, bytes, 3, data.length);
        bytes[bytes.length - 6] = 0x05;
        // The checksum is taken only after the header, payload and 0x05 are in place. Its slot
        // holds 4 bytes, which matches the 9-byte overhead of 3 header bytes, 0x05, 4 CRC bytes
        // and the end byte.
        crc = Utils.calcCRC(bytes);
        System.arraycopy(crc, 0, bytes, bytes.length - 5, crc.length);
        bytes[bytes.length - 1] = 0x03;
        return bytes;
    }

    public byte[] getCrc(int actualSeq) {
        // Rebuilds the whole frame only to refresh crc, so the value returned matches this
        // sequence number.
        getBytes(actualSeq);
        return crc;
    }

    protected abstract byte[] buildData();

    public void increaseErrCount() {
        this.errCount++;
    }

    public int getErrCount() {
        return errCount;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }

    public void clearErrors() {
        errCount = 0;
    }


}
