/*
 * Asks the user to confirm, then runs SexLabels validation with the validateOnSave setting from
 * AppSettings. It shows either a fix-the-errors message or a success message on the panel's
 * component. Control stops early if the user declines or validation fails.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class AddRoomProductAction
implements ActionListener {

    private ListaRezervariPanel panel;

    public AddRoomProductAction(final ListaRezervariPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final JComponent component = ListaRezervariPanel.getComponent(this.panel);
        // The dialog owner is looked up through the panel's static accessor at each click, not
        // stored in a field.
        final boolean confirm = UiMessages.confirm(component, "Adaugam produsul cazare pentru toate camerele ocupate", MessageConstants.confirmare);
        if (!confirm) {
            return;
        }

        final SexLabels sexLabels = SexLabels.getInstance();
        final boolean validateOnSave;
        final ListaRezervariPanel panelCopy = this.panel;
        final JComponent comp = ListaRezervariPanel.getComponent(panelCopy);
        final JComponent componentCopy = comp;
        final SexLabels sexLabels1 = sexLabels;
        final AppSettings settings = AppSettings.getInstance();
        // validateOnSave is read at each click, so a changed setting takes effect without
        // rebuilding the action, and it is passed straight to validate.
        validateOnSave = settings.validateOnSave;
        final boolean expandAll = validateOnSave;
        final boolean valid = sexLabels1.validate(expandAll);
        final boolean b = valid;

        // A failed validation shows an error and returns before the success message.
        if (!b) {
            final ListaRezervariPanel panel1 = this.panel;
            final JComponent component1 = ListaRezervariPanel.getComponent(panel1);
            final String message1 = "Reparati erorile afisate";
            final String message2 = MessageConstants.nuPotContinua;
            UiMessages.showError(component1, message1, message2);

            return;
        }

        final ListaRezervariPanel panel2 = this.panel;
        final JComponent component2 = ListaRezervariPanel.getComponent(panel2);
        final JComponent component3 = component2;
        final String message3 = MessageConstants.operatieExecutata;
        final String l6 = MessageConstants.succes;
        // Reached only after both the confirmation and the validation have passed.
        UiMessages.showMessage(component3, message3, l6);
    }
}
