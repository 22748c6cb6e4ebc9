/*
 * Mutable holder for seven strings (nume, prenume, functie, locMunca, telefon, telefonMobil,
 * adresa) and two ints, id and idFunctie. Three constructors fill every field, only nume, prenume
 * and id, or nothing; whatever is not passed stays null or 0. Setters change each field on its
 * own, and toString joins nume and prenume.
 */
package ro.ixsanix.restaurant.clinicabase;

public class Medic {

	private String nume;
	private String prenume;
	private String functie;
	private String locMunca;
	private String telefon;
	private String telefonMobil;
	private String adresa;
	private int id;
	private int idFunctie;
	
	public Medic(String nume, String prenume, String functie, String locMunca,
			String telefon, String telefonMobil, String adresa, int id, int idFunctie) {
		super();
		this.nume = nume;
		this.prenume = prenume;
		this.functie = functie;
		this.locMunca = locMunca;
		this.telefon = telefon;
		this.telefonMobil = telefonMobil;
		this.adresa = adresa;
		this.id = id;
		this.idFunctie = idFunctie;
	}
	
	/**
	 * Leaves functie, locMunca, both phone fields and adresa null and idFunctie 0, so code using
	 * objects built this way must not rely on those fields.
	 */
	public Medic (String nume, String prenume, int id) {
		super();
		this.nume = nume;
		this.prenume = prenume;
		this.id = id;
	}
	
	public Medic () {
		super();
	}

	public String getAdresa() {
		return adresa;
	}

	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}

	public String getFunctie() {
		return functie;
	}

	public void setFunctie(String functie) {
		this.functie = functie;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLocMunca() {
		return locMunca;
	}

	public void setLocMunca(String locMunca) {
		this.locMunca = locMunca;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getPrenume() {
		return prenume;
	}

	public void setPrenume(String prenume) {
		this.prenume = prenume;
	}

	public String getTelefon() {
		return telefon;
	}

	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	public String getTelefonMobil() {
		return telefonMobil;
	}

	public void setTelefonMobil(String telefonMobil) {
		this.telefonMobil = telefonMobil;
	}
	
	/**
	 * Joins with one space: nume "X" and prenume "Y" give "X Y"; an unset part prints as "null"
	 * through string concatenation.
	 */
	public String toString () {
		return nume + " " + prenume;
	}

	public int getIdFunctie() {
		return idFunctie;
	}

	public void setIdFunctie(int idFunctie) {
		this.idFunctie = idFunctie;
	}
	
	/**
	 * Returns the id unchanged.
	 */
	public int getHashCode() {
		return this.id;
	}
}
