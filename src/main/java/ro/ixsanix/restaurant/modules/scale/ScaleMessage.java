package ro.ixsanix.restaurant.modules.scale;

/**
 * this is the command mode for Digi scales the byte values are useful on the
 * <code>MessageReader</code>
 */
public class ScaleMessage {

    /**
     * Control bytes and field characters of the Digi command protocol; MessageReader switches on
     * SOH, ACK and NACK.
     */
    public static final int ENQ = 0x05;
    public static final int ACK = 0x06;
    public static final int NACK = 0x15;
    public static final int DC1 = 0x11;
    public static final int SOH = 0x01;
    public static final int STX = 0x02;
    public static final int STA = 0x53;
    public static final int U = 0x55;
    public static final int SIGNPOZ = 0x20;
    public static final int SIGNEG = 0x2D;
    public static final int SIGOVER = 0x46;
    public static final int DP = 0x2E;
    public static final int k = 0x6B;
    public static final int g = 0x67;
    public static final int ETX = 0x03;
    public static final int EOT = 0x04;
}
