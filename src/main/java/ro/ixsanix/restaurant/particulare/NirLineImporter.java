package ro.ixsanix.restaurant.particulare;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;

final class NirLineImporter implements ExcelImportInterface {

    /** Nir number. */
    String nirNumber;
    /** Invoice series. */
    String invoiceSeries;
    /** Line number. */
    int lineNumber;

    /** Connection store. */
    final Connection connection;

    /** Ids store. */
    final Vector ids;

    /**
     * Constructor.
     * @param connection the database connection
     * @param ids the vector receiving the found nir ids
     */
    NirLineImporter(final Connection connection, final Vector ids) {
        this.connection = connection;
        this.ids = ids;

        nirNumber = "";
        invoiceSeries = "";
        lineNumber = 1;
    }
   /**
    * Not used.
    * @param sheetName the sheet name.
    */
    public void sheetEnd(final String sheetName) {
    }

   /**
    * Looks up the nir id matching the line just read.
    */
    public void lineEnd() {
        if (Validators.correctString(nirNumber)) {
            if (Validators.correctString(invoiceSeries)) {
                try {
                    PreparedStatement ps = connection.prepareStatement("select niruri.id from niruri inner join facturi on niruri.id_Factura = facturi.id where nr_nir = ? and facturi.serie_factura = ?");
                    ps.setString(1, nirNumber);
                    ps.setString(2, invoiceSeries);
                    ResultSet rs = ps.executeQuery();
                    if (rs.next() == true) {
                        ids.add(Integer.valueOf(rs.getInt(1)));
                    } else {
                        System.out.println("Linia "+ lineNumber + " nu a generat nici un rezultat.");
                    }
                } catch (SQLException e) {
                    Logger.logException(this, e);
                }
            }
        }

        lineNumber++;
    }

   /**
    * Not used.
    */
    public void lineStart() {
    }

   /**
    * Resets the read values at the start of a sheet.
    * @param sheetName the sheet name.
    */
    public void sheetStart(final String sheetName) {
        nirNumber = "";
        invoiceSeries = "";
    }

   /**
    * Sets the relevant fields, based on column value.
    * @param row the row number.
    * @param column the column number.
    * @param value the read value.
    */
    public void valueRead(final int row, final int column, final String value) {
        switch (column) {
            case 0 :
                nirNumber = value;
                break;
            case 1:
                invoiceSeries = value;
                break;
            default:
        }
    }

}
