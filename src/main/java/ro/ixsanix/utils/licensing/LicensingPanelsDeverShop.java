/*
 * Supplies fixed string lists for the Shop editions Lite, Bronze, Silver and Gold. Each add method
 * appends package-qualified class names to a Vector the caller owns and returns it, while each
 * config and licensed-functions method builds a new Vector of keys per call. No method here calls
 * another, so every edition's list is written out in full and an edit to one leaves the others
 * unchanged.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsDeverShop {
    /**
     * Appends five entries, including KeysTouchMain and KeysTouchSonorom, and returns the caller's
     * Vector. A null argument throws NullPointerException on the first add, and repeated calls add
     * duplicates.
     */
    public static Vector addDeverShopLite(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.shop.ShopLiteModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.restaurant.gui.shop.ShopLiteRapoartePanel");

        result.add("ro.ixsanix.restaurant.gui.orders.KeysTouchMain");
        result.add("ro.ixsanix.restaurant.modules.keyssonorom.KeysTouchSonorom");

        return result;
    }

    public static Vector getConfigPanelsDeverShopLite() {
        Vector result = new Vector();
        result.add("all");
        result.add("shop");
        result.add("sistem");
        result.add("societate");

        return result;
    }

    /**
     * Returns a new, empty Vector, never null.
     */
    public static Vector getLicensedFunctionsDeverShopLite() {
        Vector result = new Vector();

        return result;
    }

    /**
     * Appends eight entries and returns the caller's Vector. ShopBronze classes replace the
     * ShopLite ones, and KeysTouchSonorom is not among them.
     */
    public static Vector addDeverShopBronze(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.shop.ShopBronzeModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.restaurant.gui.shop.ShopBronzeRapoartePanel");
        result.add("ro.ixsanix.simplestocks.gui.SimpleStocksPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.facturi.gui.FacturiPanel");

        result.add("ro.ixsanix.restaurant.gui.orders.KeysTouchMain");

        return result;
    }

    /**
     * Eight keys: Lite's four plus "fisastoc", "clienti", "facturare" and "conta".
     */
    public static Vector getConfigPanelsDeverShopBronze() {
        Vector result = new Vector();
        result.add("all");
        result.add("shop");
        result.add("sistem");
        result.add("societate");
        result.add("fisastoc");
        result.add("clienti");
        result.add("facturare");
        result.add("conta");

        return result;
    }

    /**
     * Two keys; "simplestocks" is listed only in this Shop edition, while "cantar" recurs in
     * Silver and Gold.
     */
    public static Vector getLicensedFunctionsDeverShopBronze() {
        Vector result = new Vector();
        result.add("simplestocks");
        result.add("cantar");

        return result;
    }

    /**
     * Appends twelve entries and returns the caller's Vector; StocuriPanel stands where Bronze has
     * SimpleStocksPanel, and CashRegisterMain is added.
     */
    public static Vector addDeverShopSilver(Vector result) {

        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.stocks.gui.StocuriPanel");
        result.add("ro.ixsanix.restaurant.gui.shop.ShopModificationsPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.restaurant.gui.shop.ShopSilverRapoartePanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.facturi.gui.FacturiPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.GestionarPanel");

        result.add("ro.ixsanix.restaurant.gui.orders.CashRegisterMain");
        result.add("ro.ixsanix.restaurant.gui.orders.KeysTouchMain");

        return result;
    }

    /**
     * Same eight keys as Gold, in the same order; against Bronze, "stocuri" replaces "fisastoc"
     * and the order changes.
     */
    public static Vector getConfigPanelsDeverShopSilver() {
        Vector result = new Vector();
        result.add("all");
        result.add("shop");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");
        result.add("facturare");
        result.add("conta");
        result.add("stocuri");

        return result;
    }

    /**
     * Four feature keys. Gold returns the same four in a different order, so the two Vectors are
     * not equal under Vector.equals, which compares position by position.
     */
    public static Vector getLicensedFunctionsDeverShopSilver() {
        Vector result = new Vector();
        result.add("descarcare");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");
        result.add("cantar");
        result.add("cantar_etichete");

        return result;
    }

    /**
     * Appends 17 entries and returns the caller's Vector. These are Silver's twelve, with
     * CashRegisterMain and KeysTouchMain moved to the front, plus ComenziReportPanel,
     * FidelitateCreditPanel, PremiiInstantPanel, AfisajClientPanel and ActiuniPanel.
     */
    public static Vector addDeverShopGold(Vector result) {

        result.add("ro.ixsanix.restaurant.gui.orders.CashRegisterMain");
        result.add("ro.ixsanix.restaurant.gui.orders.KeysTouchMain");

        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.stocks.gui.StocuriPanel");
        result.add("ro.ixsanix.restaurant.gui.shop.ShopModificationsPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.restaurant.gui.shop.ShopSilverRapoartePanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.GestionarPanel");
        result.add("ro.ixsanix.facturi.gui.FacturiPanel");
        result.add("ro.ixsanix.restaurant.gui.reports.ComenziReportPanel");
        
        result.add("ro.ixsanix.promo.gui.FidelitateCreditPanel");        
        result.add("ro.ixsanix.promo.gui.PremiiInstantPanel");

        result.add("ro.ixsanix.restaurant.modules.afisajclient.gui.AfisajClientPanel");
        result.add("ro.ixsanix.restaurant.gui.ActiuniPanel");


        return result;
    }

    public static Vector getConfigPanelsDeverShopGold() {
        Vector result = new Vector();
        result.add("all");
        result.add("shop");
        result.add("sistem");
        result.add("societate");
        result.add("clienti");
        result.add("facturare");
        result.add("conta");
        result.add("stocuri");

        return result;
    }
    
    public static Vector getLicensedFunctionsDeverShopGold() {
        Vector result = new Vector();
        result.add("descarcare");
        result.add("cantar");
        result.add("cantar_etichete");
        result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

        return result;
    }

}
