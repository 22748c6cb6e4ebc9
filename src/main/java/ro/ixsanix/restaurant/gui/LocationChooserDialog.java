/*
 * Shows a grid of buttons, one per Location in the given Vector plus a final TOATE button, and
 * records which one was pressed. The constructor builds and shows the dialog. Each button stores
 * its choice and disposes the dialog, and the caller then reads getSelectedLocationId.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class LocationChooserDialog extends CenteredJDialog {

    /**
     * The initial value and the value TOATE sets are both -1, so a caller cannot tell closing the
     * window apart from choosing all locations.
     */
    private int selectedLocationId = -1;

    public LocationChooserDialog(int cols, Vector locations) {
        super(LangRoAll.locatie);
        buildLayout(locations, cols);
    }

    @SuppressWarnings("unchecked")
    private void buildLayout(Vector locations, int cols) {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        Insets inset2 = new Insets(10, 10, 10, 10);
        gbc.insets = inset2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;

        //add rows
        for (Iterator iterator = locations.iterator(); iterator.hasNext();) {
            final Location loc = (Location) iterator.next();
            String btnLabel = loc.getName();
            // The non-breaking spaces on lines of their own add an empty line above and below the
            // name, which makes the button taller.
            btnLabel = "<html><center>&nbsp;<br>" + btnLabel + "<br>&nbsp;</center></html>";
            JButton rowButton = new JButton(btnLabel);
            rowButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    selectedLocationId = loc.getId();
                    LocationChooserDialog.this.dispose();
                }
            });
            add(rowButton, gbc);

            // Buttons fill rows left to right and wrap after cols cells. With cols 3 and five
            // locations they land at (0,0), (1,0), (2,0), (0,1) and (1,1), and TOATE takes (2,1).
            gbc.gridx++;
            if (gbc.gridx == cols) {
                gbc.gridx = 0;
                gbc.gridy = gbc.gridy + 1;
            }
        }

        //add button for all locations
        JButton rowButton = new JButton("<html><center>&nbsp;<br>TOATE<br>&nbsp;</center></html>");
        rowButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                selectedLocationId = -1;
                LocationChooserDialog.this.dispose();
            }
        });
        add(rowButton, gbc);

        pack();
        center(2, 2);
        setVisible(true);
    }
    public int getSelectedLocationId() {
        return selectedLocationId;
    }
}
