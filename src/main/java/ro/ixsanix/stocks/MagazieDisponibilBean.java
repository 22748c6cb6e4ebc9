/*
 * Pairs a Magazie with an availability text and a flag that controls whether toString shows that
 * text. equals and hashCode use magazie, compared by its id through Magazie.equals, and
 * disponibil, while showDisponibil has no effect on either. disponibil starts as an empty string.
 */
package ro.ixsanix.stocks;

public class MagazieDisponibilBean {
	private Magazie magazie;
	private String disponibil = "";
	private boolean showDisponibil;

	public String getDisponibil() {
		return disponibil;
	}

	public void setDisponibil(String disponibil) {
		this.disponibil = disponibil;
	}

	public Magazie getMagazie() {
		return magazie;
	}

	public void setMagazie(Magazie magazie) {
		this.magazie = magazie;
	}

	public boolean isShowDisponibil() {
		return showDisponibil;
	}

	public void setShowDisponibil(boolean showDisponibil) {
		this.showDisponibil = showDisponibil;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MagazieDisponibilBean that = (MagazieDisponibilBean) o;

		if (disponibil != null ? !disponibil.equals(that.disponibil) : that.disponibil != null) return false;
		if (magazie != null ? !magazie.equals(that.magazie) : that.magazie != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the two fields with the usual 31 multiplier, treating a null field as 0, to
		// stay in step with equals.
		int result = magazie != null ? magazie.hashCode() : 0;
		result = 31 * result + (disponibil != null ? disponibil.hashCode() : 0);
		return result;
	}

	/**
	 * Requires magazie to be set, since a null magazie throws NullPointerException here. For
	 * example, label "Central", disponibil "12" and showDisponibil true give "Central: 12"; with
	 * showDisponibil false the result is just "Central".
	 */
	@Override
	public String toString() {
		return magazie.toString() + (showDisponibil ? ": " + disponibil : "");
	}
}
