/*
 * Registers the SMS servlet web application at /servletSms when a usable "-url" command-line value
 * is given, storing that value in HttpUtils.smsServletAddress first; otherwise init does nothing.
 */
package ro.ixsanix.restaurant.modules.servletsms;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module{

	public String getModuleName(){
		return "ServletSms";
	}
		
	public Collection getViews(){
		return null;
	}

	public void init(String[] args)throws ModuleInstantiationException{
		
		// Defaults to null, so a missing "-url" fails the check below.
		String servletUrl = Utils.getCmdlineValue("-url", args,null);
		
		if(Validators.correctString(servletUrl)){
			HttpUtils.smsServletAddress = servletUrl;
			
			// Exceptions from registration are logged rather than propagated, so module startup
			// continues.
			try{
				Utils.addWebApplication("/servletSms", "./webapps/servletSms/");
			}catch(IllegalArgumentException e){
				Logger.logException(this,e);
			}catch(IOException e){
				Logger.logException(this,e);
			}catch(Exception e){
				Logger.logException(this,e);
			}
		}
	}
}
