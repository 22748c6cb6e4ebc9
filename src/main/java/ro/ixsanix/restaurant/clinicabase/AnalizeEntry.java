/*
 * Mutable holder for two strings, codBare and denumire; the no-arg constructor leaves both null
 * until their setters run.
 */
package ro.ixsanix.restaurant.clinicabase;

public class AnalizeEntry {

	private String codBare;
	private String denumire;
	
	public AnalizeEntry() {
		super();
	}
	
	public String getCodBare() {
		return codBare;
	}
	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}
	public String getDenumire() {
		return denumire;
	}
	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}
}
