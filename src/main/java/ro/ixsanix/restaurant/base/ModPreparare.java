/*
 * Pairs an int id with a string given to the constructor. Declaring this two-argument constructor
 * removes the default no-argument one, so both values must be supplied at creation.
 */
package ro.ixsanix.restaurant.base;

public class ModPreparare {
	private int id;
	private String modPreparare;
	
	public ModPreparare(int id, String modPreparare) {
		this.id = id;
		this.modPreparare = modPreparare;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getModPreparare() {
		return modPreparare;
	}
	public void setModPreparare(String modPreparare) {
		this.modPreparare = modPreparare;
	}
	
}
