/*
 * Static accessors that read and write the application's configuration values through the string
 * key/value store in the online Utils class. Most getters load a key and fall back to a built-in
 * default when the stored value does not pass Validators.correctString. The register list is kept
 * as one string under CASE_KEY: saveCase writes it and getCase parses it back. License entries use
 * the overloads that pass LICENSE_FILE explicitly, and License reads them back through
 * getLicenseFor and getSerialsInLicenseFile.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.newecr.online.Utils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.gui.Validators;

/**
 * Fisier de configurare (config.txt), care are ca scopuri principale mentinerea valorilor de configurare generale ale ECR.
 */
public class Config {

    private static final String CONFIG_FILE = "config.txt";
    private static final String LICENSE_FILE = "licenses.txt";

    /**
     * Key for the register list, stored as semicolon-separated entries of the form
     * "port,runningFlag,speed".
     */
    private static final String CASE_KEY = "ecrs";

    public static final String DEFAULT_PRODUSE_XML = "products.xml";

    private static final String VANZARI_KEY = "sells";
    private static final String DEFAULT_VANZARI_DIR = "sells";

    private static final String USE_PASSWORD_KEY = "usepassword";
    private static final String DEFAULT_PASSWORD = "poweruser";

    public static final String LOG_PROTOCOL__FILENAME = "protocol.log";
    public static final String LOG_ERROR__FILENAME = "error.log";
    public static final String LOGS_ZIP_TO_SEND = "logs.zip";

    private static final String MAIL_SERVER_KEY = "mailserver";
    private static final String MAIL_TO_KEY = "mailto";

    private static final String DEFAULT_MAIL_SERVER = "www.mailhost.example";
    private static final String DEFAULT_MAIL_TO = "support@mailhost.example";
    //gmail
    private static final String GMAIL_USERNAME = "support.account";
    private static final String GMAIL_PASSWORD = "PASSWORD_PLACEHOLDER";

    public static final String BACKUP_DIR = "backup";

    /**
     * Each element must be a Casa, or the cast throws. Entries are joined by ';' with no trailing
     * separator: a running register on COM1 at 9600 and a stopped one on COM2 at 19200 give
     * "COM1,1,9600;COM2,0,19200". An empty vector saves an empty string.
     */
    public static void saveCase(Vector cases) {
        StringBuffer buffer = new StringBuffer();

        Iterator iter = cases.iterator();
        while (iter.hasNext()) {
            Casa casa = (Casa) iter.next();
            buffer.append(casa.getPort());
            buffer.append(",");
            buffer.append(casa.isRuning() ? 1 : 0);
            buffer.append(",");
            buffer.append(casa.getSpeed());
            if (iter.hasNext()) {
                buffer.append(";");
            }
        }

        Utils.save(CASE_KEY, buffer.toString());
    }

    /**
     * Parses the CASE_KEY value written by saveCase. Each entry must have three comma fields and a
     * numeric speed, otherwise get or parseInt throws and no list is returned. Registers whose
     * flag is "1" are started here, so calling this opens their ports.
     */
    public static Vector getCase() {
        Vector result = new Vector();

        Utils.getCase();

        String value = Utils.load(CASE_KEY);
        if (Validators.correctString(value)) {
            Vector caseItems = ro.ixsanix.utils.Utils.splitString(value, ';');

            for (int i = 0; i < caseItems.size(); i++) {
                String s = (String) caseItems.elementAt(i);

                Vector values = ro.ixsanix.utils.Utils.splitString(s, ',');
                String port = (String) values.get(0);
                String onS = (String) values.get(1);
                boolean on = onS.equals("1");
                String speedS = (String) values.get(2);
                int speed = Integer.parseInt(speedS);

                Casa casa = new Casa();
                casa.setPort(port);
                casa.setSpeed(speed);

                if (on) {
                    casa.start();
                }

                result.add(casa);
            }
        }

        return result;
    }

    /**
     * Only an existing directory is saved; anything else is ignored without notice. A path under
     * the current directory is stored relative to it, e.g. current "/app" and chosen
     * "/app/data/sells" gives "data/sells".
     */
    public static void setVanzariDir(File f) {
        if (f.exists() && f.isDirectory()) {
            String currentPath = new File(FileUtils.getCurrentDir()).getAbsolutePath();
            String result = f.getAbsolutePath();
            if (result.startsWith(currentPath)) {
                result = result.replace(currentPath, "");
                if (result.startsWith(File.separator)) {
                    result = result.substring(File.separator.length());
                }
            }

            Utils.save(VANZARI_KEY, result);
        }
    }

    /**
     * With nothing stored this returns "sells", which is a path relative to the current directory.
     */
    public static String getVanzariDir() {
        String result = DEFAULT_VANZARI_DIR;

        String value = Utils.load(VANZARI_KEY);
        if (Validators.correctString(value)) {
            result = value;
        }

        return result;
    }

    /**
     * With nothing stored and serial "X1", this gives "sells" + separator + "X1".
     */
    public static String getVanzariDirFor(String serieCasa) {
        return getVanzariDir() + File.separator + serieCasa;
    }

    /**
     * The register serial itself is the key, so each register can name its own products file;
     * otherwise "products.xml" is used.
     */
    public static String getProduseXmlFor(String serieCasa) {
        String result = DEFAULT_PRODUSE_XML;

        String value = Utils.load(serieCasa);
        if (Validators.correctString(value)) {
            result = value;
        }

        return result;
    }

    public static String getLicenseFor(String serial) {
        return Utils.load(serial, LICENSE_FILE);
    }

    public static void setLicenseFor(String serial, String license) {
        Utils.save(serial, license, LICENSE_FILE);
    }

    /**
     * Key order follows Properties enumeration, which is unspecified.
     */
    public static Vector getSerialsInLicenseFile() {
        Vector result = new Vector();

        Properties props = Utils.loadConfiguration(LICENSE_FILE);
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            String serieCasa = (String) en.nextElement();
            result.add(serieCasa);
        }

        return result;
    }

    /**
     * Entries whose license does not match their serial under License.isLicensed are left out.
     */
    public static Vector getLicenses() {
        Vector result = new Vector();

        Properties props = Utils.loadConfiguration(LICENSE_FILE);
        Enumeration en = props.keys();
        while (en.hasMoreElements()) {
            String seria = (String) en.nextElement();
            String license = props.getProperty(seria);

            if (License.isLicensed(license, seria)) {
                LicenseView view = new LicenseView();
                view.setSeria(seria);
                view.setLicense(license);
                result.add(view);
            }
        }

        return result;
    }

    /**
     * Returns the fixed default; no stored value is consulted.
     */
    public static String getPassword() {
        return DEFAULT_PASSWORD;
    }

    public static boolean usePassword() {        
        return true;
    }

    /**
     * Falls back to DEFAULT_MAIL_SERVER when the mailserver key is unset or invalid.
     */
    public static String getMailServer() {
        String result = DEFAULT_MAIL_SERVER;

        String value = Utils.load(MAIL_SERVER_KEY);
        if (Validators.correctString(value)) {
            result = value;
        }

        return result;
    }

    public static String getMailTo() {
        String result = DEFAULT_MAIL_TO;

        String value = Utils.load(MAIL_TO_KEY);
        if (Validators.correctString(value)) {
            result = value;
        }

        return result;
    }

    /**
     * Returns the compiled-in constant; the config file is not read.
     */
    public static String getGmailUsername() {
        return GMAIL_USERNAME;
    }

    public static String getGmailPassword() {
        return GMAIL_PASSWORD;
    }

}
