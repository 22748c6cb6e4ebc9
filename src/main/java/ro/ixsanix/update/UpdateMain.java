/*
 * Downloads a versions.xml list from the update repository into the application's versions
 * directory and parses it with a SAX handler into Version entries. Each entry that meets the
 * required stability is installed in list order by VersionInstall, which appends the entry's
 * database statements and notes to db_update.txt and changelog.txt. installUpdates then runs those
 * statements and returns the changelog, and startClient restarts the VM when that result is
 * non-null. The static fields are shared inputs and must be set before either start method is
 * called.
 */
package ro.ixsanix.update;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.XMLReader;

import ro.ixsanix.update.files.FileHandler;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.sql.SqlUtils;

public class UpdateMain {

    /**
     * The file name is appended to this value without a separator, so it must end with one.
     */
    public static String updateURL;
    public static String launchCommand;
    /**
     * installUpdates executes the SQL and returns the changelog only when this is 1; any other
     * value yields null even after installs, so no restart follows.
     */
    public static int updateType;
    /**
     * Minimum stability; entries with a lower value are logged and skipped.
     */
    public static int stability;
    public static String currentVersion;


    public static void startClient(){
        // The update and restart run on a new thread, so the caller returns immediately.
        new Thread(){
            public void run(){
                String changeLog = installUpdates();
                // A non-null changelog means at least one version installed, the update type was
                // 1, and no SQL or I/O exception occurred.
                if(changeLog != null)
                    Utils.restartVirtualMachine(launchCommand);
            }
        }.start();

    }

    public static void startServer(){

    }


    public static String installUpdates(){

        try{
            int installedOK = searchForUpdates(currentVersion, updateURL,
                    "versions.xml", FileUtils.getCurrentDir(), stability);
            DatabaseManager db = DatabaseManager.getInstance();
            // if no updates were installed
            if(installedOK <= 0){
                return null;
            } else {
                if(updateType!=1){
                    return null;
                }
                String versionsDir = getVersionsDir(FileUtils.getCurrentDir());
                String updateString = FileUtils.readFileToString(getDbUpdateFile(versionsDir));

                // Each ';'-delimited piece is run as its own statement, so a trailing ';' leaves
                // an empty piece that the length check skips.
                StringTokenizer token = new StringTokenizer(updateString,";");

                while (token.hasMoreTokens()) {
                    String command = token.nextToken().trim();
                    // Only line feeds are removed, so text on either side of a line break is
                    // joined directly.
                    command = command.replaceAll("\n","");
                    if(command.length()>0){
                        SqlUtils.executeUpdate(command, db.getFirstConnection());
                    }
                }

                // The changelog text collected during this run is returned to the caller.
                return FileUtils.readFileToString(getChangeLogFile(versionsDir));
            }
        }catch (SQLException e) {
            Logger.logException("UpdateMain", e);
            return null;
        } catch (IOException e) {
            Logger.logException("UpdateMain", e);
            return null;
        }
    }

    /**
     *
     * @param applicationRoot - String
     * @return String
     */
    public static String getVersionsDir(String applicationRoot){
        return applicationRoot + File.separator + "versions";
    }


    /**
     *
     * @param versionsDir - String
     * @return String
     */
    public static String getVersionsXmlFile(String versionsDir){
        return versionsDir + File.separatorChar + "versions.xml";
    }

    /**
     *
     * @param versionsDir - String
     * @return String
     */
    public static String getDbUpdateFile(String versionsDir){
        return  versionsDir + File.separator + "db_update.txt";
    }

    /**
     *
     * @param versionsDir - String
     * @return String
     */
    public static String getChangeLogFile(String versionsDir){
        return versionsDir + File.separator + "changelog.txt";
    }

    /**
     *
     * @param currentVersion - String
     * @param repository - String
     * @param versionsFile - String
     * @param applicationRoot - String
     * @param requiredStability - int
     * @return int
     */
    public static int searchForUpdates(String currentVersion, String repository, String versionsFile, String applicationRoot, int requiredStability) {
        XMLReader r = new SAXParser();
        VersionHandler versionHandler = new VersionHandler();
        r.setContentHandler(versionHandler);
        r.setErrorHandler(versionHandler);

        Logger.logDebug("UpdateMain", "Current Version: "+currentVersion);
        int installedOK = 0;

        try {
            // the downloaded XML must not resolve external entities
            r.setFeature("http://xml.org/sax/features/external-general-entities", false);
            r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            //  Datei "versions.xml" herunterladen
            String versionsDir = getVersionsDir(applicationRoot);
            // A failed download returns 0, which makes installUpdates return null.
            if(!FileHandler.downloadURL(repository + versionsFile, versionsDir)) return 0;

            //  Version.xml parsen
            versionHandler.setVariables(currentVersion, applicationRoot, repository);
            // The local copy just downloaded is parsed, not the remote file.
            r.parse(getVersionsXmlFile(versionsDir));

            List vList = versionHandler.getVersions();
            int noUpd = vList.size();

            // No updates available
            if(noUpd == 0){
                Logger.logDebug("UpdateMain", "No updates available for install");
                return installedOK;
            }

            Logger.logDebug("UpdateMain", "Updates available for install: "+noUpd);

            // Both files are recreated empty on each run, so they hold only what this run's
            // installs append; failure to create either returns 0.
            if(!FileHandler.createEmptyFile(getDbUpdateFile(versionsDir))) return 0;

            if(!FileHandler.createEmptyFile(getChangeLogFile(versionsDir))) return 0;

            // The assignment to currentVersion inside the loop changes only this parameter, not
            // the static field.
            for(int i = 0; i< vList.size(); i++){
            //  Update die nacheinander ausführen
                Version v = (Version) vList.get(i);
                
                // With requiredStability 2, an entry of stability 1 is skipped and one of
                // stability 3 is installed.
                if(v.stability >= requiredStability) {
	                VersionInstall vi = new VersionInstall();
	                // A failed install is only logged, and later entries are still attempted.
	                boolean succes = vi.install(v, applicationRoot);
	                        			
	                if (succes) {
	                    currentVersion = v.getVersionStop();
	                    installedOK++;
	                    Logger.logDebug("UpdateMain", "Installation of " + v.toString() + ": OK");
	                } else {
	                    Logger.logDebug("UpdateMain", "Installation of " + v.toString() + ": NOK");
	                }
                } else {
                	Logger.logDebug("UpdateMain", "Installation of " + v.toString() + ": required stability : " + requiredStability + " but got : "+ v.stability);
                }
            }

            return installedOK;
        }catch(Exception e){
            Logger.logException("UpdateMain", e);
            return installedOK;
        }
    }

}
