/*
 * Plain holder that pairs a payment type id and label with an amount and a sale id. There is no
 * constructor, so every field starts at 0 or null until a setter runs.
 */
package ro.ixsanix.utils.plati;

public class TipPlataValue {
    private String tipPlata; // denumire tip plata
    private double suma;
    private int idSale;
    private int idTipPlata;

    public int getIdTipPlata() {
        return idTipPlata;
    }

    public void setIdTipPlata(int idTipPlata) {
        this.idTipPlata = idTipPlata;
    }

    public String getTipPlata() {
		return tipPlata;
	}

	public void setTipPlata(String tipPlata) {
		this.tipPlata = tipPlata;
	}

	public int getIdSale() {
		return idSale;
	}

	public void setIdSale(int idSale) {
		this.idSale = idSale;
	}

	public double getSuma() {
		return suma;
	}

	public void setSuma(double suma) {
		this.suma = suma;
	}
}
