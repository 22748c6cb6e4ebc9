/*
 * Opens a DBF file by path and prints each field's name, type character, length and decimal count
 * to standard output. It then hands every record to the given DbfImporterInterface, one call per
 * record. The reading loop stops at the first null from nextRecord, and an SQLException thrown by
 * importLine propagates out of importDbf.
 */
package ro.ixsanix.utils.dbf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class DbfImporter {
    public static void importDbf(String dbfFile, DbfImporterInterface inter) throws IOException,
            DBFException, SQLException {
        InputStream in = new FileInputStream(dbfFile);

        DBFReader reader = new DBFReader(in);

        int numberOfFields = reader.getFieldCount();

        for (int i = 0; i < numberOfFields; i++) {
            DBFField field = reader.getField(i);

            String detalii =
                    field.getName() + "=" + (char) field.getDataType() + "," + field.getFieldLength() + ","
                            + field.getDecimalCount();
            System.out.println(detalii);

        }

        Object[] rowObjects;

        rowObjects = reader.nextRecord();
        int i = 0;
        while (rowObjects != null) {
            inter.importLine(rowObjects);
            rowObjects = reader.nextRecord();
            i++;
        }

        in.close();
    }
}
