/*
 * Builds fixed string lists for the editions named by each method's suffix. Each edition has three
 * methods: an add method appends package-qualified class names to a Vector the caller supplies, a
 * config method returns a new Vector of short section keys, and a licensed-functions method
 * returns a new Vector of feature keys. No state is kept, so results depend only on the literals
 * here and, for the add methods, on what the caller's Vector already held. The Platinum methods
 * are built from the Gold ones, so editing a Gold list also changes Platinum.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsDeverFood {
    /**
     * Appends 14 class-name strings to the caller's Vector and returns that same instance, not a
     * copy, so a Vector holding 3 entries comes back holding 17. A null argument throws
     * NullPointerException on the first add. Calling this twice on one Vector, or together with
     * another edition's add method, leaves repeated entries such as AdminPanel, since Vector keeps
     * duplicates.
     */
    public static Vector addDeverFoodLite(Vector result) {

        result.add("ro.ixsanix.restaurant.gui.admin.articole.ArticoleReport");
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");

        result.add("ro.ixsanix.restaurant.gui.FoodLiteModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodLiteRapoartePanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodLiteRapoarteShortPanel");

        result.add("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel");
        result.add("ro.ixsanix.monitor.gui.AlertePanel");
        
        result.add("ro.ixsanix.restaurant.gui.touch.TouchMain");
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.gui.touch6.TouchMain6");
        result.add("ro.ixsanix.restaurant.gui.touch8.TouchMain8");
        result.add("ro.ixsanix.restaurant.gui.touch9.TouchMain9");
        result.add("ro.ixsanix.restaurant.gui.restaurant.RestaurantMain");

        return result;
    }

    /**
     * Each call creates a fresh Vector, so a caller may change the result without affecting later
     * calls; like every config list in this file it starts with "all".
     */
    public static Vector getConfigPanelsDeverFoodLite() {
        Vector result = new Vector();
        result.add("all");
        result.add("food");
        result.add("sistem");
        result.add("societate");

        return result;
    }

    /**
     * Returns a new, empty Vector, so callers see size zero rather than null.
     */
    public static Vector getLicensedFunctionsDeverFoodLite() {
        Vector result = new Vector();

        return result;
    }

    /**
     * Appends 17 entries and returns the caller's Vector. ModificationsPanel and the FoodBronze
     * report panels take the place of the FoodLite ones, and SimpleStocksPanel, PromotiiPanel and
     * ClientiPanel are added.
     */
    public static Vector addDeverFoodBronze(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.admin.articole.ArticoleReport");
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.restaurant.gui.ModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodBronzeRapoartePanel");
        result.add("ro.ixsanix.restaurant.gui.reports.FoodBronzeRapoarteShortPanel");
        result.add("ro.ixsanix.simplestocks.gui.SimpleStocksPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");

        result.add("ro.ixsanix.monitor.gui.AlertePanel");

        result.add("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel");
        
        result.add("ro.ixsanix.restaurant.gui.touch.TouchMain");
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.gui.touch6.TouchMain6");
        result.add("ro.ixsanix.restaurant.gui.touch8.TouchMain8");
        result.add("ro.ixsanix.restaurant.gui.touch9.TouchMain9");
        result.add("ro.ixsanix.restaurant.gui.restaurant.RestaurantMain");

        return result;
    }

    /**
     * Lite's four keys plus "clienti" and "fisastoc", in a fresh Vector per call.
     */
    public static Vector getConfigPanelsDeverFoodBronze() {
        Vector result = new Vector();
        result.add("all");
        result.add("food");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");
        result.add("fisastoc");

        return result;
    }

    /**
     * Two feature keys, both beginning with "simplestocks", in a new Vector per call.
     */
    public static Vector getLicensedFunctionsDeverFoodBronze() {
        Vector result = new Vector();
        result.add("simplestocks");
        result.add("simplestocks_show_retetar_items");

        return result;
    }

    /**
     * Appends 22 entries and returns the caller's Vector. The list is written out in full rather
     * than built on Bronze, so a panel added to Bronze does not appear here. ErpSalesMainPanel is
     * listed only in this add method of the file.
     */
    public static Vector addDeverFoodSilver(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.admin.articole.ArticoleReport");

        result.add("ro.ixsanix.restaurant.gui.touch.TouchMain");
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.gui.touch6.TouchMain6");
        result.add("ro.ixsanix.restaurant.gui.touch8.TouchMain8");
        result.add("ro.ixsanix.restaurant.gui.touch9.TouchMain9");

        result.add("ro.ixsanix.restaurant.gui.restaurant.RestaurantMain");
        result.add("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel");
        result.add("ro.ixsanix.restaurant.gui.erpsales.ErpSalesMainPanel");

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
        
        result.add("ro.ixsanix.facturi.gui.FacturiPanel");
        result.add("ro.ixsanix.promo.gui.FidelitateCreditPanel");
        
        return result;
    }

    /**
     * Bronze's keys without "fisastoc"; Gold returns the same five keys in the same order.
     */
    public static Vector getConfigPanelsDeverFoodSilver() {
        Vector result = new Vector();
        result.add("all");
        result.add("food");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");

        return result;
    }

    /**
     * Holds the same two keys as Gold but as a separate list, so editing only one makes the two
     * differ.
     */
    public static Vector getLicensedFunctionsDeverFoodSilver() {
        Vector result = new Vector();
        result.add("descarcare");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

        return result;
    }

    /**
     * Appends 49 entries and returns the caller's Vector. It repeats most Silver panels by hand,
     * without ErpSalesMainPanel, and adds TouchMain7 and the productie, pontaj, jocuri, fidelityfo
     * and fidelitybo classes. addDeverFoodPlatinum calls this, so any change here also reaches
     * Platinum.
     */
    public static Vector addDeverFoodGold(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.admin.articole.ArticoleReport");

        result.add("ro.ixsanix.restaurant.gui.touch.TouchMain");
        result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
        result.add("ro.ixsanix.restaurant.gui.touch6.TouchMain6");
        result.add("ro.ixsanix.restaurant.gui.touch7.TouchMain7");
        result.add("ro.ixsanix.restaurant.gui.touch8.TouchMain8");
        result.add("ro.ixsanix.restaurant.gui.touch9.TouchMain9");

        result.add("ro.ixsanix.pontaj.gui.PontajPanel");

        result.add("ro.ixsanix.productie.gui.ProductieMain");
        result.add("ro.ixsanix.productie.gui.ProductieMainComplex");
        result.add("ro.ixsanix.productie.gui.SimpleProductieMain");
        result.add("ro.ixsanix.productie.gui.QuickSmallProductiePanel");
        result.add("ro.ixsanix.productie.gui.quick.QuickProductiePanel");

        result.add("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel");

        result.add("ro.ixsanix.restaurant.gui.restaurant.RestaurantMain");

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

        result.add("ro.ixsanix.clienti.gui.PersFizicaReport");
        result.add("ro.ixsanix.clienti.gui.PersFizicaAddEditPanel");
        result.add("ro.ixsanix.clienti.gui.FisaClientReport");
        result.add("ro.ixsanix.promo.gui.PromotiiClientiList");
        result.add("ro.ixsanix.clienti.gui.CentralizatorClientiReport");

        result.add("ro.ixsanix.restaurant.modules.fidelityfo.FidelityFoPanel");
        result.add("ro.ixsanix.restaurant.modules.fidelitybo.FidelityOperatorPanel");
        result.add("ro.ixsanix.restaurant.modules.fidelitybo.BackofficeManagerPanel");
        
        return result;
    }

    /**
     * Five keys equal to Silver's; getConfigPanelsDeverFoodPlatinum copies this list, so a change
     * here alters both editions.
     */
    public static Vector getConfigPanelsDeverFoodGold() {
        Vector result = new Vector();
        result.add("all");
        result.add("food");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");

        return result;
    }

    public static Vector getLicensedFunctionsDeverFoodGold() {
        Vector result = new Vector();
        result.add("descarcare");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

        return result;
    }

    /**
     * Fills the caller's Vector with the 49 Gold entries and then KeysTouchMain, adding 50 entries
     * in all.
     */
    public static Vector addDeverFoodPlatinum(Vector result) {
        // The returned value can be ignored because it is the same Vector passed in; running this
        // first is what leaves KeysTouchMain in last position.
        addDeverFoodGold(result);
        result.add("ro.ixsanix.restaurant.gui.orders.KeysTouchMain");
        return result;
    }

    /**
     * Copies Gold's five keys into a new Vector, so Platinum has no config key of its own; a
     * Platinum-only key would go after the addAll.
     */
    public static Vector getConfigPanelsDeverFoodPlatinum() {
        Vector result = new Vector();
        result.addAll(getConfigPanelsDeverFoodGold());
        return result;
    }

    /**
     * Gold's two feature keys followed by "ALLOW_LOT_CHOOSING_BY_USER", three entries in all; the
     * addAll must run first for that order.
     */
    public static Vector getLicensedFunctionsDeverFoodPlatinum() {
        Vector result = new Vector();
        result.addAll(getLicensedFunctionsDeverFoodGold());
        result.add("ALLOW_LOT_CHOOSING_BY_USER");
        return result;
    }

}
