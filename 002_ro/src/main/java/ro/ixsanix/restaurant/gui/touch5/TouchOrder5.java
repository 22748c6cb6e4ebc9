/*
 * Order panel that hides the transfer, persons and waiter-change buttons. It labels the platter
 * button Grup or Grup gata from the inherited platou flag. The serving button becomes an editor
 * for the order's details text, prompted as a car number. The editor creates the order if needed
 * and prefills the current details, using empty text when they are null. It saves through logic
 * only when the dialog returns non-null, so cancelling keeps the old text. getMeseName replaces
 * the tables label with Inapoi.
 */
package ro.ixsanix.restaurant.gui.touch5;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class TouchOrder5 extends TouchOrder2 {
	private final String platouString = "<html><center>Grup</center></html>"; 
	private final String platouStringStop = "<html><center>" +
		"<strong><font color=\"red\">Grup gata</font></strong></center></html>";

	public TouchOrder5(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean autoMarcaj, boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
		// These flags are set after super returns, so they hold only for steps that read them
		// later.
		showTransferButton = false;
		showNumarPersoaneButton = false;
		showSchimbaOspatarButton = false;
	}

	protected void setPlatouButtonText() {
		if (platou) {
			platouButton.setText(platouStringStop);
		} else {
			platouButton.setText(platouString);
		}
	}

	protected JButton getServireButton() {
        JButton b = new JButton("<html><center>Auto<br>&nbsp;</center></html>");
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	if (order == null) {
            		order = createOrderIfNull();
            	}
            	String det = order.getDetalii();
            	if (det == null) {
            		det = "";
            	}
            	String newDet = DialogUtils.inputDialog(TouchOrder5.this, det, "Numar masina");
            	if (newDet != null) {
            		order.setDetalii(newDet);
            		logic.setDetalii(order);
            	}
            }
        });
        return b;
    }
	
	public String getMeseName() {
		return "Inapoi";
	}
}
