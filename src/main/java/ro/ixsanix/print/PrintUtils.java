/*
 * Renders an XML input file to targetFile with the Apache FOP Driver. Input comes from the file
 * path, and output goes to a stream that is closed after driver.run(). IllegalArgumentException
 * and FOPException are logged and swallowed. An IOException, such as failing to open targetFile,
 * reaches the caller.
 */
package ro.ixsanix.print;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.messaging.MessageHandler;
import org.xml.sax.InputSource;

public class PrintUtils {
	public static void printPdf(String inputFile, String targetFile) throws IOException {

		// Construct driver
		try {
			FileOutputStream out = new FileOutputStream(targetFile);
			InputSource input = new InputSource(inputFile);

			Driver driver = new Driver(input, out);
			driver.setRenderer(1);

			// One logger is shared by the FOP message handler and the driver, so both send their
			// messages to the console.
			Logger logger = new ConsoleLogger(1);

			// Setup logger
			MessageHandler.setScreenLogger(logger);
			driver.setLogger(logger);

			// Run
			driver.run();

			out.close();
		} catch (IllegalArgumentException e) {
			ro.ixsanix.utils.Logger.logException("PrintUtils", e);
		} catch (FOPException e) {
			ro.ixsanix.utils.Logger.logException("PrintUtils", e);
		}
	}
}
