/*
 * Reads and writes links between magazii and id_category values for each id_locatie in the
 * magazii_sectii table, using a JDBC Connection passed in by the caller. The constructor prepares
 * all four statements once, and every call reuses them, rebinding parameters on the shared
 * statement before it runs. Result rows become Magazie objects through StocksDao.getMagazieFromRs,
 * or are reduced to plain ids.
 */
package ro.ixsanix.stocks.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.db.DaoInterface;

public class PosImpl implements DaoInterface {

    private PreparedStatement deleteSectiiMagazii;
    private PreparedStatement addMagazieSectie;
    private PreparedStatement selectMagaziiForSectie;
    private PreparedStatement getMagazieByProductId;
    private Connection connection;

    public PosImpl(Connection conn) throws SQLException {
        connection = conn;
        buildPreparedStatements();
    }

    /**
     * The product lookup joins magazii to magazii_sectii, categories, subcategories and products.
     * A magazie therefore matches a product when it is linked to the category that holds the
     * product's subcategory.
     */
    public void buildPreparedStatements() throws SQLException {
        deleteSectiiMagazii = connection.prepareStatement( "delete from magazii_sectii" );
        addMagazieSectie = connection.prepareStatement( "insert into magazii_sectii( id_magazie, id_category, id_locatie ) values ( ?, ?, ?) " );
        selectMagaziiForSectie = connection.prepareStatement( "select magazii.* from magazii_sectii inner join magazii on (magazii_sectii.id_magazie = magazii.id and magazii.status = 1)  where id_category = ? and id_locatie = ?" );
        getMagazieByProductId = connection.prepareStatement( "select * from magazii" +
                " inner join magazii_sectii on magazii.id = magazii_sectii.id_magazie" +
                " inner join categories on magazii_sectii.id_category = categories.id" +
                " inner join subcategories on categories.id = subcategories.id_category" +
                " inner join products on subcategories.id = products.id_subcategory" +
                " where products.id = ? and (id_locatie = ? or ? = -1)" );

    }

    /**
     * Has no where clause, so it removes every link for every location.
     */
    public void deleteAll() throws SQLException {
        deleteSectiiMagazii.execute();
    }

    /**
     * Parameter order differs from column order: idSectie is bound to id_category and idMagazie to
     * id_magazie.
     */
    public void addMagazieSectie( int idSectie, int idMagazie, int idLocatie ) throws SQLException {
        addMagazieSectie.setInt( 1, idMagazie );
        addMagazieSectie.setInt( 2, idSectie );
        addMagazieSectie.setInt( 3, idLocatie );
        addMagazieSectie.execute();
    }


    /**
     * Returns only magazii whose status is 1; when nothing matches, the Vector is empty.
     */
    public Vector<Magazie> getMagaziiSectii( int idSectie, int idLocation ) throws SQLException {
        selectMagaziiForSectie.setInt( 1, idSectie );
        selectMagaziiForSectie.setInt( 2, idLocation );

        ResultSet rs = selectMagaziiForSectie.executeQuery();
        Vector result = new Vector();
        while ( rs.next() ){
            Magazie m = StocksDao.getMagazieFromRs( rs );
            result.add(m);
        }
        rs.close();
        return result;
    }

    /**
     * idLocatie is bound twice so that -1 turns off the location filter: the clause then reads
     * id_locatie = -1 or -1 = -1, which holds for every row. Repeated ids are not removed from the
     * result.
     */
    public List<Integer> getIdMagazieByProductIdAndLocatieId( int idProduct, int idLocatie ) throws SQLException {
        getMagazieByProductId.setInt( 1, idProduct );
        getMagazieByProductId.setInt( 2, idLocatie );
        getMagazieByProductId.setInt( 3, idLocatie );

        ResultSet rs = getMagazieByProductId.executeQuery();
        List<Integer> result = new ArrayList<Integer>();

        while ( rs.next() ){
            result.add( rs.getInt( "id" ) );
        }
        rs.close();
        return result;
    }
}
