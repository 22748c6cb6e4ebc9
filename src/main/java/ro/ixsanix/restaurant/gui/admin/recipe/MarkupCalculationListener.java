/*
 * Works out the markup of a saved product by comparing its sale price with the cost of its
 * ingredients plus VAT. The ingredient cost is shown as well, and the result goes into coefficient
 * and percent fields. Missing ingredients stop the calculation with a message built by the panel's
 * logic.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tva.TvaLogic;

class MarkupCalculationListener implements ActionListener {

	MarkupCalculationListener(AddRecipePanel aAddRecipePanel
			, Component aComponent) {
		addRecipePanel = aAddRecipePanel;
		component = aComponent;
	}

	public void actionPerformed(ActionEvent event) {
		// The cost is computed from the product id, so an unsaved product cannot be priced.
		if (addRecipePanel._product == null) {
			DialogUtils.errorDialog(component,LangRoAll.salvatiProdusulIntai 
					, LangRoAll.nuPotContinua);
		} else {
			float tmpTva = 0;
			float tmpPrice = 0;
			try {
				tmpPrice = (float) addRecipePanel.getPretIngrediente(
						addRecipePanel._product.getId());
			} catch (NotEnoughIngredientsException e) {
				Vector tmpAWE = e.getMissing();
				// The missing entries carried by the exception are turned into the error text.
				String tmpMessage = addRecipePanel.logic.getAdaosNecesar(tmpAWE);
				DialogUtils.errorDialog(component,tmpMessage
						, LangRoAll.nuPotContinua);
				return;
			}

			// The ingredient cost is displayed even when the price field below holds no valid
			// number.
			addRecipePanel._valoareIngrediente.setText(Utils.getString2Decimals(tmpPrice));
			String tmpStr = addRecipePanel._priceField.getText();
			if (Validators.correctFloat(tmpStr)) {
				// Coefficient = price / (cost × (1 + VAT rate)). With cost 10, rate 0.19 and price
				// 23.8: 23.8 / 11.9 = 2.00.
				float tmpAdaosCoef = (float) (Float.parseFloat(tmpStr)
						/ (tmpPrice * (1 + TvaLogic.getInstance().getCotaTva()))) ;
				addRecipePanel._adaosCoeficient.setText(Utils.getString2Decimals(tmpAdaosCoef));
				// Percent = (coefficient − 1) × 100, so a coefficient of 2.00 gives 100.00.
				addRecipePanel._adaosProcent.setText(Utils.getString2Decimals((tmpAdaosCoef - 1)*100));
			} else {
				// An invalid price clears both markup fields instead of leaving stale values.
				addRecipePanel._adaosCoeficient.setText("");
				addRecipePanel._adaosProcent.setText("");				
			}
		}
	}

	private AddRecipePanel addRecipePanel;

	private Component component;
}
