/*
 * Command-line tool that reads the Excel file named by the first argument, looks up one nir id per
 * row in the embedded Derby database, and prints the collected ids as a SQL IN sequence.
 * NirLineImporter receives the cell callbacks, matches column 0 to nr_nir and column 1 to
 * facturi.serie_factura, and appends each found id to the shared nirIds vector, which is read only
 * after readExcel returns. Excel read errors are logged and the sequence is still printed from
 * whatever ids were gathered.
 */
package ro.ixsanix.restaurant.particulare;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;

/**
 * Produces a sql in... by using a reference column from a excel spreadsheet,
 * and invoice series and number.
 *
 */
public class GetIdNirByNirNumberAndFactura {

   /**
    * Entry point.
    * @param arg command line arguments
    */
    public static final void main(final String[] arg) {

       Vector nirIds = new Vector();

       // Class.class.getName() is java.lang.Class, so the log file is java.lang.Class.log and
       // exceptions are logged under that name.
       String className = Class.class.getName();
       Logger.getInstance(6, className + ".log");

       if (arg.length < 1) {
           System.out.println("Fisier excel incorect." +
                              " Prima coloana : nr_nir, coloana 2: nr_factura");
           Utils.systemExit();
       }

       String driver = "org.apache.derby.jdbc.EmbeddedDriver";
       String dbName="jdbc:derby:db";
       String un="user1";
       String up="user1";

       Connection con = null;
       try {
         Class.forName(driver).newInstance();
         Properties props = new Properties();
         props.put("user", un);
         props.put("password", up);
         con = DriverManager.getConnection(dbName, props);
         con.setAutoCommit(false);

         try {
             ExcelUtils.readExcel(new File(arg[0]), new NirLineImporter(con,
                 nirIds) );
         } catch (IOException e) {
             Logger.logException(className, e);
         } catch (BiffException e) {
             Logger.logException(className, e);
         }

         String sqlIn = Utils.getSqlInSequence(nirIds);
         System.out.println("SqlIn: " + sqlIn);
       } catch ( InstantiationException e ) {
           Logger.logException(className, e);
       } catch ( IllegalAccessException e ) {
           Logger.logException(className, e);
       } catch ( ClassNotFoundException e ) {
           Logger.logException(className, e);
       } catch (SQLException e) {
           Logger.logException(className, e);
       }
   }

}
