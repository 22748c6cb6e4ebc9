/*
 * Static helpers shared by the driver: one-byte-per-character text conversion, a four-character
 * checksum over a command byte array, bit tests on bytes, number and date formats, text chunking,
 * splitting and payment-mode letters. The only shared state is the static format constants.
 */
package ro.prinezo.drivers.datecs.gen3.noarch;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class Utils {
	/**
	 * At most two decimals and no trailing zeros, so 3.456 rounds to 3.46 and 12.50 prints as
	 * 12.5; QUANTITY_FORMAT allows three.
	 */
	public static final DecimalFormat PRICE_FORMAT = new DecimalFormat("###0.##");
	public static final DecimalFormat QUANTITY_FORMAT = new DecimalFormat("###0.###");
	public static final SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("ddMMyy");
	public static final double ZERO_VALUES = 0.0001;

	/**
	 * Open interval: 0.00005 counts as zero, while 0.0001 itself does not.
	 */
	public static boolean isValueZero(double value) {
		if (value > (-1 * ZERO_VALUES) && value < ZERO_VALUES) {
			return true;
		} else {
			return false;
		}
	}

	public static byte[] getAsciiCod(String s) {
		byte[] b = new byte[s.length()];

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			int ascii = (int) c;

			b[i] = (byte) ascii;

		}
		return b;
	}

	public static String getStringFromAscii(byte[] bytesChars) {
		StringBuilder s = new StringBuilder();

		for (byte currentByte : bytesChars) {
			char c = (char) currentByte;
			s.append(c);
		}

		return s.toString();
	}

	/**
	 * Sums bytes 1 through length-6 as unsigned values, skipping the first byte and the last five,
	 * and prints each one to standard output. Example: a sum of 419 gives digits 0,1,10,3, stored
	 * as bytes 48,49,58,51. A command shorter than seven bytes sums nothing and yields
	 * 48,48,48,48.
	 */
	public static byte[] calcCRC(byte[] command) {
		byte[] crc = { 48, 48, 48, 48 };
		int sum = 0;
		for (int i = 1; i < command.length - 5; i++) {
			System.out.print(command[i] + " ");

			if (command[i] < 0) {
				sum += (command[i] + 256);
			} else {
				sum += command[i];
			}
		}
		// Reducing mod 65536 keeps the sum within four hex digits, so the loop below never steps
		// below index 0.
		sum %= (256 * 256);

		// write the sum as hex digits offset by '0', right-aligned
		for (int i = crc.length - 1; sum > 0; i--) {
			byte z = (byte) (sum % 16);
			crc[i] = (byte) (z + 48);
			sum /= 16;
		}

		return crc;
	}

	/**
	 * Bit i of nr lands in b[i], least significant first, so 6 gives 0,1,1,0,0,0,0,0. nr must stay
	 * below 256 to fit the eight slots; zero or a negative nr leaves all zeros.
	 */
	public static byte[] getBinary(int nr) {
		byte[] b = new byte[8];
		int i = 0;
		for (; nr > 0; i++) {
			byte z;
			z = (byte) (nr % 2);
			b[i] = z;
			nr /= 2;
		}
		return b;
	}

	/**
	 * Compares only byteArray1.length bytes, so extra bytes in bytesArray2 are ignored and an
	 * empty first array always matches.
	 */
	public static boolean verifyByteArray(byte[] byteArray1, byte[] bytesArray2) {
		boolean verify = true;
		int i = 0;
		for (byte b : byteArray1) {
			if (b != bytesArray2[i]) {
				verify = false;
				break;
			}
			i++;
		}

		return verify;
	}

	public static char[] getAllTaxType() {
		char taxes[] = new char[8];
		int i = 0;
		taxes[i++] = 'A';
		taxes[i++] = 'B';
		taxes[i++] = 'C';
		taxes[i++] = 'D';
		taxes[i++] = 'E';
		taxes[i++] = 'F';
		taxes[i++] = 'G';
		taxes[i++] = 'H';

		return taxes;
	}

	/**
	 * Expects day, month and four-digit year with no separators, unlike the two-digit year of
	 * DATA_FORMAT; returns null when parsing fails.
	 */
	public static Date convertStringtoDate(String string) {
		Date returnDate = null;

		try {
			returnDate = new SimpleDateFormat("ddMMyyyy", Locale.ROOT).parse(string);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return returnDate;
	}

	/**
	 * Adding 256 and reducing mod 256 maps a signed byte (-128..127) into 0..255 with the same low
	 * 8 bits. Bit poz (0..7) is then read from getBinary's 8 slots.
	 */
	public static boolean isOn(int _byte, int poz) {
		boolean flag = false;
		// Example: -128 becomes 128, so isOn(-128, 7) is true.
		byte[] b = Utils.getBinary((256 + _byte) % 256);
		if (b[poz] == 1) {
			flag = true;
		}

		return flag;
	}

	/**
	 * The chunk count is the ceiling of length over chunk, so 10 characters in chunks of 4 give
	 * pieces of 4, 4 and 2; empty text gives an empty array.
	 */
	public static String[] cutTextForLength(int chunk, String text) {
		int numberOfElements = 0;
		int lengthText = text.length();
		numberOfElements = lengthText / chunk;
		if (lengthText % chunk > 0) {
			numberOfElements++;
		}

		String[] textChunks = new String[numberOfElements];

		for (int i = 0; i < numberOfElements; i++) {
			int indexText = i * chunk;

			int indexTextBreak = 0;

			if (text.substring(indexText).length() < chunk) {
				indexTextBreak = indexText + text.substring(indexText).length();
			} else {
				indexTextBreak = indexText + chunk;
			}

			textChunks[i] = text.substring(indexText, indexTextBreak);

		}

		return textChunks;
	}

	public static String getStackTrace(Throwable aThrowable) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	/**
	 * Names compare ignoring case, later matches overwrite earlier ones, and an unmatched name
	 * falls back to 'P'.
	 */
	public static char selectPayMode(String tipPlata_s) {
		char tipPlata = 'P';

		if (tipPlata_s.equalsIgnoreCase(Enums.tipPlata.Coupon.getName())) {
			tipPlata = 'J';
		}
		if (tipPlata_s.equalsIgnoreCase(Enums.tipPlata.Check.getName())) {
			tipPlata = 'D';
		}
		if (tipPlata_s.equalsIgnoreCase(Enums.tipPlata.Voucher.getName())) {
			tipPlata = 'I';
		}

		if (tipPlata_s.equalsIgnoreCase(Enums.tipPlata.CreditCard.getName())) {
			tipPlata = 'N';
		}

		if (tipPlata_s.equalsIgnoreCase(Enums.tipPlata.DebitCard.getName())) {
			tipPlata = 'C';
		}

		System.out.println("TEST PayMOde" + tipPlata_s + " : " + tipPlata);
		return tipPlata;
	}

	/**
	 * StringTokenizer merges runs of the separator and drops empty pieces, so "a,,b" splits into a
	 * and b.
	 */
	public static Vector<String> splitString(String toSplit, char separator) {
		StringTokenizer token = new StringTokenizer(toSplit, "" + separator);
		Vector result = new Vector();
		while (token.hasMoreTokens()) {
			String s = token.nextToken();
			result.add(s);
		}

		return result;
	}
}
