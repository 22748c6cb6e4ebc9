/*
 * Builds a complete set-date-and-time frame by hand, with the same layout as
 * Message.buildRawMessage but a fixed sequence byte of 0x20 and '=' as the command byte.
 */
package ro.ixsanix.ecr.mercury.nativeImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixsanix.ecr.BinaryUtils;

public class MessageBuilder {

	public static final SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
	
	public static byte[] buildSetDateAndTime(Date date) {
		String formattedDate = DATE_AND_TIME_FORMAT.format(date);
		System.out.println("formatted date = " + formattedDate + ", length = " + formattedDate.length());
		byte tmpDate[] = BinaryUtils.getAsciiBytes(formattedDate);

		// The date text is 17 ASCII characters, so the frame is 27 bytes and the length byte is 21
		// + 0x20 = 0x35.
		byte result[] = new byte[10 + tmpDate.length];
		int i = -1;

		result[++i] = 1; // SOH
		int length = result.length - 6;
		System.out.println("length = " + length);
		length += 0x20;
		result[++i] = (byte) length;
		result[++i] = 0x20;
		result[++i] = '=';

		System.arraycopy(tmpDate, 0, result, ++i, tmpDate.length);

		result[result.length - 1] = 3; // ETX
		result[result.length - 6] = 5;
		
		System.out.println("buildSetDate() before = " + BinaryUtils.toHexString(result));

		MercuryUtils.setChecksum(result, 1, result.length - 5);
		
		System.out.println("buildSetDate() after = " + BinaryUtils.toHexString(result));
		return result;
	}
	
}
