/*
 * On doAction, brings the supplied PersJuridicaReport to the front of the modifications panel's
 * tabbed pane; setSelectedComponent throws IllegalArgumentException if the report is not one of
 * its tabs.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.clienti.gui.PersJuridicaReport;
import ro.ixsanix.utils.gui.table.SwitchToList;

class BronzeReportSwitcher implements SwitchToList{
    final ShopBronzeModificationsPanel panel;
    final PersJuridicaReport report;

    BronzeReportSwitcher(ShopBronzeModificationsPanel panel, PersJuridicaReport report){
        this.panel = panel;
        this.report = report;
    }
    public void doAction(){
        panel._tabbedPane.setSelectedComponent(report);
    }
}
