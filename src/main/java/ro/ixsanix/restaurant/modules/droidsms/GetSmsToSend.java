/*
 * Returns the queued SMS list as text to an HTTP client, for GET and POST alike, but only when the
 * request's user and password parameters match the credentials held in Module. DroidSmsSender's
 * shared instance writes the list into a buffer, which is then sent in the response body.
 */
package ro.ixsanix.restaurant.modules.droidsms;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetSmsToSend extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	doGet(request, response);
    }

    public void doGet(HttpServletRequest request,
	    			  HttpServletResponse response)
	throws IOException, ServletException {
		PrintWriter out = null;
		// getOutputStream throws IllegalStateException when a writer was already taken for this
		// response, so that writer is reused instead.
		try {
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}
        response.setContentType("text/html");
		
        StringBuffer currentSmsList = new StringBuffer();

        String u = request.getParameter("user");
        String p = request.getParameter("password");

        // Each parameter is checked for null first, so a request missing either one fails the
        // check instead of throwing.
        if(p != null && p.equals(Module.droidPasswd) && u != null && u.equals(Module.droidUser)) {
        	DroidSmsSender.getInstance().addSmsToSendToStringBuffer(currentSmsList);
        	out.write(currentSmsList.toString());
        } else
        	currentSmsList.append("Failed");

        // Flushing pushes the buffered text to the client before the servlet returns.
        out.flush();
    }

}
