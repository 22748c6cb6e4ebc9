/*
 * Hides optional sections and fields of the person add/edit panel by returning false from each
 * visibility check declared here, and supplies a different fax name.
 */
package ro.ixsanix.clienti.gui;

public class PersFizicaAddEditPanelShort extends PersFizicaAddEditPanel {

	public boolean isShowAltActPanel() {
		return false;
	}
	
	public boolean isShowBuletinPanel() {
		return false;
	}

	public boolean isShowGrupuriPanel() {
		return false;
	}
	
	public boolean isShowPicturePanel() {
		return false;
	}

	public boolean showCetatenie() {
		return false;
	}
	
	public boolean showPrenume() {
		return false;
	}
	
	public boolean showWeb() {
		return false;
	}

	public boolean showLoculNasterii() {
		return false;
	}
	
	public boolean showNationalitate() {
		return false;
	}
	
	/**
	 * Always returns the fixed text "Firma" instead of the parent's value.
	 */
	public String getFaxName() {
		return "Firma";
	}
	

	
}
