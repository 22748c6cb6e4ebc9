/*
 * Ends the whole JVM with status 0 as soon as a watched window starts closing.
 */
package ro.ixsanix.utils.print;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ExitListener extends WindowAdapter
{
    public void windowClosing(WindowEvent event)
    {
        System.exit(0);
    }
}
