/*
 * Reads and writes the produse_reteta and recipes tables and the tables linked to them, using one
 * JDBC Connection. The constructor prepares every SQL statement once, and each public method binds
 * values on one of those shared statement fields and runs it. A produse_reteta row links a product
 * to a sell price, a mod_preparare text and a productie flag. Each recipes row points back to it
 * through id_parent and names either a stock item (id_stock) or a product (id_product), with a
 * quantity. Single-value lookups return -1, false or an empty string when no row matches, and list
 * lookups return an empty Vector.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.DaoInterface;

public class RestProductsImpl implements DaoInterface
{
    /**
     * The connection is only used to prepare statements; no method of this class closes it.
     */
    protected Connection connection;

    /**
     * Each statement is prepared once and then reused with new parameters on every call, so calls
     * on one instance must not run at the same time.
     */
    private PreparedStatement insertRecipeStatement;

    private PreparedStatement selectProductsByIngredientStatement;
    private PreparedStatement selectRecipesByParentStatement;
    private PreparedStatement deleteRecipeStatement;
    private PreparedStatement insertProdusRetetaStatement;
    private PreparedStatement selectSellPriceStatement;
    private PreparedStatement updateSellPriceStatement;
    private PreparedStatement selectRetetarViewStatement;
    private PreparedStatement selectRecipeEntriesStatement;
    private PreparedStatement deleteAllRecipesStatement;
    private PreparedStatement deleteAllProduseRetetaStatement;
    private PreparedStatement deleteAllProductieStatement;
    private PreparedStatement selectRetetaIdByProductStatement;
    private PreparedStatement selectProductIdByRetetaStatement;
    private PreparedStatement selectProductieStatement;
    private PreparedStatement updateProductieStatement;
    private PreparedStatement selectProductIdsStatement;
    private PreparedStatement deleteProductStatement;
    private PreparedStatement unlinkFictiveProductStatement;
    private PreparedStatement selectModPreparareStatement;
    private PreparedStatement updateModPreparareStatement;
    private PreparedStatement selectStockIdForProductStatement;
    private PreparedStatement deleteProdusRetetaStatement;

    /**
     * All statements are prepared here, so a closed connection or SQL the database rejects makes
     * construction fail with SQLException.
     */
    public RestProductsImpl(Connection connection) throws SQLException
    {
        this.connection = connection;
        this.buildPreparedStatements();
    }

    /**
     * Every query text is fixed and values are bound later through the ? placeholders. Each field
     * is replaced with a new statement on this connection.
     */
    public void buildPreparedStatements() throws SQLException
    {
        deleteProdusRetetaStatement = connection.prepareStatement("delete from produse_reteta where id = ?");
        deleteAllProductieStatement = connection.prepareStatement("delete from productie");
        deleteAllRecipesStatement = connection.prepareStatement("delete from recipes");
        selectProductIdsStatement = connection.prepareStatement("select id_product from produse_reteta");
        deleteAllProduseRetetaStatement = connection.prepareStatement("delete from produse_reteta");

        deleteProductStatement = connection.prepareStatement("delete from products where id = ?");

        unlinkFictiveProductStatement = connection.prepareStatement("update tip_cont_client set produs_fictiv = ? where produs_fictiv =? ");

        // status is always written as 1, and the database assigns the row id. The id is not
        // returned, so callers read it back with getIdRetetaForProduct.
        insertProdusRetetaStatement = connection.prepareStatement("insert into produse_reteta( id_product, sell_price, status, mod_preparare, productie) values (?, ?, 1, ?, ? )");
        insertRecipeStatement = connection.prepareStatement("insert into recipes ( id_parent, id_stock, id_product, quantity ) values ( ?, ?, ?, ? ) ");
        deleteRecipeStatement = connection.prepareStatement("delete from recipes where id = ?");
        selectRecipesByParentStatement = connection.prepareStatement("select * from recipes where id_parent = ?");
        // Follows products to produse_reteta to recipes and keeps only active products (status 1).
        // A product appears once for each recipes row that uses the stock item.
        selectProductsByIngredientStatement = connection.prepareStatement("select products.label as produs from products inner join produse_reteta on products.id = produse_reteta.id_product inner join recipes on recipes.id_parent = produse_reteta.id where recipes.id_stock = ? and products.status = 1");
        selectSellPriceStatement = connection.prepareStatement("select sell_price from produse_reteta where id = ?");
        updateSellPriceStatement = connection.prepareStatement("update produse_reteta set sell_price = ? where id = ?");
        // The first parameter is the language for messages, and the unit label falls back to 'Buc'
        // when no message matches. A stock is found either directly through recipes.id_stock or,
        // for a product ingredient, through that product's produse_finite stock.
        selectRetetarViewStatement = connection.prepareStatement("select stocks.label as stock_label, products.label as produs_label, coalesce(messages.label, 'Buc') as um_label, recipes.id_product as id_product, recipes.id_stock as id_stock, recipes.id_parent as id_parent, recipes.quantity as quantity, recipes.id as id from recipes  left outer join products on recipes.id_product = products.id left outer join produse_finite on products.id = produse_finite.id_product left outer join produse_reteta on products.id = produse_reteta.id_product left outer join stocks on (recipes.id_stock = stocks.id OR produse_finite.id_stock = stocks.id) left outer join units on stocks.id_unit = units.id left outer join keys on units.id_key = keys.id left outer join messages on keys.id = messages.id_key and messages.id_lang = ? where recipes.id_parent = ?");
        // Each filter has the form "(column = ? or ? = -1)", so passing -1 turns that filter off.
        // Results are active products only, sorted by subcategory label and then product label.
        selectRecipeEntriesStatement = connection.prepareStatement("select products.label as produs, subcategories.label as subcategory, produse_reteta.sell_price as pret, produse_reteta.id as id_reteta, products.id as id_produs, products.cod as cod, products.cod_bare as cod_bare, products.uz_intern as uz_intern from produse_reteta inner join products on produse_reteta.id_product = products.id inner join subcategories on products.id_subcategory = subcategories.id inner join categories on subcategories.id_category = categories.id where ( categories.id = ? or ? = -1 ) and ( subcategories.id = ? or ? = -1 ) and ( products.id = ? or ? = -1 ) and products.status = 1 order by subcategory, products.label");
        selectRetetaIdByProductStatement = connection.prepareStatement("select produse_reteta.id from products inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
        selectProductIdByRetetaStatement = connection.prepareStatement("select id_product from produse_reteta where id = ?");
        // Filters by products.id rather than by the produse_reteta id.
        selectProductieStatement = connection.prepareStatement("select produse_reteta.productie from products inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
        updateProductieStatement = connection.prepareStatement("update produse_reteta set productie = ? where id = ?");
        selectModPreparareStatement = connection.prepareStatement("select mod_preparare from produse_reteta where id = ?");
        updateModPreparareStatement = connection.prepareStatement("update produse_reteta set mod_preparare = ? where id = ?");

        selectStockIdForProductStatement = connection.prepareStatement("select id_stock from produse_finite where id_product = ?");
    }

    /**
     * Returns the id_product of the produse_reteta row with this id, or -1 when there is none.
     */
    public int getidProductByIdReteta(int retetaId) throws SQLException
    {
        int id = -1;
        selectProductIdByRetetaStatement.setInt(1, retetaId);
        ResultSet rs = selectProductIdByRetetaStatement.executeQuery();
        if (rs.next())
        {
            id = rs.getInt(1);
        }
        rs.close();
        return id;
    }


    /**
     * Removes only the produse_reteta row. recipes rows whose id_parent points at it are left in
     * place.
     */
    public void deleteProdusReteta(int id) throws SQLException
    {
        deleteProdusRetetaStatement.setInt(1, id);
        deleteProdusRetetaStatement.execute();
    }


    /**
     * Returns the first produse_finite stock id for the product, or -1 when the product has no
     * such row.
     */
    public int getIdStockForProduct(int idProduct) throws SQLException
    {
        int stockId = -1;
        selectStockIdForProductStatement.setInt(1, idProduct);
        ResultSet rs = selectStockIdForProductStatement.executeQuery();
        if (rs.next())
        {
            stockId = rs.getInt(1);
        }
        rs.close();
        return stockId;
    }

    public void setModPreparare(int id, String modPreparare) throws SQLException
    {
        updateModPreparareStatement.setString(1, modPreparare);
        updateModPreparareStatement.setInt(2, id);
        updateModPreparareStatement.execute();
    }

    /**
     * Returns "" when no row matches. When the column is SQL NULL, getString gives null instead.
     */
    public String getModPreparare(int id) throws SQLException
    {
        String ret = "";
        selectModPreparareStatement.setInt(1, id);
        ResultSet rs = selectModPreparareStatement.executeQuery();
        if (rs.next())
        {
            ret = rs.getString(1);
        }
        rs.close();
        return ret;
    }


    /**
     * Takes a product id, while setProductieForReteta takes a produse_reteta id. The result is
     * true only when the stored value is exactly 1, and a NULL reads as 0, which gives false.
     */
    public boolean isProductie(int id) throws SQLException
    {
        boolean ret = false;
        selectProductieStatement.setInt(1, id);
        ResultSet rs = selectProductieStatement.executeQuery();
        if (rs.next())
        {
            ret = (rs.getInt(1) == 1);
        }
        rs.close();
        return ret;
    }

    /**
     * Stores the flag as 1 for true and 0 for false.
     */
    public void setProductieForReteta(boolean prod, int reteta) throws SQLException
    {
        updateProductieStatement.setInt(1, prod ? 1 : 0);
        updateProductieStatement.setInt(2, reteta);
        updateProductieStatement.execute();
    }

    /**
     * Returns the id of the first produse_reteta row for this product, or -1 when there is none.
     */
    public int getIdRetetaForProduct(int idProduct) throws SQLException
    {
        int ret = -1;
        selectRetetaIdByProductStatement.setInt(1, idProduct);
        ResultSet rs = selectRetetaIdByProductStatement.executeQuery();
        if (rs.next())
        {
            ret = rs.getInt(1);
        }
        rs.close();
        return ret;
    }

    public void stergeRetetaContent(int idReteta) throws SQLException
    {
    }

    /**
     * Empties productie and recipes first. Next it reads every product id from produse_reteta
     * while those rows still exist, and only then deletes them. Finally it removes the products
     * themselves.
     */
    public void deleteAllRecipes() throws SQLException
    {
        deleteAllProductieStatement.execute();
        deleteAllRecipesStatement.execute();

        Vector all_products = new Vector();
        ResultSet rs = selectProductIdsStatement.executeQuery();
        while (rs.next())
        {
            // getInt is autoboxed to Integer, which is the type cast back at the loop below.
            all_products.add(rs.getInt(1));
        }
        rs.close();
        deleteAllProduseRetetaStatement.execute();
        for (int i = 0; i < all_products.size(); i++)
        {
            Integer IDprod = (Integer) all_products.elementAt(i);

            // Clears any produs_fictiv reference to this product in tip_cont_client before the
            // product row is deleted, so no row there still points at a removed product.
            unlinkFictiveProductStatement.setNull(1, java.sql.Types.INTEGER);
            unlinkFictiveProductStatement.setInt(2, IDprod.intValue());
            unlinkFictiveProductStatement.execute();

            deleteProductStatement.setInt(1, IDprod.intValue());
            deleteProductStatement.execute();
        }
    }

    /**
     * Each id is bound twice to fill its "(x = ? or ? = -1)" filter. For example, (5, -1, -1)
     * returns every active product in category 5, and (-1, -1, 12) returns only product 12 if it
     * is active.
     */
    public Vector getRecipeEntries(int categoryId, int subcategory_id, int product_id) throws SQLException
    {
        Vector all_products = new Vector();
        selectRecipeEntriesStatement.setInt(1, categoryId);
        selectRecipeEntriesStatement.setInt(2, categoryId);
        selectRecipeEntriesStatement.setInt(3, subcategory_id);
        selectRecipeEntriesStatement.setInt(4, subcategory_id);
        selectRecipeEntriesStatement.setInt(5, product_id);
        selectRecipeEntriesStatement.setInt(6, product_id);
        ResultSet rs = selectRecipeEntriesStatement.executeQuery();
        while (rs.next())
        {
            // uz_intern becomes true only when it is exactly 1.
            all_products.add(new RecipeEntry(rs.getString("subcategory"), rs.getString("produs"),
                rs.getFloat("pret"), rs.getInt("id_reteta"),
                rs.getInt("id_produs"), rs.getInt("cod"), rs.getString("cod_bare"), (rs.getInt("uz_intern") == 1) ? true : false));
        }
        rs.close();
        return all_products;
    }

    /**
     * Builds one NewRecipeEntry per recipes row under retetaId. Unit labels are in the language
     * idLang.
     */
    public Vector getRetetarViewEntries(int retetaId, int idLang) throws SQLException
    {
        Vector ret = new Vector();
        selectRetetarViewStatement.setInt(1, idLang);
        selectRetetarViewStatement.setInt(2, retetaId);
        ResultSet rs = selectRetetarViewStatement.executeQuery();
        while (rs.next())
        {
            NewRecipeEntry entry = new NewRecipeEntry();
            int stockId = rs.getInt("id_stock");
            int productId = rs.getInt("id_product");
            // A positive id_stock marks a stock ingredient. SQL NULL reads as 0, so rows without a
            // stock take the product branch.
            if (stockId > 0)
            {
                entry.setIdStock(stockId);
                entry.setName(rs.getString("stock_label"));
                entry.setUm(rs.getString("um_label"));
            }
            else
            {
                entry.setName(rs.getString("produs_label"));
                entry.setUm(rs.getString("um_label"));
                entry.setIdProduct(productId);
            }
            entry.setQuantity(rs.getFloat("quantity"));
            entry.setId(rs.getInt("id"));
            ret.add(entry);
        }
        rs.close();
        return ret;
    }

    /**
     * Returns the labels of active products whose recipes use the stock item. A label repeats when
     * one recipe uses the item more than once.
     */
    public Vector getProductsThatUseIngredient(int ingredientId) throws SQLException
    {
        Vector products = new Vector();
        selectProductsByIngredientStatement.setInt(1, ingredientId);
        ResultSet rs = selectProductsByIngredientStatement.executeQuery();
        while (rs.next())
        {
            products.add(rs.getString("produs"));
        }
        rs.close();
        return products;
    }

    /**
     * Adds a produse_reteta row with status 1. productie is stored as 1 or 0.
     */
    public void addProdusReteta(int id_product, float price, String modPreparare, boolean productie) throws SQLException
    {
        insertProdusRetetaStatement.setInt(1, id_product);
        insertProdusRetetaStatement.setFloat(2, price);
        insertProdusRetetaStatement.setString(3, modPreparare);
        insertProdusRetetaStatement.setInt(4, productie ? 1 : 0);
        insertProdusRetetaStatement.execute();
    }

    /**
     * recipe_id becomes id_parent (a produse_reteta id) and inventory_id becomes id_stock. When
     * both ids are positive, getRecipeItemsForProdusRetetaId reads the row back as a stock item.
     */
    public void addRecipeItem(int recipe_id, int inventory_id, int product_id, float quantity) throws SQLException
    {
        insertRecipeStatement.setInt(1, recipe_id);
        insertRecipeStatement.setInt(2, inventory_id);
        insertRecipeStatement.setInt(3, product_id);
        insertRecipeStatement.setFloat(4, quantity);
        insertRecipeStatement.execute();
    }

    /**
     * Maps each recipes row under recipe_id to a RecipeItem holding either a stock id or a product
     * id.
     */
    public Vector getRecipeItemsForProdusRetetaId(int recipe_id) throws SQLException
    {
        selectRecipesByParentStatement.setInt(1, recipe_id);
        ResultSet rs = selectRecipesByParentStatement.executeQuery();
        Vector content = new Vector();
        while (rs.next())
        {
            int stockId = rs.getInt("id_stock");
            int productId = rs.getInt("id_product");
            int id = rs.getInt("id");
            int idParent = rs.getInt("id_parent");
            RecipeItem item = new RecipeItem();
            // The stock id takes precedence over the product id; NULL ids read as 0.
            if (stockId > 0)
            {
                item.setIdStock(stockId);
            }
            else if (productId > 0)
            {
                item.setIdProduct(productId);
            }
            else
            {
                Logger.logWarning(this, "PROBLEME1 : id : " + id + " stockId : " + stockId + " productId : " + productId + " idParent : " + idParent);
                // neither a stock nor a product is set: skip the row
                continue;
            }
            item.setQuantity(rs.getFloat("quantity"));
            item.setId(id);
            item.setIdParent(idParent);
            content.add(item);
        }
        rs.close();
        return content;
    }

    /**
     * Deletes one recipes row by its own id, not by id_parent.
     */
    public void deleteRecipeItem(int id) throws SQLException
    {
        deleteRecipeStatement.setInt(1, id);
        deleteRecipeStatement.execute();
    }

    /**
     * Returns -1 when no produse_reteta row has this id, and 0 when sell_price is NULL.
     */
    public float getPriceForRetetaProduct(int id) throws SQLException
    {
        float ret = -1F;
        selectSellPriceStatement.setInt(1, id);
        ResultSet rs = selectSellPriceStatement.executeQuery();
        if (rs.next())
        {
            ret = rs.getFloat(1);
        }
        rs.close();
        return ret;
    }

    /**
     * retetaId is the produse_reteta id, not the product id.
     */
    public void setPriceForRetetaProduct(int retetaId, float price) throws SQLException
    {
        updateSellPriceStatement.setFloat(1, price);
        updateSellPriceStatement.setInt(2, retetaId);
        updateSellPriceStatement.execute();
    }

}
