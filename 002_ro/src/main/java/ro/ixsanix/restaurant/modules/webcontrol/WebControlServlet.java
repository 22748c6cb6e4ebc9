/*
 * Serves a single HTML page for viewing and reprinting orders. Each GET or POST first applies at
 * most one action from the "action" parameter, such as changing the reprint window, the fiscal
 * filter, or printing. It then rebuilds the page from frame.html and one order.txt fragment per
 * listed order. The static filter and order list are shared between requests, so printAllNf acts
 * on the orders the previous page showed.
 */
package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class WebControlServlet extends HttpServlet {

    /**
     * Current listing mode, shared by every client. Only "ALL" (any case) shows fiscal orders;
     * "NF" or any other value hides them.
     */
    private static String filterS = "NF";
    /**
     * Orders rendered on the last page, rebuilt on each request inside the synchronized block and
     * read by printAllNf.
     */
    private static Vector filteredOrders = new Vector();

    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        doGet(httpServletRequest, httpServletResponse);
    }

    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
        System.out.println("query: " + httpServletRequest.getQueryString());
        String action = httpServletRequest.getParameter("action");
        action = (action == null ? "" : action);
        PrintWriter out = null;

        Object streamWriter = null;
        // getOutputStream throws IllegalStateException when getWriter was already used for this
        // response, so the code falls back to the writer.
        try {
            out = new PrintWriter(new OutputStreamWriter(httpServletResponse.getOutputStream()));
        }
        catch (IllegalStateException e) {
            out = httpServletResponse.getWriter();
        }

        if (action.equalsIgnoreCase("fdefault")) {
            Boolean.valueOf(httpServletRequest.getParameter("value")).booleanValue();
        }

        if (action.equalsIgnoreCase("minutes")) {
            String text = httpServletRequest.getParameter("value");
            // A missing or non-integer value leaves ordersReprintableMinutes unchanged.
            if (Validators.correctInteger(text)) {
                int minutes = Integer.parseInt(text);
                VpConfig.getInstance().ordersReprintableMinutes = minutes;
            }
        }

        if (action.equalsIgnoreCase("filter")) {
            String value = httpServletRequest.getParameter("value");
            // A request without "value" keeps the previous filter.
            filterS = (value == null ? filterS : value);
        }
        // This runs before filteredOrders is rebuilt below, so it prints the non-fiscal orders
        // shown on the client's previous page, not a fresh query.
        if (action.equalsIgnoreCase("printAllNf")) {
            synchronized(this) {
                for (int i = 0; i < filteredOrders.size(); i++) {
                    Order order = (Order) filteredOrders.elementAt(i);
                    if (!order.isFiscal()) {
                        RestLogic.getInstance().printBonFiscal(order, true, -1);
                    }
                }
            }
        }

        if (action.equalsIgnoreCase("printBon")) {
            String s = httpServletRequest.getParameter("id");
            // An invalid id, or an id with no matching order, silently prints nothing.
            if (Validators.correctInteger(s)) {
                int id = Integer.parseInt(s);
                Order order = RestLogic.getInstance().getOrderById(id);
                if (order != null) {
                    RestLogic.getInstance().printBonFiscal(order, true, -1);
                }
            }
        }

        String first = null;
        // The template is read from disk on every request. Placeholders are substituted with
        // String.replaceAll, so '$' or '\' in inserted text act as group references or escapes.
        first = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps" + File.separator + "webcontrol" + File.separator + "frame.html");

        first = first.replaceAll("%%last_refresh%%", Formatters.TIME_FORMAT.format(new Date()));
        first = first.replaceAll("%%fdefault_value%%", false + "");
        first = first.replaceAll("%%fdefault_text%%", "");
        // The filter link offers the opposite mode. With filterS "NF" it shows "ALL", and with
        // "ALL" it shows "NF".
        first = first.replaceAll("%%filter_value%%", (filterS.equalsIgnoreCase("ALL") ? "NF" : "ALL"));
        first = first.replaceAll("%%filter_text%%", (filterS.equalsIgnoreCase("ALL") ? "NF" : "ALL"));

        StringBuffer tot = new StringBuffer();
        // The same lock guards printAllNf, so a print loop never sees the list half rebuilt.
        synchronized (this) {
            Vector v = RestLogic.getInstance().getReprintableOrders();
            Collections.sort(v, new Comparator() {

                public int compare(Object o, Object t1) {
                    Order a1 = (Order) o;
                    Order a2 = (Order) t1;
                    // Sorts newest first by stop time. For stop times 100 and 200, compare(100,
                    // 200) returns 1, so 200 comes first. Equal times return 0.
                    return (a1.getStopTime() < a2.getStopTime() ? 1 : (a1.getStopTime() > a2.getStopTime() ? -1 : 0));
                }
            });

            filteredOrders.clear();
            for (int i = 0; i < v.size(); i++) {
                Order order = (Order) v.elementAt(i);
                if (order.isFiscal() && !filterS.equalsIgnoreCase("ALL")) {
                    continue;
                }
                // The fragment template is re-read for each order, and each placeholder is filled
                // from that order and its user.
                String s = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps" + File.separator + "webcontrol" + File.separator + "order.txt");
                s = s.replaceAll("%%tip%%", (order.isFiscal() ? "F" : "NF"));
                s = s.replaceAll("%%ospatar%%", UsersLogic.getInstance().getUserById(order.getUser()).getLogin());
                s = s.replaceAll("%%data%%", Formatters.TIME_FORMAT.format(new Date(order.getStopTime())));
                s = s.replaceAll("%%total%%", Utils.getString2Decimals(RestLogic.getInstance().getTotal(order)));
                s = s.replaceAll("%%id%%", order.getId() + "");
                // Only rendered orders are added, which keeps filteredOrders identical to what the
                // page lists.
                filteredOrders.add(order);

                tot.append(s + "<br>\n");
            }
        }

        first = first.replaceAll("%%orders%%", tot.toString());

        httpServletResponse.setContentType("text/html");
        sendResponse(first, out);
    }

    /**
     * Flushes but does not close the writer, leaving that to the container.
     */
    private void sendResponse(String answer, PrintWriter w) {
        w.write(answer);
        w.flush();
    }
}
