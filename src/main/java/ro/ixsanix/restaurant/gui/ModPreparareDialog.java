/*
 * Dialog listing the given preparation modes as a grid of buttons, wrapping after
 * buttonCountOnRow. Each button has a ModeSelectListener holding this dialog and its ModPreparare.
 * Unlike the location dialog, it adds no extra button. The dialog is built and shown from the
 * constructor, and the two getters then return selectedMode and modPreparare.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ModPreparareDialog extends CenteredJDialog {
    /**
     * Both fields are package-private, with defaults of -1 and null, so same-package code such as
     * the listeners can fill them.
     */
    int selectedMode = -1;
    String modPreparare = null;

    public ModPreparareDialog(int buttonCountOnRow, Vector modPreparare, String selectedHotel) {
        // A null selectedHotel shows as the text null in the title, through string concatenation.
        super("Mod preparare " + selectedHotel);
        // Here modPreparare is the Vector parameter, which shadows the String field of the same
        // name.
        display(modPreparare, buttonCountOnRow);
    }

    /**
     * @param modPreparare The available modes.
     * @param buttonCountOnRow How many buttons to display on a row.
     */
    private void display(Vector modPreparare, int buttonCountOnRow) {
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
        for(Iterator iterator = modPreparare.iterator(); iterator.hasNext();) {
            ModPreparare mp = (ModPreparare) iterator.next();
            JButton button = new JButton("<html><center>&nbsp;<br>" + mp.getModPreparare() + "<br>&nbsp;</center></html>");
            button.addActionListener(new ModeSelectListener(this, mp));
            this.add(button, gbc);
            gbc.gridx++;
            if(gbc.gridx == buttonCountOnRow) {
                gbc.gridx = 0;
                gbc.gridy++;
            }
        }
        this.pack();
        this.center(2.0, 2.0);
        this.setVisible(true);
    }

    /**
     * @return -1 if no mode was selected
     */
    public int getSelectedMode() {
        return selectedMode;
    }

    public String getModPreparare() {
        return modPreparare;
    }
}
