/*
 * Imports sales from a user-chosen XML file into the current order's pending list. A
 * VanzariXmlHandler parses the file and reports each sale to a PrecomandaSaleListener. That
 * listener reaches the order screen and panel through this object's order and panel fields, which
 * is why they are package-visible.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.xml.sax.SAXException;

import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportSalesXmlListener implements ActionListener {

    final JPanel panel;
    final TouchOrder2 order;

    ImportSalesXmlListener(TouchOrder2 order, JPanel panel) {
        this.order = order;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Without a waiter set, the import is skipped entirely.
        if (order.waiter == null) {
            return;
        }

        String fileName = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul", "xml");
        // A null file name means the file dialog was closed without a choice.
        if (fileName != null) {
            // An order is created first if none exists, so that sales reported during parsing have
            // an order to be added to.
            order.createOrderIfNull();
            VanzariXmlHandler handler = new VanzariXmlHandler(panel,
                    new PrecomandaSaleListener(this));
            try {
                // Read errors and XML parse errors are only logged, and no message is shown to the
                // user.
                Utils.importXml(handler, fileName);
            } catch (IOException ex) {
                Logger.logException(this, ex);
            } catch (SAXException ex) {
                Logger.logException(this, ex);
            }
        }
    }
}//ImportSalesXmlListener
