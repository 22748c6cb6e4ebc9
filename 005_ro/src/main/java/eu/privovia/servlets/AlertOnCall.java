/*
 * Parses the saved request XML, collecting the number attribute of every callquery element, and
 * passes each collected number to RestLogic.pickup with "1" as the second argument. The response
 * text is always empty, and the returned Vector of numbers is handed to generateResponse, which
 * ignores it.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.restaurant.logic.RestLogic;

public class AlertOnCall extends AbstractServlet {

  @Override
  protected String getPrefix() {
    return "alertOnCall";
  }

  @Override
  protected String generateResponse(Object obiect) {
    return "";
  }

  @Override
  protected void doAction(Vector vector) {
  }

  @Override
  protected Object processXml(String numefisier) throws SAXException {

    final Vector<String> result = new Vector<String>();
    try {
      Utils.importXml(new DefaultHandler() {

        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes) throws SAXException {
          // The tag name is compared without regard to case; an element without a number attribute
          // adds null to the list.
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
      e.printStackTrace();
    }

    if (result.size() > 0)
      for (String number : result) {
          // Numbers are passed in document order, and a null number from a missing attribute is
          // passed on as well.
          RestLogic.getInstance().pickup(number,"1");
      }


    return result;
  }
}
