/*
 * Dialog that shows one button per Location in the given Vector, wrapping after buttonCountOnRow,
 * followed by a TOATE button wired to a CancelListener. Each location button gets a
 * LocationChooseListener holding this dialog and its Location. The constructor lays out, packs,
 * centres and shows the dialog, and getIdLocatie reports idLocatie.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocatiiDialog extends CenteredJDialog {
    /**
     * Starts at -1; it is package-private, so same-package code, such as the listeners given this
     * dialog, can assign it.
     */
    int idLocatie = -1;

    public LocatiiDialog(int buttonCountOnRow, Vector locatiiData) {
        super(LangRoAll.locatie);
        display(locatiiData, buttonCountOnRow);
    }

    private void display(Vector locatiiData, int buttonCountOnRow) {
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
        for(Iterator iterator = locatiiData.iterator(); iterator.hasNext();) {
            Location locatie = (Location) iterator.next();
            JButton button = new JButton("<html><center>&nbsp;<br>" + locatie.getName() + "<br>&nbsp;</center></html>");
            button.addActionListener(new LocationChooseListener(this, locatie));
            this.add(button, gbc);
            gbc.gridx++;
            // Wraps rows: with 3 per row and 5 locations, buttons land at
            // (0,0),(1,0),(2,0),(0,1),(1,1) and TOATE at (2,1); a count of 0 or less never wraps.
            if(gbc.gridx == buttonCountOnRow) {
                gbc.gridx = 0;
                gbc.gridy++;
            }
        }
        JButton button = new JButton("<html><center>&nbsp;<br>TOATE<br>&nbsp;</center></html>");
        button.addActionListener(new CancelListener(this));
        this.add(button, gbc);
        this.pack();
        this.center(2.0, 2.0);
        this.setVisible(true);
    }

    public int getIdLocatie() {
        return idLocatie;
    }

}
