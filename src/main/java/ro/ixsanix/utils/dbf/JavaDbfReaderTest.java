/*
 * Command-line dump of the DBF file named by the first argument. Field descriptors are printed and
 * also collected, each followed by '|', into output.txt, while record values are printed to
 * standard output only. An IOException, such as a file that cannot be opened, is printed and ends
 * the run.
 */
package ro.ixsanix.utils.dbf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ro.ixsanix.utils.FileUtils;

public class JavaDbfReaderTest {

    public static void main(String[] args) {
        try {
            InputStream in = new FileInputStream(args[0]);

            DBFReader reader = new DBFReader(in);

            int numberOfFields = reader.getFieldCount();

            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < numberOfFields; i++) {
                DBFField field = reader.getField(i);

                // getDataType is cast to char so the type shows as a character rather than its
                // numeric code.
                String detalii = field.getName() + "=" + (char)field.getDataType() 
                	+ "," + field.getFieldLength()
                	+ "," + field.getDecimalCount();
                System.out.println(detalii);
                buffer.append(detalii);
                buffer.append('|');
            }

            System.out.println();
            buffer.append('\n');

            Object[] rowObjects;

            rowObjects = reader.nextRecord();

            while (rowObjects != null) {
                try {
                    for (int i = 0; i < rowObjects.length; i++) {
                        System.out.print(rowObjects[i] + "|");
                    }

                    rowObjects = reader.nextRecord();
                } catch (DBFException e) {
                    e.printStackTrace();
                    System.out.println(e.getMessage());
                }
            }

            in.close();
            FileUtils.writeTextToFile("output.txt", buffer.toString());

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }

}
