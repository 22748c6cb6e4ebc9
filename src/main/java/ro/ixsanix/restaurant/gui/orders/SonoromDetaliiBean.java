/*
 * Plain mutable holder for one set of product details: decision, series, settled price, additional
 * price, payer id and sale id. The details panel writes every field except the sale id, and only
 * after its save passes validation.
 */
package ro.ixsanix.restaurant.gui.orders;

public class SonoromDetaliiBean {

	private String decizie;

	private String serie;

	private double pretDecontat;
	
	private double pretAditional;
	
	/**
	 * Id of the Client picked in the panel's payer list. setDetaliiToEdit turns it back into a
	 * Client through ClientLogic, so it must be an id that lookup can resolve.
	 */
	private int idPlatitor;
	
	/**
	 * The panel never writes this field, so it keeps whatever value the caller set, 0 by default.
	 */
	private int idSale;
	
	/**
	 * @return the idSale
	 */
	public int getIdSale() {
		return idSale;
	}

	/**
	 * @param idSale the idSale to set
	 */
	public void setIdSale(int idSale) {
		this.idSale = idSale;
	}

	public String getDecizie() {
		return decizie;
	}

	public void setDecizie(String decizie) {
		this.decizie = decizie;
	}

	/**
	 * @return the idPlatitor
	 */
	public int getIdPlatitor() {
		return idPlatitor;
	}

	/**
	 * @param idPlatitor the idPlatitor to set
	 */
	public void setIdPlatitor(int idPlatitor) {
		this.idPlatitor = idPlatitor;
	}

	public double getPretAditional() {
		return pretAditional;
	}

	public void setPretAditional(double pretAditional) {
		this.pretAditional = pretAditional;
	}

	public double getPretDecontat() {
		return pretDecontat;
	}

	public void setPretDecontat(double pretDecontat) {
		this.pretDecontat = pretDecontat;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}
}
