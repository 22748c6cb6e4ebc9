/*
 * SAX handler that collects sms elements from a parsed document and saves them in one batch when
 * the document ends.
 */
package ro.ixsanix.restaurant.modules.servletsms;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.gui.Validators;

public class SmsXmlHandler extends DefaultHandler {
    private Vector<SmsServletBean> data = new Vector<SmsServletBean>();

    public SmsXmlHandler() {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Only elements named exactly sms are read; those whose message or number fails
        // Validators.correctString are skipped.
        if (qName.equals("sms")) {
            // <sms message="" number=""/>
            String message = attributes.getValue("message");
            String number = attributes.getValue("number");

            if (Validators.correctString(message) && Validators.correctString(number)) {
                SmsServletBean sms = new SmsServletBean();
                sms.setDestinatar(number);
                sms.setMessage(message);
                data.add(sms);
            }

        }
    }

    @Override
    public void endDocument() throws SAXException {
        // Saving happens only when at least one entry was kept; the list is never cleared, so a
        // reused handler would save earlier entries again.
        if (data.size() > 0) {
            ClientLogic.getInstance().saveNewServletSms(data);
        }
    }
}
