/*
 * Module with no views whose init attaches the "/webcontrol" web application, served from
 * "./webapps/webcontrol/", to the server RestLogic prepares on the "-webserverport" port (default
 * 8080). It then loads the fiscal default from the database.
 */
package ro.ixsanix.restaurant.modules.webcontrol;

import java.io.IOException;
import java.util.Collection;

import org.mortbay.jetty.Server;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module{

    public String getModuleName(){
        return "WebControl";
    }


    public Collection getViews(){
        return null;
    }



    public void init(String[] params)throws ModuleInstantiationException{
        try{
            String port = Utils.getCmdlineValue("-webserverport", params, "8080");
            // A non-numeric port makes parseInt throw NumberFormatException, an
            // IllegalArgumentException, which is only logged, and the web application is then not
            // added.
            int portInt = Integer.parseInt(port);
            ((Server) RestLogic.getInstance().prepareWebServer(portInt)).addWebApplication("/webcontrol", "./webapps/webcontrol/");
        }catch(IllegalArgumentException e){
            Logger.logException(this, e);
        }catch(IOException e){
            Logger.logException(this, e);
        }catch(Exception e){
            Logger.logException(this, e);
        }
        // Sits after the try block, so the fiscal default is loaded even when the web server setup
        // failed.
        RestLogic.getInstance().loadFiscalDefaultFromDb();
    }

}
