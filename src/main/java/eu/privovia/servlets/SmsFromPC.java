/*
 * Servlet class under the "smsFromPC" prefix that hands queued outgoing messages to its caller one
 * at a time. generateResponse ignores its argument, takes the first SmsBean from the
 * AndroidSmsSender singleton, passes it to smsSent and returns it as "destination|message", or an
 * empty string when getFirst returns null. processXml separately collects smsquery numbers through
 * SmsFromPCHandler.
 */
package eu.privovia.servlets;

import eu.privovia.Utils;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.xml.sax.SAXException;

import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

public class SmsFromPC extends AbstractServlet {

    protected String generateResponse(Object o) {
    	SmsBean msg = AndroidSmsSender.getInstance().getFirst();
    	if (msg != null) {
    		// Destination "0711" and message "hi" give "0711|hi"; the message text is appended
    		// unchanged.
    		String response = msg.getDestination() + '|' + msg.getMessage();
    		AndroidSmsSender.getInstance().smsSent(msg);
    		System.out.println("sending response : "+response + " ; nr of messages left : "+(AndroidSmsSender.getInstance().getHowMany()-1));
    		return response;    		
    	}
        return "";
    }

    protected void processInput(HttpServletRequest request) {
	}

    protected Object processXml(String filename) throws SAXException {
        Vector results = new Vector();
        try {
            Utils.importXml(new SmsFromPCHandler(this, results), filename);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return results;
	}

    protected void doAction(Vector results) {
	}

    protected String getPrefix() {
        return "smsFromPC";
	}
}
