/*
 * Offers one tab per analysis category from ClinicaLogic, each holding a scrollable grid with one
 * checkbox for each product in that category. The ticked products are kept in a single vector
 * shared by all the checkbox listeners. A tick adds the product and an untick removes it, so the
 * vector follows the current ticks in the order they were made. Callers read the result through
 * getChosenProducts once the user has finished.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
     * Returned directly by getChosenProducts, so a caller holding it also sees later ticks and
     * unticks.
     */
    private Vector chosenProducts = new Vector();

    public Vector getChosenProducts() {
        return chosenProducts  ;
    }

    public AnalizeCheckboxChooserPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(2, 2, 2, 2);
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 0;
        gc.gridy = 0;

        JTabbedPane tabbed = new JTabbedPane();
        Vector categorii = ClinicaLogic.getInstance().getCategoriiAnalize();

        for (int i = 0; i < categorii.size(); i++) {
            Categorie cat = (Categorie) categorii.elementAt(i);
            JPanel catPanel = buildCategoriePanel(cat);
            JScrollPane sp = new JScrollPane(catPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tabbed.add(cat.getName(), sp);
        }

        add(tabbed, gc);
    }

    private JPanel buildCategoriePanel(Categorie cat) {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(2, 2, 2, 2);
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridx = 0;
        gc.gridy = 0;

        Vector productsforCateg =
            NomeclaturaLogic.getInstance().getProductsForCategorie(cat);

        for (int i = 0; i < productsforCateg.size(); i++) {
            // Declared final so the anonymous listener can capture the product and its checkbox.
            final Product product = (Product) productsforCateg.elementAt(i);
            final JCheckBox checkBox = new JCheckBox(product.getName(), false);
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (checkBox.isSelected()) {
                        chosenProducts.add(product);
                    } else {
                        chosenProducts.remove(product);
                    }
                }
            });

            // Starts a new row every clinicaAnalizeChooserItemsPerLine items. With 3 per line, the
            // first row fills columns 1 to 3, because gridx starts at 0 and is incremented before
            // the first add, while later rows fill columns 0 to 2. A setting of 0 makes the modulo
            // throw ArithmeticException.
            if (i % VpConfig.getInstance().clinicaAnalizeChooserItemsPerLine == 0 && i > 0) {
                gc.gridx = 0;
                gc.gridy++;
            } else {
                gc.gridx++;
            }
            p.add(checkBox, gc);
        }
        return p;
    }
}
