/*
 * Feeds the Selector2 on the TouchOrder6 panel. Level 0 lists categories and level 1 lists
 * products. A request at level 2 passes the chosen item to the panel's productChosen and returns
 * null. Sizes and fonts for each level come from the panel's VpConfig.
 */
package ro.ixsanix.restaurant.gui.touch6;

import java.awt.Font;
import java.util.Vector;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.multilang.LangRoAll;

class SelectorDataProvider implements DataProvider2 {

    final private TouchOrder6 order;

    SelectorDataProvider(TouchOrder6 order) {
        this.order = order;
    }

    /**
     * Level 0 reads the selector2Level2 settings and level 1 reads the selector2Level3 settings,
     * whereas the button size methods below map levels 0 to 2 onto Level1 to Level3. Any other
     * level gives 0.
     */
    public int getLinesPerPage(int level) {
        switch (level) {
            case 0:
                return order.config.selector2Level2LinesPerPage;
            case 1:
                return order.config.selector2Level3LinesPerPage;
        }
        return 0;
    }

    public int getItemsPerLine(int level) {
        switch (level) {
            case 0:
                return order.config.selector2Level2ItemsPerLine;
            case 1:
                return order.config.selector2Level3ItemsPerLine;

        }
        return 0;
    }

    public int getFontSize(int level) {
        switch (level) {
            case 0:
                return order.config.selector2Level2FontSize;
            case 1:
                return order.config.selector2Level3FontSize;
        }
        return 0;
    }


    public int getFontStyle(int level) {
        return Font.BOLD;
    }

    /**
     * There are two list levels; the level 2 case in getData handles the final pick.
     */
    public int getMaxLevels() {
        return 2;
    }

    public String getTitle(int level) {
        switch (level) {
            case 0:
                return LangRoAll.categorii;
            case 1:
                return LangRoAll.produse;
        }
        return "";
    }

    /**
     * Level 2 is an action rather than a list: it adds the chosen item through the panel and
     * returns null. Any level outside 0 to 2 gets an empty vector.
     */
    public Vector getData(int level, Object parameter) {
        switch (level) {
            case 0:
                return order.getSubcategoriesRow(parameter);
            case 1:
                return order.getProductsRow(parameter);
            case 2:
                order.productChosen(parameter, GuiUtils.currentFrame);
                return null;
        }
        return new Vector();
    }

    public int getMinBtnHeight(int level) {
        switch (level) {
            case 0: return order.config.selector2Level1MinHeight;
            case 1: return order.config.selector2Level2MinHeight;
            case 2: return order.config.selector2Level3MinHeight;
            default: return 0;
        }
    }

    public int getMinBtnWidth(int level) {
        switch (level) {
            case 0: return order.config.selector2Level1MinWidth;
            case 1: return order.config.selector2Level2MinWidth;
            case 2: return order.config.selector2Level3MinWidth;
            default: return 0;
        }
    }
}
