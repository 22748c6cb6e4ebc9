package ro.ixsanix.utils;

import java.util.Date;
import java.util.Hashtable;

/**
 * O factura cu rest de plata: total, cat s-a platit, cat mai e de plata si cat se plateste acum.
 */
public class FacturiNeplatiteEntry {

	private Date date;
	private double platit;
	private double total;
	private double dePlata;
	private double platimAcum;
	private String factura;
	private int idFactura;
	private Date scadenta;
	private Hashtable detaliereIncasari;

	public FacturiNeplatiteEntry() {
	}

	/**
	 * Calculeaza restul de plata din total si suma platita; se apeleaza dupa setTotal si
	 * setPlatit.
	 */
	public void compute() {
		dePlata = total - platit;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getPlatit() {
		return platit;
	}

	public void setPlatit(double platit) {
		this.platit = platit;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getDePlata() {
		return dePlata;
	}

	public void setDePlata(double dePlata) {
		this.dePlata = dePlata;
	}

	public double getPlatimAcum() {
		return platimAcum;
	}

	public void setPlatimAcum(double platimAcum) {
		this.platimAcum = platimAcum;
	}

	public String getFactura() {
		return factura;
	}

	public void setFactura(String factura) {
		this.factura = factura;
	}

	public int getIdFactura() {
		return idFactura;
	}

	public void setIdFactura(int idFactura) {
		this.idFactura = idFactura;
	}

	public Date getScadenta() {
		return scadenta;
	}

	public void setScadenta(Date scadenta) {
		this.scadenta = scadenta;
	}

	/**
	 * Cum se imparte plata de acum (ex. pe incasari / tipuri de plata).
	 */
	public Hashtable getDetaliereIncasari() {
		return detaliereIncasari;
	}

	public void setDetaliereIncasari(Hashtable detaliereIncasari) {
		this.detaliereIncasari = detaliereIncasari;
	}
}
