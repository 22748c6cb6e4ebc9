/*
 * Sends the order behind one clicked note row to invoicing. It loads every note row of that order
 * and looks up the order's own client. Both go to NoteReportPanel.addNoteToFactura, unless the
 * add-invoice panel is unavailable. The menu is then hidden, the report rerun and the selection
 * cleared.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPopupMenu;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class InvoiceNoteMenuListener implements ActionListener {
    final NoteView nv;
    final JPopupMenu menu;
    final NoteRowMouseListener mouseHandler;

    InvoiceNoteMenuListener(final NoteRowMouseListener mouseHandler, NoteView nn,
        JPopupMenu popup) {
        this.mouseHandler = mouseHandler;
        nv = nn;
        menu = popup;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // The criteria hold only the order id, so getNote returns the rows of this single order,
        // independent of the filters currently on the panel.
        Hashtable criteria = new Hashtable();
        criteria.put("id_order_key", nv.getIdOrder());

        Vector data = mouseHandler.panel.logic.getNote(criteria, false, mouseHandler.panel.whatToPrint);
        AddFacturaPanel addPanel = FacturiLogic.getInstance().getAddFacturaPanel();

        if (addPanel != null) {
            Order order = mouseHandler.panel.logic.getOrderById(nv.getIdOrder());
            // The client comes from the order itself, unlike the toolbar invoice action, which
            // takes it from the report criteria.
            Client client = ClientLogic.getInstance()
                                       .getClientById(order.getIdClient());
            mouseHandler.panel.addNoteToFactura(mouseHandler.parent, data, addPanel, client);
        } else {
            DialogUtils.errorDialog(mouseHandler.parent, LangRoAll.nuAvetiAccesLaFacturare,
                LangRoAll.nuPotContinua);
        }

        // The menu is hidden and the report refreshed even when the error dialog was shown.
        menu.setVisible(false);
        mouseHandler.panel.raport();
        mouseHandler.panel.stergeSelectia.doClick();
    }
}
