/*
 * Loads a JSON licence file, checks it, and turns its contents into name/value LicensingBean lists
 * that the LicensingInterface getters expose. load reads the file, verifies its checksum using the
 * local computer name, and parses it into a LicenseBean. It then fills the fields in this order:
 * expiry date and remaining days; client properties from the common attributes; applications,
 * system properties and modules from the attribute sheets; and finally checksum, sequence, file id
 * and major version. The nested ModuleUtils maps licence module names to class names and computes
 * date differences.
 */
package ro.ixsanix.utils.licensing;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.tracking.TrackingLogic;
import ro.prinezo.licensing.ExportEnums;
import ro.prinezo.licensing.ExportUtils;
import ro.prinezo.licensing.LicenseBean;

/**
 * Every piece of state is filled by load; until it runs, the getters return empty vectors, empty
 * strings, -1 days and a null version.
 */
public class LicensingJsonHandler implements LicensingInterface {

    private static final String TAG = LicensingJsonHandler.class.getSimpleName() + " : ";

    /**
     * No vector is ever cleared, so calling load a second time appends to the entries left by the
     * first call.
     */
    private Vector<LicensingBean>  applications = new Vector<LicensingBean>();
    private Vector<LicensingBean>  modules = new Vector<LicensingBean>();
    private Vector<LicensingBean>  systemProperties = new Vector<LicensingBean>();
    private Vector<LicensingBean>  clientProperties = new Vector<LicensingBean>();

    private String generatedAt = "";
    private Date expireDate = null;
    /**
     * Stays -1 whenever the expiry date cannot be parsed, and that -1 is then copied into every
     * application and module entry.
     */
    private int days = -1;
    private String licenceFileId = "";
    private String sequence = "";
    private String checksum = "";
    /**
     * Left null if load never reaches a version that passes the integer check.
     */
    private Integer majorVersion = null;


    @Override
    public void load(String filepath) throws IOException {

        //read
        File licenseFile = new File(filepath);
        // Rejects both a missing path and a path that names a directory, before any read is
        // attempted.
        if (!licenseFile.exists() || licenseFile.isDirectory()){
            DialogUtils.errorDialog(GuiUtils.currentFrame, "Cale catre fisierul de licenta invalida", "Atentie!");
            Utils.systemExit();
        }

        // The raw text is checked for content here, but parsing waits until the checksum over the
        // file has been verified.
        String fileContent = ExportUtils.readFile(licenseFile);
        if (!Validators.correctString(fileContent)){
            DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier de licenta gol!", "Atentie!");
            Utils.systemExit();
        }
        LicenseBean bean = null;
        //parse
        final boolean validChecksum = JsonLicenseVerifier.verifyChecksum(licenseFile, new StringBuffer(), Utils.localComputerName);
        if (!validChecksum){
            DialogUtils.errorDialog(GuiUtils.currentFrame, "Checksum incorect! Fisier cu continut invalid!", "Atentie!");
            Utils.systemExit();
        }
        bean = ExportUtils.getLicenseBeanFromJson(fileContent);

        // A null bean shows an error, records the message with the machine's IP addresses through
        // tracking, and returns, so every field keeps its default.
        if (bean == null){
            final String s = "Fisier licenta corupt. Eroare fatala!";
            DialogUtils.errorDialog(GuiUtils.currentFrame, s, "Contactati distribuitorul!");
            //add error tracking
            TrackingLogic.getInstance().addLicenseTracking("errors", s, AbstractAppInit.ipAddressesString);
            return;
        }

        //expiration date and remaining days
        final String expDate = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.data_expirare.name());
        Date eDate = null;
        // A parse failure is only logged, which leaves eDate null and skips the block below.
        try {
            eDate = Formatters.DATE_FORMAT.parse(expDate);
        } catch (ParseException e) {
            System.err.println(TAG + "Error while parsing date from JSON : " + expDate);
            e.printStackTrace();
        }

        // When eDate is null, expireDate stays null, generatedAt stays empty and days stays -1.
        if (eDate != null) {
            this.expireDate = eDate;
            final Date currentDate = new Date();
            this.generatedAt = Formatters.DATE_AND_TIME_FORMAT.format(currentDate);
            // Whole days from now to expiry, truncated by getDateDiff. For example, 36 hours ahead
            // gives 1, and an expiry 36 hours in the past gives -1. This must run before
            // parseAttributes, because that method stores days in every entry it adds.
            this.days = (int) ModuleUtils.getDateDiff(currentDate, eDate, TimeUnit.DAYS);
        }

        //parse common attributes
        parseCommonAttributes(bean.getCommonAttr());

        //parse rest of conf
        parseAttributes(bean.getAttributes());

        //license checksum
        this.checksum = bean.getChecksum();

        // Sequence and licence file id are copied as returned, with no validation.
        this.sequence = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.sequence.name());
        licenceFileId = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.name.name());
        final String version = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.main_version.name());

        // majorVersion must parse as an integer. If it does not, an error dialog is shown and
        // majorVersion is left null.
        if (Validators.correctInteger(version)){
            this.majorVersion = Integer.valueOf(version);
        } else {
            DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier de licenta incorect! Lipseste majorVersion!", "Contactati distribuitorul!");
            Utils.systemExit();
        }
    }

    /**
     * Parse attributes
     * @param attributes
     */
    private void parseAttributes(Map<String, List<Map<String, String>>> attributes) {
        // Only the Licenta_App and Licenta_Module sheets are used; any other sheet name is passed
        // over.
        for (Iterator iterator = attributes.keySet().iterator(); iterator.hasNext(); ) {

            final String attributeSetName = (String) iterator.next();
            final List<Map<String, String>> attributeSet = attributes.get(attributeSetName);

            // Sheet names are matched without regard to case, unlike the module-name lookup
            // further down.
            if (attributeSetName.equalsIgnoreCase(ExportEnums.LicenseMicrosheet.Licenta_App.name())){

                final String hddIdName = ExportEnums.Licenta_App.hdd_id.name();

                //TODO validate & check for multiple ids
                final Map<String, String> firstEntry = attributeSet.get(0);
                // Only the first row of the sheet is read, so the sheet must hold at least one
                // row. Its hdd_id value is stored as the hdd1SerNumber system property even if it
                // is absent.
                final String hddId = firstEntry.get(hddIdName);

                systemProperties.add(new LicensingBean("hdd1SerNumber", hddId));

                final String appName = firstEntry.get(ExportEnums.Licenta_App.tip_aplicatie.name());
                // A missing application type skips only the application entry; the hdd id above
                // has already been added.
                if (!Validators.correctString(appName)){
                    System.err.println(TAG + "Client name null or empty!");
                    continue;
                }

                // The application's value is the remaining day count as text, for example "-1"
                // when the expiry date could not be parsed.
                applications.add(new LicensingBean(appName, days+""));

            } else if (attributeSetName.equalsIgnoreCase(ExportEnums.LicenseMicrosheet.Licenta_Module.name())){
                //module sheet
                //for each line
                for (Iterator it = attributeSet.iterator(); it.hasNext(); ) {
                    // Each row of the module sheet describes one module.
                    final Map<String, String> entry = (Map<String, String>) it.next();
                    //check a module, exclude
                    //parse module name
                    final String moduleName = entry.get(ExportEnums.Licenta_Module.nume.name());
                    //parse exclude
                    final String exclude = entry.get(ExportEnums.Licenta_Module.exclude.name());
                    // A row must have both a module name and an exclude value, or it is skipped
                    // with a log line.
                    if (!Validators.correctString(moduleName) || !Validators.correctString(exclude)){
                        System.err.println(TAG + "Invalid module! (" + entry + ")");
                        continue;
                    }

                    // The exclude value only has to be a valid boolean; whether it is true or
                    // false makes no difference to whether the module is added.
                    if (!Validators.correctBoolean(exclude)){
                        System.err.println(TAG + "Invalid module exclude value! (" + moduleName + ")");
                        continue;
                    }

                    // The name lookup is exact and case-sensitive, and unknown names are skipped.
                    // Several names map to the same class, so the same class can appear in modules
                    // more than once.
                    final String className = ModuleUtils.getClassName(moduleName);
                    if (!Validators.correctString(className)){
                        System.err.println(TAG + "Unknown module with name='" + moduleName + "' !!!");
                        continue;
                    }

                    //add module
                    modules.add(new LicensingBean(className, days + ""));
                }
            }
        }
    }

    /**
     * Parse common attributes
     * @param commonAttr
     */
    private void parseCommonAttributes(Map<String, String> commonAttr) {

        // Each common attribute becomes one client property, copied with no filtering, in whatever
        // order the map iterates.
        for (Iterator iterator = commonAttr.keySet().iterator(); iterator.hasNext(); ) {
            final String key = (String) iterator.next();
            final String value = commonAttr.get(key);
            clientProperties.add(new LicensingBean(key, value));
        }

    }

    @Override
    public Vector<LicensingBean> getApplications() {
        // Returns the live vector rather than a copy, so any change a caller makes is visible to
        // every other caller. The other vector getters behave the same way.
        return applications;
    }

    @Override
    public Vector<LicensingBean> getModules() {
        return modules;
    }

    @Override
    public Vector<LicensingBean> getClientProperties() {
        return clientProperties;
    }

    @Override
    public Vector<LicensingBean> getSystemProperties() {
        return systemProperties;
    }

    @Override
    public String getGeneratedAt() {
        // The time at which load ran, not a value read from the file.
        return generatedAt;
    }

    @Override
    public Integer getMajorVersion() {
        return majorVersion;
    }

    @Override
    public String getLicenceFileId() {
        return licenceFileId;
    }

    @Override
    public String getSequence() {
        return sequence;
    }

    @Override
    public String getChecksum() {
        return checksum;
    }

    /**
     * Null when no expiry date was parsed.
     */
    public Date getExpireDate() {
        return expireDate;
    }

    /**
     * Replaces the expiry date only; days and the day values already stored in applications and
     * modules are not recomputed.
     */
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Static helpers shared by load and parseAttributes.
     */
    public static class ModuleUtils {
        /**
         * Filled once when the class is initialised and only read afterwards. Keys are licence
         * module names and values are class names.
         */
        private static Map<String, String> moduleNamesAndClassnames = new HashMap<String, String>();
        static{
            //license module name -> main class name
            moduleNamesAndClassnames.put("actiuni", "?");
            moduleNamesAndClassnames.put("achizitii", "?");
            moduleNamesAndClassnames.put("administrare", "ro.ixsanix.restaurant.gui.AdminPanel");
            moduleNamesAndClassnames.put("afisaj_client", "ro.ixsanix.restaurant.modules.afisajclient.gui.AfisajClientPanel");
            moduleNamesAndClassnames.put("afisajClient", "ro.ixsanix.restaurant.modules.afisajclient.gui.AfisajClientPanel");
            moduleNamesAndClassnames.put("bucatarie_complex", "ro.ixsanix.productie.gui.ProductieMainComplex");
            moduleNamesAndClassnames.put("bucatarie_complex1", "ro.ixsanix.productie.gui.ProductieMain");
            moduleNamesAndClassnames.put("bucatarie_complex2", "ro.ixsanix.productie.gui.ProductieMainComplex");
            moduleNamesAndClassnames.put("bucatarie_livrari", "ro.ixsanix.productie.gui.quick.QuickProductiePanel");
            moduleNamesAndClassnames.put("bucatarie_quick", "ro.ixsanix.productie.gui.quick.QuickProductieMain");
            moduleNamesAndClassnames.put("bucatarie_simple", "ro.ixsanix.productie.gui.SimpleProductieMain");
            moduleNamesAndClassnames.put("catering_old", "ro.ixsanix.restaurant.gui.touch8.TouchMain8");
            moduleNamesAndClassnames.put("comenzi_furnizori_simple", "ro.ixsanix.restaurant.gui.reports.ComenziReportPanel");
            moduleNamesAndClassnames.put("contabilitate", "ro.ixsanix.contabilitate.gui.NirPanel");
            moduleNamesAndClassnames.put("erp", "ro.ixsanix.restaurant.gui.erpsales.ErpSalesMainPanel");
            moduleNamesAndClassnames.put("facturare", "?");
            moduleNamesAndClassnames.put("fastfood", "ro.ixsanix.restaurant.gui.touch6.TouchMain6");
            moduleNamesAndClassnames.put("fastfood_classic", "?");
            moduleNamesAndClassnames.put("fastfood_credit", "ro.ixsanix.restaurant.gui.touch9.TouchMain9");
            moduleNamesAndClassnames.put("fidelitate_carduri", "?");
            moduleNamesAndClassnames.put("fidelitate_premii_instant", "?");
            moduleNamesAndClassnames.put("fidelitate_promotii", "?");
            moduleNamesAndClassnames.put("financiar", "ro.ixsanix.contabilitate.gui.FinanciarPanel");
            moduleNamesAndClassnames.put("financiar_avansat", "ro.ixsanix.contabilitate.gui.FinanciarAdvancedPanel");
            moduleNamesAndClassnames.put("fitness_backoffice", "?");
            moduleNamesAndClassnames.put("fitness_frontoffice", "?");
            moduleNamesAndClassnames.put("fitness_intrari", "?");
            moduleNamesAndClassnames.put("gestionar", "ro.ixsanix.restaurant.gui.reports.GestionarPanel");
            moduleNamesAndClassnames.put("jocuri_backoffice", "ro.ixsanix.jocuri.gui.JocuriEditTable");
            moduleNamesAndClassnames.put("jocuri", "ro.ixsanix.jocuri.gui.MeseGui");
            moduleNamesAndClassnames.put("jocuri_frontoffice", "ro.ixsanix.jocuri.gui.MeseGui");

            moduleNamesAndClassnames.put("livrari", "ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel");
            moduleNamesAndClassnames.put("meniuri", "ro.ixsanix.restaurant.gui.admin.meniuri.MeniuriHolderPanel");
            moduleNamesAndClassnames.put("modificari", "ro.ixsanix.restaurant.gui.ModificationsPanel");
            moduleNamesAndClassnames.put("parteneri", "?");
            moduleNamesAndClassnames.put("pontaj_backoffice", "ro.ixsanix.pontaj.gui.RapoartePontaj");
            moduleNamesAndClassnames.put("pontaj", "ro.ixsanix.pontaj.gui.PontajPanel");
            moduleNamesAndClassnames.put("pontaj_frontoffice", "ro.ixsanix.pontaj.gui.PontajPanel");

            moduleNamesAndClassnames.put("productie", "ro.ixsanix.productie.gui.ProductieMain");
            moduleNamesAndClassnames.put("productie_backoffice", "ro.ixsanix.restaurant.gui.ProductiePanel");
            moduleNamesAndClassnames.put("productieComplex", "ro.ixsanix.productie.gui.ProductieMainComplex");
            moduleNamesAndClassnames.put("productie_cu_marcaj", "ro.ixsanix.restaurant.gui.touch7.TouchMain7");
            moduleNamesAndClassnames.put("productie_frontoffice", "ro.ixsanix.restaurant.gui.touch7.TouchMain7");
            moduleNamesAndClassnames.put("productieQuick", "ro.ixsanix.productie.gui.quick.QuickProductieMain");
            moduleNamesAndClassnames.put("productieQuickSmall", "ro.ixsanix.productie.gui.QuickSmallProductiePanel");
            moduleNamesAndClassnames.put("productieSimple", "ro.ixsanix.productie.gui.SimpleProductieMain");
            moduleNamesAndClassnames.put("retetar", "ro.ixsanix.restaurant.gui.admin.recipe.RetetarPanel");

            moduleNamesAndClassnames.put("restaurant", "ro.ixsanix.restaurant.gui.restaurant.RestaurantMain");
            moduleNamesAndClassnames.put("restaurant_new", "ro.ixsanix.restaurant.gui.restaurant.RestaurantMain");
            moduleNamesAndClassnames.put("restaurant_vechi", "ro.ixsanix.restaurant.gui.touch2.TouchMain2");
            moduleNamesAndClassnames.put("rezervari", "ro.ixsanix.restaurant.modules.rezervari.RezervariPanel");
            moduleNamesAndClassnames.put("shop_frontoffice", "ro.ixsanix.restaurant.gui.orders.KeysTouchMain");
            moduleNamesAndClassnames.put("stocuri_complex", "ro.ixsanix.stocks.gui.StocuriPanel");
            moduleNamesAndClassnames.put("stocuri_simple", "ro.ixsanix.simplestocks.gui.SimpleStocksPanel");
        }

        /**
         * Returns null for any name that is not an exact key of the map.
         */
        public static String getClassName(String moduleName) {
            return moduleNamesAndClassnames.get(moduleName);
        }

        /**
         * Get a diff between two dates
         * @param date1 the oldest date
         * @param date2 the newest date
         * @param timeUnit the unit in which you want the diff
         * @return the diff value, in the provided unit
         */
        public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
            // A positive result means date2 is later than date1. TimeUnit.convert truncates toward
            // zero, so with DAYS a difference of 47 hours gives 1.
            long diffInMillies = date2.getTime() - date1.getTime();
            return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
        }
    }
}
