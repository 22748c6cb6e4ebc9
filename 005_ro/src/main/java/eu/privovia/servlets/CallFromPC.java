/*
 * Parses the saved request XML, collecting the number attribute of every callquery element into a
 * Vector. generateResponse replies with the fixed code from genRandom when at least one such
 * element was found, and with an empty string otherwise; the numbers themselves are not used.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CallFromPC extends AbstractServlet {


  // intoarce momentan un cod fix
  protected String genRandom() {
    return "*222";
  }

  @Override
  protected String generateResponse(Object obiect) {
    // The cast holds because processXml always returns a Vector.
    Vector v = (Vector) obiect;

    // Only the count matters: one callquery element or ten give the same reply.
    if (v.size() > 0) {

      return genRandom();


    }
    else {
      return "";
    }
  }

  @Override
  protected String getPrefix() {
    return "callFromPC";
  }

  @Override
  protected void doAction(Vector vector) {
  }

  @Override
  protected Object processXml(String numefisier) throws SAXException {
    final Vector result = new Vector();

    try {
      Utils.importXml(new DefaultHandler() {

        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes) throws SAXException {
          if (qName.equalsIgnoreCase("callquery")) {

            String number = attributes.getValue("number");

            result.add(number);
          }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {

        }
      }, numefisier);
    }
    catch (IOException e) {
      // An IOException is only printed, so the reply depends on the elements read before the
      // failure.
      e.printStackTrace();
    }


    return result;
  }
}
