/*
 * Panel for choosing a product from a filterable combo and entering a quantity. The product list
 * is loaded in the constructor before buildLayout because the combo's model is built from that
 * Vector. Pressing add parses the quantity and hands the selected combo item and the number to the
 * ProductChooserInterface callback; a quantity that fails the float check shows an error instead.
 * Both inputs are cleared after either outcome.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProductChooser extends JPanel {

    private XComboBox productCombo;
    private JButton addButton;
    private JTextField quantityField;
    private Vector products;
    public static boolean pricesLoaded = false;

    private ProductChooserInterface listener;

    public ProductChooser(ProductChooserInterface listener) {
        this.listener = listener;
        refreshData();
        buildLayout();
    }

    public Vector getData() {
        return products;
    }
    
    public void refreshData() {
        // Replaces the products field with the list the logic returns for argument 1.
        products = NomeclaturaLogic.getInstance().getAllProducts(1);
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2,2,2,2);
        gbc.weighty = 0;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        add(new JLabel(LangRoAll.produs), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        productCombo = new XComboBox(new FilterableComboBoxModel(products));
        // The prototype string only sets the combo's preferred width, about 33 characters wide.
        productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
        add(productCombo, gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.weightx = 0;
        add(new JLabel(LangRoAll.cantitate), gbc);
        gbc.gridx++;
        quantityField = new JTextField(10);
        gbc.weightx = 1;
        add(quantityField, gbc);
        final ProductChooser self = this;

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent av) {

                String quantityText = quantityField.getText();
                // On this error path the quantity field and combo text are still cleared below, so
                // both must be entered again.
                if (!Validators.correctFloat(quantityText)) {
                    DialogUtils.errorDialog(self, "Cantitate incorecta", LangRoAll.nuPotContinua);
                    quantityField.requestFocus();
                } else {
                    float qty = Float.parseFloat(quantityText);
                    listener.productChosen(productCombo.getSelectedItem(), qty);
                    // Focus returns to the combo, ready for the next product.
                    productCombo.requestFocus();
                }

                quantityField.setText("");
                productCombo.clearAllText();
            }
        });
        add(addButton, gbc);

        setBorder(new TitledBorder("Adauga produs"));
    }
}
