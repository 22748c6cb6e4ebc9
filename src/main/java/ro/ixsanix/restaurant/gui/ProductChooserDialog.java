/*
 * Shows one bold button per OptiuneProdus in a grid of cols columns, with the font size taken from
 * selector2Level3FontSize. It keeps the product whose button was pressed and then disposes the
 * dialog. Building, layout and display all happen in the constructor. getSelectedProduct returns
 * the choice afterwards, or null if the window was closed without one.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OptiuneProdus;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ProductChooserDialog extends CenteredJDialog {
    private OptiuneProdus selectedProduct;

    public ProductChooserDialog(int cols, Vector products) {
        super("Alegeti produsul");
        buildLayout(products, cols);
    }

    @SuppressWarnings("unchecked")
    private void buildLayout(Vector products, int cols) {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        Insets inset2 = new Insets(5, 5, 5, 5);
        gbc.insets = inset2;

        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;

        //This is a trick so that the buttons don't have focus when the window is shown.
        gbc.weightx = 0;
        gbc.weighty = 0;
        JLabel focuseater = new JLabel("");
        add(focuseater, gbc);
        gbc.weightx = 1;
        gbc.weighty = 1;

        // Counts the column apart from gbc.gridx. With cols 2, the first two buttons land at (0,0)
        // and (1,0); the count then reaches 2 and resets, and the third button starts at (0,1).
        int currentRealCol = 0;
        String btnLabel = "";
        //add rows
        for (Iterator iterator = products.iterator(); iterator.hasNext();) {
            final OptiuneProdus product = (OptiuneProdus) iterator.next();
            // Used as plain text, not wrapped in HTML as in the location and serve-order dialogs.
            btnLabel = product.getProduct();
            JButton rowButton = new JButton(btnLabel);
            rowButton.setFont(new Font(null, Font.BOLD, VpConfig.getInstance().selector2Level3FontSize));
            rowButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectedProduct = product;
                    ProductChooserDialog.this.dispose();
                }
            });
            add(rowButton, gbc);

            currentRealCol++;
            gbc.gridx = currentRealCol;
            if (currentRealCol == cols) {
                currentRealCol = 0;
                gbc.gridy = gbc.gridy + 1;
                gbc.gridx = 0;
            }
        }
        pack();

        focuseater.requestFocusInWindow();
        center(2, 2);
        setVisible(true);
    }

    public OptiuneProdus getSelectedProduct() {
        return selectedProduct;
    }
}
