/*
 * Moves a room's services and reservation to another room in two clicks on the same listener. The
 * first click, when transferSource is null, saves the current table and idCalendar in
 * transferSource and calendarSource and switches to table selection. The second click, after
 * another table is chosen, checks the target, moves the open order and the reservation, and then
 * clears both fields. These HotelOrder fields carry the state between the clicks.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.modules.rezervari.RezervariLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TransferTableListener implements ActionListener {

  final JPanel panel;

  final HotelOrder order;

  TransferTableListener(HotelOrder hotelOrder, JPanel cancelPanel) {
    order = hotelOrder;
    panel = cancelPanel;
  }

  public void actionPerformed(ActionEvent e) {
    if (order.transferSource == null) {
      if (order.idCalendar != -1) {
        // A source already at isLaPlata or isIncasat may move only when
        // config.allowTransferAfterNota is set. A reservation without an order does nothing.
        if (order.order != null && (order.order.isLaPlata() || order.order.isIncasat()) && !order.config.allowTransferAfterNota) {
          DialogUtils
              .errorDialog(panel, LangRoAll.nuPutetiEfectuaTransferDupaNota,
                  LangRoAll.nuPotContinua);
          return;
        } else if (order.order != null) {
          order.transferSource = order.table;
          order.calendarSource = order.idCalendar;
          // schimba interfata pentru a invita operatorul sa selecteze tabela
          // unde se face transferul
          order.goToMese();
        }
      } else {
        DialogUtils.errorDialog(panel, "Nimic de transferat",
            LangRoAll.nuPotContinua);
      }
    } else {
      // The target must differ from the source and must have no order of its own.
      if (order.table.getId().equals(order.transferSource.getId())) {
        DialogUtils.errorDialog(panel, "Aceeasi camera!",
            LangRoAll.nuPotContinua);
        return;
      }
      if (order.order != null) {
        DialogUtils.errorDialog(panel, "Camera " + order.table.getLabel()
            + " deja ocupata", LangRoAll.confirmare);
        return;
      }
      if (!DialogUtils.confirmDialog(panel, "Mutam toate serviciile din camera "
          + order.transferSource.getLabel() + " la camera " + order.table.getLabel(),
          LangRoAll.confirmare))
        return;

      // stie unde facem transferul
      Order orderSource = order.logic.getOpenOrderAtTable(order.transferSource);
      // transfera serviciile
      if (orderSource != null) {
        RestLogic.getInstance().updateTableForOrder(order.table.getId(),
            orderSource.getId());
      }

      // transfera rezervarea
      RezervariLogic.getInstance().mutaRezervare(order.calendarSource,
          order.table.getId());

      // Resetting both fields returns the listener to first-click mode before the table view is
      // redrawn.
      order.transferSource = null;
      order.calendarSource = -1;
      // reafiseaza tabelele disponibile
      order.main.tableSelected(order.table);
    }

  }
}
