/*
 * Holds a payment already recorded against an order: its own id, the order id, the payment type id
 * and label, the amount, the collection timestamp, a details text and the cash-register mapping.
 * Every method only stores or returns a field, with no checks or computed values.
 */
package ro.ixsanix.utils.plati;

import java.sql.Timestamp;

public class PlataClinica {
	private int id;
	private int idOrder;
	private int idTipPlata;
	private String tipPlata; // nume afisat pe ecran
	private double suma;
	private Timestamp dataIncasare;
	private String detalii;
    private String ecrMapping;

	/**
	 * The second argument, named idVizita, is stored in idOrder and read back through getIdOrder.
	 */
	public PlataClinica(int id, int idVizita, int idTipPlata, double suma,
			Timestamp dataIncasare, String tipPlata, String detalii, String ecrMapping) {
		this.id = id;
		this.idOrder = idVizita;
		this.idTipPlata = idTipPlata;
		this.suma = suma;
		this.dataIncasare = dataIncasare ;
		this.tipPlata = tipPlata;
		this.detalii = detalii;
        this.ecrMapping = ecrMapping;
	}

    public String getEcrMapping() {
        return ecrMapping;
    }

    public void setEcrMapping(String ecrMapping) {
        this.ecrMapping = ecrMapping;
    }

    public String getDetalii() {
		return detalii;
	}

	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdTipPlata() {
		return idTipPlata;
	}

	public void setIdTipPlata(int idTipPlata) {
		this.idTipPlata = idTipPlata;
	}

	public int getIdOrder() {
		return idOrder;
	}

	public void setIdOrder(int idVizita) {
		this.idOrder = idVizita;
	}

	public double getSuma() {
		return suma;
	}

	public void setSuma(double suma) {
		this.suma = suma;
	}

	public Timestamp getDataIncasare() {
		return dataIncasare;
	}

	/**
	 * Despite the underscore in its name, this sets the same field that getDataIncasare returns.
	 */
	public void setData_incasare(Timestamp dataIncasare) {
		this.dataIncasare = dataIncasare;
	}

	public String getTipPlata() {
		return tipPlata;
	}

	public void setTipPlata(String tipPlata) {
		this.tipPlata = tipPlata;
	}
}
