/*
 * Imports sale lines from a chosen XML file into the current order. The SAX handler calls onSale
 * for each product it reads, and each call adds that product with its parsed quantity.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.xml.sax.SAXException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.SaleListener;
import ro.ixsanix.restaurant.logic.SaleXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportXmlListener implements ActionListener {

    final JPanel panel;

    final TouchOrderPanel touchOrderPanel;

    ImportXmlListener(TouchOrderPanel _touchOrderPanel, JPanel _panel) {
        touchOrderPanel = _touchOrderPanel;
        panel = _panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing happens without a logged-in user.
        if (touchOrderPanel.currentUser == null) {
            return;
        }
        String file = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul", "xml");
        if (file != null) {
            // The order is created before parsing, so every onSale call has an order to add to.
            touchOrderPanel.ensureOrder();
            SaleXmlHandler handler = new SaleXmlHandler(panel, new SaleListener() {
                public void onSale(Product p, String q) {
                    // A quantity that is not a number throws NumberFormatException, which the
                    // catch blocks below do not handle.
                    float quantity = Float.parseFloat(q);
                    touchOrderPanel.addProduct(p, quantity, panel);
                }
            });

            // Read and parse errors are only logged, and products added before the error stay in
            // the order.
            try {
                Utils.importXml(handler, file);
            } catch (IOException e1) {
                Logger.logException(this, e1);
            } catch (SAXException e1) {
                Logger.logException(this, e1);
            }
        }

    }

}
