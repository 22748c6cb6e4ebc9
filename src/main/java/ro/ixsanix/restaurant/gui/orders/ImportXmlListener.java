/*
 * Imports sales from a chosen XML file into the order of the current slot. It makes sure a waiter
 * is logged in and an order exists, then runs the file through a VanzariXmlHandler whose
 * ImportSaleAdder callback adds each sale. Last, it reloads the order table from the stored sales.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JComponent;

import org.xml.sax.SAXException;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportXmlListener implements ActionListener {
    final JComponent component;
    final KeysTouchMain main;

    ImportXmlListener(KeysTouchMain main,JComponent component) {
        this.main = main;
        this.component = component;
    }

    public void actionPerformed(ActionEvent e) {
        if (main.waiter == null)
            main.loginUser();
        // If the login was cancelled or failed, waiter is still null and the import stops.
        if (main.waiter == null) return;
        String fisier = FileDialog.getLoadDialogLocation(component,
                "Selectati fisierul", "xml");
        if (fisier != null) {
            // The order must exist before parsing so that the sales added by the callback have an
            // order in this slot.
            main.createOrderIfNullCommit(main._currentSlot);
            VanzariXmlHandler vanzariXmlHandler = new VanzariXmlHandler(component, new ImportSaleAdder(this));
            try {
                Utils.importXml(vanzariXmlHandler, fisier);
            } catch (IOException e1) {
                Logger.logException(this, e1);
            } catch (SAXException e1) {
                Logger.logException(this, e1);
            }
            // Runs even when parsing failed part way, since the errors are only logged, so the
            // table shows whatever sales were stored before the failure.
            main._orderTableModel.updateTable( main.logic.getSales(main.getOrder(main._currentSlot).getId(), main.cumulateSales, -1, new ScreenSaleInterface()));
        }

    }
}
