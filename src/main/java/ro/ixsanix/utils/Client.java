/*
 * Base class for a client's contact data: id, status, city, country id, phone, fax, email, web
 * page, sync code, last update time and a list of address lines. The address lines arrive as one
 * '|'-joined string. The constructor or setAddress1 splits that string into the vector, and
 * getAddressAsString joins it back. The formatting methods build display text only from fields
 * that Validators.correctString accepts. Equality and hash code both rest only on id.
 */
package ro.ixsanix.utils;

import java.sql.Timestamp;
import java.util.Vector;

import ro.ixsanix.utils.gui.Validators;

public abstract class Client implements Comparable, ExportedByXml { 
	protected int id;
	protected int status;
	protected String city;
	protected String telefonFix;
	protected String fax;
	protected String telefonMobil;
	protected String email;
	protected String paginaWeb;
	protected String codSyncClient;
    
	private int idCountry;
	
	private Timestamp lastUpdated;
	// address lines; stored as a single string joined by '|'
	protected Vector<String> adrese = new Vector<String>();
	protected Client(int id, String city, String address1, int idCountry, String telefonFix,  String fax,  String telefonMobil, String email, String paginaWeb, Timestamp lastUpdated) {
		this.id = id;
		this.city = city;
		// The joined string is split here. setAddress1 does the same split but skips it when given
		// null.
		adrese = Utils.splitString(address1, '|');
		this.idCountry = idCountry;
		this.telefonFix = telefonFix;
		this.fax = fax;
		this.telefonMobil = telefonMobil;	
		this.email = email;	
		this.paginaWeb = paginaWeb;
		this.lastUpdated = lastUpdated;
	}
	public Client() {
	}
	public Timestamp getLastUpdated() {
		return this.lastUpdated;
	}	
	
	/**
	 * The separator goes in only when both numbers are present. For example, fix "021", mobile
	 * "07" and separator ", " give "F:021, M:07". Only the mobile gives "M:07", and neither gives
	 * "".
	 */
	public String getTelefoane(String separator) {
		StringBuffer result = new StringBuffer();;
		if (Validators.correctString(telefonFix)) {
			result.append("F:" + telefonFix);
		}
		if (Validators.correctString(telefonMobil)) {
			if (result.length() > 0)
				result.append(separator);
			result.append("M:" + telefonMobil);
		}
		
		return result.toString();		
	}
	
	/**
	 * Builds the same text as getTelefoane but without the "F:" and "M:" prefixes.
	 */
	public String getTelefoaneShort(String separator) {
		StringBuffer result = new StringBuffer();;
		if (Validators.correctString(telefonFix)) {
			result.append(telefonFix);
		}
		if (Validators.correctString(telefonMobil)) {
			if (result.length() > 0)
				result.append(separator);
			result.append(telefonMobil);
		}
		
		return result.toString();		
	}		
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getCity() {
		return this.city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	
	public int getIdCountry() {
		return this.idCountry; 
	}
	
	public void setIdCountry(int idCountry) {
		this.idCountry = idCountry;
	}
	
	/**
	 * Rejoins the address lines with '|', giving back the form that setAddress1 and the
	 * constructor split.
	 */
	public String getAddress1() { 
		return getAddressAsString();
	}
	
	public void setAddress1(String address1) {
		if (address1 != null) {
			adrese = Utils.splitString(address1, '|');
		}
	}
	
	/**
	 * Returns the field itself, so a caller that changes the vector changes this client's
	 * addresses.
	 */
	public Vector<String> getAdrese() { 
		return adrese;
	}
	
	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Any two Client instances with the same id are equal, even when their subclasses differ. This
	 * matches hashCode returning id.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Client)) {
			return false;
		}
		Client c = (Client)obj;
		if (c.id == this.id)
			return true;
		return false;
	}
	public int hashCode() {
		return id;
	}
	public String getEmail() {
		return email;
	}

	public String getTelefonFix() {
		return telefonFix;
	}

	public void setTelefonFix(String telefonFix) {
		this.telefonFix = telefonFix;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPaginaWeb() {
		return paginaWeb;
	}
	public void setPaginaWeb(String paginaWeb) {
		this.paginaWeb = paginaWeb;
	}
	public String getTelefonMobil() {
		return telefonMobil;
	}
	public void setTelefonMobil(String telefonMobil) {
		this.telefonMobil = telefonMobil;
	}
	public void setEmail(String email) {
		this.email = email;
	}	
	/**
	 * Each accepted field is preceded by lineSeparator, so a non-empty result starts with the
	 * separator. The address part is written only when there is at least one address line, and the
	 * city follows it after a comma.
	 */
	public String getDateContact(String lineSeparator) {
		StringBuffer result = new StringBuffer();
		if (Validators.correctString(telefonFix)) {
			result.append(lineSeparator);
			result.append("Fix: " + telefonFix);
		}		
		if (Validators.correctString(telefonMobil)) {
			result.append(lineSeparator);
			result.append("Mobil: " + telefonMobil);
		}		
		if (Validators.correctString(fax)) {
			result.append(lineSeparator);
			result.append("Fax: " + fax);
		}
		
		if (Validators.correctString(email)) {
			result.append(lineSeparator);
			result.append("Email: " + email);
		}
		
		if (Validators.correctString(paginaWeb)) {
			 result.append(lineSeparator);
			 result.append("Web: " + paginaWeb);
		}
		
		if (adrese.size() > 0) {
			result.append(lineSeparator);
			result.append("Adresa: " + this.getAddressAsString() + "," + city);
		}
		return result.toString();
	}

	public String getAddressAsString() {
		return getAddressAsString('|');
	}
	/**
	 * Each line gets a trailing separator, and the last character is then cut off. For example,
	 * ["A","B"] becomes "A|B|" and then "A|B". No lines give "".
	 */
	public String getAddressAsString(char separator) {
		String result = "";
		for(String s: adrese) {
			result += s + separator;
		}
		if (result.length() > 1) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}	
	/**
	 * The base class reports no problems and returns an empty string.
	 */
	public String getProblems() {
		return "";
	}
	
	public String getCodSyncClient() {
		return codSyncClient;
	}
	
	public void setCodSyncClient(String codSync) {
		codSyncClient = codSync;
	}
	
}
