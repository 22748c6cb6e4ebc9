/*
 * Keeps the sales report's product combo in step with its subcategory combo. A specific
 * subcategory loads only its products from NomeclaturaLogic. Any other choice has the report
 * rebuild the full product list.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.ComboUtils;

class SubCategorySelectionListener implements ActionListener {
    final SalesReport report;

    SubCategorySelectionListener(SalesReport report) {
        this.report = report;
    }

    public void actionPerformed(ActionEvent ae) {

        if (ComboUtils.anythingButAllSelected(report._subCategoryComboBox)) {
            Categorie subCategory = (Categorie) report._subCategoryComboBox.getSelectedItem();
            Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie(subCategory);
            ComboUtils.replaceItemsForCombo(report._productsComboBox, products);
        } else {
            // The report's own rebuild fills the combo when no single subcategory is chosen.
            report.rebuildAllProducts();
        }
    }
}
