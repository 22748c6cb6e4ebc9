/*
 * Servlet that receives delivery reports for queued messages. GET and POST both go to doGet, which
 * checks the user and password parameters against Module.droidUser and Module.droidPasswd. It then
 * parses the id parameter and tells the shared DroidSmsSender whether that message was delivered.
 * The reply body is OK when the report was passed on, and Failed when the credentials or the id
 * are rejected.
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

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        PrintWriter out = null;
        try {
            // getOutputStream throws IllegalStateException if the response's writer was already
            // obtained, and in that case the existing writer is used instead.
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }
        response.setContentType("text/html");
        StringBuffer content = new StringBuffer();
        String user = request.getParameter("user");
        String passwd = request.getParameter("password");
        if (passwd != null && passwd.equals(Module.droidPasswd) && user != null && user.equals(Module.droidUser)) {
            String status = request.getParameter("status");
            String idS = request.getParameter("id");
            if (Validators.correctInteger(idS)) {
                int id = Integer.parseInt(idS);
                // Any status other than OK (case ignored), including a missing one, is reported as
                // not delivered.
                if ("OK".equalsIgnoreCase(status)) {
                    DroidSmsSender.getInstance().messageDelivered(id);
                } else {
                    DroidSmsSender.getInstance().messageNotDelivered(id);
                }
                // OK here only confirms that the report was accepted, not that the message was
                // delivered.
                content.append("OK");
            } else {
                content.append("Failed");
            }
        } else {
            content.append("Failed");
        }
        out.print(content);
        // Without the flush, text buffered in the PrintWriter might never reach the response.
        out.flush();
    }
}
