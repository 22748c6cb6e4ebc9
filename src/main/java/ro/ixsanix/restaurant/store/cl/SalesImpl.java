/*
 * Persists sale lines in the sales table and serving-order rows in the servire table, and reports
 * summed sold quantities per product over a time range. The constructor prepares all statements on
 * the given connection, and each method rebinds its shared statement and executes it. Servire rows
 * start with status 1; deleteOrdineServire switches them to status 2, which hides them from
 * getOrdineServire but not from getOrdineServireByLabel. A sale points to a servire row through
 * id_servire, which addSale stores as NULL unless the sale carries a positive id.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.db.DaoInterface;

public class SalesImpl implements DaoInterface {

    private PreparedStatement insertSale;
    private PreparedStatement updateSale;
    private PreparedStatement deleteSale;
    private PreparedStatement insertServire;
    private PreparedStatement updateServireStatus;
    private PreparedStatement selectServireByStatus;
    private PreparedStatement deleteSalesByOrder;
    private PreparedStatement deleteSalesNotFiscal;
    private PreparedStatement selectUnprocessedSales;
    private PreparedStatement selectServireByLabel;
    private PreparedStatement updatePrinted;
    private PreparedStatement updateClientIndex;
    private PreparedStatement updateIdServire;
    private PreparedStatement updateFacturata;

    private Connection connection;

    public SalesImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException {
        updateIdServire = connection.prepareStatement("update sales set id_servire = ? where id = ?");
        updatePrinted = connection.prepareStatement("update sales set printed = 1 where id = ?");
        updateFacturata = connection.prepareStatement("update sales set facturata = ? where id = ?");
        insertSale = connection.prepareStatement("insert into sales (id_order, id_product, quantity_float, ppu, ppu_original, id_promotion, saledate, mod_preparare, id_platou, discount, id_servire, id_user2, client_index) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateSale = connection.prepareStatement("update sales set quantity_float = ?, id_promotion = ?, discount = ?, ppu = ? where id = ?");
        deleteSale = connection.prepareStatement("delete from sales where id = ?");
        insertServire = connection.prepareStatement("insert into servire (servire, status ) values ( ? , 1 )");
        updateServireStatus = connection.prepareStatement("update servire set status = 2 where id = ?");
        // The argument, though named status, is matched against id: -1 lists every servire row
        // with status 1 ordered by id, while any other value returns at most that one row if it
        // still has status 1.
        selectServireByStatus = connection.prepareStatement("select * from servire where status = 1 and (id = ? or ? = -1 ) order by id");
        selectServireByLabel = connection.prepareStatement("select * from servire where servire = ?");
        // Both placeholders take idOrder, so deleteFromSales(-1) removes every row in sales, while
        // deleteFromSales(12) removes only the lines of order 12.
        deleteSalesByOrder = connection.prepareStatement("delete from sales where id_order = ? or ? = -1");
        // Sums quantity_float per product for sales with saledate from the first timestamp
        // inclusive up to the second exclusive; the inner joins drop any sale whose product lacks
        // a subcategory or category, and rows come sorted by category label, then product label.
        selectUnprocessedSales = connection.prepareStatement("select sum(quantity_float) as cantitate, sales.id_product, categories.label as categorie, products.label as produs," +
                " categories.id as id_sectie from sales inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id " +
                "inner join categories on subcategories.id_category = categories.id  where 1 =1 and sales.saledate >= ? and sales.saledate < ? group by " +
                "sales.id_product, categories.label, products.label, categories.id order by categories.label, products.label");
        // Removes the lines of every order whose fiscal flag is NULL or 'false' and whose status
        // is 3 or 4, in one statement with no parameters.
        deleteSalesNotFiscal = connection.prepareStatement("delete from sales where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
        updateClientIndex = connection.prepareStatement("update sales set client_index = ? where id = ?");
    }

    public void setServireToSale(int idSale, int idServire) throws SQLException {
        updateIdServire.setInt(1, idServire);
        updateIdServire.setInt(2, idSale);
        updateIdServire.execute();
    }

    public void setClientIndexToSale(int idSale, int clientIndex) throws SQLException {
        updateClientIndex.setInt(1, clientIndex);
        updateClientIndex.setInt(2, idSale);
        updateClientIndex.execute();
    }

    public void setSalePrinted(int idSale) throws SQLException {
        updatePrinted.setInt(1, idSale);
        updatePrinted.execute();
    }

    public void setSaleFacturata(int idSale, boolean facturata) throws SQLException {
        // The flag is stored as an integer, 1 for true and 0 for false.
        updateFacturata.setInt(1, facturata ? 1 : 0);
        updateFacturata.setInt(2, idSale);
        updateFacturata.execute();
    }

    /**
     * Each result row becomes one VanzareNedescarcata: the summed quantity, the product id and
     * label, and the category label and id used as the section name and id.
     */
    public Vector getVanzariNeprocesate(Timestamp fromDate, Timestamp toDate) throws SQLException {
        Vector vector = new Vector();
        selectUnprocessedSales.setTimestamp(1, fromDate);
        selectUnprocessedSales.setTimestamp(2, toDate);
        ResultSet rs = selectUnprocessedSales.executeQuery();
        VanzareNedescarcata vanzare;
        while (rs.next()) {
            vanzare = new VanzareNedescarcata();
            vanzare.setCantitate(rs.getFloat("cantitate"));
            vanzare.setIdProduct(rs.getInt("id_product"));
            vanzare.setProdus(rs.getString("produs"));
            vanzare.setSectie(rs.getString("categorie"));
            vanzare.setIdSectie(rs.getInt("id_sectie"));
            vector.add(vanzare);
        }
        return vector;
    }

    public void deleteFromSales(int idOrder) throws SQLException {
        deleteSalesByOrder.setInt(1, idOrder);
        deleteSalesByOrder.setInt(2, idOrder);
        deleteSalesByOrder.execute();
    }

    public void deleteFromSalesNF() throws SQLException {
        deleteSalesNotFiscal.execute();
    }

    /**
     * Parameters are bound in the column order of insertSale, so adding or moving a column means
     * renumbering these calls; the quantity comes from getCantitateNoua, the ppu from getPrice,
     * and the user column from idUser rather than from the sale.
     */
    public void addSale(Sale sale, int idUser) throws SQLException {

        insertSale.setInt(1, sale.getIdOrder());
        insertSale.setInt(2, sale.getIdProduct());
        insertSale.setFloat(3, sale.getCantitateNoua());
        insertSale.setFloat(4, sale.getPrice());
        insertSale.setFloat(5, sale.getPpuOriginal());
        insertSale.setInt(6, sale.getIdPromotie());
        // getSaledate is wrapped as epoch milliseconds into a Timestamp.
        insertSale.setTimestamp(7, new Timestamp(sale.getSaledate()));
        insertSale.setString(8, sale.getModPreparare());
        insertSale.setInt(9, sale.getIdPlatou());
        insertSale.setFloat(10, sale.getDiscount());
        // Zero or a negative id is written as SQL NULL instead of a number, e.g. idServire 0
        // leaves id_servire NULL.
        if (sale.getIdServire() <= 0) {
            insertSale.setNull(11, Types.INTEGER);
        } else {
            insertSale.setInt(11, sale.getIdServire());
        }
        insertSale.setInt(12, idUser);
        insertSale.setInt(13, sale.getClientIndex1());
        insertSale.execute();
    }

    public void deleteSale(int idSale) throws SQLException {
        deleteSale.setInt(1, idSale);
        deleteSale.execute();
    }

    /**
     * Rewrites only quantity, promotion, discount and ppu; the product, order and dates of the
     * line stay as they were.
     */
    public void updateSale(int idSale, float cantitate, int idPromotie, float discount, float ppu) throws SQLException {
        updateSale.setFloat(1, cantitate);
        updateSale.setInt(2, idPromotie);
        updateSale.setFloat(3, discount);
        updateSale.setFloat(4, ppu);
        updateSale.setInt(5, idSale);
        updateSale.execute();
    }

    public void addOrdineServire(String label) throws SQLException {
        insertServire.setString(1, label);
        insertServire.execute();
    }

    /**
     * Does not delete the row; it sets status 2, so getOrdineServire stops listing it while the
     * row itself remains.
     */
    public void deleteOrdineServire(int idServire) throws SQLException {
        updateServireStatus.setInt(1, idServire);
        updateServireStatus.execute();
    }

    public Vector getOrdineServire(int status) throws SQLException {
        Vector list = new Vector();
        selectServireByStatus.setInt(1, status);
        selectServireByStatus.setInt(2, status);
        ResultSet rs = selectServireByStatus.executeQuery();
        while (rs.next()) {
            list.add(new OrdineServire(rs.getInt("id"), rs.getString("servire")));
        }
        rs.close();
        return list;
    }

    /**
     * Matches regardless of status, so a label whose row was set to status 2 is still found; no
     * match gives null, and duplicates yield only the first row.
     */
    public OrdineServire getOrdineServireByLabel(String label) throws SQLException {
        OrdineServire ordineServire = null;
        selectServireByLabel.setString(1, label);
        ResultSet rs = selectServireByLabel.executeQuery();
        if (rs.next()) {
            ordineServire = new OrdineServire(rs.getInt("id"), rs.getString("servire"));
        }
        rs.close();
        return ordineServire;
    }
}
