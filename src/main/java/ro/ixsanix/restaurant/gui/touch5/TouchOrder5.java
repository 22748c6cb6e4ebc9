/*
 * Order panel variant of TouchOrder2 that hides the transfer, person-count and waiter-change
 * buttons. It labels the group button by its state and replaces the serving button with an "Auto"
 * button that edits the order's details through CarNumberListener.
 */
package ro.ixsanix.restaurant.gui.touch5;

import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;

public class TouchOrder5 extends TouchOrder2 {
    private final String platouString =      "<html><center>Grup</center></html>";
    private final String platouStringStop =  "<html><center><strong><font color=\"red\">Grup gata</font></strong></center></html>";

    public TouchOrder5(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean marcajAtPrecomandaAdd, boolean deleteAllPlateau) {
        super(logic, main, config, sectii, marcajAtPrecomandaAdd, deleteAllPlateau);
        showTransferButton = false;
        showNumarPersoaneButton = false;
        showSchimbaOspatarButton = false;
    }

    /**
     * Shows the red "Grup gata" label while platou is true and the plain "Grup" label otherwise.
     */
    protected void setPlatouButtonText() {
        if (platou)
            platouButton.setText(platouStringStop);
        else
            platouButton.setText(platouString);
    }

    protected JButton getServireButton() {
        JButton b = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
        // The panel serves both as the holder of the order and as the dialog's parent component.
        CarNumberListener listener = new CarNumberListener(this, this);
        b.addActionListener(listener);
        return b;
    }

    public String getMeseName() {
        return "Inapoi";
    }

}
