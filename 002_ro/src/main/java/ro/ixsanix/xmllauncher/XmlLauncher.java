/*
 * Command-line entry point that builds an argument list from XML files in a launch directory and
 * starts another class's main through reflection. application.xml names the target class and
 * supplies parameters, exactly one section*.xml supplies -section, and module*.xml files add a
 * comma-joined -modules list plus further parameters. At most one ecr*.xml adds -ecrType and
 * places its full properties in EcrFactory.launcherProperties. A missing file, a wrong file count
 * or a load failure is logged and followed by Utils.systemExit.
 */
package ro.ixsanix.xmllauncher;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class XmlLauncher {

    public static final void main(String[] inArgs) {
        // The logger is set up before any check, so every error path below can log before exiting.
        Logger.getInstance(6, "launcher.log");

        // Without a launch directory there is nothing to read, so the launcher stops here.
        if ( inArgs == null || inArgs.length < 1 ) {
            Logger.logError(XmlLauncher.class.getName(), "missing launching dir");
            Utils.systemExit();
        }

        String launchDir = inArgs[0];

        // The path is built with the platform separator, e.g. /opt/rest gives
        // /opt/rest/application.xml.
        File applicationXml = new File( launchDir + File.separator + "application.xml");

        if ( !applicationXml.exists() ) {
            Logger.logError(XmlLauncher.class.getName(), "missing application.xml");
            Utils.systemExit();
        }

        try {

            Vector<String> params = new Vector<String>();
            Vector<String> applicationParams = new Vector<String>();

            // Passing false drops params whose value Validators.correctString rejects.
            Properties appProps = XmlProperties.readPropertiesFromXml( applicationXml.getAbsolutePath(), false);

            // Every property whose name doesn't start with application (any case) is forwarded as
            // a name/value pair, so the target class name stored under application is not passed
            // on. stringPropertyNames has no fixed order, so the order of these pairs may vary.
            for ( String aProp: appProps.stringPropertyNames() ) {
                if ( !aProp.toLowerCase().startsWith( "application" ) ) {
                    applicationParams.add( aProp );
                    applicationParams.add( appProps.getProperty( aProp )  );
                }
            }

            File   launchDirectory = new File(launchDir);
            // File name prefix and the .xml suffix are matched case-insensitively, so
            // Section_main.XML is accepted. listFiles returns null if the directory can't be
            // listed.
            File[] sectionFiles = launchDirectory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {


                    String loweredName = name.toLowerCase();
                    if ( loweredName.startsWith("section") && loweredName.endsWith(".xml") ) {
                        return true;
                    } else {
                        return false;
                    }

                }
            });

            // Zero section files and several section files both stop the launch.
            if ( sectionFiles.length != 1 ) {
                Logger.logError(XmlLauncher.class.getName(), "Section file must be one and only one ");
                Utils.systemExit();
            }
            Properties sectionProperties = XmlProperties.readPropertiesFromXml( sectionFiles[0].getAbsolutePath(), false );
            String sectionName = sectionProperties.getProperty( "section" );
            applicationParams.add( "-section" );
            applicationParams.add( sectionName );

            String modulesString = new String();

            File[] moduleFiles = launchDirectory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    String loweredName = name.toLowerCase();
                    if ( loweredName.startsWith("module") && loweredName.endsWith(".xml") ) {
                        return true;
                    } else {
                        return false;
                    }

                }
            });

            // In each module file, keys starting with module give module names, each followed by a
            // comma, and all other keys become name/value pairs. E.g. two files naming kitchen and
            // bar build "kitchen,bar,".
            for ( File aFile : moduleFiles ) {
                Properties moduleProperties = XmlProperties.readPropertiesFromXml( aFile.getAbsolutePath(), false );

                for ( String mProp : moduleProperties.stringPropertyNames() ) {
                    if ( mProp.toLowerCase().startsWith( "module" ) ) {
                        modulesString += moduleProperties.getProperty( mProp) + ",";
                    } else {
                        applicationParams.add( mProp );
                        applicationParams.add( moduleProperties.getProperty( mProp) );
                    }
                }
            }

            // The trailing comma is cut, so "kitchen,bar," becomes "kitchen,bar"; -modules is
            // added only if at least one module name was found.
            if ( modulesString.length() > 0 ) {
                params.add("-modules");
                params.add( modulesString.substring( 0, modulesString.length() -1 ) );
            }

            File[] ecrFiles = launchDirectory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {

                    String loweredName = name.toLowerCase();
                    if ( loweredName.startsWith("ecr") && loweredName.endsWith(".xml") ) {
                        return true;
                    } else {
                        return false;
                    }

                }
            });

            // Several ECR files stop the launch, while having none is allowed and simply adds no
            // -ecrType.
            if ( ecrFiles.length > 1 ) {
                Logger.logError(XmlLauncher.class.getName(), "Ecr file must be at most one ");
                Utils.systemExit();
            } else if ( ecrFiles.length == 1 ) {
                // Passing true keeps every param, including blank-valued ones, so the stored ECR
                // properties are complete.
                Properties ecrProperties = XmlProperties.readPropertiesFromXml( ecrFiles[0].getAbsolutePath(), true );
                String ecrString = ecrProperties.getProperty( "ecr" );
                applicationParams.add( "-ecrType" );
                applicationParams.add( ecrString );

                // acum pun proprietatile generale ale ecr-ului in EcrFactory.launcherProperties
                EcrFactory.launcherProperties.put(ecrString, ecrProperties );
            }

            // Final order: the -modules pair (if any), then the application pairs, -section, the
            // module pairs and -ecrType.
            params.addAll(applicationParams);
            String applicationName = appProps.getProperty("application");

            // The target class is loaded by name and its public main(String[]) is looked up; if it
            // is missing, NoSuchMethodException ends the launch below.
            Class cls = Class.forName( applicationName );
            Method ms = cls.getMethod("main", new Class[] { String[].class });

            String debugMessage = "Launching main for class "  + applicationName + " with params [ ";

            // The list is copied into an array while the debug line quotes each argument, e.g.
            // Launching main for class X with params [ "-modules" "a,b" ].
            String[] paramsAsString = new String[params.size()];
            int counter = 0;
            for ( String aParam : params) {
                paramsAsString[counter++] = aParam;
                debugMessage += "\"" + aParam + "\" ";
            }
            debugMessage += "]";

            Logger.logDebug(XmlLauncher.class.getName(), debugMessage );

            // A null receiver is passed because main is static; the array is wrapped in Object[]
            // so it arrives as the single String[] argument.
            ms.invoke( null, new Object[]{paramsAsString});

        } catch ( IOException e ) {
            Logger.logException(XmlLauncher.class.getName(), e);
            Utils.systemExit();
        } catch ( SAXException e) {
            Logger.logException(XmlLauncher.class.getName(), e);
            Utils.systemExit();
        } catch ( ClassNotFoundException e ) {
            Logger.logException(XmlLauncher.class.getName(), e);
            Utils.systemExit();
        } catch ( IllegalAccessException e ) {
            Logger.logException(XmlLauncher.class.getName(), e);
            Utils.systemExit();
        } catch ( NoSuchMethodException e ) {
            Logger.logException(XmlLauncher.class.getName(), e);
            Utils.systemExit();
        } catch ( InvocationTargetException e ) {
            Logger.logException(XmlLauncher.class.getName(), e);
            Utils.systemExit();
        }


    }


}
