/*
 * Answers each request with one pending SMS from the AndroidSmsSender singleton, formatted as
 * "destination|message", or an empty string when nothing is queued. The request's smsquery number
 * attributes are parsed into a Vector, but the reply does not depend on them. Each request
 * therefore hands out at most one message.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

public class SmsFromPC extends AbstractServlet {


  @Override
  protected String generateResponse(Object obiect) {
    // The message is taken with getFirst and only then reported through smsSent, so the same
    // message is not handed out again after it is reported.
    SmsBean toSend = AndroidSmsSender.getInstance().getFirst();
    if (toSend != null) {
      // For destination "0700" and message "Hi" the reply is "0700|Hi"; a '|' inside either field
      // is not escaped.
      String result = toSend.getDestination() + "|" + toSend.getMessage();
      AndroidSmsSender.getInstance().smsSent(toSend);
      System.out.println("sending response : " + result +" ; nr of messages left : "+(AndroidSmsSender.getInstance().getHowMany()-1));
      return result;
    }
    else return "";

  }

  @Override
  protected Object processXml(String numefisier) throws SAXException {


    final Vector result = new Vector();

    try {
      Utils.importXml(new DefaultHandler() {

        @Override
        public void startElement(String uri, String localName,
                                 String qName, Attributes attributes) throws SAXException {
          // The tag name is compared without regard to case; a missing number attribute adds null.
          if (qName.equalsIgnoreCase("smsquery")) {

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


    return result;
  }

  @Override
  protected void doAction(Vector vector) {

  }

  @Override
  protected String getPrefix() {
    return "smsFromPC";
  }
}
