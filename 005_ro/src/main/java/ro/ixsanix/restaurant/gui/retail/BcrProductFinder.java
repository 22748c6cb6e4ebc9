/*
 * Barcode entry panel: typing a code and pressing Enter looks up the product by barcode and shows
 * its name and price in two labels. The result is then passed to a ProductFoundInterface callback.
 * The field is cleared and refocused after each lookup, so the next scan can follow at once.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BcrProductFinder extends JPanel {

    private NomeclaturaLogic logic = NomeclaturaLogic.getInstance();
    private ProductFoundInterface prod;

    public BcrProductFinder(ProductFoundInterface prod) {
        this.prod = prod;
        display();
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;

        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.fill = GridBagConstraints.BOTH;

        final JLabel produsText = new JLabel();
        final JLabel pretText = new JLabel();
        add(new JLabel("Cod"), c);
        c.gridx++;
        final JTextField cod = new JTextField(20);
        cod.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                int key = e.getKeyCode();
                // Only Enter triggers a lookup; other keys just edit the text.
                if (key == KeyEvent.VK_ENTER) {
                    codCompleted(cod.getText(), produsText, pretText);
                    cod.setText("");
                    cod.requestFocus();
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });
        add(cod, c);
        c.gridy++;
        c.gridx = 0;
        add(new JLabel(LangRoAll.produs), c);

        c.gridx++;
        add(produsText, c);
        c.gridy++;
        c.gridx = 0;
        add(new JLabel(LangRoAll.pret), c);
        c.gridx++;
        add(pretText, c);
    }

    private void codCompleted(String cod, JLabel productText, JLabel pretText) {
        // Defaults shown when no product matches the code: the unknown label and an empty price.
        String product = "Necunoscut";
        String price = "";
        Product p = logic.getProductByCodBare(cod);
        // When nothing is found, -1 is passed on as the price together with a null product, so the
        // callback has to check for null.
        double pret = -1.0;
        if (p != null) {
            product = p.getName();
            pret = RestLogic.getInstance().getPriceForProductCommit(p.getId());
            price = Utils.getString2Decimals(pret);
        }
        productText.setText(product);
        pretText.setText(price);
        // The callback runs after the labels are updated, for both found and unknown codes.
        prod.foundProduct(p, pret);
    }
}
