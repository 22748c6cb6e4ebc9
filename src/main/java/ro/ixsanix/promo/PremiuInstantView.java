/*
 * Holds four values set by the constructor, a float valoare, a String premiu, an int id and an int
 * numarZile, each with a plain getter and setter and no derived values.
 */
package ro.ixsanix.promo;

public class PremiuInstantView {
	private float valoare;
	private String premiu;
	private int id;
	private int numarZile;

	/**
	 * Arguments are stored as given, with no null or range check.
	 */
	public PremiuInstantView(float valoare, String premiu, int id, int numarZile) {
		super();
		this.valoare = valoare;
		this.premiu = premiu;
		this.id = id;
		this.numarZile = numarZile;
	}

	public float getValoare() {
		return valoare;
	}

	public void setValoare(float valoare) {
		this.valoare = valoare;
	}

	public String getPremiu() {
		return premiu;
	}

	public void setPremiu(String premiu) {
		this.premiu = premiu;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNumarZile() {
		return numarZile;
	}

	public void setNumarZile(int numarZile) {
		this.numarZile = numarZile;
	}

}
