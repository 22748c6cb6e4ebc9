/*
 * Asks for a login with no confirmation step. On success it calls SexLabels.setTurn with the user
 * and false; a failed login shows an incorrect-credentials error on the given component.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public final class LoginOpenAction
implements ActionListener {

    private JComponent component;

    public LoginOpenAction(final JComponent component) {
        this.component = component;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {

        final LoginService loginService = LoginService.getInstance();

        final User user = loginService.login(MessageType.mainWindow);

        // A null user stops the action before setTurn, so nothing changes.
        if (user == null) {

            final JComponent component1 = this.component;
            final String text1 = MessageConstants.utilizatorSauParolaIncorecta;
            final String text2 = MessageConstants.nuPotContinua;
            UiMessages.showError(component1, text1, text2);
            return;
        }

        final SexLabels sexLabels = SexLabels.getInstance();
        final User user1 = user;
        final boolean checkHotelTurn = false;

        sexLabels.setTurn(user1, checkHotelTurn);
    }
}
