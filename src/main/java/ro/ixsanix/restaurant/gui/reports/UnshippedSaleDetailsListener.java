/*
 * Handles a popup menu action for one VanzareNedescarcata. It builds a detail panel for the sale's
 * product and sectie ids and fills it with doStuff. It then shows the panel in a dialog over the
 * current frame, titled with the sectie and product, and hides the popup.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

import ro.ixsanix.restaurant.base.reports.VanzareNedescarcata;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

class UnshippedSaleDetailsListener implements ActionListener {
    final VanzareNedescarcata sale;
    final JPopupMenu popupMenu;
    final UnshippedSalesMenu owner;

    UnshippedSaleDetailsListener(UnshippedSalesMenu owner, VanzareNedescarcata vn, JPopupMenu jp) {
        this.owner = owner;
        this.sale = vn;
        this.popupMenu = jp;
    }

    public void actionPerformed(ActionEvent ae) {
        DetaliiVanzareNedescarcata dn = new DetaliiVanzareNedescarcata(sale.getIdProduct(), sale.getIdSectie());
        // doStuff runs before the dialog is created, so the panel is filled when it first appears.
        dn.doStuff();
        DialogUtils.getJDialog(dn, GuiUtils.currentFrame, "Nedescarcate " + sale.getSectie() + " - " + sale.getProdus(), 1.1).setVisible(true);
        this.popupMenu.setVisible(false);
    }
}
