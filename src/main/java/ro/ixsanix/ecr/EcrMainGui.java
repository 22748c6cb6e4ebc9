/*
 * Runs the desktop front end of a fiscal cash register driver. `main` loads conf/ecr.properties
 * and fills in defaults for port, speed, serial library, input directory and password hash. It
 * registers that Properties object with EcrFactory, creates the EcrLogic instance and, as its last
 * step, starts the directory daemon on the input folder. The EcrMainGui frame built in between has
 * an operations tab (X/Z reports, cash in/out, cash-back, fiscal code for the next receipt, an
 * HTML log) and a settings tab that writes the same Properties back to disk after a password
 * check. Callbacks installed in `main` link the driver to the frame: validation results go to
 * answer.txt and <bonId>.ans and into the log, finished receipts produce <orderIdentifier>.err,
 * and reading the register's fiscal series drives the license check. Saving settings or changing
 * the password ends the process, so a manual restart is needed.
 */
package ro.ixsanix.ecr;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.ecr.EcrLogic.ECR_GUI_CONFIGS;
import ro.ixsanix.ecr.datecs.nativeImpl.BonValidator;
import ro.ixsanix.ecr.datecs.nativeImpl.BonValidator.ERROR_FUNCTION;
import ro.ixsanix.ecr.datecs.nativeImpl.BonValidator.ERROR_TYPE;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PidFileUtil;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.prinezo.licensing.ExportLicense;
import ro.prinezo.licensing.ExportLicenseInterface;
import ro.prinezo.licensing.ExportUtils;
import ro.prinezo.licensing.LicenseBean;
import ro.prinezo.licensing.LicenseBeanInterface;
import ro.prinezo.licensing.ResellerKey;

public class EcrMainGui extends JFrame {
	/**
	 * Parent component for every dialog the frame opens; the constructor sets it to the frame
	 * itself.
	 */
	private Component panel;
	/**
	 * The same Properties instance that `main` filled; the save and password handlers change it in
	 * memory and then store it to `configFile`.
	 */
	private Properties configs;

	/**
	 * Relative path, so it resolves against the process working directory: conf/ecr.properties.
	 */
	private final static String configFile = "conf" + File.separator + "ecr.properties";

	/**
	 * Offers every EcrType; `buildCommSettingsPanel` preselects the configured model, and the save
	 * handler stores the selection with `toString()`.
	 */
	private JComboBox<EcrType> tipuriEcr = new JComboBox<>(EcrType.values());
	private JComboBox<SerialLibraryType> tipLibrarieSeriala = new JComboBox<SerialLibraryType>(SerialLibraryType.values());

	/**
	 * Preselected by the license callback in `main` once a valid license is seen; the save handler
	 * stores the selection with `name()`, which `EcrPrevalidareType.valueOf` reads back.
	 */
	private JComboBox<EcrPrevalidareType> tipuriPrevalidare = new JComboBox<>(EcrPrevalidareType.values());

	private final JTextField portField = new JTextField(10);
	private final JTextField speedField = new JTextField(10);
	private final JTextField nativeDir = new JTextField(30);
	private final JTextField nativeCharset = new JTextField(10);
	private final JTextField nativeExtension = new JTextField(10);

	/**
	 * These fields hold the cash-back product definitions; they are package-private and get their
	 * text in `buildCashbackSettingsPanel`, with defaults where the configuration lacks a key.
	 */
	final JTextField produsEliberareNume = new JTextField(20);
	final JTextField produsEliberareCod = new JTextField(5);
	final JTextField produsEliberareCodDepartament = new JTextField(5);
	final JTextField produsEliberareTvaCod = new JTextField(3);
	final JTextField produsEliberareTvaCota = new JTextField(5);

	final JTextField produsComisionNume = new JTextField(10);
	final JTextField produsComisionCod = new JTextField(5);
	final JTextField produsComisionCodDepartament = new JTextField(5);
	final JTextField produsComisionTvaCod = new JTextField(3);
	final JTextField produsComisionTvaCota = new JTextField(5);

	/**
	 * Filled from the configuration or from the model's card payment code, and made read-only in
	 * the settings panel.
	 */
	final JTextField tipPlataCardCodCasa = new JTextField(3);
	final JTextField tipPlataCardNume = new JTextField(3);

	final JTextField comisionProcent = new JTextField(3);
	/**
	 * HTML log view; `appendLog` replaces its entire text on each call.
	 */
	final JTextPane area = new JTextPane();

	private JScrollPane logScrollPane;
	/**
	 * Accumulated HTML fragments of the log; it keeps growing until `resetLog` empties it after a
	 * Z report.
	 */
	private String areaText = "";
	/**
	 * Kept as a field so that `cerereLicenta` can trigger the license request by clicking it
	 * programmatically.
	 */
	private JButton cereLicenta;
	/**
	 * Loaded from reseller_key.json; supplies the About panel texts, the support phone in the
	 * license instructions and the argument to the license request.
	 */
	private ResellerKey resellerKey;

	/**
	 * Stays null when the platform has no system tray, in which case `trayIcon` is not created
	 * either.
	 */
	private SystemTray tray;
	private TrayIcon trayIcon;

	/**
	 * Chooses the colour `appendLog` wraps around a message: red, orange, blue, or no colour for
	 * INFO.
	 */
	public enum LOG_IMPORTANCE {
		ERROR, WARNING, OK, INFO
	}

	/**
	 * Builds both tabs from `props`, which `main` has already filled with defaults. It exits the
	 * process when the reseller key file is missing or fails its checksum, and it publishes the
	 * frame as `GuiUtils.currentFrame` at the end.
	 */
	public EcrMainGui(Properties props) {
		super();
		panel = this;

		configs = props;

		// Without a readable, checksum-valid reseller_key.json the frame cannot show reseller
		// data, so both failures show an error and call `Utils.systemExit`.
		resellerKey = ResellerKey.getResellerKeyFromFile("reseller_key.json");
		if (resellerKey == null) {
			DialogUtils.errorDialog(panel, "Lipsa fisier reseller_key.json", "Programul se va inchide");
			Utils.systemExit();
		}

		if (!resellerKey.verifyChecksum()) {
			DialogUtils.errorDialog(panel, "Fisier reseller_key.json corupt !!", "Programul se va inchide");
			Utils.systemExit();
		}

		// With a tray, closing the window only hides it and the tray menu offers close, show and
		// hide; without a tray, closing the window exits the application.
		if (SystemTray.isSupported()) {
			System.out.println("system tray supported");
			tray = SystemTray.getSystemTray();
			setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

			BufferedImage img = null;

			try {
				img = ImageIO.read(ClassLoader.getSystemResource("images/dever_logo_mic.png"));
				setIconImage(img);
			} catch (IOException e) {
				e.printStackTrace();
			}

            PopupMenu popup = new PopupMenu();
            MenuItem exit = new MenuItem("Inchide driver");
            exit.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					inchideApp();
				}
			});
            popup.add(exit);
            
            MenuItem afiseaza = new MenuItem("Afiseaza");
            afiseaza.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(true);
					setExtendedState(JFrame.NORMAL);
				}
			});
            popup.add(afiseaza);
            
            MenuItem ascunde = new MenuItem("Ascunde");
            ascunde.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
					setExtendedState(JFrame.ICONIFIED);
				}
			});                        
            popup.add(ascunde);
            
            // The tray icon's popup gives access to the hidden window, since HIDE_ON_CLOSE leaves
            // no other way back to it.
            trayIcon = new TrayIcon(img, "FiscalWire", popup);
            trayIcon.setImageAutoSize(true);
            try {
				tray.add(trayIcon);
			} catch (AWTException e) {
				e.printStackTrace();
			}
			setIconImage(img);
			// A mouse release on the tray icon toggles the window: it hides and iconifies when
			// visible, and shows and restores when hidden.
			trayIcon.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					if (isVisible()) {
						setVisible(false);
						setExtendedState(JFrame.ICONIFIED);
					} else {
						setVisible(true);
						setExtendedState(JFrame.NORMAL);
					}
				}
			});
		} else {
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}

		final Container contentPane = getContentPane();
		contentPane.setLayout(new MigLayout());

		final JTabbedPane panes = new JTabbedPane();

		// `main` exits before building the frame when ECR_TYPE is missing, so `valueOf` here
		// receives a name that `main` has already parsed once.
		String ecrType = configs.getProperty(ECR_GUI_CONFIGS.ECR_TYPE.toString());

		final EcrType ecrDef = EcrType.valueOf(ecrType);

		final JPanel setariPanel = new JPanel(new MigLayout("", "grow"));

		setariPanel.add(buildCommSettingsPanel(), "span 3, wrap, growx");
		setariPanel.add(buildDirectorySettingsPanel(), "span 3, wrap, growx");
		setariPanel.add(buildCashbackSettingsPanel(ecrDef), "span 3, wrap, growx");

		final JButton salveaza = new JButton("Salveaza si Restart");

		// Saving needs the current settings password. The handler copies the fields and combos
		// into `configs` under their ECR_GUI_CONFIGS keys, stores the file and exits. If the write
		// fails, it logs the exception and the program keeps running with the changed in-memory
		// values.
		salveaza.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String currentPassword = DialogUtils.passwordDialog(panel, "Introduceti parola de configurare");
				// A cancelled dialog returns null and falls into the same "wrong password" error
				// branch as a mismatch.
				if (currentPassword != null && verifySettingsPassword(currentPassword)) {
					configs.setProperty(ECR_GUI_CONFIGS.ecrPort.toString(), portField.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ecrSpeed.toString(), speedField.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ECR_TYPE.toString(), tipuriEcr.getSelectedItem().toString());
					configs.setProperty(ECR_GUI_CONFIGS.SERIAL_TYPE.toString(), tipLibrarieSeriala.getSelectedItem().toString());
					configs.setProperty(ECR_GUI_CONFIGS.NATIVE_DIR.toString(), nativeDir.getText());
					configs.setProperty(ECR_GUI_CONFIGS.NATIVE_CHARSET.toString(), nativeCharset.getText());
					configs.setProperty(ECR_GUI_CONFIGS.NATIVE_EXTENSIONS.toString(), nativeExtension.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ELIBERARE_TVA_COD.toString(), produsEliberareTvaCod.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ELIBERARE_TVA_COTA.toString(), produsEliberareTvaCota.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ELIBERARE_PRODUS_NUME.toString(), produsEliberareNume.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ELIBERARE_PRODUS_COD.toString(), produsEliberareCod.getText());
					configs.setProperty(ECR_GUI_CONFIGS.ELIBERARE_PRODUS_CODDEPARTAMENT.toString(), produsEliberareCodDepartament.getText());
					configs.setProperty(ECR_GUI_CONFIGS.CARD_CODCASA.toString(), tipPlataCardCodCasa.getText());
					configs.setProperty(ECR_GUI_CONFIGS.CARD_NUME.toString(), tipPlataCardNume.getText());
					configs.setProperty(ECR_GUI_CONFIGS.COMISION_PROCENT.toString(), comisionProcent.getText());
					configs.setProperty(ECR_GUI_CONFIGS.COMISION_TVA_COD.toString(), produsComisionTvaCod.getText());
					configs.setProperty(ECR_GUI_CONFIGS.COMISION_TVA_COTA.toString(), produsComisionTvaCota.getText());
					configs.setProperty(ECR_GUI_CONFIGS.COMISION_PRODUS_NUME.toString(), produsComisionNume.getText());
					configs.setProperty(ECR_GUI_CONFIGS.COMISION_PRODUS_COD.toString(), produsComisionCod.getText());
					configs.setProperty(ECR_GUI_CONFIGS.COMISION_PRODUS_CODDEPARTAMENT.toString(), produsComisionCodDepartament.getText());
					// Stored with `name()` rather than `toString()`, because the license callback
					// in `main` restores it with `EcrPrevalidareType.valueOf`.
					configs.setProperty(ECR_GUI_CONFIGS.PREVALIDARE_TYPE.toString(), ((EcrPrevalidareType) (tipuriPrevalidare.getSelectedItem())).name());
					try {
						configs.store(new FileWriter(configFile), "");
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata + ". Programul se va inchide. Trebuie repornit manual !", LangRoAll.succes);
						Utils.systemExit();
					} catch (IOException ex) {
						Logger.logException("EcrMainGui", ex);
					}

				} else {
					DialogUtils.errorDialog(panel, "Parola actuala gresita", LangRoAll.nuPotContinua);
				}
			}

		});

		setariPanel.add(salveaza);

		final JButton schimbaParola = new JButton("Schimba parola si Restart");
		// The password dialog is expected to return {current, new, confirmation}; null means the
		// user cancelled, and then nothing happens.
		schimbaParola.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					String[] passwords = DialogUtils.changePasswordDialog(panel, "Schimbare parola");

					if (passwords != null) {
						String currentPassword = passwords[0];
						if (verifySettingsPassword(currentPassword)) {

							String pass1 = passwords[1];
							String pass2 = passwords[2];

							if (pass1.equals(pass2)) {
								// Only the hash from `encodePassword` is stored, under
								// hashedPassword, and it is what `verifySettingsPassword` compares
								// against later.
								configs.setProperty(ECR_GUI_CONFIGS.hashedPassword.toString(), encodePassword(pass1));

								configs.store(new FileWriter(configFile), "");
								DialogUtils.okDialog(panel, LangRoAll.operatieExecutata + " " + "Programul se va inchide. Trebuie repornit manual !", LangRoAll.succes);
								Utils.systemExit();
							} else {
								DialogUtils.errorDialog(panel, "Parolele noi nu coincid", LangRoAll.nuPotContinua);
							}

						} else {
							DialogUtils.errorDialog(panel, "Parola actuala gresita", LangRoAll.nuPotContinua);
						}
					}
				} catch (IOException ex) {
					Logger.logException("EcrMainGui", ex);
				}
			}
		});
		setariPanel.add(schimbaParola);

		cereLicenta = new JButton("Cere licenta");
		cereLicenta.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Uses license.json when it can be parsed, otherwise a fresh bean built around the
				// register's fiscal series.
				requestNewLicense(getExistingLicenseBean());
			}
		});

		setariPanel.add(cereLicenta);

		// The last row ("grow") is the one that takes extra height, which goes to the log panel
		// added last.
		final JPanel operatiuniPanel = new JPanel(new MigLayout("", "[grow][][]", "[][][][grow]"));

		operatiuniPanel.add(buildAboutPanel(), "grow, span 2");
		operatiuniPanel.add(buildActiuniPanel(), "grow, wrap");
		operatiuniPanel.add(buildCashBackPanel(), "growx");
		operatiuniPanel.add(buildDepuneScoatePanel(), "grow, span 2, wrap");
		operatiuniPanel.add(buildCodFiscalPanel(), "growx, span 3, wrap");

		operatiuniPanel.add(buildLogPanel(), "grow, span 3");

		panes.addTab("Operatiuni", operatiuniPanel);
		panes.addTab("Setari", setariPanel);

		getContentPane().add(panes);
		pack();
		setVisible(true);

		// keeps a non-daemon thread running for the lifetime of the driver
		Thread bye = new Thread() {
			public void run() {
				while (true) {
					try {
						// Interrupts are swallowed, so the loop simply resumes sleeping.
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		};

		bye.start();
		// Later dialogs from `requestNewLicense` and its license interface use this frame as their
		// parent.
		GuiUtils.currentFrame = this;
	}

	/**
	 * Produces a SHA-1 hash of the password plus a fixed suffix, encoded with the platform's
	 * default charset. Each digest byte is appended as unpadded hex: 0x0A adds "a" and 0xFF adds
	 * "ff", so the result is 20 to 40 characters long. Stored hashes depend on this exact format.
	 * Any failure returns null.
	 */
	private static String encodePassword(String password) {
		try {
			MessageDigest encryptor = MessageDigest.getInstance("SHA1");
			password = password + "<PASSWORD_SALT>";
			encryptor.update(password.getBytes());
			byte[] key = encryptor.digest();

			StringBuffer hex = new StringBuffer(key.length);
			for (int i = 0; i < key.length; i++) {
				byte b = key[i];
				hex.append(Integer.toHexString(0xFF & b));

			}
			return hex.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Hashes the entered text the same way and compares it with the stored hash, which `main`
	 * seeds with the hash of the default password when the configuration has none.
	 */
	private boolean verifySettingsPassword(String userPassword) {
		String userPasswordHashed = encodePassword(userPassword);

		String currentPassword = configs.getProperty(ECR_GUI_CONFIGS.hashedPassword.toString());
		return currentPassword.equals(userPasswordHashed);
	}

	/**
	 * Startup order matters here. It loads the configuration, makes sure a model is chosen,
	 * resolves defaults and puts them back into `conf`, then registers `conf` and creates the
	 * driver. Next it builds the frame, installs the feedback, validation, serial-number and
	 * receipt listeners, and starts the directory daemon last.
	 */
	public static final void main(String[] args) {
		FileUtils.buildTempDir();

		Logger.grabOutput = true;
		Logger.getInstance(6, "ecr_gui.log");

		PidFileUtil.checkForRunningInstances("fiscalwirepid", false, false);
		Properties conf = new Properties();
		try {
			// A missing or unreadable file leaves `conf` empty, which leads to the model chooser
			// below.
			conf.load(new FileInputStream(configFile));
		} catch (IOException e) {

		}

		String ecrType = conf.getProperty(ECR_GUI_CONFIGS.ECR_TYPE.toString());

		// First run: the user picks a model, which is stored to the file; whether or not one is
		// chosen, the process then exits and must be started again.
		if (ecrType == null) {
			Vector items = new Vector();
			EcrType[] types = EcrType.values();
			for (EcrType type : types) {
				items.add(type);
			}
			EcrType chosen = (EcrType) DialogUtils.getItemChooserDialog(items, 5, false);
			if (chosen != null) {
				conf.setProperty(ECR_GUI_CONFIGS.ECR_TYPE.toString(), chosen.toString());

				DialogUtils.okDialog(GuiUtils.currentFrame, "Programul se va inchide, trebuie repornit manual", LangRoAll.atentie);
				try {
					conf.store(new FileWriter(configFile), "");
				} catch (IOException ex) {
					Logger.logException("EcrMainGui", ex);
				}

			} else {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "NU Ati ales modelul de casa de marcat. Programul se va inchide, trebuie repornit manual",
					LangRoAll.atentie);
			}

			Utils.systemExit();
		}
		final EcrType ecrDef = EcrType.valueOf(ecrType);

		String ecrPort = null;
		// The speed falls back to the model's preferred speed, turned into a string.
		String ecrSpeed = conf.getProperty(ECR_GUI_CONFIGS.ecrSpeed.toString(), ecrDef.getPreferredSpeed() + "");

		String osname = System.getProperty("os.name");
		osname = osname.toLowerCase();
		System.out.println("osname : " + osname);

		String serialType = conf.getProperty(ECR_GUI_CONFIGS.SERIAL_TYPE.toString());
		// When no serial library is configured, Windows uses the model's preferred library and
		// other systems use PureJava.
		if (serialType == null) {
			if (osname.contains("windows")) {
				SerialLibraryType preferedSerialLibraryType = ecrDef.getPreferedSerialLibraryTypeWindows();
				serialType = preferedSerialLibraryType.toString();
			} else {
				serialType = SerialLibraryType.PureJava.toString();
			}
		}

		// The default port depends on the OS name: COM1 on Windows and /dev/ttyS0 on Linux, unless
		// a port is configured.
		if (osname.contains("windows")) {
			ecrPort = conf.getProperty(ECR_GUI_CONFIGS.ecrPort.toString(), "COM1");
		} else if (osname.contains("linux")) {
			ecrPort = conf.getProperty(ECR_GUI_CONFIGS.ecrPort.toString(), "/dev/ttyS0");
		} else if (osname.contains("mac")) {
			ecrPort = conf.getProperty(ECR_GUI_CONFIGS.ecrPort.toString(), "/dev/tt" + "\u200C"
					+ "\u200B" + "y.usbserial-xxxx");
		}

		// By default the driver reads files from <working dir>/bonuri with extensions ".inp,.bon"
		// (comma-separated), and the charset is left empty.
		String nativeDir = conf.getProperty(ECR_GUI_CONFIGS.NATIVE_DIR.toString(), FileUtils.getCurrentDirAsFile().getAbsolutePath() + File.separator + "bonuri");
		String nativeCharset = conf.getProperty(ECR_GUI_CONFIGS.NATIVE_CHARSET.toString(), "");
		String extensions = conf.getProperty(ECR_GUI_CONFIGS.NATIVE_EXTENSIONS.toString(), ".inp,.bon");
		String currentPasswordHashed = conf.getProperty(ECR_GUI_CONFIGS.hashedPassword.toString());

		// With no stored hash, the hash of the built-in default password is used, so the settings
		// tab can be opened on first run.
		if (currentPasswordHashed == null) {
			currentPasswordHashed = encodePassword("<DEFAULT_PASSWORD>");
			conf.put(ECR_GUI_CONFIGS.hashedPassword.toString(), currentPasswordHashed);

		}

		// The resolved values are put back into `conf` so the frame and the driver see concrete
		// values; they reach the disk only when the user saves the settings.
		conf.put(ECR_GUI_CONFIGS.ECR_TYPE.toString(), ecrType);
		conf.put(ECR_GUI_CONFIGS.ecrPort.toString(), ecrPort);
		conf.put(ECR_GUI_CONFIGS.ecrSpeed.toString(), ecrSpeed);

		conf.put(ECR_GUI_CONFIGS.SERIAL_TYPE.toString(), serialType);
		conf.put(ECR_GUI_CONFIGS.NATIVE_DIR.toString(), nativeDir);
		conf.put(ECR_GUI_CONFIGS.NATIVE_CHARSET.toString(), nativeCharset);
		conf.put(ECR_GUI_CONFIGS.NATIVE_EXTENSIONS.toString(), extensions);
		conf.put(ECR_GUI_CONFIGS.ECR_MAX_DPT.toString(), ecrDef.getMaxDepartments() + "");

		// The driver class name is both the EcrFactory key and the folder name of the file queue
		// under "ecr".
		final String ecrClass = ecrDef.getDriverClass();
		// the folder of the driver's file queue (AbstractCashRegister.start), ecr/<driver> as in conf/ecr/<driver>.properties
		conf.put("ecrDirectory", conf.getProperty("ecrDirectory", "ecr" + File.separator + ecrClass));

		// Registered before EcrLogic.getInstance is called with the same class name in "-ecrType".
		EcrFactory.launcherProperties.put(ecrClass, conf);

		String[] launchArgs = new String[] { "-ecrType", ecrClass

		};

		EcrLogic reader = EcrLogic.getInstance(launchArgs, true, null);

		// The input folder also receives answer.txt, the .ans files and the .err files; mkdirs
		// creates it when missing.
		final File errorDirFinal = new File(nativeDir);
		errorDirFinal.mkdirs();

		// The frame is built after the driver exists, and the callbacks installed below capture it
		// as `ecrMainGui`.
		final EcrMainGui ecrMainGui = new EcrMainGui(conf);

		// Keeps this title until the serial-number callback finds a valid, unexpired license and
		// replaces it with the license name and expiry date.
		ecrMainGui.setTitle("FiscalWire - nici o licenta incarcata");
		reader.setEcrUserFeedbackInterface(new EcrUserFeedbackInterface() {

			@Override
			public void showTextToUser(String text) {
				ecrMainGui.appendLog(text, LOG_IMPORTANCE.INFO);

			}
		});

		reader.setEcrType(ecrDef);

		// Called with the validator's per-line and general findings for one receipt. It writes the
		// fprint-like report to files and logs each ERROR and WARNING. When at least one ERROR is
		// present it announces the receipt as cancelled and brings the window to the front.
		BonValidatorResponseInterface react = new BonValidatorResponseInterface() {

			@Override
			public void processErrors(Map<Integer, Vector<Map<ERROR_FUNCTION, ERROR_TYPE>>> errors, String initialText, String serieFiscala, String bonId,
					Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> generalErrors) {
				String out = BonValidator.createFprintLikeOutput(errors, initialText, serieFiscala, generalErrors);

				System.out.println(out);

				boolean bonAnulat = false;
				try {

					String absDirPath = errorDirFinal.getAbsolutePath() + File.separator;
					// answer.txt in the input folder receives the report of the latest receipt
					// handled here.
					FileUtils.writeTextToFile(absDirPath + "answer.txt", out);

					if (Validators.correctString(bonId)) {
						// Spaces become underscores in the file name, e.g. bonId " 12 A " gives
						// "12_A.ans".
						String bonIdFSReady = bonId.trim().replace(' ', '_');

						// A name that resolves to the folder itself or outside it gives null, and
						// then no .ans file is written.
						File ansFile = resolveInsideDir(errorDirFinal, bonIdFSReady + ".ans");
						if (ansFile != null) {
							FileUtils.writeTextToFile(ansFile.getPath(), out);
						}
					}
				} catch (IOException e) {
					Logger.logException(this, e);
				}

				// Only the ERROR and WARNING functions are logged, prefixed with their line
				// number; only ERROR marks the receipt as cancelled.
				for (Integer line : errors.keySet()) {
					Vector<Map<ERROR_FUNCTION, ERROR_TYPE>> errForLine = errors.get(line);

					if (errForLine.size() > 0) {
						for (Map<ERROR_FUNCTION, ERROR_TYPE> map : errForLine) {
							for (ERROR_FUNCTION function : map.keySet()) {
								switch (function) {
								case ERROR:
									ecrMainGui.appendLog(line + ": " + map.get(function).toString(), LOG_IMPORTANCE.ERROR);
									bonAnulat = true;

									break;
								case WARNING:
									ecrMainGui.appendLog(line + ": " + map.get(function).toString(), LOG_IMPORTANCE.WARNING);
								}

							}
						}
					}
				}

				// General errors are not tied to a line, so they are logged without a line prefix
				// but follow the same ERROR/WARNING rules.
				for (Map<ERROR_FUNCTION, ERROR_TYPE> map : generalErrors) {
					for (ERROR_FUNCTION function : map.keySet()) {
						switch (function) {
						case ERROR:
							ecrMainGui.appendLog(map.get(function).toString(), LOG_IMPORTANCE.ERROR);
							bonAnulat = true;
							break;
						case WARNING:
							ecrMainGui.appendLog(map.get(function).toString(), LOG_IMPORTANCE.WARNING);
						}

					}
				}

				// The cancellation notice carries the receipt id and the current time, and the
				// window is raised so the operator sees it even when it was hidden in the tray.
				if (bonAnulat) {
					ecrMainGui.appendLog("BON ANULAT: " + bonId + " (" + Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date()) + ")", LOG_IMPORTANCE.ERROR);
					ecrMainGui.appendLog("------ Contactati suportul tehnic AL PROGRAMULUI DE GESTIUNE-VANZARE ------- ", LOG_IMPORTANCE.ERROR);

					ecrMainGui.setVisible(true);
					ecrMainGui.setExtendedState(JFrame.NORMAL);
					ecrMainGui.toFront();

				}

			}

		};

		reader.setResponseInterface(react);

		AbstractCashRegister ecr = reader.getEcr();

		// Called with the fiscal series read from the register. It passes the series to EcrLogic
		// and to the license verifier and shows any licensing errors as a bullet list. It then
		// either applies the licensed settings or opens the license request.
		ecr.setEcrSerialNumberReadInterface(new EcrSerialNumberReadInterface() {

			public void licenseBySerieFiscala(String serieFiscala) {
				EcrLogic.getInstance().setSerieFiscala(serieFiscala);
				Vector<String> errors = EcrLicenseVerifier.getInstance().setSerieFiscalaCasaAndLicenseJson(serieFiscala);
				if (errors != null && errors.size() > 0) {
					DialogUtils.bulletedErrorDialog(ecrMainGui, errors, "Erori de licentiere");
				}

				EcrLicenseVerifier.APP_TYPE licensedApp = EcrLicenseVerifier.getInstance().getLicensedApp();

				// An unexpired license updates the title and restores the prevalidation type.
				// Otherwise it goes to `cerereLicenta`, which clicks the license button on the
				// Swing event thread.
				if (licensedApp != null && !EcrLicenseVerifier.getInstance().isExpired()) {
					ecrMainGui.setTitle("FiscalWire - Licenta " + licensedApp.toString() + " Expira la "
							+ Formatters.DATE_FORMAT.format(EcrLicenseVerifier.getInstance().getExpireDate()));

					EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.correctBonEnabled);
					EcrPrevalidareType prevalidare_type = null;
					String prevalidareS = conf.getProperty(ECR_GUI_CONFIGS.PREVALIDARE_TYPE.toString());
					if (Validators.correctString(prevalidareS)) {
						// An unknown stored name makes `valueOf` throw IllegalArgumentException.
						prevalidare_type = EcrPrevalidareType.valueOf(prevalidareS);
					}

					if (prevalidare_type != null) {
						ecrMainGui.tipuriPrevalidare.setSelectedItem(prevalidare_type);
					} else {
						// With no stored type, REJECT_BONURI_ERONATE is selected and put into
						// `conf` in memory only.
						conf.setProperty(ECR_GUI_CONFIGS.PREVALIDARE_TYPE.toString(), EcrPrevalidareType.REJECT_BONURI_ERONATE.name());
						ecrMainGui.tipuriPrevalidare.setSelectedItem(EcrPrevalidareType.REJECT_BONURI_ERONATE);
					}
				} else {
					// apeleaza cererea licenta pentru un produs
					ecrMainGui.cerereLicenta();
				}
			}
		});

		// For each finished receipt, it writes a status line to <orderIdentifier>.err. For
		// example, Z 15, receipt 230 and id "A 7" give "OK;Z=15|NR=230|UNIQUE_ID=A 7" in A_7.err,
		// followed by a timestamp. Without the raportareNrBonFiscalEnabled function, NR holds a
		// message text instead of the number.
		ecr.addListener(new EcrFeedbackInterface() {

			@Override
			public void bonFinished(int idOrder, int nrBon, int nrZ, int idCasa, MP55Impl.CASA_EXPLAIN_MESSAGES explain_messages, String orderIdentifier, boolean lastBon) {

				String nrBonS = "";
				if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.raportareNrBonFiscalEnabled)) {
					nrBonS = nrBon + "";
				} else {
					nrBonS = "Nu aveti acces la aceasta functie. Achizitionati un pachet superior";
				}

				String s = "OK;Z=" + nrZ + "|NR=" + nrBonS + "|UNIQUE_ID=" + orderIdentifier;
				writeErrorsToFile(errorDirFinal, s, orderIdentifier);
			}
		});

		// Started last, once the feedback, validation, serial-number and receipt listeners are all
		// installed on the driver.
		reader.startDirDaemon(errorDirFinal, ecr, nativeCharset, extensions);

	}

	/**
	 * Writes `s` plus "|" and a timestamp with milliseconds into <name>.err in `currentDir`, with
	 * spaces in the name replaced by underscores. It is also used for success lines. Names that
	 * resolve outside the folder are skipped silently, and I/O errors are logged.
	 */
	private static void writeErrorsToFile(File currentDir, String s, String originalFilename) {
		try {
			String fileBaseName = originalFilename.trim().replace(' ', '_');
			String file = fileBaseName + ".err";
			File target = resolveInsideDir(currentDir, file);
			if (target == null) {
				return;
			}
			String absFile = target.getPath();
			s += "|" + Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date());

			FileUtils.writeTextToFile(absFile, s);
		} catch (IOException e) {
			Logger.logException(EcrMain.class.getName(), e);
		}
	}

	/**
	 * Canonicalizes both the folder and the joined name, which resolves ".." and symbolic links.
	 * It returns null when the result is the folder itself or is not below it. With dir
	 * /data/bonuri, "x.err" is accepted and "../x.err" gives null. Path.startsWith compares whole
	 * name elements, so /data/bonuri2 does not count as inside /data/bonuri. Canonicalization
	 * failures propagate as IOException.
	 */
	private static File resolveInsideDir(File dir, String name) throws IOException {
		File base = dir.getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
			return null;
		}
		return target;
	}

	/**
	 * Shows and preselects model, serial library, port and speed from `configs`; `main` has put
	 * both ECR_TYPE and SERIAL_TYPE, so the `valueOf` calls get stored names.
	 */
	private JPanel buildCommSettingsPanel() {
		JPanel result = new JPanel(new MigLayout());

		result.add(new JLabel("Model casa marcat"));
		result.add(tipuriEcr, "");

		result.add(new JLabel("Librarie seriala"));
		result.add(tipLibrarieSeriala, "wrap");

		result.add(new JLabel("Port"));
		result.add(portField, "");

		result.add(new JLabel("Viteza"));
		result.add(speedField, "wrap");

		portField.setText(configs.getProperty(ECR_GUI_CONFIGS.ecrPort.toString()));
		speedField.setText(configs.getProperty(ECR_GUI_CONFIGS.ecrSpeed.toString()));

		String ecrTypeS = configs.getProperty(ECR_GUI_CONFIGS.ECR_TYPE.toString());
		EcrType ecrType = EcrType.valueOf(ecrTypeS);
		tipuriEcr.setSelectedItem(ecrType);

		String serialTypeS = configs.getProperty(ECR_GUI_CONFIGS.SERIAL_TYPE.toString());
		SerialLibraryType serialType = SerialLibraryType.valueOf(serialTypeS);
		tipLibrarieSeriala.setSelectedItem(serialType);

		result.setBorder(new TitledBorder("Comunicatie"));

		return result;
	}

	/**
	 * The folder text can be typed or chosen with the browse button; an empty choice from the
	 * folder dialog leaves the text unchanged.
	 */
	private JPanel buildDirectorySettingsPanel() {
		final JPanel result = new JPanel(new MigLayout());

		result.add(new JLabel("Citeste din directorul"));
		result.add(nativeDir, "growx, span 3");
		nativeDir.setText(configs.getProperty(ECR_GUI_CONFIGS.NATIVE_DIR.toString()));

		final JButton browse = new JButton("Alege");

		browse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String proposedDirectory = FileDialog.getLoadDialogFolder(result, "Alege directorul");

				if (Validators.correctString(proposedDirectory)) {
					nativeDir.setText(proposedDirectory);
				}
			}
		});

		result.add(browse, "wrap");

		result.add(new JLabel("Charset fisiere"));
		result.add(nativeCharset, "");
		nativeCharset.setText(configs.getProperty(ECR_GUI_CONFIGS.NATIVE_CHARSET.toString()));

		result.add(new JLabel("Extensii fisiere"));
		result.add(nativeExtension, "wrap");
		nativeExtension.setText(configs.getProperty(ECR_GUI_CONFIGS.NATIVE_EXTENSIONS.toString()));

		result.add(new JLabel("Prevalidare bonuri"));
		// The prevalidation combo starts on its first value and is set to the configured one only
		// by the license callback in `main`.
		result.add(tipuriPrevalidare, "span 3");

		result.setBorder(new TitledBorder("Director si tratare erori"));

		return result;
	}

	/**
	 * Lays out the cash-back settings: the payment and commission percentage group, the commission
	 * product and the cash withdrawal product. Defaults apply where keys are missing, e.g. code
	 * "-1", department "1", VAT code "A", VAT rate "0.00". The defaults reach the file only when
	 * the user saves.
	 */
	private JPanel buildCashbackSettingsPanel(EcrType ecrTypeFromConfigs) {
		JPanel result = new JPanel(new MigLayout());

		JPanel produsEliberarePanel = new JPanel(new MigLayout());

		produsEliberarePanel.add(new JLabel("Nume produs eliberare numerar (*)"));
		produsEliberarePanel.add(produsEliberareNume, "wrap");

		produsEliberarePanel.add(new JLabel("Cod produs eliberare numerar"));
		produsEliberarePanel.add(produsEliberareCod, "wrap");

		produsEliberarePanel.add(new JLabel("Cod departament produs eliberare numerar"));
		produsEliberarePanel.add(produsEliberareCodDepartament, "wrap");

		produsEliberarePanel.add(new JLabel("Cod TVA produs eliberare numerar"));
		produsEliberarePanel.add(produsEliberareTvaCod, "wrap");

		produsEliberarePanel.add(new JLabel("Cota TVA produs eliberare numerar"));
		produsEliberarePanel.add(produsEliberareTvaCota, "wrap");

		produsEliberarePanel.setBorder(new TitledBorder("Definire produs eliberare numerar"));

		produsEliberareNume.setText(configs.getProperty(ECR_GUI_CONFIGS.ELIBERARE_PRODUS_NUME.toString(), "Eliberare numerar"));
		produsEliberareCod.setText(configs.getProperty(ECR_GUI_CONFIGS.ELIBERARE_PRODUS_COD.toString(), "-1"));
		produsEliberareCodDepartament.setText(configs.getProperty(ECR_GUI_CONFIGS.ELIBERARE_PRODUS_CODDEPARTAMENT.toString(), "1"));
		produsEliberareTvaCod.setText(configs.getProperty(ECR_GUI_CONFIGS.ELIBERARE_TVA_COD.toString(), "A"));
		produsEliberareTvaCota.setText(configs.getProperty(ECR_GUI_CONFIGS.ELIBERARE_TVA_COTA.toString(), "0.00"));

		JPanel produsComisionPanel = new JPanel(new MigLayout());

		produsComisionPanel.add(new JLabel("Nume produs comision (*)"));
		produsComisionPanel.add(produsComisionNume, "wrap");

		produsComisionPanel.add(new JLabel("Cod produs comision"));
		produsComisionPanel.add(produsComisionCod, "wrap");

		produsComisionPanel.add(new JLabel("Cod departament produs comision"));
		produsComisionPanel.add(produsComisionCodDepartament, "wrap");

		produsComisionPanel.add(new JLabel("Cod TVA produs comision"));
		produsComisionPanel.add(produsComisionTvaCod, "wrap");

		produsComisionPanel.add(new JLabel("Cota TVA produs comision"));
		produsComisionPanel.add(produsComisionTvaCota, "wrap");

		produsComisionPanel.setBorder(new TitledBorder("Definire produs comision"));

		produsComisionNume.setText(configs.getProperty(ECR_GUI_CONFIGS.COMISION_PRODUS_NUME.toString(), "Comision"));
		produsComisionCod.setText(configs.getProperty(ECR_GUI_CONFIGS.COMISION_PRODUS_COD.toString(), "-1"));
		produsComisionCodDepartament.setText(configs.getProperty(ECR_GUI_CONFIGS.COMISION_PRODUS_CODDEPARTAMENT.toString(), "1"));
		produsComisionTvaCod.setText(configs.getProperty(ECR_GUI_CONFIGS.COMISION_TVA_COD.toString(), "A"));
		produsComisionTvaCota.setText(configs.getProperty(ECR_GUI_CONFIGS.COMISION_TVA_COTA.toString(), "0.00"));

		JPanel altelePanel = new JPanel(new MigLayout());

		altelePanel.add(new JLabel("Tip Plata Card COD casa"));
		altelePanel.add(tipPlataCardCodCasa, "wrap");
		tipPlataCardCodCasa.setEditable(false);

		altelePanel.add(new JLabel("Tip Plata Card NUME"));
		altelePanel.add(tipPlataCardNume, "wrap");

		altelePanel.add(new JLabel("Procent comision"));
		altelePanel.add(comisionProcent, "wrap");

		altelePanel.setBorder(new TitledBorder("General"));

		// The default card payment code comes from the configured model's card payment enum and is
		// turned into a string.
		String property = configs.getProperty(ECR_GUI_CONFIGS.CARD_CODCASA.toString(), ecrTypeFromConfigs.getTipPlataCardEnum().getCode() + "");

		tipPlataCardCodCasa.setText(property);
		tipPlataCardNume.setText(configs.getProperty(ECR_GUI_CONFIGS.CARD_NUME.toString(), "Card"));

		comisionProcent.setText(configs.getProperty(ECR_GUI_CONFIGS.COMISION_PROCENT.toString(), "0"));

		result.add(altelePanel);
		result.add(produsComisionPanel, "wrap");
		result.add(produsEliberarePanel, "span, wrap");

		result.setBorder(new TitledBorder("Cash-back"));

		return result;

	}

	/**
	 * All texts come from the reseller key, so the panel shows whatever reseller_key.json
	 * contains.
	 */
	private JPanel buildAboutPanel() {
		JPanel result = new JPanel(new MigLayout());
		result.setBorder(new TitledBorder("Despre"));

		JLabel title = new JLabel("FiscalWire - driver case de marcat");
		title.setForeground(Color.RED);
		result.add(title, "wrap");

		JLabel distribuitor = new JLabel("Distribuit de " + resellerKey.getNumePartener());
		result.add(distribuitor, "wrap");

		JLabel web = new JLabel("Website: " + resellerKey.getWww());
		result.add(web, "wrap");

		JLabel telefon = new JLabel("Tel: " + resellerKey.getTel());
		result.add(telefon, "wrap");

		JLabel email = new JLabel("Email: " + resellerKey.getEmail());
		result.add(email, "wrap");

		JTextArea area = new JTextArea();
		area.setText(resellerKey.getAltele());
		result.add(area, "wrap");

		return result;
	}

	/**
	 * Lets the operator set a fiscal code for the next receipt, only when printCodFiscalEnabled is
	 * licensed.
	 */
	private JPanel buildCodFiscalPanel() {
		JPanel result = new JPanel(new MigLayout());

		result.add(new JLabel("Cod Fiscal - cu RO pt platitor TVA"));
		final JTextField nextBonCuiField = new JTextField(15);
		result.add(nextBonCuiField, "wrap");

		JButton confirma = new JButton("Confirma");
		confirma.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.printCodFiscalEnabled)) {
					String text = nextBonCuiField.getText();
					if (Validators.correctString(text)) {
						// The text gets a "CUI " prefix, e.g. "RO123" becomes "CUI RO123"; an
						// empty field does nothing and keeps no dialog open.
						EcrLogic.getInstance().setNextBonCUI("CUI " + text);
						nextBonCuiField.setText("");
						DialogUtils.okDialog(panel, "CUI-ul va fi folosit la urmatorul bon fiscal trimis catre driver", LangRoAll.succes);
					}
				} else {
					DialogUtils.errorDialog(panel, "Nu aveti acces la aceasta functie. Achizitionati un pachet superior", LangRoAll.nuPotContinua);
					nextBonCuiField.setText("");
				}
			}
		});

		result.add(confirma);

		JButton anuleaza = new JButton("Anuleaza");

		result.add(anuleaza);

		result.setBorder(new TitledBorder("Cod fiscal"));

		return result;
	}

	private JPanel buildLogPanel() {
		JPanel result = new JPanel(new MigLayout("", "grow", "grow"));

		area.setEditable(false);
		// HTML content type lets `appendLog` colour lines with font tags.
		area.setContentType("text/html");
		Dimension preferredSize = new Dimension(200, 250);
		area.setMinimumSize(preferredSize);
		logScrollPane = new JScrollPane(area);
		logScrollPane.setPreferredSize(preferredSize);
		result.add(logScrollPane, "grow, wrap");
		return result;
	}
	
	/**
	 * Adauga un mesaj in log-ul afisat, colorat dupa importanta.
	 * 
	 * @param message
	 * @param importance
	 */
	public void appendLog(String message, LOG_IMPORTANCE importance) {

		// The message is inserted into the HTML unescaped, so markup characters in it are
		// interpreted by the pane.
		String newLine = "";
		switch (importance) {
		case ERROR:
			newLine = "<font color=\"red\">" + message + "</font><br>";
			break;
		case WARNING:
			newLine = "<font color=\"orange\">" + message + "</font><br>";
			break;
		case OK:
			newLine = "<font color=\"blue\">" + message + "</font><br>";
			break;
		case INFO:
			newLine = message + "<br>";
			break;
		default:
			break;
		}

		// The whole history is re-rendered on each call, so the work grows with the log length
		// until a Z report clears it.
		areaText += newLine;

		area.setText("<html>" + areaText + "</html>");

		// Selecting everything and then collapsing the selection at its end moves the caret to the
		// last character, which scrolls the pane there.
		area.selectAll();

		// Make sure the last line is always visible
		int selectionEnd = area.getSelectionEnd();
		area.select(selectionEnd, selectionEnd);
	}

	/**
	 * Empties both the stored HTML and the pane; called after a Z report is printed.
	 */
	private void resetLog() {
		areaText = "";
		area.setText("<html>" + areaText + "</html>");
	}

	/**
	 * Builds the cash deposit and withdrawal panel, which requires the incarcaCasaEnabled license
	 * function.
	 */
	private JPanel buildDepuneScoatePanel() {
		JPanel result = new JPanel(new MigLayout());

		final JTextField depundeBaniField = new JTextField(10);
		final JTextField scoateBaniField = new JTextField(10);

		result.add(new JLabel("Depune bani in casa"));
		result.add(depundeBaniField, "wrap");

		result.add(new JLabel("Scoate bani din casa"));
		result.add(scoateBaniField, "wrap");

		Callable clear = new Callable() {
			public Object call() throws Exception {
				scoateBaniField.setText("");
				depundeBaniField.setText("");
				return null;
			}
		};

		JButton confirma = new JButton("Confirma");
		confirma.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Both fields are handled in one click: a valid deposit calls `introduNumerar`
				// with the value, and a valid withdrawal calls it with the negated value; each
				// needs its own confirmation.
				if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.incarcaCasaEnabled)) {
					double val;

					if (Validators.correctDouble(depundeBaniField.getText())) {
						val = Double.parseDouble(depundeBaniField.getText());
						// The amount goes through `FloatUtils.roundDoubleUp` with two decimals
						// before it is shown and sent.
						val = FloatUtils.roundDoubleUp(val, 2);

						if (DialogUtils.confirmDialog(panel, "Introducem " + val + " RON in casa", LangRoAll.confirmare)) {
							EcrLogic.getInstance().getEcr().introduNumerar(val);
						}
					}
					if (Validators.correctDouble(scoateBaniField.getText())) {
						val = Double.parseDouble(scoateBaniField.getText());
						val = FloatUtils.roundDoubleUp(val, 2);

						if (DialogUtils.confirmDialog(panel, "Scoatem " + val + " RON din casa", LangRoAll.confirmare)) {
							EcrLogic.getInstance().getEcr().introduNumerar(-val);
						}
					}

					try {
						// Both fields are cleared after the click, including when a confirmation
						// was declined.
						clear.call();
					} catch (Exception ex) {
					}
				} else {
					DialogUtils.errorDialog(panel, "Nu aveti acces la aceasta functie. Achizitionati un pachet superior", LangRoAll.nuPotContinua);
				}
			}
		});

		result.add(confirma);

		JButton anuleaza = new JButton("Anuleaza");
		anuleaza.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					clear.call();
				} catch (Exception e1) {

				}
			}
		});
		result.add(anuleaza);

		result.setBorder(new TitledBorder("Operatiuni numerar casa"));

		return result;
	}

	/**
	 * Builds the report and action buttons. X and Z need support from the current model and the
	 * xzReportsEnabled license; the receipt copy button calls `copieBon` with neither check.
	 */
	private JPanel buildActiuniPanel() {
		JPanel result = new JPanel(new MigLayout("", "[grow]", "[grow][]"));

		JButton raportX = new JButton("Raport X");
		raportX.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				EcrType ecrType = EcrLogic.getInstance().getEcrType();
				if (ecrType.isSupportsX()) {
					if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.xzReportsEnabled)) {
						EcrLogic.getInstance().getEcr().printX();
					} else {
						DialogUtils.errorDialog(panel, "Nu aveti acces la aceasta functie. Achizitionati un pachet superior", LangRoAll.nuPotContinua);
					}

				} else {
					DialogUtils.errorDialog(panel, "Functie nesuportata de acest model de casa de marcat", LangRoAll.nuPotContinua);
				}
			}
		});

		result.add(raportX, "grow");

		JButton raportZ = new JButton("Raport Z");
		raportZ.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				EcrType ecrType = EcrLogic.getInstance().getEcrType();
				if (ecrType.isSupportsZ()) {
					if (EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.xzReportsEnabled)) {
						EcrLogic.getInstance().getEcr().printZ();
						// The log is cleared once the Z report has been requested.
						resetLog();
					} else {
						DialogUtils.errorDialog(panel, "Nu aveti acces la aceasta functie. Achizitionati un pachet superior", LangRoAll.nuPotContinua);
					}

				} else {
					DialogUtils.errorDialog(panel, "Functie nesuportata de acest model de casa de marcat", LangRoAll.nuPotContinua);
				}
			}
		});

		result.add(raportZ, "grow, wrap");

		JButton copieBon = new JButton("Copie bon");
		copieBon.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				EcrLogic.getInstance().getEcr().copieBon();
			}
		});

		result.add(copieBon);

		JButton inchide = new JButton("Inchide aplicatie");

		inchide.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				inchideApp();
			}
		});

		result.add(inchide, "wrap, growx");

		result.setBorder(new TitledBorder("Actiuni"));

		return result;
	}

	/**
	 * Shared by the Actions button and the tray menu; the process exits only after the warning is
	 * confirmed.
	 */
	private void inchideApp() {
		if (DialogUtils.confirmDialog(panel, "ATENTIE ! Driverul se va inchide . Nu va mai putea tipari bonuri la casa de marcat ! Sunteti sigur ",
				LangRoAll.confirmare)) {
			Utils.systemExit();
		}
	}

	/**
	 * Builds the cash-back panel. Each key release in the amount field recomputes the commission
	 * preview through `EcrLogic.cashbackCompute`; Confirm checks the license and the amount and
	 * runs the cash-back operation.
	 */
	private JPanel buildCashBackPanel() {
		JPanel result = new JPanel(new MigLayout());

		final JLabel comisionProcentLabel = new JLabel("");
		final JTextField sumaCatreClientField = new JTextField(10);

		final JLabel valoareComisionLabel = new JLabel("");
		final JLabel totalPlataClient = new JLabel("");
		new JCheckBox();

		Callable clear = new Callable() {
			public Object call() throws Exception {
				sumaCatreClientField.setText("");
				comisionProcentLabel.setText("");
				valoareComisionLabel.setText("");
				totalPlataClient.setText("");
				return null;
			}
		};

		result.add(new JLabel("SUMA"));
		result.add(sumaCatreClientField, "wrap");
		sumaCatreClientField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String sumaText = sumaCatreClientField.getText();
				if (Validators.correctDouble(sumaText)) {
					double sumaCatreClient = Double.parseDouble(sumaText);
					// As read here, values[3] is the commission percentage, values[1] the
					// commission amount and values[2] the client's total.
					double[] values = EcrLogic.getInstance().cashbackCompute(sumaCatreClient, configs);
					comisionProcentLabel.setText(values[3] + "");
					valoareComisionLabel.setText(values[1] + "");
					totalPlataClient.setText(values[2] + "");
				} else {
					// Any text that is not a valid number at key release shows an error, clears
					// the panel and returns focus to the field.
					DialogUtils.errorDialog(panel, "Introduceti un numar", LangRoAll.nuPotContinua);
					try {
						clear.call();
					} catch (Exception ex) {
					}
					sumaCatreClientField.requestFocus();
				}
			}
		});

		result.add(new JLabel("Comision %"));
		result.add(comisionProcentLabel, "wrap");

		result.add(new JLabel("Comision calculat"));
		result.add(valoareComisionLabel, "wrap");
		result.add(new JLabel("Total de plata client"));
		result.add(totalPlataClient, "wrap");

		JButton confirma = new JButton("Confirma");
		confirma.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (!EcrLicenseVerifier.getInstance().isFunctionLicensed(EcrLicenseVerifier.FUNCTION.cashbackEnabled)) {
					DialogUtils.errorDialog(panel, "Nu aveti acces la aceasta functie. Achizitionati un pachet superior", LangRoAll.nuPotContinua);
					return;
				}
				String sumaText = sumaCatreClientField.getText();

				if (Validators.correctDouble(sumaText)) {
					double sumaCatreClient = Double.parseDouble(sumaText);
					// Accepts amounts that pass `Utils.isValueGreaterThanZero` and are at most
					// 200; the client is asked whether a receipt copy is wanted before `cashback`
					// runs.
					if ((Utils.isValueGreaterThanZero(sumaCatreClient)) && (sumaCatreClient <= 200)) {
						boolean copie = DialogUtils.confirmDialog(panel, "Doriti copie bon", LangRoAll.confirmare);
						EcrLogic.getInstance().cashback(sumaCatreClient, copie, configs);
						try {
							clear.call();
						} catch (Exception ex) {
						}
					} else {
						DialogUtils.errorDialog(panel, "Suma eronata ( 1-200 )", LangRoAll.nuPotContinua);
						try {
							clear.call();
						} catch (Exception ex) {
						}
						sumaCatreClientField.requestFocus();
					}
				} else {
					DialogUtils.errorDialog(panel, "Introduceti un numar", LangRoAll.nuPotContinua);
					try {
						clear.call();
					} catch (Exception ex) {
					}
					sumaCatreClientField.requestFocus();
				}
			}
		});

		result.add(confirma);

		JButton anuleaza = new JButton("Anuleaza");
		anuleaza.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					clear.call();
				} catch (Exception ex) {
				}
			}
		});
		result.add(anuleaza);

		result.setBorder(new TitledBorder("Cash-Back"));

		return result;
	}

	/**
	 * Parses license.json from the working directory when it has content. Otherwise it composes a
	 * new bean with empty identity fields, PC name "ecr_" plus the register's fiscal series,
	 * sequence 1 and an expiry 31 days from now.
	 */
	private LicenseBean getExistingLicenseBean() {
		LicenseBean bean = null;

		String fileContent = ExportUtils.readFile(new File("license.json"));
		if (Validators.correctString(fileContent)) {
			bean = ExportUtils.getLicenseBeanFromJson(fileContent);
		}

		if (bean == null) {

			LicenseBeanInterface beanInterface = new LicenseBeanInterface() {

				@Override
				public String getBrand() {
					return "";
				}

				@Override
				public String getSocietate() {
					return "";
				}

				@Override
				public String getCui() {
					return "";
				}

				@Override
				public String getPCName() {
					return "ecr_" + getHDDId();
				}

				@Override
				public String getDBId() {
					return "";
				}

				@Override
				public String getClientName() {
					return "";
				}

				@Override
				public String getHDDId() {
					// The register's fiscal series serves as the hardware id, so the bean depends
					// on the series having been read; the license verifier supplies it.
					String hddID = EcrLicenseVerifier.getInstance().getSerieFiscalaCasa();
					return hddID;
				}

				@Override
				public int getCurrentSequence() {
					return 1;
				}

				@Override
				public String getMajorVersion() {
					return "2016";
				}

				@Override
				public String getEmailAddress() {
					return "";
				}

				@Override
				public String getMobileNumber() {
					return "";
				}

				@Override
				public String getChosenApp() {
					return "";
				}

				@Override
				public Vector<String> getChosenModules() {
					return new Vector<>();
				}

				@Override
				public Date getExpireDate() {
					return DateUtils.addDaysToDate(new Date(), 31);
				}

			};
			bean = ExportLicense.composeNewLicenseBean(beanInterface);
		}
		return bean;
	}

	/**
	 * Shows the license request panel in a dialog and reads the panel's result after `setVisible`
	 * returns. A non-null result is submitted through ExportLicense with the reseller key and the
	 * interface below, and then the process exits.
	 */
	public void requestNewLicense(LicenseBean existingData) {
		final String APPS_URL = "http://archive.vendor.example/fiscalwireapps.txt";
		final String MODULES_URL = "http://archive.vendor.example/fiscalwiremodules.txt";

		final EcrLicensePanel panel = new EcrLicensePanel(existingData, APPS_URL, MODULES_URL);
		JDialog dialog = DialogUtils.getJDialog(panel, GuiUtils.currentFrame, "Cerere licenta", 1.2);
		panel.setDialog(dialog);

		dialog.setVisible(true);

		ExportLicenseInterface licenseInterface = new ExportLicenseInterface() {

			@Override
			public void showErrorDialog(String message, String title) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, message, title);
			}

			@Override
			public void showOkDialog(String message, String title) {
				DialogUtils.okDialog(GuiUtils.currentFrame, message, title);
			}

			@Override
			public boolean canAddLicenseRequest() {
				return true;
			}

			@Override
			public void checkGlobalConfigs() {
				// do nothing
			}

			// A positive request id produces step-by-step instructions: note the number, wait for
			// the email, save it as license.json in the working directory and restart. Zero or
			// negative is reported as a failed operation.
			@Override
			public void registerLicenseRequest(ExportLicense.RequestType rType, long licenseRequestId) {
				if (licenseRequestId > 0) {
					Logger.logDebug("EcrMainGui", "LicenseRequest node id : " + licenseRequestId);
					Vector<String> instructiuni = new Vector<>();
					instructiuni.add("Notati numarul cererii de licenta : \"" + licenseRequestId + "\"");
					instructiuni.add("Daca ati cerut o licenta gratuita, veti primi fisierul pe mail in aproximativ 30 min, in timpul programului de lucru.");
					instructiuni.add("Daca ati cerut o licenta platita, veti fi contactat in aproximativ 30 min, in timpul programului de lucru.");

					instructiuni.add("Descarcati licenta primita pe email. Daca nu ati primit mail, verificati Spam");
					instructiuni.add("Daca nu gasiti mailul nici in Spam, sunati la " + resellerKey.getTel() + " cu numarul cererii de licenta");
					instructiuni.add("Salvati fisierul de licenta cu numele \"license.json\" in directorul \"" + FileUtils.getCurrentDir() + "\"");
					instructiuni.add("Reporniti programul");

					DialogUtils.bulletedErrorDialog(panel, instructiuni, LangRoAll.instructiuni);
				} else {
					DialogUtils.errorDialog(panel, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
				}

			}

			@Override
			public void openOnlineShopUrl(String url) {
				// When the browser cannot be opened, the URL is shown so the user can open it
				// manually.
				boolean openOk = GuiUtils.openLinkInBrowser(url);
				if (!openOk) {
					DialogUtils.errorDialog(panel, "Deschideti MANUAL linkul " + url + " !!! ", LangRoAll.atentie);
				}
			}
		};

		LicenseBean resultLicense = panel.getResultLicense();

		if (resultLicense != null) {
			ExportLicense.getInstance().requestNewLicense(resultLicense, licenseInterface, resellerKey);
			Utils.systemExit();
		}
	}

	/**
	 * Defers the click to the Swing event thread through invokeLater, so the serial-number
	 * callback can call this from the driver's side.
	 */
	public void cerereLicenta() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cereLicenta.doClick();
			}
		});
	}

}
