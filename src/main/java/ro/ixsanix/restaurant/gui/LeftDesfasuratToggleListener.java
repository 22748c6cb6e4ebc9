package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/** toggle listener for Adunat /Desfasurat button on left panel
 *
 */
class LeftDesfasuratToggleListener implements ActionListener {

    final JButton button;
    final SeparaProduseDialog dialog;

    /** Create a new listener for current dialog
     * @param dialog the dialog of which this button is part of
     * @param but the toggled button
     */
    LeftDesfasuratToggleListener(final SeparaProduseDialog dialog, final JButton but) {
        this.dialog = dialog;
        this.button = but;
    }

    /**
     * Flips the left expanded/summed mode, relabels the button for the new state and redraws.
     */
    public void actionPerformed(final ActionEvent e) {
        // just toggle the button state
        this.dialog.isDesfasuratLeft = !(this.dialog.isDesfasuratLeft);

        // get the label : button name appropriate for current state
        final String buttonName = this.dialog.getAdunatDesfasuratButtonName(this.dialog.isDesfasuratLeft);
        // The label follows the new state, so it must be read after the toggle.
        this.button.setText(buttonName);

        this.dialog.refresh();
    }
}
