/*
 * Holds one command packet (protected command, packet number, optional data) and frames it in
 * getBytes; command has no setter, so it must be set before getBytes is called.
 */
package ro.ixsanix.ecr.aclas;

public class AclasMessage {
    protected String command;
    protected int packetNo;
    protected byte[] data;

    public int getPacketNo() {
        return packetNo;
    }

    public void setPacketNo(int packetNo) {
        this.packetNo = packetNo;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Construieste pachetul: antet, comanda, date, suma de control si terminator.
     */
    public byte[] getBytes() {
        // 10 is 4 header bytes, 2 command bytes, 1 checksum and 3 terminators; e.g. 3 data bytes
        // give 13, checksum at 9.
        int len = 10;
        if (data != null) {
            len += data.length;
        }
        byte[] result = new byte[len];
        result[0] = (byte) 0xc0;
        // Only the low 8 bits of packetNo are kept.
        result[1] = (byte) packetNo;
        result[2] = (byte) 0xaa;
        result[3] = (byte) 0x55;
        byte[] commandB = command.getBytes();
        // command must encode to at least 2 bytes or arraycopy throws; extra bytes are dropped.
        System.arraycopy(commandB, 0, result, 4, 2);
        if (data != null) {
            System.arraycopy(data, 0, result, 6, data.length);
        }
        result[len-3] = (byte)0xc0;
        result[len-2] = (byte)0xc0;
        result[len-1] = (byte)0xc0;
        // Sums signed bytes, including the terminators and the still-zero checksum slot.
        long sum = 0;
        for (int i=0;i<result.length;i++) {
            sum += result[i];
        }
        sum = sum % 0x100;
        result[len-4] = (byte)~((byte)sum);
        return result;
    }
}
