package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** toggle listener for Adunat /Desfasurat button on right panel
 *
 */
class RightDesfasuratToggleListener implements ActionListener {

    final JButton button;
    final SeparaProduseDialog dialog;

    /** Create a new listener for current dialog
     * @param dialog the dialog of which this button is part of
     * @param but the toggled button
     */
    RightDesfasuratToggleListener(final SeparaProduseDialog dialog, final JButton but) {
        this.dialog = dialog;
        this.button = but;
    }

    /**
     * Flips the right expanded/summed mode, relabels the button for the new state and redraws.
     */
    public void actionPerformed(final ActionEvent e) {
        // just toggle the button state
        this.dialog.isDesfasuratRight = !(this.dialog.isDesfasuratRight);

        // get the label : button name appropriate for current state
        final String buttonName = this.dialog.getAdunatDesfasuratButtonName(this.dialog.isDesfasuratRight);
        // Read after the toggle so the label matches the new state.
        this.button.setText(buttonName);

        this.dialog.refresh();
    }
}
