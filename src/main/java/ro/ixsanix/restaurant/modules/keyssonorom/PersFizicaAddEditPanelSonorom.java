/*
 * Configures the person add/edit panel through its display toggles: only the buletin panel is
 * switched on, every other overridden panel and field toggle returns false, and getFaxName
 * supplies the text "Firma".
 */
package ro.ixsanix.restaurant.modules.keyssonorom;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;

public class PersFizicaAddEditPanelSonorom extends PersFizicaAddEditPanel {

	public PersFizicaAddEditPanelSonorom() {
	}

	public boolean isShowAltActPanel() {
		return false;
	}
	public boolean isShowBuletinPanel() {
		return true;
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
	public String getFaxName() {
		return "Firma";
	}

}
