/*
 * Holds an id, an account string and a name set at construction, with toString yielding the name.
 * It defines no equals or hashCode, so instances compare by identity.
 */
package ro.ixsanix.contabilitate;

public class TipVenit {
	
	private int id;
	
	private String cont;
	
	private String nume; 
	
	public TipVenit( int id, String cont, String nume ) {
		this.cont = cont;
		this.id = id;
		this.nume = nume;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	
	public String toString() {
		return nume;
	}
}
