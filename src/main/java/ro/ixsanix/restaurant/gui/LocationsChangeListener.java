/*
 * Refills the location combo of TablesNoPanel from the logic's current locations each time a
 * change is signalled; getName returns a fixed string naming this listener.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

class LocationsChangeListener implements EventListener {

    final TablesNoPanel panel;

    LocationsChangeListener(TablesNoPanel panel) {
        this.panel = panel;
    }

    public void dataChanged() {
        ComboUtils.replaceItemsForCombo(panel.locatii, panel.logic.getLocations(), false);
    }

    public String getName() {
        return "TablesNoPanel_locatii";
    }
}
