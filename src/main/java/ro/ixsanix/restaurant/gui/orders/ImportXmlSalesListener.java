/*
 * Imports sales from a chosen XML file into the current order. Unlike the other actions, it offers
 * a login when no waiter is set, and it stops if that login fails. After a file is picked, it
 * makes sure an order exists and parses the file with a VanzariXmlHandler whose SaleAddedHandler
 * passes sales into the register. Finally it reloads the order's sales into the table.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JPanel;

import org.xml.sax.SAXException;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportXmlSalesListener implements ActionListener {
  /**
   * Package-visible so SaleAddedHandler can reach the register through this listener.
   */
  final CashRegisterMain cashRegisterMain;
  final JPanel panel;

  ImportXmlSalesListener(CashRegisterMain cashRegisterMain, JPanel panel) {
    this.cashRegisterMain = cashRegisterMain;
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    if (cashRegisterMain.waiter == null)
      cashRegisterMain.loginUser();
    if (cashRegisterMain.waiter == null)
      return;

    String fileName = FileDialog.getLoadDialogLocation(panel,
        "Selectati fisierul",
        "xml");

    if (fileName != null) {
      cashRegisterMain.createOrderIfNullCommit();
      VanzariXmlHandler handler;
      handler = new VanzariXmlHandler(panel, new SaleAddedHandler(this));

      // IOException and SAXException are only logged, so the table refresh below still runs after
      // a failed parse.
      try {
        Utils.importXml(handler, fileName);

      } catch (IOException ioe) {
        Logger.logException(this, ioe);
      } catch (SAXException saxe) {
        Logger.logException(this, saxe);
      }

      Vector data = cashRegisterMain.logic.getSales(
          cashRegisterMain.getOrder().getId(),
          cashRegisterMain.cumulateSales, -1,
          new ScreenSaleInterface());
      cashRegisterMain._orderTableModel.updateTable(data);
    }
  }

}
