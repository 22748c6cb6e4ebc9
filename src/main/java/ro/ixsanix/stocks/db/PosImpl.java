/*
 * Keeps the links in magazii_sectii between a magazie, a category and a location, over one JDBC
 * connection. The constructor prepares every statement once. Each method then rebinds its
 * parameters on that shared statement and runs it, so calls on one instance reuse the same
 * statements. Reads return either a Vector of Magazie built from the rows or a single id, where -1
 * means no row matched.
 */
package ro.ixsanix.stocks.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.db.DaoInterface;

public class PosImpl implements DaoInterface {
   private Connection connection;

   private PreparedStatement selectMagaziiStatement;
   private PreparedStatement insertStatement;
   private PreparedStatement deleteStatement;
   private PreparedStatement selectIdStatement;

   public PosImpl(Connection c) throws SQLException {
      connection = c;
      buildPreparedStatements();
   }

   /**
    * In the last query, the location is bound to two placeholders so that passing -1 disables the
    * location filter.
    */
   public void buildPreparedStatements() throws SQLException {
      deleteStatement = connection.prepareStatement("delete from magazii_sectii");
      insertStatement = connection.prepareStatement("insert into magazii_sectii( id_magazie, id_category, id_locatie ) values ( ?, ?, ?) ");
      
      selectMagaziiStatement = connection.prepareStatement("select magazii.label as label, magazii.id as id_magazie from magazii_sectii inner join magazii on (magazii_sectii.id_magazie = magazii.id and magazii.status = 1)  where id_category = ? and id_locatie = ?");
      selectIdStatement = connection.prepareStatement("select * from magazii inner join magazii_sectii on magazii.id = magazii_sectii.id_magazie inner join categories on magazii_sectii.id_category = categories.id inner join subcategories on categories.id = subcategories.id_category inner join products on subcategories.id = products.id_subcategory where products.id = ? and (id_locatie = ? or ? = -1)");
   }

   /**
    * Removes every row of magazii_sectii; the statement has no where clause.
    */
   public void deleteAll() throws SQLException {
      deleteStatement.execute();
   }

   /**
    * The argument order differs from the column order: sectie fills id_category and magazie fills
    * id_magazie.
    */
   public void addMagazieSectie(int sectie, int magazie, int locatie) throws SQLException {
      insertStatement.setInt(1, magazie);
      insertStatement.setInt(2, sectie);
      insertStatement.setInt(3, locatie);
      insertStatement.execute();
   }

   /**
    * Only magazii with status 1 are returned; if no row matches, the Vector is empty.
    */
   public Vector getMagaziiSectii(int sectie, int locatie) throws SQLException {
      selectMagaziiStatement.setInt(1, sectie);
      selectMagaziiStatement.setInt(2, locatie);
      ResultSet rs = selectMagaziiStatement.executeQuery();
      Vector v = new Vector();

      while(rs.next()) {
         Magazie mag = new Magazie();
         mag.setId(rs.getInt("id_magazie"));
         mag.setLabel(rs.getString("label"));
         v.add(mag);
      }
      rs.close();
      return v;
   }

   /**
    * Reads only the first matching row. With idLocatie -1 the row may come from any location; with
    * no match, -1 is returned.
    */
   public int getIdMagazieByProductIdAndLocatieId(int id, int idLocatie) throws SQLException {
      ResultSet idRs;
      int i = -1;

      selectIdStatement.setInt(1, id);
      selectIdStatement.setInt(2, idLocatie);
      selectIdStatement.setInt(3, idLocatie);
      idRs = selectIdStatement.executeQuery();
      if( idRs.next() ) {
         i = idRs.getInt("id");
      }
      idRs.close();

      return i;
   }

}
