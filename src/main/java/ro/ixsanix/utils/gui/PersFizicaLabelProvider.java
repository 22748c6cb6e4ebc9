package ro.ixsanix.utils.gui;

/**
 * Returneaza label-urile si etichetele pentru clasa persoana fizica
 */
public interface PersFizicaLabelProvider {
	/**
	 * @return denumirea fax-ului
	 */
	public String getFaxName();
	/**
	 * @return denumirea telefonul fix
	 */
	public String getTelFixName();
	
	/**
	 * @return denumirea pentru e-mail
	 */
	public String getEmailName();
	
	/**
	 * @return denumirea pentru pagina web
	 */
	public String getPaginaWebName();
	
	/**
	 * @return denumirea telefon mobil
	 */
	public String getTelefonMobilName();
	
	/**
	 * @return denumirea pentru Companie
	 */
	public String getCompanieName();

	/**
	 * @return denumirea valorii by default pentru campul Nationalitate
	 */
	public String getNationalitateDefault();
	
	/**
	 * @return denumirea valorii by default pentru campul Cetatenie
	 */
	public String getCetatenieDefault();
}
