/*
 * Records individual sale lines and service sessions, and builds the per-product quantity report.
 * All statements are prepared once on the given connection and reused by every call. Sales are
 * added from a MenuItem, edited in place, marked printed, or deleted one at a time, all at once,
 * or for non-fiscal closed orders. Services (servire rows) open with status 1 and close with
 * status 2, and getOpenServices lists only the open ones.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.restaurant.base.IdName;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.reports.ReportTotals;
import ro.ixsanix.utils.db.DaoInterface;

public class SalesImpl implements DaoInterface {
    private PreparedStatement insertSale;
    private PreparedStatement updateSale;
    private PreparedStatement deleteSale;
    private PreparedStatement insertService;
    private PreparedStatement closeService;
    private PreparedStatement selectOpenServices;
    private PreparedStatement deleteAllSales;
    private PreparedStatement deleteNonFiscalSales;
    private PreparedStatement selectSalesReport;
    private PreparedStatement selectServiceByName;
    private PreparedStatement markSalePrinted;
    private Connection connection;

    public SalesImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    public void buildPreparedStatements() throws SQLException {
        // Sets the printed flag to 1 for one sale id.
        markSalePrinted = connection.prepareStatement("update sales set printed = 1 where id = ?");
        insertSale = connection.prepareStatement("insert into sales (id_order, id_product, quantity_float, ppu, ppu_original, id_promotion, saledate, mod_preparare, id_platou, discount, id_servire, id_user2) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        updateSale = connection.prepareStatement("update sales set quantity_float = ?, id_promotion = ?, discount = ?, ppu = ? where id = ?");
        deleteSale = connection.prepareStatement("delete from sales where id = ?");
        insertService = connection.prepareStatement("insert into servire (servire, status ) values ( ? , 1 )");
        closeService = connection.prepareStatement("update servire set status = 2 where id = ?");
        selectOpenServices = connection.prepareStatement("select * from servire where status = 1 and (id = ? or ? = -1 ) order by id");
        selectServiceByName = connection.prepareStatement("select * from servire where servire = ?");
        deleteAllSales = connection.prepareStatement("delete from sales");
        // Sums quantity_float per product over the half-open range saledate >= d1 and < d2, so
        // back-to-back ranges never count a sale twice. Rows are ordered by category label, then
        // product label.
        selectSalesReport = connection.prepareStatement("select sum(quantity_float) as cantitate, sales.id_product, categories.label as categorie, products.label as produs, categories.id as id_sectie from sales inner join products on sales.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id inner join categories on subcategories.id_category = categories.id  where 1 =1 and sales.saledate >= ? and sales.saledate < ? group by sales.id_product, categories.label, products.label, categories.id order by categories.label, products.label");
        // Removes only sales whose order is non-fiscal (fiscal NULL or the text 'false') and has
        // status 3 or 4.
        deleteNonFiscalSales = connection.prepareStatement("delete from sales where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and (orders.status = 3 or orders.status = 4) ) ");
    }

    public void markPrinted(int item) throws SQLException {
        markSalePrinted.setInt(1, item);
        markSalePrinted.execute();
    }


    public Vector getSalesReport(Timestamp d1, Timestamp d2) throws SQLException {
        Vector vec = new Vector();
        selectSalesReport.setTimestamp(1, d1);
        selectSalesReport.setTimestamp(2, d2);
        ResultSet rs;
        rs = selectSalesReport.executeQuery();
        // Values are stored in ReportTotals fields by position: summed quantity in discount,
        // product id in itemCount, product label in tableName, category label in cashier and
        // category id in lineCount. Readers of the report must use the same mapping.
        while (rs.next()) {
            ReportTotals rt = new ReportTotals();
            rt.setDiscount(rs.getFloat("cantitate"));
            rt.setItemCount(rs.getInt("id_product"));
            rt.setTableName(rs.getString("produs"));
            rt.setCashier(rs.getString("categorie"));
            rt.setLineCount(rs.getInt("id_sectie"));
            vec.add(rt);
        }
        return vec;
    }


    public void clearSales() throws SQLException {
        deleteAllSales.execute();
    }

    public void clearNonFiscalSales() throws SQLException {
        deleteNonFiscalSales.execute();
    }

    /**
     * Binds MenuItem getters to the sales columns in order: kind to id_order, quantity to
     * id_product, extraPrice to quantity_float, rate2 to ppu, weight to ppu_original, seat to
     * id_promotion, timestamp in epoch milliseconds to saledate, label to mod_preparare, priority
     * to id_platou, cost to discount, group to id_servire and user to id_user2.
     */
    public void addSale(MenuItem item, int user) throws SQLException {


        insertSale.setInt(1, item.getKind());
        insertSale.setInt(2, item.getQuantity());
        insertSale.setFloat(3, item.getExtraPrice());
        insertSale.setFloat(4, item.getRate2());
        insertSale.setFloat(5, item.getWeight());
        insertSale.setInt(6, item.getSeat());

        insertSale.setTimestamp(7, new Timestamp(item.getTimestamp()));
        insertSale.setString(8, item.getLabel());
        insertSale.setInt(9, item.getPriority());
        insertSale.setFloat(10, item.getCost());
        // A group of -1 means no service session and is stored as SQL NULL, not as -1.
        if (item.getGroup() == -1) {
            insertSale.setNull(11, java.sql.Types.INTEGER);
        } else {
            insertSale.setInt(11, item.getGroup());
        }
        insertSale.setInt(12, user);
        insertSale.execute();

    }

    public void removeSale(int id) throws SQLException {
        deleteSale.setInt(1, id);
        deleteSale.execute();
    }

    /**
     * Quantity, promotion, discount and unit price are updated together, so a call that changes
     * only one must still pass the current values of the other three.
     */
    public void modifySale(int idSale, float quantity, int idPromo, float discount, float price) throws SQLException {
        updateSale.setFloat(1, quantity);
        updateSale.setInt(2, idPromo);
        updateSale.setFloat(3, discount);
        updateSale.setFloat(4, price);
        updateSale.setInt(5, idSale);

        updateSale.execute();
    }

    /**
     * The new service starts open (status 1). Its generated id is not returned, so
     * getServiceByName is the way to find it.
     */
    public void addService(String name) throws SQLException {
        insertService.setString(1, name);
        insertService.execute();
    }

    public void endService(int idService) throws SQLException {
        closeService.setInt(1, idService);
        closeService.execute();
    }

    /**
     * Passing -1 lists every open service ordered by id; any other value returns at most that one
     * service, and only if it is still open.
     */
    public Vector getOpenServices(int inWaiter) throws SQLException {
        Vector result = new Vector();

        selectOpenServices.setInt(1, inWaiter);
        selectOpenServices.setInt(2, inWaiter);

        ResultSet rs;
        rs = selectOpenServices.executeQuery();
        while (rs.next()) {
            result.add(new IdName(rs.getInt("id"), rs.getString("servire")));
        }
        rs.close();
        return result;
    }

    /**
     * Returns the first service whose name matches exactly, open or closed, or null when none
     * does.
     */
    public IdName getServiceByName(String waiterName) throws SQLException {
        IdName result = null;

        selectServiceByName.setString(1, waiterName);

        ResultSet rs;
        rs = selectServiceByName.executeQuery();
        if (rs.next()) {
            result = new IdName(rs.getInt("id"), rs.getString("servire"));
        }
        rs.close();
        return result;
    }

}
