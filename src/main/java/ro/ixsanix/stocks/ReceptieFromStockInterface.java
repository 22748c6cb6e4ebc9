/*
 * Contract for recording a NIR and its items from stock data: addNir and addNirItem take header
 * and line values by id, okSoFar reports a running status, and getMagazieForStock maps an int to a
 * Magazie.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public interface ReceptieFromStockInterface{
    public void addNirItem(int idNir, String articol, String um, double cantitate, double valAchizitie,
								  double procentTva, int idFurnizor, int idMagazie,
								  String codBare, boolean pretAczFix, double valVnz, int idPr);
    public void addNir(int idMagazie, int idFurnizor, String serie, String numar, java.sql.Timestamp data,
							 double val, double tva, double total, int idStock, int idPr, java.sql.Timestamp dataScadenta);

    boolean okSoFar();
	public Magazie getMagazieForStock(int i);
}
