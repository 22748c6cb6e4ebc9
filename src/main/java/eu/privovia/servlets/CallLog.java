/*
 * Servlet class under the "callLogSync" prefix that parses call elements from an XML file into
 * CallLogHolder objects through CallLogHandler. processXml owns the result Vector, and the handler
 * calls doAction after every element, which prints the Vector. generateResponse always returns an
 * empty string.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.SAXException;

public class CallLog extends AbstractServlet {
    protected String getPrefix() {
        return "callLogSync";
	}

    protected String generateResponse(Object o) {
        Vector messages = (Vector) o;
        if (messages.size() > 0) {
        }
        return "";
    }

    protected void processInput(HttpServletRequest request) {
        System.out.println(request.toString());
	}

    protected void doAction(Vector results) {
        // Runs once per call element, with the Vector so far: three call elements print one
        // holder, then two, then three.
        System.out.println(results);
	}

    protected Object processXml(String filename) throws SAXException {
        Vector results = new Vector();
		try {
			Utils.importXml(new CallLogHandler(this, results), filename);
		} catch (IOException ex) {
            ex.printStackTrace();
        }
		return results;
	}
}
