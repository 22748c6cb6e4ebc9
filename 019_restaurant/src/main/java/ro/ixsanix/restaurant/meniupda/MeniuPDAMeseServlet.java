/*
 * Renders the PDA page that shows the restaurant tables of one location as a grid of coloured
 * cells. doPost hands over to doGet, which checks for a logged-in session user, validates the
 * idLocatie parameter and fetches that location's tables. It then has buildTableRows fill one
 * masa_entry.shtml copy per table, puts the rows into mese.shtml and wraps the result in
 * big.shtml. Every template is read from disk on each request.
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
import javax.servlet.http.HttpSession;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;

public class MeniuPDAMeseServlet extends HttpServlet{ 

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws java.io.IOException ,ServletException  {
		 HttpSession s = req.getSession();
		 // A missing "user" session attribute means nobody is logged in, so the request stops here
		 // before any lookup.
		 if(s.getAttribute("user") == null) {
			 resp.sendRedirect("login");
			 return;
		 }
		 String idLoc = req.getParameter("idLocatie");
		 // The parse below only runs on a value the validator accepted; anything else goes back to
		 // the location list.
		 if(!Validators.correctInteger(idLoc)) {
			 resp.sendRedirect("locatii");
			 return;
		 }
		 int idLocatie = Integer.parseInt(idLoc);
		 Vector mese = RestLogic.getInstance().getTablesByLocation(idLocatie);
		 String content = buildTableRows(mese, VpConfig.getInstance().meniupdaMesePerLine);
		 // This path is built from the current directory, while big.shtml and the entry template
		 // are resolved through getAbsolutePath, so all three depend on the working directory.
		 String template = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/mese.shtml");
		 template = template.replaceAll("%%mese%%", content);
		 
		 PrintWriter pw=null;
		 try {
		 	// getOutputStream throws IllegalStateException if getWriter was already used for this
		 	// response, so the writer is the fallback.
		 	pw = new PrintWriter(new OutputStreamWriter(resp.getOutputStream()));
		 }catch(IllegalStateException ex) {
			 pw = resp.getWriter();
		 }
	
		 resp.setContentType("text/html");
		 pw.write(FileUtils.readFileToString((new File("webapps/meniupda/big.shtml")).getAbsolutePath()).replaceAll("%%entity%%", Config.getInstance().getString("entityName")).replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight + "").replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth + "").replaceAll("%%content%%", template).replaceAll("%%footer%%", ""));	
		 pw.flush();
	}

	/**
	 * Each table adds one entry, and a row break follows every nrMesePerLine-th entry, so
	 * nrMesePerLine must be positive. For example, with 5 tables and 2 per line the result is
	 * "<tr>" A B "</tr>\n<tr>" C D "</tr>\n<tr>" E.
	 */
	private String buildTableRows(Vector meseV, int nrMesePerLine)throws java.io.IOException {
		String res="<tr>";
		int count=1;
		
		String htmlTemplate = FileUtils.readFileToString((new File("webapps/meniupda/masa_entry.shtml")).getAbsolutePath());
		for(Iterator i=meseV.iterator(); i.hasNext();){
			RestTable m = (RestTable)i.next();
			String tempHTML = new String(htmlTemplate);
			String fgColor = "", bgColor = "", ospatar = "";
			TableVisit masaActuala = RestLogic.getInstance().getOpenOrderAtTable(m);
			// The checks run in order: no open visit, then closed, then served, then has an order
			// id, and otherwise an open visit without an order. A closed visit therefore shows the
			// closed colour even if it was served.
			if(masaActuala == null) {
				bgColor = "FFFFCC";
				fgColor = "";
				ospatar = "&nbsp;";
			} else {
				if(masaActuala.isClosed()) {
					bgColor = "FF3333";
					fgColor = "class=\"alb\"";
				} else {
					if(masaActuala.isServed()){
						bgColor = "003300";
						fgColor = "class=\"alb\"";
					}else {
						if(masaActuala.hasOrderId()) {
							bgColor = "FFCC44";
							fgColor = "";
						} else {
							bgColor = "FFFF66";
							fgColor = "";
						}
					}
				}
			}
			if(masaActuala != null){
				// The waiter's login is HTML-escaped before it goes into the cell; tables with no
				// visit keep the non-breaking space.
				ospatar = escapeHtml(UsersLogic.getInstance().getUserById(masaActuala.getWaiter()).getLogin());
			}
			tempHTML = tempHTML.replaceAll("%%ospatar%%", ospatar)
							   .replaceAll("%%fgcolor%%", fgColor)
							   .replaceAll("%%bgcolor%%", bgColor)
							   .replaceAll("%%idMasa%%", m.getId()+"")
							   .replaceAll("%%label%%", escapeHtml(m.getTableName()));
			res += tempHTML;
			if(count % nrMesePerLine == 0) {
				res+="</tr>\n<tr>";
			}
			count ++;
		}
		return res;
	}

	/**
	 * "&" is replaced first so that the entities added by the later replacements are not escaped
	 * again; for example "a<b" becomes "a&lt;b". A null input is returned as null.
	 */
	private static String escapeHtml(String s) {
		if(s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
