/*
 * Handles the button that adds another product as an ingredient, after checking the quantity text.
 * When the panel already holds a saved product, the ingredient is written through the panel's
 * logic and the list is reloaded. A product that would make its own recipe recurse is refused
 * first. Without a saved product, the ingredient only joins the in-memory ingredients table model,
 * counted in pieces.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddProductIngredientListener implements ActionListener {

	AddProductIngredientListener(AddRecipePanel aAddRecipePanel,
			JPanel aDialog) {
		addRecipePanel = aAddRecipePanel;
		dialogParent = aDialog;
	}

	public void actionPerformed(ActionEvent event) {
		String tmpS = addRecipePanel.prodQuantity.getText();
		// If the text fails the float check nothing at all happens: the field keeps its text and
		// focus does not move.
		if (Validators.correctFloat(tmpS)) {
			try {
				float tmpF = Float.parseFloat(tmpS);
				Product tmpProduct = (Product) addRecipePanel.produse.getSelectedItem();
				if(addRecipePanel._product != null){
//					checkeaza daca produsul pe care il adaugam ca ingredient nu are id-produs-ul
//					egal
					if(addRecipePanel.logic.isRecipeRecursed(tmpProduct.getId(), addRecipePanel._product.getId())){
						
						DialogUtils.errorDialog(dialogParent, LangRoAll.operatieNepermisa, LangRoAll.nuPotContinua);
						// This return still runs the finally block below, so the quantity field is
						// cleared even when the addition is refused.
						return;
					}else{
						int  tmpIdReteta = addRecipePanel.logic.getIdReteta(addRecipePanel._product.getId());
						// The -1 goes where AddStockIngredientListener passes a stock id, marking
						// this ingredient as a product rather than a stock item.
						addRecipePanel.logic.addIngredientToProduct(tmpIdReteta, -1, tmpProduct.getId(), tmpF, tmpProduct.getName(), addRecipePanel._product.getName());
						// Trebuie sa facem
						// refresh la lista in permanenta
						// aduind in baza de date
						addRecipePanel.refreshIngredients();
					}
				}else{
					addRecipePanel._ingredientsListTableModel.addProduct(tmpProduct.getId(), tmpF,
							tmpProduct.getName(), LangRoAll.buc);
				}
				addRecipePanel._ingredientsListTableModel.fireTableDataChanged();
				addRecipePanel.produse.requestFocus();
			} catch (NumberFormatException e) {
				addRecipePanel.prodQuantity.requestFocus();
			} finally {
				// Runs on success, on a parse failure and on the recursion refusal alike, so the
				// field is always empty afterwards.
				addRecipePanel.prodQuantity.setText("");
			}
		}
	}

	private AddRecipePanel addRecipePanel;
	
	private JPanel dialogParent;
}
