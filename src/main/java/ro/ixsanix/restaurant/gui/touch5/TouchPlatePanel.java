/*
 * Specializes the touch order panel: it hides the transfer, platter-count and waiter buttons,
 * relabels the platter toggle as a group toggle, swaps the serving button for one that edits the
 * order's details text, and returns a fixed caption from getMeseText.
 */
package ro.ixsanix.restaurant.gui.touch5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrderPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class TouchPlatePanel extends TouchOrderPanel {

    public TouchPlatePanel(RestLogic logic, TouchMain2 touchMain, VpConfig vpConfig, Vector orderLines, boolean allowEditing, boolean allowRemoval) {
        super(logic, touchMain, vpConfig, orderLines, allowEditing, allowRemoval);
        // These flags are assigned after the superclass constructor has run, so only code that
        // reads them later sees false.
        showTransferButton = false;
        showPlatouCountButton = false;
        showWaiterButton = false;
    }

    private final String groupText = "<html><center>Grup</center></html>";
    private final String groupDoneText = "<html><center><strong><font color=\"red\">Grup gata</font></strong></center></html>";

    @Override
    protected void refreshPlatouButton() {
        // Red "Grup gata" while platouActive, plain "Grup" otherwise.
        if (platouActive) {
            platouButton.setText(groupDoneText);
        } else {
            platouButton.setText(groupText);
        }
    }

    @Override
    protected JButton buildServireButton() {
        JButton retval = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
        retval.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // An order is created on demand so the details always have an order to attach to.
                if (currentOrder == null) {
                    currentOrder = ensureOrder();
                }
                String initial = currentOrder.getDetalii();
                // A null detail becomes an empty prefill for the dialog.
                if (initial == null) {
                    initial = "";
                }
                String returnValue = DialogUtils.inputDialog(TouchPlatePanel.this,
                        initial, "Numar masina");

                // A null result changes nothing; otherwise the text is set on the order, then
                // passed to restLogic.
                if (returnValue != null) {
                    currentOrder.setDetalii(returnValue);
                    restLogic.setDetalii(currentOrder);
                }
            }
        });
        return retval;
    }

    @Override
    public String getMeseText() {
        return "Inapoi";
    }
}
