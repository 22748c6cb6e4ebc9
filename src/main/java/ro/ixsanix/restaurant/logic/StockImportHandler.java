/*
 * SAX handler that imports stock items. For each stock element it loads the attributes onto a
 * Stock, then either updates the label of the stock with the same unique code or adds a new stock.
 * Each element is committed on its own and its connection released, so a failing element is rolled
 * back without undoing earlier ones.
 */
package ro.ixsanix.restaurant.logic;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.stocks.Stock;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;

class StockImportHandler extends DefaultHandler{
    
    final RestLogic logic;
    int lastStockId = -1;
    
    StockImportHandler(RestLogic logic) {
        this.logic = logic;
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        if (qName.equalsIgnoreCase("stock")) {
            Stock stock = new Stock();
            try {

                TextUtils.loadAttributesBySetters(stock, attributes);
                try {

                    // Matching is by unique code only, and for an existing stock only the label is
                    // taken from the file.
                    Stock stock2 = logic.stockLogic.getStockByCodUnicNoCommit(stock.getUniqueCode());
                    if (stock2 != null) {
                        lastStockId = stock2.getId();
                        stock2.setLabel(stock.getLabel());
                        logic.stockLogic.updateStockShortNoCommit(stock2);
                        Logger.logDebug(this, "Updating existing stock: "+ "uniqueCode=\""+stock.getUniqueCode()+"\"" + " stock = \"" +stock2.getLabel()+"\"");
                    }
                    else {
                       // New stocks are added with -1 as the second argument, where
                       // StockProductImportHandler passes the parsed price.
                       lastStockId = logic.stockLogic.addStockShortNoCommit(stock, -1, stock.getUniqueCode());
                    }

                    logic.connectionPool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    try {
                        logic.connectionPool.rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } finally {
                    logic.connectionPool.releaseConnection();
                }
            } catch (IllegalAccessException e) {
                Logger.logException(this, e);
            } catch (InvocationTargetException e) {
                Logger.logException(this, e);
            }
        }
    }
        
}
