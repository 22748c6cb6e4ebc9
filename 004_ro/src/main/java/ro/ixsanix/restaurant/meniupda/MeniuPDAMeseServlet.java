/*
 * Serves the table overview page for one location to a logged-in user. It checks the session and
 * the idLocatie parameter. It then renders one template cell per table, colored by the state of
 * that table's open order, puts the cells into the mese.shtml fragment, and wraps the fragment in
 * the big.shtml page before writing it out. A request without a session user is redirected to
 * "login", and an idLocatie that fails the integer check is redirected to "locatii".
 */
package ro.ixsanix.restaurant.meniupda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;

public class MeniuPDAMeseServlet extends HttpServlet {

    /**
     * POST delegates to doGet, so both verbs render exactly the same page.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException{
    	doGet(req, resp);
    }//end doPOST

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // The session check runs before anything is loaded, so an anonymous request costs only a
        // redirect.
        if( request.getSession().getAttribute("user") == null ){
        	response.sendRedirect("login");
            return;
        }

        String locatieParam = request.getParameter("idLocatie");
        // Integer.parseInt below is reached only for values this check accepts.
        if( !Validators.correctInteger(locatieParam) ) {
            response.sendRedirect("locatii");
            return;
        }

        int idLocatie = Integer.parseInt(locatieParam);
        Vector tables = RestLogic.getInstance().getTablesByLocation(idLocatie);
        // The configured cells-per-line value decides where replaceTables breaks rows.
        String mese = replaceTables(tables, VpConfig.getInstance().meniupdaMesePerLine);
        String content = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/mese.shtml");
        content = content.replace("%%mese%%", mese);

        PrintWriter out = null;
        // The Servlet API throws IllegalStateException from getOutputStream when getWriter was
        // already used for this response, so the writer is taken as the fallback.
        try {
            out = new PrintWriter( new OutputStreamWriter(response.getOutputStream()) );
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }

        response.setContentType("text/html");
        File f = new File("webapps/meniupda/big.shtml");
        String fullFile = FileUtils.readFileToString(f.getAbsolutePath());

        // The page-level placeholders use replaceAll, so their replacement text is read with regex
        // replacement rules, where $ and backslash are special.
        fullFile = fullFile.replaceAll("%%entity%%", Config.getInstance().getString("entityName"));
        fullFile = fullFile.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight + "");
        fullFile = fullFile.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth + "");
        // The generated table HTML goes in with literal replace, so any $ or backslash in labels
        // or logins is copied as-is.
        fullFile = fullFile.replace("%%content%%", content);
        // The footer placeholder is blanked out on this page.
        fullFile = fullFile.replaceAll("%%footer%%", "");

        out.write(fullFile);
        out.flush();

    }

    /**
     * Reads masa_entry.shtml once, fills a copy of it for each table, and concatenates the copies
     * after an opening "<tr>". A row break is added after every tablesPerLine-th cell. With 7
     * tables and 3 per line, breaks follow cells 3 and 6, and cell 7 is the last text appended. No
     * tables gives just "<tr>". tablesPerLine must be non-zero, because i % 0 throws
     * ArithmeticException.
     */
    private String replaceTables(Vector tables, int tablesPerLine) throws IOException {
        String mes = "<tr>";
        int i = 1;
        File f = new File("webapps/meniupda/masa_entry.shtml");
        String masaEntry = FileUtils.readFileToString(f.getAbsolutePath());
        for(Iterator iter = tables.iterator();iter.hasNext();){
            Table element = (Table) iter.next();
            // Each table starts from the unfilled template, so one table's values never carry over
            // into the next cell.
            String currentMasa = new String(masaEntry);
            String bgColor = "";
            String fgColor = "";
            String ospatar = "";
            Order o = RestLogic.getInstance().getOpenOrderAtTable( element );
            // No open order means the table is free. It gets its own background and a non-breaking
            // space in place of a waiter name.
            if( o == null ){
                bgColor = "FFFFCC";
                fgColor = "";
                ospatar = "&nbsp;";
            }else{
              // The checks run in a fixed order, so an order that is both at payment and protocol
              // gets the at-payment colors. The first matching flag wins.
              if ( o.isLaPlata() ) {
                        bgColor = "FF3333";
                        // fgColor is a whole attribute string dropped into the template, not a
                        // color value. Empty means no class.
                        fgColor = "class=\"alb\"";
              } else if ( o.isProtocol() ) {
                        bgColor = "003300";
                        fgColor = "class=\"alb\"";
              } else if ( o.isClientFidel() ) {
                        bgColor = "FFCC44";
                        fgColor = "";
              } else {
                        bgColor = "FFFF66";
                        fgColor = "";
              }// end else
            }//en else
            // The waiter's login replaces the "&nbsp;" placeholder only when an order is open, so
            // a free table's cell is never empty.
            if( o != null ) ospatar = (UsersLogic.getInstance().getUserById(o.getUser())).getLogin(); 
            currentMasa = currentMasa.replace("%%ospatar%%", ospatar);
            currentMasa = currentMasa.replaceAll("%%fgcolor%%", fgColor);
            currentMasa = currentMasa.replaceAll("%%bgcolor%%", bgColor);
            // The table id goes in as text via concatenation. The label uses literal replace, so
            // its characters are not given regex meaning.
            currentMasa = currentMasa.replaceAll("%%idMasa%%", element.getId()+"");
            currentMasa = currentMasa.replace("%%label%%", element.getLabel());
            mes += currentMasa;
            
            // i counts cells from 1, so the break lands after cells tablesPerLine,
            // 2·tablesPerLine, and so on.
            if( ( i % tablesPerLine ) == 0 ) mes += "</tr>\n<tr>";
            i++;
        }
        return mes;
    }

}
