/*
 * Serves the webcontrol page: each GET or POST either performs the one action named by the action
 * parameter and redirects back to the page, or renders frame.html with the current fiscal default
 * state, a filter toggle and one order.txt block per listed reprintable order. Action requests
 * redirect to "webcontrol", so the browser reloads the rendered page after each change. The filter
 * and the list of listed orders are static and shared by all requests: rendering rebuilds the
 * list, and printAllNf prints from the list built by the latest render, so that action needs a
 * page to have been rendered first.
 */
package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

/**
 * Logic of the <code>webcontrol</code> servlet.
 */
public class WebControlServlet extends HttpServlet {

    /**
     * Current list filter, shared by all requests: "ALL" (any case) lists every reprintable order,
     * any other value lists only non-fiscal ones; it changes only through the filter action.
     */
    private static String filterS = "NF";
    /**
     * Orders shown by the most recent render, in the order they were listed; rebuilt inside
     * synchronized(this) in doGet and read there by printAllNf.
     */
    private static Vector filteredOrders = new Vector();

   /**
    * Handles POST requests the same way as GET requests.
    *
    * @param req The request.
    * @param resp The response.
    * @throws ServletException the servlet exception.
    * @throws IOException I/O errors.
    */
    protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws
        ServletException, IOException {
        doGet(req, resp);
    }

   /**
    * Main method, invoked with all requests.
    *
    * @param req The request.
    * @param resp The response.
    * @throws ServletException the servlet exception.
    * @throws IOException I/O errors.
    */
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException,
        IOException {

        // Relative redirect target used after each action, so the browser lands back on the
        // rendered page.
        String frameFileName = "webcontrol";
        System.out.println("query: " + req.getQueryString());
        // A missing action becomes empty, which matches no branch and just renders the page.
        String action = req.getParameter("action");
        if (action == null) {
            action = "";
        }

        String strToSend = null;

        PrintWriter out;
        try {
            // getOutputStream throws IllegalStateException when the writer was already obtained
            // for this response, and in that case the existing writer is used instead.
            out = new PrintWriter(new OutputStreamWriter(resp.getOutputStream()));
        } catch (IllegalStateException e) {
            out = resp.getWriter();
        }

        if (action.equalsIgnoreCase("fdefault")) {
            String valueS = req.getParameter("value");
            boolean newValue = Boolean.valueOf(valueS).booleanValue();
            // Boolean.valueOf accepts only "true" (any case), so a missing or other value picks 2
            // and "true" picks 3; the rendered link sends the value that flips the current state,
            // see the switch below.
            int fd = newValue == true ? 3 : 2;
            RestLogic.getInstance().setFiscalDefault(fd);
            resp.sendRedirect(frameFileName);
            return;
        } else if (action.equalsIgnoreCase("minutes")) {
            String minutes = req.getParameter("value");
            int minutesI;
            // A non-numeric minutes value is ignored and the setting stays as it was; either way
            // the page is reloaded.
            if (Validators.correctInteger( minutes ) == true) {
                minutesI = Integer.parseInt( minutes );
                VpConfig.getInstance().ordersReprintableMinutes = minutesI;
            }
            resp.sendRedirect(frameFileName);
            return;
        } else if (action.equalsIgnoreCase("printAllNf") == true) {
            // Prints the non-fiscal orders among those listed by the last render, not a fresh
            // query; if no page was rendered yet the list is empty and nothing is printed.
            synchronized(this) {
                for (int i = 0; i < filteredOrders.size(); i++) {
                    Order order = (Order) filteredOrders.elementAt(i);
                    if  (order.isFiscal() == false) {
                        RestLogic.getInstance().printBonFiscal(order, true, -1);
                    }
                }
            }
            resp.sendRedirect(frameFileName);
            return;
        } else if (action.equalsIgnoreCase("printBon") == true) {
            // Only a numeric id that resolves to an order is printed; otherwise the request just
            // redirects.
            String orderIdS = req.getParameter("id");
            if (Validators.correctInteger(orderIdS) == true) {
                int orderId = Integer.parseInt(orderIdS);
                Order order = RestLogic.getInstance().getOrderById(orderId);
                if (order != null) {
                    RestLogic.getInstance().printBonFiscal(order, true, -1);
                }
            }
            resp.sendRedirect(frameFileName);
            return;
        } else if (action.equalsIgnoreCase("filter") == true) {
            // Unlike the other actions, filter does not redirect: it updates the shared filter and
            // falls through to render the page with it, and a missing value keeps the current
            // filter.
            String filterValue = req.getParameter("value");
            if (filterValue != null) {
                filterS = filterValue;
            }
        }

        // The frame template is read from webapps/webcontrol under the current directory on every
        // request, so edits to it show on the next load.
        String mainFrame = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps" + File.separator + "webcontrol" + File.separator + "frame.html");
        mainFrame = mainFrame.replaceAll("%%last_refresh%%", Formatters.TIME_FORMAT.format(new Date()));

        String text = ""; // stare actuala
        boolean value = false; // actiunea de trecere
        // Maps fiscalStatus to the toggle: status 2 shows AUTO ON with value true, which the
        // fdefault action turns into 3; status 3 shows AUTO OFF with value false, which becomes 2.
        // Status 1 first sets default 2 and is rendered like 2; any other status leaves an empty
        // text and value false.
        switch (RestLogic.getInstance().fiscalStatus) {
            case 1:
                RestLogic.getInstance().setFiscalDefault(2);
                // falls through
            case 2:
                text = "AUTO ON";
                value = true;
                break;
            case 3:
                text = "AUTO OFF";
                value = false;
        }

        mainFrame = mainFrame.replaceAll("%%fdefault_value%%", value + "");
        mainFrame = mainFrame.replaceAll("%%fdefault_text%%", text);
        // The filter link offers the opposite of the current filter: with ALL it sends NF, with
        // anything else it sends ALL.
        mainFrame = mainFrame.replaceAll("%%filter_value%%", filterS.equalsIgnoreCase("ALL") ? "NF" : "ALL");
        mainFrame = mainFrame.replaceAll("%%filter_text%%", filterS.equalsIgnoreCase("ALL") ? "NF" : "ALL");

        StringBuffer sb = new StringBuffer();

        synchronized(this) {

            Vector orders = RestLogic.getInstance().getReprintableOrders();
            // OrderStopTimeComparator puts the latest stop time first, so the newest orders are at
            // the top; the sort works in place on the vector returned by getReprintableOrders.
            Collections.sort(orders, new OrderStopTimeComparator(this));

            // Clearing and refilling under the same synchronized(this) lock that printAllNf takes
            // keeps that action from reading a half-built list.
            filteredOrders.clear();
            for (int i = 0; i < orders.size(); i++) {
                Order crtOrder = (Order)orders.elementAt(i);
                // With ALL every reprintable order is listed, otherwise only non-fiscal ones; only
                // listed orders enter filteredOrders.
                if ((crtOrder.isFiscal() == false) || (filterS.equalsIgnoreCase("ALL"))) {
                    // order.txt is read again for each listed order, then its placeholders are
                    // filled with type (F or NF), waiter login, stop time, total with two decimals
                    // and order id.
                    String orderHTML2 = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps" + File.separator + "webcontrol" + File.separator + "order.txt");
                    orderHTML2 = orderHTML2.replaceAll("%%tip%%", crtOrder.isFiscal() == true ? "F" : "NF");
                    orderHTML2 = orderHTML2.replaceAll("%%ospatar%%", UsersLogic.getInstance().getUserById(crtOrder.getUser()).getLogin());
                    orderHTML2 = orderHTML2.replaceAll("%%data%%", Formatters.TIME_FORMAT.format(new Date(crtOrder.getStopTime())));
                    orderHTML2 = orderHTML2.replaceAll("%%total%%", Utils.getString2Decimals(RestLogic.getInstance().getTotal(crtOrder)));
                    orderHTML2 = orderHTML2.replaceAll("%%id%%", crtOrder.getId() + "");
                    filteredOrders.add(crtOrder);
                    sb.append(orderHTML2 + "<br>\n");
                }
            }
        }

        // The orders block is inserted last, after the other placeholders are resolved, so the
        // order text is not scanned by any further replacement; with no listed orders it becomes
        // empty.
        mainFrame = mainFrame.replaceAll("%%orders%%", sb.toString());

        resp.setContentType("text/html");
        sendResponse(mainFrame, out);
    }

    /**
     * Writes the whole page and flushes so it reaches the client; the writer is not closed here.
     */
    private void sendResponse(final String str, final PrintWriter out) {
        out.write(str);
        out.flush();
    }
}
