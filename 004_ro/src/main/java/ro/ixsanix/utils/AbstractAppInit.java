/*
 * Starts the application from command-line options. It exits if a fixed stop date has passed or if
 * -name is missing, moves old log files aside, sets up logging, picks GUI or daemon mode (-section
 * db), connects to the database, and reads config, license and languages. It then hands control to
 * a subclass through doSpecificStuff. Startup settings are pushed into static fields of other
 * classes (Logger, GuiUtils, ConnectionPool, Backup, UpdateMain, Utils), so the order of the
 * constructor's steps matters. Subclasses call instantiateModules to load Module classes by name,
 * and getModules returns the modules that loaded.
 */
package ro.ixsanix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.update.UpdateMain;
import ro.ixsanix.utils.config.CommonConfig;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.db.Shell;
import ro.ixsanix.utils.gui.GuiExceptionListener;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.splash.SplashScreenMain;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.tracking.TrackingLogic;

public abstract class AbstractAppInit {

	protected Vector<Module> modules = new Vector<Module>();

	protected SplashScreenMain splash;
	
	/**
	 * Computed once when the class loads; ipAddressesString and every tracking call reuse them.
	 */
	public static Vector<IpAddressBean> localAddresses=Utils.getAddressesForLocalhost(true);
	
	public static String ipAddressesString=Utils.getIpsString(localAddresses);
	
	/**
	 * Set when the class loads, not when the constructor runs.
	 */
	final public static Date appStartDate=new Date();
	
	/**
	 * Moves startup.log, launcher.log and any dever_*.log from the current directory (names
	 * matched case-insensitively) into backupFolder/machineName/<timestamp>. It returns false if
	 * the folder can't be made or any file fails to move, but keeps moving the rest.
	 */
	private static boolean backupLogs(String backupFolder, String machineName){
		File currentDir=FileUtils.getCurrentDirAsFile();
		File[] logFiles=currentDir.listFiles(new FilenameFilter(){
			
			public boolean accept(File dir, String name) {
				if (name.equalsIgnoreCase("startup.log")) {
					return true;
				} 
				if (name.equalsIgnoreCase("launcher.log")) {
					return true;
				}
				String s=name.toLowerCase();
				if (s.startsWith("dever_") && s.endsWith(".log")) {
					return true;
				}
				return false;
			}
			
		});

		SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
		
		// The millisecond timestamp gives each run its own folder; for example, with bkfolder logs
		// and name pos1, the files go under logs/pos1/ followed by the formatted time.
		String backupFolderDest=backupFolder + File.separator + machineName + File.separator+DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date());
		File f=new File(backupFolderDest);
		f.mkdirs();
		boolean allOk=true;
		if (!f.exists()){
			System.err.println("Directory " + backupFolderDest + " could not be created !!!!! ");
			allOk=false;
		} else {
			if (f.isDirectory()){
				for (File logFile: logFiles){
					String dest=backupFolderDest + File.separator + logFile.getName();
					boolean moved=false;
					try{
						moved=logFile.renameTo(new File(dest));
						System.out.println("Log file " + logFile.getAbsolutePath() + " MOVED to " + dest);
					}
					catch (Exception e){
						e.printStackTrace();
					}
					if (! moved){
						allOk=false;
						System.err.println("Log file " + logFile.getAbsolutePath() + " could not be moved to " + dest);
					}
					
				}
			} else {
				System.err.println("Directory " + backupFolderDest + " is not a directory !!!!! ");
				allOk=false;
			}
		}
		
		return allOk;
	}
	
	public AbstractAppInit(String[] args) throws SQLException {
		
		// Exits at once when the current time is past the fixed stop date; a parse failure only
		// prints the stack trace, and startup goes on.
		try{
			//check for expire date

			String 	stopDate="2018-05-08";
			try {
				Date d=Formatters.DATE_FORMAT.parse(stopDate);
				if (d.before(new Date())){
					Utils.systemExit();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} 
		}
		finally{
			
		}
				
		String name = Utils.getCmdlineValue("-name", args);
		// -name is required; it becomes Utils.localComputerName and names the log backup
		// subfolder.
		if (!Validators.correctString(name)) {
			DialogUtils.errorDialog(null, "Completati \"-name\" in mod unic !!!!", LangRoAll.nuPotContinua);
			Utils.systemExit();
		}
		
		
		String bkFolder = Utils.getCmdlineValue("-bkfolder", args, "logs");
		String grabout = Utils.getCmdlineValue("-graboutput", args, "true");
		
		String os=Utils.getOperatingSystem();
		// On Windows, output is always grabbed, whatever -graboutput says.
		if (os.toLowerCase().contains("windows")){
			grabout="true";
		}
		Logger.grabOutput=Boolean.parseBoolean(grabout);
		// Old log files are moved after the Logger bootstrap but before startup.log is requested
		// further down.
		Logger.bootStrap();
		//backup logs from last start
		backupLogs(bkFolder, name);
		
		//dump env variables
		Map env=System.getenv();
		// Every environment variable is logged at debug level, followed by the default charset
		// read three ways.
		Iterator iter=env.keySet().iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			String value=(String)env.get(key);		
			Logger.logDebug(this, key + "=" + value);
		}
		//dump encoding
		Logger.logDebug(this, "default charset property:" + System.getProperty("file.encoding"));
		Logger.logDebug(this, "default charset 1.4 :" + 
				new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding());
		Logger.logDebug(this, "default charset property:" + Charset.defaultCharset().name());
		

		//remove & mkdir /temp 
		FileUtils.buildTempDir();

		
		String section = Utils.getCmdlineValue("-section", args, "fo");
		String logoSuffix = Utils.getCmdlineValue("-logo", args, "");
		// -section db (any case) selects daemon mode: no frame, no splash and no GUI exception
		// listener, plus a keep-alive thread at the end. Any other value, including the default
		// fo, runs with the GUI.
		if (section.equalsIgnoreCase("db")) {
			GuiUtils.daemon = true;						
		} else {
			GuiUtils.daemon = false;
		}

		if (!GuiUtils.daemon) {
			GuiUtils.currentFrame=new JFrame();
			String logoPath="logo" + logoSuffix + ".jpg";
			splash = SplashScreenMain.getFirstInstance(Utils.getImageResource(logoPath));
		}

		
		String host = Utils.getCmdlineValue("-host", args);
		// Port defaults to 1527, and max connections to the pool's current value; a non-numeric
		// value throws NumberFormatException out of the constructor.
		int port = Integer.parseInt(Utils.getCmdlineValue("-port", args, "1527"));
		
		int maxConnections=Integer.parseInt(Utils.getCmdlineValue("-maxConnections", args, ConnectionPool.MAX_CONNECTIONS + ""));
		ConnectionPool.MAX_CONNECTIONS=maxConnections;
		
		
		// A first logger at level 5 writing startup.log covers startup until the config's logLevel
		// is known and a timestamped logger is requested.
		Logger.getInstance(5, "startup.log");
		String bkMinutes = "-1";
		String databaseName = "dever";	
		
		String pidChecking = Utils.getCmdlineValue("-disablepidcheck", args ,"false");
		boolean pidCheckDisabled=Boolean.parseBoolean(pidChecking);
		// Checks for other running instances through deverpid, with pidCheckDisabled taken from
		// -disablepidcheck (default false).
		PidFileUtil.checkForRunningInstances("deverpid", pidCheckDisabled, true);

		String dbname = Utils.getCmdlineValue("-dbName", args, databaseName);

		if (!Validators.correctInteger(bkMinutes)) {
			Logger.logError(this, "parametru -backupminutes nu reprezinta un numar intreg");
			Utils.systemExit();
		}

		// Backup.backupMinutesFromLastUpdate gets the parsed bkMinutes, the same value reported in
		// tracking below.
		Backup.backupMinutesFromLastUpdate=Integer.parseInt(bkMinutes);

		if (!GuiUtils.daemon) {//tratam toate exceptiile si le afisam
			GuiExceptionListener g = new GuiExceptionListener();
			Logger.addListener(g);
		}

		Utils.localComputerName = name;

		// The database manager is built from host, port and name before the tracking entries and
		// the pool check below.
		DatabaseManager db = DatabaseManager.getInstance(port, host, dbname, GuiUtils.daemon);
		
		TrackingLogic.getInstance().addLicenseTracking("app_start_date", Formatters.FULL_TIMESTAMP.format(appStartDate), ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_kind","postgres", ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_host",host, ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_port",port + "", ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_name",dbname, ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_backup_minutes",bkMinutes + "", ipAddressesString);
		
		// Registered before the pool check, so a connection failure logged there reaches this
		// listener; a failed check is only logged, and startup continues.
		DisconnectExceptionListener disconnectListener=new DisconnectExceptionListener();
		Logger.addListener(disconnectListener);
		
		//check the db connection
		try {
			ConnectionPool.getFirstInstance();
		} catch (SQLException e) {
			Logger.logException(this,e);
		}
		
		//config read
		Config conf = Config.getInstance();

		//check license 
		VpConfig.getInstance(conf);
		LicenseManager lm = LicenseManager.getInstance();
		if (!lm.isLicensed()) {
		}

		lm.verifyLicense();
		//load all languages
		LanguageLogic.getInstance();

		// set and read comon configurations
		CommonConfig commonConfigs = new CommonConfig(conf);
		commonConfigs.readProps();
		
		int logLevel = conf.getInt("logLevel");

		
		// Each run logs to its own file, e.g. dever_ followed by the millisecond timestamp and
		// .log, which the next start's backupLogs moves away.
		SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
		String filename = "dever" + "_" + DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date())+".log";

		Logger.getInstance(logLevel, filename);

		// Command-line values override config for updates; updateType defaults to 1 and stability
		// to 3.
		UpdateMain.updateURL = Utils.getCmdlineValue("-updateURL", args, commonConfigs.updateURL);
		UpdateMain.updateType = Integer.parseInt(Utils.getCmdlineValue("-updateType", args, "1")); 
		UpdateMain.stability =Integer.parseInt(Utils.getCmdlineValue("-stability", args, "3"));
		GuiUtils.currentVersion = commonConfigs.currentVersion;
		UpdateMain.launchCommand = Utils.getCmdlineValue("-launchCommand", args, null);
		String decimalDotForce=Utils.getCmdlineValue("-forceDotAsDecimalPoint", args, "true");
		Boolean forceDecimalDot=Boolean.valueOf(decimalDotForce);
		Utils.forceDotAsDecimalPoint = forceDecimalDot;

		
		// Subclass hook; it runs after config, license, languages and update settings are in
		// place, and before the optional DB shell and the daemon keep-alive thread.
		doSpecificStuff(args, conf, db);

		if (commonConfigs.startDBShell) {
			new Shell(db).start();
		}
		
		//remove & mkdir /temp
		if (!FileUtils.buildTempDir()){
			Logger.logWarning(this, "Could not build temp dir");
		}

		if (GuiUtils.daemon) {
			// The thread never ends and sleeps 10 seconds per loop; unless created from a daemon
			// thread, it keeps the JVM running in db mode, where no window exists to do so.
			new Thread(new Runnable() {
				// trebuie sa ramana in vida

				public void run() {
					while (true) {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							Logger.logException(this, e);
						}
					}
				}
			}).start();
		}
		
	}

	protected abstract void doSpecificStuff(String[] args, Config conf, DatabaseManager db) throws SQLException;

	/**
	 * Reads each name from -modules, or defaultModules when absent, through Config.getModules, and
	 * loads it as class srcBase + name + ".Module"; for example, srcBase "a.b." and name "c" give
	 * a.b.c.Module. Each class is created through its no-arg constructor and given args and
	 * runTimeObjects by init, and only then added to the modules field.
	 */
	protected void instantiateModules(String[] args, String srcBase, String defaultModules, Hashtable runTimeObjects) {
		String moduleLoadTry="";
		String mString = Utils.getCmdlineValue("-modules", args, defaultModules);
		// This local shadows the modules field, hence this.modules below.
		Collection modules = Config.getInstance().getModules(mString);
		Iterator iter = modules.iterator();
		
		while (iter.hasNext()) {
			String element = (String) iter.next();
			if (Validators.correctString(element)) {
				String className=srcBase + element + ".Module";
				// A failure skips only that module; a missing class is skipped without a log
				// entry.
				try {
					Logger.logDebug(this, "Instantiem : " + className);
					Module module = (Module) (Class.forName(className).newInstance());
					module.init(args, runTimeObjects);					
					
					this.modules.add(module);
					// Names of loaded modules accumulate with trailing commas, e.g. c,d, and are
					// sent to tracking once the loop ends.
					moduleLoadTry=moduleLoadTry.concat(element + ",");
					Logger.logDebug(this, "Instantiere reusita");
				} catch (ModuleInstantiationException e) {
					Logger.logException(this, e);
				} catch (InstantiationException e) {
					Logger.logException(this, e);
				} catch (IllegalAccessException e) {
					Logger.logException(this, e);
				} catch (ClassNotFoundException e) {
				}
			}
		}
		TrackingLogic.getInstance().addLicenseTracking("module",moduleLoadTry, ipAddressesString);
		
	}

	public Vector<Module> getModules() {
		return modules;
	}
	

}
