package ro.ixsanix.stocks;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.gui.StockViewEntry;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;

public class StockLogic extends EventGenerator {
    
    private ConnectionPool pool;
    
    /**
     * idTip holds the numeric code of each command type (1, 2, 3).
     */
    public enum COMANDA_TYPE { EFECTUAT(1), COMANDA_FERMA(2), TEMPORARA(3);
        
        private int idTip;
        
        COMANDA_TYPE ( int comanda ) {
            this.idTip = comanda;
        }
        
        public int getIdTip () {
            return idTip;
        }
    }
   
    /**
     * NoCommit-style reads like the DAO call here leave the transaction open. These wrappers
     * commit in finally even after an error, always release the connection, and return an empty
     * result when an SQL error occurs.
     */
    public Vector<StockViewEntry> getStockQuantitiesForIds(int idMagazie, String idsSqlSequence, double cotaTva) {
        try {
            Vector q = getDao().getStockQuantitiesForIds(idMagazie, idsSqlSequence, new Hashtable(), -1,
                    pool.requestConnection().getConnection(), cotaTva);
            return new Vector(q);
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
        return new Vector<>();
    }

    /**
     * Sets flags only when the stock is strictly below the alert level: critical when also below
     * the critical level, otherwise warning. Flags are never cleared here.
     */
    public void computeStockViewEntry(StockViewEntry sve) {
        if (sve.getAlertLevel() > sve.getStocActual()) {
            if (sve.getCriticalLevel() > sve.getStocActual())
                sve.setCritical(true);
            else
                sve.setWarning(true);
        }
    }
    
    /**
     * Must run on the caller's open connection: the identity is read from that same connection
     * before any commit or release.
     */
    public int addMagazieNoCommit ( String label, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) throws SQLException {
        getDao().addMagazie(label, contMateriiPrime, contMarfa, contTvaNeexigibil, contAdaosComercial, isMagazieMarfa);
        return pool.requestConnection().getIndentityLocal();
    }
    

    /**
     * Commits and notifies listeners only on success. On failure it rolls back and returns -1.
     */
    public int addMagazie ( String label, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) {
        int result = -1;
        try {
            result = addMagazieNoCommit(label, contMateriiPrime, contMarfa, contTvaNeexigibil, contAdaosComercial, isMagazieMarfa);
            pool.commit();
            notifyListeners ( 27 );
        } catch ( SQLException e ) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch ( SQLException e1 ) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
        return result;
    }
    
    public void deleteMagazie ( int idMagazie ) {
    }
    
    public void updateMagazie ( int idMagazie, String newName, String contMateriiPrime, String contMarfa, String contTvaNeexigibil, String contAdaosComercial, boolean isMagazieMarfa) {
        try {
            getDao().updateMagazie( newName, contMateriiPrime, contMarfa, contTvaNeexigibil, contAdaosComercial, isMagazieMarfa, idMagazie);
            pool.commit();
            notifyListeners ( 27 );
        } catch ( SQLException e ) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch ( SQLException e1 ) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }
    
    public Vector<Magazie> getMagazii() {
        try {
            Vector result = getAllMagaziiNoCommit ();
            return result;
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
        return new Vector<>();
    }

    
    public Vector<Magazie> getAllMagaziiNoCommit() throws SQLException {
        return getDao().getAllMagazii();
    }
    
    public Magazie getMagazieByNameNoCommit( String name) throws SQLException {
        return getDao().getMagazieByName(name);
    }
    
    public Magazie getMagazieByIdNoCommit (  int idMagazie ) throws SQLException {
        Magazie result = getDao().getMagazieById(idMagazie);
        return result;
    }
    
    public Magazie getMagazieById (  int idMagazie ) {
        try {
            Magazie result = getMagazieByIdNoCommit ( idMagazie );
            return result;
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
     * getMagazii has already released its connection before each per-warehouse print asks for one.
     */
    public void printStoc ( int idLang, Shift lastShift) throws SQLException {
        for ( Magazie element : getMagazii ( ) ) {
            printStoc(element, idLang, lastShift);
        }
    }
    
    /**
     * Requests a connection but neither commits nor releases it; the caller owns that.
     */
    public void printStoc ( Magazie cat, int idLang, Shift lastShift) throws SQLException {
        Hashtable criteria = new Hashtable();
        criteria.put("magazieId", cat.getId());
        criteria.put("langId", idLang);
        Connection c = pool.requestConnection().getConnection();
        Vector stocks = getDao().getStocksReport(criteria, c);
        printZStocuri(stocks, cat, lastShift);
    }
    
    private void printZStocuri( Collection stocuri, Magazie m, Shift lastShift) {
        String s = "";
        // One line per stock: name, quantity to 6 decimals, unit.
        for ( StockEntry element : ( Collection <StockEntry> ) stocuri ) {
            double q = element.getQuantity();
            String name = element.getStock();
            s += name + " " + Utils.getString6Decimals(q) + " " + element.getUm() + '\n';
        }
        String reportTitle = "Stocuri " + m.getLabel() + ", Z nr: "
                + lastShift.getNr() + " deschidere la: " + Formatters.DATE_AND_TIME_FORMAT.format(lastShift.getStart()) + "tiparit la: " + Utils.getCurrentDateAndTimeForPrinter();

        PrintLogic.getInstance().printRaportInchidere(reportTitle, s, 1);
    }

    
    public Stock getStockById(int id) {
        try {
            return getStockByIdNoCommit (id);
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
    
    public Stock getStockByIdNoCommit( int id) throws SQLException {
        Stock result =  getDao().getStock(id);
        return result;
    }
    
    public Stock getStockByNameNoCommit( String stock) throws SQLException {
        Stock result = getDao().getStockByName(stock);
        return result;
    }
    
    public Stock getStockByCodUnicNoCommit ( String codUnic) throws SQLException {
        Stock result = getDao().getStockByCodUnic(codUnic);
        return result;
    }
    
    /**
     * After a failure the finally block still commits, after the rollback.
     */
    public Stock getStockByCodUnicCommit (String codUnic) {
        try {
            return getStockByCodUnicNoCommit(codUnic);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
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

    public Stock getStockByName( String stock) {
        try {
            Stock result = getStockByNameNoCommit(stock);
            return result;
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
    
    
    
// Sale related methods
    public Vector<SaleDescarcareBean> getValDescarcataForSaleNoCommit ( Timestamp start, Timestamp stop, int idMagazie ) throws SQLException {
        return getDao().getValIesireByIdSale(start, stop, idMagazie);
    }
    
    /**
     * Each piece of the sale posts an exit at that record's buy price and at the sale price valid
     * at saleTime. It then records the consumption against the record.
     */
    private double decrementStock ( int idStock, double quantity, int idMagazie, int idSale, Timestamp saleTime, String document, int tipDocument, boolean fiscal, COMANDA_TYPE comandaType, int idLot) throws SQLException {
        return operateOnStock ( idStock, quantity, idMagazie, saleTime, document, idSale, -1, new PierdereConsumInterface() {
            public void addPierdereOrConsum( FisaIntrareActiva entry, double quantity, int idMagazie,
                        String document, Timestamp saleTime, int idSale, int idLiber2, boolean fiscal, boolean pretAczFix )
                            throws SQLException {
                entry.getIdFisa();
                double sellPrice = getPretVzLaData ( entry.getIdStock(), saleTime );
                addIesireDinMagazie ( entry.getIdStock(), idMagazie, tipDocument, document, saleTime, quantity, entry.getBuyPrice(), sellPrice, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, idSale, comandaType, idLot);
                getDao().addConsum(entry.getIdFisa(), quantity, saleTime);
            }
        }, fiscal, false, idLot);
    }

    /**
     * Rebuilds consumption so that only quantity stays available, kept in the newest records up to
     * data. Consumptions of every visited record are deleted first.
     */
    private void correctStockConsumEntries ( int idStock, double quantity, int idMagazie, Timestamp data) throws SQLException {
        Vector<FisaIntrareSimple> fiseSimple = getDao().getFiseIntrareSortateInversPanaLaData(idStock, idMagazie, data);
        double cantitateCursor = quantity;
        Timestamp firstFreeLot = data;
        Iterator iter = fiseSimple.iterator();
        while ( iter.hasNext() && cantitateCursor > 0.0 ) {
            FisaIntrareSimple element = (FisaIntrareSimple) iter.next();
            int idFisaIntrare = element.getId();
            Vector<StockConsum> consumuriForFisa = getDao().getStockConsumByFisaIntrare(idFisaIntrare);
            for ( StockConsum consum : consumuriForFisa) {
                getDao().deleteConsum(consum.getIdConsum());
            }
            double cantitateLotCurent = element.getStoc();
            // A record smaller than what is left stays fully available. Example: records
            // newest-first 5 and 10, quantity 8: the first keeps 5, the second gets a consumption
            // of 10 - 3 = 7.
            if ( cantitateLotCurent < cantitateCursor ) {
                cantitateCursor -= cantitateLotCurent;
                continue;
            }
            double scadereLotCurent = cantitateCursor;
            double cantitateRamasaLotCurent = cantitateLotCurent - scadereLotCurent;
            if ( cantitateRamasaLotCurent > 0 ) {
                getDao().addConsum(idFisaIntrare, cantitateRamasaLotCurent, data);
            }
            // If no record absorbs the rest, firstFreeLot stays at data.
            firstFreeLot = element.getData();
            break;
        }
        Vector<FisaIntrareActiva> sqs2 = getDao().getFiseIntrareActive(firstFreeLot, idStock, idMagazie, 0.0, -1);
        // Each active record returned for firstFreeLot is marked fully consumed.
        for ( FisaIntrareActiva fisaIntrareActiva : sqs2) {
            getDao().addConsum(fisaIntrareActiva.getIdFisa(), fisaIntrareActiva.getDisponibil(), data);
        }
    }
    
    /**
     * Values quantity from the newest records at or before data. Any shortfall is priced at the
     * oldest record visited, or at 0 if there are none. Example: 4 @ 10 and 6 @ 12, quantity 7
     * gives 40 + 36 = 76; quantity 12 gives 40 + 72 + 2 * 12 = 136.
     */
    private double computeValueBackwards ( int idStock, double quantity, int idMagazie, Timestamp data) throws SQLException {
        if ( quantity == 0.0 ) {
            return 0.0;
        }
        double value = 0.0;
        double lastPrice = 0.0;
        Vector sqs = getDao().getFiseIntrareSortateInversPanaLaData(idStock, idMagazie, data);
        double toDecrement = quantity;
        for ( FisaIntrareSimple element : (Collection <FisaIntrareSimple>) sqs) {
            double curQ = element.getStoc();
            double decrement = 0.0;
            if ( curQ >= toDecrement ) {
                decrement = toDecrement;
            } else {
                decrement = curQ;
            }
            value += decrement * element.getPretAcz();
            lastPrice = element.getPretAcz();
            toDecrement -= decrement;
            if ( toDecrement <= 0.0 )
                break;
        }
        if ( toDecrement > 0.0 ) {
            value += toDecrement * lastPrice;
        }
        return value;
    }
    
    /**
     * Returns the buy price of the first active record at saleTime, or -1 if none is active.
     */
    public double getPretAchizitieLotCurentNoCommit ( Timestamp saleTime, int idStock, int idMagazie, double quantity ) throws SQLException {
        double result = -1;
        Vector<FisaIntrareActiva> sqs = getDao().getFiseIntrareActive(saleTime, idStock, idMagazie, 0.0, -1);
        for ( FisaIntrareActiva element : sqs ) {
            result = element.getBuyPrice();
            break;
        }
        return result;
    }

    /**
     * On an SQL error this returns 0.0, unlike the -1 from the method above when no record is
     * active.
     */
    public double getPretAchizitieLotCurent( Timestamp saleTime, int idStock, int idMagazie, double quantity ) {
        double result = 0.0;
        try {
            result = getPretAchizitieLotCurentNoCommit(saleTime, idStock, idMagazie, quantity);
        } catch ( SQLException e ) {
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

    public double getBackupBuyPriceNoCommit ( int idStock ) throws SQLException {
        FisaIntrareActiva fme = getDao().getLatestFisaMagazieAchizitieForStock ( idStock );
        if (fme != null) {
            return fme.getBuyPrice();
        }
        return 0.0;
    }
    
    /**
     * Returns -1 on an SQL error, while a stock with no purchase record gets 0.0.
     */
    public double getBackupBuyPrice (int idStock) {
        try {
            return getBackupBuyPriceNoCommit(idStock);
        } catch ( SQLException e ) {
            Logger.logException(this, e);
        } finally {
            try {
                pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
        return -1;
    }
    
    /**
     * Consumes quantity from the active entry records oldest-first (FIFO) unless CMP costing is
     * on, handing each piece to operation. When the records run out, the rest is still posted:
     * against the last record seen, else the latest purchase record, else a zero-price placeholder
     * with idFisa -1. The return value is that uncovered rest, so 0 means the stock covered the
     * quantity; the CMP and negative paths always return 0.
     */
    public double operateOnStock ( int idStock, double quantity, int idMagazie, Timestamp saleTime, String document, int idLiber1, int idLiber2, PierdereConsumInterface operation, boolean fiscal, boolean pretAczFix, int idLot ) throws SQLException {
        if ( quantity > 0 ) {
            if ( !isGestiuneCMP () ) {
                Vector sqs = getDao().getFiseIntrareActive(saleTime, idStock, idMagazie, 0.0, idLot);
                double toDecrement = quantity;
                FisaIntrareActiva element = null;
                for ( Iterator iter = sqs.iterator() ; iter.hasNext() ; ) {
                    element = (FisaIntrareActiva) iter.next();
                    double curQ = element.getDisponibil();
                    double decrement = 0;
                    if ( curQ >= toDecrement ) {
                        decrement = toDecrement;
                    } else {
                        decrement = curQ;
                    }
                    operation.addPierdereOrConsum ( element, decrement, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                    toDecrement -= decrement;
                    if ( toDecrement <= 0 )
                        break;
                }
                if ( toDecrement > 0 ) {
                    if ( element == null ) {
                        FisaIntrareActiva fe = getDao().getLatestFisaMagazieAchizitieForStock ( idStock );
                        if ( fe != null )
                            element = fe;
                    }
                    if ( element == null ) {
                        element = new FisaIntrareActiva();
                        element.setBuyPrice(0.0);
                        element.setIdStock(idStock);
                        element.setCodBare("");
                        element.setDenumireLaFurnizor("");
                        element.setIdFisa(-1);
                    }
                    // Stock can go negative here; the shortfall is charged at the last known buy
                    // price rather than refused.
                    operation.addPierdereOrConsum ( element, toDecrement, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                }
                return toDecrement;
            } else {
                double buyPrice = getPriceByCMP ( idStock, saleTime );
                FisaIntrareActiva element = new FisaIntrareActiva();
                element.setBuyPrice(buyPrice);
                element.setIdStock(idStock);
                element.setCodBare("");
                element.setDenumireLaFurnizor("");
                element.setIdFisa(-1);
                operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
            }
        }
        // A negative quantity (a return) is posted whole against the first active record only, not
        // split across records.
        if ( quantity < 0 ) {
            if ( isGestiuneCMP () ) {
                double buyPrice = getPriceByCMP ( idStock, saleTime );
                FisaIntrareActiva element = new FisaIntrareActiva();
                element.setBuyPrice(buyPrice);
                element.setIdStock(idStock);
                element.setCodBare("");
                element.setDenumireLaFurnizor("");
                element.setIdFisa(-1);
                operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
            } else {
                Vector sqs = getDao().getFiseIntrareActive(saleTime, idStock, idMagazie, 0.0, idLot );
                if ( sqs.size() > 0 ) {
                    for ( Iterator iter = sqs.iterator() ; iter.hasNext() ; ) {
                        FisaIntrareActiva element = (FisaIntrareActiva) iter.next();
                        operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                        break;
                    }
                } else {
                    FisaIntrareActiva element = null;
                    FisaIntrareActiva fe = getDao().getLatestFisaMagazieAchizitieForStock ( idStock );
                    if ( fe != null )
                        element = fe;
                    if ( element == null ) {
                        element = new FisaIntrareActiva();
                        element.setBuyPrice(0.0);
                        element.setIdStock(idStock);
                        element.setCodBare("");
                        element.setDenumireLaFurnizor("");
                        element.setIdFisa(-1);
                    }
                    operation.addPierdereOrConsum ( element, quantity, idMagazie, document, saleTime, idLiber1, idLiber2, fiscal, pretAczFix);
                }
            }
        }
        return 0.0;
    }

    /**
     * Uses the sale price valid at date (index 0). If there is none, it uses the next price after
     * date (index 1), and then the catalog price. -1 marks "not found" between the steps.
     */
    private double getPretVzLaData ( int idStock, Timestamp date ) throws SQLException {
        double result = -1.0;
        double[] prices = getDao().getPretVzLaData(date, idStock);
        if ( prices[0] < 0 ) {
            prices = getDao().getNextPretVzDupaData( date, idStock );
            if ( prices[1] >= 0.0 ) {
                result = prices[1];
            } 
        } else
            result = prices[0];
        if ( result == -1.0 ) {
            result = getDao().getCatalogPriceForStock(idStock);
        }
        return result;
    }
    
    /**
     * Weighted average cost is valoare / cantitate of the latest CMP record at date, e.g. 150 / 20
     * = 7.5. A cantitate of 0 yields Infinity or NaN, not an exception. With no record the price
     * is 0.0.
     */
    public double getPriceByCMP ( int idStock, Timestamp date ) throws SQLException {
        Vector<StockCMP> prices = getDao().getLatestStockCMPAtTimestamp( idStock, date );
        if ( prices.size() > 0 ) {
            StockCMP latest = prices.get(0);
            return  ( latest.getValoare() / latest.getCantitate() );
        }
        return 0.0;
    }
    
    /**
     * Writes an exit line whose values are quantity times price, e.g. 2.5 * 10 = 25 at buy price.
     */
    public void addIesireDinMagazie ( int idStock, int idMagazie, int tipDocument, String document, Timestamp timeDocument, double decrement,
            double buyPrice, double sellPrice, String denumireLaFurnizor, String codBare, boolean fiscal, int idSale, COMANDA_TYPE comandaType, int idLot ) throws SQLException {
        double iesireValuePa = decrement * buyPrice;
        double iesireValuePv = decrement * sellPrice;
        addFisaMagazieNoCommit(idStock, idMagazie, tipDocument, document, timeDocument, buyPrice, sellPrice, 0.0, decrement, 0.0, 0.0, iesireValuePa, iesireValuePv, denumireLaFurnizor, codBare, fiscal, idSale, comandaType, idLot );
    }
    
    /**
     * The consumption item's stored buy value is reset before stock is consumed, so running this
     * again for the same item does not add to an old total. totalValPa belongs to the caller and
     * accumulates across calls.
     */
    private double addConsumNoCommit (final BonConsumItem bonConsumItem, final int idMagazie, final int tipDocument, String document, final Timestamp date, boolean forteazaDescarcare, boolean fiscal, final AtrFloat totalValPa, final COMANDA_TYPE comandaType) throws SQLException {
        final PierdereConsumInterface inter = new PierdereConsumInterface() {
            public void addPierdereOrConsum( FisaIntrareActiva entry, double quantity, int idMagazie,
                        String document, Timestamp date, int idBonConsumItem, int idLiber2, boolean fiscal, boolean pretAczFix )
                            throws SQLException {
                entry.getIdFisa();
                double sellPrice = getPretVzLaData ( entry.getIdStock(), date );
                double buyPrice = entry.getBuyPrice();
                addIesireDinMagazie ( bonConsumItem.getIdStock(), idMagazie, tipDocument, document, date, quantity, buyPrice, sellPrice, entry.getDenumireLaFurnizor(), entry.getCodBare(), fiscal, -1, comandaType, bonConsumItem.getIdLot() );
                getDao().addConsum(entry.getIdFisa(), quantity, date);
                double valueAcz = quantity * buyPrice;
                totalValPa.setValue(totalValPa.getValue() + valueAcz);
                getDao().addBuyValueForConsumItem(idBonConsumItem, valueAcz);
            }
        };
        getDao().resetBuyValueForConsumItem(bonConsumItem.getId());
        // The item id travels as idLiber1 and reaches the callback as idBonConsumItem.
        double result = operateOnStock ( bonConsumItem.getIdStock(), bonConsumItem.getCantitate(), idMagazie, date, document, bonConsumItem.getId(), -1, inter, fiscal, false, bonConsumItem.getIdLot() );
        return result;        
    }

}
