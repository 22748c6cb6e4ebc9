/*
 * ToggleStyle that shows the selected state through GuiUtilsRest.setButtonSelected and reports the
 * label "CU ...".
 */
package ro.ixsanix.restaurant.gui;

import javax.swing.JButton;

final class CuToggleStyle implements ToggleStyle {
    @Override
    public void applyStyle(JButton button, boolean selected) {
        GuiUtilsRest.setButtonSelected(button, selected);
    }

    @Override
    public String getLabel() {
        return "CU ...";
    }
}
