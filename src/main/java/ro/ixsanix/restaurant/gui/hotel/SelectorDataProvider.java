/*
 * Supplies a two-level selector from the hotel order. Page layout and font size for each level
 * come from the order config's selector2 Level2 and Level3 settings; the font is always bold, and
 * the titles are categories and products. Level 0 lists categories and level 1 lists the products
 * of the chosen parent. A request for level 2 is treated as the final pick and is forwarded to the
 * order.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Font;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.multilang.LangRoAll;

// data provider for the second selector
class SelectorDataProvider implements DataProvider2 {

    final HotelOrder order;

    SelectorDataProvider(final HotelOrder o) {
        this.order = o;
    }

    public int getLinesPerPage(int level) {
        // Selector level 0 uses the config's Level2 settings and level 1 uses Level3; any other
        // level gets 0.
        switch (level) {
            case 0:
                return order.config.selector2Level2LinesPerPage;
            case 1:
                return order.config.selector2Level3LinesPerPage;

            default:
                return 0;
        }
    }

    public int getItemsPerLine(int level) {
        switch (level) {
            case 0:
                return order.config.selector2Level2ItemsPerLine;
            case 1:
                return order.config.selector2Level3ItemsPerLine;

            default:
                return 0;
        }
    }

    public int getFontSize(int level) {
        switch (level) {
            case 0:
                return order.config.selector2Level2FontSize;
            case 1:
                return order.config.selector2Level3FontSize;
            default:
                return 0;
        }
    }

    public int getFontStyle(int level) {
        return Font.BOLD;
    }

    public int getMaxLevels() {
        return 2;
    }

    public String getTitle(int level) {
        switch (level) {
            case 0:
                return LangRoAll.categorii;
            case 1:
                return LangRoAll.produse;
            default:
                return "";
        }
    }

    public Vector getData(int level, Object parent) {
        switch (level) {
            case 0:
                // With no sections on the order (null or empty), subcategories of the parent are
                // listed; otherwise the categories for those sections are listed.
                if (order.sectii == null || order.sectii.size() <= 0) {
                    return order.getSubcategoriesRow(parent);
                } else {
                    return NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(order.sectii);
                }

            case 1:
                return order.getProductsRow(parent);

            case 2:
                // Reaching level 2 means a product was clicked; the order handles it, and null is
                // returned because there is no further list.
                order.productChosen(parent, GuiUtils.currentFrame);
                return null;

            default:
                return new Vector();
        }

    }
}
