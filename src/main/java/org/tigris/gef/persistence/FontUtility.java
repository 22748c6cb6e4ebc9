package org.tigris.gef.persistence;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JPanel;

/**
 * Utility methods used in font operations.
 *
 */
class FontUtility {
	
	/**
	 * One shared panel that is never shown supplies FontMetrics, so text can be measured without a
	 * visible component.
	 */
	private static final JPanel DUMMY_PANEL = new JPanel();
	
	// it is a utility class and should not be instantiated
	private FontUtility() {}
	
	  /**
     * Get font metrics for any given font.
     * 
     * @param font the font that will be use for getting the metrics
     * @return the FontMetrics for the given Font.
     */
    public static FontMetrics getFontMetrics(Font font) {
		
        return DUMMY_PANEL.getFontMetrics(font);
	}
    
}
