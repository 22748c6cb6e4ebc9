/*
 * Reloads the meniuri table with the list returned by getAllMeniuri whenever a data change is
 * signalled, and reports its name as MeniuriPanel.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import ro.ixsanix.utils.EventListener;

class MeniuriDataListener implements EventListener {

    final MeniuriPanel panel;

    MeniuriDataListener(MeniuriPanel value) {
        panel = value;
    }

    public void dataChanged() {
        panel._tableModel.refresh(panel.logic.getAllMeniuri());
    }

    public String getName() {
        return "MeniuriPanel";
    }

}
