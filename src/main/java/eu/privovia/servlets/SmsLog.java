/*
 * Servlet class under the "msgLogSync" prefix that parses sms elements into MessageLogHolder
 * objects through SmsLogHandler. processXml owns the result Vector, and the handler calls doAction
 * after each element, which prints the Vector so far. generateResponse always returns an empty
 * string.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.SAXException;

public class SmsLog extends AbstractServlet {
    protected String getPrefix() {
        return "msgLogSync";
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
        // Called once per sms element, so n elements print the list n times, growing by one each
        // time.
        System.out.println(results);
	}

    protected Object processXml(String filename) throws SAXException {
        Vector results = new Vector();
		try {
			Utils.importXml(new SmsLogHandler(this, results), filename);
		} catch (IOException ex) {
            ex.printStackTrace();
        }
		return results;
	}
}
