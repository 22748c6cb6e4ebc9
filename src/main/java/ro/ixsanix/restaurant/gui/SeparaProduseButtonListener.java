package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * This button listener works for left/right table client index filtering
 */
class SeparaProduseButtonListener implements ActionListener {

    /** The buttons to this apply to - usually same panel as button
     */
    final Vector buttons;

    final JButton button;

    /** The callback used when filtering on this button
     */
    final StringCallback callback;

    /** The filter value for which the filter applies 
     */
    final String filterValue;

    final SeparaProduseDialog spDialog;

    /** Create a new Button Listener for specified 
     * @param sp parent dialog where all other functions are located
     * @param buttons the buttons of the same panel
     * @param button button assigned to this listener
     * @param callback method to be called when this button is pressed
     * @param filterValue the value passed to the callback
     */
    SeparaProduseButtonListener(final SeparaProduseDialog sp, final Vector buttons, final JButton button, final StringCallback callback, final String filterValue) {
        this.spDialog = sp;
        this.buttons = buttons;
        this.button = button;
        this.callback = callback;
        this.filterValue = filterValue;
    }

    /**
     * Clearing first and then coloring this button leaves exactly one highlighted button in the
     * group.
     */
    public void actionPerformed(final ActionEvent e) {
        // reset all buttons of the panel, then highlight this one
        spDialog.clearAllButtonsBG(buttons);
        button.setForeground(Color.RED);

        // calling the callback method
        callback.accept(filterValue);
    }
}
