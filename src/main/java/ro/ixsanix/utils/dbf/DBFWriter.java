package ro.ixsanix.utils.dbf;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Construieste un fisier DBF in memorie: setFields da coloanele, addRecord adauga cate o linie,
 * write scrie antetul si toate liniile in stream.
 */
public class DBFWriter extends DBFBase {

	private DbfHeader header;
	private final Vector<Object[]> records = new Vector<Object[]>();

	public DBFWriter() {
		header = new DbfHeader();
	}

	/**
	 * Coloanele fisierului; se dau o singura data, inainte de primul addRecord.
	 */
	public void setFields(DBFField[] fields) throws DBFException {
		if (header.fields != null) {
			throw new DBFException("Campurile au fost deja stabilite");
		}
		if (fields == null || fields.length == 0) {
			throw new DBFException("Nu exista campuri");
		}
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] == null) {
				throw new DBFException("Campul " + i + " lipseste");
			}
		}
		header.fields = fields;
	}

	/**
	 * Adauga o linie: cate o valoare pentru fiecare camp (String pentru C, Number pentru N/F, Date
	 * pentru D, Boolean pentru L; null lasa campul gol).
	 */
	public void addRecord(Object[] values) throws DBFException {
		if (header.fields == null) {
			throw new DBFException("Campurile nu au fost stabilite");
		}
		if (values == null || values.length != header.fields.length) {
			throw new DBFException("Numarul de valori nu corespunde numarului de campuri");
		}
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				continue;
			}
			DBFField field = header.fields[i];
			switch (field.getDataType()) {
				case DBFField.FIELD_TYPE_N:
				case DBFField.FIELD_TYPE_F:
					if (!(values[i] instanceof Number)) {
						throw new DBFException("Valoare nenumerica pentru campul " + field.getName());
					}
					break;
				case DBFField.FIELD_TYPE_D:
					if (!(values[i] instanceof Date)) {
						throw new DBFException("Valoarea pentru campul " + field.getName() + " nu este o data");
					}
					break;
				case DBFField.FIELD_TYPE_L:
					if (!(values[i] instanceof Boolean)) {
						throw new DBFException("Valoarea pentru campul " + field.getName() + " nu este logica");
					}
					break;
				default:
					break;
			}
		}
		records.add(values);
	}

	/**
	 * Scrie antetul, liniile si marcajul de sfarsit in out (stream-ul nu se inchide).
	 */
	public void write(OutputStream out) throws DBFException {
		if (header.fields == null) {
			throw new DBFException("Campurile nu au fost stabilite");
		}
		try {
			DataOutputStream dos = new DataOutputStream(out);
			header.recordCount = records.size();
			header.write2(dos);
			for (Object[] record : records) {
				writeRecord(dos, record);
			}
			dos.writeByte(END_OF_DATA);
			dos.flush();
		} catch (IOException e) {
			throw new DBFException(e.getMessage());
		}
	}

	private void writeRecord(DataOutputStream dos, Object[] record) throws IOException {
		// primul octet: ' ' = linie activa (nu stearsa)
		dos.writeByte(' ');
		for (int i = 0; i < header.fields.length; i++) {
			DBFField field = header.fields[i];
			Object value = record[i];
			int length = field.getFieldLength();
			byte[] bytes;
			switch (field.getDataType()) {
				case DBFField.FIELD_TYPE_N:
				case DBFField.FIELD_TYPE_F:
					bytes = DbfUtils.formatNumber((Number) value, length, field.getDecimalCount());
					break;
				case DBFField.FIELD_TYPE_D:
					if (value == null) {
						bytes = DbfUtils.pad(new byte[0], length, false);
					} else {
						bytes = DbfUtils.pad(new SimpleDateFormat("yyyyMMdd").format((Date) value).getBytes(), length, false);
					}
					break;
				case DBFField.FIELD_TYPE_L:
					bytes = new byte[] { (byte) (value == null ? '?' : ((Boolean) value).booleanValue() ? 'T' : 'F') };
					bytes = DbfUtils.pad(bytes, length, false);
					break;
				default:
					bytes = DbfUtils.pad(toBytes(value == null ? "" : value.toString()), length, false);
					break;
			}
			dos.write(bytes);
		}
	}

	private byte[] toBytes(String text) throws UnsupportedEncodingException {
		return text.getBytes(characterSetName);
	}
}
