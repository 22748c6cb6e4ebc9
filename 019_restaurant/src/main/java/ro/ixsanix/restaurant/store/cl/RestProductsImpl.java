/*
 * Reads and writes restaurant recipe data over one JDBC connection: sellable recipe products in
 * produse_reteta, their ingredient lines in recipes (linked by id_parent), and lookups into
 * products, produse_finite, stocks and unit labels. The constructor prepares every statement once,
 * and each method then binds its arguments to one of these shared statements, executes it and
 * closes any ResultSet it opened. Because the statements are fields, overlapping calls on one
 * instance would overwrite each other's parameters. Single-value lookups read only the first
 * returned row and fall back to -1, an empty string or false when there is none.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.Inventory;
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeRow;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.DaoInterface;

public class RestProductsImpl implements DaoInterface {
    /**
     * Supplied by the caller and only used, never closed, by this class.
     */
    protected Connection connection;
    private PreparedStatement insertRecipe;
    private PreparedStatement selectProductsByStock;
    private PreparedStatement selectRecipesByParent;
    private PreparedStatement deleteRecipe;
    private PreparedStatement insertRecipeProduct;
    private PreparedStatement selectSellPrice;
    private PreparedStatement updateSellPrice;
    private PreparedStatement selectRecipeDetails;
    private PreparedStatement selectRecipeProducts;
    private PreparedStatement deleteAllRecipes;
    private PreparedStatement deleteAllRecipeProducts;
    private PreparedStatement deleteAllProduction;
    private PreparedStatement selectRecipeIdByProduct;
    private PreparedStatement selectProductIdByRecipe;
    private PreparedStatement selectProductionFlag;
    private PreparedStatement updateProductionFlag;
    private PreparedStatement selectAllRecipeProductIds;
    private PreparedStatement deleteProduct;
    private PreparedStatement clearVirtualAccountProduct;
    private PreparedStatement selectPreparationMethod;
    private PreparedStatement updatePreparationMethod;
    private PreparedStatement selectFiniteStockId;
    private PreparedStatement deleteRecipeProductStmt;

    /**
     * Preparing everything here makes a bad connection or invalid SQL fail at construction with
     * SQLException rather than on first use.
     */
    public RestProductsImpl(Connection connection) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Every other method uses a field assigned here, so this must have run first; the constructor
     * guarantees that.
     */
    public void buildPreparedStatements() throws SQLException {
        deleteRecipeProductStmt = connection.prepareStatement("delete from produse_reteta where id = ?");

        deleteAllProduction = connection.prepareStatement("delete from productie");

        deleteAllRecipes = connection.prepareStatement("delete from recipes");
        selectAllRecipeProductIds = connection.prepareStatement("select id_product from produse_reteta");
        deleteAllRecipeProducts = connection.prepareStatement("delete from produse_reteta");
        deleteProduct = connection.prepareStatement("delete from products where id = ?");
        // Matches the same product id in both parameters' role pair; deleteAllRecipeData binds the
        // first to SQL NULL to unlink client account types from a removed product.
        clearVirtualAccountProduct = connection.prepareStatement("update tip_cont_client set produs_fictiv = ? where produs_fictiv =? ");

        // New recipe products always get status 1, and the productie flag is stored as 1 or 0.
        insertRecipeProduct = connection.prepareStatement("insert into produse_reteta( id_product, sell_price, status, mod_preparare, productie) values (?, ?, 1, ?, ? )");
        insertRecipe = connection.prepareStatement("insert into recipes ( id_parent, id_stock, id_product, quantity ) values ( ?, ?, ?, ? ) ");
        deleteRecipe = connection.prepareStatement("delete from recipes where id = ?");
        selectRecipesByParent = connection.prepareStatement("select * from recipes where id_parent = ?");
        // The join recipes.id_parent = produse_reteta.id shows that an ingredient line's parent is
        // a produse_reteta row; only products with status 1 are listed, without DISTINCT.
        selectProductsByStock = connection.prepareStatement("select products.label as produs from products inner join produse_reteta on products.id = produse_reteta.id_product inner join recipes on recipes.id_parent = produse_reteta.id where recipes.id_stock = ? and products.status = 1");
        selectSellPrice = connection.prepareStatement("select sell_price from produse_reteta where id = ?");
        updateSellPrice = connection.prepareStatement("update produse_reteta set sell_price = ? where id = ?");
        // Left joins keep an ingredient line even when it has no stock, unit or translated label.
        // The stock is matched either directly or through the finished-product stock of the
        // ingredient product. The language filter is part of the message join, so a line without a
        // label in that language is kept, and a missing unit label becomes 'Buc'.
        selectRecipeDetails = connection.prepareStatement("select stocks.label as stock_label, products.label as produs_label, coalesce(messages.label, 'Buc') as um_label, recipes.id_product as id_product, recipes.id_stock as id_stock, recipes.id_parent as id_parent, recipes.quantity as quantity, recipes.id as id from recipes  left outer join products on recipes.id_product = products.id left outer join produse_finite on products.id = produse_finite.id_product left outer join produse_reteta on products.id = produse_reteta.id_product left outer join stocks on (recipes.id_stock = stocks.id OR produse_finite.id_stock = stocks.id) left outer join units on stocks.id_unit = units.id left outer join keys on units.id_key = keys.id left outer join messages on keys.id = messages.id_key and messages.id_lang = ? where recipes.id_parent = ?");

        // Each pair "(column = ? or ? = -1)" is bound twice with the same value, so passing -1
        // disables that filter.
        selectRecipeProducts = connection.prepareStatement("select products.label as produs, subcategories.label as subcategory, produse_reteta.sell_price as pret, produse_reteta.id as id_reteta, products.id as id_produs, products.cod as cod, products.cod_bare as cod_bare, products.uz_intern as uz_intern from produse_reteta inner join products on produse_reteta.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id inner join categories on subcategories.id_category = categories.id where ( categories.id = ? or ? = -1 ) and ( subcategories.id = ? or ? = -1 ) and ( products.id = ? or ? = -1 ) and products.status = 1 order by subcategory, products.label");

        selectRecipeIdByProduct = connection.prepareStatement("select produse_reteta.id from products inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
        selectProductIdByRecipe = connection.prepareStatement("select id_product from produse_reteta where id = ?");
        selectProductionFlag = connection.prepareStatement("select produse_reteta.productie from products inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
        updateProductionFlag = connection.prepareStatement("update produse_reteta set productie = ? where id = ?");
        selectPreparationMethod = connection.prepareStatement("select mod_preparare from produse_reteta where id = ?");
        updatePreparationMethod = connection.prepareStatement("update produse_reteta set mod_preparare = ? where id = ?");
        selectFiniteStockId = connection.prepareStatement("select id_stock from produse_finite where id_product = ?");
    }

    /**
     * Returns -1 when no produse_reteta row has this id.
     */
    public int getProductIdByRecipe(int id) throws SQLException {

        int result = -1;
        selectProductIdByRecipe.setInt(1, id);
        ResultSet rs3 = selectProductIdByRecipe.executeQuery();
        if (rs3.next()) {
            result = rs3.getInt(1);
        }
        rs3.close();

        return result;
    }


    public void deleteRecipeProduct(int idRecipeProd) throws SQLException {
        deleteRecipeProductStmt.setInt(1, idRecipeProd);
        deleteRecipeProductStmt.execute();
    }

    /**
     * Returns the finished-product stock linked to a product, or -1 if it has none.
     */
    public int getFiniteStockId(int idProd) throws SQLException {

        int result = -1;
        selectFiniteStockId.setInt(1, idProd);
        ResultSet rs3 = selectFiniteStockId.executeQuery();
        if (rs3.next()) {
            result = rs3.getInt(1);
        }
        rs3.close();

        return result;
    }

    /**
     * An unknown id updates no row and raises no error.
     */
    public void setPreparationMethod(int idRecipe, String modPreparare) throws SQLException {
        updatePreparationMethod.setString(1, modPreparare);
        updatePreparationMethod.setInt(2, idRecipe);
        updatePreparationMethod.execute();
    }


    /**
     * Returns an empty string when no row matches, but null when the row exists and mod_preparare
     * is SQL NULL, as getString gives null for NULL.
     */
    public String getPreparationMethod(int idRecipe) throws SQLException {
        String result = "";
        selectPreparationMethod.setInt(1, idRecipe);
        ResultSet rs3 = selectPreparationMethod.executeQuery();
        if (rs3.next()) {
            result = rs3.getString(1);
        }
        rs3.close();

        return result;

    }


    /**
     * The argument is compared with products.id through the join, whereas setProduction keys by
     * produse_reteta id.
     */
    public boolean isProduction(int idRecipe) throws SQLException {

        boolean result = false;
        selectProductionFlag.setInt(1, idRecipe);
        ResultSet rs3 = selectProductionFlag.executeQuery();
        if (rs3.next()) {
            // getInt yields 0 for SQL NULL, so a NULL flag, like any value other than 1, reads as
            // false.
            result = rs3.getInt(1) == 1 ? true : false;
        }
        rs3.close();

        return result;
    }


    public void setProduction(boolean flag, int idRecipe) throws SQLException {

        updateProductionFlag.setInt(1, flag ? 1 : 0);
        updateProductionFlag.setInt(2, idRecipe);
        updateProductionFlag.execute();
    }


    /**
     * If a product has several produse_reteta rows, the first one the database returns is used; -1
     * means none.
     */
    public int getRecipeIdByProduct(int idProduct) throws SQLException {

        int result = -1;
        selectRecipeIdByProduct.setInt(1, idProduct);
        ResultSet rs3 = selectRecipeIdByProduct.executeQuery();
        if (rs3.next()) {
            result = rs3.getInt(1);
        }
        rs3.close();

        return result;
    }

    /**
     * Production rows and ingredient lines are deleted first, then the product ids referenced by
     * produse_reteta are collected before that table is emptied, since they cannot be read
     * afterwards. For each collected id, account-type references are cleared before the product
     * row itself is deleted. Example: if produse_reteta pointed at products 7 and 9, this runs two
     * updates and two product deletes.
     */
    public void deleteAllRecipeData() throws SQLException {
        deleteAllProduction.execute();
        deleteAllRecipes.execute();

        Vector productIds = new Vector();

        ResultSet rs = selectAllRecipeProductIds.executeQuery();
        while (rs.next()) {
            productIds.add(Integer.valueOf(rs.getInt(1)));
        }
        rs.close();

        deleteAllRecipeProducts.execute();

        for (int i = 0; i < productIds.size(); i++) {
            Integer productId = (Integer) productIds.elementAt(i);
            // Set on every pass because the statement is reused; clearing produs_fictiv first
            // leaves no tip_cont_client row pointing at a deleted product.
            clearVirtualAccountProduct.setNull(1, java.sql.Types.INTEGER);
            clearVirtualAccountProduct.setInt(2, productId.intValue());
            clearVirtualAccountProduct.execute();
            deleteProduct.setInt(1, productId.intValue());
            deleteProduct.execute();
        }
    }


    /**
     * Example: (3, -1, -1) returns every active product with a recipe in category 3, sorted by
     * subcategory label, then product label. uz_intern equal to 1 becomes true.
     */
    public Vector getRecipeProducts(int main, int subcategoryId, int productId) throws SQLException {
        Vector vec = new Vector();
        selectRecipeProducts.setInt(1, main);
        selectRecipeProducts.setInt(2, main);
        selectRecipeProducts.setInt(3, subcategoryId);
        selectRecipeProducts.setInt(4, subcategoryId);
        selectRecipeProducts.setInt(5, productId);
        selectRecipeProducts.setInt(6, productId);

        ResultSet rs;
        rs = selectRecipeProducts.executeQuery();

        while (rs.next()) {
            RecipeRow row = new RecipeRow(
                    rs.getString("subcategory"),
                    rs.getString("produs"),
                    rs.getFloat("pret"),
                    rs.getInt("id_reteta"),
                    rs.getInt("id_produs"),
                    rs.getInt("cod"),
                    rs.getString("cod_bare"),
                    rs.getInt("uz_intern") == 1
            );
            vec.add(row);
        }
        rs.close();
        return vec;
    }

    public Vector getRecipeDetails(int idParent, int lang) throws SQLException {
        Vector vec = new Vector();
        // The language goes first because its placeholder sits in the messages join, which
        // precedes the where clause.
        selectRecipeDetails.setInt(1, lang);
        selectRecipeDetails.setInt(2, idParent);
        ResultSet rs;
        rs = selectRecipeDetails.executeQuery();
        while (rs.next()) {
            SizedItem item = new SizedItem();
            int stockId = rs.getInt("id_stock");
            int prodId = rs.getInt("id_product");

            // A positive id_stock marks a stock ingredient, its id kept in count; otherwise the
            // line is a product ingredient and the product id is kept in size. Both forms carry
            // the unit label, quantity as weight and the recipes row id as index.
            if (stockId > 0) {
                item.setCount(stockId);
                item.setTitle(rs.getString("stock_label"));
                item.setSubtitle(rs.getString("um_label"));
            } else {
                item.setTitle(rs.getString("produs_label"));
                item.setSubtitle(rs.getString("um_label"));
                item.setSize(prodId);
            }
            item.setWeight(rs.getFloat("quantity"));
            item.setIndex(rs.getInt("id"));
            vec.add(item);
        }
        rs.close();
        return vec;
    }

    /**
     * A product whose recipe uses the stock in several lines appears once per line.
     */
    public Vector getProductsByStock(int idStock) throws SQLException {
        Vector vec = new Vector();
        selectProductsByStock.setInt(1, idStock);
        ResultSet rs;
        rs = selectProductsByStock.executeQuery();
        while (rs.next()) {
            vec.add(rs.getString("produs"));
        }
        rs.close();
        return vec;

    }

    /**
     * The generated produse_reteta id is not returned; getRecipeIdByProduct can find it from the
     * product id.
     */
    public void addRecipeProduct(int idProduct, float price, String modPreparare, boolean productie) throws SQLException {
        insertRecipeProduct.setInt(1, idProduct);
        insertRecipeProduct.setFloat(2, price);
        insertRecipeProduct.setString(3, modPreparare);
        insertRecipeProduct.setInt(4, productie ? 1 : 0);
        insertRecipeProduct.execute();
    }

    /**
     * Both ids are stored as given; when the line is read back, a positive stock takes precedence
     * and the product id is used otherwise.
     */
    public void addRecipe(int parent, int stock, int product, float quantity) throws SQLException {
        insertRecipe.setInt(1, parent);
        insertRecipe.setInt(2, stock);
        insertRecipe.setInt(3, product);
        insertRecipe.setFloat(4, quantity);
        insertRecipe.execute();
    }

    /**
     * Each Inventory carries the recipes row id as id and the parent produse_reteta id as level.
     */
    public Vector getRecipesByParent(int idParent) throws SQLException {
        Vector vec = new Vector();
        selectRecipesByParent.setInt(1, idParent);
        ResultSet rs;
        rs = selectRecipesByParent.executeQuery();

        while (rs.next()) {

            int stockId = rs.getInt("id_stock");
            int productId = rs.getInt("id_product");
            int id = rs.getInt("id");
            int idParent2 = rs.getInt("id_parent");
            Inventory item = new Inventory();
            // A stock id wins even when the product id is also positive; lines with neither are
            // logged and left out of the result.
            if (stockId > 0) {
                item.setStock(stockId);
            } else if (productId > 0) {
                item.setProduct(productId);
            } else {
                Logger.logWarning(this, "PROBLEME1 : id : " + id + " stockId : " + stockId + " productId : " + productId + " idParent : " + idParent2);
                continue;
            }
            item.setQuantity(rs.getFloat("quantity"));
            item.setId(id);
            item.setLevel(idParent2);
            vec.add(item);
        }
        rs.close();
        return vec;
    }

    /**
     * Deletes a single ingredient line by recipes.id, not the produse_reteta row it belongs to.
     */
    public void removeRecipe(int idRecipe) throws SQLException {
        deleteRecipe.setInt(1, idRecipe);
        deleteRecipe.execute();
    }

    /**
     * Returns -1 when the id is unknown; a stored NULL price reads as 0 because getFloat returns 0
     * for NULL.
     */
    public float getSellPrice(int idRecipe) throws SQLException {
        float result = -1;
        selectSellPrice.setInt(1, idRecipe);
        ResultSet rs;
        rs = selectSellPrice.executeQuery();
        if (rs.next()) {
            result = rs.getFloat(1);
        }
        rs.close();
        return result;
    }

    /**
     * Keys by produse_reteta id; an unknown id changes nothing and raises no error.
     */
    public void setSellPrice(int idRecipe, float price) throws SQLException {
        updateSellPrice.setFloat(1, price);
        updateSellPrice.setInt(2, idRecipe);
        updateSellPrice.execute();
    }

}
