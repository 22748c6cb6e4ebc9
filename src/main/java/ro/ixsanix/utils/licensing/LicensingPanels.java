/*
 * Resolves an application id into the list of fully qualified panel class names that id is
 * licensed for. As a side effect it installs that tier's configuration groups and
 * licensed-function list into the static fields LicenseManager.configGroups and
 * LicenseManager.licensedFunctions. getClassNamesForAppId compares the id case-insensitively
 * against the APP_ID constants. On a match it passes an empty Vector to the matching per-product
 * helper class, which appends names and hands the same vector back. Because the two LicenseManager
 * fields are shared global state, they reflect the last id resolved here.
 */
package ro.ixsanix.utils.licensing;

import java.util.Vector;

/**
 * Holds only static members and keeps no instance state; everything the lookup leaves behind lives
 * in LicenseManager.
 */
public class LicensingPanels {

    /**
     * Ids are matched with equalsIgnoreCase, so "DEVERFOODLITE" selects the same branch as this
     * constant; every id must stay distinct ignoring case, otherwise two branches below would both
     * run on one call.
     */
    public static final String APP_ID_DEVERFOOD_LITE = "deverFoodLite";
    public static final String APP_ID_DEVERFOOD_BRONZE = "deverFoodBronze";
    public static final String APP_ID_DEVERFOOD_SILVER = "deverFoodSilver";
    public static final String APP_ID_DEVERFOOD_GOLD = "deverFoodGold";
    public static final String APP_ID_DEVERFOOD_PLATINUM = "deverFoodPlatinum";
    public static final String APP_ID_DEVERDELIVERY_LITE = "deverDeliveryLite";
    public static final String APP_ID_DEVERDELIVERY_BRONZE = "deverDeliveryBronze";
    public static final String APP_ID_DEVERDELIVERY_SILVER = "deverDeliverySilver";
    public static final String APP_ID_DEVERDELIVERY_GOLD = "deverDeliveryGold";
    public static final String APP_ID_DEVERDELIVERY_PLATINUM = "deverDeliveryPlatinum";
    public static final String APP_ID_DEVERGESTIUNE_GOLD = "deverGestiuneGold";
    public static final String APP_ID_DEVERSHOP_GOLD = "deverShopGold";
    public static final String APP_ID_DEVERSHOP_SILVER = "deverShopSilver";
    public static final String APP_ID_DEVERSHOP_BRONZE = "deverShopBronze";
    public static final String APP_ID_DEVERSHOP_LITE = "deverShopLite";
    public static final String APP_ID_DEVERTYRES_GOLD = "deverTyresGold";
    public static final String APP_ID_DEVERCLINICS_PLATINUM = "deverClinicsPlatinum";
    public static final String APP_ID_TELEPAT_GOLD = "telepatGold";
    public static final String APP_ID_DEVERFITNESS_BRONZE = "deverFitnessBronze";
    public static final String APP_ID_DEVERFITNESS_SILVER = "deverFitnessSilver";
    public static final String APP_ID_DEVERFITNESS_GOLD = "deverFitnessGold";

    /**
     * Returns the panel class names licensed for app. An id that matches no constant yields an
     * empty Vector and leaves both LicenseManager fields as they were. A null app throws
     * NullPointerException at the first equalsIgnoreCase call.
     */
    public static Vector getClassNamesForAppId( String app ) {
        // Starts empty so that the helper's appends make up the whole list; each helper receives
        // this instance and returns it, and the branch stores the returned vector back into
        // result.
        Vector result = new Vector();

        // The branches are plain ifs rather than else-ifs, so every test runs, but since the ids
        // differ even ignoring case at most one matches; inside a branch the panel list is built
        // first and the two global lists are replaced afterwards.
        if( app.equalsIgnoreCase( APP_ID_DEVERSHOP_GOLD ) ) {
            result = LicensingPanelsDeverShop.addDeverShopGold(result);

            // configGroups and licensedFunctions are overwritten, not merged, so resolving a
            // second id discards whatever the previous call installed.
            LicenseManager.configGroups = LicensingPanelsDeverShop.getConfigPanelsDeverShopGold();
            LicenseManager.licensedFunctions = LicensingPanelsDeverShop.getLicensedFunctionsDeverShopGold();
        }
        if( app.equalsIgnoreCase( APP_ID_DEVERSHOP_SILVER ) ) {
            result = LicensingPanelsDeverShop.addDeverShopSilver(result);

            LicenseManager.configGroups = LicensingPanelsDeverShop.getConfigPanelsDeverShopSilver();
            LicenseManager.licensedFunctions = LicensingPanelsDeverShop.getLicensedFunctionsDeverShopSilver();
        }
        if( app.equalsIgnoreCase( APP_ID_DEVERSHOP_BRONZE ) ) {
            result = LicensingPanelsDeverShop.addDeverShopBronze(result);

            LicenseManager.configGroups = LicensingPanelsDeverShop.getConfigPanelsDeverShopBronze();
            LicenseManager.licensedFunctions = LicensingPanelsDeverShop.getLicensedFunctionsDeverShopBronze();
        }
        if( app.equalsIgnoreCase( APP_ID_DEVERSHOP_LITE ) ) {
            result = LicensingPanelsDeverShop.addDeverShopLite(result);

            LicenseManager.configGroups = LicensingPanelsDeverShop.getConfigPanelsDeverShopLite();
            LicenseManager.licensedFunctions = LicensingPanelsDeverShop.getLicensedFunctionsDeverShopLite();
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERFOOD_LITE ) ) {
            result = LicensingPanelsDeverFood.addDeverFoodLite(result);

            LicenseManager.configGroups = LicensingPanelsDeverFood.getConfigPanelsDeverFoodLite();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFood.getLicensedFunctionsDeverFoodLite();
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERFOOD_BRONZE ) ) {
            result = LicensingPanelsDeverFood.addDeverFoodBronze(result);

            LicenseManager.configGroups = LicensingPanelsDeverFood.getConfigPanelsDeverFoodBronze();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFood.getLicensedFunctionsDeverFoodBronze();
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERFOOD_SILVER ) ) {
            result = LicensingPanelsDeverFood.addDeverFoodSilver(result);

            LicenseManager.configGroups = LicensingPanelsDeverFood.getConfigPanelsDeverFoodSilver();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFood.getLicensedFunctionsDeverFoodSilver();
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERFOOD_GOLD ) ) {
            result = LicensingPanelsDeverFood.addDeverFoodGold(result);

            LicenseManager.configGroups = LicensingPanelsDeverFood.getConfigPanelsDeverFoodGold();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFood.getLicensedFunctionsDeverFoodGold();
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERFOOD_PLATINUM ) ) {
            result = LicensingPanelsDeverFood.addDeverFoodPlatinum(result);

            LicenseManager.configGroups = LicensingPanelsDeverFood.getConfigPanelsDeverFoodPlatinum();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFood.getLicensedFunctionsDeverFoodPlatinum();
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERFITNESS_BRONZE ) ) {
            result = LicensingPanelsDeverFitness.addDeverFitnessBronze(result);

            LicenseManager.configGroups = LicensingPanelsDeverFitness.getConfigPanelsDeverFitnessBronze();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFitness.getLicensedFunctionsDeverFitnessBronze();
        }
        if( app.equalsIgnoreCase( APP_ID_DEVERFITNESS_SILVER ) ) {
            result = LicensingPanelsDeverFitness.addDeverFitnessSilver(result);

            LicenseManager.configGroups = LicensingPanelsDeverFitness.getConfigPanelsDeverFitnessSilver();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFitness.getLicensedFunctionsDeverFitnessSilver();
        }
        if( app.equalsIgnoreCase( APP_ID_DEVERFITNESS_GOLD ) ) {
            result = LicensingPanelsDeverFitness.addDeverFitnessGold(result);

            LicenseManager.configGroups = LicensingPanelsDeverFitness.getConfigPanelsDeverFitnessGold();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFitness.getLicensedFunctionsDeverFitnessGold();
        }
        // The Clinics Platinum and Telepat Gold branches only fill the panel list; they leave
        // configGroups and licensedFunctions holding whatever an earlier call or other code set.
        if( app.equalsIgnoreCase( APP_ID_DEVERCLINICS_PLATINUM ) ) {
            result = LicensingPanelsDeverClinics.addDeverClinicsPlatinum(result);
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERGESTIUNE_GOLD ) ) {
            result = LicensingPanelsDeverGestiune.addDeverGestiuneGold(result);

            LicenseManager.configGroups = LicensingPanelsDeverGestiune.getConfigPanelsDeverGestiuneGold();
            LicenseManager.licensedFunctions = LicensingPanelsDeverFood.getLicensedFunctionsDeverFoodSilver();
        }

        if( app.equalsIgnoreCase(APP_ID_TELEPAT_GOLD) ) {
            result = LicensingPanelsTelepat.addTelepatGold(result);
        }

        if( app.equalsIgnoreCase( APP_ID_DEVERTYRES_GOLD ) ) {
            result = LicensingPanelsDeverTyres.addDeverTyresGold(result);

            LicenseManager.configGroups = LicensingPanelsDeverTyres.getConfigPanelsDeverTyresGold();
            LicenseManager.licensedFunctions = LicensingPanelsDeverTyres.getLicensedFunctionsDeverTyresGold();
        }


        // For example, "deverfitnessbronze" returns the ten names from addDeverFitnessBronze, with
        // configGroups set to all, wellness, sistem, societate, clienti and licensedFunctions set
        // to simplestocks and simplestocks_show_retetar_items.
        return result;
    }
}
