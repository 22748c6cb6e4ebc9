/*
 * Business logic for festive sales: it stores per-location serving allocations and the items in
 * them, builds per-product reports of quantities served under each serving option, computes sale
 * totals with ingredient cost and profit, and records festive sales. It is a lazily created
 * singleton extending EventGenerator. Each method that uses the database gets a FestiveDao bound
 * to the connection the pool hands out, does its reads and writes, then commits that connection's
 * transaction and releases it; ids of inserted rows are read back with getIndentityLocal right
 * after the insert. SQLExceptions are logged and give an empty or partial result instead of an
 * exception.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.gui.festive.Allocation;
import ro.ixsanix.restaurant.gui.festive.LotEntry;
import ro.ixsanix.restaurant.gui.festive.ProductGroup;
import ro.ixsanix.restaurant.gui.festive.Receipt;
import ro.ixsanix.restaurant.gui.festive.ServingOption;
import ro.ixsanix.restaurant.gui.festive.StockLine;
import ro.ixsanix.restaurant.gui.festive.ValuedItem;
import ro.ixsanix.restaurant.store.cl.FestiveDao;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

/**
 * FestiveLogic handles festive-event sales, stock allocations, and
 * the interactions between festive products, serving options, and clients.
 */
public class FestiveLogic extends EventGenerator {
    private static FestiveLogic instance = null;
    private ConnectionPool pool = ConnectionPool.getInstance();

    private FestiveLogic() {
        super();
    }

    /**
     * Gets the singleton instance of FestiveLogic.
     */
    public static synchronized FestiveLogic getInstance() {
        // If construction throws, the exception is logged and null is returned, so the next call
        // tries again.
        if (instance == null) {
            try {
                instance = new FestiveLogic();
            } catch (Exception e) {
                Logger.logException(FestiveLogic.class, e);
            }
        }
        return instance;
    }

    /**
     * Helper method to obtain a FestiveDao instance.
     */
    private synchronized FestiveDao getDao() {
        // The loop ends only once the pool returns a FestiveDao for this connection, building one
        // for it whenever the lookup comes back null.
        ConnectionWrapper con = pool.requestConnection();
        FestiveDao dao = null;
        while (dao == null) {
            dao = (FestiveDao) pool.getDao(FestiveDao.class, con);
            if (dao == null) {
                pool.buildDao(FestiveDao.class.getName(), con);
            }
        }
        return dao;
    }

    /**
     * Gets sales by client within a given date range.
     * The hashtable should contain start date, stop date, and client ID.
     */
    public Vector getSalesByClient(Hashtable ciocolas) {
        try {
            // The hashtable must hold a Date under START_KEY and STOP_KEY and an Integer under
            // CLIENT_KEY; a missing entry throws NullPointerException, which is not caught here.
            Date startDate = (Date) ciocolas.get(Constants.START_KEY);
            Date stopDate = (Date) ciocolas.get(Constants.STOP_KEY);
            int clientId = ((Integer) ciocolas.get(Constants.CLIENT_KEY)).intValue();

            Vector receipts = getDao().loadSales(clientId, new Timestamp(startDate.getTime()), new Timestamp(stopDate.getTime()));
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();

            // Client lookups run after the commit and release; each receipt's document id is used
            // as the client id, and that client's text form becomes the receipt note.
            for (int i = 0; i < receipts.size(); i++) {
                Receipt receipt = (Receipt) receipts.elementAt(i);
                Object client = ClientLogic.getInstance().getClientById(receipt.getDocumentId());
                receipt.setNote(client.toString());
            }

            return receipts;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return new Vector();
    }

    /**
     * Always returns true.
     */
    public boolean isEnabled(int code) {
        return true;
    }

    /**
     * Saves a serving quantity option for a festive product.
     */
    public void saveQuantity(int productId, int locationId, float quantity) {
        try {
            // The lookup takes location then product, while insertAllocation takes product then
            // location; keep each call in the order its DAO method expects.
            Allocation alloc = getDao().loadAllocation(locationId, productId);
            int batchId = -1;
            if (alloc == null) {
                getDao().insertAllocation(productId, locationId, quantity);
                batchId = pool.requestConnection().getIndentityLocal();
            } else {
                // An existing allocation's batch count serves as its id for the update.
                batchId = alloc.getBatchCount();
                getDao().updateAllocation(batchId, quantity);
            }

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Updates an existing serving quantity for a festive product
     * at a certain location.
     */
    public void updateQuantity(int productId, int locationId, float quantity) {
        try {
            // An allocation must already exist; if none does, getBatchCount on null throws
            // NullPointerException, which the SQLException handler does not catch.
            int batchId = getDao().loadAllocation(locationId, productId).getBatchCount();
            getDao().setAllocationQuantity(batchId, quantity);

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Saves a festive item and allocates quantity to serving location.
     * Creates a new batch if necessary.
     */
    public void saveFestiveItem(int locationId, int productId, int servingCategoryId,
                                float salePrice, float quantity) {
        try {
            // The allocation is keyed by serving category and location rather than by product, and
            // the product's batch is reset to -1 before its new item is inserted.
            Allocation alloc = getDao().loadAllocation(locationId, servingCategoryId);
            getDao().assignBatch(-1, productId);
            int batchId = -1;
            if (alloc == null) {
                getDao().insertAllocation(servingCategoryId, locationId, quantity);
                // The new id must be read right after the insert on the same connection so that it
                // refers to this allocation row.
                batchId = pool.requestConnection().getIndentityLocal();
            } else {
                batchId = alloc.getBatchCount();

            }
            // For example, two items saved for the same category and location share one
            // allocation: the first call inserts it and uses the new identity, and the second
            // reuses its batch count.
            getDao().insertAllocationItem(productId, salePrice, batchId);

            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Gets product quantity by category for festive serving.
     */
    public Vector getProductReports(int warehouseId) {
        Vector lines = new Vector();
        try {
            Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);

            for (int i = 0; i < products.size(); i++) {
                Product product = (Product) products.elementAt(i);
                float totalQuantity = 0f;


                // Serving options are reloaded for every product, and each load commits and
                // releases the connection, so the next DAO call obtains a connection again.
                Vector lots = getFestiveCategories();
                for (int s = 0; s < lots.size(); s++) {
                    ServingOption servingOption = (ServingOption) lots.elementAt(s);
                    LotEntry entry = new LotEntry();
                    entry.setLotNumber(servingOption.getServingId());
                    entry.setDescription(servingOption.getName());
                    float quantity = getDao().loadServedQuantity(product.getId(), warehouseId, servingOption.getServingId());
                    entry.setQuantity(quantity);
                    totalQuantity += quantity;
                }

                // Products with nothing served are left out; for example, quantities 2 and 3 under
                // two serving options give a line with total 5.
                if (totalQuantity > 0) {
                    ValuedItem line = new ValuedItem();
                    line.setTotalQuantity(totalQuantity);
                    line.setProductId(product.getId());

                    // The registered price is taken at the current time. An allocation for this
                    // product and warehouse overrides the price and ratio; otherwise the
                    // registered price is used with ratio 0.
                    float priceRegistered = RestLogic.getInstance().getPriceForProductCommit(product.getId(), DateUtils.getCurrentTimestamp());
                    line.setPriceRegistered(priceRegistered);

                    Allocation allocation = getDao().loadAllocation(product.getId(), warehouseId);
                    if (allocation != null) {
                        line.setPrice(allocation.getAmount());
                        line.setRatio(allocation.getRatio());
                    } else {
                        line.setPrice(priceRegistered);
                        line.setRatio(0f);
                    }

                    line.setName(product.getName());
                    line.recalculate();
                    lines.add(line);
                }
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return lines;
    }

    /**
     * Loads festive reports for the specified warehouse/location.
     */
    public Vector getFestiveReports(int warehouseId) {
        // Unlike getProductReports, every product gets a group, including products with nothing
        // served, with one LotEntry per serving option in the order loadServingOptions returns
        // them.
        Vector lines = new Vector();
        Vector products = NomeclaturaLogic.getInstance().getAllProducts(-1);
        try {

            for (int i = 0; i < products.size(); i++) {
                Product product = (Product) products.elementAt(i);
                ProductGroup stockLine = new ProductGroup();

                Vector entries = new Vector();
                Vector lots = getFestiveCategories();
                for (int s = 0; s < lots.size(); s++) {
                    ServingOption servingOption = (ServingOption) lots.elementAt(s);
                    LotEntry entry = new LotEntry();
                    entry.setLotNumber(servingOption.getServingId());
                    entry.setDescription(servingOption.getName());
                    entry.setQuantity(getDao().loadServedQuantity(product.getId(), warehouseId, servingOption.getServingId()));
                    entries.add(entry);
                }
                stockLine.setLines(entries);
                stockLine.setGroupId(product.getId());
                stockLine.setGroupName(product.getName());

                float priceRegistered = RestLogic.getInstance().getPriceForProductCommit(product.getId(), DateUtils.getCurrentTimestamp());
                stockLine.setPriceRegistered(priceRegistered);

                // The allocation amount replaces the registered price, and recalculate runs only
                // after all fields are set.
                Allocation allocation = getDao().loadAllocation(product.getId(), warehouseId);
                if (allocation != null) {
                    stockLine.setPrice(allocation.getAmount());
                } else {
                    stockLine.setPrice(priceRegistered);
                }
                stockLine.recalculate();
                lines.add(stockLine);
            }
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        return lines;
    }

    /**
     * Gets serving categories for festive product sale.
     */
    public Vector getFestiveCategories() {
        try {
            Vector result = getDao().loadServingOptions();
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        }
        // On SQLException an empty Vector is returned, so the report loops then build no serving
        // entries.
        return new Vector();
    }

    /**
     * Computes totals for the specified sale lines. Returns an array
     * with [totalPrice, totalIngredientCost, profit].
     */
    public float[] computeTotals(Vector saleLines) {
        // An empty list gives 0 for all three totals. totals[0] sums line values and totals[1]
        // sums ingredient costs; a failed cost lookup is logged and leaves that line's cost at 0.
        float[] totals = new float[3];
        for (int i = 0; i < saleLines.size(); i++) {
            StockLine line = (StockLine) saleLines.elementAt(i);
            float lineValue = line.getTotalValue();
            RestLogic rl = RestLogic.getInstance();
            float ingredientCostPrice = 0f;

            NotEnoughIngredientsException e = new NotEnoughIngredientsException();
            // A recipe product costs the line's unit price times the recipe's ingredient price;
            // any other product uses the purchase price of its linked stock.
            if (rl.isReteta(line.getProductId())) {//produs se vinde ca produs
                int retetaId = rl.getIdReteta(line.getProductId());
                try {
                    Vector noStoc = new Vector();
                    ingredientCostPrice = line.getUnitPrice() * RestLogic.getInstance().getPretIngrediente(retetaId, e, noStoc);
                } catch (NotEnoughIngredientsException e1) {
                    Logger.logException(this, e1);
                }
            } else {	//se vinde ca stoc
                int stockId = rl.getIdStock(line.getProductId());
                try {
                    ingredientCostPrice = StockLogic.getInstance().getPretAchizitieForStockNoCommit(stockId);
                } catch (SQLException e2) {
                    Logger.logException(this, e2);
                }
            }

            totals[0] += lineValue; //Total pret
            totals[1] += ingredientCostPrice; //Total pret ingrediente
        }
        // Profit subtracts the cost raised by the tvaNoi config rate: with values summing to 100,
        // costs summing to 40 and tvaNoi 0.2, profit is 100 - 40 * 1.2 = 52.
        totals[2] = totals[0] - totals[1] * (1 + Config.getInstance().getFloat("tvaNoi")); //Profit
        return totals;
    }

    /**
     * Saves a festive sale and its stock lines.
     */
    public void saveFestiveSale(Vector stockItems, Timestamp timestamp, int clientId, float discountPercent, float totalPrice, float vatAmount) {
        try {
            // The sale id is read back right after the sale insert so that the allocations below
            // can reference it.
            getDao().insertSale(clientId, timestamp, discountPercent, totalPrice, vatAmount);
            int saleId = pool.requestConnection().getIndentityLocal();

            // Maps product id to the allocation created for it in this sale, so lines with the
            // same product share one allocation: products 5, 5 and 7 give two allocations and
            // three items, and each allocation holds only its first line's quantity.
            Hashtable batches = new Hashtable();
            for (int i = 0; i < stockItems.size(); i++) {
                StockLine line = (StockLine) stockItems.elementAt(i);
                Integer value = (Integer) batches.get(line.getProductId());
                int batchId = -1;
                if (value != null) {
                    batchId = value.intValue();
                } else {
                    getDao().insertAllocation(saleId, line.getProductId(), line.getQuantity());
                    batchId = pool.requestConnection().getIndentityLocal();
                    batches.put(line.getProductId(), batchId);
                }

                // Each item records the line's warehouse id and unit price under its product's
                // allocation.
                getDao().insertAllocationItem(line.getWarehouseId(), line.getUnitPrice(), batchId);
            }

            // All inserts are committed together after the last line; an SQLException is logged
            // and skips the commit.
            pool.requestConnection().commitTransaction();
            pool.releaseConnection();

        } catch (SQLException e) {
            Logger.logException(this, e);
        }
    }
}
