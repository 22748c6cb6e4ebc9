/*
 * Sends the rows still waiting in a retail table's model to the order, section by section, using
 * the sections the logic returns. The order details are then copied from the parent and stored,
 * laPlataOrder is called, the running temporary total is cleared and the table is redrawn.
 * PrintAndCloseOrderAction runs this before printing, and nothing happens when no section has a
 * waiting sale.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Sectie;

class TemporarySalesCommitAction implements ActionListener {
    final RetailTable retailTable;

    TemporarySalesCommitAction(RetailTable t) {
        retailTable = t;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean vanzaridinsectii = false;
        Collection sectiile = retailTable.logic.getSectii();

        //verificare sa mai am si vanzari
        for( Iterator it = sectiile.iterator(); it.hasNext(); ){
            Sectie sectia = (Sectie) it.next();
            Vector temporarySales = retailTable.logic.getTemporarySalesForCategory( sectia, retailTable.getTm().getData() );
            if ( temporarySales.size() != 0 ) {
                vanzaridinsectii = true;
            }
        }
        // Returning here skips the detail save, laPlataOrder and the reset of totalTemp, so a
        // click with nothing waiting leaves the order and the shown total unchanged.
        if ( !vanzaridinsectii ) {
            return;
        }
        // The second pass asks the logic again for each section's sales instead of keeping the
        // first pass's results, and only non-empty groups are sent.
        for( Iterator it = sectiile.iterator(); it.hasNext(); ){
            Sectie sectia = (Sectie) it.next();
            Vector temporarySales = retailTable.logic.getTemporarySalesForCategory( sectia, retailTable.getTm().getData() );
            //trb sa verific si sa nu fie vector vid!
            if ( temporarySales.size() > 0 ) {
                retailTable.logic.productsSold(temporarySales, retailTable.order, retailTable.t, sectia, false, null);
            }

        }
        // Details typed in the parent window are put on the order only after all sections are
        // sent, then stored through the logic before laPlataOrder runs on the same order.
        retailTable.order.setDetalii( retailTable.parent.getDetalii() );

        retailTable.logic.setDetalii( retailTable.order );
        retailTable.logic.laPlataOrder( retailTable.order, retailTable.t, null );

        // The waiting amount restarts at zero once the sales are sent; SaleRowMouseListener
        // subtracts from this same field when a row is deleted, so a stale value would skew later
        // totals.
        retailTable.totalTemp = 0;

        retailTable.refreshTable();

        //calcul total
        retailTable.updateTotal();
    }
}
