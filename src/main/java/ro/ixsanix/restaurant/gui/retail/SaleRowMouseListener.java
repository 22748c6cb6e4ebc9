package ro.ixsanix.restaurant.gui.retail;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Double-clicking a sale row asks for confirmation, subtracts that sale's value from the
 * running temporary total and takes an unsent sale off the list.
 */
class SaleRowMouseListener implements MouseListener {
    final RetailTable retailTable;

    SaleRowMouseListener(RetailTable t) {
        retailTable = t;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        java.awt.Point p = e.getPoint();
        // rowAtPoint gives -1 when the press falls outside any row, so such presses are ignored.
        int rowNumber = retailTable.getJTable().rowAtPoint( p );

        if (rowNumber != -1) {
            // Only the second press of a double click acts; a single press does nothing.
            if (e.getClickCount() == 2) {
                Sale sale = (Sale) retailTable.getTm().getObjectAt(rowNumber);
                if (DialogUtils.confirmDialog( retailTable.getJTable(), "Doriti sa stergeti aceasta vanzare", LangRoAll.confirmare )) {
                    // The price is looked up at the current time, not at the time of the sale, so
                    // a changed price changes the amount subtracted.
                    float pret = retailTable.logic.getPriceForProductCommit( sale.getIdProduct(), DateUtils.getCurrentTimestamp() );
                    // For example, a new quantity of 3 at a price of 2.5 lowers the total by 7.5.
                    retailTable.totalTemp -= (sale.getCantitateNoua()) * pret;
                    // An unsent sale leaves the list, so Nota does not send it.
                    if (sale.getCantitateNoua() > 0) {
                        retailTable.getTm().getData().remove(sale);
                    }
                    retailTable.updateTotal();
                    retailTable.getTm().fireTableDataChanged();
                }
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
