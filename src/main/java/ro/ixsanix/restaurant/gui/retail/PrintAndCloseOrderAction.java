package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the fiscal receipt for the current order, closes the order and then tells the parent
 * window to close it on screen.
 */
class PrintAndCloseOrderAction implements ActionListener {
    final RetailTable retailTable;

    PrintAndCloseOrderAction(RetailTable t) {
        retailTable = t;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       // Products still on screen are sent first, as Nota does. The receipt is printed before the
       // order is closed, so printing still sees an open order.
       new TemporarySalesCommitAction(retailTable).actionPerformed(e);
       retailTable.logic.printBonFiscal(retailTable.order, true, -1);
       retailTable.logic.closeOrder( retailTable.order );
        retailTable.parent.inchideComanda();
    }
}
