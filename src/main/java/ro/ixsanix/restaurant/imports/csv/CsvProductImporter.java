/*
 * Checks a pipe-separated product file and reports bad lines on standard output. A lazily created
 * singleton holds the connection pool. importFile first makes sure a unit named buc exists, then
 * splits each line into fields. For lines with at least three fields that pass
 * Validators.correctString, it reports a product code that is not an integer or, failing that, a
 * quantity that is not a number. Apart from that unit, the loop writes nothing; the pool then
 * commits, any exception is logged and rolled back, and the connection is released in every case.
 */
package ro.ixsanix.restaurant.imports.csv;

import java.io.FileReader;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.units.UnitsLogic;

public class CsvProductImporter {
    private static CsvProductImporter instance;
    private ConnectionPool pool = ConnectionPool.getInstance();

    public static synchronized CsvProductImporter getInstance() {
        if (instance == null)
            instance = new CsvProductImporter();
        return instance;
    }

    private CsvProductImporter() {
    }

    public void importFile(String fileName) {
        String prodUnit = "buc";
        if (UnitsLogic.getInstance().getUnitByName(prodUnit) == null) {
            UnitsLogic.getInstance().addUnit(prodUnit);
        }

        Unit unitBuc = UnitsLogic.getInstance().getUnitByName(prodUnit);
        unitBuc.getId();

        try {
            FileReader fr = new FileReader(fileName);
            LineNumberReader reader = new LineNumberReader(fr);
            // row counts from zero and is incremented after the next read, so the first line is
            // reported as LINIA : 0.
            int row = 0;
            String line = reader.readLine();
            while (line != null) {
                Vector splited = Utils.splitStringKeepStructure(line, '|', ' ');
                if (splited.size() >= 3) {
                    String codProdus = (String) splited.get(0);
                    String numeProdus = (String) splited.get(1);
                    String cantitate = (String) splited.get(2);

                    if (Validators.correctString(codProdus) && Validators.correctString(numeProdus) && Validators.correctString(cantitate)) {

                        if (!Validators.correctInteger(codProdus)) {
                            System.out.println(" LINIA : " + row + " CodProdus nu este un numar");
                        } else {
                            // The quantity is checked only when the code is an integer, so a line
                            // with both errors reports just the code.
                            if (!Validators.correctFloat(cantitate)) {
                                System.out.println(" LINIA : " + row + " Cantitatea nu este un numar");
                            }
                        }
                    }
                }
                line = reader.readLine();
                row++;
            }
            pool.commit();
        } catch (Exception e) {
            Logger.logException("CielProductsImporter", e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }
}
