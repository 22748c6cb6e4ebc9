/*
 * Handles the handheld menu's login page. A logout removes the session user, while a login with
 * accepted waiter credentials stores the user and goes to the locations list; an already logged-in
 * user asking for the page is also sent there. A failed login or a logout renders login.shtml
 * inside the big.shtml frame.
 */
package ro.ixsanix.restaurant.meniupda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.config.Config;

public class MeniuPDALoginServlet extends HttpServlet
{
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
    	throws ServletException, IOException
    {
    	doGet(req,resp);
    }


    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws IOException, ServletException
    {
    	String action=req.getParameter("action");
    	if (action==null) action="";
    	if (action.equalsIgnoreCase("logout"))
    	{
    		req.getSession().removeAttribute("user");
    	}
    	else if (action.equalsIgnoreCase("login"))
        {
            String user=req.getParameter("user");
            String password=req.getParameter("passw");

            // Missing fields or rejected credentials fall through to render the login page again.
            if (user!=null && password!=null)
            {
                User u=UsersLogic.getInstance().verifyWaiterLogin(user, password);
                if (u!=null)
                {
                	req.getSession().setAttribute("user",u);
                	// The session gets a new id once the user is stored, so the id used before
                	// login no longer refers to the logged-in session.
                	req.changeSessionId();
                	resp.sendRedirect("locatii");
                	return;
                }
            }
        }
    	else
    	{
    		Object usr=req.getSession().getAttribute("user");
    		if (usr!=null)
    		{
    			 resp.sendRedirect("locatii");	
    			 return;
    		}
    	}
    	
        PrintWriter writer = null;
        // The output stream is used unless the response has already given out its writer.
        try { writer = new PrintWriter(new OutputStreamWriter(resp.getOutputStream())); } catch (IllegalStateException e) { writer=resp.getWriter(); } 
        resp.setContentType("text/html");
        String content=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/login.shtml");
        // The login page has no footer, so its placeholder is cleared.
        String footer="";

        
        String output=FileUtils.readFileToString(new File("webapps/meniupda/big.shtml").getAbsolutePath());
        // The config value and the page content are put in with replace(), which takes them
        // literally, so a '$' or '\' in them is kept as is.
        output=output.replace("%%entity%%", Config.getInstance().getString("entityName"));
        output=output.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight+"");
        output=output.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth+"");
        output=output.replace("%%content%%", content);
        output=output.replaceAll("%%footer%%", footer);
        writer.write(output);
        writer.flush();
    }
}
