/*
 * ShopModificationsPanel installs this as the action of its units tab: a double-clicked unit is
 * deleted through UnitsLogic after a confirmation, and unitsPanel's table is reloaded. Declining
 * the dialog changes nothing, and the three-argument double-click is ignored.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.units.UnitsLogic;

class ModificationsUnitDeleter implements DoubleClicked{
    final ShopModificationsPanel panel;

    ModificationsUnitDeleter(ShopModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object o1){
        if (DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare)) {
            Unit u = (Unit)o1;
            UnitsLogic.getInstance().deleteUnit(u);
            panel.unitsPanel.refreshTable();
        }
    }
    public void doubleClicked(Object o1, Object o2, int o3){}
}
