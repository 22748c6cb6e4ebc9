/*
 * Dialog that lays out one button per OrdineServire from the given Vector, wrapping after
 * buttonCountOnRow. Each button has an OrdineServireChooseListener holding this dialog and its
 * entry. The dialog adds no other button, and it is laid out, centred and shown from the
 * constructor. getIdServire returns idServire.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.utils.gui.CenteredJDialog;

/**
 * Chooses the "ordine de servire"
 */
public class OrdineServireDialog extends CenteredJDialog {
    /**
     * Defaults to -1; it is package-private, so same-package listeners can record a choice.
     */
    int idServire = -1;

    public OrdineServireDialog(int buttonCountOnRow, Vector osData) {
        super("Ordine servire");
        display(osData, buttonCountOnRow);
    }

    /**
     * @param buttonCountOnRow How many buttons to display on a row.
     */
    private void display(Vector osData, int buttonCountOnRow) {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        for(Iterator iterator = osData.iterator(); iterator.hasNext();) {
            OrdineServire os = (OrdineServire) iterator.next();
            // The blank HTML lines above and below the name make each button three lines tall.
            JButton button = new JButton("<html><center>&nbsp;<br>" + os.getServire() + "<br>&nbsp;</center></html>");
            button.addActionListener(new OrdineServireChooseListener(this, os));
            this.add(button, gbc);
            gbc.gridx++;
            // Wraps rows: with 2 per row and 3 entries, the buttons go to (0,0),(1,0),(0,1).
            if(gbc.gridx == buttonCountOnRow) {
                gbc.gridx = 0;
                gbc.gridy++;
            }
        }
        this.pack();
        this.center(2.0, 2.0);
        this.setVisible(true);
    }

    public int getIdServire() {
        return idServire;
    }

}
