/*
 * Serves the waiter's table map for one restaurant location as an HTML page built from templates
 * on disk. A session attribute "ospatar" must be present, or the request is redirected to login.
 * doGet picks the location, loads its tables and fills the mese.html template in two passes.
 * renderLocations adds one link per location, and renderTables adds one coloured cell per table
 * from the mese_entry.html template, coloured by the state of that table's open order.
 */
package ro.ixsanix.restaurant.pda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;

public class Mese extends HttpServlet
{
  @Override
  protected void doPost(HttpServletRequest request,
                        HttpServletResponse response)
        throws ServletException, IOException
  {
    doGet(request, response);
  }
  
  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException,
          ServletException
  {
    // With no "ospatar" in the session nobody is logged in, so the servlet redirects and renders
    // nothing.
    if (request.getSession().getAttribute("ospatar") == null) {
      response.sendRedirect("login");
      return;
    }
    final RestLogic logic = RestLogic.getInstance();
    Vector<Location> locations = logic.getLocations();
    Location location = null;
    // The location comes from the request parameter, then from the session, then from the first
    // known location, and the choice is stored in the session so later requests keep it; the last
    // fallback needs at least one location to exist.
    String locatieName = request.getParameter("locatie");
    if(locatieName == null) {
      locatieName = (String) request.getSession().getAttribute("locatie");
      if(locatieName == null) {
        locatieName = locations.elementAt(0).getName();
        request.getSession().setAttribute("locatie",locatieName);
      }
    } else {
      request.getSession().setAttribute("locatie",locatieName);
    }
    location = logic.getLocationByName(locatieName);
   
    // An unknown location name leaves this empty, so the page shows no table cells.
    Vector<Table> tables = new Vector<Table>();
    
    if(location != null) {
      tables = logic.getTablesByLocation(location.getId());
    }
    PrintWriter out = null;
        
    // getOutputStream throws IllegalStateException if a writer was already taken for this
    // response, and that writer is used instead.
    try {
      out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
    }catch (IllegalStateException e) {
      out=response.getWriter();
    }
    response.setContentType("text/html");
    String pag = FileUtils.readFileToString(new File("webapps/pda/mese.html").getAbsolutePath());
    // Locations are laid out five cells per row and tables four per row.
    pag = renderLocations(locations,pag, 5);
    pag = renderTables(tables,pag,4);
    out.write(pag);
    out.flush();
  }
  
  private String renderTables(final Vector objs,final String html,final int crtCount) 
        throws IOException
  {
    
    String buff = "";
    String outBuffer = "";
    int cnt = 1;
    
    // One copy of this entry template is filled per table, and the joined cells replace %%tables%%
    // in the page.
    String masa = FileUtils.readFileToString(new File("webapps/pda/mese_entry.html").getAbsolutePath());
    for(Object obj:objs) {
      Table table = (Table) obj;
      String masaCurr = new String(masa);
      String ospatar = "";
      String bgColor = "";
      String fgColor = "";
      Order order = RestLogic.getInstance().getOpenOrderAtTable(table);
      // The checks run in this order, so an order flagged both for payment and as protocol gets
      // the payment colour; a free table shows a non-breaking space instead of a waiter name.
      if(order == null) {
        bgColor = "FFFFCC";
        ospatar = "&nbsp;";
      } else if(order.isLaPlata()) {
          bgColor = "FF3333";
          fgColor = "class=\"alb\"";
      } else if(order.isProtocol()) {
        bgColor = "003300";
        fgColor = "class=\"alb\"";
      } else if(order.isClientFidel()) {
          bgColor = "FFCC44";
      } else {
          bgColor = "FFFF66";
      }
      // Only occupied tables look up the order's user, whose login fills %%ospatar%%.
      if(order != null) {
        ospatar = UsersLogic.getInstance().getUserById(order.getUser()).getLogin();
      }
      masaCurr = masaCurr.replaceAll("%%ospatar%%",ospatar);
      masaCurr = masaCurr.replaceAll("%%fgcolor%%",fgColor);
      masaCurr = masaCurr.replaceAll("%%bgcolor%%",bgColor);
      masaCurr = masaCurr.replaceAll("%%id%%",table.getId()+"");
      masaCurr = masaCurr.replaceAll("%%label%%",table.getLabel());

      buff+=masaCurr;
      // A row is closed and reopened after every crtCount-th cell; with crtCount 4 the breaks
      // follow cells 4, 8 and 12, and ten tables leave two cells in the last row.
      if(cnt % crtCount == 0) {
        buff +="</tr>\n<tr>";
      }
      cnt ++;
    }
    outBuffer = html.replaceAll("%%tables%%",buff);
    return outBuffer;
  }

  private String renderLocations(final Vector objs,final String html,final int crtCount) {
    String buff = "";
    String outBuffer = "";
    int cnt = 1;
    for(Object obj:objs) {
      Location location = (Location) obj;
      // Each link points back to this servlet with the location name as the locatie parameter,
      // which doGet then stores in the session.
      buff+="<td id=\"link\"><a href=\"/pda/mese?locatie="+location.getName()+"\" class=\"alb\">"+location.getName()+"</a></td>\n";
      if(cnt % crtCount == 0) {
        buff +="</tr>\n<tr>";
      }
      cnt ++;
    }
    outBuffer = html.replaceAll("%%locatii%%",buff);
    return outBuffer;
  }
}
