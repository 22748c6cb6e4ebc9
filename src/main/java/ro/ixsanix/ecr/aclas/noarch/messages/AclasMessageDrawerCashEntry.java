/*
 * Sends command "83", whose data is suma converted by AclasUtils with two decimals and fitted to
 * 10 characters with left '0' fill. getTestMessage returns a fixed frame laid out the way getBytes
 * lays out a 10-byte data field.
 */
package ro.ixsanix.ecr.aclas.noarch.messages;

import ro.ixsanix.ecr.aclas.noarch.AclasUtils;

public class AclasMessageDrawerCashEntry extends AclasMessage
{

    /**
     * Intrare de numerar
     * @param suma
     */
    public AclasMessageDrawerCashEntry(double suma) {
         super();
        command = "83";

        long x=AclasUtils.convertToLong( suma, 2);
        String s =  AclasUtils.getStringMaxSize(10, x+"", '0', true);
        data = s.getBytes();
    }

    public static  byte[] getTestMessage()
    {
        // 20 bytes is 10 framing bytes plus 10 data bytes. Byte 16 holds a precomputed checksum
        // and bytes 17 to 19 the trailer.
        byte[] testMsgIntrare= new byte[20];
        testMsgIntrare[0] = (byte) 0xC0;
        testMsgIntrare[1] = 0x28; //(
        testMsgIntrare[2] = (byte) 0xAA;
        testMsgIntrare[3] = 0x55;
        testMsgIntrare[4] = 0x38; //8
        testMsgIntrare[5] = 0x33; //3
        testMsgIntrare[6] = 0x30;
        testMsgIntrare[7] = 0x30;
        testMsgIntrare[8] = 0x30;
        testMsgIntrare[9] = 0x30;
        testMsgIntrare[10] = 0x30;
        testMsgIntrare[11] = 0x35;
        testMsgIntrare[12] = 0x30;
        testMsgIntrare[13] = 0x30;
        testMsgIntrare[14] = 0x30;
        testMsgIntrare[15] = 0x30;
        testMsgIntrare[16] = (byte) 0x88;
        testMsgIntrare[17] = (byte) 0xC0;
        testMsgIntrare[18] = (byte) 0xC0;
        testMsgIntrare[19] = (byte) 0xC0;
        return testMsgIntrare;
    }

}
