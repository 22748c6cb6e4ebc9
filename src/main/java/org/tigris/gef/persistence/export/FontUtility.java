package org.tigris.gef.persistence.export;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JPanel;

/**
 * Utility methods used in font operations.
 */
public class FontUtility
{

    /**
     * Created once when the class loads and never added to a window; it exists only so
     * getFontMetrics has a component to ask.
     */
    private static final JPanel DUMMY_PANEL = new JPanel();

    // it is a utility class and should not be instantiated
    private FontUtility()
    {
    }

    /**
     * Get font metrics for any given font.
     * 
     * @param font the font that will be use for getting the metrics
     * @return the FontMetrics for the given Font.
     */
    public static FontMetrics getFontMetrics(Font font)
    {

        return DUMMY_PANEL.getFontMetrics(font);
    }

}
