/*
 * Shows a code field with product and price labels below it. Pressing Enter looks up the typed
 * text as a barcode, shows the name and price found, and reports the result through
 * ProductFoundInterface. The field is then cleared and refocused, so each scan starts from an
 * empty field.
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
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BcrProductFinder extends JPanel {
    private NomeclaturaLogic logic = NomeclaturaLogic.getInstance();
    /**
     * Receives every lookup result, including lookups that matched nothing.
     */
    private ProductFoundInterface prod;

    public BcrProductFinder(ProductFoundInterface prod) {
        this.prod = prod;
        display();
    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        // Created before the key listener so the anonymous handler can capture them as final
        // locals and update them on each lookup.
        final JLabel productName = new JLabel();
        final JLabel priceName = new JLabel();

        add(new JLabel("Cod"), gbc);
        gbc.gridx++;
        final JTextField codText = new JTextField(20);
        codText.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent ke) {

            }

            // Enter is checked in keyPressed because keyTyped events carry only a character and no
            // key code.
            public void keyPressed(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                    String text = codText.getText();
                    codCompleted(text, productName, priceName);
                    // Clearing and refocusing lets the next code be typed right away without
                    // selecting the old text.
                    codText.setText("");
                    codText.requestFocus();
                }
            }

            public void keyReleased(KeyEvent ke) {

            }
        });
        add(codText, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        add(new JLabel(LangRoAll.produs), gbc);
        gbc.gridx++;
        add(productName, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        add(new JLabel(LangRoAll.pret), gbc);
        gbc.gridx++;
        add(priceName, gbc);
    }

    private void codCompleted(String text, JLabel productName, JLabel priceName) {
        String name = "Necunoscut";
        String price = "";
        Product prod = logic.getProductByCodBare(text);
        // Stays -1 when the code matches no product. In that case it goes to the callback with a
        // null product, and the labels show the fallback name and an empty price.
        float currPrice = -1f;
        if (prod != null) {
            name = prod.getName();
            // The price is taken at the current timestamp, so it is the price in effect at the
            // moment of the scan.
            currPrice = RestLogic.getInstance().getPriceForProductCommit(prod.getId(),
                    DateUtils.getCurrentTimestamp());
            price = Utils.getString2Decimals(currPrice);
        }
        productName.setText(name);
        priceName.setText(price);

        // Called for hits and misses alike; the receiver in RetailPanel ignores a null product.
        this.prod.foundProduct(prod, currPrice);
    }
}
