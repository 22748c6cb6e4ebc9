/*
 * Contract type with name, product, schedule, renew, graced and period values and a session count,
 * plus the name and integer code pairs that StatusContractView.compute maps back to names.
 * Equality uses only id, while ordering uses only the name ignoring case.
 */
package ro.ixsanix.acces.contracte;

public class TipContract implements Comparable{

	/**
	 * Each status name is paired with a code from 1 to 4.
	 */
	public static final String ACTIV = "ACTIV";
	public static final int ACTIV_VALUE = 1;
	public static final String RENEW = "RENEW";
	public static final int RENEW_VALUE = 2;
	public static final String GRACED = "GRACED";
	public static final int GRACED_VALUE = 3;
	
	public static final String SUSPENDAT = "SUSPENDAT";
	public static final int SUSPENDAT_VALUE = 4;
	
	private String nume;
	private int idProdus;
	private int idOrar;

	public int getIdOrar() {
		return idOrar;
	}

	public void setIdOrar(int idOrar) {
		this.idOrar = idOrar;
	}

	private int renew;
	private int graced;
	private int perioada;
	private int id;
	private int nrSedinte;
	
	
	@Override
	public boolean equals(Object obj) {
		// Null or any other type is unequal, since instanceof is false for both.
		if (!(obj instanceof TipContract)){
			return false;
		}
		TipContract c = (TipContract)obj;
		return c.id == id;
	}

	public int getNrSedinte() {
		return nrSedinte;
	}

	public void setNrSedinte(int nrSedinte) {
		this.nrSedinte = nrSedinte;
	}

	@Override
	public String toString(){
		return nume;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGraced() {
		return graced;
	}
	public void setGraced(int graced) {
		this.graced = graced;
	}
	public String getNume() {
		return nume;
	}
	public void setNume(String nume) {
		this.nume = nume;
	}
	public int getPerioada() {
		return perioada;
	}
	public void setPerioada(int perioada) {
		this.perioada = perioada;
	}
	public int getRenew() {
		return renew;
	}
	public void setRenew(int renew) {
		this.renew = renew;
	}
	public int getIdProdus() {
		return idProdus;
	}
	public void setIdProdus(int idProdus) {
		this.idProdus = idProdus;
	}
	@Override
	public int compareTo(Object o) {
		// Two types with the same name in different case compare as 0 even when their ids differ;
		// a null name throws NullPointerException.
		TipContract c = (TipContract)o;
		return this.getNume().compareToIgnoreCase(c.getNume());
	}
}
