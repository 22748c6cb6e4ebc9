/*
 * Holds the header of a DBF table and converts it to and from binary form. read consumes the
 * 32-byte fixed part in order, passing most multi-byte values through DbfUtils, then collects
 * field descriptors until DBFField.createField returns null. write2 writes the same layout, stamps
 * the current date and recomputes both lengths from fields. As a result, fields must already be
 * filled, by read or by assignment, before write2 is called.
 */
package ro.ixsanix.utils.dbf;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

final class DbfHeader {  
	byte version = 3;
	byte lastUpdateYear;
	byte lastUpdateMonth;
	byte lastUpdateDay;
	int recordCount;
	short headerLength;
	short recordLength;
	short reservedShort;
	byte incompleteTransaction;
	byte encryptionFlag;
	int freeRecordThread;
	int reservedLong1;
	int reservedLong2;
	byte mdxFlag;
	byte languageDriver;
	short reservedShort2;
	DBFField fields[];
	byte terminator = 0xD;

	final void read(DataInput dataInput) throws IOException{

		version = dataInput.readByte();
		lastUpdateYear = dataInput.readByte();
		lastUpdateMonth = dataInput.readByte();
		lastUpdateDay= dataInput.readByte();
		recordCount = DbfUtils.readLittleEndianInt(dataInput);
		headerLength = DbfUtils.readLittleEndianShort(dataInput);
		recordLength = DbfUtils.readLittleEndianShort(dataInput);
		reservedShort = DbfUtils.readLittleEndianShort(dataInput);
		incompleteTransaction = dataInput.readByte();
		encryptionFlag = dataInput.readByte();
		freeRecordThread = DbfUtils.readLittleEndianInt(dataInput);
		reservedLong1 = dataInput.readInt();
		reservedLong2 = dataInput.readInt();
		mdxFlag = dataInput.readByte();
		languageDriver = dataInput.readByte();
		reservedShort2 = DbfUtils.readLittleEndianShort(dataInput);

		// Descriptors are gathered in a Vector first because their count is known only when
		// createField returns null, and are then copied into an array of exact size.
		Vector v = new Vector();
		for (DBFField field = DBFField.createField(dataInput);field!=null;field = DBFField.createField(dataInput))
			v.addElement(field);
		fields = new DBFField[v.size()];
		for (int i=0;i<fields.length;i++)
			fields[i] = (DBFField) v.elementAt(i);
	}
	
	final void write2(DataOutput dataOutput) throws IOException{
		dataOutput.writeByte(version);
		// The date is stored as years since 1900 and a 1-based month; Calendar.MONTH counts from
		// 0, so January becomes 1.
		java.util.GregorianCalendar today = new java.util.GregorianCalendar();
		lastUpdateYear = (byte) (today.get(java.util.Calendar.YEAR)-1900);
		lastUpdateMonth = (byte) (today.get(java.util.Calendar.MONTH)+1);
		lastUpdateDay= (byte) today.get(java.util.Calendar.DAY_OF_MONTH);
		dataOutput.writeByte(lastUpdateYear);
		dataOutput.writeByte(lastUpdateMonth);
		dataOutput.writeByte(lastUpdateDay);

		// DataOutput writes big-endian, so each multi-byte value goes through
		// DbfUtils.littleEndian before it is written.
		recordCount = DbfUtils.littleEndian(recordCount);
		dataOutput.writeInt(recordCount);
		// Both lengths are recalculated from fields rather than taken from the values read, so
		// fields must not be null here.
		headerLength = headerLength();
		dataOutput.writeShort(DbfUtils.littleEndian(headerLength));
		recordLength = recordLength();
		
		dataOutput.writeShort(DbfUtils.littleEndian(recordLength));
		dataOutput.writeShort(DbfUtils.littleEndian(reservedShort));
		dataOutput.writeByte(incompleteTransaction);
		dataOutput.writeByte(encryptionFlag);
		dataOutput.writeInt(DbfUtils.littleEndian(freeRecordThread));
		dataOutput.writeInt(DbfUtils.littleEndian(reservedLong1));
		dataOutput.writeInt(DbfUtils.littleEndian(reservedLong2));
		dataOutput.writeByte(mdxFlag);
		dataOutput.writeByte(languageDriver);
		dataOutput.writeShort(DbfUtils.littleEndian(reservedShort2));

		// Descriptors are written in array order, followed by the terminator byte counted in
		// headerLength.
		for (int i=0;i<fields.length;i++)
			fields[i].write(dataOutput);
		dataOutput.writeByte(terminator);

	}

	private short headerLength()
	{
		// Adds the 32-byte fixed part, 32 bytes per field and 1 terminator byte; three fields give
		// 32 + 96 + 1 = 129.
		return (short) (32 + fields.length * 32 + 1);
	}

	private short recordLength()
	{
		short recordLength = 0;
		// For example, fields of length 10 and 8 give 18, and the return then adds one to make 19.
		for (int i=0;i<fields.length;i++)
			recordLength += fields[i].getFieldLength();
		return ++recordLength; // trebuie adaugat caracterul de sters
	}
}
