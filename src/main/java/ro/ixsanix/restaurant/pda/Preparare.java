/*
 * Renders, for a logged-in waiter, a page listing every preparation mode as a link to the masa
 * page, carrying the table id taken from the "masa" parameter. The blank.html template first has
 * %%preparare%% replaced by the link cells. Only then is %%id%% replaced. This order lets each
 * generated link contain the literal %%id%% and still end up with the real table id.
 */
package ro.ixsanix.restaurant.pda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.FileUtils;

public class Preparare extends HttpServlet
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
    // A session without "ospatar" is sent to login before any output is written.
    if (request.getSession().getAttribute("ospatar") == null) {
      response.sendRedirect("login");
      return;
    }
    RestLogic logic = RestLogic.getInstance();
    String masa = request.getParameter("masa");
    
    PrintWriter out = null;
        
    // If a writer was already obtained, getOutputStream throws IllegalStateException and the
    // existing writer is used.
    try {
      out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
    }catch (IllegalStateException e) {
      out=response.getWriter();
    }

    response.setContentType("text/html");
    String base = FileUtils.readFileToString(new File("webapps/pda/blank.html").getAbsolutePath());
    base = renderPreparari(logic.getModuriPreparare(),base,5); 
    // This must follow renderPreparari, because the %%id%% markers inside the links only exist
    // after that call.
    base = base.replaceAll("%%id%%",escapeId(masa));
    out.write(base);
    out.flush();
  }

  // escapes the table id for the page and for use as a replacement string
  private static String escapeId(String value) {
    if(value == null) {
      return null;
    }
    // The ampersand is replaced first so the entities added by the later replacements are not
    // escaped twice; quoteReplacement then escapes $ and \ so replaceAll inserts the text
    // literally.
    String escaped = value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
        .replace("\"","&quot;").replace("'","&#39;");
    return Matcher.quoteReplacement(escaped);
  }
  
  /**
   * Each mode becomes one link cell with its name and id, and a row break follows every fifth cell
   * when columns is 5.
   */
  private String renderPreparari(final Vector preparari,final String base,final int columns) {
    String buff = "";
    int counter = 1;
    for(Object obj:preparari) {
      ModPreparare line = (ModPreparare) obj;
      // The %%id%% left in the link is filled in by doGet after this method returns.
      buff +="<td id=\"link\"><a href=\"/pda/masa?action=preparare&masa=%%id%%&";
      buff +="modPreparare="+line.getModPreparare()+"&modPreparareId="+line.getId()+"\" ";
      buff +="class=\"alb\">"+line.getModPreparare()+"</a></td>\n";
      if(counter % columns == 0) {
        buff += "</tr>\n<tr>";
      }
      counter++;
    }
    buff = base.replaceAll("%%preparare%%",buff);
    return buff;
  }
}
