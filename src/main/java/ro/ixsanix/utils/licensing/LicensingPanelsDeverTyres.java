/*
 * Provides the lists for the Tyres Gold edition. One method appends package-qualified class names
 * to a Vector the caller supplies and returns it, and two others each return a new Vector of
 * config or feature keys. Nothing is shared between calls.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsDeverTyres {

    /**
     * Appends 23 entries and returns the same Vector passed in. TouchMain4 and HotelAnvelopePanel
     * appear in no other add method of these classes. A null argument throws NullPointerException,
     * and repeated calls leave duplicates.
     */
    public static Vector addDeverTyresGold(Vector result) {

        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.gui.touch4.TouchMain4");

        result.add("ro.ixsanix.pontaj.gui.PontajPanel");

        result.add("ro.ixsanix.productie.gui.ProductieMain");
        result.add("ro.ixsanix.productie.gui.SimpleProductieMain");


        result.add("ro.ixsanix.monitor.gui.AlertePanel");

        result.add("ro.ixsanix.restaurant.modules.hotelanvelope.HotelAnvelopePanel");

        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.stocks.gui.StocuriPanel");
        result.add("ro.ixsanix.restaurant.gui.ModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodSilverRapoartePanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.GestionarPanel");
        result.add("ro.ixsanix.restaurant.gui.ActiuniPanel");
        result.add("ro.ixsanix.restaurant.gui.ProductiePanel");

        result.add("ro.ixsanix.facturi.gui.FacturiPanel");

        result.add("ro.ixsanix.pontaj.gui.RapoartePontaj");

        result.add("ro.ixsanix.restaurant.modules.contracte.ContractePanel");
        
        result.add("ro.ixsanix.restaurant.gui.reports.ComenziReportPanel");
        
        return result;
    }

    /**
     * Five keys in a fresh Vector, with "auto" in second place where the Food editions have
     * "food".
     */
    public static Vector getConfigPanelsDeverTyresGold() {
        Vector result = new Vector();
        result.add("all");
        result.add("auto");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");

        return result;
    }

    /**
     * Same two feature keys as Food Silver and Gold, held in a separate list.
     */
    public static Vector getLicensedFunctionsDeverTyresGold() {
        Vector result = new Vector();
        result.add("descarcare");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

        return result;
    }
}
