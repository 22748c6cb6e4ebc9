/*
 * Builds a checkbox picker for analyses: one tab per category returned by
 * ClinicaLogic.getCategoriiAnalize, each holding a scrollable grid of checkboxes for the products
 * NomeclaturaLogic lists in that category. Every checkbox gets an AnalizeCheckboxListener holding
 * this panel, the box and its product, and getChosenProducts hands out the chosenProducts vector
 * itself rather than a copy.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;

public class AnalizeCheckboxChooserPanel extends JPanel {
    /**
     * Starts empty and is the same instance getChosenProducts returns, so any change made to it is
     * seen by every caller that holds the vector.
     */
    Vector chosenProducts = new Vector();

    public AnalizeCheckboxChooserPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        JTabbedPane tabbedPane = new JTabbedPane();
        // An empty category list leaves the tabbed pane with no tabs, and a category without
        // products still gets a tab with an empty panel.
        Vector categoriiAnalize = ClinicaLogic.getInstance().getCategoriiAnalize();
        for (int i = 0; i < categoriiAnalize.size(); i++) {
            Categorie categorie = (Categorie) categoriiAnalize.elementAt(i);
            JPanel content = buildCategoriePanel(categorie);
            JScrollPane pane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tabbedPane.add(categorie.getName(), pane);
        }
        add(tabbedPane, gbc);
    }

    private JPanel buildCategoriePanel(Categorie categorie) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        Vector productsForCategorie = NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
        for (int i = 0; i < productsForCategorie.size();i++) {
            Product product = (Product) productsForCategorie.elementAt(i);
            JCheckBox checkBox = new JCheckBox(product.getName(), false);
            checkBox.addActionListener(new AnalizeCheckboxListener(this, checkBox, product));
            // Rows break every clinicaAnalizeChooserItemsPerLine items, and the i > 0 test keeps
            // item 0 from starting a new row. With 3 per line, items 0 to 2 land at gridx 1, 2 and
            // 3 on row 0, item 3 starts row 1 at gridx 0, and items 4 and 5 follow at gridx 1 and
            // 2. A setting of zero makes the modulo throw ArithmeticException at the first
            // product.
            if (i % VpConfig.getInstance().clinicaAnalizeChooserItemsPerLine == 0 && i > 0) {
                gbc.gridx = 0;
                gbc.gridy ++;
            } else {
                gbc.gridx ++;
            }
            panel.add(checkBox, gbc);
        }
        return panel;
    }

    public Vector getChosenProducts() {
        return chosenProducts;
    }
}
