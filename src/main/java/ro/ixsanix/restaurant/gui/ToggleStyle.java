/*
 * Strategy for drawing a toggle button's on or off state and for naming that style.
 */
package ro.ixsanix.restaurant.gui;

import javax.swing.JButton;

interface ToggleStyle {
    void applyStyle(JButton button, boolean selected);
    String getLabel();
}
