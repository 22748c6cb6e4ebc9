/*
 * Module descriptor named "Productie" with one view. Its init links the ProductieLogic and
 * RestLogic singletons to each other. It then reads required read ids and optional write ids from
 * the command-line arguments into ProductieLogic.
 */
package ro.ixsanix.restaurant.modules.productieSimple;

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
		
		result.add(new ModuleView("ro.ixsanix.productie.gui.SimpleProductieMain", getModuleName()));
		
		return result;
	}
	
	public void init(String[] args) throws ModuleInstantiationException
	{
		ProductieLogic productie = ProductieLogic.getInstance();
		
		// The singletons are linked before any argument check, so the link remains even after an
		// early return.
		RestLogic.getInstance().setProductie(productie);
		productie.setProdInterface(RestLogic.getInstance());		
		
		Vector readIds = new Vector();
		String readStr = Utils.getCmdlineValue("-productieReadIds", args);
		// A missing or invalid read-id value shows an error dialog and returns without calling
		// setReadIds or setWriteIds.
		if(!Validators.correctString(readStr))
		{
			DialogUtils.errorDialog(GuiUtils.currentFrame, "SimpleProductie: parametrul \"-productieReadIds\" incorect. Modulul neincarcat", "Eroare la instantiere modul");
			return;
		}
		
		// A comma-separated value such as "3,5" becomes Integers 3 and 5; a non-numeric entry
		// throws NumberFormatException out of init.
		Vector tmpReadIds = Utils.splitString(readStr, ',');
		for(int i=0; i<tmpReadIds.size(); i++)
		{
			readIds.add(Integer.valueOf(Integer.parseInt((String)tmpReadIds.elementAt(i))));
		}
		
		Vector writeIds = new Vector();
		
		String writeStr = Utils.getCmdlineValue("-productieWriteIds", args);
		// Without a valid write value the write list stays empty.
		if(Validators.correctString(writeStr))
		{
			Vector tmpWriteIds = Utils.splitString(writeStr, ',');
			for(int i=0; i<tmpWriteIds.size(); i++)
				writeIds.add(Integer.valueOf(Integer.parseInt((String)tmpWriteIds.elementAt(i))));
		}
		productie.setReadIds(readIds);
		productie.setWriteIds(writeIds);
	}
}
