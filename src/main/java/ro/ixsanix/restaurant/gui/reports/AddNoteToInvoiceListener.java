/*
 * Starts an invoice from the notes shown in the report. It gathers the rows of the selected
 * orders, or every displayed row when nothing is selected, and asks for confirmation. It then
 * passes them, with the report's client, to NoteReportPanel.addNoteToFactura.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddNoteToInvoiceListener implements ActionListener {
    final JComponent parent;
    final NoteReportPanel panel;

    AddNoteToInvoiceListener(final NoteReportPanel panel, JComponent component) {
        this.panel = panel;
        parent = component;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // A client_pj entry in the report criteria takes precedence over client_pf; if neither is
        // set, the invoice starts with a null client.
        Client cpj = (Client) panel.criteria.get("client_pj");
        Client cpf = (Client) panel.criteria.get("client_pf");
        Client client = null;

        if (cpj != null) {
            client = cpj;
        } else {
            client = cpf;
        }

        boolean selected = false;

        Vector joinedData = new Vector();

        // With a selection, only rows whose order id is a key of selectedOrders are kept, in
        // panel.data order. For example, if orders 5 and 7 are shown and only 7 is selected, just
        // the rows of order 7 are invoiced.
        if (panel.selectedOrders.size() > 0) {
            selected = true;

            for (Iterator i = panel.data.iterator(); i.hasNext();) {
                NoteView nv = (NoteView) i.next();

                int idOrder = nv.getIdOrder();

                if (panel.selectedOrders.get(idOrder) == null) {
                    continue;
                }

                joinedData.add(nv);
            }
        } else {
            joinedData.addAll(panel.data);
        }

        // The message tells the user which set will be invoiced, and declining returns before
        // anything is built.
        if (selected) {
            if (DialogUtils.confirmDialog(parent,
                        LangRoAll.generamFacturaSelectate,
                        LangRoAll.confirmare) == false) {
                return;
            }
        } else {
            if (DialogUtils.confirmDialog(parent,
                        LangRoAll.generamFacturaAfisate,
                        LangRoAll.confirmare) == false) {
                return;
            }
        }

        // A null add-invoice panel means invoicing is not reachable for this user, so an error
        // dialog replaces it.
        AddFacturaPanel addPanel = FacturiLogic.getInstance().getAddFacturaPanel();

        if (addPanel != null) {
            panel.addNoteToFactura(parent, joinedData, addPanel, client);
        } else {
            DialogUtils.errorDialog(parent, LangRoAll.nuAvetiAccesLaFacturare,
                LangRoAll.nuPotContinua);
        }
    }
}
