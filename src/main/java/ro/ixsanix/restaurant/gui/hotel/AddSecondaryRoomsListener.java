/*
 * Lets the user attach other occupied rooms to the current hotel order as secondary rooms. It
 * refuses when the current order has no sales. Otherwise it offers every active stay except the
 * current one in a multi-selection dialog, with the order's existing `camereMultiple` preselected.
 * The chosen list is then handed back to the order, which re-applies its table and waiter and
 * reloads its sales.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;
import ro.ixsanix.restaurant.modules.rezervari.RezervareBean;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.MultipleSelectionPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddSecondaryRoomsListener implements ActionListener {

    final JPanel panel;
    final HotelOrder order;

    AddSecondaryRoomsListener(final HotelOrder hotelOrder, final JPanel thePanel) {
        this.order = hotelOrder;
        this.panel = thePanel;
    }

    public void actionPerformed(ActionEvent e) {
        // verifica daca are celtuieli camera curenta -> daca nu, gata
        Vector cel = order.logic.getSales(order.order.getId(), order.cumulat, -1, new HotelOrderSaleInterface(), order.clientFilter1);
        // An empty sales list for the current order stops here, before any dialog is built.
        if (cel.size() <= 0) {
            DialogUtils.errorDialog(panel, "Camera curenta nu are nici un serviciu.", LangRoAll.nuPotContinua);
            return;
        }

        Vector rezervari = RezervariLogic.getInstance().getCazariActive(-1);
        // Removing the current reservation keeps it from being offered as its own secondary room.
        rezervari.remove(order.currentRezervareBean);
        Vector rezervariSecundare = new Vector();
        // The loop copies the order's rooms into a new vector, so the removal below changes only
        // the preselection and not `order.camereMultiple`.
        for (Iterator it1 = order.camereMultiple.iterator(); it1.hasNext();) {
            RezervareBean elements = (RezervareBean) it1.next();
            rezervariSecundare.add(elements);
        }
        // the current room is not preselected among the secondary ones
        rezervariSecundare.remove(order.currentRezervareBean);
        MultipleSelectionPanel psp = new MultipleSelectionPanel(rezervari, 6, rezervariSecundare);
        String text = "Adaugam camerele";
        JDialog jd = DialogUtils.getJDialogOKButton(psp, GuiUtils.currentFrame, text, 1.05);
        jd.setVisible(true);
        Vector rezerveariSelectate = psp.getSelectedItems();
        // Execution continues after this message, so an empty selection is still passed to
        // `setCamereSecundare`.
        if (rezerveariSelectate.size() <= 0) {
            DialogUtils.errorDialog(panel, "Nu ati ales nici o camera. Daca ati gresit repetati.", LangRoAll.nuPotContinua);
        }
        // The secondary rooms are stored before the fields and sales are refreshed, so the refresh
        // works with the new selection.
        order.setCamereSecundare(rezerveariSelectate);
        order.setFields(order.table, order.waiter);
        order.refreshOrderSales();
    }
}
