/*
 * Deletes a double-clicked unit of measure after a confirmation dialog shown over the current
 * frame, then refreshes the units table so the removed unit disappears. Declining leaves
 * everything unchanged.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.units.UnitsLogic;

class BronzeUnitDeleter implements DoubleClicked{
    final ShopBronzeModificationsPanel panel;

    BronzeUnitDeleter( ShopBronzeModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object object){
        if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
            Unit u = (Unit)object;
            UnitsLogic.getInstance().deleteUnit(u);
            panel.unitsPanel.refreshTable();
        }
    }
    /**
     * The three-argument double-click does nothing here.
     */
    public void doubleClicked(Object o1, Object o2, int o3){}
}
