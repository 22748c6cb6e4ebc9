/*
 * Serves the current customer-display snapshot as UTF-8 XML, answering GET and POST the same way.
 * doGet takes the display info from the RestLogic singleton and builds a `sales` document. The
 * document holds one `sale` element per sale, one `customer` element and one `payment` element per
 * payment, and is written out in a single write and flush. Text values pass through escapeXml. The
 * servlet implements SingleThreadModel, so the container runs at most one request at a time on an
 * instance.
 */
package ro.ixsanix.restaurant.modules.afisajclientxml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.afisajclient.AfisajClientBean;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.plati.Plata;

public class AfisajClientXmlServlet extends HttpServlet implements SingleThreadModel
{
  protected void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
  {
    doGet(req, res);
  }
  protected void doGet(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException
  {
    PrintWriter out = null;
    // The charset is set before any writer is obtained, so the getWriter fallback also encodes
    // UTF-8.
    res.setContentType("text/xml; charset=UTF-8");
    try
    {
      out = new PrintWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
    }
    catch (IllegalStateException e)
    {
      // getOutputStream throws IllegalStateException when getWriter was already used on this
      // response, so the code reuses the writer instead.
      out = res.getWriter();
    }
    AfisajClientBean bean = RestLogic.getInstance().getAfisajClientInfos();
    // An empty bean produces an empty response body with no XML root at all.
    if (!bean.isNull())
    {
      String response = buildString(bean);
      sendResponse(response, out);
    }
  }

  private String buildString(AfisajClientBean bean)
  {
  	StringBuffer buffer = new StringBuffer();
    buffer.append("<sales>\n");
    Vector vector = bean.getSales();
    // The sale and payment lists are iterated directly, so they must not be null when the bean is
    // non-empty.
    for (Sale sale : (Vector<Sale>)vector)
    {
      buffer.append(
          "<sale name=\"" + escapeXml(sale.getProductName()) + "\"" +
              " qty=\"" + sale.getCantitateMarcata() + "\"" +
              " originalPrice=\"" + sale.getPpuOriginal() + "\"" +
              " discountprice=\"" + sale.getPrice() + "\"/>\n");
    }

    buffer.append("<customer name=\"" + escapeXml(bean.getCustomerName()) + "\"" +
        " discountLevel=\"" + escapeXml(bean.getPromotion()) + "\"" +
        " accountValues=\"" + escapeXml(bean.getConturi()) + "\"/>\n");

    Vector plati = bean.getPlati();
    for (Plata plata:(Vector<Plata>)plati)
    {
      buffer.append("<payment name=\"" + escapeXml(plata.getTipPlata()) +"\" value=\""+Utils.getString2Decimals(plata.getSuma())+"\"/>\n");
    }

    buffer.append("</sales>");

    return buffer.toString();
  }

  /** Escapeaza caracterele speciale pentru valori de atribute XML. */
  private static String escapeXml(Object value)
  {
    // String.valueOf turns null into the text "null" rather than throwing.
    String s = String.valueOf(value);
    // The capacity is only a starting size, and the builder grows as entities expand. For example,
    // "a&b" (3 chars) becomes "a&amp;b" (7 chars).
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char ch = s.charAt(i);
      switch (ch)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        // Both quote characters are escaped, so the value stays valid inside either attribute
        // delimiter.
        case '\'': sb.append("&apos;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  private void sendResponse(String response, PrintWriter out)
  {
    out.write(response);
    // Without the flush, the text could remain in the OutputStreamWriter buffer and never reach
    // the response.
    out.flush();
  }

}
