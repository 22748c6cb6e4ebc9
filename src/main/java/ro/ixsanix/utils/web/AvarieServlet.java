/*
 * Handles GET and POST alike. When the password request parameter matches the fixed string in the
 * code, it answers with the state from Backup.isServerAvariat, writing 1 for true and 0 for false.
 */
package ro.ixsanix.utils.web;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.utils.Backup;

/**
 * Servlet Avarie.
 */
public class AvarieServlet extends HttpServlet {

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// getOutputStream throws IllegalStateException once the response writer has been obtained,
		// so the writer is used in that case.
		PrintWriter out;
		try {
			out = new PrintWriter(new OutputStreamWriter(
					response.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}

		response.setContentType("text/html");
		StringBuffer response_results = new StringBuffer();

		String password = request.getParameter("password");

		// request.getParameter returns null when the parameter is absent, and the null test
		// catches that before equals is called.
		if (password != null && password.equals("PASSWORD_PLACEHOLDER")) {

			if (Backup.isServerAvariat()) {
				response_results.append("1");
			} else {
				response_results.append("0");
			}
			out.write(response_results.toString());
		} else {
			response_results.append("Failed");
		}

		out.flush();
	}
}
