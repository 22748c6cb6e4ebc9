/*
 * Runs an interactive update of the installed application from a vpLibs_<n>.zip archive, using
 * either Swing dialogs or console prompts as chosen by the -gui argument. main works in a fixed
 * order. It confirms with the user, then backs up lib, the Derby database and conf into a
 * timestamped folder. It picks the archive through selectUpdateFile, unpacks it into update_tmp,
 * and keeps only the parts of its changelog and SQL script that lie between the current and the
 * target version. On confirmation it runs that SQL and copies the new libraries, then takes a
 * second database backup; the static frame and guiMode are set once in main and read by
 * selectUpdateFile.
 */
package ro.ixsanix.utils;

import java.awt.HeadlessException;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.sql.SqlUtils;

public class SimpleUpdater extends LangRoAll{	
	
	/**
	 * Parent for every dialog; stays null in console mode or when the JVM is headless and the
	 * JFrame constructor throws.
	 */
	private static JFrame frame = null;
	/**
	 * True unless -gui is given with a value other than true (ignoring case); decides dialogs
	 * versus console prompts in both main and selectUpdateFile.
	 */
	private static boolean guiMode = false;

	public static final void main(String[] args){
		String logFile = "update.log";
		// The old log is removed first so update.log holds only this run, since Logger opens its
		// file in append mode.
		FileUtils.removeFileRecurse(new File(logFile));
		Logger.getInstance(Logger.DEBUG,logFile);
		String guiStr = Utils.getCmdlineValue("-gui",args,"true");
		guiMode = guiStr.equalsIgnoreCase("true");
		if(guiMode){			
			try {
				frame = new JFrame();
			} catch (HeadlessException e) {}
		}

		// Only the second letter counts as yes; N is just displayed, so any other answer, empty
		// included, is treated as no.
		String defaultChoice = "N";
		String allChoice = "y";

		// confirm premisa
		boolean confirmare = false;
		if(guiMode){
			confirmare = DialogUtils.confirmDialog(frame,"Este necesar ca programul sa fie inchis. Continuam",LangRoAll.confirmare);
		}else{
			System.out.println("Este necesar ca programul sa fie inchis. Continuam ? [" + defaultChoice + "/" + allChoice + "]");
			String choice = Utils.getCmdLineInput();
			// Accepted only when the input passes Validators.correctString and is y or yes in any
			// case.
			if(Validators.correctString(choice) && (choice.equalsIgnoreCase(allChoice)|| choice.equalsIgnoreCase("yes"))){
				confirmare = true;
			}
		}

		// Nothing has been touched yet, so refusing here exits before any backup.
		if(!confirmare){
			Utils.systemExit();
		}

		// backup current lib files
		FileUtils.buildDir("update_bk");
		String bkPath = "update_bk";
		// Each run gets its own folder under update_bk named by the current date and time, holding
		// lib, db and conf copies.
		String timestamp = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format( new Date() );
		bkPath = bkPath + File.separator + timestamp;
		FileUtils.buildDir(bkPath);

		String libBk = bkPath + File.separator + "lib";
		String dbBk = bkPath + File.separator + "db";
		String confBk = bkPath + File.separator + "conf";
		FileUtils.buildDir(libBk);
		FileUtils.buildDir(dbBk);
		FileUtils.buildDir(confBk);
		try {
			// A failed lib copy is only logged; the update goes on without that backup.
			FileUtils.copyFiles("lib",libBk);
		} catch (IOException e2) {
			Logger.logException("SimpleUpdater",e2);
		}

		// backup old db		
		try {
			Backup.backupMinutesFromLastUpdate = -1;
			// The Derby port comes from -port and defaults to 1527; a non-numeric value makes
			// parseInt throw NumberFormatException, which this catch does not handle.
			String port = Utils.getCmdlineValue("-port",args,"1527");
			DatabaseManager.getInstance(2,Integer.parseInt(port),"localhost",DatabaseManager.DBType.DERBY.getCod(),"db",false);
			ConnectionPool.getFirstInstance();
		} catch (SQLException e) {
			Logger.logException("SimpleUpdater",e);
			// Without a database connection the update stops before any file is changed.
			Utils.systemExit();
		}
		// This number is the lower bound for both extracts taken from the archive below.
		int dbVersion = Config.getInstance().getInt("currentVersion");
		boolean backup = false;
		backup = Backup.backup(false,"before_update",true,dbBk);
		// A failed database backup returns from main, leaving the lib copy in place and the
		// database and libraries unchanged.
		if(!backup){
			DialogUtils.errorDialog(frame,"Backup DB failed BEFORE update. Contactati suportul tehnic !!",eroare);
			return;
		}

		// backup old conf
		try {
			FileUtils.copyFiles("conf",confBk);
		} catch (IOException e1) {
			Logger.logException("SimpleUpdater",e1);
		}
		FileUtils.buildDir("versions");
		// Index 0 holds the archive path, index 1 the target version number as text.
		String updateFiles[] = selectUpdateFile();
		System.out.println("updateFile[0] : " + updateFiles[0]);
		System.out.println("updateFile[1] : " + updateFiles[1]);
		String updateTmpDir = "update_tmp";
		// prepare temp dir:
		FileUtils.removeFileRecurse(new File(updateTmpDir));
		FileUtils.buildDir(updateTmpDir);


		// unpacking files:
		try {
			// The archive is expected to hold an export folder with changelog.txt,
			// db_modifications.txt and lib.
			ZipUtils.zipUnpack(updateFiles[0],updateTmpDir);
		} catch (IOException e) {
			Logger.logException("SimpleUpdater", e);
			Utils.systemExit();
		}		
		System.out.println("Current DB version : " + dbVersion);

		// changelog file
		String changelogFile = updateTmpDir + File.separator + "export" + File.separator + "changelog.txt";
		// For example, with currentVersion 41 and vpLibs_43.zip, the changelog lines between ==
		// versiunea 41 and == versiunea 43 are taken and saved as 1.txt.
		String begin = "== versiunea " + dbVersion;
		String end =  "== versiunea " + updateFiles[1];
		String out = TextUtils.getLinesBetween(changelogFile,begin,end,false);
		String changelogOutFile = updateTmpDir + File.separator + "1.txt";
		try {
			FileUtils.writeTextToFile(changelogOutFile, out);
		} catch (IOException e) {
			Logger.logException("SimpleUpdater",e);
		}

		// db modifications
		String dbModifications = updateTmpDir + File.separator + "export" + File.separator + "db_modifications.txt";
		// The SQL extract is bounded by the statements that store currentVersion, old number first
		// and new number last, so the markers only match if the script writes them character for
		// character like this.
		begin = "update configs set value = '"+ dbVersion + "' where id_key = ( select min(id) from keys where label = 'currentVersion' );";
		end = "update configs set value = '"+ updateFiles[1] + "' where id_key = ( select min(id) from keys where label = 'currentVersion' );";
		String dbOut = TextUtils.getLinesBetween(dbModifications,begin,end,true);
		String dbModificationsOut = updateTmpDir + File.separator + "2.txt";
		try {
			FileUtils.writeTextToFile(dbModificationsOut, dbOut);
		} catch (IOException e1) {
			Logger.logException("SimpleUpdater",e1);
		}
		if(guiMode){
			// In GUI mode the changelog extract is shown for acceptance; declining exits before
			// the database or libraries change.
			if(!DialogUtils.bigConfirmDialog(frame,"Confirmarea reprezinta acceptul dumneavoastra asupra modificarilor",out,LangRoAll.confirmare)){
				DialogUtils.okDialog(frame, "Update anulat", "Anulat");
				Utils.systemExit();
			}
		}

		// update db
		boolean updateDB = false;
		if(guiMode){
			updateDB = DialogUtils.confirmDialog(frame,"Updatam baza de date","DB Update");
		}else{
			System.out.println("Updatam baza de date ? [" + defaultChoice + "/" + allChoice + "]");
			String choice = Utils.getCmdLineInput();
			if(Validators.correctString(choice) && (choice.equalsIgnoreCase(allChoice)|| choice.equalsIgnoreCase("yes"))){
				updateDB = true;
			}
		}
		if(updateDB){
			try {
				// The whole extracted script runs on one pooled connection and is committed once;
				// any SQLException rolls it back and exits, and the finally block releases the
				// connection.
				SqlUtils.executeSQLFromFile(dbModificationsOut,ConnectionPool.getInstance().requestConnection().getConnection());
				ConnectionPool.getInstance().commit();
			} catch (SQLException e) {
				Logger.logException("SimpleUpdater",e);
				try {
					ConnectionPool.getInstance().rollBack();
				} catch (SQLException e1) {
					Logger.logException("SimpleUpdater",e1);
				}
				Utils.systemExit();
			}finally{
				ConnectionPool.getInstance().releaseConnection();
			}
		}
		// update files
		boolean updateFiles1 = false;
		if(guiMode){
			updateFiles1 = DialogUtils.confirmDialog(frame,"Updatam librariile","Lib Update");
		}else{
			System.out.println("Updatam librariile ? [" + defaultChoice + "/" + allChoice + "]");
			String choice = Utils.getCmdLineInput();
			if(Validators.correctString(choice) && (choice.equalsIgnoreCase(allChoice)|| choice.equalsIgnoreCase("yes"))){
				updateFiles1 = true;
			}
		}
		if(updateFiles1){
			try {
				// New libraries are copied over the existing lib folder; the copy made before the
				// update stays under update_bk.
				FileUtils.copyFiles(updateTmpDir + File.separator + "export" + File.separator + "lib","lib");
			} catch (IOException e2) {
				Logger.logException("SimpleUpdater",e2);
				Utils.systemExit();
			}
		}

		// backup updated db		
		bkPath = "update_bk";
		timestamp = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format( new Date() );
		bkPath = bkPath + File.separator + timestamp;
		FileUtils.buildDir(bkPath);
		dbBk = bkPath + File.separator + "db";
		FileUtils.buildDir(dbBk);
		backup = Backup.backup(false,"after_update",true,dbBk);
		if(!backup){
			DialogUtils.errorDialog(frame,"Backup DB AFTER update failed. Contactati suportul tehnic !!",eroare);
			return;
		}

		if(guiMode){
			DialogUtils.okDialog(frame,"Update efectuat ",succes);
		}else{
			System.out.println("Update efectuat");
		}	
		Utils.systemExit();
	}

	/**
	 * Reads the number between the last vpLibs_ and the following .zip: for versions/vpLibs_42.zip
	 * the text after the seven-character prefix is 42.zip, giving 42. A name without vpLibs_ makes
	 * substring throw, and non-digits make parseInt throw, so names must follow that pattern.
	 */
	private static int parseVersion(String zipName){
		int version = 0;
		int startFilePrefix = zipName.lastIndexOf("vpLibs_");
		int len = zipName.length();
		String remainder = zipName.substring(startFilePrefix, len);
		String remainderSolo = remainder.substring(7);
		int startExt = remainderSolo.indexOf(".zip");
		String stringVersion = remainderSolo.substring(0, startExt);
		version = Integer.parseInt(stringVersion);
		return version;
	}

	/**
	 * Finds the highest-numbered archive in versions to offer as a default, then loops until a
	 * file is chosen; in GUI mode cancelling the chooser exits the program. Before returning,
	 * index 1 is turned into the version number via parseVersion.
	 */
	private static String[] selectUpdateFile() {
		File dir = new File("versions");
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				File f = new File(dir,name);
				if( !f.isFile()) {
					return false;
				}
				if(name.startsWith("vpLibs_")  && name.endsWith(".zip")){
					return true;
				}else{
					return false;
				}
			}
		};
		String[] files = dir.list(filter);

		// maxVer stays 0 when no archive is found, and then the default name stays empty.
		int maxVer = 0;
		for (int i = 0; i < files.length; i++) {
			String zipName = files[i];
			int version = parseVersion(zipName);
			if(maxVer < version ){
				maxVer = version;
			}
		}
		String maxVerName = "";
		if(maxVer > 0){
			maxVerName = "versions" + File.separator + "vpLibs_"  + maxVer + ".zip";
		}

		boolean goOn = false;
		String updateFile = "";
		String version = "";

		String[] results = new String[2]; 
		while (!goOn) {
			if(guiMode){
				JFileChooser chooser = new JFileChooser( ); 
				chooser.setCurrentDirectory(new File("versions"));
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// The chooser opens with the newest archive preselected.
				chooser.setSelectedFile(new File(maxVerName));
				chooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						String name = f.getName();
						if(name.startsWith("vpLibs_")  && name.endsWith(".zip")){
							return true;
						}else{
							return false;
						}
					}
					@Override
					public String getDescription() {
						return "vpLibs_$$$.zip files";
					}
				});
				int returnVal = chooser.showOpenDialog(frame);
				if(returnVal == JFileChooser.APPROVE_OPTION) {
					File file = chooser.getSelectedFile();
					updateFile = file.getAbsolutePath();
					version = file.getName();
					results[0] = updateFile;
					results[1] = version;
					goOn = true;
				}else{
					Utils.systemExit();
				}
			}else{
				System.out.println("Introduceti calea relativa la fisierul de update: [" + maxVerName + "]");
				updateFile = Utils.getCmdLineInput();
				version = "";
				// Console input is taken as a path relative to the current directory; empty input
				// falls back to the newest archive.
				if(Validators.correctString(updateFile)){
					results[0] = updateFile;
					results[1] = updateFile;
				}else if (Validators.correctString(maxVerName)){
					results[0] = maxVerName;
					results[1] = maxVerName;
					// The fallback sets goOn before the check below, so it is accepted even if
					// that check fails.
					goOn = true;
				}else{
					// With no input and no default, the prompt simply repeats.
					continue;
				}
				File selectedFile = new File(FileUtils.getCurrentDir() + File.separator + results[0]);
				// A typed path is accepted only if it exists as a file named vpLibs_*.zip;
				// otherwise the message is printed and the loop asks again.
				if(selectedFile.exists() && selectedFile.isFile()){
					String name = selectedFile.getName();
					if(name.startsWith("vpLibs_")  && name.endsWith(".zip")){
						goOn = true;
					}
				}
				if(!goOn){
					System.out.println("Nume fisier incorect");
				}
			}
		}
		String updateVersion = results[1] ; 
		// In console mode results[1] is a full path, which parseVersion handles because it
		// searches for the last vpLibs_.
		int versionNo = parseVersion(updateVersion);
		updateVersion = versionNo + "";
		results[1] = updateVersion;
		return results;
	}
}
