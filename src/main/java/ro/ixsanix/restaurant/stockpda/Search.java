/*
 * Renders the stock search page for a logged-in session. It reads search.html from disk, fills a
 * dropdown of every magazie from StockLogic and, when a "magazie" parameter is present, a dropdown
 * of that magazie's stocks, then writes the finished page.
 */
package ro.ixsanix.restaurant.stockpda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.gui.ComboUtils;

public class Search extends HttpServlet
{

protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
	{
	doGet( req, resp );
	} // end doPost

public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException, ServletException
	{	
	String query = req.getQueryString();
	System.out.println( "query = \"" + query + "\"" ); 
	
	{
	// The "ospatar" session attribute holds the logged-in User; without it the method redirects to
	// login and returns before producing any output.
	User u = (User)req.getSession().getAttribute( "ospatar" );
	
	if( u == null )
		{
		// send to login page
		resp.sendRedirect( "login" );
		return;
		}
	} // end block

	ServletOutputStream out_ = null;	
	PrintWriter out  = null;
	
	// Writes through the response output stream; if getOutputStream throws IllegalStateException,
	// it falls back to getWriter.
	try
		{
		out_ = resp.getOutputStream();
		out = new PrintWriter( new OutputStreamWriter( out_ ) );
		} // end try
	
	catch( IllegalStateException ise )
		{
		out = resp.getWriter();
		} // end catch
		
	resp.setContentType( "text/html" );
	
	String content = FileUtils.readFileToString( new File( "webapps/stock/search.html" ).getAbsolutePath() );

	Magazie magazie = null;
	
	Vector stocks = new Vector();
	
	String tmp = req.getParameter( "magazie" );
	
	// Without the parameter, stocks stays an empty Vector and magazie stays null, so the stock
	// combo is built from no entries; a non-numeric value makes parseInt throw
	// NumberFormatException.
	if( tmp != null )
		{
		int idMagazie = Integer.parseInt( tmp );
		
		stocks = StockLogic.getInstance().getStocksViewsForMagazie( idMagazie , -1 , -1 , -1 , false , -1 , -1 );
		
		magazie = StockLogic.getInstance().getMagazieById( idMagazie );
		} // end if

	// The onChange attribute makes choosing a magazie in the page call refreshStocks().
	String mags = ComboUtils.getStringForHtmlCombo( StockLogic.getInstance().getMagazii() , magazie , "idMagazie" , " onChange=\"refreshStocks();\"" );

	String sts = ComboUtils.getStringForHtmlCombo( stocks , null , "idStock" , null );

	// The template placeholders %%magazie%% and %%stock%% are swapped for the generated combo
	// markup.
	content = content.replaceAll( "%%magazie%%" , mags );

	content = content.replaceAll( "%%stock%%" , sts );
			
	out.write( content );
	out.flush();
	} // end doGet

} // end class Search
