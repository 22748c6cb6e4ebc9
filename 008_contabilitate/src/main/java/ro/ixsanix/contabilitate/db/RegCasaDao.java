/*
 * Handles the cash register (regcasa) and its payment links for one JDBC connection. It adds and
 * deletes register entries, links each entry to supplier or issued invoices through fisa_plati,
 * and splits receipts over invoice items in facturi_emise_plati. On the read side it lists
 * entries, computes balances and totals, and lists or counts payments per client or supplier over
 * a date range. Most filters follow the pattern "(col = ? or ? = -1)", binding the same value
 * twice so that -1 turns that filter off. Statements are prepared once in the constructor and
 * rebound on each call, so calls on one instance must not overlap.
 */
package ro.ixsanix.contabilitate.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

import ro.ixsanix.contabilitate.IncasariClientiEntry;
import ro.ixsanix.contabilitate.RegistruCasaEntry;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;

public class RegCasaDao implements DaoInterface
{      
      private PreparedStatement insertRegCasaStatement;
      private PreparedStatement selectTranzactiiStatement;
      private PreparedStatement deleteRegCasaStatement;
      private PreparedStatement deleteByContStatement;
      private PreparedStatement selectTipRegistruStatement;
      private PreparedStatement selectSoldStatement;
      private PreparedStatement insertFisaPlataStatement;
      private PreparedStatement insertFacturiEmisePlatiStatement;
      private PreparedStatement selectTotalIncasariStatement;
      private PreparedStatement selectTotalAferentePerioadaStatement;
      private PreparedStatement selectIncasariInPerioadaStatement;
      private PreparedStatement selectPlatiInPerioadaStatement;
      
      private PreparedStatement selectTotalIncasariCategorieStatement;
      private PreparedStatement selectTotalAferenteCategorieStatement;
      private PreparedStatement selectTipRegistruForTipPlataStatement;
      private PreparedStatement selectTotalAferenteCategorieCuPlatiStatement;
      
      /**
       * These two count queries take no -1 wildcard, so they always filter on one specific
       * supplier or client.
       */
      private PreparedStatement countFurnizorPlatiStatement;
      private PreparedStatement countClientPlatiStatement;
      
      /**
       * Every statement in this class is prepared on this connection, and getConn returns the same
       * object.
       */
      private Connection conn;
      
      public Connection getConn()
      {
            return conn;
      }
      
      public RegCasaDao(Connection conn) throws SQLException
      {
            // conn must be assigned first, because buildPreparedStatements prepares each statement
            // on it.
            this.conn = conn;
            
            buildPreparedStatements();
      }
      
      /**
       * This returns one entry per fisa_plati row that is tied to an active (status 1) issued
       * invoice and whose register date falls in [dataStart, dataEnd). Each entry holds the client
       * id, the invoice number, the formatted payment date and that row's amount. With idClient -1
       * the client filter is off, so payments from every client are listed.
       */
      public Vector getIncasariInPerioada( Timestamp dataStart, Timestamp dataEnd, int idClient ) throws SQLException
      {
            Vector vector = new Vector();
            
            selectIncasariInPerioadaStatement.setTimestamp(1, dataStart);
            selectIncasariInPerioadaStatement.setTimestamp(2, dataEnd);
            selectIncasariInPerioadaStatement.setInt(3, idClient);
            // Slots 3 and 4 both take idClient, because the SQL compares the client column and
            // also tests the parameter itself against -1.
            selectIncasariInPerioadaStatement.setInt(4, idClient);
            
            ResultSet rs = selectIncasariInPerioadaStatement.executeQuery();
            
            while ( rs.next() )
            {
                  Timestamp dataPlata = rs.getTimestamp("data");
                  String dataFormatata = Formatters.DATE_FORMAT_RO.format(dataPlata);
                  vector.add( new IncasariClientiEntry(rs.getInt("id_client"), rs.getString("numar"), dataFormatata, rs.getFloat("total_plati")) );
            }
            
            rs.close();            
            return vector;                        
      }
      

      /**
       * This mirrors the receipts list for supplier invoices in facturi. It reuses
       * IncasariClientiEntry, putting the supplier id where the client id goes and serie_factura
       * where the invoice number goes. idFurnizor -1 lists every supplier.
       */
      public Vector getPlatiInPerioada( Timestamp dataStart, Timestamp dataEnd, int idFurnizor ) throws SQLException
      {
            Vector vector = new Vector();
            
            selectPlatiInPerioadaStatement.setTimestamp(1, dataStart);
            selectPlatiInPerioadaStatement.setTimestamp(2, dataEnd);
            selectPlatiInPerioadaStatement.setInt(3, idFurnizor);
            selectPlatiInPerioadaStatement.setInt(4, idFurnizor);

            ResultSet rs = selectPlatiInPerioadaStatement.executeQuery();
            
            while ( rs.next() )
            {
                  Timestamp dataPlata = rs.getTimestamp("data");
                  String dataFormatata = Formatters.DATE_FORMAT_RO.format(dataPlata);
                  vector.add( new IncasariClientiEntry(rs.getInt("id_furnizor"), rs.getString("serie"), dataFormatata, rs.getFloat("total_plati")) );
            }
            
            rs.close();            
            return vector;                        
      }
      
      /**
       * This sums fisa_plati.suma by payment date in [dataStart, dataEnd). When nothing matches,
       * SUM yields SQL NULL, getFloat turns that into 0, and the result is 0.
       */
      public float getTotalIncasariInPerioada( Timestamp dataStart, Timestamp dataEnd,  int idClient ) throws SQLException
      {
            float total = 0;
            
            selectTotalIncasariStatement.setTimestamp(1, dataStart);
            selectTotalIncasariStatement.setTimestamp(2, dataEnd);
            selectTotalIncasariStatement.setInt(3, idClient);
            selectTotalIncasariStatement.setInt(4, idClient);
            
            ResultSet rs = selectTotalIncasariStatement.executeQuery();
            
            if ( rs.next() )
            {
                  total = rs.getFloat(1);
            }
            
            rs.close();
            
            return total;            
      }
      
      /**
       * This sums item-level amounts from facturi_emise_plati instead of whole payments, keeping
       * only products in subcategory idCategorie. Either id set to -1 disables its filter.
       */
      public float getTotalIncasariInPerioadaForCategorie( Timestamp dataStart, Timestamp dataEnd,  int idClient, int idCategorie ) throws SQLException
      {
            float total = 0;
            
            selectTotalIncasariCategorieStatement.setTimestamp(1, dataStart);
            selectTotalIncasariCategorieStatement.setTimestamp(2, dataEnd);
            selectTotalIncasariCategorieStatement.setInt(3, idClient);
            selectTotalIncasariCategorieStatement.setInt(4, idClient);
            selectTotalIncasariCategorieStatement.setInt(5, idCategorie);
            selectTotalIncasariCategorieStatement.setInt(6, idCategorie);
            
            ResultSet rs = selectTotalIncasariCategorieStatement.executeQuery();
            
            if ( rs.next() )
            {
                  total = rs.getFloat(1);
            }
            
            rs.close();
            
            return total;            
      }
      
      /**
       * The period here applies to the invoice's dateadd, not the payment date. An invoice dated
       * in March but paid in April counts for a March range here, while
       * getTotalIncasariInPerioadaForCategorie counts it for April.
       */
      public float getTotalIncasariAferentePerioadaForCategorie( Timestamp dataStart, Timestamp dataEnd,  int idClient, int idCategorie ) throws SQLException
      {
            float total = 0;
            
            selectTotalAferenteCategorieStatement.setTimestamp(1, dataStart);
            selectTotalAferenteCategorieStatement.setTimestamp(2, dataEnd);
            selectTotalAferenteCategorieStatement.setInt(3, idClient);
            selectTotalAferenteCategorieStatement.setInt(4, idClient);
            selectTotalAferenteCategorieStatement.setInt(5, idCategorie);
            selectTotalAferenteCategorieStatement.setInt(6, idCategorie);
            
            ResultSet rs = selectTotalAferenteCategorieStatement.executeQuery();
            
            if ( rs.next() )
            {
                  total = rs.getFloat(1);
            }
            
            rs.close();
            
            return total;            
      }
      
      /**
       * This is the invoice-dated category total, further limited to payments registered strictly
       * before dataLimita. Slot 5 holds dataLimita, between the client pair and the category pair,
       * which matches the order of the SQL conditions.
       */
      public float getTotalIncasariAferentePerioadaForCategorieCuPlatiPanaLaData( Timestamp dataStart, Timestamp dataEnd, Timestamp dataLimita, int idClient, int idCategorie ) throws SQLException
      {
            float total = 0;
            
            selectTotalAferenteCategorieCuPlatiStatement.setTimestamp(1, dataStart);
            selectTotalAferenteCategorieCuPlatiStatement.setTimestamp(2, dataEnd);
            selectTotalAferenteCategorieCuPlatiStatement.setInt(3, idClient);
            selectTotalAferenteCategorieCuPlatiStatement.setInt(4, idClient);
            selectTotalAferenteCategorieCuPlatiStatement.setTimestamp(5, dataLimita);
            selectTotalAferenteCategorieCuPlatiStatement.setInt(6, idCategorie);
            selectTotalAferenteCategorieCuPlatiStatement.setInt(7, idCategorie);
            
            ResultSet rs = selectTotalAferenteCategorieCuPlatiStatement.executeQuery();
            
            if ( rs.next() )
            {
                  total = rs.getFloat(1);
            }
            
            rs.close();
            
            return total;            
      }
      
      /**
       * This sums whole fisa_plati amounts for active issued invoices dated in [dataStart,
       * dataEnd), whenever they were paid. There is no category filter.
       */
      public float getTotalIncasariAferentePerioada( Timestamp dataStart, Timestamp dataEnd,  int idClient ) throws SQLException
      {
            float total = 0;
            
            selectTotalAferentePerioadaStatement.setTimestamp(1, dataStart);
            selectTotalAferentePerioadaStatement.setTimestamp(2, dataEnd);
            selectTotalAferentePerioadaStatement.setInt(3, idClient);
            selectTotalAferentePerioadaStatement.setInt(4, idClient);
            
            ResultSet rs = selectTotalAferentePerioadaStatement.executeQuery();
            
            if ( rs.next() )
            {
                  total = rs.getFloat(1);
            }
            
            rs.close();
            
            return total;            
      }
      
      public void buildPreparedStatements() throws SQLException
      {
            // This selects the same aliased columns as selectTipRegistruStatement, so
            // mapTipRegistru can map rows from both. Its slots, in order, are language, payment
            // type and location.
            selectTipRegistruForTipPlataStatement = conn.prepareStatement("select tip_regcasa.id as id_registru, messages.label as label_registru, cont " + // TipRegistru
                                                                          "from tip_regcasa " +
                                                                          "inner join keys on tip_regcasa.id_key = keys.id " + 
                                                                          "inner join messages on messages.id_key = keys.id " +
                                                                          "where messages.id_lang = ? and id_tip_plata = ? and id_locatie = ?");
            
            // The fisa_plati join adds no filter here, but as an inner join it drops
            // facturi_emise_plati rows whose id_fisa_plati has no match.
            selectTotalAferenteCategorieStatement = conn.prepareStatement("select sum(facturi_emise_plati.platit) as total_plati  " +
                                                                             "from facturi_emise_plati " +
                                                                             "inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id " +
                                                                             "inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id " + 
                                                                             "inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id " +
                                                                             "inner join products on facturi_emise_items.id_product = products.id " +
                                                                             "where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1 " +
                                                                             "and (products.id_subcategory = ? or ? = -1)");

            // This is the same as the query above, plus a join to regcasa, so the payment's
            // register date can be capped by the fifth slot.
            selectTotalAferenteCategorieCuPlatiStatement = conn.prepareStatement("select sum(facturi_emise_plati.platit) as total_plati  " +
                                                                                    "from facturi_emise_plati " +
                                                                                    "inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id " +
                                                                                    "inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id " +
                                                                                    "inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id " +
                                                                                    "inner join products on facturi_emise_items.id_product = products.id " +
                                                                                    "inner join regcasa on fisa_plati.id_regcasa = regcasa.id " +
                                                                                    "where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1 " +
                                                                                          "and regcasa.data < ? " +
                                                                                          "and (products.id_subcategory = ? or ? = -1)");

            // Here the period applies to regcasa.data, the payment date, instead of the invoice
            // date.
            selectTotalIncasariCategorieStatement = conn.prepareStatement("select sum(facturi_emise_plati.platit) as total_plati  " +
                                                                          "from facturi_emise_plati " +
                                                                          "inner join fisa_plati on facturi_emise_plati.id_fisa_plati = fisa_plati.id " +
                                                                          "inner join regcasa on fisa_plati.id_regcasa = regcasa.id " +
                                                                          "inner join facturi_emise_items on facturi_emise_plati.id_facturi_emise_items = facturi_emise_items.id " + 
                                                                          "inner join facturi_emise on facturi_emise_items.id_factura = facturi_emise.id " +
                                                                          "inner join products on facturi_emise_items.id_product = products.id " +
                                                                          "where regcasa.data >= ? and regcasa.data < ? and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1 " +
                                                                          "and (products.id_subcategory = ? or ? = -1)");
            
            // The inner join to facturi_emise leaves out fisa_plati rows whose id_factura_emisa is
            // NULL, so supplier payments never enter client totals.
            selectTotalAferentePerioadaStatement = conn.prepareStatement("select sum(fisa_plati.suma) as total_plati  " +
                                                "from regcasa " +
                                                "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                                                "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                                                "where facturi_emise.dateadd >= ? and facturi_emise.dateadd < ? and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1");                                        

            selectTotalIncasariStatement = conn.prepareStatement("select sum(fisa_plati.suma) as total_plati  " +
                                                "from regcasa " +
                                                "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                                                "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                                                "where regcasa.data >= ? and regcasa.data < ? and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1");                                        

            selectIncasariInPerioadaStatement = conn.prepareStatement("select fisa_plati.suma as total_plati, facturi_emise.id_client as id_client, regcasa.data as data, facturi_emise.numar as numar  " +
                                                                      "from regcasa " +
                                                                      "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                                                                      "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                                                                      "where regcasa.data >= ? and regcasa.data < ? and (facturi_emise.id_client = ? or ? = -1) and facturi_emise.status = 1");         
            
            // Joining facturi on id_factura leaves out rows stored without a supplier invoice,
            // such as client receipts.
            selectPlatiInPerioadaStatement = conn.prepareStatement("select fisa_plati.suma as total_plati, facturi.id_furnizor as id_furnizor, regcasa.data as data, facturi.serie_factura as serie  " +
                                                                   "from regcasa " +
                                                                   "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                                                                   "inner join facturi on fisa_plati.id_factura = facturi.id " +
                                                                   "where regcasa.data >= ? and regcasa.data < ? and (facturi.id_furnizor = ? or ? = -1) and facturi.status = 1");                                        


                        
            insertRegCasaStatement = conn.prepareStatement("insert into regcasa (id_cont, data, act_casa, anexa, explicatii, incasare, plata, fiscal) " +
                                                           "values ( ?, ?, ?, ?, ?, ?, ?, ?)");
            
            // Unlike the other date filters, the upper bound here is inclusive (data <= ?). Rows
            // come back ordered by date, which is the order getTranzactii returns them in.
            selectTranzactiiStatement = conn.prepareStatement("select * from regcasa where (id_cont = ? or ? = -1) and data >= ? and data <= ? and ( fiscal = ? or ? = -1) order by data");
            deleteRegCasaStatement = conn.prepareStatement("delete from regcasa where id = ?");
            deleteByContStatement = conn.prepareStatement("delete from regcasa where id_cont = ?");
            selectTipRegistruStatement = conn.prepareStatement("select tip_regcasa.id as id_registru, messages.label as label_registru, cont " + // TipRegistru
                                                               "from tip_regcasa " +
                                                               "inner join keys on tip_regcasa.id_key = keys.id " + 
                                                               "inner join messages on messages.id_key = keys.id " +
                                                               "where messages.id_lang = ?");
            // This sums receipts minus payments strictly before the date, giving the balance
            // carried into that day.
            selectSoldStatement = conn.prepareStatement("select sum(incasare - plata) from regcasa where data < ? and (id_cont = ? or ? = -1) and ( fiscal = ? or ? = -1)");
            
            insertFisaPlataStatement = conn.prepareStatement("insert into fisa_plati (id_regcasa, id_factura, id_factura_emisa, suma) " +
                                                             " values ( ?, ?, ?, ?)");
            
            insertFacturiEmisePlatiStatement = conn.prepareStatement("insert into facturi_emise_plati (id_facturi_emise_items, id_fisa_plati, platit ) values ( ?, ? , ? ) ");
            
            // This counts joined rows, so one register entry linked to two supplier invoices
            // counts twice; only zero versus non-zero matters to callers.
            countFurnizorPlatiStatement = conn.prepareStatement("select count(regcasa.id) from regcasa " +
                                                               "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                                                               "inner join facturi on fisa_plati.id_factura = facturi.id " +
                                                               "where facturi.id_furnizor = ? and regcasa.data >= ? and regcasa.data < ?");
            
            countClientPlatiStatement = conn.prepareStatement("select count(regcasa.id) from regcasa " +
                                                              "inner join fisa_plati on regcasa.id = fisa_plati.id_regcasa " +
                                                              "inner join facturi_emise on fisa_plati.id_factura_emisa = facturi_emise.id " +
                                                              "where facturi_emise.id_client = ? and regcasa.data >= ? and regcasa.data < ?");
      }
      
      /**
       * Unlike the other queries, the id goes in slot 1 and the dates in slots 2 and 3. The range
       * is [dataStart, dataEnd), and -1 is not a wildcard here.
       */
      public boolean areFurnizorulPlatiInPerioada( Timestamp dataStart, Timestamp dataEnd, int idFurnizor ) throws SQLException
      {
            int count = 0;
            
            countFurnizorPlatiStatement.setInt(1, idFurnizor);
            countFurnizorPlatiStatement.setTimestamp(2, dataStart);
            countFurnizorPlatiStatement.setTimestamp(3, dataEnd);
            
            ResultSet rs;            
            if ( (rs = countFurnizorPlatiStatement.executeQuery()).next() )
            {
                  count = rs.getInt(1);
            }
            
            rs.close();
            
            if ( count > 0 )
            {
                  return true;
            }
            
            return false;
      }
      
      public boolean areClientulPlatiInPerioada( Timestamp dataStart, Timestamp dataEnd, int idClient ) throws SQLException
      {
            int count = 0;
           
            countClientPlatiStatement.setInt(1, idClient);
            countClientPlatiStatement.setTimestamp(2, dataStart);
            countClientPlatiStatement.setTimestamp(3, dataEnd);
            
            ResultSet rs;            
            if ( (rs = countClientPlatiStatement.executeQuery()).next() )
            {
                  count = rs.getInt(1);
            }
            
            rs.close();
            
            if ( count > 0 )
            {
                  return true;
            }
            
            return false;
      }
      
      /**
       * The date is turned into a Timestamp, so time of day counts. For prior rows (100 in, 0 out)
       * and (0 in, 30 out), the result is 70. When no rows match, the result is 0. idCont and
       * fiscal each accept -1 to cover all values.
       */
      public float getSoldLaData(Date data, int idCont, int fiscal) throws SQLException
      {
            float total = 0;
            this.selectSoldStatement.setTimestamp(1, new Timestamp( data.getTime() ));
            selectSoldStatement.setInt(2, idCont);
            selectSoldStatement.setInt(3, idCont);
            selectSoldStatement.setInt(4, fiscal);
            selectSoldStatement.setInt(5, fiscal);
                                                      
            ResultSet rs;
            if ( (rs = selectSoldStatement.executeQuery()).next() )
            {
                  total = rs.getFloat(1);
            }
            
            rs.close();
            
            return total;
      }      
      
      /**
       * This returns one TipRegistru per register type that has a message label in language
       * idLang; types without such a label are left out by the inner joins.
       */
      public Vector getAllTipRegistru(int idLang) throws SQLException
      {
            Vector vector = new Vector();            
            
            selectTipRegistruStatement.setInt(1, idLang);
            
            ResultSet rs = selectTipRegistruStatement.executeQuery();
            
            while ( rs.next() )
            {              
                  vector.add( mapTipRegistru(rs) );
            }
            rs.close();            
            
            return vector;
      }
      
      /**
       * Only the first matching row is used, and the result is null when this payment type and
       * location have no register type labelled in idLang.
       */
      public TipRegistru getTipRegistruForTipPlataAndLocatie(int idTipPlata, int idLocatie, int idLang) throws SQLException
      {                                    
            TipRegistru registru = null;
            selectTipRegistruForTipPlataStatement.setInt(1, idLang);
            selectTipRegistruForTipPlataStatement.setInt(2, idTipPlata);
            selectTipRegistruForTipPlataStatement.setInt(3, idLocatie);
           
            ResultSet rs;            
            if ( (rs = selectTipRegistruForTipPlataStatement.executeQuery()).next() )
            {              
                  registru = mapTipRegistru(rs);
            }
            
            rs.close();
            
            return registru;
      }      
      
      /**
       * This relies on the aliases id_registru and label_registru, which both register-type
       * queries define.
       */
      private static TipRegistru mapTipRegistru(ResultSet rs) throws SQLException
      {
            TipRegistru registru;      
            (registru = new TipRegistru()).setId( rs.getInt("id_registru") );
            registru.setLabel( rs.getString("label_registru") );            
            registru.setCont( rs.getString("cont") );
            
            return registru;
      }
      
      /**
       * This removes every register entry of the account. Linked fisa_plati rows are not deleted
       * by this statement.
       */
      public void deleteAllRegistru( int idCont ) throws SQLException
      {
            deleteByContStatement.setInt(1, idCont);
            deleteByContStatement.execute();
      }
      
      /**
       * Both dates become Timestamps, and the end is inclusive. idCont or fiscal set to -1 turns
       * off that filter.
       */
      public Vector getTranzactii(Date dataStart, Date dataEnd, int idCont, int fiscal) throws SQLException
      {
            Vector vector = new Vector();
            
            selectTranzactiiStatement.setInt(1, idCont);
            selectTranzactiiStatement.setInt(2, idCont);
            selectTranzactiiStatement.setTimestamp(3, new Timestamp( dataStart.getTime() ));
            selectTranzactiiStatement.setTimestamp(4, new Timestamp( dataEnd.getTime() ));
            selectTranzactiiStatement.setInt(5, fiscal);
            selectTranzactiiStatement.setInt(6, fiscal);
            
            ResultSet rs = selectTranzactiiStatement.executeQuery();
            
            while ( rs.next() )
            {                  
                  Timestamp data = rs.getTimestamp("data");
                  float incasare = rs.getFloat("incasare");
                  float plata = rs.getFloat("plata");

                  // The last two flags are derived from the amounts: incasare 50 and plata 0 give
                  // true and false, and a row with both amounts at 0 gives false for both.
                  vector.add( new RegistruCasaEntry( rs.getInt("id"), rs.getInt("id_cont"), rs.getString("act_casa"), rs.getString("anexa"), rs.getString("explicatii"), incasare, plata, data, incasare > 0, plata > 0 ) );
            }
            
            rs.close();
            
            return vector;
      }
      
      /**
       * The fiscal value stored here is what getTranzactii and getSoldLaData filter on. The method
       * returns nothing, so the new row's id is not available from this call.
       */
      public void addEntry( int idCont, String actCasa, String anexa, String explicatii, float incasare, float plata, Date data, int fiscal ) throws SQLException
      {
            insertRegCasaStatement.setInt(1, idCont);
            insertRegCasaStatement.setTimestamp(2, new Timestamp( data.getTime() ));
            insertRegCasaStatement.setString(3, actCasa);
            insertRegCasaStatement.setString(4, anexa);
            insertRegCasaStatement.setString(5, explicatii);
            insertRegCasaStatement.setFloat(6, incasare);
            insertRegCasaStatement.setFloat(7, plata);
            insertRegCasaStatement.setInt(8, fiscal);
            
            insertRegCasaStatement.execute();
      }
      
      /**
       * Ids of 0 or below are stored as NULL. For example, idFactura 0 with idFacturaEmisa 12
       * links the payment only to issued invoice 12, so it counts in the client queries and is
       * left out of the supplier ones.
       */
      public void addFisaPlata( int idRegcasa, int idFactura, int idFacturaEmisa, float suma ) throws SQLException
      {
            insertFisaPlataStatement.setInt(1, idRegcasa);
             
            if ( idFactura <=0 )
            {
                  insertFisaPlataStatement.setNull(2, Types.INTEGER);
            }
            else
            {
                  insertFisaPlataStatement.setInt(2, idFactura);
            }

            if ( idFacturaEmisa <= 0 )
            {
                  insertFisaPlataStatement.setNull(3, Types.INTEGER);
            }
            else
            {
                  insertFisaPlataStatement.setInt(3, idFacturaEmisa);
            }
            
            insertFisaPlataStatement.setFloat(4, suma);
            
            insertFisaPlataStatement.execute();            
      }
      
      /**
       * Only the regcasa row is deleted; any fisa_plati rows pointing to it are not removed by
       * this statement.
       */
      public void deleteRegCasaEntry( int id ) throws SQLException
      {
            deleteRegCasaStatement.setInt(1, id);
            deleteRegCasaStatement.execute();
      }
      
      /**
       * The arguments come in a different order than the SQL slots: idFacturiEmiseItems fills slot
       * 1 and idFisaPlati fills slot 2. Rows written here feed the category totals.
       */
      public void addDetaliereIncasare( int idFisaPlati, int idFacturiEmiseItems, float platit ) throws SQLException
      {
            insertFacturiEmisePlatiStatement.setInt(1, idFacturiEmiseItems);
            insertFacturiEmisePlatiStatement.setInt(2, idFisaPlati);
            insertFacturiEmisePlatiStatement.setFloat(3, platit);
            
            insertFacturiEmisePlatiStatement.execute();            
      }
}
