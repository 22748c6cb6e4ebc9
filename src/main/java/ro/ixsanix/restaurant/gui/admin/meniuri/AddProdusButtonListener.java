/*
 * Adds an option row to the edited menu from the option form. It validates price and quantity,
 * takes a product or else a category, and saves the menu first if it is new. It then stores the
 * option and reloads the table.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.Optiune;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddProdusButtonListener implements ActionListener {
    final AddMeniuPanel panel;

    AddProdusButtonListener(AddMeniuPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Each failing field gets focus with its text selected so it can be retyped; the dialog is
        // parented on the panel's tabbed pane.
        if (!Validators.correctFloat(this.panel.pretOptiune.getText())) {
            DialogUtils.errorDialog(this.panel.parent, "Pret incorect", LangRoAll.nuPotContinua);
            this.panel.pretOptiune.requestFocus();
            this.panel.pretOptiune.selectAll();
            return;
        }
        if (!Validators.correctFloat(this.panel.cantitate.getText())) {
            DialogUtils.errorDialog(this.panel.parent, "Pret incorect", LangRoAll.nuPotContinua);
            this.panel.cantitate.requestFocus();
            this.panel.cantitate.selectAll();
            return;
        }
        float pret = Float.parseFloat(this.panel.pretOptiune.getText());
        float cantitate = Float.parseFloat(this.panel.cantitate.getText());
        Optiune optiune = (Optiune) this.panel.optiuni.getSelectedItem();
        int idProdus = -1;
        int idCat = -1;
        // A selected product wins; the category is read only when no product is chosen, and both
        // ids stay -1 when neither is.
        if (ComboUtils.anythingButAllSelected(this.panel.produse)) {
            idProdus = ((Product) this.panel.produse.getSelectedItem()).getId();
        } else if (ComboUtils.anythingButAllSelected(this.panel.categorii)) {
            idCat = ((Categorie) this.panel.categorii.getSelectedItem()).getId();
        }
        // Without an option, or without a positive id, the click does nothing and shows no
        // message.
        if (optiune != null && (idProdus > 0 || idCat > 0)) {
            // A new menu is inserted first so the option can be attached to its id.
            if (this.panel.meniuCurent == null) {
                this.panel.saveMenu();
                // saving failed validation or was rejected; the error was already shown
                if (this.panel.meniuCurent == null) {
                    return;
                }
            }
            this.panel.logic
                    .addOptiuneProdus(this.panel.meniuCurent.getId(), idCat, idProdus, optiune.getId(), pret, cantitate);
            // The option, product and category selections stay for the next entry; only price and
            // quantity are cleared.
            this.panel.produsePanel.refreshTable();
            this.panel.pretOptiune.setText("");
            this.panel.cantitate.setText("");
        }
    }
}
