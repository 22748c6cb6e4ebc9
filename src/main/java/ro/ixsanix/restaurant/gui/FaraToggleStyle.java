/*
 * ToggleStyle that shows the selected state through GuiUtilsRest.setButtonStruck and reports the
 * label "FARA ...".
 */
package ro.ixsanix.restaurant.gui;

import javax.swing.JButton;

final class FaraToggleStyle implements ToggleStyle {
    @Override
    public void applyStyle(JButton button, boolean selected) {
        GuiUtilsRest.setButtonStruck(button, selected);
    }

    @Override
    public String getLabel() {
        return "FARA ...";
    }
}
