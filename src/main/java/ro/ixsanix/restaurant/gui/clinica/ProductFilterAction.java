/*
 * Narrows the report's product combo to the products of the chosen subcategory. When the all entry
 * is chosen, it has the report rebuild the full product list instead.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.ComboUtils;

class ProductFilterAction implements ActionListener
    {
        final AnalizeReport report;

        ProductFilterAction( AnalizeReport reportin )
        {
            report = reportin;
        }

        public void actionPerformed( ActionEvent actionEvent )
        {
            // This check keeps the all placeholder from reaching the Categorie cast.
            if( ComboUtils.anythingButAllSelected( report._subCategoryComboBox ) )
            {
                Categorie categ = ( Categorie )report._subCategoryComboBox.getSelectedItem();
                Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie( categ );
                ComboUtils.replaceItemsForCombo( report._productsComboBox, products );
            }
            else
            {
                // The report restores the unfiltered list through its own rebuild method.
                report.rebuildAllProducts();
            }
        }
    }
