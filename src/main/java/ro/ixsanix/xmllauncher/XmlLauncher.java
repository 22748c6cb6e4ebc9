/*
 * Builds an argument list from XML files in a launch directory and invokes the static main of the
 * class named in application.xml through reflection. application.xml gives the class and extra
 * name/value pairs, exactly one section file gives -section, any module files give a comma-joined
 * -modules list plus more pairs, and at most one ecr file gives -ecrType and has its full
 * properties handed to EcrFactory. A missing or duplicate file, or any read, parse or reflection
 * failure, is logged and followed by Utils.systemExit.
 */
package ro.ixsanix.xmllauncher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

/**
 * Takes the launch directory as first argument; the launch_dir is the directory
 * where is located the launching data.
 */
public class XmlLauncher {

    /**
     * Starts as "." and is replaced with the first command-line argument as soon as main has
     * checked that one was given.
     */
    public static String launchingDir = ".";

    public static final void main(String args[]) {
        // The logger is set up before any check so that every error below is written to
        // launcher.log.
        Logger.getInstance(6, "launcher.log");
        if ((args == null) || (args.length < 1)) {
            Logger.logError(XmlLauncher.class.getName(), "missing launching dir");
            Utils.systemExit();
        }
        String launchDir = args[0];
        launchingDir = launchDir;
        File applicationLaunch = new File(launchDir + File.separator + "application.xml");
        if (!applicationLaunch.exists()) {
            Logger.logError(XmlLauncher.class.getName(), "missing application.xml");
            Utils.systemExit();
        }
        try {
            String params[];
            Vector tempVector = new Vector();
            Vector tempEcrVector = new Vector();
            Properties appProps = XmlProperties.readPropertiesFromXml(applicationLaunch.getAbsolutePath(), false);
            // Every property except the application class is passed on as a pair, key then value;
            // the set of names carries no guaranteed order, so pair order may vary between runs.
            for (String key : appProps.stringPropertyNames()) {
                if (!key.toLowerCase().startsWith(XmlProperties.APPLICATION_KEY)) {
                    tempEcrVector.add(key);
                    tempEcrVector.add(appProps.getProperty(key));
                }
            }
            File fileLaunchDir = new File(launchDir);
            File sectionsFiles[] = fileLaunchDir.listFiles(new SectionFileFilter());
            // Zero section files and two or more are both rejected.
            if (sectionsFiles.length != 1) {
                Logger.logError(XmlLauncher.class.getName(), "Section file must be one and only one ");
                Utils.systemExit();
            }
            Properties sectionProps = XmlProperties.readPropertiesFromXml(sectionsFiles[0].getAbsolutePath(), false);
            tempEcrVector.add("-section");
            tempEcrVector.add(sectionProps.getProperty(XmlProperties.SECTION_KEY));
            String modulesString = new String();
            File modulesFiles[] = fileLaunchDir.listFiles(new ModuleFileFilter());
            // A property whose key starts with the module key adds its value and a comma to
            // modulesString; any other property becomes another key/value pair.
            for (int i = 0; i < modulesFiles.length; i++) {
                Properties modulesProps = XmlProperties.readPropertiesFromXml(modulesFiles[i].getAbsolutePath(), false);
                for (String key : modulesProps.stringPropertyNames()) {
                    if (key.toLowerCase().startsWith(XmlProperties.MODULE_KEY)) {
                        modulesString = modulesString + modulesProps.getProperty(key) + ",";
                    } else {
                        tempEcrVector.add(key);
                        tempEcrVector.add(modulesProps.getProperty(key));
                    }
                }
            }
            // Only added when some module value exists; the trailing comma is cut off, so values a
            // and b give "a,b," and then "a,b". These two entries go into tempVector before
            // tempEcrVector is appended, so -modules always leads the final list.
            if (modulesString.length() > 0) {
                tempVector.add("-modules");
                tempVector.add(modulesString.substring(0, modulesString.length() - 1));
            }
            File ecrFiles[] = fileLaunchDir.listFiles(new EcrFileFilter());
            if (ecrFiles.length > 1) {
                Logger.logError(XmlLauncher.class.getName(), "Ecr file must be at most one ");
                Utils.systemExit();
            }
            if (ecrFiles.length == 1) {
                // The ecr file is read leniently, so its param values skip
                // Validators.correctString.
                Properties ecrProps = XmlProperties.readPropertiesFromXml(ecrFiles[0].getAbsolutePath(), true);
                String ecrTypeString = ecrProps.getProperty(XmlProperties.ECR_KEY);
                tempEcrVector.add("-ecrType");
                tempEcrVector.add(ecrTypeString);
                // The whole ecr property set is stored under the ecr type name so EcrFactory can
                // look it up by that name later.
                EcrFactory.launcherProperties.put(ecrTypeString, ecrProps);
            }
            tempVector.addAll(tempEcrVector);
            String className = appProps.getProperty(XmlProperties.APPLICATION_KEY);
            Class appClassName = Class.forName(className);
            // getMethod finds only public methods, so the target needs a public main(String[]);
            // invoking it with a null receiver also requires it to be static.
            Method mainClass = appClassName.getMethod("main", new Class[] { String[].class });
            String logString = "Launching main for class " + className + " with params [ ";
            params = new String[tempVector.size()];
            int i = 0;
            for (Iterator it = tempVector.iterator(); it.hasNext();) {
                String currentItem = (String) it.next();
                params[i++] = currentItem;
                logString = logString + "\"" + currentItem + "\" ";
            }
            logString += "]";
            Logger.logDebug(XmlLauncher.class.getName(), logString);
            // The array is wrapped in an Object[] so invoke passes it as the single String[]
            // argument instead of spreading its items as separate arguments.
            mainClass.invoke(null, new Object[] { params });
        } catch (IOException ioe) {
            Logger.logException(XmlLauncher.class.getName(), ioe);
            Utils.systemExit();
        } catch (SAXException saxe) {
            Logger.logException(XmlLauncher.class.getName(), saxe);
            Utils.systemExit();
        } catch (ClassNotFoundException cnfe) {
            Logger.logException(XmlLauncher.class.getName(), cnfe);
            Utils.systemExit();
        } catch (IllegalAccessException iae) {
            Logger.logException(XmlLauncher.class.getName(), iae);
            Utils.systemExit();
        } catch (NoSuchMethodException nsme) {
            Logger.logException(XmlLauncher.class.getName(), nsme);
            Utils.systemExit();
        } catch (InvocationTargetException ite) {
            Logger.logException(XmlLauncher.class.getName(), ite);
            Utils.systemExit();
        }
    }
}
