/*
 * Supplies the back-office admin panel by asking the users singleton to build it around the
 * restaurant logic singleton; the caller frame is not used.
 */
package ro.ixsanix.restaurant.gui;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;

final class AdminPanelProvider implements BoPanelProvider {
    public JPanel getBoPanel(JFrame caller) throws CancelException {
        return UsersLogic.getInstance().getAdminPanel(RestLogic.getInstance());
    }
}
