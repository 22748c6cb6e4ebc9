/*
 * Immutable payment taken from a T, line of a bon file: the amount from its third field and the
 * code from its second.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

public class BonFromDiskPlata {

	private float valoare;
	private String codCasa;

	public BonFromDiskPlata(float valoare, String codCasa) {
		this.valoare = valoare;
		this.codCasa = codCasa;
	}

	
	
	/**
	 * @return Returns the valoare.
	 */
	public float getValoare() {
		return valoare;
	}



	/**
	 * @return Returns the codCasa.
	 */
	public String getCodCasa() {
		return codCasa;
	}


}
