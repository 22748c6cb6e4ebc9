/*
 * Runs the application's startup sequence from command-line arguments when a subclass is
 * constructed. The constructor requires -name, then sets up logging, moves earlier log files into
 * a backup folder and chooses daemon or GUI mode from -section. It then configures the connection
 * pool and database manager, records tracking values, loads configuration, licence and language,
 * and switches logging to a timestamped file. Next it fills the update settings and calls the
 * subclass hook doSpecificStuff. Module classes are loaded separately by instantiateModules and
 * kept in the modules vector.
 */
package ro.ixsanix.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.SQLException;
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

public abstract class AbstractAppInit
{
	/**
	 * Filled by instantiateModules in load order; getModules hands out this same vector.
	 */
	protected Vector<Module> modules=new Vector<Module>();
	
    /**
     * Set only in GUI mode; it stays null when running as daemon.
     */
    protected SplashScreenMain splash;
    
	/**
	 * Computed once, when the class is initialised; the joined string is attached to every
	 * tracking record this class sends.
	 */
	public static Vector<IpAddressBean> localAddresses = Utils.getAddressesForLocalhost(true);
	public static String ipAddressesString = Utils.getIpsString(localAddresses);

	/**
	 * Captured at class initialisation, so it marks when this class was first used; it is reported
	 * as app_start_date.
	 */
	public static final Date appStartDate=new Date();

    /**
     * Moves the existing log files into a timestamped folder under backupFolder/machineName.
     */
    private static boolean backupLogs(String backupFolder, String machineName)
    {
        File currentDir=FileUtils.getCurrentDirAsFile();
        // Picks startup.log, launcher.log and any dever_*.log, ignoring case; the session log
        // named during startup matches dever_*.log, so the next start moves it away.
        File[] logFiles=currentDir.listFiles(new FilenameFilter() {
                public boolean accept(File dir,String name) {
                     if (name.equalsIgnoreCase("startup.log")) return true;
                     if (name.equalsIgnoreCase("launcher.log")) return true;
                     String s=name.toLowerCase();
                     if (s.startsWith("dever_") && s.endsWith(".log")) return true;
                     return false;
                }
            }
        );
        
        java.text.SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        
        // With bkFolder "logs" and name "pos1" this gives logs/pos1/<timestamp>; the millisecond
        // timestamp gives each run its own folder.
        String backupFolderDest=backupFolder+File.separator+machineName+File.separator+DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date());
        File f=new File(backupFolderDest);
        // The mkdirs result is not used; existence is checked next instead, so an already existing
        // folder also passes.
        f.mkdirs();
        boolean allOk=true;
        if (!f.exists())
        {
            System.err.println("Directory "+backupFolderDest+" could not be created !!!!! ");
            allOk=false;
        }
        else
        {
            if (f.isDirectory())
            {
             
                for (File logFile: logFiles)
                {
                    String dest=backupFolderDest+File.separator+logFile.getName();
                    boolean moved=false;
                    try
                    {
                        // renameTo reports failure by returning false, which leaves moved false
                        // and makes the method return false.
                        moved=logFile.renameTo(new File(dest));
                        System.out.println("Log file "+logFile.getAbsolutePath()+" MOVED to "+ dest);
                    }                        
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    if (!moved)
                    {
                        allOk=false;
                        System.err.println("Log file "+logFile.getAbsolutePath()+" could not be moved to "+ dest);
                    }
                }
             }
            else
            {
                System.err.println("Directory "+backupFolderDest+" is not a directory !!!!! ");
                allOk=false;
            }
        }
        return allOk;
    }

		
	public AbstractAppInit(String[] args) throws SQLException
	{
		String name=Utils.getCmdlineValue("-name",args);
		// Without a usable -name the startup shows an error dialog and calls Utils.systemExit
		// before anything else is set up.
		if (!Validators.correctString(name))
		{
			DialogUtils.errorDialog(null,"Completati \"-name\" in mod unic !!!!", LangRoAll.nuPotContinua);
			Utils.systemExit();
		}
        String bkFolder=Utils.getCmdlineValue("-bkfolder",args, "logs");
        String grabout=Utils.getCmdlineValue("-graboutput",args, "true");
        String os= Utils.getOperatingSystem();
        // On Windows output grabbing is forced on, whatever -graboutput says.
        if (os.toLowerCase().contains("windows")) { grabout="true";}
        Logger.grabOutput=Boolean.parseBoolean(grabout);

        //make sure that bootstrap is done before any other calls which might write to console
        
        Logger.bootStrap();
        // Runs after the logger bootstrap but before the logger is pointed at startup.log, so the
        // previous run's logs are moved first; the result is not checked.
        backupLogs(bkFolder, name);
        
        Map env = System.getenv();
        
        // The environment map is raw, so keys and values are cast; each variable is logged at
        // debug level.
        for (Iterator iter = env.keySet().iterator(); iter.hasNext();)
        {
            String key = (String) iter.next();
            String value = (String)env.get(key);
            Logger.logDebug(this, key+"="+value);
        }
        
        Logger.logDebug(this,"default charset property:"+System.getProperty("file.encoding"));
        Logger.logDebug(this,"default charset 1.4 :"+new OutputStreamWriter(new ByteArrayOutputStream()).getEncoding());
        Logger.logDebug(this,"default charset property:"+Charset.defaultCharset().name());
        // Called again at the end of startup, where its result is checked.
        FileUtils.buildTempDir();

        String section=Utils.getCmdlineValue("-section", args, "fo");
        String logoSuffix=Utils.getCmdlineValue("-logo", args, "");
        // Only -section db, in any case, selects daemon mode: no frame, no splash, no GUI
        // exception listener, plus a keep-alive thread; the default "fo" gives GUI mode.
        GuiUtils.daemon= section.equalsIgnoreCase("db");
        
		if (!GuiUtils.daemon)
		{
            GuiUtils.currentFrame= new JFrame();
            // For example -logo 2 gives logo2.jpg; without -logo the name is logo.jpg.
            String logoPath= "logo"+logoSuffix+".jpg";
            splash = SplashScreenMain.getFirstInstance(Utils.getImageResource(logoPath));
		}

		String host = Utils.getCmdlineValue("-host", args);
		// A non-numeric -port throws NumberFormatException out of the constructor.
		int port = Integer.parseInt(Utils.getCmdlineValue("-port", args, "1527"));
		// Without the flag the current MAX_CONNECTIONS is reused, so the value is unchanged; it
		// must be set before the pool is created below.
		int maxConnections = Integer.parseInt(Utils.getCmdlineValue("-maxConnections", args, ConnectionPool.MAX_CONNECTIONS + ""));
		ConnectionPool.MAX_CONNECTIONS = maxConnections;
		
		// Level 5 and startup.log are used only until the configured level and file are known.
		Logger.getInstance(5, "startup.log");
		
    	// Fixed at -1, so the check below passes and Backup.backupMinutesFromLastUpdate becomes
    	// -1, which makes mustDoBackup and isServerAvariat return false.
    	String bkMinutes="-1";
    	String databaseName="dever";

		String pidChecking = Utils.getCmdlineValue("-disablepidcheck", args, "false");
		boolean pidCheckDisabled = Boolean.parseBoolean(pidChecking);
		PidFileUtil.checkForRunningInstances("deverpid", pidCheckDisabled, true);

        // Database name defaults to dever unless -dbName is given.
        String dbname=Utils.getCmdlineValue("-dbName",args, databaseName);
				
		if (!Validators.correctInteger(bkMinutes))
		{
			Logger.logError(this,"parametru -backupminutes nu reprezinta un numar intreg");
			Utils.systemExit();
		}
		Backup.backupMinutesFromLastUpdate=Integer.parseInt(bkMinutes);
		
		if (!GuiUtils.daemon)
		{
			GuiExceptionListener g=new GuiExceptionListener();
			Logger.addListener(g);
		}
		
		Utils.localComputerName=name;

		// Created before tracking and the pool; the same manager is passed to doSpecificStuff and
		// the shell.
		DatabaseManager db=DatabaseManager.getInstance(port, host, dbname, GuiUtils.daemon);
		
		
		TrackingLogic.getInstance().addLicenseTracking("app_start_date", Formatters.FULL_TIMESTAMP.format(appStartDate), ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_kind", "postgres", ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_host", host, ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_port", port +"", ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_name", dbname, ipAddressesString);
		TrackingLogic.getInstance().addLicenseTracking("db_backup_minutes", bkMinutes +"", ipAddressesString);
		
		// Registered in both GUI and daemon mode.
		ExceptionListener disconnectListener= new DisconnectExceptionListener();
		Logger.addListener(disconnectListener);
		
		try
		{
			// A pool failure is only logged, and startup goes on without it.
			ConnectionPool.getFirstInstance();
		}
		catch (SQLException e)
		{
			Logger.logException(this, e);
		}
		
		//load configs
		
		Config conf=Config.getInstance();
		//initialize vay pal config now
		VpConfig.getInstance(conf);
		LicenseManager lm=LicenseManager.getInstance();

		if (!lm.isLicensed()) //trial version
		{
		}
		
		lm.verifyLicense();
		
		//Now initialize language logic
		LanguageLogic.getInstance();
		
		CommonConfig commonConfigs= new CommonConfig( conf );
		commonConfigs.readProps();
		
		// The configured level replaces the temporary level 5 in the new timestamped log file.
		int logLevel=conf.getInt("logLevel");
        
		java.text.SimpleDateFormat DATE_TIME_SECONDS_MILLIS_FORMAT=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        
		String filename="dever_"+DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date())+".log";
        Logger.getInstance(logLevel, filename);

		//command line values override the configured ones
        UpdateMain.updateURL=Utils.getCmdlineValue("-updateURL", args, commonConfigs.updateURL);
        // Defaults for the update type and stability are used as given when the flags are absent.
        UpdateMain.updateType=Integer.parseInt(Utils.getCmdlineValue("-updateType", args,"1"));

        UpdateMain.stability=Integer.parseInt(Utils.getCmdlineValue("-stability", args, "3"));

        UpdateMain.currentVersion=commonConfigs.currentVersion;

        // Stays null when -launchCommand is not given.
        UpdateMain.launchCommand=Utils.getCmdlineValue("-launchCommand", args,null);

        String decimalDotForce=Utils.getCmdlineValue("-forceDotAsDecimalPoint", args, "true");
		Boolean forceDecimalDot=Boolean.valueOf(decimalDotForce);
		Utils.forceDotAsDecimalPoint=forceDecimalDot;

		/*    Basically all the
		 *  specific app dependant initialisation is here
		 */ 

        doSpecificStuff(args, conf,db);


		// The database shell starts only when the configuration enables it.
		if (commonConfigs.startDBShell)
		{
			Shell s= new Shell(db);
			s.start();
		}
		

		
        if (!FileUtils.buildTempDir())
		{
			Logger.logWarning(this,"Could not build temp dir");
		}
		
		//in daemon mode, keep a non-daemon thread alive so the process does not exit
		if (GuiUtils.daemon)
		{
			// The loop sleeps ten seconds at a time forever; an interruption is logged and the
			// loop continues.
			Thread t= new Thread(
				new Runnable()
				{
					public void run()
					{
						while (true)
						{
							try
							{
								Thread.sleep(10000);
							}
							catch (InterruptedException e)
							{
								Logger.logException(this,e);
							}
							
						}	
					}
				}
			
			);
			t.start();
				
		}	
		
	}

	
	/**
	 * Instantiate the modules which you need.
	 */
	protected void instantiateModules(String[] args, String srcBase, String defaultModules)
	{
		// Gathers each loaded module name followed by a comma, for example "a,b,", and is sent as
		// a single tracking record.
		String moduleLoadTry="";
		
		
		// -modules overrides defaultModules; Config turns the string into the list of module
		// names.
		String mString= Utils.getCmdlineValue("-modules", args, defaultModules);
		Collection modules= Config.getInstance().getModules(mString);

		for (Iterator iter = modules.iterator(); iter.hasNext();)
		{
			String element = (String) iter.next();
			
			if (Validators.correctString(element))
			{
				// srcBase must end with a dot: "ro.x." plus "kitchen" gives ro.x.kitchen.Module.
				String className=srcBase+element+".Module";
				try 
				{
					Logger.logDebug(this,"Instantiem : "+className);
					// Needs a public no-argument constructor; a class that is not a Module throws
					// ClassCastException, which is not caught here.
					Module module= (Module)(Class.forName(className).newInstance());
					module.init(args);
					
					this.modules.add(module);
					moduleLoadTry=moduleLoadTry.concat(element+",");  //we do this now, because otherwise, if it fails, we get a false positive in the stats
					Logger.logDebug(this,"Instantiere reusita");
				}
				catch (ModuleInstantiationException e)
				{
					Logger.logException(this,e);
				}
				catch (InstantiationException e)
				{
					Logger.logException(this,e);
				}
				catch (IllegalAccessException e)
				{
					Logger.logException(this,e);
				}
				catch (ClassNotFoundException e)
				{
					//if there is no module set, it is not an error
				}
			}
		}
		
		TrackingLogic.getInstance().addLicenseTracking("module",moduleLoadTry, ipAddressesString);

	}

	/**
	 * Runs from the superclass constructor, after configuration, licence, language and update
	 * settings, so subclass field initialisers have not yet run when it is called.
	 */
	protected abstract void doSpecificStuff(String[] args, Config conf, DatabaseManager db) throws SQLException;


	/**
	 * Returns the live vector, so callers see and can change the loaded modules.
	 */
	public Vector<Module> getModules() {
		return modules;
	}

	
}
