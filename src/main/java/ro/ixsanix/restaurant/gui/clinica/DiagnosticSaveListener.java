/*
 * Saves the diagnostic form. Both text fields must pass validation, and the focus moves to the
 * first one that fails. A new diagnostic is then added when none is being edited, or the edited
 * one is updated and released. Finally the table is refreshed and the form is reset.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.Validators;

class DiagnosticSaveListener implements ActionListener {

    final DiagnosticePanel diagnosticPanel;

    DiagnosticSaveListener (DiagnosticePanel panel) {
        diagnosticPanel = panel;
    }

    @Override
    public void actionPerformed (ActionEvent ae) {
        // The name is checked before the code, so when both are invalid the name field gets the
        // focus.
        if(!Validators.correctString(diagnosticPanel._Diagnostic.getText())) {
            diagnosticPanel._Diagnostic.requestFocus();
            return;
        }
        String name=diagnosticPanel._Diagnostic.getText();
        if(!Validators.correctString(diagnosticPanel._cod.getText())) {
            diagnosticPanel._cod.requestFocus();
            return;
        }
        String cod=diagnosticPanel._cod.getText();
        if(diagnosticPanel.diagnostic==null) {
            diagnosticPanel.logic.addDiagnostic(name, cod);
        }
        else {
            diagnosticPanel.diagnostic.setName(name);
            diagnosticPanel.diagnostic.setCod(cod);
            diagnosticPanel.logic.updateDiagnostic(diagnosticPanel.diagnostic);
            // Clearing the edited reference makes the next save add a new diagnostic unless
            // another row is loaded first.
            diagnosticPanel.diagnostic=null;
        }
        // Reloads the full list from logic rather than patching the single changed row.
        diagnosticPanel.model.refresh(diagnosticPanel.logic.getDiagnostice());
        diagnosticPanel.resetDiagnosticPanel();
    }
}
