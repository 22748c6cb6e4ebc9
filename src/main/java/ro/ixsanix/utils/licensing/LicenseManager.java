/*
 * Enforces per-computer licensing by keeping the license file as a database document named after
 * this computer, extracting it to a temp file at startup, parsing it with an XML or JSON handler,
 * and checking it against the disk id, its generation time, stored per-application and per-module
 * expiry dates, and the database major version. Loading a replacement license passes checksum and
 * sequence checks, then stores the file and extends expiry config values in one transaction that
 * is committed or rolled back as a whole. Verified applications and modules become a set of panel
 * class names that isGuiPanelLicenced answers from. Static XML helpers read root attributes,
 * properties, apps and modules to build export payloads and recompute checksums. Many failure
 * paths show a dialog and then call Utils.systemExit.
 */
package ro.ixsanix.utils.licensing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.ixsanix.ecr.EcrLicensePanel;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tracking.TrackingLogic;
import ro.ixsanix.xmllauncher.XmlLauncher;
import ro.prinezo.licensing.ExportConstants;
import ro.prinezo.licensing.ExportEnums;
import ro.prinezo.licensing.ExportLicense;
import ro.prinezo.licensing.ExportLicenseInterface;
import ro.prinezo.licensing.ExportUtils;
import ro.prinezo.licensing.JsonLicenseVerifier;
import ro.prinezo.licensing.LicenseBean;
import ro.prinezo.licensing.LicenseBeanInterface;
import ro.ixsanix.utils.licensing.LicensingBean;
import ro.prinezo.licensing.LicensingInterface;
import ro.prinezo.licensing.LicensingJsonHandler;
import ro.prinezo.licensing.LicensingJsonHandlerInterface;
import ro.prinezo.licensing.ResellerKey;

/**
 * Singleton reached through getInstance; validPanels is per instance, while licenseDate,
 * licensingHash and the function and group vectors are static and shared by every caller.
 */
public class LicenseManager extends LangRoAll
{
	/**
	 * Used only as the prefix of the error message printed by composePcNodeTitle.
	 */
	private static final String TAG = LicenseManager.class.getSimpleName();
	private static LicenseManager instance = null;
	/**
	 * Result codes of verifyApplicationOrModule; verifyLicense admits an entry for ALL_OK, GRACED
	 * and ALERT, drops it for EXPIRED, and marks an error for INCORRECT_DATE_FORMAT.
	 */
	private static final int VERIFY_APPLICATIONS_RESULT__ALL_OK = 0;
	private static final int VERIFY_APPLICATIONS_RESULT__APPLICATION_EXPIRED = 1;
	private static final int VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_GRACED = 2;
	private static final int VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_ALERT = 3;
	private static final int VERIFY_APPLICATIONS_RESULT__INCORRECT_DATE_FORMAT = 4;

	/**
	 * Both lists are handed to EcrLicensePanel when a new license is requested.
	 */
	private static final String MODULES_URL = "http://license-files.example/modules.txt";
	private static final String APPS_URL = "http://license-files.example/apps.txt";

	public static Vector configGroups;
	/**
	 * Read only by isFunctionLicensed, which treats a null vector as nothing licensed.
	 */
	public static Vector licensedFunctions;
	/**
	 * key = application or module name, value = expiry date
	 */
	public static Hashtable<String, String> licensingHash = new Hashtable<String, String>();
	/**
	 * Filled by buildValidPanels, which appends to it and then replaces it with a filtered copy,
	 * so entries from an earlier call stay in it.
	 */
	private Vector validPanels = new Vector();
	/**
	 * verifySystemProperties returns true without looking at the license properties when the real
	 * disk id equals either of these, ignoring case.
	 */
	private static final String develHdd1 = "S1DBNSBF227163D"; // hdd serial number 1
	private static final String develHdd2 = "S2R6NX0H858621T"; // hdd serial number 2
	/**
	 * License value that matches any disk id; verifySystemProperties compares it ignoring case,
	 * verifyProperties compares it exactly.
	 */
	public static final String ANY_HDD = "ANY";

	/**
	 * Config key whose flag picks the stored license suffix; reloadLicenceFile1 sets it to "1" the
	 * first time a .json license is loaded.
	 */
	public static final String JSON_LICENSING_CONFIG_NAME = "jsonLicensing";
	/**
	 * Parsed generatedAt of the last verified license; when a license has no generatedAt it keeps
	 * its previous value, possibly null, and logExpiryDateForApps receives that.
	 */
	public static Date licenseDate;

	public String getLicenseFileName(String suffix)
	{
		// Spaces are removed by splitting on ' ' and joining the pieces, so computer "POS 1" with
		// suffix ".xml" gives "license_POS1.xml"; saving and loading must use the same suffix to
		// find the same document.
		String correctName = "";
		String computerName = Utils.getLocalComputerName().trim();
		Vector<String> pcs = Utils.splitString(computerName, ' ');
		for (String piece : pcs)
		{
			correctName += piece;
		}
		String licenseName = "license_" + correctName + suffix;
		System.out.println("LicenseName : " + licenseName);
		Logger.logDebug(this, "LicenseName : " + licenseName);
		return licenseName;
	}

	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private LicenseManager()
	{
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized LicenseManager getInstance()
	{
		if (instance == null)
			instance = new LicenseManager();
		return instance;
	}

	/**
	 * On success it clears the pending-request config for this computer, so canAddLicenseRequest
	 * allows a new request again; the key uses Utils.localComputerName, not the parameter.
	 */
	private boolean reloadLicenceFileWrapper(String selectedFile, boolean differentSystem, boolean cmdLine, boolean jsonLicensing, String localComputerName)
	{
		boolean result = reloadLicenceFile1(selectedFile, differentSystem, cmdLine, jsonLicensing, localComputerName);
		if (result)
		{
			String propertyName = "licensing_request_" + Utils.localComputerName;
			Config.getInstance().updateValueAndCommit(propertyName, "");
		}
		return result;
	}

	private boolean reloadLicenceFile1(String selectedFile, boolean differentSystem, boolean cmdLine, boolean jsonLicensing, String localComputerName)
	{
		File f = new File(selectedFile);
		if (f.exists() && f.isFile())
		{
			StringBuffer sequenceSB = new StringBuffer();

			// The extension is the text after the last dot and is compared case-sensitively, so
			// "x.XML" or a name without a dot matches neither branch, checksumok stays false and
			// the checksum error is shown.
			String[] splitFileName = f.getName().split("\\.");
			String ext = splitFileName[splitFileName.length - 1];
			boolean checksumok = false;
			boolean isJson = false;
			if (ext.equals("xml"))
			{
				checksumok = LicenseVerifier.verifyChecksum(selectedFile, sequenceSB);
				isJson = false;
			}
			else if (ext.equals("json"))
			{
				// The JSON verifier also receives the computer name; both verifiers write the
				// license sequence into sequenceSB.
				checksumok = JsonLicenseVerifier.verifyChecksum(f, sequenceSB, localComputerName);
				isJson = true;
			}

			if (!checksumok)
			{
				String message = "Checksum incorect. Contactati distribuitorul!";
				if (cmdLine)
				{
					System.out.println(message);
				}
				else
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, message, "Eroare fatala!");
				}
				return false;
			}

			// check if we have previous sequence
			int seqDB = -1;
			// Key is "licensing_sequence", suffixed with "_" and the computer name when that name
			// is a valid string, the same rule getLastSequenceFromDb uses.
			String propertyName = "licensing_sequence";
			if (Validators.correctString(localComputerName))
			{
				propertyName += "_" + localComputerName;
			}
			String lastSequenceS = Config.getInstance().getString(propertyName);
			if (Validators.correctInteger(lastSequenceS))
				seqDB = Integer.parseInt(lastSequenceS);

			String s = sequenceSB.toString();
			// A missing or non-numeric sequence stays -1, so it is always rejected below; with
			// stored 5, file sequence 5 is rejected and 6 passes.
			int seqFile = -1;
			if (Validators.correctInteger(s))
				seqFile = Integer.parseInt(s);

			if (seqFile <= seqDB)
			{
				String message = "Secventa deja folosita. Contactati distribuitorul!";
				if (cmdLine)
				{
					System.out.println(message);
				}
				else
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, message, "Eroare fatala!");
				}
				return false;		
			}

			// Switches the installation to JSON licensing on the first JSON load; this config
			// write happens before addLicenseToDb starts its own transaction.
			if (ext.equals("json") && !jsonLicensing)
			{				
				Config.getInstance().updateValueAndCommit(JSON_LICENSING_CONFIG_NAME, "1");
			}
		
			// The sequence is checked again inside addLicenseToDb against the database and stored
			// as the file version comment.
			return addLicenseToDb(selectedFile, seqFile, differentSystem, cmdLine, isJson, localComputerName);
		}
		else
		{
			if (cmdLine)
			{
				System.out.println("FISIER INCORECT !!");
			}
			else
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier incorect", "Eroare fatala!");
			}
			return false;
		}
	}

	/**
	 * For each entry the value is a day count added to generatedAt, so a value of 30 tracks "name"
	 * plus the date 30 days after generation; non-numeric values are tracked under "errors" and
	 * skipped.
	 */
	private void logExpiryDateForApps(Vector<LicensingBean> applications, Date generatedAt, String localAddresses, String trackingType)
	{
		for (LicensingBean application : applications)
		{
			String name = application.getName();
			String daysS = application.getValue();
			if (!Validators.correctInteger(daysS))
			{
				TrackingLogic.getInstance().addLicenseTracking("errors", name + " : days not a number", localAddresses);
				continue;
			}
			int days = Integer.parseInt(daysS);
			Date expiryDate = DateUtils.addDaysToDate(generatedAt, days);
			String expireAt = name + " " + Formatters.DATE_AND_TIME_FORMAT.format(expiryDate);
			TrackingLogic.getInstance().addLicenseTracking(trackingType, expireAt, localAddresses);
		}
	}

	/**
	 * Startup entry point: reads the JSON flag, extracts the stored license with the matching
	 * suffix, reads the disk id, makes sure global configs are filled, then dispatches to the XML
	 * or JSON handler.
	 */
	public void verifyLicense()
	{
		boolean jsonLicensing = false;
		try
		{
			jsonLicensing = Config.getInstance().getBooleanNoCommit(JSON_LICENSING_CONFIG_NAME);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		String licensePath;
		
		// Documents are stored per suffix, so in JSON mode only the .json document is looked up
		// and in XML mode only the .xml one.
		if (jsonLicensing)
		{
			licensePath = saveLicenseFileOnDisk(".json");	
		}
		else 
			licensePath = saveLicenseFileOnDisk(".xml");
			
		String codHdd = null;
		try
		{
			// Without a disk id the process ends, since every later check compares against it.
			codHdd = LicenseVerifier.getHddID();
		}
		catch (IOException e)
		{
			Logger.logException(this, e);
			Utils.systemExit();
		}
		
		// No stored license: JSON mode first opens the request dialog, then the user is asked for
		// a file with exit requested.
		if (licensePath == null)
		{
			if (jsonLicensing)
			{
				LicenseManager.getInstance().requestNewLicense(false);
			}
			requestLicenseFileFromUser(true, codHdd, true, true, jsonLicensing);
		}
		// String concatenation turns a null disk id into the text "null" in the tracking record.
		TrackingLogic.getInstance().addLicenseTracking("hddid", codHdd + "", AbstractAppInit.ipAddressesString);
		// Runs before verification so that the request and export flows find every global config
		// filled.
		checkGlobalConfigs();
		if (licensePath != null)
		{
			if (licensePath.contains(".xml"))
			{
				// In JSON mode an XML license is refused and the user is asked to load a JSON one
				// instead.
				if (jsonLicensing)
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Sistemul a fost modificat. Incarcati licenta de tip JSON!", "Atentie!");
					requestLicenseFileFromUser(false, codHdd, true, true, jsonLicensing);
				}
				else
				{	
					verifyLicense(licensePath, new LicensingXmlHandler(), jsonLicensing);
				}	
			}
			else if (licensePath.contains(".json"))
			{
				// The JSON handler gets callbacks that supply the computer name and route errors
				// to dialogs and tracking.
				verifyLicense(licensePath, new LicensingJsonHandler(getLicenseJsonHandlerInterface()), jsonLicensing);
			}
			else
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Format de fisier de licenta necunoscut!", "Atentie!");
				Utils.systemExit();
			}
		}
		else
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Incarcati fisierul de licenta pe server. Licenta inexistenta", "Atentie!");
			Utils.systemExit();
		}
	}
	
	/**
	 * Builds a LicenseBean describing this installation for the request dialog:
	 * ExportLicense.composeNewLicenseBean reads each value through the anonymous interface below.
	 */
	private LicenseBean getExistingLicenseBean()
	{
		LicenseBean bean = null;
		
		if (bean == null)
		{	
			LicenseBeanInterface beanInterface = new LicenseBeanInterface()
			{			
				@Override
				public Date getExpireDate()
				{
					// Proposed expiry is 366 days from now.
					return DateUtils.addDaysToDate(new Date(), 366);
				}
				
				@Override
				public String getBrand()
				{
					return VpConfig.getInstance().entityName;
				}
				
				@Override
				public String getSocietate()
				{
					return VpConfig.getInstance().societate;
				}
				
				@Override
				public String getCui()
				{
					return VpConfig.getInstance().cui;
				}
				
				@Override
				public String getPCName()
				{
					return Utils.localComputerName;
				}
				
				@Override
				public String getDBId()
				{
					return VpConfig.getInstance().bdID;
				}
				
				@Override
				public String getClientName()
				{
					return VpConfig.getInstance().clientName;
				}
				
				@Override
				public String getHDDId()
				{
					String hddID = null;
					try
					{
						// A missing disk id shows an error and ends the process instead of
						// returning null.
						hddID = LicenseVerifier.getHddID();
					}
					catch (IOException e)
					{
						DialogUtils.errorDialog(GuiUtils.currentFrame, "Dispozitiv fara hdd id! Programul se va inchide", LangRoAll.eroare);
						Utils.systemExit();
					}
					
					return hddID;
				}
				
				@Override
				public int getCurrentSequence()
				{
					try
					{
						// getLastSequenceFromDb also adds a 0 entry when none exists; on a
						// database error the callback reports 1.
						Integer sequence = LicenseManager.this.getLastSequenceFromDb(Utils.localComputerName);
						return sequence;
					}
					catch (SQLException e)
					{
						Logger.logException(this, e);
						return 1;
					}
				}
				
				@Override
				public String getMajorVersion()
				{
					return DatabaseManager.getInstance().getMajorVersion() + "";
				}

				@Override
				public String getEmailAddress()
				{
					// Contact data and the chosen app and modules are left empty in the seed bean.
					return "";
				}

				@Override
				public String getMobileNumber()
				{
					return "";
				}

				@Override
				public String getChosenApp()
				{
					return "";
				}

				@Override
				public Vector<String> getChosenModules()
				{
					return new Vector<String>();
				}
			};
			
			bean = ExportLicense.composeNewLicenseBean(beanInterface);
		}
		
		return bean;
	}
	
	public void requestNewLicense(boolean exit)
	{
		// Captured so the anonymous callbacks can reach the private methods of this instance.
		final LicenseManager licenseManager = this;
		LicenseBean existingData = getExistingLicenseBean();
		// Callbacks that let ExportLicense show dialogs, check for a pending request, fill global
		// configs and record the request outcome here.
		ExportLicenseInterface licenseInterface = new ExportLicenseInterface()
		{	
			@Override
			public void showErrorDialog(String message, String title)
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, message, title);
			}
			
			@Override
			public void showOkDialog(String message, String title)
			{
				DialogUtils.okDialog(GuiUtils.currentFrame, message, title);
			}
			
			@Override
			public boolean canAddLicenseRequest()
			{
				return licenseManager.canAddLicenseRequest();
			}
			
			@Override
			public void checkGlobalConfigs()
			{
				licenseManager.checkGlobalConfigs();
			}
			
			@Override
			public void registerLicenseRequest(ExportLicense.RequestType rType, long licenseRequestId)
			{
				// A positive id means the request was accepted: its type is stored so
				// canAddLicenseRequest blocks duplicates until a license is loaded; otherwise only
				// an error dialog appears.
				if (licenseRequestId > 0)
				{
					licenseManager.registerLicenseRequest(rType);
					if (exit)
					{
						DialogUtils.okDialog(GuiUtils.currentFrame, "Programul se va inchide. Porniti programul manual ! ", atentie);
						Utils.systemExit();
					}
				}
				else
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, operatieEsuata, nuPotContinua);
				}
			}

			@Override
			public void openOnlineShopUrl(String url)
			{
				boolean openOk = GuiUtils.openLinkInBrowser(url);
				if (!openOk)
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Deschideti MANUAL linkul " + url + " !!! ", atentie);
			}
		};
		// The panel is seeded with the existing data and the two list sources; its result is read
		// after setVisible returns, and a null result sends nothing.
		EcrLicensePanel panel = new EcrLicensePanel(existingData, APPS_URL, MODULES_URL);
		JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Cerere licenta", 1.2);
		panel.setDialog(dialog);
		dialog.setVisible(true);
		// The reseller key is read after the dialog closes, even when no license is then sent.
		ResellerKey resellerKey = ResellerKey.getResellerKeyFromFile("reseller_key.json");
		LicenseBean resultLicense = panel.getResultLicense();
		if(resultLicense != null)
		{
			ExportLicense.getInstance().requestNewLicense(resultLicense, licenseInterface, resellerKey);
		}
	}

	/**
	 * Returns false when the license disk id is neither ANY nor the device id, compared exactly; a
	 * major version mismatch with the database instead offers a forced reload and ends the
	 * process.
	 */
	private boolean verifyProperties(String licenseHddId, int mainVersion)
	{
		boolean result = true;
		String deviceId = null;
		try
		{
			deviceId = LicenseVerifier.getHddID();
		}
		catch (IOException e)
		{
			// Placeholder id so that only an ANY license can still match.
			deviceId = "bloody sdcard drive";
			e.printStackTrace();
		}

		if (!((licenseHddId.equals(ANY_HDD) || licenseHddId.equals(deviceId))))
		{
			result = false;
		}

		Integer majorVersionDb = DatabaseManager.getInstance().getMajorVersion();
		if (majorVersionDb == null)
		{
			TrackingLogic.getInstance().addLicenseTracking("major_version", "db=null", AbstractAppInit.ipAddressesString);
			String s1 = "DB Major Version is null!! Contactati suportul tehnic!!";
			Logger.logError(this, s1);
			System.out.println(s1);
			DialogUtils.errorDialog(null, s1, nuPotContinua);
			Utils.systemExit();
		}
		// The Integer from the database is unboxed here; the null case was handled just above.
		if (mainVersion != majorVersionDb)
		{
			String s1 = "DB Major Version differs from XML Major Version!!";
			Logger.logError(this, s1);
			System.out.println(s1);
			DialogUtils.errorDialog(null, s1, atentie);
			loadNewLicenseAttempt(true, true, true);
			Utils.systemExit();
		}

		return result;
	}

	/**
	 * For each GlobalConfigs constant whose stored value is empty, prompts until the input
	 * contains no space and commits it; an empty answer is accepted and stored, so the prompt
	 * returns on the next call.
	 */
	private void checkGlobalConfigs()
	{
		try
		{
			String errorMessage = "Textul introdus nu trebuie sa contina spatii!";
			for (Config.GlobalConfigs config : Config.GlobalConfigs.values())
			{
				String configValue = Config.getInstance().getStringNoCommit(config.name(), "");
				if (configValue.isEmpty())
				{
					// Starts as a single space so the loop body runs at least once.
					String inputName = " ";
					while (inputName.contains(" "))
					{
						inputName = DialogUtils.inputDialog(GuiUtils.currentFrame, "", config.getMessage());
						if (inputName.contains(" "))
							DialogUtils.errorDialog(GuiUtils.currentFrame, errorMessage, "Atentie!");	
					}
					Config.getInstance().updateValueAndCommit(config.name(), inputName);
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * notifyUserError shows a dialog and ends the process, while notifyUserErrorAndRecord only
	 * writes a tracking record and shows nothing.
	 */
	private LicensingJsonHandlerInterface getLicenseJsonHandlerInterface()
	{
		return new LicensingJsonHandlerInterface()
		{
			@Override
			public String getLocalComputerName()
			{
				return Utils.localComputerName;
			}

			@Override
			public void notifyUserError(String text, String title)
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, text, title);
				Utils.systemExit();
			}

			@Override
			public void notifyUserErrorAndRecord(String text, String title) 
			{
				TrackingLogic.getInstance().addLicenseTracking("errors", text, AbstractAppInit.ipAddressesString);				
			}
		};
	}
	
	/**
	 * Checks a parsed license in order: generation time, disk id, each application and module
	 * expiry, at least one licensed app, then database major version against the fixed library
	 * version and the license version; passing apps and modules become the valid panels.
	 */
	public void verifyLicense(String licensePath, LicensingInterface handler, boolean jsonLicensing)
	{
		try
		{
			// parse the file and build a bean
			handler.load(licensePath);
			// track license details
			TrackingLogic.getInstance().addLicenseTracking("license_name", handler.getLicenceFileId(), AbstractAppInit.ipAddressesString);
			TrackingLogic.getInstance().addLicenseTracking("license_sequence", handler.getSequence(), AbstractAppInit.ipAddressesString);
			TrackingLogic.getInstance().addLicenseTracking("license_checksum", handler.getChecksum(), AbstractAppInit.ipAddressesString);

			Vector<LicensingBean> allAplications = handler.getApplications();
			Vector<LicensingBean> allModules = handler.getModules();
			handler.getClientProperties();

			Vector<LicensingBean> systemProperties = handler.getSystemProperties();
			try
			{
				// generatedAt must be strictly earlier than the current clock; a value equal to or
				// later than now is tracked as "theft" and ends the process.
				String s = handler.getGeneratedAt();
				if (s != null)
				{
					licenseDate = Formatters.DATE_AND_TIME_FORMAT.parse(s);
					Date now = new Date();
					if (!licenseDate.before(now))
					{
						String nowS = Formatters.DATE_AND_TIME_FORMAT.format(now);
						String s1 = "Data curenta [" + nowS + "] < data generare [" + s + "]";
						System.out.println(s1);
						Logger.logError(this, s1);
						TrackingLogic.getInstance().addLicenseTracking("theft", s1, AbstractAppInit.ipAddressesString);
						Utils.systemExit();
					}
				}
				else
				{
					// vechiul format
					try
					{
						String codHdd2 = LicenseVerifier.getHddID();
						requestLicenseFileFromUser(true, codHdd2, true, true, jsonLicensing);
					}
					catch (IOException e1)
					{
						Logger.logException(this, e1);
						Utils.systemExit();
					}
				}

			}
			catch (ParseException e)
			{
				Logger.logException(this, e);
				String err = "Data generare incorecta, Actualizati LICENTA ( Licenta veche ) !!";
				System.out.println(err);
				Logger.logError(this, err);
				TrackingLogic.getInstance().addLicenseTracking("errors", err, AbstractAppInit.ipAddressesString);
				Utils.systemExit();
			}

			logExpiryDateForApps(allAplications, licenseDate, AbstractAppInit.ipAddressesString, "license_expiry_app");
			logExpiryDateForApps(allModules, licenseDate, AbstractAppInit.ipAddressesString, "license_expiry_module");

			Vector<String> licensedApplications = new Vector<String>();
			Vector<String> licensedModules = new Vector<String>();
			Vector<String> excludedModules = new Vector<String>();

			// Only the disk id properties are checked here; a mismatch forces a reload attempt but
			// does not stop the checks that follow.
			boolean systemOK = verifySystemProperties(systemProperties);

			if (!systemOK)
			{
				String s1 = "Licenta nu corespunde sistemului !! Eroare fatala!";
				TrackingLogic.getInstance().addLicenseTracking("theft", s1, AbstractAppInit.ipAddressesString);
				DialogUtils.errorDialog(GuiUtils.currentFrame, s1, "Contactati distribuitorul!");
				loadNewLicenseAttempt(true, true, true);
			}
			boolean errors = false;
			boolean someExpired = false;
			boolean someGraced = false;
			boolean someAlert = false;
			for (int i = 0; i < allAplications.size(); i++)
			{
				LicensingBean licensingBean = allAplications.elementAt(i);
				String s = licensingBean.getValue();
				// The value must be a day count; a non-numeric one counts as an error but the loop
				// goes on with the remaining entries.
				if (!Validators.correctInteger(s))
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Licenta invalida !! Eroare fatala!", "Contactati distribuitorul!");
					errors = true;
				}
				else
				{
					// Reads the stored expiry for this app and records it in licensingHash.
					int result = verifyApplication(licensingBean.getName(), licensingHash);
					boolean canAddApp = false;

					// all ok: canadd=true
					// expired: nothing to add : method handles errors
					// graced : canAdd = true
					// alert : canAdd = true
					// wrong date : method handles errors
					switch (result)
					{
						case VERIFY_APPLICATIONS_RESULT__ALL_OK:
							canAddApp = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__APPLICATION_EXPIRED:
							someExpired = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_GRACED:
							someGraced = true;
							canAddApp = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_ALERT:
							someAlert = true;
							canAddApp = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__INCORRECT_DATE_FORMAT:
							errors = true;
					}
					if (canAddApp)
						licensedApplications.add(licensingBean.getName());
				}
			}
			for (int i = 0; i < allModules.size(); i++)
			{
				LicensingBean licensingBean = allModules.elementAt(i);
				String s = licensingBean.getValue();
				// Same day-count rule as for applications.
				if (!Validators.correctInteger(s))
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Licenta invalida !! Eroare fatala!", "Contactati distribuitorul!");
					errors = true;
				}
				else
				{
					int result = verifyModule(licensingBean.getName(), licensingHash);
					boolean canAddApp = false;

					// all ok: canadd=true
					// expired: nothing to add : method handles errors
					// graced : canAdd = true
					// alert : canAdd = true
					// wrong date : method handles errors
					switch (result)
					{
						case VERIFY_APPLICATIONS_RESULT__ALL_OK:
							canAddApp = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__APPLICATION_EXPIRED:
							someExpired = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_GRACED:
							someGraced = true;
							canAddApp = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_ALERT:
							someAlert = true;
							canAddApp = true;
							break;
						case VERIFY_APPLICATIONS_RESULT__INCORRECT_DATE_FORMAT:
							errors = true;
					}
					if (canAddApp)
					{
						// A leading '-' excludes the module: "-Stock" adds "Stock" to
						// excludedModules, which buildValidPanels removes from all panels,
						// including those an application grants.
						if (licensingBean.getName().startsWith("-"))
							excludedModules.add(licensingBean.getName().substring(1));
						else
							licensedModules.add(licensingBean.getName());
					}
				}
			}
			// Any non-OK outcome offers an optional reload; force is false, so a user who declines
			// continues with the entries that passed.
			if (errors || someExpired || someGraced || someAlert)
			{
				loadNewLicenseAttempt(false, true, false);
			}

			// At least one application must pass, otherwise the process ends.
			if (licensedApplications.size() > 0)
			{
				buildValidPanels(licensedApplications, licensedModules, excludedModules);
			}
			else
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Nici o aplicatie licentiata !! ", "Contactati distribuitorul!");
				Utils.systemExit();
			}
			Integer majorVersionXml = handler.getMajorVersion();
			Integer majorVersionDb = DatabaseManager.getInstance().getMajorVersion();
			// Checked first because the equals calls below need a non-null database version.
			if (majorVersionDb == null)
			{
				TrackingLogic.getInstance().addLicenseTracking("major_version", "db=null", AbstractAppInit.ipAddressesString);
				String s1 = "DB Major Version is null !! Contactati suportul tehnic !!";
				Logger.logError(this, s1);
				System.out.println(s1);
				DialogUtils.errorDialog(null, s1, nuPotContinua);
				Utils.systemExit();
			}
			// The database major version must equal this fixed library version before it is
			// compared with the license version.
			int majorVersionCurrentLibraries = 2017;
			if (!majorVersionDb.equals(majorVersionCurrentLibraries))
			{
				String s1 = "DB Major Version differs from LIBRARIES Major Version !!";
				Logger.logError(this, s1);
				System.out.println(s1);
				DialogUtils.errorDialog(null, s1, atentie);
				loadNewLicenseAttempt(true, true, true);
				Utils.systemExit();
			}
			
			if (majorVersionXml == null)
			{
				TrackingLogic.getInstance().addLicenseTracking("major_version", "xml=null", AbstractAppInit.ipAddressesString);
				String s1 = "License Major Version is null !! ";
				Logger.logError(this, s1);
				System.out.println(s1);
				DialogUtils.errorDialog(null, s1, atentie);
				loadNewLicenseAttempt(true, true, true);
				Utils.systemExit();	
			}

			// Both versions are tracked before the final comparison.
			TrackingLogic.getInstance().addLicenseTracking("major_version", "db=" + majorVersionDb, AbstractAppInit.ipAddressesString);
			TrackingLogic.getInstance().addLicenseTracking("major_version", "xml=" + majorVersionXml, AbstractAppInit.ipAddressesString);
			if (!majorVersionDb.equals(majorVersionXml))
			{
				String s1 = "DB Major Version differs from XML Major Version !!";
				Logger.logError(this, s1);
				System.out.println(s1);
				DialogUtils.errorDialog(null, s1, atentie);
				loadNewLicenseAttempt(true, true, true);
				Utils.systemExit();
			}

		}
		catch (Exception e)
		{
			Logger.logException(this, e);
			String s = "Fisier licenta corupt. Eroare fatala!";
			DialogUtils.errorDialog(GuiUtils.currentFrame, s, "Contactati distribuitorul!");
			TrackingLogic.getInstance().addLicenseTracking("errors", s, AbstractAppInit.ipAddressesString);
		}
	}

	public void loadNewLicenseAttempt(boolean force, boolean exit, boolean differentSystem)
	{
		// The confirm dialog runs first, so the user is asked even when force is set; force only
		// makes the answer irrelevant.
		if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Incarcam alta licenta", LangRoAll.confirmare) || force)
		{
			try
			{
				String codHdd = LicenseVerifier.getHddID();
				boolean jsonLicensing = false;
				try
				{
					jsonLicensing = Config.getInstance().getBooleanNoCommit(JSON_LICENSING_CONFIG_NAME);
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				requestLicenseFileFromUser(false, codHdd, exit, differentSystem, jsonLicensing);
			}
			catch (IOException e)
			{
				Logger.logException(this, e);
				Utils.systemExit();
			}
		}
	}
	
	/**
	 * Refuses while a request is pending; extend is allowed only in JSON mode, extend false always
	 * runs the XML migration export, and extend in XML mode is rejected. A successful export
	 * records the request type.
	 */
	public void requestFromPrivovia(boolean exit, boolean extend)
	{
		VpConfig configInstance = VpConfig.getInstance();
		
		if (!canAddLicenseRequest())
		{
			DialogUtils.okDialog(GuiUtils.currentFrame, "Deja exista o cerere in curs de procesare!", actiuni);
			return;
		}
		
		boolean licenseRequest = false;
		if (configInstance.jsonLicensing && extend)
		{
			licenseRequest = requestJsonLicenseExtend(exit);
		}
		else if (!extend)
		{
			licenseRequest = loadJsonMigrationAttempt(exit, extend);
		}
		else
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Operatie invalida!", eroare);
		}
		
		if (licenseRequest)
		{
			registerLicenseRequest(extend ? ExportLicense.RequestType.extend : ExportLicense.RequestType.migrate );
			DialogUtils.okDialog(GuiUtils.currentFrame, "Cererea a fost inregistrata cu succes!", succes);
		}
		else
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Cererea nu a putut fi inregistrata! Contactati administratorul!", eroare);
			if (exit)
				Utils.systemExit();
		}
	}

	public boolean isLicensed()
	{
		// Both the license documents and the licensing configs must exist in the database.
		if (!DatabaseManager.getInstance().hasLicenseFiles())
			return false;

		if (!DatabaseManager.getInstance().hasLicensingConfigs())
			return false;

		return true;
	}

	/**
	 * Any non-empty stored request type means a request is pending; a database error is shown and
	 * the request is then allowed.
	 */
	private boolean canAddLicenseRequest()
	{
		String propertyName = "licensing_request_" + Utils.localComputerName;
		String lastRequest = null;
		try
		{
			lastRequest = Config.getInstance().getStringNoCommit(propertyName, "");
			if (Validators.correctString(lastRequest))
			{
				return false;
			}
			return true;
		}
		catch (SQLException e)
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, e.getMessage(), LangRoAll.eroare);
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Extracts the stored JSON license, checks it has content and parses as a LicenseBean, then
	 * exports it for 30 days; an id of -1 means failure.
	 */
	public boolean requestJsonLicenseExtend(boolean exit)
	{		
		String licensePath = saveLicenseFileOnDisk(".json");
		File licenseFile = new File(licensePath);
		String fileContent = ExportUtils.readFile(licenseFile);
		if (!Validators.correctString(fileContent))
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier de licenta invalid! Fara continut.", eroare);
			if (exit)
				Utils.systemExit();
		}
		
		LicenseBean bean = ExportUtils.getLicenseBeanFromJson(fileContent);
		if (bean == null)
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier de licenta invalid! Not Json", eroare);
			if (exit)
				Utils.systemExit();			
		}
		

		ResellerKey resellerKey = ResellerKey.getResellerKeyFromFile("reseller_key.json");
		VpConfig inst = VpConfig.getInstance();
		// exportJson returns -1 on failure; any other value counts as success.
		long privoviaNodeId = ExportLicense.getInstance().exportJson(licenseFile, bean, inst.clientName, Utils.localComputerName, inst.bdID, 30, resellerKey);
		if (privoviaNodeId == -1)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Asks for confirmation, fills global configs, extracts the stored XML license and exports it
	 * for 400 days; a null or -1 id, or a declined confirmation, returns false.
	 */
	public boolean loadJsonMigrationAttempt(boolean exit, boolean extend)
	{	
		ExportLicense.RequestType rType = ExportLicense.RequestType.migrate;
		if (extend)
			rType = ExportLicense.RequestType.extend;
		
		if (DialogUtils.confirmDialog(GuiUtils.currentFrame, "Efectuam migrare la JSON", LangRoAll.confirmare))
		{
			checkGlobalConfigs();
			VpConfig inst = VpConfig.getInstance();
			String licensePath = saveLicenseFileOnDisk(".xml");
			File licenseFile = new File(licensePath);

			ResellerKey resellerKey = ResellerKey.getResellerKeyFromFile("reseller_key.json");
			// exportXMLFile returns null when no node title can be composed from the file, which
			// is treated here as a failure.
			Long licenseNodeId = exportXMLFile(licenseFile, inst.clientName, inst.bdID, Utils.localComputerName, 400, resellerKey);
			if (licenseNodeId == null || licenseNodeId == -1)
			{
				return false;
			}
			
			return true;
		}
		else
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Migrare anulata", LangRoAll.actiuni);
			return false;
		}
	}

	/**
	 * Creates the per-computer request key with "not_set" when missing, then stores the type name,
	 * such as "extend"; canAddLicenseRequest treats any non-empty value as pending.
	 */
	private void registerLicenseRequest(ExportLicense.RequestType rType)
	{
		String propertyName = "licensing_request_" + Utils.localComputerName;
		String propertyValue = null;

		try
		{
			propertyValue = Config.getInstance().getStringNoCommit(propertyName, "");
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (!Validators.correctString(propertyValue))
		{
			Config.getInstance().addConfigCommit(propertyName, "not_set", false);
		}
		Config.getInstance().updateValueAndCommit(propertyName, rType.name());
	}

	/**
	 * adds or updates a config value
	 * @throws SQLException 
	 */
	private boolean addPeriodApplicationOrModule(String propertyName, int days, boolean differentSystem) throws SQLException
	{
		Date now = new Date();
		// With a stored date, differentSystem restarts the period at now+days, otherwise days are
		// added to the stored date even if it is past: stored expiry E with 30 days gives E+30.
		// Without one, now+days is added; writes are left uncommitted for addLicenseToDb.
		String validUntil = Config.getInstance().getStringNoCommit(propertyName);
		if (Validators.correctString(validUntil))
		{
			// A stored value in the wrong format returns false, which stops the calling loop and
			// leads to a rollback.
			if (!Validators.correctDate(validUntil, Formatters.DATE_AND_TIME_FORMAT))
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Licenta invalida !! Eroare fatala!", "Contactati distribuitorul!");
				return false;
			}
			try
			{
				Date d = Formatters.DATE_AND_TIME_FORMAT.parse(validUntil);
				if (differentSystem)
					d = DateUtils.addDaysToDate(now, days);
				else
					d = DateUtils.addDaysToDate(d, days);
				Config.getInstance().updateValueNoCommit(propertyName, Formatters.DATE_AND_TIME_FORMAT.format(d));
				return true;
			}
			catch (ParseException e)
			{
				Logger.logException(this, e);
				return false;
			}
		}
		else
		{
			Date d = DateUtils.addDaysToDate(now, days);
			validUntil = Formatters.DATE_AND_TIME_FORMAT.format(d);
			Config.getInstance().addConfigNoCommit(propertyName, Formatters.DATE_AND_TIME_FORMAT.format(d), false);
			return true;
		}
	}

	private String getFullPropertyName(String appName)
	{
		// Key per app and computer, such as "licensing_POS_PC1"; unlike getLicenseFileName, the
		// computer name keeps its spaces, and the writer and reader both build keys this way.
		return "licensing_" + appName + "_" + Utils.getLocalComputerName();
	}

	private String getFullPropertyNameModule(String appName)
	{
		return "licensing_module_" + appName + "_" + Utils.getLocalComputerName();
	}

	private boolean addPeriodApplication(String appName, int days, boolean differentSystem) throws SQLException
	{
		String propertyName = getFullPropertyName(appName);
		return addPeriodApplicationOrModule(propertyName, days, differentSystem);
	}

	private boolean addPeriodModule(String moduleName, int days, boolean differentSystem) throws SQLException
	{
		// Built inline with the same format as getFullPropertyNameModule, which the verify side
		// uses.
		String propertyName = "licensing_module_" + moduleName + "_" + Utils.getLocalComputerName();
		return addPeriodApplicationOrModule(propertyName, days, differentSystem);
	}

	/**
	 * Classifies a stored expiry E against now: after E+7 days it is expired, after E but within
	 * those 7 days it is graced, after E-7 days it is an alert, otherwise OK; all comparisons are
	 * strict and each non-OK result shows a dialog.
	 */
	private int verifyApplicationOrModule(String applicationOrModuleName, String propertyName, Hashtable licenceHash)
	{
		Date now = new Date();
		String validUntil = Config.getInstance().getString(propertyName);
		// A missing or malformed stored date is reported as INCORRECT_DATE_FORMAT.
		if (!Validators.correctDate(validUntil, Formatters.DATE_AND_TIME_FORMAT))
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, applicationOrModuleName + " : Format data incorect. Contactati distribuitorul!", "Eroare fatala!");
			return VERIFY_APPLICATIONS_RESULT__INCORRECT_DATE_FORMAT;
		}
		else
		{
			try
			{
				// The raw string is recorded before parsing; apps and modules share this map, so a
				// module named like an app overwrites the app's entry.
				licenceHash.put(applicationOrModuleName, validUntil);
				Date expiryDate = Formatters.DATE_AND_TIME_FORMAT.parse(validUntil);
				Date alertDate = DateUtils.addDaysToDate(expiryDate, -7); // inainte cu 7 zile alert
				Date gracedDate = DateUtils.addDaysToDate(expiryDate, 7); // dupa expirare , 7 zile gratie
				if (expiryDate.before(now))
				{
					if (gracedDate.before(now))
					{
						DialogUtils.errorDialog(GuiUtils.currentFrame, applicationOrModuleName + " : perioada de gratie expirata!", "Contactati distribuitorul!");
						return VERIFY_APPLICATIONS_RESULT__APPLICATION_EXPIRED;
					}
					else
					{
						DialogUtils.errorDialog(GuiUtils.currentFrame, applicationOrModuleName + " : sunteti in perioada de gratie!", "Contactati distribuitorul!");
						return VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_GRACED;
					}
				}
				if (alertDate.before(now))
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, applicationOrModuleName + " : licenta va expira curand!", "Contactati distribuitorul!");
					return VERIFY_APPLICATIONS_RESULT__SOME_APPLICATIONS_ALERT;
				}
				return VERIFY_APPLICATIONS_RESULT__ALL_OK;
			}
			catch (ParseException e)
			{
				Logger.logException(this, e);
				DialogUtils.errorDialog(GuiUtils.currentFrame, applicationOrModuleName + " : Format data incorect. Contactati distribuitorul!", "Eroare fatala!");
				return VERIFY_APPLICATIONS_RESULT__INCORRECT_DATE_FORMAT;
			}			
		}
	}	

	/**
	 * When there is no license at all, it first tries a license file from the launching directory
	 * in command-line mode and ends the process if that loads; otherwise it shows the disk id and
	 * install name, asks for a file, loads it, and ends the process when exit is set.
	 */
	private void requestLicenseFileFromUser(boolean noLicenseAtAll, String codHdd, boolean exit, boolean differentSystem, boolean jsonLicensing)
	{
		String message = "Alegeti fisierul de licenta. Cod HDD \"" + codHdd + "\" , InstallName=\"" + Utils.localComputerName + "\"";
		String title = noLicenseAtAll ? "Licenta inexistenta !" : "Inlocuire licenta !";

		// process startup dir now
		if (noLicenseAtAll)
		{
			String[] licenseFilesInStartupDir = new File(XmlLauncher.launchingDir).list(new FilenameFilter()
			{

				@Override
				public boolean accept(File dir, String name)
				{
					// Accepts names with exactly one dot whose base is licenta, licence or license
					// and whose extension is xml or json, ignoring case; "license.v2.xml" is
					// rejected.
					String nameLower = name.toLowerCase();
					String[] splitName = nameLower.split("\\.");
					if (splitName.length != 2)
						return false;
					String fName = splitName[0];
					String extension = splitName[1];
					return (extension.equals("xml") || extension.equals("json")) && (fName.equals("licenta") || fName.equals("licence") || fName.equals("license"));
				}
			});
			if (licenseFilesInStartupDir != null && licenseFilesInStartupDir.length > 0)
			{
				// Only the first listed match is tried, and File.list gives no ordering guarantee.
				String selectedFile = XmlLauncher.launchingDir + File.separator + licenseFilesInStartupDir[0];
				boolean ok = reloadLicenceFileWrapper(selectedFile, differentSystem, true, jsonLicensing, Utils.localComputerName);
				if (ok)
				{
					System.out.println("LICENTA INCARCATA : " + selectedFile + ". Reporniti programul !!");
					Utils.systemExit();
				}
			}
		}

		// default processing
		DialogUtils.okDialog(GuiUtils.currentFrame, message, title);
		// A null result means the dialog was cancelled.
		String selectedFile = FileDialog.getLoadDialogLocation(null, "Selectati fisierul licenta", "xml,json");
		if (selectedFile != null)
		{
			boolean ok = reloadLicenceFileWrapper(selectedFile, differentSystem, false, jsonLicensing, Utils.localComputerName);
			if (ok)
			{
				DialogUtils.okDialog(GuiUtils.currentFrame, "Licenta va fi folosita la urmatoarea pornire", "Reporniti programul");
			}
			else
			{
				DialogUtils.errorDialog(GuiUtils.currentFrame, "Licenta invalida", "Programul se va inchide");
			}
		}
		else
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier incorect", "Eroare fatala!");
		}
		if (exit)
		{
			Utils.systemExit();
		}
	}

	private String saveLicenseFileOnDisk(String suffix)
	{
		// Looks up the document by its per-computer name and writes it as "_" plus that name in
		// the temp dir; returns null when there is no such document or no file was written.
		String filename = getLicenseFileName(suffix);
		int idFile = DocumenteLogic.getInstance().getIdFileByFilenameCommit(filename);
		if (idFile > 0)
		{
			String tmp = FileUtils.getTempDir();
			String tempLicense = tmp + File.separator + "_" + filename;
			File f = new File(tempLicense);
			DocumenteLogic.getInstance().saveDocument(f, idFile);
			if (f.exists())
				return f.getAbsolutePath();
			else
			{
				return null;
			}
		}
		else
		{
			Logger.logDebug(this, "No id file for filename '" + filename + "'");
			return null;
		}
	}

	/**
	 * adds the license and verifies the sequence
	 */
	private boolean addLicenseToDb(String licenseFile, int sequence, boolean differentSystem, boolean cmdLine, boolean isJson, String localComputerName)
	{
		boolean result = true;
		try
		{
			// The license is stored under this computer's name whatever the chosen file is called;
			// an existing document gets a new version, otherwise a new file is added, with a
			// positive sequence as the comment. Writes are uncommitted until the single commit or
			// rollback below.
			String dbFilename = getLicenseFileName(isJson ? ".json" : ".xml");
			File f = new File(licenseFile);
			FileInputStream inFile = new FileInputStream(f);
			int size = (int) f.length();
			int idFile = DocumenteLogic.getInstance().getIdFileByFilenameNoCommit(dbFilename);

			String comments = "";
			if (sequence > 0)
				comments += sequence;
			if (idFile > 0)
			{
				DocumenteLogic.getInstance().addFileVersionNoCommit(idFile, "", comments, inFile, size);
				String message = "Added FileVersion , content from : " + licenseFile;
				if (cmdLine)
					System.out.println(message);
				Logger.logDebug(this, message);
			}
			else
			{
				DocumenteLogic.getInstance().addFileNoCommit(dbFilename, dbFilename, dbFilename, comments, inFile, size);
				String message = "Added File with name " + dbFilename + ", content from : " + licenseFile;
				Logger.logDebug(this, message);
				if (cmdLine)
					System.out.println(message);
			}
			// Second sequence check against the database, requiring a strictly higher sequence.
			if (canAddFileWithGivenSequence(sequence, localComputerName))
			{
				Vector allAplications = new Vector();
				Vector allModules = new Vector();

				LicensingInterface handler;
				if (isJson)
				{
					handler = new LicensingJsonHandler(getLicenseJsonHandlerInterface());
				}
				else
				{
					handler = new LicensingXmlHandler();
				}
				handler.load(licenseFile);

				allAplications = handler.getApplications();
				allModules = handler.getModules();

				// Both loops stop at the first failure through "&& result", and the module loop is
				// skipped after an application failure.
				for (int i = 0; i < allAplications.size() && result; i++)
				{
					LicensingBean licensingBean = (LicensingBean) allAplications.elementAt(i);
					String s = licensingBean.getValue();
					if (!Validators.correctInteger(s))
					{
						String message = licensingBean.getName() + " : days = incorect";
						if (cmdLine)
							System.out.println(message);
						else
						{
							DialogUtils.errorDialog(GuiUtils.currentFrame, message, "Contactati distribuitorul!");
						}
						result = false;
					}
					else
					{
						int days = Integer.parseInt(s);
						result = result && addPeriodApplication(licensingBean.getName(), days, differentSystem);
					}
				}
				for (int i = 0; i < allModules.size() && result; i++)
				{
					LicensingBean licensingBean = (LicensingBean) allModules.elementAt(i);
					String s = licensingBean.getValue();
					if (!Validators.correctInteger(s))
					{
						String message = licensingBean.getName() + " : days = incorect";
						if (cmdLine)
							System.out.println(message);
						else
						{
							DialogUtils.errorDialog(GuiUtils.currentFrame, message, "Contactati distribuitorul!");
						}
						result = false;
					}
					else
					{
						int days = Integer.parseInt(s);
						result = result && addPeriodModule(licensingBean.getName(), days, differentSystem);
					}
				}

			}
			else
			{
				String message = "Cannot add file with sequence";
				Logger.logDebug(this, message);
				if (cmdLine)
					System.out.println(message);
				else
				{
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Secventa incorecta!", "Contactati distribuitorul!");
				}
				result = false;
			}

			// Commits the file and all expiry updates together, or rolls all of them back.
			if (result)
			{
				ConnectionPool.getInstance().commit();
				Logger.logDebug(this, "COMMIT");
				if (cmdLine)
					System.out.println("COMMIT");
			}
			else
			{
				ConnectionPool.getInstance().rollBack();
				Logger.logDebug(this, "ROLLBACK");
				if (cmdLine)
					System.out.println("ROLLBACK");
			}
		}
		catch (Exception e)
		{
			Logger.logException(this, e);
			try
			{
				// Any exception rolls back and returns false; the finally block still releases the
				// connection.
				ConnectionPool.getInstance().rollBack();
				result = false;
				return result;
			}
			catch (SQLException e1)
			{
				Logger.logException(this, e1);
				result = false;
				return result;
			}
		}
		finally
		{
			// Runs on every path, including the returns in the catch block.
			ConnectionPool.getInstance().releaseConnection();
		}
		return result;
	}

	/**
	 * Collects the panel class names of each application plus each module name, then drops
	 * excluded names: apps giving {A, B}, modules {C} and excluded {B} leave {A, C}.
	 */
	private void buildValidPanels(Vector<String> apps, Vector<String> modules, Vector<String> excludedModules)
	{
		for (int i = 0; i < apps.size(); i++)
		{
			String app = apps.elementAt(i);
			Vector panels = LicensingPanels.getClassNamesForAppId(app);
			validPanels.addAll(panels);
		}
		for (int i = 0; i < modules.size(); i++)
		{
			String className = modules.elementAt(i);
			validPanels.add(className);
		}

		Vector remains = new Vector();
		for (int i = 0; i < validPanels.size(); i++)
		{
			String s = (String) validPanels.elementAt(i);
			if (!excludedModules.contains(s))
			{
				remains.add(s);
			}
		}
		validPanels = remains;

	}

	public boolean isGuiPanelLicenced(String className)
	{
		// Exact string match; empty until verifyLicense has built the list.
		return validPanels.contains(className);
	}

	private int verifyApplication(String appName, Hashtable licensingHash)
	{
		String propertyName = getFullPropertyName(appName);
		return verifyApplicationOrModule(appName, propertyName, licensingHash);
	}

	private int verifyModule(String appName, Hashtable licensingHash)
	{
		String propertyName = getFullPropertyNameModule(appName);
		return verifyApplicationOrModule(appName, propertyName, licensingHash);
	}

	private boolean verifySystemProperties(Vector<LicensingBean> systemProperties)
	{

		try
		{
			boolean found = false;
			// A null disk id becomes a placeholder, so only ANY can match it.
			String realHdd = LicenseVerifier.getHddID();
			if (realHdd == null)
				realHdd = "bloody sdcard drive";
			if (realHdd.equalsIgnoreCase(develHdd1) || realHdd.equalsIgnoreCase(develHdd2))
				return true;	
			
			// Property names match ignoring case; the value ANY matches ignoring case, a real id
			// only exactly; the loop stops at the first match, and an empty list returns false.
			for (int i = 0; i < systemProperties.size() && !found; i++)
			{
				LicensingBean licensingBean = systemProperties.elementAt(i);
				String name = licensingBean.getName();
				if (name.equalsIgnoreCase("hdd1SerNumber"))
				{
					String hdd1SerNumber = licensingBean.getValue();
					if (hdd1SerNumber.equalsIgnoreCase(ANY_HDD))
					{
						found = true;
					}
					else if (realHdd.equals(hdd1SerNumber))
					{
						found = true;
					}
				}
				else if (name.equalsIgnoreCase("hdd2SerNumber"))
				{
					String hdd2SerNumber = licensingBean.getValue();
					if (hdd2SerNumber.equalsIgnoreCase(ANY_HDD))
					{
						found = true;
					}
					else if (realHdd.equals(hdd2SerNumber))
					{
						found = true;
					}
				}
			}
			return found;
		}
		catch (IOException e)
		{
			Logger.logException(this, e);
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Configuratie sistem incorecta! Eroare fatala!", "Contactati distribuitorul!");
			Utils.systemExit();
			return false;
		}
	}

	/**
	 * Requires a sequence strictly above the stored one: with stored 3, sequence 3 is rejected and
	 * 4 accepted; since a missing entry reads as 0, sequences of 0 or less are always rejected.
	 */
	private boolean canAddFileWithGivenSequence(int currentSeq, String computerName) throws SQLException
	{
		int lastSeq = getLastSequenceFromDb(computerName);
		if (lastSeq >= currentSeq)
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Fisier prelungire licenta deja folosit!", "Contactati distribuitorul!");
			return false;
		}
		else
		{
			return true;
		}
	}

	private int getLastSequenceFromDb(String computerName) throws SQLException
	{
		String propertyName = "licensing_sequence";
		if (Validators.correctString(computerName))
		{
			propertyName += "_" + computerName;
		}
		// A missing or non-numeric value adds an uncommitted "0" entry and returns 0.
		String lastSequenceS = Config.getInstance().getStringNoCommit(propertyName);
		if (!Validators.correctInteger(lastSequenceS))
		{
			Config.getInstance().addConfigNoCommit(propertyName, "0", false);
			return 0;
		}
		int lastSeq = Integer.parseInt(lastSequenceS);
		return lastSeq;
	}

	public boolean isFunctionLicensed(String functionkey)
	{
		// False when the vector is null or lacks the key.
		if (licensedFunctions != null && licensedFunctions.contains(functionkey))
			return true;
		return false;
	}

	public Long exportXMLFile(File xmlFile, String clientName, String _name, String bdName, Integer noOfDays, ResellerKey resellerKey)
	{
		// The node title comes from the file root; a null or empty title returns null before
		// anything is exported.
		String pcNodeTitle = composePcNodeTitle(xmlFile);

		if (pcNodeTitle == null || pcNodeTitle.isEmpty())
			return null;
		// Expiry date is now plus noOfDays, formatted with the export date pattern.
		String expireDate = getFutureDate(noOfDays, ExportConstants.DATE_FORMAT.toPattern());

		Map<String, List<Map<String, String>>> licenseMicrosheets = getLicenseMicrosheets(xmlFile, _name, expireDate);
		Map<String, List<Map<String, String>>> bdMicrosheets = getBdMicrosheets(xmlFile);

		return ExportLicense.getInstance().exportXMLFile(xmlFile, clientName, bdName, bdMicrosheets, pcNodeTitle, licenseMicrosheets, resellerKey);
	}

	public static String getFutureDate(Integer addDays, String pattern)
	{
		// DAY_OF_YEAR addition rolls over into the next year, and a negative count moves back in
		// time.
		Calendar utilCalendar = Calendar.getInstance();
		utilCalendar.setTime(new Date());

		utilCalendar.add(Calendar.DAY_OF_YEAR, addDays);

		Date returnDate = utilCalendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(returnDate);
	}

	public static Map<String, List<Map<String, String>>> getLicenseMicrosheets(File xmlFile, String _name, String expDate)
	{

		// Builds a single Licenta_App row with expiry, main version, sequence, name, disk id and
		// app type, plus a Licenta_Module list; DOM returns "" for a missing attribute, and null
		// comes back only when parsing fails.
		Map<String, List<Map<String, String>>> licenseMicrosheets = new LinkedHashMap<>();
		List<Map<String, String>> modulesMicrosheet = new ArrayList<>();
		Map<String, String> licentaApp = new LinkedHashMap<>();
		licentaApp.put(ExportEnums.Licenta_App.data_expirare.name(), expDate);

		Document doc = getXMLDocument(xmlFile);
		if (doc == null)
			return null;

		Element rootElement = doc.getDocumentElement();
		rootElement.normalize();
		String mainVersion = rootElement.getAttribute("mainVersion");
		String sequence = rootElement.getAttribute("sequence");

		// Element Licenta_App#
		licentaApp.put(ExportEnums.Licenta_App.main_version.name(), mainVersion);
		licentaApp.put(ExportEnums.Licenta_App.sequence.name(), sequence);
		licentaApp.put(ExportEnums.Licenta_App.name.name(), _name);

		// Element hdd_id
		NodeList elementsByTagName = doc.getElementsByTagName("systemProperty");
		if (elementsByTagName.getLength() > 0)
		{
			for (int i = 0; i < elementsByTagName.getLength(); i++)
			{
				Node item = elementsByTagName.item(i);
				if (item.getNodeType() == Element.ELEMENT_NODE)
				{
					Element sysProperty = (Element) item;
					String appName = sysProperty.getAttribute("name");
					String value = sysProperty.getAttribute("value");
					if (appName.equalsIgnoreCase("hdd1SerNumber"))
					{
						if (value.equalsIgnoreCase(ANY_HDD))
						{
							// Is possible that in development mode the new generated license to have this property set to "ANY".
							try
							{
								// An ANY value is replaced with the real disk id; if that read
								// throws, the value stays ANY.
								value = LicenseVerifier.getHddID();
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						licentaApp.put(ExportEnums.Licenta_App.hdd_id.name(), value);
					}
				}
			}
		}

		// tag tip_aplicatie // only one app in licensing xml
		NodeList appElements = doc.getElementsByTagName("app");
		if (appElements.getLength() > 0)
		{
			for (int i = 0; i < appElements.getLength(); i++)
			{
				Node appElement = appElements.item(i);
				if (appElement.getNodeType() == Element.ELEMENT_NODE)
				{
					Element appEl = (Element) appElement;
					String appName = appEl.getAttribute("name");
					appEl.getAttribute("days");
					// Each app element overwrites the same key, so the last one in document order
					// wins.
					licentaApp.put(ExportEnums.Licenta_App.tip_aplicatie.name(), appName);
				}
			}
		}

		// add licenta to licenseMicrosheets
		licenseMicrosheets.put(ExportEnums.LicenseMicrosheet.Licenta_App.name(), Arrays.asList(licentaApp));

		// Element Licenta_Module
		NodeList nList = doc.getElementsByTagName("module");
		if (nList.getLength() > 0)
		{
			for (int i = 0; i < nList.getLength(); i++)
			{
				Node item = nList.item(i);
				if (item.getNodeType() == Element.ELEMENT_NODE)
				{
					Element el = (Element) item;
					String name = el.getAttribute("name").trim();
					String moduleName = name;
					String exclude = "false";
					// module name can also have a minus symbol in front of it at the begging
					if (name.charAt(0) == '-')
					{
						// replaceFirst removes only the first '-', which here is the leading one:
						// "-Stock" gives "Stock" with exclude "true".
						moduleName = name.replaceFirst("-", "");
						exclude = "true";
					}
					Map<String, String> row = new LinkedHashMap<>();
					row.put(ExportEnums.Licenta_Module.nume.name(), moduleName);
					row.put(ExportEnums.Licenta_Module.exclude.name(), exclude);
					modulesMicrosheet.add(row);
				}
			}
		}

		licenseMicrosheets.put(ExportEnums.LicenseMicrosheet.Licenta_Module.name(), modulesMicrosheet);

		return licenseMicrosheets;
	}

	private static Document getXMLDocument(File xmlFile)
	{
		// Returns null when the factory, builder or parse fails; every static helper below treats
		// null as failure.
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = null;
		Document doc = null;
		try
		{
			// no external entities or DTDs are resolved from license files
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(xmlFile);
		}
		catch (ParserConfigurationException e1)
		{
			e1.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (dBuilder == null)
			System.out.println("ParserConfigurationException!!! Happened when tried to create new document.");
		if (doc == null)
			System.out.println("SaxException!!! Happened when tried to parse the file.");

		return doc;

	}

	/**
	 * Maps the clientProperty names entityName, societate and cui to common attributes and ignores
	 * the rest; a repeated name keeps its last value, and the map is returned as a one-row list.
	 */
	public static Map<String, List<Map<String, String>>> getBdMicrosheets(File xmlFile)
	{

		Map<String, List<Map<String, String>>> microsheetsMap = new LinkedHashMap<>();
		Map<String, String> commonAttrs = new LinkedHashMap<>();

		Document doc = getXMLDocument(xmlFile);
		if (doc == null)
			return null;

		Element rootElement = doc.getDocumentElement();
		rootElement.normalize();

		// Element clientProperty
		NodeList clientPropeties = doc.getElementsByTagName("clientProperty");
		if (clientPropeties.getLength() > 0)
		{
			for (int i = 0; i < clientPropeties.getLength(); i++)
			{
				Node item = clientPropeties.item(i);
				if (item.getNodeType() == Element.ELEMENT_NODE)
				{
					Element el = (Element) item;
					String name = el.getAttribute("name");
					String value = el.getAttribute("value");
					switch (name)
					{
						case "entityName":
							commonAttrs.put(ExportEnums.Licenta_Attr_Comune.brand.name(), value);
							break;
						case "societate":
							commonAttrs.put(ExportEnums.Licenta_Attr_Comune.societate.name(), value);
							break;
						case "cui":
							commonAttrs.put(ExportEnums.Licenta_Attr_Comune.cui.name(), value);
							break;
					}
				}
			}
		}

		microsheetsMap.put(ExportEnums.LicenseMicrosheet.Licenta_Attr_Comune.name(), Arrays.asList(commonAttrs));

		return microsheetsMap;
	}

	/**
	 * Concatenates, with no separators, the sequence, generatedAt, clientProperty and
	 * systemProperty name+value pairs, app name+days and module name+days+classname in document
	 * order, then passes the result to ExportUtils.getLicense; changing the order changes the
	 * result.
	 */
	private static String generateStringForChecksum(File xmlFile)
	{
		StringBuffer sBuilder = new StringBuffer();
		Document doc = getXMLDocument(xmlFile);
		if (doc == null)
			return null;

		Element rootElement = doc.getDocumentElement();
		rootElement.normalize();
		String sequence = rootElement.getAttribute("sequence");
		sBuilder.append(sequence);
		String generatedAt = rootElement.getAttribute("generatedAt");
		sBuilder.append(generatedAt);
		processInnerElements(doc, sBuilder);
		String licenseSet = sBuilder.toString();
		String license = ExportUtils.getLicense(licenseSet);
		return license;
	}

	/**
	 * DOM returns "" for a missing attribute, so null here means only that the file could not be
	 * parsed.
	 */
	public static String getRootAttribute(File xmlFile, String attributeName)
	{
		Document doc = getXMLDocument(xmlFile);
		if (doc == null)
			return null;
		Element rootElement = doc.getDocumentElement();
		rootElement.normalize();
		return rootElement.getAttribute(attributeName);
	}

	private static void processInnerElements(Document doc, StringBuffer sBuilder)
	{
		// Element clientProperty
		NodeList clientPropeties = doc.getElementsByTagName("clientProperty");
		if (clientPropeties.getLength() > 0)
			appendValues(sBuilder, clientPropeties);

		// Element hdd_id
		NodeList elementsByTagName = doc.getElementsByTagName("systemProperty");
		if (elementsByTagName.getLength() > 0)
			appendValues(sBuilder, elementsByTagName);

		// tag tip_aplicatie // only one app in licensing xml
		NodeList appElements = doc.getElementsByTagName("app");
		if (appElements.getLength() > 0)
		{
			for (int i = 0; i < appElements.getLength(); i++)
			{
				Node appElement = appElements.item(i);
				if (appElement.getNodeType() == Element.ELEMENT_NODE)
				{
					Element appEl = (Element) appElement;
					String appName = appEl.getAttribute("name");
					String days = appEl.getAttribute("days");
					sBuilder.append(appName);
					sBuilder.append(days);
				}
			}
		}

		// Element Licenta_Module
		NodeList nList = doc.getElementsByTagName("module");
		if (nList.getLength() > 0)
		{
			for (int i = 0; i < nList.getLength(); i++)
			{
				Node item = nList.item(i);
				if (item.getNodeType() == Element.ELEMENT_NODE)
				{
					Element el = (Element) item;
					String name = el.getAttribute("name");
					sBuilder.append(name);
					String days = el.getAttribute("days");
					sBuilder.append(days);
					String classname = el.getAttribute("classname");
					sBuilder.append(classname);
				}
			}
		}
	}

	/**
	 * Tri-state result: null when the checksum cannot be computed or the file has no checksum
	 * attribute, otherwise whether the two are equal; the file is parsed twice.
	 */
	public static Boolean verifyXMLCheckSum(File xmlFile)
	{
		String licenseCheckSum = generateStringForChecksum(xmlFile);
		String fileChecksum = LicenseManager.getRootAttribute(xmlFile, "checksum");

		if (licenseCheckSum == null)
			return null;
		if (fileChecksum == null || fileChecksum.isEmpty())
			return null;
		if (licenseCheckSum.equals(fileChecksum))
		{
			System.out.println("FISIER VALID!!!");
			return true;
		}
		else
		{
			System.err.println("FISIER INVALID!!!");
			return false;
		}
	}

	private static void appendValues(StringBuffer sBuilder, NodeList elements)
	{
		// Appends name then value of each element with no separator, so ("ab","c") and ("a","bc")
		// contribute the same text.
		for (int i = 0; i < elements.getLength(); i++)
		{
			Node item = elements.item(i);
			if (item.getNodeType() == Element.ELEMENT_NODE)
			{
				Element el = (Element) item;
				String name = el.getAttribute("name");
				sBuilder.append(name);
				String value = el.getAttribute("value");
				sBuilder.append(value);
			}
		}
	}

	public static String composePcNodeTitle(File xmlFile)
	{
		// Title is clientName, " - ", then generatedAt parsed with the date-and-time format and
		// reformatted with the date-only format; a parse failure prints TAG with the input and
		// returns null.
		Document doc = getXMLDocument(xmlFile);
		if (doc == null)
			return null;

		Element rootElement = doc.getDocumentElement();
		rootElement.normalize();
		String pcName = rootElement.getAttribute("clientName");
		String generatedAt = rootElement.getAttribute("generatedAt");
		Date generateDate = null;
		try
		{
			generateDate = ExportConstants.DATE_AND_TIME_FORMAT.parse(generatedAt);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		if (generateDate == null)
		{
			System.err.println(TAG + "Formatting date :" + generatedAt + "with Formatter:" + ExportConstants.DATE_AND_TIME_FORMAT + " failed!");
			return null;
		}
		String genDate = ExportConstants.DATE_FORMAT.format(generateDate);
		return String.format("%s - %s", pcName, genDate);
	}

}
