/*
 * Wraps SAX parsing and whole-file text output for the servlet classes. Both importXml overloads
 * build a new Xerces reader on every call, turn off external entities and external DTD loading,
 * and register one DefaultHandler as both content and error handler. Callers therefore pass a
 * handler that writes into a Vector they own and read that Vector once parse returns.
 * writeTextToFile replaces a file's contents with the given text.
 */
package eu.privovia;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Utils {

	/**
	 * Parses from a system identifier string, such as a file path or URI, rather than from an open
	 * stream.
	 */
	public static void importXml(DefaultHandler handler, String fileName) throws IOException, SAXException {
		XMLReader xr = new SAXParser();
		// keep external entities and DTDs out of the parse
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		xr.setContentHandler(handler);
		// As error handler the DefaultHandler ignores warnings and recoverable errors unless
		// overridden, and its fatalError rethrows, ending the parse with a SAXException.
		xr.setErrorHandler(handler);
		xr.parse(fileName);
	}

    public static void importXml(DefaultHandler handler,
                                       ByteArrayInputStream in) throws IOException, SAXException {
        XMLReader xr = new SAXParser();
        // keep external entities and DTDs out of the parse
        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        xr.setContentHandler(handler);
        xr.setErrorHandler(handler);

        // Wrapping the byte stream in an InputSource leaves the encoding to be detected from the
        // document itself.
        xr.parse(new InputSource(in));
    }

    public static void writeTextToFile(String fileName, String text) throws IOException
    {
        // FileWriter truncates an existing file and encodes with the platform default charset.
        FileWriter out = new FileWriter(fileName);
        out.write(text);
        out.flush();
        out.close();
    }
}
