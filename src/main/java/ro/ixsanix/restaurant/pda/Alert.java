/*
 * Returns the alert page for the waiter stored in the session under "ospatar". Every pending
 * message from each production section addressed to that waiter is shown in red, after the section
 * name. Messages are fetched from Messenger under the key "productie_<section id>_<waiter id>".
 * When at least one message exists, a sound fragment is inserted as well; otherwise %%sound%%
 * becomes empty.
 */
package ro.ixsanix.restaurant.pda;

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

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.messaging.Messenger;

public class Alert extends HttpServlet{

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException ,IOException {
        doGet(request, response);
    }
    
    
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        HttpSession session = request.getSession();
        User waiter = (User)session.getAttribute("ospatar");
        PrintWriter out = null;
        try{
            out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
        }catch(IllegalStateException e){
            out = response.getWriter();
        }
        response.setContentType("text/html");
        
        String message = "";
        
        Vector sections = RestLogic.getInstance().getSectii();
        Iterator iter = sections.iterator();
        // Checking for the waiter in the loop condition skips every section when no waiter is
        // logged in, which leaves the alert text empty.
        while(waiter != null && iter.hasNext()){
            Sectie sectie = (Sectie)iter.next();
            Vector v = Messenger.getInstance().getMessages("productie_" + sectie.getId() + "_" + waiter.getId());
            // A null or empty message list adds nothing for that section.
            if(v != null && v.size() != 0){
                Iterator iterM = v.iterator();
                while(iterM.hasNext()){
                    String messg = (String)iterM.next();
                    message += "<strong>" + sectie.getName() + "</strong> : <font color=\"#FF0000\">" + messg + "</font><br>\n";
                }
            }
        }
        
        String soundHtml = "";
        if(message.length() != 0){
            // These template paths are relative to the process working directory, unlike the
            // getCurrentDir-based paths in WebControlServlet.
            soundHtml = FileUtils.readFileToString(new File("webapps/pda/sound.html").getAbsolutePath());
        }
        
        out.write(FileUtils.readFileToString(new File("webapps/pda/alert.html").getAbsolutePath()).replaceAll("%%text%%", message).replaceAll("%%sound%%", soundHtml));
        out.flush();
    }
}
