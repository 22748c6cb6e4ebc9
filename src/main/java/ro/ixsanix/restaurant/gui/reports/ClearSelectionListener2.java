/*
 * Forwards a button action to the adaos panel's clearSelection, which ModifyPricesListener also
 * calls after changing prices.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearSelectionListener2 implements ActionListener
{
    final AdaosReportPanel panel;

    ClearSelectionListener2(final AdaosReportPanel panel) { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    {
        panel.clearSelection();
    }
}
