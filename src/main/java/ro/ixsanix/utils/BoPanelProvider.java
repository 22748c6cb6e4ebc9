package ro.ixsanix.utils;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
This is needed for the back office panels.
*/
public interface BoPanelProvider
{
    /**
     * May throw CancelException to signal a soft, user-caused abort instead of returning a panel.
     */
    JPanel getBoPanel(JFrame mainFrame) throws CancelException;
}
