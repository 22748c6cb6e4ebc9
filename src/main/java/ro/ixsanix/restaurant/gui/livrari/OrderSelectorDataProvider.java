/*
 * Feeds a three-level product selector: sections at level 0, categories at level 1 and products at
 * level 2. Each level has its own lines per page, items per line and font size, read from the
 * order panel's config. getData fetches each level's items for the item chosen at the level above.
 * A request for level 3 means a product was picked, so it is passed to productChosen instead of
 * returning data.
 */
package ro.ixsanix.restaurant.gui.livrari;

import java.awt.Font;
import java.util.Vector;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderSelectorDataProvider implements DataProvider2 {
    final LivrariOrderPanel orderPanel;

    OrderSelectorDataProvider(LivrariOrderPanel orderPanel) {
        this.orderPanel = orderPanel;
    }

    /**
     * Levels outside 0 to 2 get 0 for every layout value.
     */
    public int getLinesPerPage(int level) {
        switch (level) {
            case 0:
                return orderPanel.config.selector2Level1LinesPerPage;
            case 1:
                return orderPanel.config.selector2Level2LinesPerPage;
            case 2:
                return orderPanel.config.selector2Level3LinesPerPage;
            default:
                return 0;
        }
    }

    public int getItemsPerLine(int level) {
        switch (level) {
            case 0:
                return orderPanel.config.selector2Level1ItemsPerLine;
            case 1:
                return orderPanel.config.selector2Level2ItemsPerLine;
            case 2:
                return orderPanel.config.selector2Level3ItemsPerLine;
            default:
                return 0;
        }
    }

    public int getFontSize(int level) {
        switch (level) {
            case 0:
                return orderPanel.config.selector2Level1FontSize;
            case 1:
                return orderPanel.config.selector2Level2FontSize;
            case 2:
                return orderPanel.config.selector2Level3FontSize;
            default:
                return 0;
        }
    }

    public int getFontStyle(int level) {
        // Every level uses the same bold style.
        return Font.BOLD;
    }

    public int getMaxLevels() {
        // This counts the three displayed levels; level 3 in getData is the final pick, not a
        // displayed page.
        return 3;
    }

    public String getTitle(int level) {
        switch (level) {
            case 0:
                return LangRoAll.sectii;
            case 1:
                return LangRoAll.categorii;
            case 2:
                return LangRoAll.produse;
            default:
                return "";
        }
    }

    /**
     * parent is the item selected at the previous level; level 0 ignores it.
     */
    public Vector getData(int level, Object parent) {
        switch (level) {
            case 0:
                return orderPanel.getSectiiRow();
            case 1:
                return orderPanel.getSubcategoriesRow(parent);
            case 2:
                return orderPanel.getProductsRow(parent);
            case 3:
                orderPanel.productChosen(parent, GuiUtils.currentFrame);
                return null;
            // Unknown levels get an empty Vector, while level 3 returns null after handing on the
            // product.
            default:
                return new Vector();
        }
    }
}
