/*
 * Tabbed panel for choosing products, with one tab for each category returned by
 * ClinicaLogic.getCategoriiAnalize. Each tab holds check boxes for that category's products from
 * NomeclaturaLogic, laid out in rows. Each box's listener adds its product to the shared
 * selectedProducts vector when checked and removes it when unchecked. getSelectedProducts hands
 * out that same vector, so callers see the selection as it stands when they read it.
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

/**
 * Panel for choosing products, with one tab of check boxes per category.
 */
public class ProductChooserPanel extends javax.swing.JPanel
{

    /**
     * Shared by every tab and kept in click order; checking one product from two categories adds
     * it twice, and unchecking removes only one occurrence.
     */
    private Vector selectedProducts = new Vector();

    /**
     * Creates ProductChooserPanel
     */
    public ProductChooserPanel()
    {
	setLayout(new GridBagLayout());
	GridBagConstraints mainc = new GridBagConstraints();
	mainc.fill = GridBagConstraints.BOTH;
	mainc.insets = new Insets(2, 2, 2, 2);
	mainc.weightx = 1;
	mainc.weighty = 1;
	mainc.gridheight = 1;
	mainc.gridwidth = 1;
	mainc.anchor = GridBagConstraints.CENTER;
	mainc.gridx = 0;
	mainc.gridy = 0;
	JTabbedPane rootTabbedPane = new JTabbedPane();
	// Categories become tabs in the order returned, each wrapped in a scroll pane so long product
	// lists stay reachable.
	Vector categorii = ClinicaLogic.getInstance().getCategoriiAnalize();
	for (int i = 0; i < categorii.size(); i++)
	{
	    Categorie categorie = (Categorie) categorii.elementAt(i);
	    JPanel categoriePanel = buildCategoryPanel(categorie);
	    JScrollPane categoryScrolledPane = new JScrollPane(categoriePanel, javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	    rootTabbedPane.add(categorie.getName(), categoryScrolledPane);
	}
	add(rootTabbedPane, mainc);
    }

    /**
     * Constructs a category panel with it's products
     *
     * @param categorie the category
     * @return JPanel
     */
    private JPanel buildCategoryPanel(Categorie categorie)
    {
	JPanel result = new JPanel(new GridBagLayout());
	GridBagConstraints gc = new GridBagConstraints();
	gc.fill = GridBagConstraints.HORIZONTAL;
	gc.insets = new Insets(2, 2, 2, 2);
	gc.weightx = 1;
	gc.weighty = 1;
	gc.gridheight = 1;
	gc.gridwidth = 1;
	gc.anchor = GridBagConstraints.CENTER;
	gc.gridx = 0;
	gc.gridy = 0;
	Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
	for (int i = 0; i < products.size(); i++)
	{
	    final Product product = (Product) products.elementAt(i);
	    // Every box starts unchecked, matching the initially empty selection.
	    final JCheckBox productButton = new JCheckBox(product.getName(), false);
	    productButton.addActionListener(new ActionListener()
	    {

		public void actionPerformed(ActionEvent e)
		{
		    if (productButton.isSelected())
		    {
			selectedProducts.add(product);
		    }
		    else
		    {
			selectedProducts.remove(product);
		    }
		}
	    });
	    // A new row starts every clinicaAnalizeChooserItemsPerLine items. With 3, items 0 to 2 sit
	    // in row 0 at columns 1 to 3, and item 3 starts row 1 at column 0; a value of 0 makes the
	    // modulo throw ArithmeticException.
	    if (i % VpConfig.getInstance().clinicaAnalizeChooserItemsPerLine == 0 && i > 0)
	    {
		gc.gridx = 0;
		gc.gridy++;
	    }
	    else
	    {
		gc.gridx++;
	    }
	    result.add(productButton, gc);
	}
	return result;
    }

    /**
     * Returns the live vector, not a copy, so later clicks change what the caller holds.
     */
    public Vector getSelectedProducts()
    {
	return selectedProducts;
    }
}
