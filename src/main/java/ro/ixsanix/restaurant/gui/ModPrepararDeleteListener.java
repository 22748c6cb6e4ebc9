/*
 * Deletes the ModPreparare row that was double-clicked and refreshes the ModPrepararePanel table
 * so the row disappears.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.table.DoubleClicked;

class ModPrepararDeleteListener implements DoubleClicked {

    final ModPrepararePanel panel;
    final ModificationsPanel modificationsPanel;

    ModPrepararDeleteListener(ModificationsPanel modificationsPanel, ModPrepararePanel panel) {
        this.modificationsPanel = modificationsPanel;
        this.panel = panel;
    }

    /**
     * The selected object is cast straight to ModPreparare, so the table feeding this listener
     * must hold only such rows.
     */
    public void doubleClicked(Object selected) {
        RestLogic logic = RestLogic.getInstance();
        logic.deleteModPreparare((ModPreparare) selected);
        panel.refreshTable();
    }

    public void doubleClicked(Object selectedRaw, Object selected, int rowIndex) {
    }

}
