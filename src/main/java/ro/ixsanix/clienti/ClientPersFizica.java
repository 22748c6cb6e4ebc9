package ro.ixsanix.clienti;

import java.sql.Timestamp;
import java.util.Date;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

/**
 * Natural-person client (persoane_fizice); links to its identity card (BiCi), passport / other
 * document (AltAct) and optionally to a legal-entity partner.
 */
public class ClientPersFizica extends Client implements Comparable, XComboBoxIndex {

	private int idPersFizica;
	private int idBuletin;
	private int idPassport;
	private int idPersJuridica;
	private int externalId;

	private String firstname;
	private String lastname;
	private String loculNasterii;
	private String cetatenie;
	private String nationalitate;
	private String codSyncClient;
	private String observatii;

	private Date dataNasterii;
	private Date dataNumelui;

	public ClientPersFizica(int id, int idPersFizica, int idBuletin, int idPassport,
			String firstname, String lastname, String city, String address, int idCountry,
			int idPersJuridica, String telefonFix, String fax, String telefonMobil, String email,
			String paginaWeb, String loculNasterii, String cetatenie, String nationalitate,
			Date dataNasterii, Timestamp lastUpdated) {
		super(id, city, address, idCountry, telefonFix, fax, telefonMobil, email, paginaWeb, lastUpdated);
		this.idPersFizica = idPersFizica;
		this.idBuletin = idBuletin;
		this.idPassport = idPassport;
		this.firstname = firstname;
		this.lastname = lastname;
		this.idPersJuridica = idPersJuridica;
		this.loculNasterii = loculNasterii;
		this.cetatenie = cetatenie;
		this.nationalitate = nationalitate;
		this.dataNasterii = dataNasterii;
	}

	public ClientPersFizica() {
	}

	public int getIdPersFizica() {
		return idPersFizica;
	}

	public int getIdBuletin() {
		return idBuletin;
	}

	public void setIdBuletin(int idBuletin) {
		this.idBuletin = idBuletin;
	}

	public int getIdPassport() {
		return idPassport;
	}

	public void setIdPassport(int idPassport) {
		this.idPassport = idPassport;
	}

	public int getIdPersJuridica() {
		return idPersJuridica;
	}

	public void setIdPersJuridica(int idPersJuridica) {
		this.idPersJuridica = idPersJuridica;
	}

	public int getExternalId() {
		return externalId;
	}

	public void setExternalId(int externalId) {
		this.externalId = externalId;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getLoculNasterii() {
		return loculNasterii;
	}

	public void setLoculNasterii(String loculNasterii) {
		this.loculNasterii = loculNasterii;
	}

	public String getCetatenie() {
		return cetatenie;
	}

	public void setCetatenie(String cetatenie) {
		this.cetatenie = cetatenie;
	}

	public String getNationalitate() {
		return nationalitate;
	}

	public void setNationalitate(String nationalitate) {
		this.nationalitate = nationalitate;
	}

	public String getCodSyncClient() {
		return codSyncClient;
	}

	public void setCodSyncClient(String codSyncClient) {
		this.codSyncClient = codSyncClient;
	}

	public Date getDataNasterii() {
		return dataNasterii;
	}

	public void setDataNasterii(Date dataNasterii) {
		this.dataNasterii = dataNasterii;
	}

	public Date getDataNumelui() {
		return dataNumelui;
	}

	public void setDataNumelui(Date dataNumelui) {
		this.dataNumelui = dataNumelui;
	}

	public String getObservatii() {
		return observatii;
	}

	public void setObservatii(String observatii) {
		this.observatii = observatii;
	}

	public String getAddress() {
		return getAddressAsString();
	}

	public String getFullNameLowerCase() {
		return toString().toLowerCase();
	}

	public String toString() {
		return lastname + " " + firstname;
	}

	public int compareTo(Object o) {
		return this.toString().compareToIgnoreCase(o.toString());
	}
}
