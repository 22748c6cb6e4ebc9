/*
 * Byte values that frame and acknowledge messages on the serial link.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

public class MercuryConstants {
	public static final byte NACK=0x15;
	public static final byte SYN=0x16;
	public static final byte START=1;
	public static final byte END=5;
	public static final byte TERMINATOR=3;	
}
