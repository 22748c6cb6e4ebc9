/*
 * Plugs the production logic into the application: getViews offers one view by class name, and
 * init links the shared ProductieLogic and RestLogic instances to each other, then configures
 * production from command-line arguments. Timeout and alert seconds fall back to -1 when absent or
 * not valid integers, and the alert command is set only when given. Read ids are required: without
 * them an error dialog is shown and init returns before either id list is set, though the timeouts
 * are already applied. Write ids are optional and default to an empty list.
 */
package ro.ixsanix.restaurant.modules.productie;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class Module implements ro.ixsanix.utils.Module
{
	public String getModuleName()
	{
		return "Productie";
	}
		
	public Collection getViews()
	{
		Vector result = new Vector();
		
		result.add(new ModuleView("ro.ixsanix.productie.gui.ProductieMain", getModuleName()));
		
		return result;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
		ProductieLogic productie = ProductieLogic.getInstance();
		
		RestLogic.getInstance().setProductie(productie);
		productie.setProdInterface(RestLogic.getInstance());
		
		// Stays -1 when -productieTimeout is missing or fails correctInteger, so the setter always
		// receives a value.
		int productieTimeout = -1;
		String tmpProductieTimeout = Utils.getCmdlineValue("-productieTimeout", args);
		if(Validators.correctInteger(tmpProductieTimeout))
			productieTimeout = Integer.parseInt(tmpProductieTimeout);
		productie.setProductieTimeout(productieTimeout);
		
		int productieSecondsTimeout = -1;
		String tmpProductieSecondsTimeout = Utils.getCmdlineValue("-productieAlertSeconds", args);
		if(Validators.correctInteger(tmpProductieSecondsTimeout))
			productieSecondsTimeout = Integer.parseInt(tmpProductieSecondsTimeout);
		productie.setProductieAlertSeconds(productieSecondsTimeout);
		
		// Unlike the numeric settings, an absent or invalid command leaves the logic's own value
		// untouched.
		String productieAction = Utils.getCmdlineValue("-productieAlertCommand", args);
		if(Validators.correctString(productieAction))
			productie.setProductieAlertCommand(productieAction);
		
		Vector readIds = new Vector();
		
		String readStr = Utils.getCmdlineValue("-productieReadIds", args);
		// The failure ends init with a plain return, not a ModuleInstantiationException, so the
		// caller sees a normal completion.
		if(!Validators.correctString(readStr))
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "Productie: parametrul \"-productieReadIds\" incorect. Modulul neincarcat", "Eroare la instantiere modul");
			return;
		}
		
		// Each comma-separated piece goes through Integer.parseInt, so "3,5" becomes [3, 5]; a
		// non-numeric piece throws NumberFormatException out of init.
		Vector tmpReadIds = Utils.splitString(readStr, ',');
		for(int i=0; i<tmpReadIds.size(); i++)
		{
			readIds.add(Integer.valueOf(Integer.parseInt((String)tmpReadIds.elementAt(i))));
		}
		
		Vector writeIds = new Vector();
		
		String writeStr = Utils.getCmdlineValue("-productieWriteIds", args);
		if(Validators.correctString(writeStr))
		{
			Vector tmpWriteIds = Utils.splitString(writeStr, ',');
			for(int i=0; i<tmpWriteIds.size(); i++)
				writeIds.add(Integer.valueOf(Integer.parseInt((String)tmpWriteIds.elementAt(i))));
		}
		// Both lists are set only once the read ids were present; writeIds may be empty here.
		productie.setReadIds(readIds);
		productie.setWriteIds(writeIds);
	}
}
