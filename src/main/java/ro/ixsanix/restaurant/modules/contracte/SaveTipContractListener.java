/*
 * Handles the save action of the contract type form on tipContractePanel by reading its text
 * fields and product combo box, then adding or updating a contract type through the ContracteLogic
 * singleton. Each field is checked only after every earlier one has passed, so one click shows at
 * most one error dialog. A successful save refreshes the panel's table and resets the edit target,
 * which ties this listener to the panel's toEdit field that a row double click sets.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Validates the contract type form in a fixed order: name, period, renew, graced, then sessions.
 * The first bad field gets an error, is cleared and gets focus.
 */
class SaveTipContractListener implements ActionListener {
    /**
     * Parent component for the error dialogs, so they are shown relative to the form.
     */
    final JPanel panel;
    /**
     * Gives access to the form fields, the product list, the object being edited and the table
     * refresh.
     */
    final TipContractePanel tipContractePanel;

    SaveTipContractListener(TipContractePanel tipContractePanel, JPanel panel) {
        this.tipContractePanel = tipContractePanel;
        this.panel = panel;
    }

    /**
     * Nothing is saved unless every field passes its check and a product is selected.
     */
    public void actionPerformed(ActionEvent ev) {
        int perioada;
        int nrS;
        int renew;
        int graced;
        String nume = tipContractePanel.nume.getText();
        if (Validators.correctString(nume)) {
            String perioadas = tipContractePanel.perioada.getText();
            if (Validators.correctInteger(perioadas)) {
                String rens = tipContractePanel.renew.getText();
                if (Validators.correctInteger(rens)) {
                    String gracedS = tipContractePanel.graced.getText();
                    if (Validators.correctInteger(gracedS)) {
                        String sedinte = tipContractePanel.sedinte.getText();
                        if (Validators.correctInteger(sedinte)) {
                            // Parsing comes after the correctInteger checks above, so these texts
                            // have already been accepted as integers; for example a period text of
                            // "12" gives perioada 12.
                            perioada = Integer.parseInt(perioadas);
                            nrS = Integer.parseInt(sedinte);
                            // The product is checked only after all numeric fields are valid. A
                            // missing product returns early, so edit mode is kept.
                            Product product = (Product) tipContractePanel.produse.getSelectedItem();
                            if (null == product) {
                                DialogUtils.errorDialog(panel, "Alegeti un produs", LangRoAll.nuPotContinua);
                                return;
                            }
                            renew = Integer.parseInt(rens);
                            graced = Integer.parseInt(gracedS);
                            // The logic object is fetched only once all input has been accepted.
                            ContracteLogic cs = ContracteLogic.getInstance();
                            // Adds a new type when nothing is being edited. Otherwise it
                            // overwrites the edited object and updates it.
                            if (null == tipContractePanel.toEdit) {
                                // The product is passed by its id, not as the object.
                                cs.addTipContract(nume, perioada, product.getId(), renew, graced, nrS);
                            } else {
                                // All six values are copied onto the edited object before
                                // updateTipContract is given that same object.
                                tipContractePanel.toEdit.setGraced(graced);
                                tipContractePanel.toEdit.setNume(nume);
                                tipContractePanel.toEdit.setPerioada(perioada);
                                tipContractePanel.toEdit.setRenew(renew);
                                tipContractePanel.toEdit.setNrSedinte(nrS);
                                tipContractePanel.toEdit.setIdProdus(product.getId());
                                cs.updateTipContract(tipContractePanel.toEdit);
                            }
                            // Refreshing after the add or update lets the table show the saved
                            // values.
                            tipContractePanel.refreshTable();
                            // Passing null makes the next save take the add branch unless a row is
                            // loaded again for editing.
                            tipContractePanel.setObjectToEdit(null);
                            tipContractePanel.nume.requestFocus();
                        } else {
                            // The message asks for -1 (unlimited) or a value above 0. The code
                            // itself checks only that the text is an integer.
                            DialogUtils.errorDialog(panel, "Numar sedinte incorect. Alegeti -1 pentru nelimitate, sau > 0.",
                                                    LangRoAll.nuPotContinua);
                            // Clearing only the bad field and focusing it lets the user retype
                            // that value while the other fields keep their text.
                            tipContractePanel.sedinte.setText("");
                            tipContractePanel.sedinte.requestFocus();
                        }
                    } else {
                        DialogUtils.errorDialog(panel, "Graced incorect", LangRoAll.nuPotContinua);
                        tipContractePanel.graced.setText("");
                        tipContractePanel.graced.requestFocus();
                    }
                } else {
                    DialogUtils.errorDialog(panel, "Renew incorect", LangRoAll.nuPotContinua);
                    tipContractePanel.renew.setText("");
                    tipContractePanel.renew.requestFocus();
                }
            } else {
                DialogUtils.errorDialog(panel, "Perioada incorecta", LangRoAll.nuPotContinua);
                tipContractePanel.perioada.setText("");
                tipContractePanel.perioada.requestFocus();
            }
        } else {
            DialogUtils.errorDialog(panel, "Nume incorect", LangRoAll.nuPotContinua);
            tipContractePanel.nume.setText("");
            tipContractePanel.nume.requestFocus();
        }
    }
}
