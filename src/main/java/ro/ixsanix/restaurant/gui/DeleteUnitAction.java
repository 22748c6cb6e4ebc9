/*
 * Deletes a unit of measure on double-click, but only after the user confirms in a dialog on the
 * current frame; the row object is cast to Unit, removed through the UnitsLogic singleton, and the
 * units table inside the modifications panel is refreshed.
 */
package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Action for object removal
 */
class DeleteUnitAction implements DoubleClicked {

    /** The parent object */
    final ModificationsPanel modsPanel;

    DeleteUnitAction(final ModificationsPanel target) {
        this.modsPanel = target;
    }

    public void doubleClicked(final Object object) {
        // ask for confirmation

        if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
            final Unit u = (Unit) object;

            final UnitsLogic logic = UnitsLogic.getInstance();
            logic.deleteUnit(u);
            // The units table is reached through modsPanel, so the ModificationsPanel must already
            // hold its unitsPanel when this runs.
            this.modsPanel.unitsPanel.refreshTable();
        }
    }

    //unused
    public void doubleClicked(final Object object, final Object source, final int index) {
    }
}
