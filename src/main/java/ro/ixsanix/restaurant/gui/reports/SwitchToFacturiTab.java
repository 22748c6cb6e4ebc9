/*
 * Brings the invoices tab of the owning GestionarPanel to the front by selecting its facturi
 * component in the tabbed pane whenever doAction runs.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.utils.gui.table.SwitchToList;

class SwitchToFacturiTab implements SwitchToList {
    final GestionarPanel gestionarPanel;

    @Override
    public void doAction() {
        gestionarPanel._tabbedPane.setSelectedComponent(gestionarPanel.facturi);
    }

    SwitchToFacturiTab(GestionarPanel panel) {
        gestionarPanel = panel;
    }
}
