/*
 * Base outgoing command frame. Subclasses set a two-character command and optional data, and
 * getBytes wraps them as 0xC0, the packet number, 0xAA 0x55, the command, the data, a checksum,
 * then three 0xC0 bytes. The error count and log text are only stored here for callers.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import java.io.Serializable;

public class AclasMessage implements Serializable {
    protected String command;  //2 letters
    protected int packetNo;
    protected byte[] data;
    private int errorCount=0;
    protected String logDetails="";

    public AclasMessage() {
          logDetails="NOT SET";
    }

    public String getLogDetails() {
        return logDetails;
    }

    public void setLogDetails(String logDetails) {
        this.logDetails = logDetails;
    }

    public  void increaseErrorCount()
    {
        errorCount++;
    }

    public  int getErrorCount()
    {
        return errorCount;
    }

    public  int getPacketNo() {
        return packetNo;
    }

    public  void setPacketNo(int packetNo) {
        this.packetNo = packetNo;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes()
    {
        // Ten framing bytes: four header, two command, one checksum and three trailer. For
        // example, 4 data bytes give a 14-byte frame.
        int size=10;

        if( data!=null)
        {
            size+=data.length;
        }

        final byte[] result = new byte[size];

        result[0] = (byte) 0xC0;
        result[1] = (byte) packetNo;  //packet no

        result[2] = (byte) 0xAA;
        result[3] = 0x55;

        byte[] cmd=command.getBytes();

        // Only the first two bytes of the encoded command are copied, into bytes 4 and 5.
        System.arraycopy(cmd, 0, result, 4, 2);

        if (data!=null)
        {
            System.arraycopy( data, 0, result, 6, data.length);
        }

        result[size-3] = (byte) 0xC0;
        result[size-2] = (byte) 0xC0;
        result[size-1] = (byte) 0xC0;

        // checksum: complement of the byte sum modulo 256
        long checksum = 0;
        // The sum covers the still-zero checksum slot and the trailer too. Bytes are signed, so
        // 0xC0 adds -64 and 0xAA adds -86.
        for (int i = 0; i < size; i++) {
            checksum += result[i];
        }

        checksum = checksum % 256;
        byte bc = (byte) checksum;
        // The stored byte is the bitwise complement of the low eight bits of the sum.
        result[size - 4] = (byte) ~bc;

        return result;
    }
}
