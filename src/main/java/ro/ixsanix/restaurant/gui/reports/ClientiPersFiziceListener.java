/*
 * When its event fires, reloads the ClientiIncasari report's client combo with the whole list from
 * getAllClientsSorted, registering under the name returned by getName.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class ClientiPersFiziceListener implements EventListener
{
    final ClientiIncasariReport report;

    ClientiPersFiziceListener(final ClientiIncasariReport report) { this.report = report; }

    public String getName()
    {
        return "ClientiIncasariReport_persFizice";
    }

    public void dataChanged()
    {
        ComboUtils.replaceItemsForCombo(report.clientiAll, ClientLogic.getInstance().getAllClientsSorted());
    }
}
