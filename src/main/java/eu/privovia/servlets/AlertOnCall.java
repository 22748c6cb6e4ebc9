/*
 * Servlet class under the "alertOnCall" prefix that turns an XML file into a Vector of callquery
 * number attributes through AlertOnCallHandler. generateResponse casts its argument to a Vector
 * and returns an empty string in every case, and processInput only prints the request.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.SAXException;

public class AlertOnCall extends AbstractServlet {
    protected String getPrefix() {
        return "alertOnCall";
	}

    protected String generateResponse(Object o) {
        Vector messages = (Vector) o;
        if (messages.size() > 0) {
        }
        return "";
    }

    protected void doAction(Vector results) {
	}

	protected void processInput(HttpServletRequest request) {
        System.out.println(request.toString());
	}

    protected Object processXml(String filename) throws SAXException {
        Vector results = new Vector();
		try {
			// An IOException is printed and swallowed, so the returned Vector holds only the
			// numbers read before the failure; a SAXException propagates.
			Utils.importXml(new AlertOnCallHandler(this, results), filename);
		} catch (IOException ex) {
            ex.printStackTrace();
        }
        return results;
	}
}
