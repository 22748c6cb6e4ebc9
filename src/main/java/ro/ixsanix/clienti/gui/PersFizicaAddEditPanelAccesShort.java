/*
 * Specializes PersFizicaAddEditPanel by overriding its display switches so that every one shown
 * here returns false except the picture panel, and by replacing the fax name with a fixed text.
 */
package ro.ixsanix.clienti.gui;

public class PersFizicaAddEditPanelAccesShort extends PersFizicaAddEditPanel {
    public boolean isShowAltActPanel() {
        return false;
    }

    public boolean isShowBuletinPanel() {
        return false;
    }

    public boolean isShowGrupuriPanel() {
        return false;
    }

    /**
     * This is the only display switch in this class that returns true.
     */
    public boolean isShowPicturePanel() {
        return true;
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
     * Returns a constant rather than the inherited fax name.
     */
    public String getFaxName() {
        return "Firma";
    }
}
