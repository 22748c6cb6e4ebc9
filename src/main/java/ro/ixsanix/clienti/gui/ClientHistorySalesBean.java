/*
 * Plain holder for one sale line in a client's history: product, details, date, quantity and
 * price, with no logic beyond getters and setters.
 */
package ro.ixsanix.clienti.gui;

public class ClientHistorySalesBean {

	private String detalii;
	private String produs;
	/**
	 * The date is kept as text, so it is stored already formatted and not parsed.
	 */
	private String data;
	private float cantitate;
	private float pret;
	
	public float getCantitate() {
		return cantitate;
	}
	public void setCantitate(float cantitate) {
		this.cantitate = cantitate;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getDetalii() {
		return detalii;
	}
	public void setDetalii(String detalii) {
		this.detalii = detalii;
	}
	public float getPret() {
		return pret;
	}
	public void setPret(float pret) {
		this.pret = pret;
	}
	public String getProdus() {
		return produs;
	}
	public void setProdus(String produs) {
		this.produs = produs;
	}

	
}
