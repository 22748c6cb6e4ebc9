/*
 * Dialog offering the given OptiuneProdus entries as bold buttons in a grid that wraps after
 * buttonCountOnRow. Each button has a ProdusChooseListener holding this dialog and its product.
 * The dialog is laid out, focused, centred and shown from the constructor. getP returns p, which
 * stays null unless same-package code sets it.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ProdusDialog extends CenteredJDialog {
    OptiuneProdus p;

    public ProdusDialog(int buttonCountOnRow, Vector optiuniProdus) {
        super("Alegeti produsul");
        display(optiuniProdus, buttonCountOnRow);
    }

    /**
     * @param buttonCountOnRow How many buttons to display on a row.
     */
    private void display(Vector optiuniProdus, int buttonCountOnRow) {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // An empty label placed first with zero weight takes no spare space; it is the component
        // that receives focus below.
        JLabel label2first = new JLabel("");
        this.add(label2first, gbc);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        for(Iterator iterator = optiuniProdus.iterator(); iterator.hasNext();) {
            OptiuneProdus produs = (OptiuneProdus) iterator.next();
            JButton button = new JButton(produs.getProduct());
            // change font size
            button.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().selector2Level3FontSize));
            button.addActionListener(new ProdusChooseListener(this, produs));
            this.add(button, gbc);
            gbc.gridx++;
            if(gbc.gridx == buttonCountOnRow) {
                gbc.gridx = 0;
                gbc.gridy++;
            }

        }
        this.pack();
        // Called after pack, which makes the dialog displayable; before that, requestFocusInWindow
        // cannot succeed.
        label2first.requestFocusInWindow();
        this.center(2.0, 2.0);
        this.setVisible(true);
    }

    public OptiuneProdus getP() {
        return p;
    }
}
