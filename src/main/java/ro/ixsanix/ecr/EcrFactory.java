package ro.ixsanix.ecr;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Factory pentru casele fiscale
 *
 */
public class EcrFactory {
	/***
	 * Proprietati de configurare pe tip de casa, folosite inaintea fisierelor din conf/ecr
	 */
	public static Hashtable<String, Properties> launcherProperties = new Hashtable<String, Properties>();
	/**
	 * Only these names can be built; buildEcr matches them case-insensitively and uses the
	 * spelling listed here as the class name under ro.ixsanix.ecr.
	 */
	private static String[] availableModels = { "datecs.Generic", "aclas.Generic", "incotex.Generic", "webxml.Generic", "datecs.NativeDP50", "datecs.Fprint", "client.Generic", "sapel.Generic",
			"total.Generic", "activa.Generic", "elcom.Generic", "elcom2.Generic", "orgtech.Generic", "elka.Generic", "partner.Generic", "optimus.Generic", "optimus.TangoDrv", "eltrade.Generic",
			"euro.Generic", "carat.Prima", "mercury.Generic", "chd.Generic", "rompos.Generic", "cashprn.Generic", "xkube.Generic", "optima.Generic", "optima.Optikey", "datecsgen3.Generic",
			"carat.Generic", "datecs.NewMP55", };

	/**
	 * Construieste o casa fiscala de tipul ecrType
	 * 
	 * @param ecrType
	 *            tipul casei, de forma pachet.Clasa
	 * @param licenceRequired
	 * @param webServerInterface
	 */
	public static AbstractCashRegister buildEcr(String ecrType, boolean licenceRequired, WebServerInterface webServerInterface) throws RuntimeException {
		// A null type is treated as "no register configured": it returns null instead of throwing.
		if (ecrType == null)
			return null; // fara casa nu facem exceptie
		String realType = null;
		String allTypesString = "";
		// The whole list is scanned even after a match, so allTypesString always holds every model
		// for the error message; if two entries differed only by case, the last one would win.
		for (int i = 0; i < availableModels.length; i++) {
			String type = availableModels[i];
			if (type.equalsIgnoreCase(ecrType))
				realType = type;
			allTypesString += type + ",";
		}
		// An unknown type is only logged, not thrown; realType stays null, so Class.forName later
		// fails with "ro.ixsanix.ecr.null", which is logged in turn, and the method returns null.
		if (realType == null) {
			RuntimeException ex = new RuntimeException("Modelul cerut nu este disponibil. Va rugam incercati unul dintre : " + allTypesString);
			Logger.logException(EcrFactory.class.getSimpleName(), ex);
		}
		// The lookup uses ecrType exactly as passed, not the canonical realType, so keys in
		// launcherProperties and file names must match the caller's casing.
		Properties properties = launcherProperties.get(ecrType);
		if (properties == null) {
			// Example: "datecs.Generic" resolves to conf/ecr/datecs.Generic.properties relative to
			// the working directory.
			String configFile = "conf" + File.separator + "ecr" + File.separator + ecrType + ".properties";
			try {
				Properties conf = new Properties();
				conf.load(new FileInputStream(configFile));
				properties = conf;
			} catch (IOException e) {
				// A missing file is only logged; properties stays null and is still passed to
				// buildConfiguration.
				RuntimeException ex = new RuntimeException("Fisierul " + configFile + " este necesar. Contactati suportul tehnic");
				Logger.logException(EcrFactory.class.getSimpleName(), ex);
			}

		}
		String packageName = "ro.ixsanix.ecr";
		AbstractCashRegister result = null;
		try {
			result = (AbstractCashRegister) Class.forName(packageName + "." + realType).newInstance();
			// Configuration is applied before licence and web server are set, and finishInitialize
			// runs last, after all of them.
			result.buildConfiguration(properties);
			result.setLicenseRequired(licenceRequired);
			result.setWebserver(webServerInterface);
			result.finishInitialize();
		} catch (ClassNotFoundException e) {
			Logger.logException(EcrFactory.class.getSimpleName(), e);
		} catch (InstantiationException e) {
			Logger.logException(EcrFactory.class.getSimpleName(), e);
		} catch (IllegalAccessException e) {
			Logger.logException(EcrFactory.class.getSimpleName(), e);
		} catch (RuntimeException e) {
			Logger.logException(EcrFactory.class.getSimpleName(), e);
		}
		return result;
	}
}
