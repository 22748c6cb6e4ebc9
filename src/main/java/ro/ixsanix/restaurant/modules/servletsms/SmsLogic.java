/*
 * Builds URL-encoded XML batches of SMS messages and filters lists of phone numbers.
 */
package ro.ixsanix.restaurant.modules.servletsms;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.Validators;

public class SmsLogic {

    public static String buildSmsXMLContent(final Vector<String> destinations, String message) {
        StringBuffer text = new StringBuffer();

        text.append("<messages>\n");

        for (String destination : destinations) {
            // Every destination gets the same message; an empty list yields just
            // "<messages>\n</messages>" before encoding.
            text.append("<sms message=\"" + escapeXml(message) + "\" number=\"" + escapeXml(destination) + "\"/>\n");
        }

        text.append("</messages>");

        try {
            // The whole XML is URL-encoded as UTF-8, a charset every Java runtime supports, so the
            // null return below is not reached in practice.
            return URLEncoder.encode(text.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException("SMS Logic", e);
        }
        return null;
    }

    // escapes the characters that would break an XML attribute value
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added afterwards are not escaped twice,
        // e.g. a<"b" becomes a&lt;&quot;b&quot;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Vector<String> getCorrectNumberOfCellPhoneNumbers(final Vector<String> numbers) {
        Vector<String> result = new Vector<String>();
        for (String number : numbers) {
            // Keeps order and duplicates, dropping only entries that Validators.correctString
            // rejects.
            if (Validators.correctString(number)) {
                result.add(number);
            }
        }
        return result;
    }


}
