/*
 * Pairs an int id with the string set by the constructor. That constructor's parameter is named
 * modPreparare, and it fills the servire field.
 */
package ro.ixsanix.restaurant.base;

public class OrdineServire {
	private int id;
	private String servire;
	
	public OrdineServire(int id, String modPreparare) {
		this.id = id;
		this.servire = modPreparare;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getServire() {
		return servire;
	}
	public void setServire(String modPreparare) {
		this.servire = modPreparare;
	}
	
}
