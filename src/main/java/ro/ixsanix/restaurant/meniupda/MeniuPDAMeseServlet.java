/*
 * Renders the table grid for one location on the PDA. After the login check, doGet loads the
 * location's tables and replaceTables turns each into a cell from masa_entry.shtml. The cell is
 * coloured by the table's open order and links by table id. The grid is set into mese.shtml and
 * that page into the big.shtml frame, with the footer left empty.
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

/**
 * Lists the tables of one location, coloured by the state of their open order.
 */
public class MeniuPDAMeseServlet extends HttpServlet {


	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is served exactly like GET.
		doGet(request, response);
	}
	
	
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException  {
		
		
		
		// Every request needs a logged-in user in the session.
		if(request.getSession().getAttribute("user")==null){
			response.sendRedirect("login");
			return;	
		}
		String idLocatie = request.getParameter("idLocatie");
		// A missing or non-numeric location sends the user back to the location list.
		if(!Validators.correctInteger(idLocatie)) {
			response.sendRedirect("locatii");
			return;
		}
		int intIdLocatie = Integer.parseInt(idLocatie);
		// The number of tables per row comes from configuration and is passed to replaceTables,
		// which closes a row after that many cells.
		String content = replaceTables(RestLogic.getInstance().getTablesByLocation(intIdLocatie),VpConfig.getInstance().meniupdaMesePerLine);
		String template = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/mese.shtml");
		template = template.replace("%%mese%%",content);
		
		PrintWriter out = null;
		try {
			// The writer is the fallback because getOutputStream throws IllegalStateException once
			// getWriter has already been used on this response.
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		}catch( IllegalStateException e) {
			out = response.getWriter();
		}
		response.setContentType("text/html");
		// big.shtml is resolved against the process working directory, while mese.shtml above is
		// read under FileUtils.getCurrentDir().
		content  = FileUtils.readFileToString(new File("webapps/meniupda/big.shtml").getAbsolutePath());
		content = content.replace("%%entity%%",Config.getInstance().getString("entityName"));
		content = content.replaceAll("%%meniupdaPageHeight%%",VpConfig.getInstance().meniupdaPageHeight+"");
		content = content.replaceAll("%%meniupdaPageWidth%%",VpConfig.getInstance().meniupdaPageWidth+"");
		content = content.replace("%%content%%",template);
		
		// This page has no table footer, so the placeholder is always emptied.
		content = content.replaceAll("%%footer%%","");
		out.write(content);
		out.flush();
		
	}




	/**
	 * Builds the table grid. l counts from 1, so a row is closed after every perline tables, e.g.
	 * after the 4th and the 8th when perline is 4.
	 */
	private String replaceTables(Vector vector, int perline) throws IOException {
		String ret ="<tr>";
		int l=1;
		// The entry template is read once and copied for each table.
		String readFileToString = FileUtils.readFileToString(new File("webapps/meniupda/masa_entry.shtml").getAbsolutePath());
		for (Iterator iter = vector.iterator(); iter.hasNext();) {
			Table element = (Table) iter.next();
			String aux = new String(readFileToString);
			String color="";
			String bgcolor="";
			String ospatar = "";
			Order openOrder = RestLogic.getInstance().getOpenOrderAtTable(element);
			// The checks run in order and the first match decides the colour, so a table at
			// payment shows red even if its order is also protocol or loyal-client.
			if(openOrder==null){
				bgcolor ="FFFFCC";
				color="";
				ospatar = "&nbsp;";
			} else if(openOrder.isLaPlata()){
				bgcolor ="FF3333";
				color="class=\"alb\"";
				
			} else if(openOrder.isProtocol()){
				bgcolor ="003300";
				color="class=\"alb\"";
			} else if(openOrder.isClientFidel()){
				bgcolor ="FFCC44";
				color="";
			} else {
				bgcolor ="FFFF66";
				color="";
			}
			
			// The waiter login is shown only for tables with an open order; free tables keep a
			// non-breaking space.
			if(openOrder!=null){
				// Only the waiter login and the table label are escaped; the other placeholders
				// get numbers or fixed strings.
				ospatar = escapeHtml(UsersLogic.getInstance().getUserById(openOrder.getUser()).getLogin());
			}
			aux = aux.replace("%%ospatar%%",ospatar);
			aux = aux.replaceAll("%%fgcolor%%",color);
			aux = aux.replaceAll("%%bgcolor%%",bgcolor);
			aux = aux.replaceAll("%%idMasa%%",element.getId()+"");
			aux = aux.replace("%%label%%",escapeHtml(element.getLabel()));
			ret+=aux;
			if(l%perline==0) {
				ret+="</tr>\n<tr>";
			}
			l++;
		}
		return ret;
	}

	/**
	 * The ampersand is replaced first so the entities made by the later replacements are not
	 * escaped again, e.g. "a<b" becomes "a&lt;b". Null is returned as null.
	 */
	private static String escapeHtml(String s) {
		if(s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
