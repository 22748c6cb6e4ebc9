package ro.ixsanix.utils;

/**
 * Situatia unui stoc pe toate magaziile: cat este in magazie, cat e rezervat prin comenzi ferme
 * (iesiri) si cat e comandat la furnizori (intrari), plus cat se mai poate factura.
 */
public class InformatieMagazieProdus {

	private int idStock = -1;
	private double inMagazie;
	private double comenziFerme;
	private double comandat;
	private double disponibilDeFacturat;

	public InformatieMagazieProdus() {
	}

	/**
	 * Disponibil de facturat = in magazie - comenzi ferme; cantitatea rezervata deja pe comanda
	 * curenta (inclusa in comenzile ferme) se adauga inapoi.
	 */
	public void calculateDisponibilDeFacturat(double rezervatPeComanda) {
		disponibilDeFacturat = inMagazie - comenziFerme + rezervatPeComanda;
	}

	public int getIdStock() {
		return idStock;
	}

	public void setIdStock(int idStock) {
		this.idStock = idStock;
	}

	public double getInMagazie() {
		return inMagazie;
	}

	public void setInMagazie(double inMagazie) {
		this.inMagazie = inMagazie;
	}

	public double getComenziFerme() {
		return comenziFerme;
	}

	public void setComenziFerme(double comenziFerme) {
		this.comenziFerme = comenziFerme;
	}

	public double getComandat() {
		return comandat;
	}

	public void setComandat(double comandat) {
		this.comandat = comandat;
	}

	public double getDisponibilDeFacturat() {
		return disponibilDeFacturat;
	}
}
