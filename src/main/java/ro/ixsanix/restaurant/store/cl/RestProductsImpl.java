/*
 * Manages recipe data in two tables. produse_reteta rows tie a product to a sell price, a
 * mod_preparare text and a productie flag stored as 1 or 0. recipes rows list the ingredients of
 * one produse_reteta row through id_parent, each pointing at either a stock item or another
 * product. Statements are prepared once in the constructor on the given connection and reused;
 * most methods bind parameters and run one query or update, while deleteAllRecipes runs several in
 * a fixed order. Single-value lookups return -1, false or an empty string when no row matches.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.base.RecipeItem;
import ro.ixsanix.restaurant.gui.admin.recipe.RecipeEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.DaoInterface;

public class RestProductsImpl implements DaoInterface
{
	protected Connection connection;
	private PreparedStatement addRecipeItem;
	private PreparedStatement selectProductsByUsedStock;
	private PreparedStatement selectRecipesByProdusRetetaId;
	private PreparedStatement deleteRecipeItem;
	private PreparedStatement addProduseReteta;
	private PreparedStatement getPriceForRetetaProduct;
	private PreparedStatement setPriceForRetetaProduct;
	private PreparedStatement selectIngredientsForProduct;
	private PreparedStatement selectRecipesForCategory;
	private PreparedStatement deleteAllRecipes;
	private PreparedStatement deleteAllProduseReteta;
	private PreparedStatement deleteAllProductie;
	private PreparedStatement getIdRetetaForProduct;
	private PreparedStatement getProductByIdReteta;
	private PreparedStatement getProductieForProduct;
	private PreparedStatement setProductieForReteta;
	private PreparedStatement getProduseReteta;
	private PreparedStatement deleteProductById;
	private PreparedStatement updateTipContClientForProductId;
	private PreparedStatement getModPreparare;
	private PreparedStatement setModPreparare;
	private PreparedStatement getIdStockForProduct;
	private PreparedStatement deleteProdusReteta;

	public RestProductsImpl(Connection conn) throws SQLException
	{
		this.connection = conn;
		buildPreparedStatements();
	}

	public void buildPreparedStatements() throws SQLException
	{
		deleteProdusReteta = connection.prepareStatement("delete from produse_reteta where id = ?");
		deleteAllProductie = connection.prepareStatement("delete from productie");
		deleteAllRecipes = connection.prepareStatement("delete from recipes");
		getProduseReteta = connection.prepareStatement("select id_product from produse_reteta");
		deleteAllProduseReteta = connection.prepareStatement("delete from produse_reteta");
		deleteProductById = connection.prepareStatement("delete from products where id = ?");
		// Used by deleteAllRecipes with null as the new value, to detach tip_cont_client rows from
		// a product before that product is deleted.
		updateTipContClientForProductId = connection.prepareStatement("update tip_cont_client set produs_fictiv = ? where produs_fictiv =? ");
		addProduseReteta = connection.prepareStatement("insert into produse_reteta( id_product, sell_price, status, mod_preparare, productie) values (?, ?, 1, ?, ? )");
		addRecipeItem = connection.prepareStatement("insert into recipes ( id_parent, id_stock, id_product, quantity ) values ( ?, ?, ?, ? ) ");
		deleteRecipeItem = connection.prepareStatement("delete from recipes where id = ?");
		selectRecipesByProdusRetetaId = connection.prepareStatement("select * from recipes where id_parent = ?");
		// Returns labels of active products (status 1) whose recipe has a row using the given
		// stock id. A product that uses the stock in several recipe rows is listed once per row.
		selectProductsByUsedStock = connection.prepareStatement("select products.label as produs from products inner join produse_reteta on products.id = produse_reteta.id_product inner join recipes on recipes.id_parent = produse_reteta.id where recipes.id_stock = ? and products.status = 1");
		getPriceForRetetaProduct = connection.prepareStatement("select sell_price from produse_reteta where id = ?");
		setPriceForRetetaProduct = connection.prepareStatement("update produse_reteta set sell_price = ? where id = ?");
		// id_product si id_stock sunt selectate ca sa se stie despre care este vorba
		selectIngredientsForProduct = connection.prepareStatement("select stocks.label as stock_label, products.label as produs_label, coalesce(messages.label, 'Buc') as um_label, " + "recipes.id_product as id_product, recipes.id_stock as id_stock, recipes.id_parent as id_parent, recipes.quantity as quantity, recipes.id as id from recipes " + " left outer join products on recipes.id_product = products.id " + "left outer join produse_finite on products.id = produse_finite.id_product " + "left outer join produse_reteta on products.id = produse_reteta.id_product " + "left outer join stocks on (recipes.id_stock = stocks.id OR produse_finite.id_stock = stocks.id) " + "left outer join units on stocks.id_unit = units.id " + "left outer join keys on units.id_key = keys.id " + "left outer join messages on keys.id = messages.id_key and messages.id_lang = ? " + "where recipes.id_parent = ?");
		// Three wildcard pairs, each bound twice: passing -1 for the category, subcategory or
		// product id drops that filter. Only status 1 products are returned, sorted by subcategory
		// label and then product label.
		selectRecipesForCategory = connection.prepareStatement("select products.label as produs, subcategories.label as subcategory, " + "produse_reteta.sell_price as pret, produse_reteta.id as id_reteta, products.id as id_produs, products.cod as cod, products.cod_bare as cod_bare, products.uz_intern as uz_intern from produse_reteta " + "inner join products on produse_reteta.id_product = products.id " + "inner join subcategories on products.id_subcategory = subcategories.id " + "inner join categories on subcategories.id_category = categories.id " + "where ( categories.id = ? or ? = -1 ) and ( subcategories.id = ? or ? = -1 ) and ( products.id = ? or ? = -1 ) and products.status = 1 order by subcategory, products.label");
		// A product with several produse_reteta rows yields several rows here, and callers keep
		// only the first one read.
		getIdRetetaForProduct = connection.prepareStatement("select produse_reteta.id from products inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
		getProductByIdReteta = connection.prepareStatement("select id_product from produse_reteta where id = ?");
		getProductieForProduct = connection.prepareStatement("select produse_reteta.productie from products inner join produse_reteta on products.id = produse_reteta.id_product where products.id = ?");
		setProductieForReteta = connection.prepareStatement("update produse_reteta set productie = ? where id = ?");
		getModPreparare = connection.prepareStatement("select mod_preparare from produse_reteta where id = ?");
		setModPreparare = connection.prepareStatement("update produse_reteta set mod_preparare = ? where id = ?");
		// Reads produse_finite, not produse_reteta, so it finds a stock id only for products that
		// have a produse_finite row.
		getIdStockForProduct = connection.prepareStatement("select id_stock from produse_finite where id_product = ?");
	}


	public int getidProductByIdReteta(int idProdusReteta) throws SQLException
	{
		// Stays -1 when no produse_reteta row has the given id.
		int result = -1;
		getProductByIdReteta.setInt(1, idProdusReteta);
		ResultSet rs = getProductByIdReteta.executeQuery();
		if(rs.next())
		{
			result = rs.getInt(1);
		}
		rs.close();
		return result;
	}

	public void deleteProdusReteta(int idProdusReteta) throws SQLException
	{
		deleteProdusReteta.setInt(1,idProdusReteta);
		deleteProdusReteta.execute();
	}

	public int getIdStockForProduct(int idProduct) throws SQLException
	{
		int result = -1;
		getIdStockForProduct.setInt(1, idProduct);
		ResultSet rs = getIdStockForProduct.executeQuery();
		if (rs.next())
			result = rs.getInt(1);
		rs.close();
		return result;
	}

	public void setModPreparare(int idReteta, String mp) throws SQLException
	{
		setModPreparare.setString(1, mp);
		setModPreparare.setInt(2, idReteta);
		setModPreparare.execute();
	}

	public String getModPreparare(int idReteta) throws SQLException
	{
		// Stays empty when no row matches. If the row exists but mod_preparare is SQL NULL,
		// getString returns null instead.
		String result = "";
		getModPreparare.setInt(1, idReteta);
		ResultSet rs = getModPreparare.executeQuery();
		if (rs.next())
		{
			result = rs.getString(1);
		}
		rs.close();
		return result;
	}

	public boolean isProductie(int idProduct) throws SQLException
	{
		boolean result = false;
		getProductieForProduct.setInt(1, idProduct);
		ResultSet rs = getProductieForProduct.executeQuery();
		if (rs.next())
		{
			// Only a stored 1 counts as true. A 0, any other number, a NULL (read by getInt as 0)
			// or no recipe for the product all give false.
			result = rs.getInt(1) == 1;
		}
		rs.close();
		return result;
	}

	public void setProductieForReteta(boolean productie, int idReteta) throws SQLException
	{
		// Stored as 1 or 0, the same encoding isProductie reads back.
		setProductieForReteta.setInt(1, productie ? 1 : 0);
		setProductieForReteta.setInt(2, idReteta);
		setProductieForReteta.execute();
	}

	public int getIdRetetaForProduct(int idProduct) throws SQLException
	{
		int result = -1;
		getIdRetetaForProduct.setInt(1, idProduct);
		ResultSet rs = getIdRetetaForProduct.executeQuery();
		if (rs.next())
			result = rs.getInt(1);
		rs.close();
		return result;
	}

	public void stergeRetetaContent(int idReteta) throws SQLException
	{

	}

	public void deleteAllRecipes() throws SQLException
	{
		// The productie and recipes tables are cleared first, before the produse_reteta ids are
		// read.
		deleteAllProductie.execute();
		deleteAllRecipes.execute();
		// Product ids must be collected before deleteAllProduseReteta runs, because afterwards the
		// table holds none and the products to delete could no longer be found.
		Vector allProduseReteta = new Vector();
		ResultSet rs = getProduseReteta.executeQuery();
		while (rs.next())
		{
			allProduseReteta.add(rs.getInt(1));
		}
		rs.close();
		deleteAllProduseReteta.execute();
		// Each collected product gets an update and then a delete. For example, ids [4, 9] give
		// update(4), delete(4), update(9), delete(9).
		for (int i = 0; i < allProduseReteta.size(); i++)
		{
			Object o = allProduseReteta.elementAt(i);
			// Setting produs_fictiv to null first leaves no tip_cont_client row pointing at the
			// product id that is removed next.
			updateTipContClientForProductId.setNull(1, Types.INTEGER);
			updateTipContClientForProductId.setInt(2, ((Integer) o).intValue());
			updateTipContClientForProductId.execute();
			deleteProductById.setInt(1, ((Integer) o).intValue());
			deleteProductById.execute();
		}
	}

	/**
	 * idSectie filters categories.id, idCategorie filters subcategories.id and idProdus filters
	 * products.id. Pass -1 to drop any of them; for example, (-1, 5, -1) lists every active
	 * product in subcategory 5.
	 */
	public Vector getRecipeEntries(int idSectie, int idCategorie, int idProdus) throws SQLException
	{
		Vector result = new Vector();
		selectRecipesForCategory.setInt(1, idSectie);
		selectRecipesForCategory.setInt(2, idSectie);
		selectRecipesForCategory.setInt(3, idCategorie);
		selectRecipesForCategory.setInt(4, idCategorie);
		selectRecipesForCategory.setInt(5, idProdus);
		selectRecipesForCategory.setInt(6, idProdus);
		ResultSet rs = selectRecipesForCategory.executeQuery();
		while (rs.next())
		{
			// sell_price is narrowed to float, and uz_intern becomes true only when stored as 1.
			RecipeEntry re = new RecipeEntry(rs.getString("subcategory"), rs.getString("produs"), (float) rs.getDouble("pret"), rs.getInt("id_reteta"), rs.getInt("id_produs"), rs.getInt("cod"), rs.getString("cod_bare"), rs.getInt("uz_intern") == 1);
			result.add(re);
		}
		rs.close();
		return result;
	}

	public Vector getRetetarViewEntries(int idProdusReteta, int idLang) throws SQLException
	{
		Vector result = new Vector();
		// idLang picks the messages row used as the unit label. When the left joins find no match,
		// coalesce returns 'Buc'.
		selectIngredientsForProduct.setInt(1, idLang);
		selectIngredientsForProduct.setInt(2, idProdusReteta);
		ResultSet rs = selectIngredientsForProduct.executeQuery();
		while (rs.next())
		{
			NewRecipeEntry ne = new NewRecipeEntry();
			int stockId = rs.getInt("id_stock");
			int productId = rs.getInt("id_product");
			// A positive id_stock makes the row a stock ingredient. Otherwise the row is treated
			// as a product ingredient, including when both ids are NULL, since getInt reads NULL
			// as 0.
			if (stockId > 0)
			{
				ne.setIdStock(stockId);
				ne.setName(rs.getString("stock_label"));
				ne.setUm(rs.getString("um_label"));
			}
			else
			{
				// For a product ingredient, the unit comes from the stock joined through
				// produse_finite.id_stock. A product without a produse_finite row therefore falls
				// back to 'Buc'.
				ne.setName(rs.getString("produs_label"));
				ne.setUm(rs.getString("um_label"));
				ne.setIdProduct(productId);
			}
			// quantity is narrowed from double to float.
			ne.setQuantity((float) rs.getDouble("quantity"));
			ne.setId(rs.getInt("id")); // Id-ul din recipes, ca sa fie posibil delete
			result.add(ne);
		}
		rs.close();
		return result;
	}

	public Vector getProductsThatUseIngredient(int idStock) throws SQLException
	{
		Vector result = new Vector();
		selectProductsByUsedStock.setInt(1, idStock);
		ResultSet rs = selectProductsByUsedStock.executeQuery();
		while (rs.next())
		{
			result.add(rs.getString("produs"));
		}
		rs.close();
		return result;
	}

	/**
	 * The insert fixes status at 1, so new recipe products are active and visible to
	 * selectRecipesForCategory. productie is written as 1 or 0.
	 */
	public void addProdusReteta(int idProduct, double sellPrice, String modPreparare, boolean productie) throws SQLException
	{
		addProduseReteta.setInt(1, idProduct);
		addProduseReteta.setDouble(2, sellPrice);
		addProduseReteta.setString(3, modPreparare);
		addProduseReteta.setInt(4, productie ? 1 : 0);
		addProduseReteta.execute();
	}

	/**
	 * Both ids are always bound as integers. Readers check for a positive idStock first and then a
	 * positive idProduct, so the id that is not used should be 0 or less.
	 */
	public void addRecipeItem(int idParent, int idStock, int idProduct, double quantity) throws SQLException
	{
		addRecipeItem.setInt(1, idParent);
		addRecipeItem.setInt(2, idStock);
		addRecipeItem.setInt(3, idProduct);
		addRecipeItem.setDouble(4, quantity);
		addRecipeItem.execute();
	}

	public Vector getRecipeItemsForProdusRetetaId(int idProdusReteta) throws SQLException
	{
		Vector result = new Vector();
		selectRecipesByProdusRetetaId.setInt(1, idProdusReteta);
		ResultSet rs = selectRecipesByProdusRetetaId.executeQuery();
		while (rs.next())
		{
			int stockId = rs.getInt("id_stock");
			int productId = rs.getInt("id_product");
			int id = rs.getInt("id");
			int idParent = rs.getInt("id_parent");
			RecipeItem item = new RecipeItem();
			// When both ids are positive, only the stock id is kept on the item.
			if (stockId > 0)
			{
				item.setIdStock(stockId);
			}
			else
			{
				if (productId > 0)
				{
					item.setIdProduct(productId);
				}
				else
				{
					// inregistrare in recipes fara stock si fara produs: se logheaza si se sare peste ea
					Logger.logWarning(this, "PROBLEME1 : " + "id : " + id + " stockId : " + stockId + " productId : " + productId + " idParent : " + idParent);
					continue;
				}
			}
			item.setQuantity((float) rs.getDouble("quantity"));
			item.setId(id);
			item.setIdParent(idParent);
			result.add(item);
		}
		rs.close();
		return result;
	}

	public void deleteRecipeItem(int toDelete) throws SQLException
	{
		deleteRecipeItem.setInt(1, toDelete);
		deleteRecipeItem.execute();
	}

	public double getPriceForRetetaProduct(int idReteta) throws SQLException
	{
		// -1 means no produse_reteta row has that id. A stored NULL price reads as 0.0 through
		// getDouble.
		double result = -1F;
		getPriceForRetetaProduct.setInt(1, idReteta);
		ResultSet rs = getPriceForRetetaProduct.executeQuery();
		if (rs.next())
			result = rs.getDouble(1);
		rs.close();
		return result;
	}

	public void setPriceForRetetaProduct(int idReteta, double newPrice) throws SQLException
	{
		// The new price is bound first and the id second, following the update's placeholder
		// order.
		setPriceForRetetaProduct.setDouble(1, newPrice);
		setPriceForRetetaProduct.setInt(2, idReteta);
		setPriceForRetetaProduct.execute();
	}
}
