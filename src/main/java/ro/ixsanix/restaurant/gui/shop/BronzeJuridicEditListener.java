/*
 * Routes a double-click on a table row to the legal-entity edit tab: the clicked object is loaded
 * into panel.juridicAddEdit, and that tab is then selected.
 */
package ro.ixsanix.restaurant.gui.shop;

import ro.ixsanix.utils.gui.table.DoubleClicked;

class BronzeJuridicEditListener implements DoubleClicked{
    final ShopBronzeModificationsPanel panel;

    BronzeJuridicEditListener(ShopBronzeModificationsPanel panel){
        this.panel = panel;
    }
    public void doubleClicked(Object object){
        panel.juridicAddEdit.setObjectToEdit(object);
        panel._tabbedPane.setSelectedComponent(panel.juridicAddEdit);
    }
    /**
     * The three-argument form uses only the first object; o2 and i are ignored.
     */
    public void doubleClicked(Object o1, Object o2, int i){
        panel.juridicAddEdit.setObjectToEdit(o1);
        panel._tabbedPane.setSelectedComponent(panel.juridicAddEdit);
    }
}
