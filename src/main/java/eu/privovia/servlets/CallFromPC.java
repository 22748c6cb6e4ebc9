/*
 * Servlet class under the "callFromPC" prefix that collects callquery number attributes from an
 * XML file through CallFromPCHandler. generateResponse answers with the constant from genRandom
 * when the Vector it receives has at least one entry, and with an empty string otherwise.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.SAXException;

public class CallFromPC extends AbstractServlet {
    protected String genRandom() {
		return "*222";
	}

    protected String generateResponse(Object o) {
        Vector messages = (Vector) o;
        if (messages.size() > 0) {
            return genRandom();
        }
        return "";
    }

    protected String getPrefix() {
        return "callFromPC";
	}

    protected void doAction(Vector results) {
	}

	protected void processInput(HttpServletRequest request) {
	}

    protected Object processXml(String filename) throws SAXException {
        Vector results = new Vector();
		try {
			// An IOException is printed and swallowed, so callers get the numbers read before the
			// failure instead of an exception.
			Utils.importXml(new CallFromPCHandler(this, results), filename);
		} catch (IOException ex) {
            ex.printStackTrace();
        }
        return results;
	}
}
