/*
 * Supplies the three DeverFitness tiers to LicensingPanels. For each of Bronze, Silver and Gold,
 * one method appends that tier's panel class names to a caller's vector, one builds its
 * configuration groups and one builds its licensed-function names. LicensingPanels calls the panel
 * method first and then stores the other two results in LicenseManager. The panel lists hold 10,
 * 15 and 22 names; Gold contains every Silver entry, but Silver drops Bronze's
 * FoodBronzeRapoartePanel and SimpleStocksPanel and adds stock, NIR, promotion and financial
 * panels instead.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsDeverFitness {
    public LicensingPanelsDeverFitness() {
    }

    /**
     * Appends the ten Bronze class names in place and returns the same vector; it is the only
     * fitness tier listing SimpleStocksPanel, and likewise the only one whose licensed functions
     * name simplestocks.
     */
    public static Vector addDeverFitnessBronze(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.restaurant.gui.ModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodBronzeRapoartePanel");
        result.add("ro.ixsanix.simplestocks.gui.SimpleStocksPanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.restaurant.modules.contracte.ContractePanel");
        result.add("ro.ixsanix.pontaj.gui.IntrariClienti");
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel");

        return result;
    }

    /**
     * Appends 15 names in place and returns the same vector; entries already present are not
     * checked, so calling it twice on one vector duplicates every name.
     */
    public static Vector addDeverFitnessSilver(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel");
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
        result.add("ro.ixsanix.restaurant.modules.contracte.ContractePanel");
        result.add("ro.ixsanix.pontaj.gui.IntrariClienti");
        result.add("ro.ixsanix.facturi.gui.FacturiPanel");

        return result;
    }

    /**
     * Appends 22 names: the 15 Silver ones plus PontajPanel, FinanciarAdvancedPanel, ActiuniPanel,
     * JocuriEditTables, RapoartePontaj, ComenziReportPanel and MeseGui.
     */
    public static Vector addDeverFitnessGold(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.modules.acces.gui.AccesFOPanel");
        result.add("ro.ixsanix.pontaj.gui.PontajPanel");
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.stocks.gui.StocuriPanel");
        result.add("ro.ixsanix.restaurant.gui.ModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodSilverRapoartePanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarAdvancedPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.GestionarPanel");
        result.add("ro.ixsanix.restaurant.gui.ActiuniPanel");
        result.add("ro.ixsanix.jocuri.gui.JocuriEditTables");
        result.add("ro.ixsanix.facturi.gui.FacturiPanel");
        result.add("ro.ixsanix.pontaj.gui.RapoartePontaj");
        result.add("ro.ixsanix.restaurant.modules.contracte.ContractePanel");
        result.add("ro.ixsanix.pontaj.gui.IntrariClienti");
        result.add("ro.ixsanix.restaurant.gui.reports.ComenziReportPanel");
        result.add("ro.ixsanix.jocuri.gui.MeseGui");

        return result;
    }

    /**
     * Each config-group method builds a new Vector on every call, so the list LicensingPanels
     * stores in LicenseManager is not shared with another tier's or an earlier call's list; all
     * three tiers return the same five groups.
     */
    public static Vector getConfigPanelsDeverFitnessBronze() {
        Vector result = new Vector();

        result.add("all");
        result.add("wellness");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");

        return result;
    }

    public static Vector getConfigPanelsDeverFitnessSilver() {
        Vector result = new Vector();

        result.add("all");
        result.add("wellness");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");

        return result;
    }

    public static Vector getConfigPanelsDeverFitnessGold() {
        Vector result = new Vector();

        result.add("all");
        result.add("wellness");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");

        return result;
    }

    /**
     * Returns a new two-entry Vector that LicensingPanels installs as
     * LicenseManager.licensedFunctions for the Bronze id; none of its names appear in the Silver
     * or Gold lists.
     */
    public static Vector getLicensedFunctionsDeverFitnessBronze() {
        Vector result = new Vector();

        result.add("simplestocks");
        result.add("simplestocks_show_retetar_items");

        return result;
    }

    /**
     * Silver and Gold return identical two-name lists, so Gold differs from Silver only in its
     * panels, not in configuration groups or licensed functions.
     */
    public static Vector getLicensedFunctionsDeverFitnessSilver() {
        Vector result = new Vector();

        result.add("descarcare");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

        return result;
    }

    public static Vector getLicensedFunctionsDeverFitnessGold() {
        Vector result = new Vector();

        result.add("descarcare");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

        return result;
    }
}
