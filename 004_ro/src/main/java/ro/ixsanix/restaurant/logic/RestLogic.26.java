/*
 * Prepares an order's sales for invoicing against warehouse stock and keeps the stored sale rows
 * and firm-order invoice items in step with what was invoiced. buildSalesForFacturareGUI merges
 * sales per product, asks the user for a quantity when firm orders exceed stock, and marks each
 * unbilled sale as selected, split or left out. splitSalesForFacturareIfNecessary then cuts stored
 * sale rows to match the selected quantities, and reproceseazaStocRezervat reduces the items of
 * the invoice issued for the order's firm-order document. Methods that run SQL here share the pool
 * field and end with commit or rollBack and then releaseConnection, while the NoCommit helpers
 * leave that to their caller.
 */
package ro.ixsanix.restaurant.logic;
import java.awt.Component;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.HotelOrderSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.SearchSaleInterface;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.InformatieMagazieProdus;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.facturi.FacturaItemView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator
        implements StockInterface, DeleteStockImpediments, DocumentInterface, ProductieInterface, UserDeleteInterface,
        WebServerInterface, MonitorActions, TrickyInterface,
        ProductPriceInterface, NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer,
        AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {
    /**
     * Shared connection pool: the methods below commit or roll back on it and always release the
     * connection in finally, so the NoCommit calls they make run inside that one transaction.
     */
    private ConnectionPool pool;

    /**
     * Returns the order's sales reordered for the invoicing table, with invoiceable quantity
     * marked by setSelectedForIntermediara. A first pass decides how much of each product may be
     * invoiced now, stored as disponibilDeFacturat in the stock info. A second pass spends that
     * amount over the original sales in order. Input sales that are not invoiced can be changed in
     * place: flag set, or quantity reduced when split.
     */
    public Vector<Sale> buildSalesForFacturareGUI(Component parent, Vector<Sale> sales, Order o) {
        Vector<Sale> result = new Vector<Sale>();
        // Distinct product ids, so stock information is fetched once per product.
        Vector<Integer> idProducts = new Vector<Integer>();
        for (Sale sale : sales) {
            int idProduct = sale.getIdProduct();
            if (!idProducts.contains(idProduct)) {
                idProducts.add(idProduct);
            }
        }
        // Rows in the result are merged when equalsForTipPlataIntermediara matches, giving one row
        // with summed quantities and all contributing sale ids.
        SearchSaleInterface search = new SearchSaleInterface() {
            public int getIndexForSale(Sale s, Vector data) {
                for (int i = 0; i < data.size(); i++) {
                    Sale sale = (Sale) data.elementAt(i);
                    if (sale.equalsForTipPlataIntermediara(s)) {
                        return i;
                    }
                }
                return -1;
            }
        };
        // Keyed by product id; every product in sales needs an entry here, because the info is
        // read without a null check.
        Hashtable availableStock = getAvailableStockInMagazieForProducts(idProducts, o);
        Vector<Sale> cumulatedSales = new Vector<Sale>();
        // Sums cantitateMarcata per product over all sales, invoiced or not; sales of 2 and 3 for
        // one product give 5.
        Hashtable totalQuantitiesInSales = new Hashtable();
        for (Sale sale : sales) {
            // Passing true makes the first sale of each group a copy, so summing quantities into
            // the cumulated row leaves the caller's sales untouched.
            addToCumulatedVector(cumulatedSales, new HotelOrderSaleInterface(), sale, true);
            Double q = (Double) totalQuantitiesInSales.get(sale.getIdProduct());
            if (q == null) {
                q = new Double(0);
            }
            totalQuantitiesInSales.put(sale.getIdProduct(), q + sale.getCantitateMarcata());
        }
        // Each product is decided once: its total is set to zero at the end, so a second cumulated
        // row for the same product fails the totalQuantity > 0 test.
        for (Sale sale : cumulatedSales) {
            Double totalQuantity = (Double) totalQuantitiesInSales.get(sale.getIdProduct());
            if (!sale.isFacturata() && totalQuantity > 0) {
                InformatieMagazieProdus peStockInfos = (InformatieMagazieProdus) availableStock.get(sale.getIdProduct());
                Hashtable<Integer, Double> cantitateRezervataPeOrder = StockLogic.getInstance().getCantitateRezervataPeOrder(o);
                Double rezervatPeComandaCurenta = cantitateRezervataPeOrder.get(sale.getIdProduct());
                double inMagazie = peStockInfos.getInMagazie();
                double disponibilDeFacturat = peStockInfos.getDisponibilDeFacturat();
                if (inMagazie > 0) {
                    // Only when the sales ask for more than can be invoiced is the amount
                    // recomputed, defaulting to min(total, stock). Example: total 10, stock 6,
                    // available 2, firm orders 4 gives 6 with no dialog; with firm orders 8 the
                    // user is asked for a value between 2 and 6, with 6 prefilled.
                    if (disponibilDeFacturat < totalQuantity) {
                        double comenziFerme = peStockInfos.getComenziFerme();
                        double rezervataPeAlteComenzi = comenziFerme - rezervatPeComandaCurenta;
                        double maxPosibilDeFacturat = Math.min(totalQuantity, inMagazie);
                        double minDeFacturat = disponibilDeFacturat > 0 ? disponibilDeFacturat : 0d;
                        //stoc suficient . factura tot in marcat
                        double facturamAcum = maxPosibilDeFacturat;
                        // Firm orders above physical stock means other orders compete for it, so
                        // the user picks the quantity.
                        if (comenziFerme > inMagazie) {
                            DialogUtils.okDialog(parent,
                                    "<html>" +
                                            "Produsul <b>" + sale.getProductName() + "</b>" +
                                            " are stoc " + inMagazie +
                                            " si comenzi ferme TOTALE <b>" + comenziFerme + "</b> din care : <br>" +
                                            " pe comanda in curs <b>" + rezervatPeComandaCurenta + "</b><br>" +
                                            " pe alte comenzi <b>" + rezervataPeAlteComenzi + "</b> . <br>" +
                                            "<h3><center>Cat facturam pe comanda curenta ? . Intre (" + minDeFacturat + " si " + maxPosibilDeFacturat + ")</h3>" +
                                            "</html>",
                                    LangRoAll.atentie);
                            String input = DialogUtils.inputDialog(parent, maxPosibilDeFacturat + "",
                                    LangRoAll.factura + " " + sale.getProductName());
                            if (!Validators.correctDouble(input)) {
                                DialogUtils.errorDialog(parent,
                                        "Nu ati introdus un numar. Ignor produsul " + sale.getProductName(),
                                        LangRoAll.operatieEsuata);
                                // Skipping here leaves disponibilDeFacturat as fetched and does
                                // not zero the product's total, so another cumulated row of the
                                // same product reaches this decision again.
                                continue;
                            } else {
                                facturamAcum = Utils.parseDouble(input);
                            }
                        }
                        // The chosen amount becomes the budget that the second loop consumes sale
                        // by sale.
                        peStockInfos.setDisponibilDeFacturat(facturamAcum);
                    } else {
                        peStockInfos.setDisponibilDeFacturat(disponibilDeFacturat);
                    }
                }
                // Marks the product as handled for the rest of this loop.
                totalQuantitiesInSales.put(sale.getIdProduct(), (double) 0);
            }
        }
        // Goes over the original sales in their order, using up each product's budget. Example:
        // budget 5, sales of 3 and 4: the first is selected whole, leaving 2; the second splits
        // into a selected 2 and an unselected 2.
        for (Sale toAdd : sales) {
            if (!toAdd.isFacturata()) {
                //calculeaza disponibilul
                InformatieMagazieProdus detalii = (InformatieMagazieProdus) availableStock.get(toAdd.getIdProduct());
                double disponibil = detalii.getDisponibilDeFacturat();
                boolean isDisponibil = true;
                if (disponibil <= 0) {
                    isDisponibil = false;
                }
                // Whole sale fits: it is selected, merged and the budget is reduced by its
                // quantity.
                if (toAdd.getCantitateMarcata() <= disponibil) {
                    toAdd.setSelectedForIntermediara(true);
                    addToCumulatedVector(result, search, toAdd);
                    detalii.setDisponibilDeFacturat(disponibil - toAdd.getCantitateMarcata());
                    availableStock.put(toAdd.getIdProduct(), detalii);
                } else {
                    if (isDisponibil) {
                        // Partial fit: the clone carries the invoiceable part and the original
                        // sale id, which splitSalesForFacturareIfNecessary later uses to find the
                        // stored row; the original keeps the rest unselected.
                        Sale newSale = toAdd.clone();
                        newSale.addIdSale(toAdd.getFirstIdSale());
                        newSale.setCantitateMarcata(disponibil);
                        double cant = toAdd.getCantitateMarcata();
                        toAdd.setCantitateMarcata(cant - disponibil);
                        // The remainder is appended directly, not merged, so it stays a separate
                        // unselected row.
                        result.add(toAdd);
                        detalii.setDisponibilDeFacturat(0d);
                        availableStock.put(toAdd.getIdProduct(), detalii);
                        newSale.setSelectedForIntermediara(true);
                        addToCumulatedVector(result, search, newSale);
                    } else {
                        // No budget left: the sale goes in unselected and unchanged.
                        addToCumulatedVector(result, search, toAdd);
                    }
                }
            } else {
                addToCumulatedVector(result, search, toAdd);
            }
        }
        //rearanjam tabela
        Collections.sort(result, new Comparator<Sale>() {
            public int compare(Sale o1, Sale o2) {
                int result = Boolean.valueOf(o1.isSelectedForIntermediara()).compareTo(o2.isSelectedForIntermediara());
                if (result == 0) {
                    result = Boolean.valueOf(o1.isFacturata()).compareTo(o2.isFacturata());
                }
                if (result == 0) {
                    result = Boolean.valueOf(o1.isPrinted()).compareTo(o2.isPrinted());
                }
                return result;
            }
        });
        return result;
    }

    /**
     * Merges toAdd into a matching row found by search by adding both quantities and toAdd's first
     * sale id; otherwise appends toAdd or, when clone is true, a copy made with cloneWithBooleans.
     * Only the first id of toAdd is carried over on a merge.
     */
    private void addToCumulatedVector(Vector<Sale> result, SearchSaleInterface search, Sale toAdd, boolean clone) {
        int index = search.getIndexForSale(toAdd, result);
        if (index != -1) {
            Sale existing = result.elementAt(index);
            existing.setCantitateMarcata(existing.getCantitateMarcata() + toAdd.getCantitateMarcata());
            existing.setCantitateNoua(existing.getCantitateNoua() + toAdd.getCantitateNoua());
            existing.addIdSale(toAdd.getFirstIdSale());
        } else {
            if (clone) {
                Sale sale = toAdd.cloneWithBooleans();
                result.add(sale);
            } else {
                result.add(toAdd);
            }
        }
    }

    /**
     * Adds the original object rather than a copy.
     */
    private void addToCumulatedVector(Vector<Sale> result, SearchSaleInterface search, Sale toAdd) {
        addToCumulatedVector(result, search, toAdd, false);
    }

    /**
     * Reloads the order's stored sales and, for each selected row, walks its sale ids and uses up
     * the selected quantity. The first stored sale larger than what remains is cut in two: its row
     * is updated to the remainder and a new sale holds the difference, committed together.
     * Example: selected 5 over sales of 3 and 4: the 3 is used up, leaving 2; the 4 becomes 2 plus
     * a new sale of 2.
     */
    public void splitSalesForFacturareIfNecessary(Order order, Vector<Sale> selectedSales) {
        //take old sales
        Vector<Sale> sales = getSales(order.getId(), false, -1, new HotelOrderSaleInterface());
        Hashtable salesWithId = new Hashtable();
        for (Sale sale : sales) {
            // Indexed by first sale id so the ids carried by selected rows can be looked up.
            salesWithId.put(sale.getFirstIdSale(), sale);
        }
        for (Sale selectedSale : selectedSales) {
            Double cantitate = selectedSale.getCantitateMarcata();
            Vector<Integer> idSales = selectedSale.getIdSales();
            for (Integer idSale : idSales) {
                // Every id on a selected row must belong to this order, since s is read without a
                // null check.
                Sale s = (Sale) salesWithId.get(idSale);
                if (cantitate >= s.getCantitateMarcata()) {
                    cantitate = cantitate - s.getCantitateMarcata();
                } else {
                    // When nothing remains, later sales of the row stay as stored.
                    if (cantitate > 0) {
                        double cantitateMarcata = s.getCantitateMarcata();
                        s.setCantitateMarcata(cantitate);
                        Sale sNew = s.clone();
                        sNew.setCantitateMarcata(cantitateMarcata - cantitate);
                        sNew.setCantitateNoua(cantitateMarcata - cantitate);
                        cantitate = 0d;
                        try {
                            // Update and insert share one transaction, so a failure rolls both
                            // back and leaves the stored quantity unchanged.
                            updateSaleNoCommit(s.getFirstIdSale(), s.getCantitateMarcata(), s.getIdPromotie(), s.getDiscount(), s.getPrice());
                            addSaleNoCommit(sNew, order.getUser());
                            pool.commit();
                        } catch (SQLException e) {
                            Logger.logException(this, e);
                            try {
                                pool.rollBack();
                            } catch (SQLException e1) {
                                Logger.logException(this, e1);
                            }
                        } finally {
                            pool.releaseConnection();
                        }
                    }
                }
            }
        }
    }

    /**
     * A document id of -1 means the order has no firm-order document.
     */
    public boolean orderHasComandaFerma(Order o ) {
        int documentId = FacturiLogic.getInstance().getDocumentForComandaFermaOnOrder(o);
        //retine document id
        if (documentId == -1) {
            return false;
        }
        return true;
    }

    /**
     * Reduces the items of the invoice tied to the order's firm-order document by the selected
     * quantities. Each matching item is deleted; if it holds more than is left to subtract, it is
     * added back with the rest and its value and VAT recomputed. Example: item 10, price 4 without
     * VAT, rate 0.19, selected 4: re-added as 6, value 24, VAT 4.56. Items fully covered are not
     * re-added.
     */
    public void reproceseazaStocRezervat(Order o, Vector<Sale> selectedSales ) {
        int documentId = FacturiLogic.getInstance().getDocumentForComandaFermaOnOrder(o);
        //retine document id
        if (documentId != -1) {
            try {
                Document doc = getDocumentById(documentId);
                int factura_id = doc.getIdFacturaEmisa();
                Vector<FacturaItemView> facturiItems = FacturiLogic.getInstance().getFacturiItemsNoCommit(factura_id);
                Vector<FacturaItemView> toAdd = new Vector<FacturaItemView>();
                for (Sale selectedSale : selectedSales) {
                    int idProduct = selectedSale.getIdProduct();
                    double cantitateDeScazut = selectedSale.getCantitateMarcata();
                    //gaseste in facturiItems
                    for (FacturaItemView facturiItem : facturiItems) {
                        if (facturiItem.getIdProduct() == idProduct) {
                            FacturiLogic.getInstance().deleteFacturaItemsByIdNoCommit(facturiItem.getId());
                            if (cantitateDeScazut < facturiItem.getCantitate()) {
                                double cantitateRamasa = facturiItem.getCantitate() - cantitateDeScazut;
                                cantitateDeScazut = 0d;
                                facturiItem.setCantitate(cantitateRamasa);
                                facturiItem.setValoare(cantitateRamasa * facturiItem.getPpuFaraTva());
                                facturiItem.setValoareTva(cantitateRamasa * facturiItem.getPpuFaraTva() * facturiItem.getCotaTva());
                                toAdd.add(facturiItem);
                            } else {
                                cantitateDeScazut -= facturiItem.getCantitate();
                            }
                        }
                    }
                }
                // Re-adding the items, marking the document as not processed and committing all
                // happen in one transaction with the deletions above.
                FacturiLogic.getInstance().addFacturaItems(factura_id, toAdd);
                getDao().documentNeprocesat(documentId);
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    pool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                }
            } finally {
                pool.releaseConnection();
            }
        }
    }

    /**
     * Records a picture name for a sale and commits; on failure the insert is rolled back.
     */
    public void insertIntoSalesPictures(int idSale, String pictureName) {
        try {
            getSalesDao().insertIntoSalesPictures(idSale, pictureName);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Commits even on this read so the connection is returned clean; null means no picture or a
     * database error.
     */
    public String getImgSrcFromSalesPictures(int idSale) {
        try {
            return getSalesDao().getImgSrcFromSalesPictures(idSale);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return null;
    }

    /**
     * Wraps the NoCommit version in its own transaction; a database error gives 0.
     */
    public Double getTotalOnSales(Vector<Sale> sales) {
        Double result = new Double(0);
        try {
            result = getTotalOnSalesNoCommit(sales);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return result;
    }

    /**
     * Values both counted and new quantities at each product's current price: price 12.5 with 2
     * counted and 1 new adds 37.5.
     */
    public Double getTotalOnSalesNoCommit(Vector<Sale> sales) throws SQLException {
        Double result = new Double(0);
        for (Sale sale : sales) {
            double price = getPriceForProductNoCommit(sale.getIdProduct());
            result += price * (sale.getCantitateMarcata() + sale.getCantitateNoua());
        }
        return result;
    }

    /**
     * True only when the product's price plus the value of the current sales fits in the client's
     * account total: 10 + 37.5 = 47.5 against 50 is allowed. Any database error gives false.
     */
    public boolean canBeBought(Integer idProduct, Client c, Vector<Sale> sales) {
        try {
            double productPrice = getPriceForProductNoCommit(idProduct);
            double totalSales = getTotalOnSalesNoCommit(sales);
            Double totalClient = ClientLogic.getInstance().getTotalDetaliiConturi(c.getId());
            if (productPrice + totalSales <= totalClient) {
                return true;
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return false;
    }

    /**
     * With a database code configured the id is code_idOrder; otherwise it falls back to
     * computerName_idOrder_userName, where the user name helps tell orders from different users
     * apart.
     */
    public static String getOrderIdentifier(String userName, int idOrder) {
        String codUnicDatabase = VpConfig.getInstance().codUnicDatabase;
        if (Validators.correctString(codUnicDatabase)) {
            return codUnicDatabase + "_" + idOrder;
        } else {
            return Utils.getLocalComputerName() + "_" + idOrder + "_" + userName;
        }

    }

}
