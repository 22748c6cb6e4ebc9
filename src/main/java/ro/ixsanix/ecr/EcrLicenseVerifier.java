package ro.ixsanix.ecr;

import java.util.Date;
import java.util.Vector;

/**
 * Licence state of the fiscal printer driver, asked by the drivers and the driver GUI before each
 * licensed function. The verifier that reads and checks the licence is not part of these sources:
 * this class keeps the register serial it is given and refuses every check, so no licensed
 * function is enabled, nothing counts as licensed and the licence is always expired.
 */
public class EcrLicenseVerifier {

	public enum FUNCTION {
		correctBonEnabled, prevalidareBonEnabled, printCodFiscalEnabled, raportareNrBonFiscalEnabled, incarcaCasaEnabled, xzReportsEnabled, cashbackEnabled
	}

	public enum APP_TYPE {
	}

	public static final String NO_VERIFIER = "Verificarea licentei nu este disponibila: nici o functie licentiata nu este activa";

	private static EcrLicenseVerifier instance;

	private String serieFiscalaCasa;

	private EcrLicenseVerifier() {
	}

	public static synchronized EcrLicenseVerifier getInstance() {
		if (instance == null) {
			instance = new EcrLicenseVerifier();
		}
		return instance;
	}

	/**
	 * Refuses: no function is licensed.
	 */
	public boolean isFunctionLicensed(FUNCTION function) {
		return false;
	}

	/**
	 * Refuses: with no verified licence, the licence counts as expired.
	 */
	public boolean isExpired() {
		return true;
	}

	/**
	 * No verified licence, so no expiry date.
	 */
	public Date getExpireDate() {
		return null;
	}

	/**
	 * No verified licence, so no licensed application.
	 */
	public APP_TYPE getLicensedApp() {
		return null;
	}

	public String getSerieFiscalaCasa() {
		return serieFiscalaCasa;
	}

	/**
	 * Keeps the serial read from the register and returns the licensing errors; the licence is not
	 * verified, so the list always holds NO_VERIFIER.
	 */
	public Vector<String> setSerieFiscalaCasaAndLicenseJson(String serieFiscala) {
		this.serieFiscalaCasa = serieFiscala;
		Vector<String> errors = new Vector<String>();
		errors.add(NO_VERIFIER);
		return errors;
	}

	/**
	 * Keeps the serial read from the register; the licence codes are not verified, so nothing is
	 * enabled.
	 */
	public void setSerieFiscalaCasaAndLicenseOldSchool(String serieFiscala, Vector<String> licenseCodes) {
		this.serieFiscalaCasa = serieFiscala;
	}
}
