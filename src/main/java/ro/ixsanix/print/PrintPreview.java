package ro.ixsanix.print;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.TransformerException;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.FOPException;
import org.apache.fop.render.awt.AWTRenderer;
import org.apache.fop.viewer.PreviewDialog;
import org.apache.fop.viewer.SecureResourceBundle;
import org.apache.fop.viewer.Translator;
import org.xml.sax.InputSource;

/**
 * Shows an XSL-FO file on screen with FOP's AWT renderer and preview window (which can also
 * print it).
 */
public class PrintPreview {

	private static final String TRANSLATION_PATH = "/org/apache/fop/viewer/resources/";

	public void viewFO(File foFile) throws IOException, FOPException, TransformerException {
		Translator translator = getTranslator("resources.en");
		AWTRenderer renderer = new AWTRenderer(translator);
		PreviewDialog frame = new PreviewDialog(renderer, translator);
		renderer.setProgressListener(frame);
		renderer.setComponent(frame);
		frame.pack();
		frame.setVisible(true);

		InputStream in = new FileInputStream(foFile);
		try {
			Driver driver = new Driver(new InputSource(in), null);
			driver.setLogger(new ConsoleLogger(ConsoleLogger.LEVEL_INFO));
			driver.setRenderer(renderer);
			driver.run();
		} finally {
			in.close();
		}
		frame.showPage();
	}

	private Translator getTranslator(String name) {
		InputStream in = PrintPreview.class.getResourceAsStream(TRANSLATION_PATH + name);
		return new SecureResourceBundle(in);
	}
}
