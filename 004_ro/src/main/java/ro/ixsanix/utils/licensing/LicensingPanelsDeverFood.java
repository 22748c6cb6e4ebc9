/*
 * Holds the fixed entitlement lists for each licence tier: Lite, Bronze, Silver, Gold and
 * Platinum. Each tier has three static methods. The add method appends fully qualified panel class
 * names to a vector the caller passes in and returns that same vector. The other two build a fresh
 * vector of configuration-section keys and of licensed function keys. Platinum is defined by
 * delegating to Gold, so Gold's lists also shape Platinum. Nothing here reads or checks the
 * strings; they are only collected.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

/**
 * Has no fields or instance state, so every method is a pure builder and can be called in any
 * order.
 */
public class LicensingPanelsDeverFood
{
	// ---------------------------
	// LITE VERSION
	public static Vector addDeverFoodLite(Vector
			result)
	{
		// Appends in place and does no de-duplication. If a caller reuses one vector across
		// several tiers, shared names such as AdminPanel appear more than once. The order of the
		// entries is the insertion order shown.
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

	public static Vector getConfigPanelsDeverFoodLite()
	{
		// Builds a new vector on every call, so a caller may modify it without affecting later
		// calls. Lite gets four section keys.
		Vector result = new Vector();
		result.add("all");
		result.add("food");
		result.add("sistem");
		result.add("societate");
		return result;
	}

	public static Vector getLicensedFunctionsDeverFoodLite()
	{
		// Lite has no licensed functions. Callers receive an empty vector rather than null, so
		// they can iterate over it without a null check.
		Vector result = new Vector();

		return result;
	}

	// --------------------------
	// BRONZE VERSION
	public static Vector addDeverFoodBronze(Vector result)
	{
		// Compared with Lite, Bronze lists ModificationsPanel in place of
		// FoodLiteModificationsPanel and Bronze report panels in place of the Lite ones. It also
		// adds the simple stocks, promotions and clients panels.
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

	public static Vector getConfigPanelsDeverFoodBronze()
	{
		Vector result = new Vector();
		result.add("all");
		result.add("food");
		result.add("sistem");
		result.add("societate");
		// Bronze has six section keys: Lite's four plus clienti and fisastoc. It is the only tier
		// here that includes fisastoc.
		result.add("clienti");
		result.add("fisastoc");
		return result;
	}

	public static Vector getLicensedFunctionsDeverFoodBronze()
	{
		Vector result = new Vector();

		// These two keys appear only in the Bronze function list. No other tier here includes
		// them.
		result.add("simplestocks");
		result.add("simplestocks_show_retetar_items");

		return result;
	}

	// --------------------------
	// SILVER VERSION
	public static Vector addDeverFoodSilver(Vector result)
	{
		// Silver lists its touch and restaurant entry points first. It is the first tier with
		// stock, invoice, financial and warehouse panels, and it reuses the Bronze-era
		// ModificationsPanel.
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

	public static Vector getConfigPanelsDeverFoodSilver()
	{
		// Silver drops the fisastoc key that Bronze has, leaving five keys. These match Gold's.
		Vector result = new Vector();
		result.add("all");
		result.add("food");
		result.add("sistem");
		result.add("societate");
		result.add("clienti");
		return result;
	}

	public static Vector getLicensedFunctionsDeverFoodSilver()
	{
		Vector result = new Vector();

		// Silver and Gold return the same two function keys, so a change to one list does not
		// carry over to the other.
		result.add("descarcare");
		result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

		return result;
	}

	// --------------------------
	// GOLD VERSION
	public static Vector addDeverFoodGold(Vector result)
	{
		result.add("ro.ixsanix.restaurant.gui.touch.TouchMain");
		result.add("ro.ixsanix.restaurant.gui.touch2.TouchMain2");
		result.add("ro.ixsanix.restaurant.gui.touch6.TouchMain6");
		// Gold is the only tier that adds the touch7 entry point.
		result.add("ro.ixsanix.restaurant.gui.touch7.TouchMain7");
		result.add("ro.ixsanix.restaurant.gui.touch8.TouchMain8");
		result.add("ro.ixsanix.restaurant.gui.touch9.TouchMain9");

		// From here on, Gold adds panels for timekeeping, production, contracts, menus, purchases
		// and the customer display, on top of a Silver-like base.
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

		// Client report and edit panels, in a group that no lower tier includes.
		result.add("ro.ixsanix.clienti.gui.PersFizicaReport");
		result.add("ro.ixsanix.clienti.gui.PersFizicaAddEditPanel");
		result.add("ro.ixsanix.clienti.gui.FisaClientReport");
		result.add("ro.ixsanix.promo.gui.PromotiiClientiList");
		result.add("ro.ixsanix.clienti.gui.CentralizatorClientiReport");

		// Fidelity front-office and back-office panels appear only in Gold and, by delegation, in
		// Platinum.
		result.add("ro.ixsanix.restaurant.modules.fidelityfo.FidelityFoPanel");
		result.add("ro.ixsanix.restaurant.modules.fidelitybo.FidelityOperatorPanel");
		result.add("ro.ixsanix.restaurant.modules.fidelitybo.BackofficeManagerPanel");
		return result;
	}

	public static Vector getConfigPanelsDeverFoodGold()
	{
		Vector result = new Vector();
		result.add("all");
		result.add("food");
		result.add("sistem");
		result.add("societate");
		result.add("clienti");
		return result;
	}

	public static Vector getLicensedFunctionsDeverFoodGold()
	{
		Vector result = new Vector();

		result.add("descarcare");
		result.add("CHECK_STOCK_IN_DEPOSIT_SYSTEM_WIDE");

		return result;
	}

	// --------------------------
	// PLATINUM VERSION
	public static Vector addDeverFoodPlatinum(Vector result)
	{
		// Gold's entries are appended into the caller's vector first, and KeysTouchMain is then
		// added last. Any change to Gold's list therefore also changes Platinum's.
		addDeverFoodGold(result);

		result.add("ro.ixsanix.restaurant.gui.orders.KeysTouchMain");
		return result;
	}

	public static Vector getConfigPanelsDeverFoodPlatinum()
	{
		Vector result = new Vector();

		// Copies Gold's five keys into a new vector, so Platinum's config sections always equal
		// Gold's.
		result.addAll(getConfigPanelsDeverFoodGold());

		return result;
	}

	public static Vector getLicensedFunctionsDeverFoodPlatinum()
	{
		Vector result = new Vector();

		result.addAll(getLicensedFunctionsDeverFoodGold());

		// Platinum ends up with three function keys: Gold's two followed by this one.
		result.add("ALLOW_LOT_CHOOSING_BY_USER");

		return result;
	}
}
