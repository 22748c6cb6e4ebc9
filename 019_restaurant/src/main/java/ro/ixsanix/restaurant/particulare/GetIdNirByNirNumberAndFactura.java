/*
 * Command-line tool that reads the Excel file named by its first argument, where each row holds a
 * NIR number in column 0 and an invoice series in column 1. For each row with both values it looks
 * up, in the embedded Derby database "db", the id of the niruri row whose invoice has that series.
 * The collected ids are printed as an SQL IN sequence. A row with no match prints its line number,
 * and any exception is logged rather than thrown.
 */
package ro.ixsanix.restaurant.particulare;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jxl.read.biff.BiffException;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.Validators;

public class GetIdNirByNirNumberAndFactura{



    /**
     * @param argv the command line arguments
     */
    public static final void main(String argv[]) {
        // Final so the anonymous callback below can add ids to it; rs.getInt results are boxed to
        // Integer.
        final Vector ids = new Vector();
        //initializare log;
        final String className = Class.class.getName();
        String logFileName = className + ".log";
        Logger.getInstance(6, logFileName);

        // A missing argument prints the expected column layout and exits through Utils.systemExit.
        if(argv.length < 1){
           System.out.println("Fisier excel incorect. Prima coloana : nr_nir, coloana 2: nr_factura");
           Utils.systemExit();
        }

        String jdbcDriver = "org.apache.derby.jdbc.EmbeddedDriver";
        String jdbcURI = "jdbc:derby:db";
        try{
            // Loads the Derby embedded driver class and creates an instance before DriverManager
            // is asked for a connection.
            Class.forName(jdbcDriver).newInstance();

            Properties props = new Properties();
            props.put("user","user1");
            props.put("password","user1");

            final Connection cons = DriverManager.getConnection(jdbcURI, props);
            cons.setAutoCommit(false);

            try{
               ExcelUtils.readExcel(new File(argv[0]), new ExcelImportInterface(){
                  // Per-read state. sheetStart clears the two cell values but not lineNumber, so
                  // line numbers keep counting across sheets.
                  String nirNumber = "";
                  String invoiceSeries = "";
                  int lineNumber = 1;
                    public void sheetStart(String sheetName){
                        nirNumber = "";
                        invoiceSeries = "";
                    }
                    // Only the first two columns are kept. Values are not cleared between rows,
                    // only when a new sheet starts.
                    public void valueRead(int row, int col, String value){
                        switch(col){
                            case 0 :
                                nirNumber = value;                                
                            break;
                            case 1:
                                invoiceSeries = value;
                            break;

                        }
                    }

                    public void lineStart(){

                    }

                    public void lineEnd(){
                        // The database is queried only when both cells pass correctString.
                        if(Validators.correctString(nirNumber) && Validators.correctString(invoiceSeries)){
                            try{
                                PreparedStatement ps = cons.prepareStatement("select niruri.id from niruri inner join facturi on niruri.id_Factura = facturi.id where nr_nir = ? and facturi.serie_factura = ?");
                                ps.setString(1, nirNumber);
                                ps.setString(2, invoiceSeries);
                                ResultSet rs = ps.executeQuery();
                                // Only the first matching id is taken, even if several rows match.
                                if(rs.next()){
                                    ids.add(rs.getInt(1));
                                }else{
                                    System.out.println("Linia " + lineNumber + " nu a generat nici un rezultat.");
                                }
                            }catch(SQLException e){
                                Logger.logException(this, e);
                            }
                        }
                       // Counted for every row, including rows skipped above, starting from 1.
                       lineNumber++;
                    }

                    public void sheetEnd(String sheetName){

                    }
               });
            }catch (IOException e) {
               Logger.logException(className, e);
            }catch (BiffException e) {
               Logger.logException(className, e);
            }

            // Built even when no ids were found or when reading the file failed.
            String filter = Utils.getSqlInSequence(ids);
            System.out.println("SqlIn: " + filter);

        }catch(InstantiationException e){
            Logger.logException(className, e);
        }catch(IllegalAccessException e){
            Logger.logException(className, e);
        }catch(ClassNotFoundException e){
            Logger.logException(className, e);
        }catch(SQLException e){
            Logger.logException(className, e);
        }
    }
}
