/*
 * Serves the customer display's current state as XML over HTTP. GET and POST both read the bean
 * from RestLogic, and when it holds data they write a sales element with one sale element per line
 * item, the customer, one payment element per payment and the remaining amount due.
 */
package ro.ixsanix.restaurant.modules.afisajclientxml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.Plata;

public class AfisajClientXmlServlet extends HttpServlet implements SingleThreadModel {
    
    /**
     * POST gets the same response as GET, so clients may use either method.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
        PrintWriter out = null;
        // getOutputStream throws IllegalStateException if getWriter was already used on this
        // response; the writer is then taken instead. The body is sent as UTF-8 XML.
        response.setContentType("text/xml; charset=UTF-8");
        try {
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-8"));
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }
        
        AfisajClientBean acb = RestLogic.getInstance().getAfisajClientInfos();
        // When the bean reports no data, nothing is written and the response carries only the
        // content type, with an empty body.
        if(!acb.isNull()) {
           String result = buildString(acb);
           sendResponse(result,out);
        }
    }

    /**
     * Text values pass through TextUtils.escapeForXML before being placed in attributes.
     * Quantities and prices are appended in their plain string form, while payment sums and the
     * rest use two decimals.
     */
    private String buildString(AfisajClientBean acb) {
        StringBuffer sb = new StringBuffer();
        sb.append("<sales>\n");
        for(Sale sale:acb.getSales()) {
            sb.append("<sale name=\""+TextUtils.escapeForXML(sale.getProductName())+"\""+
                           " qty=\""+sale.getCantitateMarcata()+"\""+
                           " originalPrice=\""+sale.getPpuOriginal()+"\""+
                           " discountprice=\""+ sale.getPrice()+"\"/>\n");
        }
        sb.append("<customer name=\""+TextUtils.escapeForXML(acb.getCustomerName())+"\""+
                           " discountLevel=\""+TextUtils.escapeForXML(acb.getPromotion())+"\""+
                           " accountValues=\""+TextUtils.escapeForXML(acb.getConturi())+"\"/>\n");
        for(Plata plata:acb.getPlati()) {
            sb.append("<payment name=\""+TextUtils.escapeForXML(plata.getTipPlata())+"\""+
                           " value=\""+Utils.getString2Decimals(plata.getSuma())+"\"/>\n");
        }
        double rest = acb.getRestdeplata();
        sb.append("<rest value=\""+Utils.getString2Decimals(rest)+"\"/>\n");
        sb.append("</sales>");
        return sb.toString();
    }
    
    private void sendResponse(String s, PrintWriter out) {
        out.write(s);
        out.flush();
    }
    
}
