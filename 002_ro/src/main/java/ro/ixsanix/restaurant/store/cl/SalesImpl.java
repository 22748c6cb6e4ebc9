/*
 * Reads and writes the sales and servire tables through statements prepared once in the
 * constructor on a single Connection and reused by every call. addSale inserts a sale, and later
 * calls change it by sale id: quantity, promotion, discount and price together, or servire, client
 * index, printed and facturata one at a time. servire rows start with status 1 and are closed by
 * setting status 2, and only status-1 rows are listed. Bulk deletes and a per-product quantity
 * total over a time window support reports and cleanup.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.db.DaoInterface;

public class SalesImpl implements DaoInterface
{
    private PreparedStatement insertSaleStatement;
    private PreparedStatement updateSaleStatement;
    private PreparedStatement deleteSaleStatement;

    private PreparedStatement insertServireStatement;
    private PreparedStatement updateServireStatusStatement;
    private PreparedStatement selectOpenServireStatement;

    private PreparedStatement deleteAllSalesStatement;
    private PreparedStatement deleteNonFiscalSalesStatement;

    private PreparedStatement selectUnprocessedSalesStatement;
    private PreparedStatement selectServireByLabelStatement;
    private PreparedStatement markSalePrintedStatement;
    private PreparedStatement updateClientIndexStatement;
    private PreparedStatement updateSaleServireStatement;
    private PreparedStatement updateSaleFacturataStatement;

    private Connection connection;

    public SalesImpl(Connection connection) throws SQLException
    {
        this.connection = connection;
        this.buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException
    {
        updateSaleServireStatement = connection.prepareStatement("update sales set id_servire = ? where id = ?");
        markSalePrintedStatement = connection.prepareStatement("update sales set printed = 1 where id = ?");
        updateSaleFacturataStatement = connection.prepareStatement("update sales set facturata = ? where id = ?");
        // Thirteen placeholders, in the column order listed; the indices used in addSale must
        // follow this order.
        insertSaleStatement = connection.prepareStatement("insert into sales (id_order, id_product, quantity_float, ppu, ppu_original, id_promotion, saledate, mod_preparare, id_platou, discount, id_servire, id_user2, client_index) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateSaleStatement = connection.prepareStatement("update sales set quantity_float = ?, id_promotion = ?, discount = ?, ppu = ? where id = ?");
        deleteSaleStatement = connection.prepareStatement("delete from sales where id = ?");

        insertServireStatement = connection.prepareStatement("insert into servire (servire, status ) values ( ? , 1 )");
        updateServireStatusStatement = connection.prepareStatement("update servire set status = 2 where id = ?");
        // Passing -1 lists every open servire. Any other value returns at most that one row, and
        // only while it is open.
        selectOpenServireStatement = connection.prepareStatement("select * from servire where status = 1 and (id = ? or ? = -1 ) order by id");
        selectServireByLabelStatement = connection.prepareStatement("select * from servire where servire = ?");

        deleteAllSalesStatement = connection.prepareStatement("delete from sales");

        // Sums quantity_float per product for sales with begin <= saledate < end. The inner joins
        // drop sales whose product has no subcategory or category. The category supplies the
        // sectie fields.
        selectUnprocessedSalesStatement = connection.prepareStatement("select sum(quantity_float) as cantitate, sales.id_product, categories.label as categorie, products.label as produs, categories.id as id_sectie from sales inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id inner join categories on subcategories.id_category = categories.id  where 1 =1 and sales.saledate >= ? and sales.saledate < ? group by sales.id_product, categories.label, products.label, categories.id order by categories.label, products.label");
        // Deletes sales whose order has fiscal NULL or 'false' and order status 3 or 4.
        deleteNonFiscalSalesStatement = connection.prepareStatement("delete from sales where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
        updateClientIndexStatement = connection.prepareStatement("update sales set client_index = ? where id = ?");
    }

    public void setServireToSale(int idSale, int servireId) throws SQLException
    {
        updateSaleServireStatement.setInt(1, servireId);
        updateSaleServireStatement.setInt(2, idSale);
        updateSaleServireStatement.execute();
    }

    public void setClientIndexToSale(int idSale, int clientIndex) throws SQLException
    {
        updateClientIndexStatement.setInt(1, clientIndex);
        updateClientIndexStatement.setInt(2, idSale);
        updateClientIndexStatement.execute();
    }

    /**
     * Sets printed to 1; no statement here sets it back.
     */
    public void setSalePrinted(int idSale) throws SQLException
    {
        markSalePrintedStatement.setInt(1, idSale);
        markSalePrintedStatement.execute();
    }

    /**
     * Stores facturata as 1 or 0.
     */
    public void setSaleFacturata(int idSale, boolean facturata) throws SQLException
    {
        updateSaleFacturataStatement.setInt(1, facturata ? 1 : 0);
        updateSaleFacturataStatement.setInt(2, idSale);
        updateSaleFacturataStatement.execute();
    }

    /**
     * The window includes its start and excludes its end. With begin at midnight of one day and
     * end at the next midnight, a sale stamped exactly at the next midnight is counted in the next
     * day.
     */
    public Vector getVanzariNeprocesate(Timestamp begin, Timestamp end) throws SQLException
    {
        Vector ret = new Vector();
        selectUnprocessedSalesStatement.setTimestamp(1, begin);
        selectUnprocessedSalesStatement.setTimestamp(2, end);
        ResultSet rs = selectUnprocessedSalesStatement.executeQuery();
        while (rs.next())
        {
            VanzareNedescarcata van = new VanzareNedescarcata();
            van.setCantitate(rs.getFloat("cantitate"));
            van.setIdProduct(rs.getInt("id_product"));
            van.setProdus(rs.getString("produs"));
            van.setSectie(rs.getString("categorie"));
            van.setIdSectie(rs.getInt("id_sectie"));
            ret.add(van);
        }
        return ret;
    }

    /**
     * Removes every row of sales with no condition.
     */
    public void deleteFromSales() throws SQLException
    {
        deleteAllSalesStatement.execute();
    }

    public void deleteFromSalesNF() throws SQLException
    {
        deleteNonFiscalSalesStatement.execute();
    }

    /**
     * Inserts one sales row from the Sale. getSaledate is passed to the Timestamp(long)
     * constructor as milliseconds, and idUser goes into id_user2.
     */
    public void addSale(Sale sale, int idUser) throws SQLException
    {
        insertSaleStatement.setInt(1, sale.getIdOrder());
        insertSaleStatement.setInt(2, sale.getIdProduct());
        insertSaleStatement.setFloat(3, sale.getCantitateNoua());
        insertSaleStatement.setFloat(4, sale.getPrice());
        insertSaleStatement.setFloat(5, sale.getPpuOriginal());
        insertSaleStatement.setInt(6, sale.getIdPromotie());
        insertSaleStatement.setTimestamp(7, new Timestamp(sale.getSaledate()));
        insertSaleStatement.setString(8, sale.getModPreparare());
        insertSaleStatement.setInt(9, sale.getIdPlatou());
        insertSaleStatement.setFloat(10, sale.getDiscount());

        // An id of 0 or below means the sale has no servire, and it is stored as NULL.
        if (sale.getIdServire() <= 0)
        {
            insertSaleStatement.setNull(11, java.sql.Types.INTEGER);
        }
        else
        {
            insertSaleStatement.setInt(11, sale.getIdServire());
        }

        insertSaleStatement.setInt(12, idUser);
        insertSaleStatement.setInt(13, sale.getClientIndex());
        insertSaleStatement.execute();
    }

    public void deleteSale(int idSale) throws SQLException
    {
        deleteSaleStatement.setInt(1, idSale);
        deleteSaleStatement.execute();
    }

    /**
     * Overwrites all four values at once, so callers must pass the current values for any field
     * they do not mean to change.
     */
    public void updateSale(int idSale, float cantitateNoua, int promotie, float discount, float newprice) throws SQLException
    {
        updateSaleStatement.setFloat(1, cantitateNoua);
        updateSaleStatement.setInt(2, promotie);
        updateSaleStatement.setFloat(3, discount);
        updateSaleStatement.setFloat(4, newprice);
        updateSaleStatement.setInt(5, idSale);
        updateSaleStatement.execute();
    }

    /**
     * Opens a new servire with status 1; the database assigns its id, which can be read back with
     * getOrdineServireByLabel.
     */
    public void addOrdineServire(String label) throws SQLException
    {
        insertServireStatement.setString(1, label);
        insertServireStatement.execute();
    }

    /**
     * Does not delete the row. Setting status 2 hides it from getOrdineServire, but
     * getOrdineServireByLabel still finds it.
     */
    public void deleteOrdineServire(int id) throws SQLException
    {
        updateServireStatusStatement.setInt(1, id);
        updateServireStatusStatement.execute();
    }

    public Vector getOrdineServire(int exception_id) throws SQLException
    {
        Vector v = new Vector();
        selectOpenServireStatement.setInt(1, exception_id);
        selectOpenServireStatement.setInt(2, exception_id);
        ResultSet rs = selectOpenServireStatement.executeQuery();
        while (rs.next())
        {
            v.add(new OrdineServire(rs.getInt("id"), rs.getString("servire")));
        }
        rs.close();
        return v;
    }

    /**
     * Matches the label whatever the status is, returns the first matching row, and returns null
     * when there is none.
     */
    public OrdineServire getOrdineServireByLabel(String label) throws SQLException
    {
        OrdineServire servire = null;
        selectServireByLabelStatement.setString(1, label);
        ResultSet rs = selectServireByLabelStatement.executeQuery();
        if (rs.next())
        {
            servire = new OrdineServire(rs.getInt("id"), rs.getString("servire"));
        }
        rs.close();
        return servire;
    }

}
