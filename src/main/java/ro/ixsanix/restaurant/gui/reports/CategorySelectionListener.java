/*
 * Keeps the sales report's subcategory combo in step with its category combo. A specific category
 * loads the subcategories for that category's id. Any other choice fills the combo from the same
 * lookup called with -1.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.gui.ComboUtils;

class CategorySelectionListener implements ActionListener {
    final SalesReport report;

    CategorySelectionListener(SalesReport report) {
        this.report = report;
    }

    public void actionPerformed(ActionEvent ae) {
        //determin subcategorie
        if (ComboUtils.anythingButAllSelected(report._categoryComboBox)) {
            Sectie category = (Sectie) report._categoryComboBox.getSelectedItem();
            // The lookup takes an Integer, so the id is boxed. The else branch sends -1 through
            // this same call for the all case.
            Vector subCategory = NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(category.getId()));
            ComboUtils.replaceItemsForCombo(report._subCategoryComboBox, subCategory);
        } else {
            //get all categories
            ComboUtils.replaceItemsForCombo(report._subCategoryComboBox, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
        }
    }
}
