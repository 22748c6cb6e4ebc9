/*
 * Deletes every selected order, but only when deletion is enabled in VpConfig and the user
 * confirms. Orders with a payment whose type is a payment document are left out. The remaining
 * ones are deleted one by one through the panel's logic. The table is then reloaded from the same
 * criteria and the selection cleared.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

class DeleteNotesListener implements ActionListener {
    final JComponent parent;
    final NoteReportPanel panel;

    DeleteNotesListener(final NoteReportPanel panel, JComponent component) {
        this.panel = panel;
        parent = component;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        // With allowStergere off, the button does nothing and shows no message.
        if (VpConfig.getInstance().allowStergere == true) {
            if (DialogUtils.confirmDialog(parent, LangRoAll.stergemNoteleSelectate,
                        LangRoAll.confirmare)) {
                User user = AdministrationPanel.loggedUser;
                Vector ordersToDelete = new Vector();

                // Candidates are collected into ordersToDelete in a first pass, and the deletions
                // run in a second loop over that list.
                for (Iterator i = panel.selectedOrders.values().iterator();
                        i.hasNext();) {
                    Order order = (Order) i.next();

                    // A null value can sit in selectedOrders when getOrderById found no order;
                    // such entries are skipped.
                    if (order != null) {
                        // Orders paid with a payment document are kept
                        boolean delete = true;

                        Vector plati = panel.logic.getPlatiForOrder(order.getId());

                        // The first payment whose type is a payment document is enough to keep the
                        // order, hence the break. An order with no payments at all is deleted.
                        for (int j = 0; j < plati.size(); j++) {
                            Plata plata = (Plata) plati.get(j);
                            int idTipPlata = plata.getIdTipPlata();

                            if (TipPlataProvider.getInstance()
                                                .getTipPlataById(idTipPlata)
                                                .isDocumentDePlata()) {
                                delete = false;

                                break;
                            }
                        }

                        if (delete) {
                            ordersToDelete.add(order);
                        }
                    }
                }

                for (int i = 0; i < ordersToDelete.size(); i++) {
                    Order order = (Order) ordersToDelete.elementAt(i);

                    // Each deletion uses the same user and an empty reason, and passes false where
                    // the single-note delete passes true.
                    panel.logic.deleteOrder(order, user, "", parent, false);
                }

                // The table is reloaded with the same criteria, so the deleted orders disappear,
                // and the selection is cleared.
                panel.tm.refresh(panel.logic.getNote(panel.criteria, false, panel.whatToPrint));
                panel.clearSelection();
            }
        }
    }
}
