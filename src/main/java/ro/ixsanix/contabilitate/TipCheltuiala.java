/*
 * Holds an id, an account string and a name; toString yields the name, and equals and hashCode
 * both use all three fields, so equal instances hash alike and work as keys in hash-based
 * collections.
 */
package ro.ixsanix.contabilitate;

public class TipCheltuiala {
	
	private int id;
	
	private String cont;
	
	private String nume;

	public TipCheltuiala( int id, String cont, String nume ) {
		this.id = id;
		this.cont = cont;
		this.nume = nume;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCont() {
		return cont;
	}

	public void setCont(String cont) {
		this.cont = cont;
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

	public boolean equals( Object x ) {
		if ( this == x ) {
			return true;
		}
		if ( x == null || getClass() != x.getClass() ) {
			return false;
		}
		TipCheltuiala tipCheltuiala = ( TipCheltuiala ) x;
		if ( id != tipCheltuiala.id ) {
			return false;
		}
		// cont and nume must be non-null on this instance, since both are dereferenced without a
		// check.
		if ( !cont.equals( tipCheltuiala.cont ) ) {
			return false;
		}
		if ( !nume.equals( tipCheltuiala.nume ) ) {
			return false;
		}
		return true;
	}

	public int hashCode() {
		int result;
		// Combines the fields as 31*(31*id + cont hash) + nume hash; for example, id 1 with both
		// string hashes 0 gives 961.
		result = ( 31 * ( 31 * id + cont.hashCode() ) + nume.hashCode() );
		return result;
	}

}
