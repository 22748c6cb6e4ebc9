/*
 * Starts one background thread, named after the module, that loops for the life of the process.
 * Each pass reads tipPlataRosu from VpConfig, hands it to RestLogic.processOrdersByTipPlata when
 * Validators.correctString accepts it, and then sleeps.
 */
package ro.ixsanix.restaurant.modules.tipplatachanger;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.gui.Validators;

public class Module implements ro.ixsanix.utils.Module
{

	public Module()
	{
	}

	public String getModuleName()
	{
		return "TipPlataChanger";
	}

	public Collection getViews()
	{
		return null;
	}

	public void init(String cmdArgs[], Hashtable runtimeObjects)
		throws ModuleInstantiationException
	{
		Thread th = new Thread() {
			@Override
			public void run()
			{
				// re-process orders by the configured payment type every 10 minutes
				do
				{
					// The setting is reread on each pass, so a change takes effect on the next
					// cycle without a restart.
					String tipPlataRosu = VpConfig.getInstance().tipPlataRosu;
					if(Validators.correctString(tipPlataRosu))
						RestLogic.getInstance().processOrdersByTipPlata(tipPlataRosu);
					try
					{
						// 600000 ms = 10 × 60 × 1000; an interrupt only cuts the sleep short, and
						// the next pass starts at once.
						Thread.sleep(600000L);
					}
					catch(InterruptedException interruptedexception) { }
				} while(true);
			}
		};
		th.setName(getModuleName());
		th.start();
	}
}
