/*
 * Holds a label, an account string and an id, all set through setters; toString yields the label,
 * so an instance shows as its label wherever it is turned into text.
 */
package ro.ixsanix.contabilitate;

/**
 * Register type; equals and hashCode use only id.
 */
public class TipRegistru {

	private String label;
	
	private String cont;
	
	private int id;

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public String toString() {
		return label;
	}
	
	public int hashCode() {
		return id;
	}
	
	public boolean equals( Object o ) {
		// instanceof also rejects null and lets a subclass instance equal this one when the ids
		// match.
		if ( !( o instanceof TipRegistru ) ) {
			return false;
		}
		TipRegistru registru = ( TipRegistru ) o;
		if ( registru.getId() == id ) {
			return true;
		}
		return false;
	}
	
}
