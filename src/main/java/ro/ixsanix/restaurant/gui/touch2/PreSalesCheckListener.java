/*
 * Guards leaving the order screen for the tables view. Any entry still in preSales blocks
 * navigation with an error, selects all client entries and switches to the first tab. Only an
 * empty preSales list reaches goToMese.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class PreSalesCheckListener implements ActionListener {

    TouchOrder2 order;
    Component component;

    PreSalesCheckListener(TouchOrder2 order, Component component) {
        this.order = order;
        this.component = component;
    }

    public void actionPerformed(ActionEvent ev) {
        if (order.preSales.size() > 0) {
            DialogUtils.errorDialog(component, LangRoAll.existaProdNemarcate, LangRoAll.marcatiSauStergeti);
            order.selectAllClientIndex();
            order.tabs.setSelectedIndex(0);
        } else {
            order.goToMese();
        }
    }
}
