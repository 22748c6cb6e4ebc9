/*
 * Mutable holder for two int ids, a text value and a boolean flag, all filled by the constructor
 * and then read or replaced through plain getters and setters; nothing is validated, so a null
 * string or any int is stored as passed.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

public class  ModPreparareEntry {
	
	private int idModPreparare;
	private int idProdus;
	private String modPreparare;
	private boolean selectat;
	
	
	/**
	 * Parameters run idModPreparare, modPreparare, idProdus, selectat, which is not the field
	 * order; callers must keep the text second.
	 */
	public ModPreparareEntry(int idModPreparare, String modPreparare, int idProdus, boolean selectat) {
		super();
		this.idModPreparare = idModPreparare;
		this.modPreparare = modPreparare;
		this.idProdus = idProdus;
		this.selectat = selectat;
	}
	public int getIdModPreparare() {
		return idModPreparare;
	}
	public void setIdModPreparare(int idModPreparare) {
		this.idModPreparare = idModPreparare;
	}
	public int getIdProdus() {
		return idProdus;
	}
	public void setIdProdus(int idProdus) {
		this.idProdus = idProdus;
	}
	public String getModPreparare() {
		return modPreparare;
	}
	public void setModPreparare(String modPreparare) {
		this.modPreparare = modPreparare;
	}
	public boolean isSelectat() {
		return selectat;
	}
	public void setSelectat(boolean selectat) {
		this.selectat = selectat;
	}
	
	

}
