/*
 * Shows the location chooser of the handheld menu. After the login and blocked-table redirects, it
 * keeps only locations of type 1 that have at least one table. If exactly one qualifies, the
 * browser goes straight to its table list. Otherwise each location is rendered from
 * locatie_entry.shtml into locatii.shtml, or a message asking to add tables is shown when none
 * qualify. The result goes into %%content%% of big.shtml along with the entity name and page size.
 */
package ro.ixsanix.restaurant.meniupda;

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

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.config.Config;

public class MeniuPDALocatiiServlet extends HttpServlet {   
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Call the doGet() method, to avoid duplicating code.
        doGet(request, response);
    }
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {             
        // A logged-in user is recognised here by the "user" session attribute. A session holding
        // blocked_table is sent back to that table instead of seeing the list.
        if (request.getSession().getAttribute("user") == null) {
            response.sendRedirect("login");
            return;
        }
        if (request.getSession().getAttribute("blocked_table") != null) {
            int blockedTable = ((Integer) request.getSession().getAttribute("blocked_table")).intValue();
            response.sendRedirect("masa?idMasa=" + blockedTable);
            return;
        }             
        
        Vector vectorLocations = new Vector();
        Vector locations = RestLogic.getInstance().getLocations();
        for (int i = 0; i < locations.size(); i++) {
            Location currentLocation = (Location) locations.elementAt(i);
            // Only type 1 locations are offered, and only when getTablesByLocation returns a
            // non-empty list.
            if (currentLocation.getTip() == 1) {
                // check if the current location has tables                    
                       Vector tables = RestLogic.getInstance().getTablesByLocation(currentLocation.getId());
                       if (tables.size() > 0) {
                       vectorLocations.add(currentLocation);
                   }
            }
        }
        // a single location with tables is opened directly
        if (vectorLocations.size() == 1) {
            Location location = (Location) vectorLocations.get(0);
            response.sendRedirect("mese?idLocatie=" + location.getId());
            return;
        }
        
        // Shown as the content when no location qualifies.
        String toShow = "Adaugati mese in cel putin o locatie";
        if (vectorLocations.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            String theLocationsPage = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/locatii.shtml");
  
            for (int i = 0; i < vectorLocations.size(); i++) {
                Location location = (Location) vectorLocations.elementAt(i);
                // The entry template is read from disk again for each location. Both this template
                // and the locations template are resolved under FileUtils.getCurrentDir().
                buffer.append(FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/locatie_entry.shtml").
                    replaceAll("%%nume_locatie%%", Matcher.quoteReplacement(escapeHtml(location.getName()))).
                    replaceAll("%%idLocatie%%", location.getId() + ""));
                buffer.append('\n');
            }
            // Location names are escaped before they go into the buffer. The buffer itself is
            // quoted too, so a $ or backslash left after escaping stays literal.
            toShow = theLocationsPage.replaceAll("%%locatii%%", Matcher.quoteReplacement(buffer.toString()));            
        }        
        
        PrintWriter out; 
        // Falls back to getWriter when getOutputStream is refused with IllegalStateException
        // because a writer is already in use.
        try {
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));                 
        } catch (IllegalStateException e) {
            out = response.getWriter();
        }
        response.setContentType("text/html");
        String theFullPage = FileUtils.readFileToString(new File("webapps/meniupda/big.shtml").getAbsolutePath());         
        theFullPage = theFullPage.replaceAll("%%entity%%", Config.getInstance().getString("entityName")); 
        theFullPage = theFullPage.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight + "");
        theFullPage = theFullPage.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth + "");
        
        // toShow is quoted so that either the HTML list or the plain message goes in unchanged.
        // %%footer%% is then cleared.
        theFullPage = theFullPage.replaceAll("%%content%%", Matcher.quoteReplacement(toShow));
        theFullPage = theFullPage.replaceAll("%%footer%%", "");
        out.write(theFullPage);
        out.flush();
    }

    private static String escapeHtml(String text) {
        String s = String.valueOf(text);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
