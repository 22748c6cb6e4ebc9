/*
 * Loads a JSON license file, checks its checksum against the local computer name, and unpacks it
 * into vectors of name/value beans and scalar fields such as expiry date, remaining days,
 * sequence, file id, disk id and major version. load drives everything: it verifies the file, maps
 * the JSON into a bean and computes the day count, and only then calls parseCommonAttributes and
 * parseAttributes, which stamp that count onto every application and module entry. ModuleUtils
 * maps module names from the file to class names and computes date differences. Problems are
 * reported through the caller-supplied handler interface rather than thrown, and the getters
 * return the accumulated state.
 */
package ro.prinezo.licensing;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ro.ixsanix.utils.licensing.LicensingBean;
import java.util.concurrent.TimeUnit;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.Validators;

public class LicensingJsonHandler implements LicensingInterface {

	private static final String TAG = LicensingJsonHandler.class.getSimpleName() + " : ";
	/**
	 * The four vectors are filled only by load and nothing here clears them, so a second load call
	 * appends to what the first one added.
	 */
	private Vector<LicensingBean> applications = new Vector<LicensingBean>();
	private Vector<LicensingBean> modules = new Vector<LicensingBean>();
	private Vector<LicensingBean> systemProperties = new Vector<LicensingBean>();
	private Vector<LicensingBean> clientProperties = new Vector<LicensingBean>();
	/**
	 * Set to the moment load ran, not to a value from the file, and only when the expiry date
	 * parses; otherwise it stays empty.
	 */
	private String generatedAt = "";
	private Date expireDate = null;
	/**
	 * Stays -1 when the expiry date is missing or unparseable, and that -1 is then copied as "-1"
	 * into every application and module bean.
	 */
	private int days = -1;
	private String licenceFileId = "";
	private String sequence = "";
	private String hddId = "";
	private String checksum = "";
	/**
	 * Remains null until the license's main version string passes the integer check.
	 */
	private Integer majorVersion = null;
	/**
	 * Receives every user-facing error from load and supplies the computer name used by the
	 * checksum check.
	 */
	private LicensingJsonHandlerInterface handlerInterface;

	public LicensingJsonHandler(LicensingJsonHandlerInterface handlerInterface) {
		this.handlerInterface = handlerInterface;
	}

	/**
	 * Steps run in a fixed order: file and content checks, checksum, JSON mapping, expiry and day
	 * count, attribute parsing, then the scalar Licenta_App fields.
	 */
	@Override
	public void load(String filepath) throws IOException {
		File licenseFile = new File(filepath);
		if (!licenseFile.exists() || licenseFile.isDirectory()) {
			handlerInterface.notifyUserError("Cale catre fisierul de licenta invalida", "Atentie!");
		}
		String fileContent = ExportUtils.readFile(licenseFile);
		if (!Validators.correctString(fileContent)) {
			handlerInterface.notifyUserError("Fisier de licenta gol!", "Atentie!");
		}
		LicenseBean bean = null;
		// The checksum is checked on the file before its content is mapped, with a fresh
		// StringBuffer and the local computer name; a false result returns before any field or
		// vector changes.
		if (!JsonLicenseVerifier.verifyChecksum(licenseFile, new StringBuffer(), handlerInterface.getLocalComputerName())) {
			handlerInterface.notifyUserError("Checksum incorect! Fisier cu continut invalid!", "Atentie!");
			return;
		}
		bean = ExportUtils.getLicenseBeanFromJson(fileContent);
		if (bean == null) {
			String s = "Fisier licenta corupt. Eroare fatala!";
			handlerInterface.notifyUserErrorAndRecord(s, "Contactati distribuitorul!");
			return;
		}
		// The expiry date comes from the Licenta_App attribute set; a parse failure is only logged
		// and leaves eDate null, so expireDate, generatedAt and days keep their defaults.
		String expDate = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.data_expirare.name());
		Date eDate = null;
		try {
			eDate = Formatters.DATE_FORMAT.parse(expDate);
		} catch (ParseException e) {
			System.err.println(TAG + "Error while parsing date from JSON : " + expDate);
			e.printStackTrace();
		}
		if (eDate != null) {
			expireDate = eDate;
			Date currentDate = new Date();
			generatedAt = Formatters.DATE_AND_TIME_FORMAT.format(currentDate);
			// Whole days from now until expiry, truncated by TimeUnit.convert: an expiry 36 hours
			// ahead gives 1, one 36 hours in the past gives -1, and anything under 24 hours either
			// way gives 0.
			days = (int) ModuleUtils.getDateDiff(currentDate, eDate, TimeUnit.DAYS);
		}
		// Must follow the day-count step, because parseAttributes copies the current value of days
		// into each application and module bean.
		parseCommonAttributes(bean.getCommonAttr());
		parseAttributes(bean.getAttributes());
		checksum = bean.getChecksum();
		// These scalar fields are read from the same Licenta_App set as the expiry date, after the
		// vectors are filled.
		sequence = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.sequence.name());
		licenceFileId = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.name.name());
		String version = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.main_version.name());
		hddId = ExportUtils.getPropertyFromAttributes(bean, ExportEnums.LicenseMicrosheet.Licenta_App.name(), ExportEnums.Licenta_App.hdd_id.name());

		// A version that fails the integer check is reported but leaves majorVersion null, while
		// every field and vector set above stays populated.
		if (Validators.correctInteger(version)) {
			majorVersion = Integer.valueOf(version);
		} else {
			handlerInterface.notifyUserError("Fisier de licenta incorect! Lipseste majorVersion!", "Contactati distribuitorul!");
		}
	}

	/**
	 * Walks the attribute sets by name with case-insensitive matching; only the Licenta_App and
	 * Licenta_Module sets are used and any other set is ignored.
	 */
	private void parseAttributes(Map<String, List<Map<String, String>>> attributes) {
		for (String attributeSetName : attributes.keySet()) {
			List<Map<String, String>> attributeSet = attributes.get(attributeSetName);
			if (attributeSetName.equalsIgnoreCase(ExportEnums.LicenseMicrosheet.Licenta_App.name())) {
				String hddIdName = ExportEnums.Licenta_App.hdd_id.name();
				// Only the first Licenta_App entry is read; an empty list makes get(0) throw
				// IndexOutOfBoundsException.
				Map<String, String> firstEntry = attributeSet.get(0);
				String hddId = firstEntry.get(hddIdName);
				// The disk id is added under a fixed key even when it is null, and before the
				// application name is checked.
				systemProperties.add(new LicensingBean("hdd1SerNumber", hddId));
				String appName = firstEntry.get(ExportEnums.Licenta_App.tip_aplicatie.name());
				if (!Validators.correctString(appName)) {
					System.err.println(TAG + "Client name null or empty!");
					// Here continue moves on to the next attribute set, so a blank application
					// name drops only the application bean.
					continue;
				}
				// The bean value is the day count as text, e.g. days 30 gives "30".
				applications.add(new LicensingBean(appName, days + ""));
			} else if (attributeSetName.equalsIgnoreCase(ExportEnums.LicenseMicrosheet.Licenta_Module.name())) {
				// Each module entry needs a non-empty name and an exclude value that passes the
				// boolean check; the exclude value is only validated and is never stored.
				for (Map<String, String> entry : attributeSet) {
					String moduleName = entry.get(ExportEnums.Licenta_Module.nume.name());
					String exclude = entry.get(ExportEnums.Licenta_Module.exclude.name());
					if (!Validators.correctString(moduleName) || !Validators.correctString(exclude)) {
						System.err.println(TAG + "Invalid module! (" + entry +")");
						continue;
					}
					if (!Validators.correctBoolean(exclude)) {
						System.err.println(TAG + "Invalid module exclude value! ("+moduleName+")");
						continue;
					}
					// The lookup is exact-case, so a name that differs only in case from a map key
					// counts as unknown and is skipped.
					String className = ModuleUtils.getClassName(moduleName);
					if (!Validators.correctString(className)) {
						System.err.println(TAG + "Unknown module with name='" + moduleName + "' !!!");
						continue;
					}
					// Modules are stored under the mapped class name, not the name from the file.
					modules.add(new LicensingBean(className, days + ""));
				}
			}
		}
	}

	/**
	 * Copies every common attribute as-is into clientProperties, in the map's iteration order,
	 * with no validation.
	 */
	private void parseCommonAttributes(Map<String, String> commonAttr) {
		for (String key : commonAttr.keySet()) {
			String value = commonAttr.get(key);
			clientProperties.add(new LicensingBean(key, value));
		}
	}

	/**
	 * Getters return the live vectors, so a caller that modifies one changes this handler's state.
	 */
	@Override
	public Vector<LicensingBean> getApplications() {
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

	public Date getExpireDate() {
		return expireDate;
	}

	/**
	 * The static map is filled once when the class is initialised; several names share a class,
	 * e.g. "productie" and "bucatarie_complex1" both map to ProductieMain.
	 */
	public static class ModuleUtils {
		private static Map<String, String> moduleNamesAndClassnames = new HashMap<String, String>();

		static {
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
			moduleNamesAndClassnames.put("productieQuickSmall", "o.ixsanix.productie.gui.QuickSmallProductiePanel");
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
		 * Exact-key lookup that returns null for names not in the map, which parseAttributes
		 * treats as an unknown module.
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
			// Negative when date2 is earlier than date1, and truncated toward zero, e.g. 47 hours
			// in DAYS gives 1.
			long diffInMillies = date2.getTime() - date1.getTime();
			return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Read from the Licenta_App set in load; parseAttributes also stores the same set's disk id in
	 * systemProperties.
	 */
	public String getHddId() {
		return hddId;
	}
}
