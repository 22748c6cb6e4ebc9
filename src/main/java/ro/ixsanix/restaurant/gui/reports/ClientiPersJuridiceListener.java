/*
 * Like the listener registered under the other name, this reloads the whole list from
 * getAllClientsSorted into the report's client combo when its event fires.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class ClientiPersJuridiceListener implements EventListener
{
    final ClientiIncasariReport report;

    ClientiPersJuridiceListener(final ClientiIncasariReport report) { this.report = report; }

    public String getName() { return "ClientiIncasariReport_persJuridice"; }

    public void dataChanged()
    {
        ComboUtils.replaceItemsForCombo(report.clientiAll, ClientLogic.getInstance().getAllClientsSorted());
    }
}
