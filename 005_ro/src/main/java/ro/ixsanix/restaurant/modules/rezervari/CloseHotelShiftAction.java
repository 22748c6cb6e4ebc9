/*
 * After a confirmation, asks for a login and, when it succeeds, passes the logged-in user to
 * SexLabels.setTurn with true. A failed login shows an error on the stored component and changes
 * nothing.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import ro.ixsanix.restaurant.modules.rezervari.ListaRezervariPanel;

public final class CloseHotelShiftAction
implements ActionListener {

    /**
     * Used only as the owner of the login error dialog; the confirmation uses the panel's
     * component instead.
     */
    private JComponent component;

    private ListaRezervariPanel panel;

    public CloseHotelShiftAction(final ListaRezervariPanel panel, final JComponent comp) {
        this.panel = panel;
        this.component = comp;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        final JComponent component = ListaRezervariPanel.getComponent(this.panel);
        final boolean confirm = UiMessages.confirm(component, "Inchidem tura hoteliera ", MessageConstants.confirmare);
        if (!confirm) {
            return;
        }

        final User user;
        final LoginService loginService = LoginService.getInstance();
        user = loginService.login(MessageType.mainWindow);

        final User user2 = user;

        // A null user is reported as a wrong user or password and ends the action.
        if (user2 == null) {

            final JComponent component1 = this.component;
            final String component2 = MessageConstants.utilizatorSauParolaIncorecta;
            final String l2 = MessageConstants.nuPotContinua;
            UiMessages.showError(component1, component2, l2);

            return;
        }

        final SexLabels sexLabels = SexLabels.getInstance();
        final User user3 = user;
        // Passing true here, against false in LoginOpenAction, is the only difference between the
        // two setTurn calls.
        final boolean l5 = true;
        sexLabels.setTurn(user3, l5);
    }
}
