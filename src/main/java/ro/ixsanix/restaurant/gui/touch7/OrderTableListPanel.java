/*
 * Read-only table of a details panel's recipe entries, showing name, quantity, unit, unit cost and
 * line cost. Rows, column names and column types are all read from the source DetailsPanel, so the
 * table shows whatever that panel's vectors hold. Unit cost is worked out on each cell request,
 * either from the product's recipe ingredients, from the product's stock, or, for entries with no
 * product, from the entry's own stock. doStuff redraws the table.
 */
package ro.ixsanix.restaurant.gui.touch7;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class OrderTableListPanel extends AbstractListPanel {
    /**
     * The order screen this panel belongs to.
     */
    final TouchOrder7 order;
    /**
     * Supplies the rows, column names and column classes shown here.
     */
    final TouchOrder7.DetailsPanel source;

    OrderTableListPanel(TouchOrder7.DetailsPanel source, TouchOrder7 order) {
        this.source = source;
        this.order = order;
    }

    public AbstractTM buildTableModel() {
        // The model is stored in the inherited tm field and also returned.
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public Object getValueAt(int rowIndex, int columnIndex, Vector rows) {
                // Null rows, a row past the end or a column past the name list all give null.
                if (rows == null) {
                    return null;
                }
                if (rowIndex < rows.size()) {
                    if (columnIndex < source.columnNames.length) {
                        NewRecipeEntry product = (NewRecipeEntry) rows.elementAt(rowIndex);
                        // Price stays 0 if the ingredient lookup throws.
                        float price = 0;

                        // A product id above 0 costs the entry through its product, and otherwise
                        // the entry names a stock directly.
                        if (product.getIdProduct() > 0) {
                            try {
                                // A recipe id above 0 means the cost comes from the recipe's
                                // ingredients, and the used-stock list it fills is not read
                                // afterwards.
                                int ingredientsId = RestLogic.getInstance().getIdReteta(product.getIdProduct());
                                if (ingredientsId > 0) {
                                    Vector usedStocks = new Vector();
                                    price = RestLogic.getInstance().getPretIngredienteCommit(ingredientsId, new NotEnoughIngredientsException(), usedStocks);
                                } else {
                                    // With no recipe, the product's stock gives a purchase price
                                    // for the entry's quantity, using the current-lot setting from
                                    // config.
                                    int stockId = RestLogic.getInstance().getIdStock(product.getIdProduct());
                                    price = (float) ContaLogic.getInstance().getPretAchizitieForStock(stockId, product.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot);
                                }
                            } catch (NotEnoughIngredientsException e) {
                                // The row is still shown, with price 0.
                                Logger.logException(this, e);
                            }
                        } else {
                            price = (float) ContaLogic.getInstance().getPretAchizitieForStock(product.getIdStock(), product.getQuantity(), VpConfig.getInstance().calculPretUseCurrentLot);
                        }

                        // Price is computed for every cell, even columns 0 to 2, which do not use
                        // it. Column 4 is quantity times price, so 2.5 at 4 shows 10.
                        switch (columnIndex) {
                            case 0:
                                return product.getName();
                            case 1:
                                return Utils.getString6Decimals(product.getQuantity());
                            case 2:
                                return product.getUm();
                            case 3:
                                return Utils.getString2Decimals(price);
                            case 4:
                                return Utils.getString2Decimals(product.getQuantity() * price);
                        }
                    }
                }
                return null;
            }

            // No cell is editable, so setValueAt below is never needed and ignores its input.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector rows) {
            }
        });
        return tm;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public Vector buildData() {
        // Returns the source's vector itself, so changes there show on the next display.
        return source.rows;
    }

    public String[] buildColumns() {
        return source.columnNames;
    }

    public Class[] buildTypes() {
        return source.columnClasses;
    }

    @Override
    public void doStuff() {
        // Refreshes the table from the source's current rows.
        display();
    }
}
