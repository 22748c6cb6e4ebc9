/*
 * Subclass of TMU220 that sends each job's text as bytes in the charset named by the
 * chineseEncoding setting, using the inherited print service, flavor and attributes.
 */
package ro.ixsanix.print.printers.epson;

import java.io.UnsupportedEncodingException;

import javax.print.Doc;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.SimpleDoc;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.config.Config;

public class ChineseTMU220 extends TMU220 {

	private String encoding = Config.getInstance().getString("chineseEncoding");

	protected void printSingleJob(String text) {
		Logger.logDebugVerbose(this, "NOTA " + text);
		try {
			// An unknown charset name is logged and nothing is printed; a print failure is logged
			// without a retry.
			Doc myDoc = new SimpleDoc(text.getBytes(encoding), flavor, null);
			DocPrintJob job = printService.createPrintJob();
			try {
				job.print(myDoc, attributeSet);
			} catch (PrintException pe) {
				Logger.logException(this, pe);
			}
		} catch (UnsupportedEncodingException e) {
			Logger.logException(this, e);
		}
	}
}
