/*
 * Pages waiter devices: a request carrying the password, a "user" code and a "section" queues the
 * section text as a message for one waiter or for id -1. The waiter is found by matching the code
 * against each paging user's codUnic. sendMessage stores the message through Messenger under the
 * key "pda_" plus the id, with a 30-minute expiry. It commits on the shared ConnectionPool, rolls
 * back if an SQLException occurs, and always releases the connection.
 */
package ro.ixsanix.restaurant.webservices;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Vector;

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
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		PrintWriter out = null;
		try {
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}
		
		response.setContentType("text/html");
		
		StringBuffer content = new StringBuffer();
		
		String codUnicFromDevice = request.getParameter("user");
		
		String passwd = request.getParameter("password");
		
		String section = request.getParameter("section");
		
		// All three parameters must be present; missing any of them yields "Failed".
		if (passwd != null && passwd.equals("<webservice-password>") && codUnicFromDevice != null && section != null) {
			
			
			// The code "-1" skips the lookup and addresses id -1, giving the key "pda_-1".
			if (!codUnicFromDevice.equalsIgnoreCase("-1")) {
				
				Vector<User> waiters = RestLogic.getInstance().getUsersForPaging();
				
				for (User waiter : waiters) {
					String codUnic = waiter.getCodUnic();
					// Users whose code fails Validators.correctString are never compared.
					if (Validators.correctString(codUnic)) {
						if (codUnicFromDevice.equals(codUnic)) {
							sendMessage(waiter.getId(), section);
							content.append("OK");
							// Only the first matching waiter is paged; if none match, the body
							// stays empty, neither "OK" nor "Failed".
							break;
						}
					}
				}
			} else {
				sendMessage(-1, section);
				content.append("OK");
			}
			
		} else {
			content.append("Failed");
		}
		
		out.write(content.toString());
		out.flush();
		
	}
	
	private void sendMessage(int idUser, String sectie) {
		
		ConnectionPool pool = ConnectionPool.getInstance();
		
		// 1800000 ms = 30 min × 60 s × 1000 ms, counted from now.
		long expiry = System.currentTimeMillis() + 1800000; /* 30 min */
		
		try {
			Messenger.getInstance().addMessage("pda_" + idUser, sectie, expiry);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			// Runs even when the rollback itself fails, so the pooled connection is always handed
			// back.
			pool.releaseConnection();
		}
	}
	
}
