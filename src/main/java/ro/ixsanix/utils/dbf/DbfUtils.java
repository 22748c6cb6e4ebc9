package ro.ixsanix.utils.dbf;

import java.io.DataInput;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Conversii de octeti pentru fisierele DBF: valorile pe mai multi octeti sunt little-endian, iar
 * campurile au lungime fixa, completate cu spatii.
 */
final class DbfUtils {

	private DbfUtils() {
	}

	static int readLittleEndianInt(DataInput in) throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		int b2 = in.readUnsignedByte();
		int b3 = in.readUnsignedByte();
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	static short readLittleEndianShort(DataInput in) throws IOException {
		int b0 = in.readUnsignedByte();
		int b1 = in.readUnsignedByte();
		return (short) (b0 | (b1 << 8));
	}

	/**
	 * Inverseaza ordinea octetilor, ca writeInt (big-endian) sa scrie valoarea little-endian.
	 */
	static int littleEndian(int value) {
		return Integer.reverseBytes(value);
	}

	static short littleEndian(short value) {
		return Short.reverseBytes(value);
	}

	/**
	 * Textul pe exact length octeti: trunchiat, sau completat cu spatii la dreapta (la stanga daca
	 * alignRight).
	 */
	static byte[] pad(byte[] text, int length, boolean alignRight) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = ' ';
		}
		int n = Math.min(text.length, length);
		if (alignRight) {
			System.arraycopy(text, text.length - n, result, length - n, n);
		} else {
			System.arraycopy(text, 0, result, 0, n);
		}
		return result;
	}

	/**
	 * Numarul cu decimalCount zecimale (punct zecimal), aliniat la dreapta pe length octeti.
	 */
	static byte[] formatNumber(Number value, int length, int decimalCount) {
		if (value == null) {
			return pad(new byte[0], length, true);
		}
		StringBuilder pattern = new StringBuilder("0");
		if (decimalCount > 0) {
			pattern.append('.');
			for (int i = 0; i < decimalCount; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat df = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		String s = df.format(value.doubleValue());
		if (s.length() > length) {
			// nu incape: campul ramane gol decat sa scriem o valoare gresita
			s = "";
		}
		return pad(s.getBytes(), length, true);
	}
}
