/*
 * Declares the services an invoicing component asks of a product source: the product list,
 * per-product lookups of category, price, VAT rate, unit, stock, recipe id and purchase price
 * keyed by an int product id, listener registration per product, and recording an invoice and its
 * cash register entries.
 */
package ro.ixsanix.nomenclatura;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.EventListener;

public interface FacturiDataProvider {
	public abstract Vector getAllProducts();
	public abstract Categorie getCategorieForProduct(int idProd);
	/**
	 * The NoCommit lookups and several others declare SQLException, so callers must catch or
	 * rethrow it, while the plain price and stock variants do not.
	 */
	public abstract float getPriceForProductNoCommit(int idProd)throws SQLException;
	public abstract float getPriceForProduct(int idProd);
	public abstract float getCotaTvaForProduct(int idProd);
	public abstract String getUmForProduct(int idProd)throws SQLException;
	public abstract int getStockForProductNoCommit(int idProd)throws SQLException;
	public abstract int getStockForProduct(int idProd);
	public abstract void addListener(EventListener l,int idProd);
	public abstract void descarcaFactura(int idProd,float qty,Timestamp date,String number,int idCasa,boolean readOnly,boolean isCommited)throws SQLException;
	public abstract int getIdReteta(int idProd)throws SQLException;
	public abstract float getPretAchizitieForProduct(int idProd)throws SQLException;
	public abstract void addIncasareFacturaCashInRegCasa(Vector vProds, int idFact,String seriaFact, Timestamp data, String numarFact, String numeClient, Vector vRegCasa);
}
