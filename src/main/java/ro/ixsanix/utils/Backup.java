/*
 * Helpers that check, mark and back up the database, plus a file-based damage marker. Each public
 * backup overload ends in the private backup method, which first reads the damage flag stored in
 * the database and then verifies the database. A failed check writes that flag; otherwise
 * backupDatabase asks CommonsDao to dump and optionally zip the data. mustDoBackup decides from
 * db_*.zip names in the backup folder and backupMinutesFromLastUpdate, and isServerAvariat reads
 * the database flag. In GUI mode failures are logged as errors or exceptions, otherwise as
 * warnings.
 */
package ro.ixsanix.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.db.DatabaseManager;

public class Backup
{

		/**
		 * @param zipSource - a local path
		 * @param zipDestination - a local path
		 */
		public static void zipBackup(String zipSource, String zipDestination)
		{
			try {
				
				// The zip is written under a name ending in "_" and renamed afterwards, so an
				// unfinished archive does not end in .zip and mustDoBackup does not count it.
				String temp=zipDestination+"_";
				ZipUtils.zipCreateRecursive(zipSource, temp);
				File tempFile=new File(temp);
				tempFile.renameTo(new File(zipDestination));
				
				FileUtils.removeFileRecurse(new File(zipSource));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		
		public static void avarieOnServer()
		{
			String primaryPath="backup";
			// Relative to the working directory; isAvarieOnServer looks for the same file under
			// FileUtils.getCurrentDir.
			String avariePath=primaryPath+File.separator+"avarie.txt";

			String date = Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(new Date());

			try {
				// The file holds the current timestamp, but only its presence is tested.
				FileUtils.writeTextToFile(avariePath, date);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
		}
		
		public static String isAvarieOnServer()
		{
			File f=new File(FileUtils.getCurrentDir()+File.separator+"backup"+File.separator+"avarie.txt");
			if (f.exists())
			{
				// Returns the flag as the string "1" or "0", not as a boolean.
				return "1";
			}
			else
			{
				return "0";
			}
		}
		
		
    /**
     * Age limit in minutes for the newest backup; the default 1680 is 28 hours, and any negative
     * value turns off mustDoBackup and isServerAvariat.
     */
    public static int backupMinutesFromLastUpdate=1680;
    /**
     * Set at class initialisation; mustDoBackup waits five minutes from here.
     */
    public static long programStartTime=System.currentTimeMillis();

    /**
     * For tipBackup "manual" the dump is named db_<timestamp>_manual under root, and the zip is
     * root/db_<timestamp>_manual.zip.
     */
    private static synchronized void backupDatabase(String root, Connection connection, boolean zip, String tipBackup) throws SQLException
    {
        String date = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());
        String name = "db_" + date + "_"+tipBackup;
        
        CommonsDao.backupDatabase(root, name, connection);

        String fullBkDirPath = FileUtils.getCurrentDir() + File.separator + root;
        String zipSource=fullBkDirPath + File.separator+name;
        
        if (zip)
        {
        	String zipDestination = root + File.separator+name+".zip";
        	CommonsDao.zipBackup(zipSource, zipDestination, connection);
        }
        
    }

    
	public static boolean mustDoBackup()
	{
		if (backupMinutesFromLastUpdate<0)
		{
			return false;
		}
		
		// 5*60*1000 is 300000 ms, so no backup is requested during the first five minutes.
		if (programStartTime+(5*60*1000)> System.currentTimeMillis())
		{
			return false;
		}
		String primaryPath="backup";

		File dir = new File(primaryPath);
		// Creating the folder first means a missing folder is listed as empty.
		dir.mkdirs();
		String[] backups=dir.list(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
				    File f=new File(dir,name);
				    if (f.isDirectory())
				    {
				        return false;
				    }
				    name=name.toLowerCase();
				    if (name.startsWith("db_") && name.endsWith(".zip"))
					{
						return true;
					}
					return false;
				}
			}
		);
        
		// Cutoff is now minus the age limit; with 1680 it lies 28 hours back.
		Date _24HoursAgo=DateUtils.addMinutesToDate(new Date(), -backupMinutesFromLastUpdate);  
        
		for (String backup :backups)
		{
			SimpleDateFormat format=Formatters.DATE_TIME_AND_SECONDS_FORMAT;
			String pattern =format.toPattern();
			// Takes the characters after "db_" for as many characters as the pattern text has,
			// which assumes the formatted date is exactly that long.
			String d1=backup.substring(3,pattern.length()+3);
			try 
			{
				Date date=format.parse(d1);
				// One backup newer than the cutoff is enough to skip; names that do not parse are
				// ignored, and an empty folder gives true.
				if (date.after(_24HoursAgo))
				{
					return false;
					
				}
			} catch (ParseException e)
			{
				//the name does not contain a backup date; ignore it
			}
		}
		return true;
	}


	public synchronized static boolean isServerAvariat()
	{
		try
		{
			if (backupMinutesFromLastUpdate<0)
			{
				return false;
			}
			
			return CommonsDao.isAvarieOnServer(DatabaseManager.getInstance().getFirstConnection());			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// A database error counts as damaged.
			return true;
		}
		
	}
	
	public synchronized static boolean backup(boolean zip, String tipBackup, boolean guiEnabled,Connection firstConnection)
	{
		// Uses the default folder "backup".
		return backup(zip,tipBackup,guiEnabled,firstConnection,"backup");
	}

	public synchronized static boolean backup(boolean zip, String tipBackup, boolean guiEnabled)
	{
		return backup(zip,tipBackup,guiEnabled,"backup");
	}
	

	public synchronized static boolean backup(boolean zip, String tipBackup, boolean guiEnabled, String primaryPath)
	{
		DatabaseManager db= DatabaseManager.getInstance();
		// Uses the database manager's first connection.
		Connection firstConnection=db.getFirstConnection();
		return backup(zip,tipBackup,guiEnabled,firstConnection,primaryPath);
	}

	
	private synchronized static boolean backup(boolean zip, String tipBackup, boolean guiEnabled, Connection firstConnection,String primaryPath)
	{

		//verify database
		boolean databaseOK=false;
		
		try
		{
		    String avarieMsg="URGENT !! Contactati suport tehnic : Baza de date avariata ; NU creez backup !";

			// A database already flagged is neither verified nor backed up; the finally block
			// still commits.
			if (CommonsDao.isAvarieOnServer(firstConnection))
			{
				if (guiEnabled)
				{
					Logger.logError("Backup",avarieMsg);
				}
				else
				{
					Logger.logWarning("Backup",avarieMsg);
				}
            
				//goes to finally first
				return false;
			}
		    
			Logger.logInfo("Backup","VerifyDB started");
			CommonsDao.verifyDatabase(firstConnection);
			databaseOK=true;
		}
		catch(SQLException e)
		{
			if (guiEnabled)
			{
				Logger.logException("BackUp.verifyDB", e);
			}
			else
			{
				Logger.logWarning("Backup",e.getMessage());
			}
			databaseOK=false;
		}
		finally
		{
			// Runs on every path, including the early return, so the connection is committed.
			try
			{
				firstConnection.commit();
			}
			catch (SQLException e1)
			{
				if (guiEnabled)
				{
					Logger.logException("BackUp.verifyDB", e1);
				}
				else
				{
					Logger.logWarning("Backup",e1.getMessage());
				}

			}
		}
		
		
		
		if (!databaseOK)
		{
			try
			{
				
				// Records the failed check in the database; if that fails, the work is rolled
				// back.
				CommonsDao.writeAvarieOnServer(firstConnection);
				firstConnection.commit();
			}
			catch (Exception e)
			{
				if (guiEnabled)
				{
					Logger.logException("BackUp.writeAvarieOnServer", e);
				}
				else
				{
					Logger.logWarning("BackUp.writeAvarieOnServer",e.getMessage());
				}

				try {
					firstConnection.rollback();
				} catch (SQLException e1) {
					if (guiEnabled)
					{
						Logger.logException("BackUp.writeAvarieOnServer", e1);
					}
					else
					{
						Logger.logWarning("BackUp.writeAvarieOnServer",e1.getMessage());
					}

				}
				
				
			}

			Logger.logInfo("Backup","VerifyDB failed");
			return false;
		}
	
		Logger.logInfo("Backup","VerifyDB done");
		
		/*************************************
		 * BACKUP
		 */
		
		
		Logger.logInfo("Backup","Backup started");

		boolean backupOK=false;
		try
		{
			backupDatabase(primaryPath,firstConnection,zip, tipBackup);
			backupOK=true;
			

		}
		catch (SQLException e)
		{
			if (guiEnabled)
			{
				Logger.logException("Backup.backupDatabase", e);
			}
			else
			{
				Logger.logWarning("Backup.backupDatabase",e.getMessage());
			}
			
			// After a failed dump the work is rolled back, and then the finally block still
			// commits.
			try
			{
				firstConnection.rollback();
			}
			catch (SQLException e1)
			{
				if (guiEnabled)
				{
					Logger.logException("Backup.backupDatabase", e1);
				}
				else
				{
					Logger.logWarning("Backup.backupDatabase",e1.getMessage());
				}


			}
			
		}
		finally
		{
			try
			{
				firstConnection.commit();
			}
			catch (SQLException e1)
			{
				if (guiEnabled)
				{
					Logger.logException("Backup.backupDatabase", e1);
				}
				else
				{
					Logger.logWarning("Backup.backupDatabase",e1.getMessage());
				}


			}
			
		}

		if (backupOK)
		{
			Logger.logInfo("Backup","Backup done");
		}
		else
		{
			if (guiEnabled)
			{
				Logger.logError("Backup","Backup FAILED. CONTACTATI SUPORTUL TEHNIC !!");
			}
			else
			{
				Logger.logWarning("Backup","Backup FAILED. CONTACTATI SUPORTUL TEHNIC !!");
			}
		}
		
		return backupOK;
			
	}

}
