/*
 * Serves the web control page. An action parameter can change the fiscal default or the reprint
 * time window, or print fiscal receipts for orders, and each of these then redirects the browser
 * back to the page. Otherwise the page is built from frame.html, with one order.txt block per
 * reprintable order, newest first. The filter string and the list of orders last shown are static,
 * so they are shared across requests, and printAllNf prints from the list that the last render
 * built.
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
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class WebControlServlet extends HttpServlet {
	
    /**
     * Current list filter: "ALL" shows every order, and any other value hides fiscal ones.
     */
    private static String filterS = "NF";
    /**
     * Orders shown by the last page render; printAllNf works from this list, not from a fresh
     * query.
     */
    private static Vector filteredOrders = new Vector();
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
		doGet(req, resp);
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
		String homePage = "webcontrol";
		System.out.println("query: "+request.getQueryString());
		
		String action = request.getParameter("action");
		if(action == null){	action = ""; }
		
		PrintWriter out = null;
		// getOutputStream throws IllegalStateException if the writer was already obtained, in
		// which case the writer is used instead.
		try {
			out = new PrintWriter(new OutputStreamWriter(response
					.getOutputStream()));
		} catch (IllegalStateException e) {
			out = response.getWriter();
		}
        
		if (action.equalsIgnoreCase("fdefault")) {
			String value = request.getParameter("value");
			// The value "true" stores fiscal default 3, and any other value, including a missing
			// one, stores 2.
			boolean bol = Boolean.valueOf(value).booleanValue();
			int fType = 1;
			if (bol) {
				fType = 3;
			} else {
				fType = 2;
			}
			RestLogic.getInstance().setFiscalDefault(fType);
			response.sendRedirect(homePage);
			return;
		}
		if (action.equalsIgnoreCase("minutes")) {
			String value = request.getParameter("value");
			// Non-integer input is ignored and the redirect still happens.
			if (Validators.correctInteger(value)==true) {
				int min = Integer.parseInt(value);
				VpConfig.getInstance().ordersReprintableMinutes = min;
			}
			response.sendRedirect(homePage);
			return;
		}
		if (action.equalsIgnoreCase("printAllNf")) {
			// Held on this servlet while iterating, so a render in this instance can't clear and
			// refill the list midway.
			synchronized (this) {
				for (int i=0; i<filteredOrders.size(); i++) {
					Order order = (Order)filteredOrders.elementAt(i);
					if (order.isFiscal()==false) {
						RestLogic.getInstance().printBonFiscalSeparat(order, true);
					}
				}
			}
			response.sendRedirect(homePage);
			return;
		}
		
		if (action.equalsIgnoreCase("printBon")) {
			String value = request.getParameter("id");
			if (Validators.correctInteger(value)==true) {
				int id = Integer.parseInt(value);
				Order order = RestLogic.getInstance().getOrderById(id);
				if (order!=null) {
					RestLogic.getInstance().printBonFiscalSeparat(order, true);
				}
			}
			response.sendRedirect(homePage);
			return;
		}
		
		// No redirect here: the new filter is stored and the page is rendered below.
		if (action.equalsIgnoreCase("filter")) {
			String value = request.getParameter("value");
			if (value != null) {
				filterS = value;
			}
		}

        String frame = FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps"+File.separator+homePage+File.separator+"frame.html");
        frame = frame.replaceAll("%%last_refresh%%", Formatters.TIME_FORMAT.format(new Date()));
        String text = "";
        boolean value=false;
        // Status 1 is replaced by 2 and falls through, so it is shown like 2. The page value is
        // true for 2 and false for 3, and any other status leaves an empty text and false.
        switch (RestLogic.getInstance().fiscalStatus) {
	    	case 1:
	    		RestLogic.getInstance().setFiscalDefault(2);
	    	case 2:
	    		text = "AUTO ON";
				value = true;
	    		break;
	    	case 3:
	    		text = "AUTO OFF";
				value = false;
	    		break;
        }
		frame = frame.replaceAll("%%fdefault_value%%", value+"");
		frame = frame.replaceAll("%%fdefault_text%%", text);
		
		
		// The filter link offers the opposite of the current filter: with ALL it offers NF,
		// otherwise ALL.
		frame = frame.replaceAll("%%filter_value%%", filterS.equalsIgnoreCase("ALL")?"NF":"ALL");
		frame = frame.replaceAll("%%filter_text%%", filterS.equalsIgnoreCase("ALL")?"NF":"ALL");

        StringBuffer sb = new StringBuffer();

        synchronized (this) {
        	Vector orders = RestLogic.getInstance().getReprintableOrders();

        	// newest orders first
        	Collections.sort(orders, new Comparator() {
        		// Sorts by stop time descending, so stop times 100 and 200 put 200 first. Equal
        		// times keep their relative order because Collections.sort is stable.
        		public int compare(Object o1, Object o2) {
        			Order or1 = (Order)o1;
        			Order or2 = (Order)o2;
        			if (or1.getStopTime()<or2.getStopTime()) {
        				return 1;
        			} else if (or1.getStopTime()>or2.getStopTime()) {
        				return -1;
        			} else {
        				return 0;
        			}
        		}
        	});

        	// Rebuilt on each render so it holds exactly the orders listed on this page.
        	filteredOrders.clear();

        	for (int i=0; i<orders.size(); i++) {
        		Order order = (Order)orders.elementAt(i);

        		if ((order.isFiscal()==true) && (filterS.equalsIgnoreCase("ALL")==false)) {
        			continue;
        		}

        		// The template is read again for every order, and its placeholders are filled from
        		// that order.
        		String orderFile = FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps"+File.separator+homePage+File.separator+"order.txt");

        		orderFile = orderFile.replaceAll("%%tip%%", order.isFiscal()?"F":"NF");

        		User u = UsersLogic.getInstance().getUserById(order.getUser());
        		orderFile = orderFile.replaceAll("%%ospatar%%", u.getLogin());

        		orderFile = orderFile.replaceAll("%%data%%", Formatters.TIME_FORMAT.format(new Date(order.getStopTime())));

        		double total = RestLogic.getInstance().getTotal(order); 
        		orderFile = orderFile.replaceAll("%%total%%", Utils.getString2Decimals(total));

        		orderFile = orderFile.replaceAll("%%id%%", order.getId()+"");

        		filteredOrders.add(order);
        		
        		sb.append(orderFile+"<br>\n");
        	}
        }

        frame = frame.replaceAll("%%orders%%", sb.toString());

        response.setContentType("text/html");
        sendResponse(frame, out);
	}
	
    /**
     * Flushes so the page content reaches the response stream through the wrapping writer.
     */
    private void sendResponse(String s, PrintWriter out) {
        out.write(s);
        out.flush();
    }
}
