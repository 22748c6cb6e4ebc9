/*
 * Handles waiter login and logout for the PDA web app, treating POST like GET. Logout removes the
 * waiter from the session. A successful login stores the user, issues a new session id and
 * redirects to the frameset. Every other outcome, including failed login and logout, renders the
 * login page.
 */
package ro.ixsanix.restaurant.pda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.config.Config;

public class Login extends HttpServlet{

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException ,IOException {
        doGet(request, response);
    }
    
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String action = request.getParameter("action");
        // A missing action becomes empty, so it matches neither branch and just shows the login
        // page.
        if(action == null)action = "";
        if(action.equalsIgnoreCase("logout")){
            request.getSession().removeAttribute("ospatar");
        }else if(action.equalsIgnoreCase("login")){
            String username = request.getParameter("ospatar");
            String password = request.getParameter("parola");
            if(username != null && password != null){
                User waiter = UsersLogic.getInstance().verifyWaiterLogin(username, password);
                if(waiter != null){
                    request.getSession().setAttribute("ospatar", waiter);
                    // Issues a new id while keeping the stored attributes, so the pre-login id no
                    // longer reaches the logged-in session.
                    request.changeSessionId();
                    response.sendRedirect("frameset.html");
                    return;
                }
            }
        }
        
        PrintWriter out = null;
        try{
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        }catch(IllegalStateException e){
            out = response.getWriter();
        }
        response.setContentType("text/html");
        // The path is resolved against the process working directory, and every %%entity%% marker
        // gets the configured entity name.
        out.write(FileUtils.readFileToString(new File("webapps/pda/login.html").getAbsolutePath()).replace("%%entity%%", Config.getInstance().getString("entityName")));
        out.flush();
    }
}
