/*
 * Pairs an int id with a name string, and converts to a string as that name.
 */
package ro.ixsanix.restaurant.base;

public class OptiuneMeniu {
	private int idOptiune;
	private String numeOptiune;
	
	/**
	 * Returns the name field as is, so it yields null until setNumeOptiune is called.
	 */
	@Override
	public String toString() {
		return numeOptiune;
	}
	public int getIdOptiune() {
		return idOptiune;
	}
	public void setIdOptiune(int idOptiune) {
		this.idOptiune = idOptiune;
	}
	public String getNumeOptiune() {
		return numeOptiune;
	}
	public void setNumeOptiune(String numeOptiune) {
		this.numeOptiune = numeOptiune;
	}
	
}
