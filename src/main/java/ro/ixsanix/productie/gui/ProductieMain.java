/*
 * Hosts two views that share one ProductieLogic instance and shows only one at a time: a
 * ProductieMese list of entries from getComenzi, and a ProductiePanel holding the items of one
 * masa. The constructor gives both views the same logic, the same section ids and this panel as
 * their parent. doStuff builds both views and opens the list. The views call back switchToMasa
 * when a list row is pressed and switchToComenzi to return, and each switch replaces this panel's
 * only child.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.ReflectedJPanel;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class ProductieMain extends ReflectedJPanel {

    private ProductiePanel masaPanel;
    private ProductieMese comenziPanel;

    public ProductieMain() {
        ProductieLogic pl = ProductieLogic.getInstance();
        masaPanel = new ProductiePanel();
        masaPanel.setLogic(pl);
        masaPanel.setIdSectii(pl.getReadIds());
        masaPanel.setParent(this);

        comenziPanel = new ProductieMese();
        comenziPanel.setLogic(pl);
        comenziPanel.setIdSectii(pl.getReadIds());
        comenziPanel.setParent(this);
    }

    @Override
    public void doStuff() {
        comenziPanel.doStuff();
        masaPanel.doStuff();
        // Both children must be built before this call, because switchToComenzi interrupts the
        // polling thread that ProductieMese.doStuff creates.
        switchToComenzi();
    }

    private void switchPanel(JPanel newPanel) {
        setVisible(false);
        removeAll();

        // Weight 1.0 on both axes with fill BOTH makes the single child take all of this panel's
        // space.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        add(newPanel, c);

        setVisible(true);
    }

    public void switchToComenzi() {
        comenziPanel.forceRefresh();
        switchPanel(comenziPanel);
    }

    public void switchToMasa(String masa, String ospatar) {
        masaPanel.setMasa(ProductieLogic.getInstance().getReadIds(), masa, this, ospatar);
        switchPanel(masaPanel);
    }
}
