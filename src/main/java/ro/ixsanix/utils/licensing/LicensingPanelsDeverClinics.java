/*
 * Supplies the panel class list for the DeverClinics Platinum tier, which LicensingPanels collects
 * when the clinics id is resolved; it provides no configuration-group or licensed-function lists,
 * so that lookup leaves LicenseManager untouched.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

public class LicensingPanelsDeverClinics {
    public LicensingPanelsDeverClinics() {
    }

    /**
     * Appends 17 fully qualified class names to the caller's vector in place and returns that same
     * vector; a null argument throws NullPointerException, and existing entries stay ahead of the
     * new ones.
     */
    public static Vector addDeverClinicsPlatinum(Vector result) {
        result.add("ro.ixsanix.restaurant.gui.AdminPanel");
        result.add("ro.ixsanix.contabilitate.gui.NirPanel");
        result.add("ro.ixsanix.stocks.gui.StocuriPanel");
        result.add("ro.ixsanix.restaurant.gui.ModificationsPanel");
        result.add("ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");
        result.add("ro.ixsanix.promo.gui.PromotiiPanel");
        result.add("ro.ixsanix.restaurant.gui.clinica.ClinicaRapoartePanel");
        result.add("ro.ixsanix.clienti.gui.ClientiPanel");
        result.add("ro.ixsanix.restaurant.gui.clinica.AnalizeReport");
        result.add("ro.ixsanix.clienti.gui.FollowUpReport");
        result.add("ro.ixsanix.contabilitate.gui.FinanciarPanel");
        result.add("ro.ixsanix.restaurant.gui.ActiuniPanel");
        result.add("ro.ixsanix.restaurant.gui.clinica.ClinicaMainPanel");
        result.add("ro.ixsanix.restaurant.gui.clinica.ProgramPanel");
        result.add("ro.ixsanix.restaurant.gui.clinica.ModificariClinicaPanel");
        result.add("ro.ixsanix.promo.gui.FidelitateCreditPanel");
        result.add("ro.ixsanix.monitor.gui.AlertePanel");
        return result;
    }
}
