/*
 * Handles login and logout for the stock pages. A logout action removes the "ospatar" session
 * attribute, and a login action checks the "ospatar" and "parola" parameters through UsersLogic;
 * on success it stores the returned User in the session and redirects to frameset.html. Every
 * other path, a failed login included, renders login.html.
 */
package ro.ixsanix.restaurant.stockpda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.config.Config;

public class Login extends HttpServlet
{

/**
 * POST requests are handled exactly like GET.
 */
protected void doPost( HttpServletRequest req, HttpServletResponse resp ) throws ServletException, IOException
	{
	doGet( req, resp );
	} // end doPost

public void doGet( HttpServletRequest req, HttpServletResponse resp ) throws IOException, ServletException
	{
	String action = req.getParameter( "action" );	
	
	if( action == null )
		action = "";

	if( action.equalsIgnoreCase( "logout" ) )
		{
		// log out and go to form page		
		req.getSession().removeAttribute( "ospatar" );
		} // end if
	
	else
	
		if( action.equalsIgnoreCase( "login" ) )
			{
			String login = req.getParameter( "ospatar" );
			String pass = req.getParameter( "parola" );
			
			// Missing credentials fall through to the login form without an error.
			if( login != null 
					&& pass != null )
					
				{ 
				User u = UsersLogic.getInstance().verifyAdminLogin( login , pass );
				
				if( u != null )
					{
					req.getSession().setAttribute( "ospatar" , u );
					// Gives the authenticated session a new id, so an id handed out before login
					// no longer reaches it.
					req.changeSessionId();				
	
					// success send to frames page
					resp.sendRedirect( "frameset.html" );			
					// Returning here keeps the form from being written after the redirect.
					return;
					} // end if
				} // end if
			} // end else if

		ServletOutputStream out_ = null;		
		PrintWriter out = null;

		// getOutputStream throws IllegalStateException if getWriter was already used on this
		// response, so the catch falls back to that writer.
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

		// The relative path resolves against the process working directory.
		String content = FileUtils.readFileToString( new File( "webapps/stock/login.html" ).getAbsolutePath() );
	
		content = content.replace( "%%entity%%" , Config.getInstance().getString( "entityName" ) );
		
		out.write( content );
		out.flush();
	} // end doGet

} // end class Login
