/*
 * Holds the single control bytes and the prebuilt byte sequences sent or matched on the register
 * link. TAKE_MESSAGE is built from TAKE, so changing TAKE changes that frame too.
 */
package ro.ixsanix.ecr_online_native.newecr.online;

public class Constants {

       // message constants
    public static final byte TAKE = 0x11;
    public static final byte BEG = 0x0A;
    public static final byte END = 0x0D;
    public static final byte ACK = 0x06;
    public static final byte NACK = 0x15;
    public static final byte RELEASE = 0x13;


    // message constants
    public static final byte[] ACK_MESSAGE = {0x6};
    public static final byte[] NACK_MESSAGE = { (byte)0xFF,0x15 };

    public static final byte[] START_MESSAGE = new byte[]{(byte)0xfe,(byte)0xfe};
    public static final byte[] TAKE_MESSAGE =  new byte[]{ TAKE,TAKE,0x30,0x31};
}
