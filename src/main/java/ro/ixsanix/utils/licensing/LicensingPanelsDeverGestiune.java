/*
 * Holds the lists for the Gestiune Gold edition. An add method appends package-qualified class
 * names to a Vector the caller supplies and returns it, and a config method returns a new Vector
 * of section keys. No state is kept, so results depend only on the literals here.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsDeverGestiune {
    /**
     * Appends 29 entries and returns the same Vector passed in; a null argument throws
     * NullPointerException on the first add. Many entries match addDeverFoodGold, but the lists
     * are separate, so editing one does not change the other. ErpMainPanel appears only here.
     */
    public static Vector addDeverGestiuneGold(Vector result) {

        result.add("ro.ixsanix.monitor.gui.AlertePanel");

        result.add("ro.ixsanix.pontaj.gui.PontajPanel");

        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.stocks.gui.StocuriPanel");
        result.add("ro.ixsanix.restaurant.gui.ModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodSilverRapoartePanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodSilverRapoarteShortPanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.GestionarPanel");
        result.add("ro.ixsanix.restaurant.gui.ActiuniPanel");
        result.add("ro.ixsanix.restaurant.gui.ProductiePanel");

        result.add("ro.ixsanix.jocuri.gui.JocuriEditTables");

        result.add("ro.ixsanix.facturi.gui.FacturiPanel");

        result.add("ro.ixsanix.pontaj.gui.RapoartePontaj");

        result.add("ro.ixsanix.restaurant.modules.contracte.ContractePanel");

        result.add("ro.ixsanix.pontaj.gui.IntrariClienti");
        result.add("ro.ixsanix.pontaj.gui.CounterReport");
        result.add("ro.ixsanix.restaurant.gui.reports.ComenziReportPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.meniuri.MeniuriHolderPanel");

        result.add("ro.ixsanix.jocuri.gui.MeseGui");


        result.add("ro.ixsanix.restaurant.gui.achizitii.AchizitiiPanel");

        result.add("ro.ixsanix.promo.gui.FidelitateCreditPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarAdvancedPanel");
        result.add("ro.ixsanix.restaurant.modules.afisajclient.gui.AfisajClientPanel");

        result.add("ro.ixsanix.restaurant.gui.erpsales.ErpMainPanel");

        return result;
    }

    /**
     * Eight keys in a fresh Vector, starting with "all" and using "stocuri" where the Food
     * editions use "food".
     */
    public static Vector getConfigPanelsDeverGestiuneGold() {
        Vector result = new Vector();
        result.add("all");
        result.add("stocuri");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");
        result.add("facturare");
        result.add("financiar");
        result.add("conta");

        return result;
    }

}
