package ro.ixsanix.utils.gui.selector;

import java.util.Vector;

/**
 * Supplies the data and the per-level layout and font settings used by Selector2.
 */
public interface DataProvider2 {

    /**
     * Gets data for the upper level
     * @param level - the level for which we ask the data
     * @param selection - the selection made in the upper (lower level) non-root level.
     *  Root level has selection null.
     * @return a vector of objects (toString() and getColor() methods
     *  are called on each object
     */
    public Vector getData(int level, Object selection);

    /**
     * Gets number of lines per page for a level
     * @param level
     * @return how many lines there will be on one page
     */
    public int getLinesPerPage(int level);

    /**
     * Gets number of objects per line for a level
     * @param level
     * @return how many objects will be on one line
     */
    public int getItemsPerLine(int level);

    /**
     * Gets the font size for a level (used for the buttons displayed on it)
     * @param level
     * @return the font size to be used
     */
    public int getFontSize(int level);

    /**
     * Gets font style for the buttons on a certain level
     * @param level
     * @return the style, as int. Use java.awt.Font.XX_STYLE constants
     */
    public int getFontStyle(int level);

    /**
     * Gets the number of levels generated for this
     * vector.
     */
    public int getMaxLevels();

    /**
     * Gets the title of a certain level
     * @param level
     */
    public String getTitle(int level);

    /**
     * Returns the minimum width allowed for a button on a certain level
     * @param level
     * @return the minimum button width; 0 (the default) sets no minimum
     */
    public default int getMinBtnWidth(int level) {
        return 0;
    }

    /**
     * Returns the minimum height allowed for a button on a certain level
     * @param level
     * @return the minimum button height; 0 (the default) sets no minimum
     */
    public default int getMinBtnHeight(int level) {
        return 0;
    }

}
