/*
 * Button handler that runs the order panel's marcaj step with false as its first argument,
 * anchored at the given component; NotaActionListener calls the same method with true.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarcajActionListener implements ActionListener {
    final Component anchor;

    final LivrariOrderPanel mainPanel;

    MarcajActionListener(LivrariOrderPanel mainPanel, Component anchor) {
        this.mainPanel = mainPanel;
        this.anchor = anchor;
    }

    public void actionPerformed(ActionEvent ae) {
        mainPanel.marcaj(false, anchor);
    }
}
