/*
 * Specialises the touch2 order screen by reusing two of its button slots. The serving slot becomes
 * a promotion selector and the platter slot becomes a two-step table transfer toggle.
 * setPlatouButtonText is overridden empty, so calls to it leave alone the transfer label that the
 * transfer listener manages.
 */
package ro.ixsanix.restaurant.gui.touch3;

import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;

public class TouchOrder3 extends TouchOrder2 {

    public TouchOrder3(RestLogic logic, TouchMain2 main, VpConfig config, Vector users,
            boolean loginWithLocation, boolean hasKDS) {
        super(logic, main, config, users, loginWithLocation, hasKDS);
    }

    @Override
    protected JButton getServireButton() {
        JButton imbut = new JButton("<html><center>Promotie<br>&nbsp;</center></html>");
        imbut.addActionListener(new PromotionSelectListener(this));
        return imbut;
    }

    @Override
    protected JButton getPlatouButton() {
        JButton imbut = new JButton(transferString);
        // The screen is passed twice, as the order the listener works on and as the panel that
        // parents its error dialogs.
        imbut.addActionListener(new TransferButtonListener(this, this, imbut));
        return imbut;
    }

    @Override
    protected void setPlatouButtonText() {
    }
}
