/*
 * Runs an Apache FOP Driver over the input at pdfFilePath and writes the rendered output to a new
 * file at newFilePath.
 */
package ro.ixsanix.print;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.messaging.MessageHandler;
import org.xml.sax.InputSource;

import ro.ixsanix.utils.Logger;

public class PrintUtils {

    public static void printPdf(String pdfFilePath, String newFilePath) throws IOException {
        // IllegalArgumentException and FOPException are logged and swallowed, so callers see only
        // an IOException, for example when newFilePath cannot be opened.
        try {
            FileOutputStream fos1 = new FileOutputStream(newFilePath);
            InputSource inputsource;
            inputsource = new InputSource(pdfFilePath);
            Driver driver;
            (driver = new Driver(inputsource, fos1)).setRenderer(1);
            ConsoleLogger console;
            // The same console logger is installed both as FOP's screen logger and on this driver.
            MessageHandler.setScreenLogger(console = new ConsoleLogger(1));
            driver.setLogger(console);
            driver.run();
            fos1.close();
        } catch (IllegalArgumentException e) {
            Logger.logException("PrintUtils", e);
        } catch (FOPException e) {
            Logger.logException("PrintUtils", e);
        }
    }
}
