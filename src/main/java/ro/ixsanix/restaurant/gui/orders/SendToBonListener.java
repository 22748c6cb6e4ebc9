/*
 * Sends the order panel's pending products to their sections. This requires the day to be open and
 * creates the order if it does not exist yet. Afterwards the pending list is cleared, the buttons
 * switch to the state for sent items, and the order table is reloaded.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

class SendToBonListener implements ActionListener
{
    final OrderPanel dialogParentPanel;

    final OrderPanel orderPanel;

    SendToBonListener(OrderPanel orderPanel, OrderPanel dialogParentPanel)
    {
        this.orderPanel = orderPanel;
        this.dialogParentPanel = dialogParentPanel;
    }

    public void actionPerformed(ActionEvent e)
    {
        // adaug in order daca nu exista
        // adaug produsele
        // resetez selectia si il marchez ca si IN ORDER

        EventsLogic el = EventsLogic.getInstance();
        // With the day closed, nothing is created or sent.
        if (!el.isDayOpen(1))
        {
            DialogUtils.errorDialog(dialogParentPanel, LanguageLogic.utils_events_openDayPlease, LanguageLogic.utils_cannotContinue);
            return;
        }
        // The order must exist before productsSold, which receives it for each section.
        orderPanel.createOrderIfNull();
        // trebuie sa trimit fiecare sectiune
        Vector sectii = orderPanel.logic.getSectii();
        Iterator it = sectii.iterator();
        while (it.hasNext())
        {
            Sectie s = (Sectie) it.next();
            Vector products = orderPanel._bonTM.getTemporarySales(s.getId());
            if (products != null && products.size() > 0)
            {
                orderPanel.logic.productsSold(products, orderPanel._order, orderPanel._table, s, orderPanel.protocol, null);
            }
        }
        // Pending products are cleared after all sections are sent, so nothing is sent twice.
        orderPanel._bonTM.resetProducts();
        orderPanel.marcajButton.setEnabled(false);
        orderPanel.notaButton.setEnabled(true);
        orderPanel.bonFiscalButton.setEnabled(true);
        orderPanel.proformaButton.setEnabled(true);
        orderPanel.inchideMasaButton.setEnabled(false);
        // the sent products now stand in the order table
        orderPanel._orderTableModel.updateTable(orderPanel.logic.getSales(orderPanel._order.getId(), true, -1, new ScreenSaleInterface()));
        orderPanel.updateTotal();
    }
}
