/*
 * Static helpers that run a Xerces SAX parser over a file name or an in-memory stream, with
 * content and error callbacks both sent to one DefaultHandler and external entities and DTDs
 * switched off first. writeTextToFile saves a string to disk, and generatePrivoviaKey builds a key
 * from a title and the current time.
 */
package eu.privovia;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Utils {

  public static void importXml(DefaultHandler handler, String filename) throws IOException, SAXException {

    XMLReader r = new SAXParser();
    // Called before parse so the disabled features are already in force when the document is read.
    disableExternalEntities(r);
    r.setContentHandler(handler);

    // DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, so unless
    // the handler overrides these, only fatal errors stop the parse.
    r.setErrorHandler(handler);

    // The string is treated as a system identifier, so a relative file name resolves against the
    // working directory.
    r.parse(filename);

  }

  public static void importXml(DefaultHandler handler, ByteArrayInputStream source) throws IOException, SAXException {
    XMLReader r = new SAXParser();
    disableExternalEntities(r);
    r.setContentHandler(handler);

    r.setErrorHandler(handler);
    InputSource inputsource = new InputSource(source);
    r.parse(inputsource);


  }

  // documentele vin din cereri externe - nu se incarca entitati sau DTD-uri externe
  private static void disableExternalEntities(XMLReader r) throws SAXException {
    r.setFeature("http://xml.org/sax/features/external-general-entities", false);
    r.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    r.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  }


  public static void writeTextToFile(String filename, String text) throws IOException {
    // FileWriter replaces any existing file and encodes the text with the platform default
    // charset.
    FileWriter write = new FileWriter(filename);
    write.write(text);
    write.flush();
    write.close();
  }


  /**
   * Returneaza cheia de privovia pentru client - e format din titlu (fara spatii) si data curenta
   */

  public static String generatePrivoviaKey(String titlu) {
    // Only space characters are removed, while tabs and other whitespace stay; a null title throws
    // NullPointerException.
    titlu = titlu.replace(" ", "");

    //returnez numele concatenat cu data
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss");
    // Uses the time of the call, so "Sala Mare" becomes "SalaMare" followed by the
    // yyyy.MM.dd_HH:mm:ss stamp, and two calls within the same second give equal keys.
    String formattedDate = sdf.format(new Date());
    titlu = titlu + formattedDate;

    return titlu;
  }


}
