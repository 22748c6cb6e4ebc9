/*
 * Event listener with a fixed name that calls closeDay on the stored JocuriLogic each time
 * dataChanged is invoked.
 */
package ro.ixsanix.restaurant.modules.jocuri;

import ro.ixsanix.jocuri.JocuriLogic;
import ro.ixsanix.utils.EventListener;

class DayClosedListener implements EventListener
{
	final JocuriLogic logic;
    final Module module;
	
	DayClosedListener(Module module,JocuriLogic logic)
	{
        this.module=module;
		this.logic = logic;
	}
	
	public String getName()
	{
		return "Jocuri_dayClosed";
	}

	public void dataChanged()
    {
		logic.closeDay();
	}

}
