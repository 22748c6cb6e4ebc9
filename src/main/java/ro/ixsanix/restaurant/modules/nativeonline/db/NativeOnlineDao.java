/*
 * Loads active products, joined with their subcategory and VAT rows, into ProductData objects. The
 * constructor prepares two statements once on the given connection, and each load call rebinds
 * their parameters and runs them again. Both loaders map rows through readProduct, so field
 * mapping changes belong there.
 */
package ro.ixsanix.restaurant.modules.nativeonline.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.database.ProductData;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;

public class NativeOnlineDao implements DaoInterface {
    private Connection connection;
    private PreparedStatement selectByIdStatement;
    private PreparedStatement selectByCodeStatement;

    public NativeOnlineDao(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Both queries share the same select, joins and status = 1 filter, and differ only in the
     * extra condition added.
     */
    public void buildPreparedStatements() throws SQLException {
        String sqlString = "select products.id as id_product, cod_bare, products.label as product_name," +
                " subcategories.cod_departament, subcategories.id as grupa, tva.casa_marcat as cod_tva" +
                " from products" +
                " inner join subcategories on products.id_subcategory = subcategories.id" +
                " inner join tva on subcategories.id_tva = tva.id" +
                " where products.status = 1";

        // an id of -1 selects all active products
        String selectByIdString = sqlString + " and (products.id = ? or ? = " + -1 + ")";
        selectByIdStatement = connection.prepareStatement(selectByIdString);
        String selectByCodeString = sqlString + " and products.cod_bare = ?";
        selectByCodeStatement = connection.prepareStatement(selectByCodeString);
    }

    private ProductData readProduct(ResultSet rs) throws SQLException {
        // The label is upper-cased, then passed to Utils.getStringMaxSize with a limit of 18 and a
        // space fill character.
        String productName = rs.getString("product_name").toUpperCase();
        String sizedProductName = Utils.getStringMaxSize(18, productName, ' ', false);
        // The "-1", "3000" and 3000f arguments are constants, the same for every product, not
        // values read from the row.
        ProductData productData = new ProductData(rs.getString("cod_bare"), sizedProductName, "-1", "3000",
                rs.getString("cod_departament"), rs.getString("grupa"), rs.getString("cod_tva"),3000f);
        productData.setProductId(rs.getInt("id_product"));
        return productData;
    }

    public Vector loadProductsById(int productId) throws SQLException {
        Vector products = new Vector();
        // The same id fills both placeholders. For example, 42 matches only product 42, while -1
        // makes the second test true for every row.
        selectByIdStatement.setInt(1, productId);
        selectByIdStatement.setInt(2, productId);
        ResultSet rs = selectByIdStatement.executeQuery();
        // An id with no active product gives an empty Vector, not null.
        while (rs.next()) {
            ProductData productData = readProduct(rs);
            products.add(productData);
        }
        rs.close();
        return products;
    }

    public ProductData loadProductByCode(String code) throws SQLException {
        ProductData productData = null;
        selectByCodeStatement.setString(1, code);
        ResultSet rs = selectByCodeStatement.executeQuery();
        // Only the first matching row is read if several products share a barcode, and null is
        // returned when none matches.
        if (rs.next()) {
            productData = readProduct(rs);
        }
        rs.close();
        return productData;
    }
}
