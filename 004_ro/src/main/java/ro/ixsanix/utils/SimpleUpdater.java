/*
 * Applies an update archive from the command line or with Swing dialogs, then exits. In order, it
 * confirms that the program is closed, optionally backs up lib and conf, picks a vpLibs_N.zip
 * archive, unpacks it and connects to the database. It then extracts the changelog section and the
 * SQL section that lie between the current and the target version, runs that SQL in one commit and
 * copies the new libraries into lib. With -auto true, every yes/no step proceeds without asking;
 * otherwise each step asks through a dialog or a console [N/y] prompt. Progress goes to
 * update.log, which is removed at the start of each run.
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

public class SimpleUpdater extends LangRoAll {

	/**
	 * Root folder for backups; each run that backs up gets its own timestamped subfolder.
	 */
	private static final String BACKUP_DIR = "update_bk";
	/**
	 * The archive's contents are expected under this folder inside update_tmp.
	 */
	private static final String updateDirPrefix = "export";
	private static final String updateTmpDir = "update_tmp";
	private static final String updateLogFile = "update.log";
	private static final String className = "SimpleUpdater";
	private static final String updateArchiveDir = "versions";
	/**
	 * Together with the extension, this gives archive names such as vpLibs_12.zip, where 12 is the
	 * target version.
	 */
	private static final String updateArchivePrefix = "vpLibs_";
	private static final String updateArchiveExtension = ".zip";
	private static final String changeLog = "changelog.txt";
	private static final String databaseLog = "db_modifications.txt";

	public final static void main(String[] args) {
		// Deleting the old log first keeps only this run's messages in update.log.
		FileUtils.removeFileRecurse(new File(updateLogFile));
		Logger.getInstance(Logger.DEBUG, updateLogFile);

		// Any value other than "true" in any letter case turns the GUI off.
		boolean gui = Utils.getCmdlineValue("-gui", args, "true").equalsIgnoreCase("true");
		String dbName = Utils.getCmdlineValue("-dbName", args, "dever");
		String host = Utils.getCmdlineValue("-host", args, "localhost");
		Integer port = Integer.parseInt(Utils.getCmdlineValue("-port", args, "1527"));

		boolean auto = Utils.getCmdlineValue("-auto", args, "false").equalsIgnoreCase("true");

		// frame stays null when no display is available, and the dialogs then get a null parent.
		JFrame frame = null;
		if (gui) {
			try {
				frame = new JFrame();
			} catch (HeadlessException e) {
			}
		}

		// In auto mode the run continues without asking.
		boolean continuam = auto;
		if (!auto) {
			if (gui)
				continuam = (DialogUtils.confirmDialog(frame, "Este necesar ca programul sa fie inchis. Continuam", confirmare));
			else {
				System.out.println("Este necesar ca programul sa fie inchis. Continuam ? [N/y]");
				String input = Utils.getCmdLineInput();
				// On the console only y or yes (any letter case) counts as consent; empty or other
				// input means no.
				if (Validators.correctString(input) && (input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes")))
					continuam = true;
			}
		}

		if (!continuam) {
			Utils.systemExit();
		}

		boolean backup = auto;
		if (!auto) {
			if (gui)
				backup = (DialogUtils.confirmDialog(frame, "Efectuam backup", "Backup"));
			else {
				System.out.println("Efectuam backup ? [N/y]");
				String input = Utils.getCmdLineInput();
				if (Validators.correctString(input) && (input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes")))
					backup = true;
			}
		}

		if (backup) {
			FileUtils.buildDir(BACKUP_DIR);
			// The timestamp subfolder keeps backups from separate runs apart.
			String backupDir = BACKUP_DIR + File.separator + Formatters.currentDateAndTimeForFileSystem.format(new java.util.Date());
			FileUtils.buildDir(backupDir);
			String libBK = backupDir + File.separator + "lib";
			String confBK = backupDir + File.separator + "conf";
			FileUtils.buildDir(libBK);
			FileUtils.buildDir(confBK);
			// A failed copy is logged, and the update continues without that backup.
			try {
				FileUtils.copyFiles("lib", libBK);
			} catch (IOException e) {
				Logger.logException(className, e);
			}
			try {
				FileUtils.copyFiles("conf", confBK);
			} catch (IOException e) {
				Logger.logException(className, e);
			}
		}

		FileUtils.buildDir(updateArchiveDir);
		// Returns the archive path and its version number as a string.
		String[] updateFile = getUpdateArchive(gui, frame, auto);

		//unpack
		FileUtils.removeFileRecurse(new File(updateTmpDir));
		FileUtils.buildDir(updateTmpDir);
		try {
			// If unpacking fails, the run exits because later steps read from update_tmp.
			ZipUtils.zipUnpack(updateFile[0], updateTmpDir);
		} catch (IOException e) {
			Logger.logException(className, e);
			Utils.systemExit();
		}
		try {
			DatabaseManager.getInstance(port, host, dbName, !gui);
			ConnectionPool.getFirstInstance();
		} catch (SQLException e) {
			Logger.logException(className, e);
			Utils.systemExit();
		}

		// The changelog section runs from the "== versiunea <current>" heading to the target's
		// heading; with current 10 and target 12, it runs from "== versiunea 10" to "== versiunea
		// 12".
		int currentVersion = Config.getInstance().getInt("currentVersion");
		String changeLogPath = updateTmpDir + File.separator + updateDirPrefix + File.separator + changeLog;
		String changeLogStartText = "== versiunea " + currentVersion;
		//check if exists
		if (!checkExistingStart(changeLogPath, changeLogStartText, gui, frame, auto))
			return;
		String changeLog = TextUtils.getLinesBetween(changeLogPath, changeLogStartText, "== versiunea " + updateFile[1], false, true);
		// Saves the extracted changelog to 1.txt inside the temp folder.
		String changeLogCopyPath = updateTmpDir + File.separator + "1.txt";
		try {
			FileUtils.writeTextToFile(changeLogCopyPath, changeLog);
		} catch (IOException e) {
			Logger.logException(className, e);
		}

		// Only an interactive GUI run shows the changelog for review; console and auto runs skip
		// this step.
		if (!auto && gui && !DialogUtils.bigConfirmDialog(frame, "Confirmarea reprezinta acceptul dumneavoastra asupra modificarilor", changeLog, confirmare)) {
			DialogUtils.okDialog(frame, "Update anulat", "Anulat");
			Utils.systemExit();
		}

		String dbModifPath = updateTmpDir + File.separator + updateDirPrefix + File.separator + databaseLog;
		// The markers are the statements that store currentVersion. With current 10 and target 12,
		// the SQL taken ends with the statement that sets the value to 12, so running it also
		// records the new version.
		String startText = "update configs set value = '" + currentVersion + "' where id_key = ( select min(id) from keys where label = 'currentVersion' );";
		String stopText = "update configs set value = '" + updateFile[1] + "' where id_key = ( select min(id) from keys where label = 'currentVersion' );";
		if (!checkExistingStart(dbModifPath, startText, gui, frame, auto))
			return;

		String dbModif = TextUtils.getLinesBetween(dbModifPath, startText, stopText, true, true);
		String dbModifCopyPath = updateTmpDir + File.separator + "2.txt";
		try {
			// The SQL run later is read from this 2.txt copy, not from the file inside the
			// archive.
			FileUtils.writeTextToFile(dbModifCopyPath, dbModif);
		} catch (IOException e) {
			Logger.logException(className, e);
		}

		boolean updateDb = auto;
		if (!auto) {
			if (gui)
				updateDb = (DialogUtils.confirmDialog(frame, "Updatam baza de date", "DB Update"));
			else {
				System.out.println("Updatam baza de date ? [N/y]");
				String input = Utils.getCmdLineInput();
				if (Validators.correctString(input) && (input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes")))
					updateDb = true;
			}
		}

		if (updateDb) {
			try {
				// All statements run on one pooled connection and are committed together. On
				// SQLException the work is rolled back and the run exits, and the connection is
				// released in either case.
				SqlUtils.executeSQLFromFile(dbModifCopyPath, ConnectionPool.getInstance().requestConnection().getConnection());
				ConnectionPool.getInstance().commit();
			} catch (SQLException e) {
				Logger.logException(className, e);
				try {
					ConnectionPool.getInstance().rollBack();
				} catch (SQLException e1) {
					Logger.logException(className, e1);
				}
				Utils.systemExit();
			} finally {
				ConnectionPool.getInstance().releaseConnection();
			}
		}
		boolean updateLib = auto;
		if (!auto) {
			if (gui)
				updateLib = (DialogUtils.confirmDialog(frame, "Updatam librariile", "Lib Update"));
			else {
				System.out.println("Updatam librariile ? [N/y]");
				String input = Utils.getCmdLineInput();
				if (Validators.correctString(input) && (input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes")))
					updateLib = true;
			}
		}
		if (updateLib) {
			try {
				// New libraries are copied over lib. The backup taken earlier holds the previous
				// files when backup was chosen, and a copy failure exits.
				FileUtils.copyFiles(updateTmpDir + File.separator + updateDirPrefix + File.separator + "lib", "lib");
			} catch (IOException e) {
				Logger.logException(className, e);
				Utils.systemExit();
			}
		}
		// In auto mode the final message goes to the console even when the GUI is on.
		if (gui && !auto) {
			DialogUtils.okDialog(frame, "Update efectuat ", succes);
		} else
			System.out.println("Update efectuat");
		Utils.systemExit();
	}

	/**
	 * Returns true when the text is in the file. Otherwise it returns true only in auto mode or
	 * when the user agrees; on the console the default answer is no.
	 */
	private static boolean checkExistingStart(String file, String textToFile, boolean gui, JFrame frame, boolean auto) {
		boolean startTextFound = TextUtils.isTextContainedInFile(file, textToFile);
		if (!startTextFound) {
			boolean ok = auto;
			if (!auto) {
				String mess = "Versiunea de start negasita in fisierul " + file + " !! Continuam";
				if (gui) {
					ok = DialogUtils.confirmDialog(frame, mess, confirmare);
				} else {
					System.out.println(mess + " ? [N/y]");
					String input = Utils.getCmdLineInput();
					if (Validators.correctString(input) && (input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes")))
						ok = true;
				}
			}
			if (!ok)
				return false;
		}
		return true;
	}

	/**
	 * Example: "versions/vpLibs_12.zip" becomes "vpLibs_12.zip" from the last prefix, then
	 * "12.zip" after the prefix is removed, then "12" before ".zip", which gives 12. Because it
	 * uses lastIndexOf, the method accepts full paths as well as bare names.
	 */
	private static int getVersionForString(String archiveName) {
		int start = archiveName.lastIndexOf(updateArchivePrefix);
		String fileName = archiveName.substring(start, archiveName.length());
		fileName = fileName.substring(updateArchivePrefix.length());
		int dot = fileName.indexOf(updateArchiveExtension);
		String versionText = fileName.substring(0, dot);
		int version = Integer.parseInt(versionText);
		return version;
	}

	/**
	 * @return [zip file ; version]
	 */
	private static String[] getUpdateArchive(boolean gui, JFrame frame, boolean auto) {
		File dir = new File(updateArchiveDir);
		// Keeps only regular files whose names start with vpLibs_ and end with .zip.
		String[] updates = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				File f1 = new File(dir, name);
				if (!f1.isFile())
					return false;
				if (name.startsWith(updateArchivePrefix) && name.endsWith(updateArchiveExtension))
					return true;
				return false;
			}
		});

		// The highest version wins; with no matching archives it stays 0, and the default path is
		// then an empty string.
		int maxVersion = 0;
		for (int i = 0; i < updates.length; i++) {
			int version = getVersionForString(updates[i]);
			if (maxVersion < version)
				maxVersion = version;
		}

		String defaultUpdateFile = "";
		if (maxVersion > 0)
			defaultUpdateFile = updateArchiveDir + File.separator + updateArchivePrefix + maxVersion + updateArchiveExtension;

		String[] result = new String[2];
		if (!auto) {
			boolean gata = false;
			while (!gata) {
				if (gui) {
					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setCurrentDirectory(new File(updateArchiveDir));
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					// Preselects the newest archive in the chooser.
					fileChooser.setSelectedFile(new File(defaultUpdateFile));
					fileChooser.setFileFilter(new FileFilter() {
						public boolean accept(File f) {
							String name = f.getName();
							if (name.startsWith(updateArchivePrefix) && name.endsWith(updateArchiveExtension))
								return true;
							else
								return false;
						}

						public String getDescription() {
							return updateArchivePrefix + "$$$" + updateArchiveExtension + " files";
						}
					});

					// Cancelling the chooser exits the program.
					int retValue = fileChooser.showOpenDialog(frame);
					if (retValue == JFileChooser.APPROVE_OPTION) {
						File reportFile = fileChooser.getSelectedFile();
						result[0] = reportFile.getAbsolutePath();
						// Only the file name is kept here; the version is parsed from it at the
						// end.
						result[1] = reportFile.getName();
						gata = true;
					} else {
						Utils.systemExit();
					}
				} else {
					// Empty input falls back to the default path; when there is no default either,
					// the loop asks again.
					System.out.println("Introduceti calea relativa la fisierul de update: [" + defaultUpdateFile + "]");
					String inputFile = Utils.getCmdLineInput();
					if (Validators.correctString(inputFile)) {
						result[0] = inputFile;
						result[1] = inputFile;
					} else if (Validators.correctString(defaultUpdateFile)) {
						result[0] = defaultUpdateFile;
						result[1] = defaultUpdateFile;
						gata = true;
					} else {
						continue;
					}
					// The path is resolved against the current folder. Typed input is accepted
					// only when it names an existing file with the archive pattern, while the
					// default path has already set gata before this check.
					File f = new File(FileUtils.getCurrentDir() + File.separator + result[0]);
					if (f.exists() && f.isFile()) {
						String name = f.getName();
						if (name.startsWith(updateArchivePrefix) && name.endsWith(updateArchiveExtension))
							gata = true;
					}
					if (!gata)
						System.out.println("Nume fisier incorect");

				}
			}
		} else {
			// Auto mode takes the newest archive without asking.
			result[0] = defaultUpdateFile;
			result[1] = defaultUpdateFile;
		}
		// The second element is replaced with the parsed version number, such as "12".
		result[1] = getVersionForString(result[1]) + "";
		return result;

	}
}
