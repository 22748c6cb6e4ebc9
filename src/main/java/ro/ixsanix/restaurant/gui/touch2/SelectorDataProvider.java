/*
 * Supplies a three-level product selector with its layout and data: level 0 is sections, level 1
 * categories and level 2 products. Each layout getter maps levels 0 to 2 to the matching selector2
 * setting in the order's config and returns 0 for any other level. getData fetches each level's
 * row from the order, using the handle picked on the level above. A request for level 3 carries
 * the picked product, which is handed to the order, and null is returned.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Font;
import java.util.Vector;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.selector.DataProvider2;
import ro.ixsanix.utils.multilang.LangRoAll;

class SelectorDataProvider implements DataProvider2 
{
     final TouchOrder2 order;
    
     SelectorDataProvider(TouchOrder2 order)
     {
         this.order = order;
     }
     
     /**
      * Levels are zero-based while setting names count from 1, so level 0 reads
      * selector2Level1LinesPerPage and level 2 reads selector2Level3LinesPerPage.
      */
     public int getLinesPerPage(int i)
    {
        switch(i) 
         {
            case 0:
            {
                return order.config.selector2Level1LinesPerPage;
            }
            case 1:
            {
                return order.config.selector2Level2LinesPerPage;
            }
            case 2:
            {
                return order.config.selector2Level3LinesPerPage;
            }
            default:
            {
                return 0;
            }
         }
    }
    
    public int getItemsPerLine(int i)
    {
        switch(i) 
         {
            case 0:
            {
                return order.config.selector2Level1ItemsPerLine;
            }
            case 1:
            {
                return order.config.selector2Level2ItemsPerLine;
            }
            case 2:
            {
                return order.config.selector2Level3ItemsPerLine;
            }
            default:
            {
                return 0;
            }
         }
    }
    
    public int getFontSize(int i)
    {
        switch(i) 
         {
            case 0:
            {
                return order.config.selector2Level1FontSize;
            }
            case 1:
            {
                return order.config.selector2Level2FontSize;
            }
            case 2:
            {
                return order.config.selector2Level3FontSize;
            }
            default:
            {
                return 0;
            }
         }
    }
    
    /**
     * Every level uses bold text, whatever the index.
     */
    public int getFontStyle(int i)
    {
        return Font.BOLD;
    }
    
    /**
     * Three levels, indexed 0 to 2, matching the cases the layout getters handle.
     */
    public int getMaxLevels()
    {
      return 3;
    }
    
    public String getTitle(int i)
    {
        switch(i) 
        {
            case 0:
            {
                return LangRoAll.sectii;
            }
            case 1:
            {
                return LangRoAll.categorii;
            }
            case 2:
            {
                return LangRoAll.produse;
            }
            // Unknown levels get an empty title rather than null.
            default:
            {
                return "";
            }
        }
    }
    
    /**
     * The handle is the item chosen on the previous level. Level 1 uses a section to get its
     * subcategories, and level 2 uses a subcategory to get its products. Level 0 ignores the
     * handle.
     */
    public Vector getData(int level, Object handle)
    {
        switch(level)
        {
            case 0:
            {
                return order.getSectiiRow();
            } 
            case 1:
            {
                return order.getSubcategoriesRow(handle);
            }
            case 2:
            {
                return order.getProductsRow(handle);
            }
            case 3:
            {
                // Here the handle is the chosen product. It goes to the order with the current
                // frame, and null is returned because there is no further row to show.
                order.productChosen(handle, GuiUtils.currentFrame);
                return null;
            }
            default:
            {
                // Other levels get an empty Vector, unlike level 3, which returns null.
                return new Vector();
            }
        }
    }

    /**
     * Minimum button height and width follow the same 0-to-2 mapping, with 0 for any other level.
     */
    public int getMinBtnHeight(int level)
    {
        switch(level)
        {
            case 0:
                return order.config.selector2Level1MinHeight;
            case 1:
                return order.config.selector2Level2MinHeight;
            case 2:
                return order.config.selector2Level3MinHeight;
            default:
                return 0;
        }
    }

    public int getMinBtnWidth(int level)
    {
        switch(level)
        {
            case 0:
                return order.config.selector2Level1MinWidth;
            case 1:
                return order.config.selector2Level2MinWidth;
            case 2:
                return order.config.selector2Level3MinWidth;
            default:
                return 0;
        }
    }
}
