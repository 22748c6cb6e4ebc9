/*
 * Declares the stock service used elsewhere: id lookups between products, recipes and stock, one
 * of which throws SQLException to its caller; a conversion that takes an AWT Component parent;
 * availability text per Magazie and stock keyed by Integer; a new barcode; and supplier data.
 */
package ro.ixsanix.stocks;

import java.awt.Component;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public interface StockInterface{

    public int getProductRetetaForStockId(Integer idStock);

	public boolean transformaProdusFinitInReteta(int idMagazie, int idStock, double cantitate,
											  boolean pretAczFix, boolean cuCantAcz, java.awt.Component parent);

    public void comaseazaProduse(Vector items, int iMagazie);

    public int getIdStock(int idProdus);
	public int getIdStockForProductNoCommit(int idPr) throws SQLException;

    public Hashtable<Integer, String> getStringDisponibilForMagazieAndStock(int idMagazie, int idStock, boolean cuZero);

    public String getNewBarcode();


    public String getStockIdsForFurnizorId(int idSuplier);



    public Vector getFurnizori(int idMagazie);
}
