/*
 * Servlet that, after the password check, gathers the current-day and all-time takings, the open
 * order count and value, the user log row count and the formatted timestamp from
 * getLastOpenDate(1) into a MultiServerBean. It replies with the bean serialized by
 * TextUtils.dumpToXml under the root name MultiServerBean. A missing or wrong password yields the
 * text Failed.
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
        String password = request.getParameter("password");
        if (password != null && password.equals("WEBSERVICE_PASSWORD_PLACEHOLDER")) {

            //aici trebuie sa vina totalurile....
            MultiServerBean bean = new MultiServerBean();
            // Each value is read from its singleton on every request; the servlet keeps nothing
            // between calls.
            bean.setValTura(RestLogic.getInstance().getTotalIncasariZiuaInCurs());
            bean.setValTotala(RestLogic.getInstance().getTotalIncasariAllTime());
            bean.setNoteDeschise(RestLogic.getInstance().getOpenOrdersCount());
            bean.setValNoteDeschise(RestLogic.getInstance().getOpenOrdersValue());
            bean.setNrLiniiUserLog(UsersLogic.getInstance().getUserLogCount());
            
            Timestamp open = EventsLogic.getInstance().getLastOpenDate(1);
            // The timestamp is turned into text with Formatters.DATE_AND_TIME_FORMAT before it is
            // stored in the bean.
            bean.setUltimaInchidere(Formatters.DATE_AND_TIME_FORMAT.format(open));

            // On IllegalAccessException the error is only logged, and the reply is whatever strBuf
            // holds at that point, with no Failed marker.
            try {
                TextUtils.dumpToXml(bean, strBuf, "MultiServerBean","");
            } catch (IllegalAccessException e) {
                Logger.logError(this, e);
            }

            writer.write(strBuf.toString());
        } else {
            strBuf.append("Failed");
            writer.write(strBuf.toString());
        }
        writer.flush();
    }
}
