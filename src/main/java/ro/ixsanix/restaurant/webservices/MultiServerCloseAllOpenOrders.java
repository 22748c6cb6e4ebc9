/*
 * Servlet that closes all open orders through the shared RestLogic instance when the password
 * parameter matches a fixed string, and answers with the text OK or Failed. POST is forwarded to
 * GET, so both methods behave the same.
 */
package ro.ixsanix.restaurant.webservices;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.logic.RestLogic;

public class MultiServerCloseAllOpenOrders extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        PrintWriter writer = null;
        try {
            // Uses the raw output stream first. If the response has already handed out its writer,
            // getOutputStream throws IllegalStateException and that writer is used instead.
            writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException e) {
            writer = response.getWriter();
        }
        response.setContentType("text/html");
        StringBuffer strBuf = new StringBuffer();
        String password = request.getParameter("password");
        if (password != null && password.equals("WEBSERVICE_PASSWORD_PLACEHOLDER")) {
            if (RestLogic.getInstance().closeAllOpenOrders()) {
                strBuf.append("OK");
            } else {
                strBuf.append("Failed");
            }
            writer.write(strBuf.toString());
        } else {
            // A missing or wrong password writes the same Failed text as a failed close, so
            // callers cannot tell the two apart.
            strBuf.append("Failed");
            writer.write(strBuf.toString());
        }
        // The text is only written to the stream after this flush.
        writer.flush();
    }
}
