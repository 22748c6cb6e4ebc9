/*
 * Button listener that toggles one value in a Vector shared with its caller, then restyles the
 * button according to whether the value is still present.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

final class ToggleSelectionListener implements ActionListener {
    final Vector items;
    final String value;
    final ToggleStyle style;
    final JButton button;

    ToggleSelectionListener(Vector items, String value, ToggleStyle style, JButton button) {
        this.items = items;
        this.value = value;
        this.style = style;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(items.contains(value)) {
            items.remove(value);
        } else {
            items.add(value);
        }
        // Membership is checked again because Vector.remove drops only the first equal element, so
        // with a duplicate the button stays selected.
        style.applyStyle(button, items.contains(value));
    }
}
