package ro.ixsanix.utils.dbf;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Citeste un fisier DBF dintr-un stream: antetul la constructie, apoi cate o linie la fiecare
 * nextRecord.
 */
public class DBFReader extends DBFBase {

	private final DataInputStream in;
	private final DbfHeader header;

	public DBFReader(InputStream in) throws DBFException {
		try {
			this.in = new DataInputStream(in);
			header = new DbfHeader();
			header.read(this.in);
			// antetul poate avea octeti in plus dupa terminatorul listei de campuri
			int rest = header.headerLength - (32 + 32 * header.fields.length) - 1;
			if (rest > 0) {
				this.in.skipBytes(rest);
			}
		} catch (IOException e) {
			throw new DBFException(e.getMessage());
		}
	}

	public int getFieldCount() {
		return header.fields.length;
	}

	public DBFField getField(int index) {
		return header.fields[index];
	}

	public int getRecordCount() {
		return header.recordCount;
	}

	/**
	 * Urmatoarea linie nestearsa (String pentru C, Double pentru N/F, Date pentru D, Boolean
	 * pentru L; null pentru campurile goale), sau null la sfarsitul datelor.
	 */
	public Object[] nextRecord() throws DBFException {
		try {
			while (true) {
				int flag;
				try {
					flag = in.readUnsignedByte();
				} catch (java.io.EOFException e) {
					return null;
				}
				if (flag == END_OF_DATA) {
					return null;
				}
				Object[] record = new Object[header.fields.length];
				for (int i = 0; i < header.fields.length; i++) {
					DBFField field = header.fields[i];
					byte[] bytes = new byte[field.getFieldLength()];
					in.readFully(bytes);
					record[i] = parse(field, bytes);
				}
				if (flag != '*') {
					return record;
				}
				// linie stearsa: trecem la urmatoarea
			}
		} catch (IOException e) {
			throw new DBFException(e.getMessage());
		}
	}

	private Object parse(DBFField field, byte[] bytes) throws IOException {
		switch (field.getDataType()) {
			case DBFField.FIELD_TYPE_C:
				return new String(bytes, characterSetName);
			case DBFField.FIELD_TYPE_D: {
				String s = new String(bytes, "ASCII").trim();
				if (s.length() == 0) {
					return null;
				}
				try {
					return new SimpleDateFormat("yyyyMMdd").parse(s);
				} catch (ParseException e) {
					return null;
				}
			}
			case DBFField.FIELD_TYPE_N:
			case DBFField.FIELD_TYPE_F: {
				String s = new String(bytes, "ASCII").trim();
				if (s.length() == 0 || s.equals("?")) {
					return null;
				}
				try {
					return Double.valueOf(s);
				} catch (NumberFormatException e) {
					throw new DBFException("Numar gresit in campul " + field.getName() + ": " + s);
				}
			}
			case DBFField.FIELD_TYPE_L: {
				char c = (char) bytes[0];
				if (c == 'T' || c == 't' || c == 'Y' || c == 'y') {
					return Boolean.TRUE;
				}
				if (c == 'F' || c == 'f' || c == 'N' || c == 'n') {
					return Boolean.FALSE;
				}
				return null;
			}
			default:
				// campurile memo (M) sunt in alt fisier
				return null;
		}
	}
}
