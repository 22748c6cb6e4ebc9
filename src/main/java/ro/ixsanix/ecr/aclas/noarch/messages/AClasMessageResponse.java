/*
 * Parses a reply frame from the register. Byte 1 gives the packet number, and byte 4 equal to 79
 * ('O') marks success; any other value makes bytes 4 to 7 an error code, kept both as text and as
 * hex. On success the payload stays in data, and subclasses read fixed fields from it through
 * computeFromDigits, whose indexes count from frame byte 4.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AClasMessageResponse {
    private int packetNo;
    protected boolean error = false;
    private String errorCodeHex = "";
    private String errorCodeDecimal = "";

    protected byte[] data;

    public AClasMessageResponse(byte[] buffer) {
        // The byte is signed, so packet numbers above 127 come back negative.
        packetNo=buffer[1];
        int b4 = buffer[4];
        error = b4 != 79;
        if (error) {
            byte[] buffer2 = new byte[4];
            System.arraycopy(buffer, 4, buffer2, 0, buffer2.length);
            errorCodeDecimal = ""+new String(buffer2);
            errorCodeHex = AclasUtils.getHexString(buffer2, true);

            System.out.println("ERROR : '"+new String(buffer2)+"'");

        }
        else {
            if(buffer.length>8) {
                // A 20-byte frame keeps 14 bytes, frame bytes 4 to 17. Frames of 8 bytes or fewer
                // leave data null.
                data = new byte[buffer.length-6];
                System.arraycopy(buffer, 4, data, 0, data.length);
                System.out.println(" RESPONSE DATA : "+AclasUtils.getHexString(data, true)+"||");
            }
        }
    }

    public String getErrorCodeDecimal() {
        return errorCodeDecimal;
    }

    public String getErrorCodeHex() {
        return errorCodeHex;
    }

    public boolean isError() {
        return error;
    }

    public int getPacketNo() {
        return packetNo;
    }
    protected String computeFromDigits( int start, int stop ){
        String s1="";
        int i;
        for (i = start; i <= stop; i++) {
            int data2 = data[i];
            s1 = s1 + (char) data2;
        }
        return s1;
    }
}
