/*
 * Installs, during init, a DataSyncFilterInterface on the DataSyncServerLogic singleton that
 * accepts every product barcode and every order, whatever its number, value or payments. The
 * module reads no arguments and adds no views.
 */
package ro.ixsanix.restaurant.modules.datasyncfiscalserver;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{
	public Module()
	{
		super();
	}

	public String getModuleName()
	{
		return "DataSyncFiscalServer";
	}

	public Collection getViews()
	{
		return null;
	}

	public void init(String[] args, Hashtable runtimeEnvironment)
			throws ModuleInstantiationException
	{
		DataSyncServerLogic.getInstance().setDataSyncFilterInterface(
				new DataSyncFilterInterface()
				{

					public boolean goodProduct(String barcode)
					{
						return true;
					}

					public boolean goodOrder(int bon, float valoare,
							Vector plati)
					{
						return true;
					}
				});
	}
}
