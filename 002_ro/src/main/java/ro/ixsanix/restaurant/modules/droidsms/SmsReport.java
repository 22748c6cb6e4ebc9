/*
 * Lets the phone client report delivery of one message. After the same user and password check as
 * GetSmsToSend, a status of OK marks the message with the given id DELIVERED. Any other status
 * sends it back to TO_SEND with one retry used. The reply body is "OK" when an update was
 * attempted and "Failed" when the credentials or the id are rejected.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.utils.gui.Validators;

public class SmsReport extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	doGet(request, response);
    }

    public void doGet(HttpServletRequest request,
	    			  HttpServletResponse response)
	throws IOException, ServletException {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}
        response.setContentType("text/html");
		
        StringBuffer currentSmsList = new StringBuffer();

        String u = request.getParameter("user");
        String p = request.getParameter("password");

        if(p != null && p.equals(Module.droidPasswd) && u != null && u.equals(Module.droidUser)) {
        	String status = request.getParameter("status");
        	String sid = request.getParameter("id");
        	// Only an id accepted by Validators.correctInteger is parsed; otherwise nothing is
        	// updated and the reply is "Failed".
        	if (Validators.correctInteger(sid)) {
        		int id = Integer.parseInt(sid);
        		// The comparison ignores case: status=ok&id=7 marks message 7 DELIVERED, while
        		// status=FAIL&id=7 returns it to TO_SEND and lowers its retries by one.
        		if (status.equalsIgnoreCase("OK"))
        			DroidSmsSender.getInstance().messageDelivered(id);
        		else 
        			DroidSmsSender.getInstance().messageNotDelivered(id);
        		// "OK" means the request was handled, not that the row existed or the update
        		// succeeded, because the sender methods log SQL errors instead of throwing them.
        		currentSmsList.append("OK");
        	} else 
        		currentSmsList.append("Failed");
        } else
        	currentSmsList.append("Failed");

        // The "OK" or "Failed" text in the buffer is written to the reply, then flushed.
        out.print(currentSmsList.toString());
        out.flush();
    }

	
}
