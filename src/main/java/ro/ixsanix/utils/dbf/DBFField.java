package ro.ixsanix.utils.dbf;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Descrierea unui camp (coloane) din antetul unui fisier DBF: nume (maxim 10 caractere), tip,
 * lungime si numar de zecimale. In antet fiecare camp ocupa 32 de octeti.
 */
public class DBFField {

	public static final byte FIELD_TYPE_C = (byte) 'C';
	public static final byte FIELD_TYPE_L = (byte) 'L';
	public static final byte FIELD_TYPE_N = (byte) 'N';
	public static final byte FIELD_TYPE_F = (byte) 'F';
	public static final byte FIELD_TYPE_D = (byte) 'D';
	public static final byte FIELD_TYPE_M = (byte) 'M';

	/** Octetul care incheie lista de campuri din antet. */
	static final byte HEADER_TERMINATOR = 0x0D;

	private byte[] fieldName = new byte[11];
	private byte dataType;
	private int reserved1;
	private int fieldLength;
	private byte decimalCount;
	private short reserved2;
	private byte workAreaId;
	private short reserved3;
	private byte setFieldsFlag;
	private byte[] reserved4 = new byte[7];
	private byte indexFieldFlag;

	public DBFField() {
	}

	/**
	 * Citeste urmatorul camp din antet; null cand s-a ajuns la terminatorul listei.
	 */
	static DBFField createField(DataInput in) throws IOException {
		byte first = in.readByte();
		if (first == HEADER_TERMINATOR) {
			return null;
		}
		DBFField field = new DBFField();
		field.fieldName[0] = first;
		in.readFully(field.fieldName, 1, 10);
		field.dataType = in.readByte();
		field.reserved1 = DbfUtils.readLittleEndianInt(in);
		field.fieldLength = in.readUnsignedByte();
		field.decimalCount = in.readByte();
		field.reserved2 = DbfUtils.readLittleEndianShort(in);
		field.workAreaId = in.readByte();
		field.reserved3 = DbfUtils.readLittleEndianShort(in);
		field.setFieldsFlag = in.readByte();
		in.readFully(field.reserved4);
		field.indexFieldFlag = in.readByte();
		return field;
	}

	/**
	 * Scrie descrierea campului (32 de octeti) in antet.
	 */
	void write(DataOutput out) throws IOException {
		out.write(fieldName, 0, 11);
		out.writeByte(dataType);
		out.writeInt(DbfUtils.littleEndian(reserved1));
		out.writeByte(fieldLength);
		out.writeByte(decimalCount);
		out.writeShort(DbfUtils.littleEndian(reserved2));
		out.writeByte(workAreaId);
		out.writeShort(DbfUtils.littleEndian(reserved3));
		out.writeByte(setFieldsFlag);
		out.write(reserved4, 0, 7);
		out.writeByte(indexFieldFlag);
	}

	public String getName() {
		int length = 0;
		while (length < fieldName.length && fieldName[length] != 0) {
			length++;
		}
		return new String(fieldName, 0, length);
	}

	/**
	 * Numele campului, maxim 10 caractere.
	 */
	public void setName(String name) {
		if (name == null || name.length() == 0 || name.length() > 10) {
			throw new IllegalArgumentException("Numele campului DBF trebuie sa aiba intre 1 si 10 caractere: " + name);
		}
		fieldName = new byte[11];
		byte[] bytes = name.getBytes();
		System.arraycopy(bytes, 0, fieldName, 0, Math.min(bytes.length, 10));
	}

	public byte getDataType() {
		return dataType;
	}

	/**
	 * Tipul campului (FIELD_TYPE_*); campurile D si L primesc si lungimea lor fixa (8, 1).
	 */
	public void setDataType(byte dataType) {
		switch (dataType) {
			case FIELD_TYPE_D:
				fieldLength = 8;
				break;
			case FIELD_TYPE_L:
				fieldLength = 1;
				break;
			case FIELD_TYPE_M:
				fieldLength = 10;
				break;
			case FIELD_TYPE_C:
			case FIELD_TYPE_N:
			case FIELD_TYPE_F:
				break;
			default:
				throw new IllegalArgumentException("Tip de camp DBF necunoscut: " + (char) dataType);
		}
		this.dataType = dataType;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(int fieldLength) {
		if (fieldLength <= 0 || fieldLength > 255) {
			throw new IllegalArgumentException("Lungimea campului DBF trebuie sa fie intre 1 si 255");
		}
		this.fieldLength = fieldLength;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	public void setDecimalCount(int decimalCount) {
		this.decimalCount = (byte) decimalCount;
	}
}
