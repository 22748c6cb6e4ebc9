/*
 * Validates a BiletTrimiterePanel when its save action fires. It stops at the first failed check,
 * shows an error dialog and moves focus to the field at fault. The checks run in a fixed order:
 * payer, monthly credit, package, series, number, diagnosis code and name, parafa code and insured
 * code. Only when every check passes does it set the panel's save flag to true and dispose the
 * dialog. A true flag therefore always marks an entry that passed all checks.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveActionListener implements ActionListener {

    final Component dialogParent;
    final ro.ixsanix.restaurant.gui.clinica.BiletTrimiterePanel panel;

    SaveActionListener(ro.ixsanix.restaurant.gui.clinica.BiletTrimiterePanel panel, Component dialogParent) {
        this.panel = panel;
        this.dialogParent = dialogParent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The payer is checked first because the credit check below casts the selection to
        // ClientPersJuridica and reads its credit.
        if (panel.platitori.getSelectedItem() == null) {
            DialogUtils.errorDialog(dialogParent, "Completati casa de sanatate", LangRoAll.nuPotContinua);
            panel.platitori.requestFocus();
            return;
        }
        ClientPersJuridica platitor = (ClientPersJuridica) panel.platitori.getSelectedItem();
        float creditLunar = platitor.getCredit();
        // When the payer's credit consumed this month exceeds its monthly credit, the user must
        // confirm, and declining returns without saving. With a credit of 1000, consumption of
        // 1200 asks for confirmation, while exactly 1000 does not, because the comparison is
        // strict.
        if (ClinicaLogic.getInstance().getCreditConsumatThisMonth(platitor) > creditLunar) {
            boolean confirmare = DialogUtils.confirmDialog(dialogParent, "Credit depasit in luna in curs!! Continuam", "ATENTIE !!!");
            if (!confirmare) {
                return;
            }
        }
        if (panel.pachete.getSelectedItem() == null) {
            DialogUtils.errorDialog(dialogParent, "Completati tipul de pachet", LangRoAll.nuPotContinua);
            panel.pachete.requestFocus();
            return;
        }
        if (!Validators.correctString(panel.serie.getText())) {
            DialogUtils.errorDialog(dialogParent, "Completati seria biletului", LangRoAll.nuPotContinua);
            panel.serie.requestFocus();
            return;
        }
        // The number must pass the integer check, while the other text fields need only pass the
        // string check.
        if (!Validators.correctInteger(panel.numar.getText())) {
            DialogUtils.errorDialog(dialogParent, "Completati numarul biletului", LangRoAll.nuPotContinua);
            panel.numar.requestFocus();
            return;
        }

        if (!Validators.correctString(panel.codDiagnostic.getText())) {
            DialogUtils.errorDialog(dialogParent, "Completati codul de diagnostic", LangRoAll.nuPotContinua);
            panel.codDiagnostic.requestFocus();
            return;
        }
        if (!Validators.correctString(panel.denDiagnostic.getText())) {
            DialogUtils.errorDialog(dialogParent, "Completati denumire diagnostic", LangRoAll.nuPotContinua);
            panel.denDiagnostic.requestFocus();
            return;
        }
        if (!Validators.correctString(panel.codParafa.getText())) {
            DialogUtils.errorDialog(dialogParent, "Completati cod parafa", LangRoAll.nuPotContinua);
            panel.codParafa.requestFocus();
            return;
        }
        if (!Validators.correctString(panel.codAsigurat.getText())) {
            DialogUtils.errorDialog(dialogParent, "Completati cod asigurat", LangRoAll.nuPotContinua);
            panel.codAsigurat.requestFocus();
            return;
        }
        panel.save = true;
        if (panel.dialog != null) {
            panel.dialog.dispose();
        }
    }
}
