/*
 * Mutable record of three strings, one float, three ints and a boolean, filled once by the
 * constructor and then read or replaced through plain getters and setters. Nothing is checked, so
 * null strings and any numbers are kept exactly as passed.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

public class RecipeEntry {

	private String categorie;
	private String denumire;	
	/**
	 * Stored as float, so a value such as 0.1f is a binary approximation rather than an exact
	 * decimal.
	 */
	private float pret;	
	private int idProdus;
	private int idReteta;
	private int cod;
	private String codBare;
	private boolean uzIntern;

	/**
	 * idReteta comes before idProdus here, unlike the field order; both are int, so swapping them
	 * still compiles and silently stores each id in the other's field.
	 */
	public RecipeEntry(String categorie, String denumire, float pret, int idReteta,int idProdus, int cod, String codBare, boolean uzIntern) {
		super();
		this.categorie = categorie;
		this.denumire = denumire;
		this.pret = pret;
		this.idReteta = idReteta;
		this.idProdus = idProdus;
		this.cod = cod;
		this.codBare = codBare;
		this.uzIntern = uzIntern;
	}

	public boolean isUzIntern() {
		return uzIntern;
	}

	public void setUzIntern(boolean uzIntern) {
		this.uzIntern = uzIntern;
	}

	public String getCodBare() {
		return codBare;
	}

	public void setCodBare(String codBare) {
		this.codBare = codBare;
	}

	public int getCod() {
		return cod;
	}
	public void setCod(int cod) {
		this.cod = cod;
	}
	public String getCategorie() {
		return categorie;
	}
	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}
	public String getDenumire() {
		return denumire;
	}
	public void setDenumire(String denumire) {
		this.denumire = denumire;
	}
	public float getPret() {
		return pret;
	}
	public void setPret(float pret) {
		this.pret = pret;
	}

	public int getIdProdus() {
		return idProdus;
	}

	public void setIdProdus(int idProdus) {
		this.idProdus = idProdus;
	}

	public int getIdReteta() {
		return idReteta;
	}

	public void setIdReteta(int idReteta) {
		this.idReteta = idReteta;
	}
	
	
}
