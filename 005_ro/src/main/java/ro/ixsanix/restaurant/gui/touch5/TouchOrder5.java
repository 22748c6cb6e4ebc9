/*
 * Adapts the second touch order screen for a group-and-vehicle workflow. The constructor hides the
 * transfer, guest-count and change-waiter buttons, the tray toggle is relabelled as a group
 * marker, and the serving button edits a car number that is saved as the order's details.
 */
package ro.ixsanix.restaurant.gui.touch5;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Interfata cu buton pentru a marca daca un produs este pus la grup sau nu, si buton pentru numarul de masina.
 */
public class TouchOrder5 extends TouchOrder2 {
    private final String platouString = "<html><center>Grup</center></html>";
    private final String platouStringStop = "<html><center><strong><font color=\"red\">Grup gata</font></strong></center></html>";

    public TouchOrder5(RestLogic logic,
                       TouchMain2 main,
                       VpConfig config,
                       Vector sectii,
                       boolean autoMarcaj, boolean deleteAllPlateau) {
        super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
        showTransferButton = false;
        showNumarPersoaneButton = false;
        showSchimbaOspatarButton = false;
    }

    @Override
    protected void setPlatouButtonText() {
        // The label follows the inherited platou flag: bold red "Grup gata" while grouping is on,
        // plain "Grup" otherwise.
        if (platou) {
            platouButton.setText(platouStringStop);
        } else {
            platouButton.setText(platouString);
        }
    }

    @Override
    protected JButton getServireButton() {
        JButton detaliiButton = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
        final Component parent = this;
        detaliiButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (order == null) {
                    order = createOrderIfNull();
                }
                String fost = order.getDetalii();
                // A missing detail becomes an empty string, so the input dialog opens blank
                // instead of receiving null.
                if (fost == null) fost = "";

                String detalii = DialogUtils.inputDialog(parent, fost, "Numar masina");
                // A null reply leaves the order unchanged; any other text, even an empty one, is
                // set on the order and then saved through logic.
                if (detalii != null) {
                    order.setDetalii(detalii);
                    logic.setDetalii(order);
                }
            }
        });
        return detaliiButton;
    }

    @Override
    public String getMeseName() {
        return "Inapoi";
    }

}
