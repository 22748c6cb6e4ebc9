/*
 * Row that holds a quantity and two values, valPa and valPv, for a stock item in a Magazie,
 * keeping names alongside ids. It implements raw Comparable so lists of rows can be sorted by
 * Magazie name, then by stock name.
 */
package ro.ixsanix.stocks;

public class StockDiff implements Comparable{
    private int idMagazie;
    private int idStock;
    private String stock;
    private String magazie;
    private double cantitate;
    private double valPa;
    private double valPv;

	/**
	 * Compares magazie names first and falls back to stock names, using String.compareTo, so the
	 * order is case-sensitive. Ids and numbers play no part, so two rows with equal names compare
	 * as 0. Passing a non-StockDiff throws ClassCastException, and a null name throws
	 * NullPointerException.
	 */
	public int compareTo(Object o) {
		StockDiff obj = (StockDiff)o;
   		int i1 = getMagazie().compareTo(obj.getMagazie());
		if(i1 != 0)
			return i1;
		return getStock().compareTo(obj.getStock());
	}

	public int getIdMagazie() {
        return idMagazie;
    }

    public void setIdMagazie(int idMagazie) {
        this.idMagazie = idMagazie;
    }

    public int getIdStock() {
        return idStock;
    }

    public void setIdStock(int idStock) {
        this.idStock = idStock;
    }
	
    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getMagazie() {
        return magazie;
    }

    public void setMagazie(String magazie) {
        this.magazie = magazie;
    }

    public double getCantitate() {
        return cantitate;
    }

    public void setCantitate(double cantitate) {
        this.cantitate = cantitate;
    }

    public double getValPa() {
        return valPa;
    }

    public void setValPa(double valPa) {
        this.valPa = valPa;
    }

    public double getValPv() {
        return valPv;
    }

    public void setValPv(double valPv) {
        this.valPv = valPv;
    }
}
