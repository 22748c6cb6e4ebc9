package ro.prinezo.anaf.beans;

/**
 * Plain holder for one lookup result; every String field starts null, so readers must treat null
 * as "not set".
 */
public class FoundOrNotBean {
	private String cui = null;
	private String data = null;
	private String denumire = null;
	private String adresa = null;
	private String data_sfarsit = null;
	private String data_anul_imp = null;
	private String mesaj = null;
    private String j = null;
    private String codTvaIntracomunitar = null;

    private String fullText;
	
	/**
	 * Boxed Booleans start null, but the getters return primitive boolean, so reading them before
	 * a setter runs throws NullPointerException on unboxing.
	 */
	private Boolean tva = null;
	private Boolean tva_la_incasare = null;

	/**
	 * @return the fullText
	 */
	public String getFullText() {
		return fullText;
	}

	/**
	 * @param fullText the fullText to set
	 */
	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	/**
	 * @return the codTvaIntracomunitar
	 */
	public String getCodTvaIntracomunitar() {
		return codTvaIntracomunitar;
	}

	/**
	 * @param codTvaIntracomunitar the codTvaIntracomunitar to set
	 */
	public void setCodTvaIntracomunitar(String codTvaIntracomunitar) {
		this.codTvaIntracomunitar = codTvaIntracomunitar;
	}

	/**
	 * @return the j
	 */
	public String getJ() {
		return j;
	}

	/**
	 * @param j the j to set
	 */
	public void setJ(String j) {
		this.j = j;
	}

	/**
	 * @return the tva_la_incasare
	 */
	public boolean isTva_la_incasare() {
		// Auto-unboxes tva_la_incasare; throws NullPointerException if setTva_la_incasare was
		// never called.
		return tva_la_incasare;
	}

	/**
	 * @param tva_la_incasare
	 *            the tva_la_incasare to set
	 */
	public void setTva_la_incasare(boolean tva_la_incasare) {
		this.tva_la_incasare = tva_la_incasare;
	}

	/**
	 * @return the cui
	 */
	public String getCui() {
		return cui;
	}

	/**
	 * @param cui
	 *            the cui to set
	 */
	public void setCui(String cui) {
		this.cui = cui;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * @return the denumire
	 */
	public String getDenumire() {
		return denumire;
	}

	/**
	 * @param denumire
	 *            the denumire to set
	 */
	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}

	/**
	 * @return the adresa
	 */
	public String getAdresa() {
		return adresa;
	}

	/**
	 * @param adresa
	 *            the adresa to set
	 */
	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}

	/**
	 * @return the data_sfarsit
	 */
	public String getData_sfarsit() {
		return data_sfarsit;
	}

	/**
	 * @param data_sfarsit
	 *            the data_sfarsit to set
	 */
	public void setData_sfarsit(String data_sfarsit) {
		this.data_sfarsit = data_sfarsit;
	}

	/**
	 * @return the data_anul_imp
	 */
	public String getData_anul_imp() {
		return data_anul_imp;
	}

	/**
	 * @param data_anul_imp
	 *            the data_anul_imp to set
	 */
	public void setData_anul_imp(String data_anul_imp) {
		this.data_anul_imp = data_anul_imp;
	}

	/**
	 * @return the mesaj
	 */
	public String getMesaj() {
		return mesaj;
	}

	/**
	 * @param mesaj
	 *            the mesaj to set
	 */
	public void setMesaj(String mesaj) {
		this.mesaj = mesaj;
	}

	/**
	 * @return the tva
	 */
	public boolean isTva() {
		// Auto-unboxes tva; throws NullPointerException if setTva was never called.
		return tva;
	}

	/**
	 * @param tva
	 *            the tva to set
	 */
	public void setTva(boolean tva) {
		this.tva = tva;
	}
}
