/*
 * Renders the meniuPDA locations page. A visitor without a session user is sent to login, and a
 * session with a blocked table is sent to that table. Otherwise the servlet gathers
 * restaurant-type locations that have at least one table. With exactly one such location it
 * redirects to that location's tables page. Otherwise it builds one entry per location from
 * template files, or a fallback message when there are none, and places the result into the
 * big.shtml page before writing it as HTML.
 */
package ro.ixsanix.restaurant.meniupda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.config.Config;

/**
 * Aplicatia meniuPDA: Pagina de locatii.
 *
 */
public class MeniuPDALocatiiServlet extends HttpServlet {

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {doGet(req,resp);}

    /**
     * Prelucrarea <code>GET</code> request
     * @param request request
     * @param response response
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // The login check comes first, so the blocked-table redirect and the location listing are
        // only reached by logged-in sessions.
        if (request.getSession().getAttribute("user") == null) {
        	response.sendRedirect("login");
        	return;
        }
        
        if (request.getSession().getAttribute("blocked_table") != null) {
        	// The attribute must hold an Integer; any other stored type fails this cast with a
        	// ClassCastException.
        	int idTable = (Integer)request.getSession().getAttribute("blocked_table");
        	response.sendRedirect("masa?idMasa=" + idTable);
        	return;
        }
        
        // Collects only locations that will be shown; restaurant locations with zero tables are
        // left out.
        Vector locationsWithTables = new Vector();
		Vector locatii = RestLogic.getInstance().getLocations();
		
		for (int i=0; i< locatii.size(); i++) {
        	Location location = (Location)locatii.elementAt(i);

        	// doar locatiile de tip 1 pot avea mese
        	if (location.getTip() == Constants.LOCATIE_RESTAURANT) {
        		
        		Vector tables = RestLogic.getInstance().getTablesByLocation(location.getId());
        		if (tables.size() > 0) {
	        		locationsWithTables.add(location);
        		}
        	}
        }
			
		// A single usable location skips the choice page, for example a location with id 3 gives
		// the redirect "mese?idLocatie=3".
		if (locationsWithTables.size() == 1) {

			Location singleLoc = (Location)locationsWithTables.get(0);
			response.sendRedirect("mese?idLocatie=" + singleLoc.getId());
			return;
		}
			
		// This message stays as the content only when no location qualified.
		String content = "Adaugati mese in cel putin o locatie";
		
		if (locationsWithTables.size() > 0) {
			StringBuffer buf = new StringBuffer();
			String locatiiFile = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/locatii.shtml");
        	for (int i=0; i< locationsWithTables.size(); i++) {
        		Location location = (Location)locationsWithTables.elementAt(i);
        		// The entry template is read again on every pass, so each location starts from an
        		// unfilled copy before its placeholders are replaced.
        		String locatieEntry = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/locatie_entry.shtml");
        		
        		locatieEntry = locatieEntry.replace("%%nume_locatie%%", location.getName());
        		// replaceAll treats the pattern as a regex; the replacement here is a number, so
        		// it contains no special characters.
        		locatieEntry = locatieEntry.replaceAll("%%idLocatie%%", location.getId()+"");
        		buf.append(locatieEntry);
        		buf.append('\n');
        	}
        	String locs = buf.toString();
        	content = locatiiFile.replace("%%locatii%%",locs);
		}
        
        
        PrintWriter out = null;
		// If the response output stream is unavailable, for example because a writer was already
		// obtained, the existing writer is used instead.
		try {
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		}
		catch (IllegalStateException e) {
			out = response.getWriter();
		}
        response.setContentType("text/html");

        // This path is relative, so it resolves against the process working directory, unlike the
        // getCurrentDir-based paths used above.
        File f = new File("webapps/meniupda/big.shtml");
        String fullFile = FileUtils.readFileToString(f.getAbsolutePath());

        fullFile = fullFile.replace("%%entity%%", Config.getInstance().getString("entityName"));
        fullFile = fullFile.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight+"");
        fullFile = fullFile.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth+"");
        fullFile = fullFile.replace("%%content%%", content);
        // The footer placeholder is removed, so this page shows no footer.
        fullFile = fullFile.replaceAll("%%footer%%", "");
        
        out.write(fullFile);

        // The writer is flushed, not closed, so the container still manages the response stream.
        out.flush();
    }
}
