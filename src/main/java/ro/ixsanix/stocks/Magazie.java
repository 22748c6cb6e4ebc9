/*
 * Represents one magazie with an id, a label, four account strings and a flag, and implements
 * HtmlComboReady so it can fill a selection list. Its identity is the id alone: equals and
 * hashCode ignore the label, the accounts and the flag. toString returns the label.
 */
package ro.ixsanix.stocks;

import ro.ixsanix.utils.HtmlComboReady;

public class Magazie implements HtmlComboReady {
	private int id;
	private String label;
	private String contMateriiPrime;
	private String contMarfuri;
	private String contAdaos;
	private String contTvaNeexigibil;
	/**
	 * The setter for this flag is setMagazieMarfa, so the bean property name is magazieMarfa, not
	 * isMagazieMarfa.
	 */
	private boolean isMagazieMarfa;

	public String getContAdaos() {
		return contAdaos;
	}

	public void setContAdaos(String contAdaos) {
		this.contAdaos = contAdaos;
	}

	public String getContMarfuri() {
		return contMarfuri;
	}

	public void setContMarfuri(String contMarfuri) {
		this.contMarfuri = contMarfuri;
	}

	public String getContTvaNeexigibil() {
		return contTvaNeexigibil;
	}

	public void setContTvaNeexigibil(String contTvaNeexigibil) {
		this.contTvaNeexigibil = contTvaNeexigibil;
	}

	public boolean isMagazieMarfa() {
		return isMagazieMarfa;
	}

	public void setMagazieMarfa(boolean magazieMarfa) {
		isMagazieMarfa = magazieMarfa;
	}

	public String getContMateriiPrime() {
		return contMateriiPrime;
	}

	public void setContMateriiPrime(String contMateriiPrime) {
		this.contMateriiPrime = contMateriiPrime;
	}
	
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	/**
	 * Returns the label unchanged, so a Magazie with no label prints as null.
	 */
	@Override
	public String toString() {
		return label;
	}

	/**
	 * Uses instanceof, so null gives false and a subclass instance with the same id counts as
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Magazie)) return false;
		Magazie m = (Magazie) obj;
		if (m.getId() == this.getId()) return true;
		return false;
	}

	/**
	 * Returns id, matching equals, so two objects with id 3 land in the same hash bucket and are
	 * treated as one key.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	
}
