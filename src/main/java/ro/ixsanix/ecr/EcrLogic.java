package ro.ixsanix.ecr;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.web.WebServerInterface;

public class EcrLogic {

    /**
     * Keys of the fiscal driver GUI settings file.
     */
    public enum ECR_GUI_CONFIGS {
        ecrPort, ecrSpeed, hashedPassword, ECR_TYPE, SERIAL_TYPE, NATIVE_DIR, NATIVE_CHARSET, NATIVE_EXTENSIONS, ECR_MAX_DPT, PREVALIDARE_TYPE,
        CARD_NUME, CARD_CODCASA, COMISION_PROCENT, COMISION_PRODUS_NUME, COMISION_PRODUS_COD, COMISION_PRODUS_CODDEPARTAMENT, COMISION_TVA_COD,
        COMISION_TVA_COTA, ELIBERARE_PRODUS_NUME, ELIBERARE_PRODUS_COD, ELIBERARE_PRODUS_CODDEPARTAMENT, ELIBERARE_TVA_COD, ELIBERARE_TVA_COTA
    }

    /**
     * Set only by the overload that takes arguments. Each call there replaces the instance and
     * builds and starts a new register.
     */
    private static EcrLogic instance = null;

    public static int skipBons=0;

    private AbstractCashRegister ecr;
    private boolean connected;

    private EcrLogic(String ecrType, boolean dualDisplay, WebServerInterface webServer) {

		ecr = EcrFactory.buildEcr(ecrType, dualDisplay, webServer);
		// EcrFactory can return null, in which case getEcr returns null and nothing is started.
		if (ecr!=null) ecr.start();

    }// end constructor

    public static final String ECR_NOT_CONNECTED = "CASA DE MARCAT DECONECTATA"; 
    
    public static synchronized EcrLogic getInstance(String[] args, boolean dualDisplay, WebServerInterface webServer) {
    	String ecrTypeParam = "-ecrType";
		String ecrType = Utils.getCmdlineValue(ecrTypeParam, args, null);
        instance = new EcrLogic(ecrType, dualDisplay, webServer);
        return instance;
    }
    
    /**
     * Same as the overload with a web server, with none given.
     */
    public static synchronized EcrLogic getInstance(String[] args, boolean dualDisplay) {
        return getInstance(args, dualDisplay, null);
    }

    /**
     * Returns null until the other overload has been called.
     */
    public static synchronized EcrLogic getInstance() {
        return instance;
    }

    public AbstractCashRegister getEcr() {
    	return ecr;    	
    }// end getEcr

	/**
	 * Plain field write with no synchronization.
	 */
	public void ecrConnected(boolean flag) {
		connected = flag;
	}
	
	public boolean isEcrConnected() {
		return connected;
	}

	private EcrUserFeedbackInterface ecrUserFeedbackInterface;
	private EcrType ecrType;
	private BonValidatorResponseInterface responseInterface;
	private String serieFiscala;
	private String nextBonCUI;
	private Date ecrDate;
	private int currentNrZ = -1;
	private int currentNrBon = -1;

	public void setEcrUserFeedbackInterface(EcrUserFeedbackInterface ecrUserFeedbackInterface) {
		this.ecrUserFeedbackInterface = ecrUserFeedbackInterface;
	}

	public void setEcrType(EcrType ecrType) {
		this.ecrType = ecrType;
	}

	public EcrType getEcrType() {
		return ecrType;
	}

	public void setResponseInterface(BonValidatorResponseInterface responseInterface) {
		this.responseInterface = responseInterface;
	}

	/**
	 * Serial number read from the register; passed on with every receipt from the watched
	 * directory.
	 */
	public void setSerieFiscala(String serieFiscala) {
		this.serieFiscala = serieFiscala;
	}

	/**
	 * Fiscal code printed on the next fiscal receipt only; the drivers read it and set it back to
	 * null once printed.
	 */
	public synchronized void setNextBonCUI(String nextBonCUI) {
		this.nextBonCUI = nextBonCUI;
	}

	public synchronized String getNextBonCUI() {
		return nextBonCUI;
	}

	/**
	 * Date and time last read from the register.
	 */
	public void setDate(Date date) {
		this.ecrDate = date;
	}

	public void setCurrentBonNumber(int nrZ, int nrBon) {
		this.currentNrZ = nrZ;
		this.currentNrBon = nrBon;
	}

	/**
	 * The daily receipt limit comes with the driver licence, whose verifier is not part of these
	 * sources (see EcrLicenseVerifier): the check refuses, so no receipt is counted or allowed.
	 */
	public boolean checkBonLimitForTodayAndIncreaseUsage() {
		return false;
	}

	/**
	 * Watches dir for receipt files whose names end in one of the comma-separated extensions
	 * (".inp" or "*.inp", any case). Each file is read in the given charset (empty means the
	 * default), deleted, and sent to the register under its name without extension as receipt id,
	 * with the register model, serial and response interface set on this object.
	 */
	public void startDirDaemon(final File dir, final AbstractCashRegister ecr, final String charset, String extensions) {
		final Vector<String> endings = new Vector<String>();
		if (extensions != null) {
			for (Object ext : Utils.splitString(extensions, ',')) {
				String e = ext.toString().trim().toLowerCase();
				if (e.startsWith("*")) {
					e = e.substring(1);
				}
				if (e.length() > 0) {
					endings.add(e);
				}
			}
		}
		Thread dirReaderThread = new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					File files[] = dir.listFiles(new FilenameFilter() {
						public boolean accept(File d, String name) {
							String fname = name.toLowerCase();
							for (String ending : endings) {
								if (fname.endsWith(ending)) {
									return true;
								}
							}
							return false;
						}
					});
					if (files == null || files.length == 0) {
						continue;
					}
					Arrays.sort(files);
					for (int i = 0; i < files.length; i++) {
						File currentFile = files[i];
						try {
							String content = FileUtils.readFileToString(currentFile.getAbsolutePath(), Validators.correctString(charset) ? charset : null);
							if (!currentFile.delete()) {
								Logger.logError(this, "nu pot sterge fisierul " + currentFile.getAbsolutePath());
								continue;
							}
							String name = currentFile.getName();
							int dot = name.lastIndexOf('.');
							String bonId = dot > 0 ? name.substring(0, dot) : name;
							if (ecrUserFeedbackInterface != null) {
								ecrUserFeedbackInterface.showTextToUser("Bon primit: " + name);
							}
							ecr.processBonFiscal(content, bonId, -1, ecrType, serieFiscala, responseInterface);
						} catch (Exception e) {
							Logger.logException(this, e);
						}
					}
				}
			}
		};
		dirReaderThread.setName("Native dir reader thread");
		dirReaderThread.start();
	}

	/**
	 * Returns { amount to the client, commission, total the client pays, commission percent }; the
	 * percent is the COMISION_PROCENT setting (0 when missing).
	 */
	public double[] cashbackCompute(double sumaCatreClient, Properties configs) {
		double procent = parseSetting(configs, ECR_GUI_CONFIGS.COMISION_PROCENT, 0);
		double comision = FloatUtils.roundDoubleUp(sumaCatreClient * procent / 100, 2);
		double total = FloatUtils.roundDouble(sumaCatreClient + comision, 2);
		return new double[] { sumaCatreClient, comision, total, procent };
	}

	/**
	 * Cash given to a client who pays by card: one fiscal receipt with the cash release product for
	 * the amount and the commission product, paid in full by card, as set in the GUI settings;
	 * then a copy when asked.
	 */
	public void cashback(double sumaCatreClient, boolean copie, Properties configs) {
		double[] values = cashbackCompute(sumaCatreClient, configs);
		Vector<EcrSale> sales = new Vector<EcrSale>();
		sales.add(buildSale(configs, sumaCatreClient, ECR_GUI_CONFIGS.ELIBERARE_PRODUS_NUME, ECR_GUI_CONFIGS.ELIBERARE_PRODUS_COD,
				ECR_GUI_CONFIGS.ELIBERARE_PRODUS_CODDEPARTAMENT, ECR_GUI_CONFIGS.ELIBERARE_TVA_COD, ECR_GUI_CONFIGS.ELIBERARE_TVA_COTA));
		if (Utils.isValueGreaterThanZero(values[1])) {
			sales.add(buildSale(configs, values[1], ECR_GUI_CONFIGS.COMISION_PRODUS_NUME, ECR_GUI_CONFIGS.COMISION_PRODUS_COD,
					ECR_GUI_CONFIGS.COMISION_PRODUS_CODDEPARTAMENT, ECR_GUI_CONFIGS.COMISION_TVA_COD, ECR_GUI_CONFIGS.COMISION_TVA_COTA));
		}
		EcrPlata card = new EcrPlata();
		card.setSuma(values[2]);
		card.setTipPlata(configs.getProperty(ECR_GUI_CONFIGS.CARD_NUME.toString()));
		card.setEcrMapping(configs.getProperty(ECR_GUI_CONFIGS.CARD_CODCASA.toString()));
		Vector<EcrPlata> plati = new Vector<EcrPlata>();
		plati.add(card);
		ecr.printBonFiscal(sales, values[2], plati, null, new Vector<String>(), "CASHBACK_" + System.currentTimeMillis(), -1);
		if (copie) {
			ecr.copieBon();
		}
	}

	private static EcrSale buildSale(Properties configs, double price, ECR_GUI_CONFIGS nume, ECR_GUI_CONFIGS cod, ECR_GUI_CONFIGS codDepartament,
			ECR_GUI_CONFIGS tvaCod, ECR_GUI_CONFIGS tvaCota) {
		String departament = configs.getProperty(codDepartament.toString(), "1");
		int grupa = (int) parseSetting(configs, codDepartament, 1);
		return new EcrSale(configs.getProperty(nume.toString(), ""), 1, price, price, 0, (int) parseSetting(configs, cod, -1), departament, grupa,
				configs.getProperty(tvaCod.toString(), "A"), parseSetting(configs, tvaCota, 0));
	}

	private static double parseSetting(Properties configs, ECR_GUI_CONFIGS key, double defaultValue) {
		String value = configs == null ? null : configs.getProperty(key.toString());
		if (Validators.correctDouble(value)) {
			return Double.parseDouble(value);
		}
		return defaultValue;
	}
}// end EcrLogic
