/*
 * Save button handler for the recipe editor: it creates a new recipe product when none is loaded
 * and otherwise updates the loaded one. It reads category, name and price from the form and does
 * nothing, with no message, when any of them is missing. Cashier and section names fall back to
 * the product name when they fail validation. Before writing, it refuses a clashing name (unless
 * the configuration allows duplicates) or bar code, and, for new products, a used code, showing an
 * error and returning. After a successful create or update it clears the form; only the update
 * path also returns to the list.
 */
package ro.ixsanix.restaurant.gui.admin.recipe;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveRecipeListener implements ActionListener {

	final JPanel dialogParent;

	final AddRecipePanel recipePanel;

	SaveRecipeListener(AddRecipePanel recipePanel, JPanel p) {
		this.recipePanel = recipePanel;
		dialogParent = p;
	}

	public void actionPerformed(ActionEvent e) {
		Categorie c = (Categorie) recipePanel._categoriesComboBox.getSelectedItem();
		String name = recipePanel._nameField.getText();
		String price = recipePanel._priceField.getText();

		// This is the same Vector the table model holds, so the recipe is saved with exactly the
		// rows currently shown.
		Vector localRecipeItems = recipePanel._ingredientsListTableModel.getRecipeItems();

		if (c == null || name == null || name.length() <= 0 || price == null || price.length() <= 0)
			return;

		String numeCasa = recipePanel.casaText.getText();
		if (!Validators.correctString(numeCasa))
			numeCasa = name;
		String numeSectie = recipePanel.sectieText.getText();
		if (!Validators.correctString(numeSectie))
			numeSectie = name;

		String liber1 = recipePanel.free1Text.getText();
		String liber2 = recipePanel.free2Text.getText();
		String modPreparare = recipePanel.modPreparare.getText();
		boolean uzIntern = recipePanel.uzIntern.isSelected();
		boolean productie = recipePanel.productie.isSelected();

		try {
			if (recipePanel._product == null) {
				int cod = -1;
				// A new product's code must parse and must be unused. On either failure the field
				// is refilled with the next free code and given focus.
				try {
					cod = Integer.parseInt(recipePanel._codeField.getText());
					if (NomeclaturaLogic.getInstance().getProductByCod(cod) != null) {
						DialogUtils.errorDialog(dialogParent, LangRoAll.codDejaFolosit, LangRoAll.nuPotContinua);
						recipePanel._codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());
						recipePanel._codeField.requestFocus();
						return;
					}
					recipePanel._nameField.requestFocus();
				} catch (NumberFormatException e1) {
					DialogUtils.errorDialog(dialogParent, LangRoAll.codIncorect, LangRoAll.nuPotContinua);

					recipePanel._codeField.setText("");
					recipePanel._codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());
					recipePanel._codeField.requestFocus();
					return;
				}
				// A non-numeric price throws here and is caught at the end, so nothing is saved
				// and the form is not cleared.
				float pret = Float.parseFloat(price);

				// Without a valid bar code typed, the bar code defaults to the product code; for
				// example, code 1205 gives the bar code "1205".
				String codBare = "" + cod;
				if (Validators.correctString(recipePanel.codBare.getText()))
					codBare = recipePanel.codBare.getText();

				// validate again product name
				if (NomeclaturaLogic.getInstance().isProductDefined(name)) {
					if (!VpConfig.getInstance().allowProduseDuplicate) {
						DialogUtils.errorDialog(dialogParent, LangRoAll.existaUnProdusCuAcestNume, LangRoAll.nuPotContinua);

						return;
					}
				}
				// check the bar code
				if (NomeclaturaLogic.getInstance().isCodBareDefined(codBare)) {
					DialogUtils.errorDialog(dialogParent, LangRoAll.existaUnProdusCuAcestCodBare, LangRoAll.nuPotContinua);
					recipePanel._codeField.setText("" + NomeclaturaLogic.getInstance().getNextProductCode());
					return;
				}

				// Creates the product and its recipe in one call, using the form values, the
				// recipe rows, the attribute table data and the picture chosen in the picture
				// panel.
				recipePanel.logic.newRetetaProduct(c.getId(), name, pret, localRecipeItems, cod, codBare, numeCasa,
						numeSectie, liber1, liber2, modPreparare, uzIntern, productie, false, recipePanel.atribute.getTm().getData(),recipePanel.ppp.getNewPictureFile());
			} else {
				// In edit mode the code is not checked for clashes, and a non-numeric code only
				// clears and focuses the field, with no message.
				int cod = -1;
				try {
					cod = Integer.parseInt(recipePanel._codeField.getText());
					// In edit mode the code, price, preparation and production flags are applied
					// only after the name and bar code checks below pass.
				} catch (NumberFormatException e1) {
					recipePanel._codeField.setText("");
					recipePanel._codeField.requestFocus();
					return;
				}
				float pret = Float.parseFloat(price);

				// validate again product name
				Product p = NomeclaturaLogic.getInstance().getProductByName(name);
				// A name match counts as a clash only when it belongs to a different product, so
				// keeping the product's own name passes.
				if (p != null && p.getId() != recipePanel._product.getId()) {
					if (!VpConfig.getInstance().allowProduseDuplicate) {
						DialogUtils.errorDialog(dialogParent, LangRoAll.existaUnProdusCuAcestNume, LangRoAll.nuPotContinua);

						return;
					}
				}

				// check the bar code
				String codBare = "";
				// An invalid bar code is left as "" and not looked up, since products without a
				// bar code all share that value.
				if (Validators.correctString(recipePanel.codBare.getText()))
					codBare = recipePanel.codBare.getText();

				p = codBare.length() > 0 ? NomeclaturaLogic.getInstance().getProductByCodBare(codBare) : null;
				// As with the name, a bar code that belongs to the product being edited is
				// allowed.
				if (p != null && p.getId() != recipePanel._product.getId()) {
					DialogUtils.errorDialog(dialogParent, LangRoAll.existaUnProdusCuAcestCodBare, LangRoAll.nuPotContinua);
					return;
				}

				// Price, preparation method and production flag are written through the product's
				// recipe id, while the other values go onto the product object. updateProduct then
				// stores that object together with the price and attribute rows.
				recipePanel._product.setCod(cod);
				int idReteta = recipePanel.logic.getIdReteta(recipePanel._product.getId());
				recipePanel.logic.setPriceForRetetaProduct(idReteta, pret, false);

				recipePanel._product.setIdCategorie(c.getId());
				recipePanel._product.setName(name);
				recipePanel._product.setCodBare(recipePanel.codBare.getText());
				recipePanel._product.setNumeCasa(numeCasa);
				recipePanel._product.setNumeSectie(numeSectie);
				recipePanel._product.setLiber1(liber1);
				recipePanel._product.setLiber2(liber2);
				recipePanel.logic.setModPreparareForReteta(idReteta, modPreparare);
				recipePanel._product.setUzIntern(uzIntern);
				recipePanel._product.setExportCantar(false);
				recipePanel.logic.setProductieForReteta(idReteta, productie);

				recipePanel._product.setPictureFile(recipePanel.ppp.getNewPictureFile());
				NomeclaturaLogic.getInstance().updateProduct(recipePanel._product, pret,recipePanel.atribute.getTm().getData());
				recipePanel.logic.modifiedRetetaProduct();

				recipePanel.backToList();
			}

			// Reached only after a create or an update; every refused case above returns first, so
			// the form is not cleared in those cases.
			recipePanel.resetFields();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}

	}

}
