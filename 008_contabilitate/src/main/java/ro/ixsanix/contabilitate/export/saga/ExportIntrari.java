/*
 * Writes a list of NirExport entries into one DBF file with a fixed layout of fourteen columns.
 * The field array is built first and handed to the DBFWriter. Each entry then becomes one record
 * whose slots follow the same index order as the fields. The whole file is written to disk only
 * after every record has been added.
 */
package ro.ixsanix.contabilitate.export.saga;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.contabilitate.NirExport;
import ro.ixsanix.utils.dbf.DBFException;
import ro.ixsanix.utils.dbf.DBFField;
import ro.ixsanix.utils.dbf.DBFWriter;

public class ExportIntrari
{
	/**
	 * Every element of nirs must be a NirExport, or the cast inside the loop throws
	 * ClassCastException. An existing file at fileName is overwritten.
	 */
	public static void export(Vector nirs, String fileName) throws DBFException, IOException
	{
		DBFField[] fields = new DBFField[14];

		// DBF field types: 67 = 'C' (character), 78 = 'N' (numeric), 68 = 'D' (date)
		fields[0] = new DBFField();
		fields[0].setName("NR_NIR");
		fields[0].setDataType((byte) 78);
		fields[0].setFieldLength(10);

		fields[1] = new DBFField();
		fields[1].setName("NR_INTRARE");
		fields[1].setDataType((byte) 67);
		fields[1].setFieldLength(12);

		fields[2] = new DBFField();
		fields[2].setName("COD");
		fields[2].setDataType((byte) 67);
		fields[2].setFieldLength(5);

		fields[3] = new DBFField();
		fields[3].setName("DATA");
		fields[3].setDataType((byte) 68);

		fields[4] = new DBFField();
		fields[4].setName("SCADENT");
		fields[4].setDataType((byte) 68);

		fields[5] = new DBFField();
		fields[5].setName("TIP");
		fields[5].setDataType((byte) 67);
		fields[5].setFieldLength(1);

		fields[6] = new DBFField();
		fields[6].setName("COD_ART");
		fields[6].setDataType((byte) 67);
		fields[6].setFieldLength(8);

		fields[7] = new DBFField();
		fields[7].setName("DEN_ART");
		fields[7].setDataType((byte) 67);
		fields[7].setFieldLength(48);

		fields[8] = new DBFField();
		fields[8].setName("UM");
		fields[8].setDataType((byte) 67);
		fields[8].setFieldLength(5);

		fields[9] = new DBFField();
		fields[9].setName("CANTITATE");
		fields[9].setDataType((byte) 78);
		fields[9].setFieldLength(14);
		fields[9].setDecimalCount(3);

		fields[10] = new DBFField();
		fields[10].setName("TVA_ART");
		fields[10].setDataType((byte) 78);
		fields[10].setFieldLength(2);

		fields[11] = new DBFField();
		fields[11].setName("VALOARE");
		fields[11].setDataType((byte) 78);
		fields[11].setFieldLength(15);
		fields[11].setDecimalCount(2);

		fields[12] = new DBFField();
		fields[12].setName("TVA");
		fields[12].setDataType((byte) 78);
		fields[12].setFieldLength(15);
		fields[12].setDecimalCount(2);

		fields[13] = new DBFField();
		fields[13].setName("CONT");
		fields[13].setDataType((byte) 67);
		fields[13].setFieldLength(16);

		DBFWriter writer = new DBFWriter();
		writer.setFields(fields);

		for(Iterator iter = nirs.iterator(); iter.hasNext(); )
		{
			NirExport nirExport = (NirExport)iter.next();
			// Slot i of this array must match fields[i]. Numeric columns receive Double objects,
			// while character and date columns receive the getter values as they are. Adding or
			// moving a column means changing both arrays together.
			Object[] record = new Object[14];
			// The value of getNrNir is wrapped in a Double because NR_NIR is declared numeric, not
			// character.
			record[0] = new Double(nirExport.getNrNir());
			record[1] = nirExport.getNrFactura();
			record[2] = nirExport.getCodFurnizor();
			record[3] = nirExport.getData();
			record[4] = nirExport.getScadenta();
			record[5] = nirExport.getTip();
			record[6] = nirExport.getCodArt();
			record[7] = nirExport.getDenArt();
			record[8] = nirExport.getUm();
			record[9] = new Double(nirExport.getCantitate());
			record[10] = new Double(nirExport.getTvaArt());
			record[11] = new Double(nirExport.getValoare());
			record[12] = new Double(nirExport.getTva());
			record[13] = nirExport.getCont();

			writer.addRecord(record);
		}

		// Records stay in the writer until this point, and the file is opened only after every
		// entry has been converted. A failing cast or getter in the loop therefore leaves any
		// existing file at fileName untouched.
		FileOutputStream os = new FileOutputStream(fileName);
		writer.write(os);
		os.close();
	}
}
