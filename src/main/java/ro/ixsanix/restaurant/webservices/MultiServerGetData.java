/*
 * Serves GET and POST alike and, only when the "password" parameter exactly matches a fixed
 * literal, reports a snapshot of restaurant figures. The figures come from RestLogic (today's
 * takings, all-time takings, open order count and value), UsersLogic (user log row count) and
 * EventsLogic (a formatted timestamp). They are collected into a MultiServerBean, which
 * TextUtils.dumpToXml serializes into a buffer that becomes the response body. Any other request
 * gets the single word "Failed".
 */
package ro.ixsanix.restaurant.webservices;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.gui.admin.multiserver.MultiServerBean;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.events.EventsLogic;

public class MultiServerGetData extends HttpServlet {
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		
		PrintWriter out = null;
		try {
			// getOutputStream throws IllegalStateException if getWriter was already used on this
			// response, so the catch falls back to the existing writer.
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}
		
		response.setContentType("text/html");
		
		StringBuffer content = new StringBuffer();
		MultiServerBean bean;
		
		String passwd = request.getParameter("password");
		
		// Checking for null first keeps equals from throwing when the parameter is absent; the
		// match is exact and case-sensitive.
		if (passwd != null && passwd.equals("<webservice-password>")) {
			
			bean = new MultiServerBean();
			
			/* incasari */
			
			double incasariZiua = RestLogic.getInstance().getTotalIncasariZiuaInCurs();
			bean.setValTura(incasariZiua);
			
			double incasariTotal = RestLogic.getInstance().getTotalIncasariAllTime();
			bean.setValTotala(incasariTotal);
			
			int openOrdersCount = RestLogic.getInstance().getOpenOrdersCount();
			bean.setNoteDeschise(openOrdersCount);
			
			double openOrdersValue = RestLogic.getInstance().getOpenOrdersValue();
			bean.setValNoteDeschise(openOrdersValue);
			
			int userLog = UsersLogic.getInstance().getUserLogCount();
			bean.setNrLiniiUserLog(userLog);
			
			Timestamp lastOpen = EventsLogic.getInstance().getLastOpenDate(1);
			String lastOpenText = Formatters.DATE_AND_TIME_FORMAT.format(lastOpen);
			
			bean.setUltimaInchidere(lastOpenText);
			
			try {
				// If serialization throws IllegalAccessException, the error is logged and whatever
				// the buffer holds so far is still written below.
				TextUtils.dumpToXml(bean, content, "MultiServerBean", "");
			} catch (IllegalAccessException e) {
				Logger.logError(this, e);
			}
			
			out.write(content.toString());
		} else {
			content.append("Failed");
			out.write(content.toString());
		}
		
		// The OutputStreamWriter keeps its own buffer, so without this flush the body might never
		// reach the client.
		out.flush();
		
	}
	
}
