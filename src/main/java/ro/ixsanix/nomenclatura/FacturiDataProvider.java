/*
 * Declares the product and stock operations invoice code calls: product list, category, price, VAT
 * rate, unit, stock, recipe id and purchase price per product id. It also declares
 * descarcaFactura, listener registration and addIncasareFacturaCashInRegCasa. Only some methods
 * declare SQLException, so callers must handle it just for those.
 */
package ro.ixsanix.nomenclatura;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.PlatiEntry;
import ro.ixsanix.utils.plati.Plata;

public interface FacturiDataProvider {
	public Vector getAllProducts();
	public Categorie getCategorieForProduct(int idProduct);

	/**
	 * Unlike getPriceForProduct, this variant declares SQLException, so the caller must catch it.
	 */
	public double getPriceForProductNoCommit(int idProduct) throws SQLException;
	public double getPriceForProduct(int idProduct);
	public double getCotaTvaForProduct(int idProduct);
	public String getUmForProduct(int idProduct) throws SQLException;

	/**
	 * Stock is returned as an int, while descarcaFactura takes its quantity as a double.
	 */
	public int getStockForProductNoCommit(int id) throws SQLException;
	public int getStockForProduct(int id);
	public void addListener(EventListener ev, int idProduct);
	/**
	 * Takes the direction as the intrare flag plus a COMANDA_TYPE and a partner id, and may throw
	 * SQLException.
	 */
	public void descarcaFactura(int idProdus, double totalCantitate, Timestamp dataFactura,
			String nota, int idFactura, boolean intrare, boolean saGenereBonParent,
			StockLogic.COMANDA_TYPE type, int idPartener) throws SQLException;

	/**
	 * Return the recipe id for a product
	 * @param idProduct
	 * @return idReteta
	 * @throws SQLException
	 */
	public int getIdReteta(int idProduct) throws SQLException;
	
	/**
	 * Return the purchase price of a product.
	 * @param idProduct
	 * @return pretAchizitie
	 * @throws SQLException
	 */
	public double getPretAchizitieForProduct(int idProduct) throws SQLException;
	
	/**
	 * Declares no checked exception, unlike the stock and price lookups above.
	 */
	public void addIncasareFacturaCashInRegCasa(Vector<Plata> plati, int idFactura, String serieFactura, Timestamp dataFactura,
			String nrFactura, String clientFactura, Vector<PlatiEntry> payments);
}
