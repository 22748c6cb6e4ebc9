package ro.ixsanix.utils.gui.selector;

import java.awt.Color;

/**
 * Element type for provider data; toString() becomes the button text.
 */
public interface SelectorData {

    /**
     * Used for button text
     * @return the text to be displayed in the button
     */
    public String toString();

    /**
     * The button color.
     * @return the color to be used for the background of the button
     */
    public Color getColor();

}
