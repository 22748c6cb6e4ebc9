/*
 * Writes a list of NirExport records to a DBF file. It first builds a fixed 14-column layout, then
 * maps each record onto one row in that same column order, and writes the whole table to the named
 * file at the end. All rows stay in memory in the DBFWriter until that final write. If any record
 * fails, no file is opened.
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

public class ExportIntrari {
 
    public static void export(Vector niruri, String filename) throws DBFException, IOException { 
        // The array size must equal the number of columns set up below and the length of each row
        // array; index i ends at 13 because the last column is not followed by i++.
        DBFField [] fields = new DBFField [14];
        int i = 0;
        
        // data types: 'N' numeric, 'C' character, 'D' date
        fields[i] = new DBFField ();
        fields[i].setName ("NR_NIR");
        fields[i].setDataType ((byte) 78);
        fields[i].setFieldLength (10);
        i++;
    
        fields[i] = new DBFField ();
        fields[i].setName ("NR_INTRARE");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (12);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("COD");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (5);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("DATA");
        // No length is set on the date columns; only the type is given.
        fields[i].setDataType ((byte) 68);
        i++;
 
        fields[i] = new DBFField ();
        fields[i].setName ("SCADENT");
        fields[i].setDataType ((byte) 68);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("TIP");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (1);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("COD_ART");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (8);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("DEN_ART");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (48);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("UM");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (5);
        i++;
        
        fields[i] = new DBFField ();
        // Length 14 with 3 decimals means values such as 12.5 are stored with three digits after
        // the point, as 12.500.
        fields[i].setName ("CANTITATE");
        fields[i].setDataType ((byte) 78);
        fields[i].setFieldLength (14);
        fields[i].setDecimalCount (3);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("TVA_ART");
        fields[i].setDataType ((byte) 78);
        // Length 2 with no decimals leaves room for a whole number of at most two digits.
        fields[i].setFieldLength (2);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("VALOARE");
        fields[i].setDataType ((byte) 78);
        fields[i].setFieldLength (15);
        fields[i].setDecimalCount (2);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("TVA");
        fields[i].setDataType ((byte) 78);
        fields[i].setFieldLength (15);
        fields[i].setDecimalCount (2);
        i++;
        
        fields[i] = new DBFField ();
        fields[i].setName ("CONT");
        fields[i].setDataType ((byte) 67);
        fields[i].setFieldLength (16);
        
        // The fields are set before any addRecord call, so each row is laid out against this
        // column layout.
        DBFWriter writer = new DBFWriter ();
        writer.setFields (fields);

        Iterator iter = niruri.iterator();
        
        while (iter.hasNext()) {
            NirExport nir = (NirExport) iter.next();
            
            // Each slot matches the column at the same index in fields; numeric columns get Double
            // objects, and the other columns get the values from the getters unchanged.
            Object [] data = new Object[14];
            data[0] = new Double(nir.getNrNir());
            data[1] = nir.getNrFactura();
            data[2] = nir.getCodFurnizor();
            data[3] = nir.getData();
            data[4] = nir.getScadenta();
            data[5] = nir.getTip();
            data[6] = nir.getCodArt();
            data[7] = nir.getDenArt();
            data[8] = nir.getUm();
            data[9] = new Double(nir.getCantitate());
            data[10] = new Double(nir.getTvaArt());
            data[11] = new Double(nir.getValoare());
            data[12] = new Double(nir.getTva());
            data[13] = nir.getCont();
            
            writer.addRecord(data);
        }
        
        // The file is created or overwritten only after every record has been added.
        FileOutputStream fos = new FileOutputStream (filename);
        writer.write (fos);
        fos.close ();
        
    }
}
