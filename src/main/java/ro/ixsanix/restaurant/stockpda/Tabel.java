/*
 * Shows and edits, for a PDA, the counted (faptic) stock entries of the magazie held in the
 * session. Each request checks the logged-in user and may update the session's magazie id from the
 * idMagazie parameter. It then applies an add or del action through StockLogic and renders
 * tabel.html, with rows built by buildEntries from the comanda_entry.html template. Each row's
 * delete link points back to this servlet with action=del, so the page drives its own changes.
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

import ro.ixsanix.stocks.StockFapticView;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Tabel extends HttpServlet
{

protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
	{
	doGet( req, resp );
	} // end doPost

public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException, ServletException
	{
		
	User user = (User)req.getSession().getAttribute( "ospatar" );

	if( user == null )
		{
		// nu e logat, trimitem la login
		resp.sendRedirect( "login" );
		return;
		} // end if
	
	if( req.getSession().getAttribute( "content" ) == null )
		{		
		req.getSession().setAttribute( "content" , new Vector() );
		} // end if

	// recuperare stare
	Integer idMagazie = (Integer)req.getSession().getAttribute( "id_magazie" );

	String tmp = req.getParameter( "idMagazie" );
	String action = req.getParameter( "action" );
	
	// A valid idMagazie parameter replaces the session value and is stored back, so later requests
	// without it keep the last chosen magazie; otherwise the session value, possibly null, is
	// used.
	if( Validators.correctInteger( tmp ) )
		{
		// noua idMagazie
		idMagazie = new Integer( tmp );
	
		req.getSession().setAttribute( "id_magazie" , idMagazie );
		} // end correct Integer
	
	// Turning a missing action into "" lets the equalsIgnoreCase checks run without a null test;
	// any other value only renders the table.
	if( action == null )
		{
		action = "";
		} // end if

	if( action.equalsIgnoreCase( "add" ) )
		{
		int idStock;
		float cantitate;

		String s1 = req.getParameter( "idStock" );
		String s2 = req.getParameter( "cantitate" );

		// Add needs idStock, idMagazie and cantitate all valid in this same request, and the
		// session magazie alone is not enough; any invalid value skips the insert without notice.
		// For example, idStock=5&idMagazie=2&cantitate=1.5 adds 1.5 of stock 5 to magazie 2.
		if( Validators.correctInteger( s1 ) &&
			Validators.correctInteger( tmp ) &&
			Validators.correctFloat( s2 ) )
			{
			idStock = Integer.parseInt( s1 );
			
			idMagazie = Integer.parseInt( tmp );
			
			cantitate = Float.parseFloat( s2 );
		
			StockLogic.getInstance().addStockFaptic( idStock , idMagazie , cantitate );
			} // end if
		} // end if

	else
		if( action.equalsIgnoreCase( "del" ) )
			{
			int nrCrt;
			
			String s = req.getParameter( "nrCrt" );
			
			// Delete names the entry only by its nrCrt; an invalid value does nothing.
			if( Validators.correctInteger( s ) )
				{
				nrCrt = Integer.parseInt( s );
				
				StockLogic.getInstance().deleteStockFaptic( nrCrt );
				} // end if
			} // end else if

	ServletOutputStream out_ = null;	
	PrintWriter out  = null;
	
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

	String content = FileUtils.readFileToString( new File( "webapps/stock/tabel.html" ).getAbsolutePath() );

	// With no magazie from the session or the request, -1 is passed on to buildEntries.
	if( idMagazie == null )
		{
		idMagazie = -1;
		} // end if

	content = content.replaceAll( "%%comanda%%" , buildEntries( idMagazie.intValue() ) );

	out.write( content );
	out.flush();
	} // end doGet

private String buildEntries( int idMagazie ) throws IOException
	{
	StockFapticView view;

	// The row template is read from disk once and reused for every entry returned for this
	// magazie.
	Vector content = StockLogic.getInstance().getFapticForPda( -1 , idMagazie , 10 , 0 );
	String value = FileUtils.readFileToString( (new File( "webapps/stock/comanda_entry.html" ).getAbsolutePath()) );
		
	String entriesTable = "";
	
	for( int i = 0 ; i < content.size() ; i++ )
		{
		String t = new String( value );

		view = (StockFapticView)content.elementAt( i );
		
		// Each row fills %%nrCrt%%, %%produs%% and %%cantitate%% in its own copy of the template.
		String line = t.replaceAll( "%%nrCrt%%" , view.getNrCrt() + "" );

		line = line.replaceAll( "%%produs%%" , view.getStock() + "" );
		
		// The quantity is shown with three decimals inside a link that deletes this entry; for
		// nrCrt 7 the link is tabel?action=del&nrCrt=7.
		line = line.replaceAll( "%%cantitate%%" , "<a href=\"tabel?action=del&nrCrt=" + view.getNrCrt() + "\">" + Utils.getString3Decimals( view.getCantitate() ) + "</a>" );
		
		entriesTable += line + "\n";
		} // end for
		
	// Rows are joined by newlines; with no entries the result is "", so %%comanda%% is replaced by
	// nothing.
	return entriesTable;
	} // end buildEntries

} // end class Tabel
