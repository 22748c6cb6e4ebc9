/*
 * Servlet that pages a waiter: with valid password, user and section parameters it finds the
 * paging user whose unique code equals user and queues a message for that user's PDA channel, or
 * for channel pda_-1 when user is -1. The reply is OK, Failed, or an empty body when no code
 * matches. sendMessage stores the message through Messenger, then commits or rolls back on the
 * ConnectionPool singleton, and releases the connection whichever way it ends.
 */
package ro.ixsanix.restaurant.webservices;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Messenger;

public class PagingNotifyWaiter extends HttpServlet {

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        } catch (IllegalStateException e) {
            writer = response.getWriter();
        }
        response.setContentType("text/html");
        StringBuffer strBuf = new StringBuffer();

        String user = request.getParameter("user");
        String password = request.getParameter("password");
        String section = request.getParameter("section");

        // the password is masked before the query string is printed
        String queryString = request.getQueryString();
        // The password value is replaced before printing, e.g. user=7&password=abc&section=2
        // prints as user=7&password=***&section=2. A request with no query string, such as a POST
        // with a form body, prints null.
        System.out.println(queryString == null ? null : queryString.replaceAll("password=[^&]*", "password=***"));

        // user and section are both required; without either one the reply is Failed even when the
        // password is right.
        if (password != null && password.equals("WEBSERVICE_PASSWORD_PLACEHOLDER") &&
        		user != null && section != null ) {
        	// The literal -1 skips the user lookup and sends straight to id -1.
        	if ( !user.equalsIgnoreCase("-1") ) {
        		for ( Object item : RestLogic.getInstance().getUsersForPaging() ) {
        			User u = (User) item;
        			String codUnic = u.getCodUnic();
        			// A code must pass Validators.correctString before it is compared; break stops
        			// at the first match, so only one user is paged even if codes repeat. If none
        			// matches, strBuf stays empty and the reply body is empty.
        			if ( Validators.correctString(codUnic) && user.equals(codUnic) ) {
                        sendMessage(u.getId(), section);
                        strBuf.append("OK");
                        break;
        			}
        		}
        	} else {
        		sendMessage(-1, section);
                strBuf.append("OK");
        	}
        } else {
            strBuf.append("Failed");
        }

        writer.write(strBuf.toString());
        writer.flush();

    }

    private void sendMessage(int userId, String section) {
        ConnectionPool connector = ConnectionPool.getInstance();
        //msg ul expira dupa o jumatate de ora

        long expires = System.currentTimeMillis() + 30 * 60 * 1000;

        try {
            // The channel is "pda_" plus the user id, e.g. id 12 gives pda_12, and the section
            // text is the message.
            Messenger.getInstance().addMessage("pda_" + userId, section, expires);
            connector.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            // The rollback has its own try, so a second failure is only logged, and finally still
            // releases the connection.
            try {
                connector.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connector.releaseConnection();
        }
    }

}
