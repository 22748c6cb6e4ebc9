/*
 * Imports order lines from an XML file into the current slot's order. It makes sure a waiter is
 * logged in and lets the user pick a file. It then creates the order if needed and parses the file
 * with VanzariXmlHandler, whose callback passes each product and quantity to bonComanda. Last, it
 * reloads the order table from the logic layer.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JComponent;

import org.xml.sax.SAXException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class KeysTouchMain$17 implements ActionListener {

    final JComponent component;
    final KeysTouchMain keysTouchMain;

    KeysTouchMain$17(KeysTouchMain this$0, JComponent component) {
        keysTouchMain = this$0;
        this.component = component;
    }
    public void actionPerformed(ActionEvent e) {
        if (keysTouchMain.waiter == null) keysTouchMain.loginUser();
        // A second check is needed because the login attempt just above may have failed.
        if (keysTouchMain.waiter == null) return;

        // alege intai fisierul
        String selectedFile = FileDialog.getLoadDialogLocation(
            component,
            "Selectati fisierul",
            "xml");
        // Null means the file dialog was closed without a choice, so nothing is changed.
        if (selectedFile == null) return;
        // creeaza comanda daca nu exista
        keysTouchMain.createOrderIfNullCommit(keysTouchMain._currentSlot);
        // adauga automat produsele + cantitatile din fisier in comanda.
        VanzariXmlHandler vxh = new VanzariXmlHandler(
        	component,
            new AddSaleInterface () {
                public void saleAdded(Product product, String string, double f) {
                    keysTouchMain.identified = product;
                    // The quantity comes from the string argument. The double argument is not
                    // used.
                    float fValue = Float.parseFloat(string);
                    keysTouchMain.bonComanda (product, fValue);
                }
            });
		try {
			Utils.importXml (vxh, selectedFile);
		} catch (IOException e1) {
            Logger.logException (this, e1);
		} catch (SAXException e1) {
            Logger.logException (this, e1);
		}
        keysTouchMain._orderTableModel.updateTable(
            keysTouchMain.logic.getSales(keysTouchMain.getOrder(
                    keysTouchMain._currentSlot).getId(),
                    keysTouchMain.cumulateSales, -1, new ScreenSaleInterface()));
    }
}
