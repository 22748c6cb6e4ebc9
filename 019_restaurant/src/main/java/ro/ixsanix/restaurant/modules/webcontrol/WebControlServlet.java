/*
 * Serves an HTML control page for fiscal printing. It first applies the action named by the
 * "action" parameter: the fiscal default mode, the reprint window in minutes, the paid/unpaid
 * filter, or printing bons. It then fills the frame template with the current list of reprintable
 * orders. Settings are kept in shared singletons and in two static fields, so they last across
 * requests and apply to every client. The list built while rendering is stored in displayedOrders,
 * and a later "printAllNf" walks it, so that action prints what the previous page showed.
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
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class WebControlServlet extends HttpServlet {
    
    //NF / ALL
    private static String filterValue = "NF";
    /**
     * Orders rendered on the last page, newest first. It is cleared and refilled on every render,
     * and only the printAllNf action reads it.
     */
    private static Vector displayedOrders = new Vector();
    
    /**
     * POST requests are handled exactly like GET.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
        doGet(request, response);
    }
    
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        System.out.println("query: " + request.getQueryString());
        String action = request.getParameter("action");
        // A missing action becomes empty, so no branch matches and only the page is rendered.
        if(action == null){
            action = "";
        }
        PrintWriter out = null;
        // getOutputStream throws IllegalStateException if getWriter was already used on this
        // response, so the writer is the fallback.
        try{
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        }catch(IllegalStateException e){
            out = response.getWriter();
        }
        if(action.equalsIgnoreCase("fdefault")){
            boolean pressed = Boolean.valueOf(request.getParameter("value")).booleanValue();
            // A value of "true" in any case gives 3, which renders as AUTO OFF. Any other value,
            // including a missing one, gives 2, which renders as AUTO ON.
            int value = pressed ? 3 : 2;
            RestLogic.getInstance().setFiscalDefault(value);
        }
        if(action.equalsIgnoreCase("minutes")){
            String sVal = request.getParameter("value");
            // A non-integer value is ignored and the current setting stays.
            if(Validators.correctInteger(sVal)){
                int minutes = Integer.parseInt(sVal);
                VpConfig cfg = VpConfig.getInstance();
                cfg.ordersReprintableMinutes = minutes;
            }
        }
        if(action.equalsIgnoreCase("filter")){
            String fVal = request.getParameter("value");
            // Any non-null string is stored, but only "ALL" in any case shows paid orders; every
            // other value acts as NF.
            if(fVal != null){
                filterValue = fVal;
            }
        }
        if(action.equalsIgnoreCase("printAllNf")){
            // Prints the unpaid orders from the previous render, not a fresh query. It holds the
            // same lock as the rebuild below, so it never sees a half-filled list.
            synchronized(this){
                for(int i = 0; i < displayedOrders.size(); i++){
                    TableVisit order = (TableVisit)displayedOrders.elementAt(i);
                    if(!order.isPaid()){
                        RestLogic.getInstance().printBonFiscal(order, true);
                    }
                }
            }
        }
        if(action.equalsIgnoreCase("printBon")){
            String sId = request.getParameter("id");
            // An invalid or unknown id is ignored silently.
            if(Validators.correctInteger(sId)){
                int id = Integer.parseInt(sId);
                TableVisit order = RestLogic.getInstance().getOrderById(id);
                if(order != null){
                    RestLogic.getInstance().printBonFiscal(order, true);
                }
            }
        }
        
        String page = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps" + File.separator + "webcontrol" + File.separator + "frame.html");
        page = page.replaceAll("%%last_refresh%%", Formatters.TIME_FORMAT.format(new Date()));
        String fTextValue = "";
        boolean fPressedValue = false;
        // Status 1 is changed to 2 and falls through to show AUTO ON. Any status other than 1, 2
        // or 3 leaves the text empty and the button unpressed.
        switch(RestLogic.getInstance().fiscalStatus){
        case 1:
            RestLogic.getInstance().setFiscalDefault(2);
        case 2:
            //auto on
            fTextValue = "AUTO ON";
            fPressedValue = true;
            break;
        case 3:
            //auto off
            fTextValue = "AUTO OFF";
            fPressedValue = false;
            break;
        }
        
        page = page.replaceAll("%%fdefault_value%%", fPressedValue + "");
        page = page.replaceAll("%%fdefault_text%%", fTextValue);
        // The filter button offers the opposite of the current filter: when it is ALL the button
        // sends NF, otherwise it sends ALL.
        page = page.replaceAll("%%filter_value%%", filterValue.equalsIgnoreCase("ALL") ? "NF" : "ALL");
        page = page.replaceAll("%%filter_text%%", filterValue.equalsIgnoreCase("ALL") ? "NF" : "ALL");
        
        StringBuffer mssg = new StringBuffer();
        
        synchronized(this){
        
            Vector v = RestLogic.getInstance().getReprintableOrders();
            // newest orders first
            Collections.sort(v, new Comparator(){
                    public int compare(Object o1, Object o2) {
                        TableVisit g1 = (TableVisit)o1;
                        TableVisit g2 = (TableVisit)o2;
                        // Sorts by end time in descending order. For example, end times 500 and
                        // 900 put the 900 order first.
                        return (g1.getEndTime() < g2.getEndTime()) ? 1 : ((g1.getEndTime() > g2.getEndTime()) ? -1 : 0);
                    }
                }
            );
            
            displayedOrders.clear();
            
            for(int i = 0; i < v.size(); i++){
                TableVisit order = (TableVisit)v.elementAt(i);
                // Paid orders are left out unless the filter is ALL.
                if(order.isPaid() && !filterValue.equalsIgnoreCase("ALL"))continue;
                // The order template is read from disk again for each order shown.
                String order2display = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps" + File.separator + "webcontrol" + File.separator + "order.txt");
                // F marks a paid order and NF an unpaid one.
                order2display = order2display.replaceAll("%%tip%%", order.isPaid() ? "F" : "NF");
                order2display = order2display.replaceAll("%%ospatar%%", UsersLogic.getInstance().getUserById(order.getWaiter()).getLogin());
                order2display = order2display.replaceAll("%%data%%", Formatters.TIME_FORMAT.format(new Date(order.getEndTime())));
                order2display = order2display.replaceAll("%%total%%", Utils.getString2Decimals(RestLogic.getInstance().getTotal(order)));
                order2display = order2display.replaceAll("%%id%%", "" + order.getNumber());
                // Only orders that are actually rendered are recorded, so printAllNf works on
                // exactly what the user saw.
                displayedOrders.add(order);
                mssg.append(order2display + "<br>\n");
            }
        }    
                
        page = page.replaceAll("%%orders%%", mssg.toString());
        response.setContentType("text/html");
        writeResponse(page, out);
    }
    
    
    /**
     * Flushes but does not close the writer.
     */
    private void writeResponse(String message, PrintWriter out) {
        out.write(message);
        out.flush();
    }
}
