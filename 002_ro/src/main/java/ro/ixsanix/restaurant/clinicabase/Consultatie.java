/*
 * Holds one record built mostly by its 13-argument constructor, which fills the names, both ids,
 * the Timestamp and the contact strings. pretUnitar, valoare and medicValoare are not constructor
 * arguments and stay 0 until their setters run. Every field except dataConsultatie has a setter,
 * so the record can still be changed after construction.
 */
package ro.ixsanix.restaurant.clinicabase;

import java.sql.Timestamp;

public class Consultatie {

	private String pacient;
	private String numeMedic;
	private String specialitate;
	/**
	 * These three float amounts are independent here; none is computed from another.
	 */
	private float pretUnitar;
	private float valoare;
	private float medicValoare;
	private int idVizita;
	private int idSpecialitate;
	private Timestamp dataConsultatie;
	private String mobil;
	private String fix;
	private String adresa;
	/**
	 * The "" initializers are overwritten by the constructor, so passing null for email, cnp or
	 * dataNasterii leaves null, not "".
	 */
	private String email ="";
	private String cnp = "";
	private String dataNasterii ="";
	private String functieMedic;
	
	/**
	 * Argument order differs from field order: idVizita comes first, idSpecializare is stored in
	 * idSpecialitate and functie in functieMedic. Swapping two String arguments still compiles,
	 * and the values then land in the wrong fields.
	 */
	public Consultatie(int idVizita,String pacient, String numeMedic, 
			String specialitate, int idSpecializare, Timestamp dataConsultatie, String mobil, String fix, String adresa, String functie, String email, String cnp, String dataNasterii) {
		super();
		this.pacient = pacient;
		this.numeMedic = numeMedic;
		this.specialitate = specialitate;
		this.dataConsultatie = dataConsultatie;
		this.idVizita = idVizita;
		this.idSpecialitate = idSpecializare;			
		this.mobil = mobil;
		this.fix = fix;
		this.adresa = adresa;
		this.functieMedic = functie;
		
		this.email = email;
		this.cnp = cnp;
		this.dataNasterii = dataNasterii;
	}

	
	
	/**
	 * dataConsultatie has no setter, so only the constructor sets it.
	 */
	public Timestamp getDataConsultatie() {
		return dataConsultatie;
	}



	public int getIdVizita() {
		return idVizita;
	}

	public void setIdVizita(int idVizita) {
		this.idVizita = idVizita;
	}

	public float getMedicValoare() {
		return medicValoare;
	}
	
	public void setMedicValoare(float medicValoare) {
		this.medicValoare = medicValoare;
	}
	public String getNumeMedic() {
		return numeMedic;
	}
	public void setNumeMedic(String numeMedic) {
		this.numeMedic = numeMedic;
	}
	public String getPacient() {
		return pacient;
	}
	public void setPacient(String pacient) {
		this.pacient = pacient;
	}
	public float getPretUnitar() {
		return pretUnitar;
	}
	public void setPretUnitar(float pretUnitar) {
		this.pretUnitar = pretUnitar;
	}
	public String getSpecialitate() {
		return specialitate;
	}
	public void setSpecialitate(String specialitate) {
		this.specialitate = specialitate;
	}
	public float getValoare() {
		return valoare;
	}
	public void setValoare(float valoare) {
		this.valoare = valoare;
	}



	public int getIdSpecialitate() {
		return idSpecialitate;
	}



	public void setIdSpecialitate(int idSpecialitate) {
		this.idSpecialitate = idSpecialitate;
	}



	public String getAdresa() {
		return adresa;
	}



	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}



	public String getCnp() {
		return cnp;
	}



	public void setCnp(String cnp) {
		this.cnp = cnp;
	}



	public String getDataNasterii() {
		return dataNasterii;
	}



	public void setDataNasterii(String dataNasterii) {
		this.dataNasterii = dataNasterii;
	}



	public String getEmail() {
		return email;
	}



	public void setEmail(String email) {
		this.email = email;
	}



	public String getFix() {
		return fix;
	}



	public void setFix(String fix) {
		this.fix = fix;
	}



	public String getFunctieMedic() {
		return functieMedic;
	}



	public void setFunctieMedic(String functieMedic) {
		this.functieMedic = functieMedic;
	}



	public String getMobil() {
		return mobil;
	}



	public void setMobil(String mobil) {
		this.mobil = mobil;
	}
	
	
}
