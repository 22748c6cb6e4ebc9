/*
 * Handles GET and POST alike. When the password parameter matches the fixed string in the code, it
 * lists every entry of LicenseManager.licensingHash as a key=value line, one line per entry.
 */
package ro.ixsanix.utils.web;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.utils.licensing.LicenseManager;

/**
 * The licensing servlet.
 * 
 */
public class LicensingServlet extends HttpServlet {

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		PrintWriter out;
		// getOutputStream throws IllegalStateException when the writer is already in use, so the
		// code falls back to getWriter.
		try {
			out = new PrintWriter(new OutputStreamWriter(
					response.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}

		response.setContentType("text/html");
		StringBuffer response_results = new StringBuffer();

		String password = request.getParameter("password");

		if (password != null && password.equals("PASSWORD_PLACEHOLDER")) {
			// Keys and values are cast to String, so an entry of another type would raise
			// ClassCastException. The line order follows the map's iteration order.
			Set keys = LicenseManager.licensingHash.keySet();
			
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				response_results.append(key + "=" + (String) LicenseManager.licensingHash.get(key) + "\n");
			}
			// The whole list is built in the buffer first and written in a single call.
			out.write(response_results.toString());
		} else {
			response_results.append("Failed");
		}
		
		out.flush();
	}
}
