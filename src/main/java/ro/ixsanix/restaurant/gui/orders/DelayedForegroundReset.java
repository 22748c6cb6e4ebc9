package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

/**
 * A background thread that waits two seconds and then turns the owning listener's label black
 * again.
 */
class DelayedForegroundReset extends Thread
{
    final WaiterLabelMouseListener owner;

    DelayedForegroundReset(WaiterLabelMouseListener waiterLabelMouseListener)
    {
        owner = waiterLabelMouseListener;
    }

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            //noop
        }
        // An interrupt only ends the wait early; the colour is still reset.
        owner.label.setForeground(Color.BLACK);
    }
}
