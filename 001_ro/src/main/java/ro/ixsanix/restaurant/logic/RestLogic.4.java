package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.ecr.CashRegisterInterface;
import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.BonFiscalItem;
import ro.ixsanix.ecronline.BonFiscalPlata;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.promo.PriceProvider;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Restaurant back-office logic. Methods without the NoCommit suffix own the transaction: they
 * commit or roll back and always release the pooled connection. NoCommit variants leave commit,
 * rollback and release to the caller, so they can be chained inside one transaction.
 */
public class RestLogic extends EventGenerator implements ClientHistoryInterface, MonitorActions,ProductieInterface, MagazieProviderInterface,AsteriskEventInterface,ScaleMessageConsumer,DeleteStockImpediments, StockInterface
  ,UserDeleteInterface,ContaExportInterface, ProductPriceInterface, DocumentInterface, NonPrintedBonInterface,TrickyInterface,WebServerInterface{
    /**
     * Rebuilds an order from a fiscal receipt inside the caller's transaction. Returns false when
     * any item has no matching product. In that case payments are not added and the order is not
     * closed, but the order row and the sales already added stay in the transaction, so the caller
     * decides whether to commit or roll back.
     */
    public boolean notaByBonFiscal(BonFiscal bf, int userId, int locationId, boolean updateClientLastHistory, boolean isCodBare, boolean trimCharCode0) throws SQLException{
        // locationId is passed where newOrderNoCommit expects a table id, so the receipt's
        // location is stored as the order's table.
        Order order = newOrderNoCommit(locationId, userId, updateClientLastHistory);
        order.setFiscal(true);
        // The fiscal flag has to be persisted right after the order row exists, before any sale is
        // attached to it.
        getOrdersDao().setFiscal(order);
        boolean gasitToate = true;
        for (Iterator iterator = ((Collection) bf.getItems()).iterator(); iterator.hasNext(); ) {
            BonFiscalItem bonFiscalItem = (BonFiscalItem) iterator.next();
            Product product = null;
            String codVerif = "";
            if (isCodBare) {
                String codBare = bonFiscalItem.getCodBare();
                // Barcodes are trimmed because receipt fields may carry padding spaces that would
                // prevent a match.
                codBare = codBare.trim ();
                // With trimCharCode0, '0' characters are also stripped through TextUtils.trimChar
                // before lookup, for example turning "0012345" into "12345" if leading zeros are
                // removed.
                if (trimCharCode0){
                    codBare =TextUtils.trimChar(codBare,'0');
                }
                product = nomenclaturaLogic.getProductByCodBareNoCommit(codBare);
                // codVerif only feeds the not-found log message, so it records the code as it was
                // actually searched.
                codVerif += codBare;
            } else {
                product = nomenclaturaLogic.getProductByCodNoCommit(bonFiscalItem.getCod());
                codVerif += bonFiscalItem.getCod();
            }
            if (product != null) {

                long dataBon = bf.getDataBon();
                // Each sale is stamped with the receipt date rather than the current time, so
                // history matches the fiscal document. The -1 and null arguments leave the
                // optional sale fields unset.
                Sale sale = buildSaleNoCommit(product, 0, bonFiscalItem.getQuantity(), null, order.getId(), bonFiscalItem.getIdPlatou(), -1, -1, -1, dataBon);
                addSaleNoCommit(sale,order.getUser());
            } else {
                // The loop does not stop at the first missing product: every unknown code gets
                // logged, and the other items are still added as sales.
                gasitToate = false;
                Logger.logException(this, new Exception("Nu am gasit produsul cu codul : " + codVerif));
            }
        }
        // Payments and closing happen only when every item was matched, so a partial receipt is
        // never closed as paid.
        if (gasitToate) {
            //adaug platile
            Vector plati = bf.getPlati();
            for (int i = 0; i < plati.size(); i++) {
                BonFiscalPlata bfp = (BonFiscalPlata) plati.elementAt(i);
                // Each receipt payment becomes a plain payment that keeps only its type and
                // amount; the empty strings and -1 leave the remaining fields unset.
                Plata plata = new Plata(bfp.getTipPlata(), bfp.getSuma(), "","","",-1);
                addSimplePlataToOrderNoCommit(order, plata);
            }
            // The close time is the receipt date, not the time of import.
            closeOrderNoCommit(order, new Timestamp(bf.getDataBon()));
        } else {
            System.out.println("Ignoram nota");
        }
        return gasitToate;
    }

    /**
     * Returns an empty Vector on a database error, never null. The commit in the finally block
     * also runs after a failed read.
     */
    public Vector getRecipesForProdusReteta(int idProdusReteta,int nrPersoane) {
        try {
            return getRestProductsDao().getRetetarViewEntries(idProdusReteta,nrPersoane);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return new Vector();
    }
    public int getIdReteta(int idProdusReteta){
        try {
            return getIdRetetaNoCommit(idProdusReteta);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return -1;
    }
    /**
     * Caches the recipe id per product in cachedTables, including values of 0 or below. A product
     * without a recipe is therefore asked from the database only once, and later changes to its
     * recipe link are not seen until the cache is rebuilt.
     */
    public int getIdRetetaNoCommit(int idProdusReteta) throws SQLException {
        Object o = cachedTables.get(idProdusReteta);
        if (o != null) {
            return ((Integer) o).intValue();
        }
        int idReteta = getRestProductsDao().getIdRetetaForProduct(idProdusReteta);
        cachedTables.put(idProdusReteta, idReteta);
        return idReteta;        
    }
    /**
     * A recipe counts as present only when its id is strictly positive. getIdReteta returns -1 on
     * error, so a database failure reads as "not a recipe".
     */
    public boolean isReteta(int idProdusReteta){
        return getIdReteta(idProdusReteta)>0;
    }
    public boolean isRetetaNoCommit(int idProdusReteta) throws SQLException {
        return getIdRetetaNoCommit(idProdusReteta)>0;
    }

    /**
     * The connection is released only on success. On SQLException the method returns "" and leaves
     * the connection held.
     */
    public String getModPreparareForReteta(int idProdusReteta) {
        try {
            String mod = getRestProductsDao().getModPreparare(idProdusReteta);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            return mod;

        } catch (SQLException e) {
            Logger.logException(this,e);
        }
        return "";
    }

    /**
     * Same pattern as the getter: on failure nothing is rolled back and the connection is not
     * released here.
     */
    public void setModPreparareForReteta(int idProdusReteta,String modPreparare) {
        try {
            getRestProductsDao().setModPreparare(idProdusReteta,modPreparare);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
        } catch (SQLException e) {
            Logger.logException(this,e);
        }
    }

    /**
     * On failure it rolls back, and it always releases the connection.
     */
    public void setProductieForReteta(int idProdusReteta,boolean isProductie){
        try {
            getRestProductsDao().setProductieForReteta(isProductie, idProdusReteta);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Returns false both when the flag is off and when the query fails.
     */
    public boolean isProductie(int idProdusReteta) {
        try {
            return getRestProductsDao().isProductie(idProdusReteta);
        } catch (SQLException e) {
            Logger.logException(this,e);
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return false;
    }

    /**
     * Caches the stock id per product in cachedWaiters, including non-positive results, so missing
     * links are not re-queried.
     */
    public int getIdStockNoCommit(int idProdus) throws SQLException {
        Object o = cachedWaiters.get(idProdus);
        if (o != null) {
            return ((Integer) o).intValue();
        }
        int idStock = getIdStockForProductFromDB(idProdus);
        cachedWaiters.put(idProdus, idStock);
        return idStock;
    }
    public int getIdStockForProductFromDB(int idProdus ) throws SQLException{
        return getRestProductsDao().getIdStockForProduct(idProdus);
    }
    public int getIdStock(int idProdus){
        try {
            return getIdStockNoCommit(idProdus);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return -1;
    }
    /**
     * The parameter name differs, but this delegates to getIdStockNoCommit with the same id.
     */
    public int getIdStockForProductNoCommit(int idProdusReteta) throws SQLException{
        return getIdStockNoCommit(idProdusReteta);
    }
    /**
     * Gets the single aggregated entry stored under key -1. If the product has no stock link (id 0
     * or below) or the query fails, the table is empty and get(0) throws.
     */
    public String getStringDisponibilForMagazieAndStock(int idStock,int magazieId){
        Hashtable ht = getStringDisponibilForMagazieAndStock(idStock,magazieId,false);
        Vector v = new Vector(ht.values());
        return (String) v.get(0);
    }

    /**
     * Builds "available/free/blocked" strings with 3 decimals each, where free = available -
     * blocked. For example, 10 available and 2.5 blocked gives "10.000/7.500/2.500". With forTags,
     * there is one entry per tag id; otherwise one summed entry under key -1. The table is empty
     * when the product has no stock link.
     */
    public Hashtable getStringDisponibilForMagazieAndStock(int idStock,int magazieId,boolean forTags) {
        Hashtable rv = new Hashtable();
        try {
            // idStock is treated as a product id and mapped to its stock id through the cache.
            int idStockForMagazie = getIdStockForProductNoCommit(idStock);
            if (idStockForMagazie > 0) {
                Hashtable stocActualByIdMagazie = stockLogic.getStocActualNoCommit(idStockForMagazie,magazieId);
                Hashtable stocBlocatByIdMagazie = stockLogic.getStocBlocatNoCommit(idStockForMagazie,magazieId);
                if (forTags){
                    // Builds the union of tag ids from both maps, so a tag that is only blocked or
                    // only available still gets a line.
                    Hashtable stocuriTags = new Hashtable();
                    for (Iterator iterator=stocActualByIdMagazie.keySet().iterator();iterator.hasNext();){
                        Integer integer = (Integer) iterator.next();
                        stocuriTags.put(integer,integer);
                    }
                    for (Iterator iterator=stocBlocatByIdMagazie.keySet().iterator();iterator.hasNext();) {
                        Integer integer = (Integer) iterator.next();
                        stocuriTags.put(integer,integer);
                    }
                    for (Iterator iterator = stocuriTags.keySet().iterator(); iterator.hasNext(); ) {
                        Integer idTag = (Integer) iterator.next();
                        Float fDisp = (Float) stocActualByIdMagazie.get(idTag);
                        // A tag that is missing from one map counts as 0 on that side.
                        if (fDisp==null){
                            fDisp = 0f;
                        }
                        Float fBlocat = (Float) stocBlocatByIdMagazie.get(idTag);
                        if (fBlocat ==null){
                            fBlocat = 0f;
                        }
                        float fLibera =fDisp-fBlocat;
                        rv.put(idTag,Utils.getString3Decimals(fDisp)+"/"+Utils.getString3Decimals(fLibera)+"/"+Utils.getString3Decimals(fBlocat));
                    }
                }else{
                    float fDisp = 0;
                    // The non-tag branch sums across all tags. It assumes every value is non-null,
                    // unlike the per-tag branch.
                    for (Iterator iterator = stocActualByIdMagazie.keySet().iterator(); iterator.hasNext(); ) {
                        Integer integer = (Integer) iterator.next();
                        fDisp += ((Float) stocActualByIdMagazie.get(integer)).floatValue();
                    }
                    float fBlocat=0;
                    for (Iterator iterator = stocBlocatByIdMagazie.keySet().iterator(); iterator.hasNext(); ) {
                        Integer integer = (Integer) iterator.next();
                        fBlocat+=((Float) stocBlocatByIdMagazie.get(integer)).floatValue();
                    }
                    float fLibera = fDisp-fBlocat;
                    rv.put(-1,Utils.getString3Decimals(fDisp)+"/"+Utils.getString3Decimals(fLibera)+"/"+Utils.getString3Decimals(fBlocat));
                }
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }

        return rv;
    }

    /**
     * Calls isProductie once per product when productieOnly is set, and each call takes and
     * releases its own connection.
     */
    public Vector getAllRetetaProducts(boolean productieOnly) {
        Vector products = new Vector();
        Vector all = nomenclaturaLogic.getAllProducts(-1);
        for (int i = 0; i < all.size(); i++) {
            Product product = (Product) all.elementAt(i);
            if ((!productieOnly) ||(productieOnly && isProductie(product.getId()))){
                products.add(product);
            }
        }
        return products;
    }
    public Sectie getSectieByCategorieId(Integer idCategorie){
        return nomenclaturaLogic.getSectieByCategoryId(idCategorie);
    }
    public void addIngredientToProductNoCommit(int idProdusReteta, int idIngredient, int idUM, float cant,String nume,String produs) throws SQLException{
        getRestProductsDao().addRecipeItem(idProdusReteta, idIngredient, idUM, cant);
        UsersLogic.getInstance().addBOUserLogNoCommit("Adaugare ingredient "+nume+" cantitate "+Utils.getString6Decimals(cant)+" la produsul "+produs);
    }
    public void addIngredientToProduct(int idProdusReteta, int idIngredient, int idUM, float cant,String nume,String produs) {
        try {
            addIngredientToProductNoCommit(idProdusReteta, idIngredient,  idUM,  cant, nume, produs);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    public void addRecipeItemNoCommit(int idProdusReteta, int idIngredient, int idUM, float cant) throws  SQLException {
        getRestProductsDao().addRecipeItem(idProdusReteta, idIngredient, idUM, cant);
    }
    /**
     * The log text passes the product as the ingredient and the name as the product, which is the
     * reverse of addIngredientToProductNoCommit's wording.
     */
    public void removeIngredientFromProduct(String nume,int idRecipeItem, String produs, float cant) {
        try {
            getRestProductsDao().deleteRecipeItem(idRecipeItem);
            UsersLogic.getInstance().addBOUserLogNoCommit("Stergere ingredient "+produs+" cantitate "+Utils.getString6Decimals(cant)+" din produsul "+nume);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    /**
     * Listeners and the nomenclature are notified only after the delete commits. If it fails, the
     * connection is not released here.
     */
    public void removeProduct(Product p){
        try {
            nomenclaturaLogic.deleteProductNoCommit(p);
            connectionPool.requestConnection().commitTransaction();
            connectionPool.releaseConnection();
            nomenclaturaLogic.productDeleted(p.getId());
            notifyListeners(2);
        } catch (SQLException e) {
            Logger.logException(this , e);
        }
    }
    public Vector getSectii(){
        return nomenclaturaLogic.getAllSectii();
    }
    /**
     * Matches sections by exact name. Order follows getAllSectii, not the order of the requested
     * names.
     */
    public Vector getSectiiInSet(Vector sectiiSetName) {
        Vector sectii = new Vector();
        Vector all = nomenclaturaLogic.getAllSectii();
        for (int i = 0; i < all.size(); i++) {
            Sectie sectie = (Sectie) all.elementAt(i);
            if (sectiiSetName.contains(sectie.getName())) {
                sectii.add(sectie);
            }
        }
        return sectii;

    }
    public Sectie getSectieById(Integer idSectie){
        return nomenclaturaLogic.getSectieById(idSectie);
    }

    /**
     * Checks locations in the given order and returns the first free table. An empty list searches
     * with location -1. If nothing is free, a new table named "comanda" is created.
     */
    public Table getFirstFreeTableNoCommit(Vector locs) throws SQLException {
        Table t = null;
        if (locs.size() > 0) {
            for (int i = 0; i < locs.size(); i++) {
                Location loc = (Location) locs.elementAt(i);
                Table freeTable = getTablesDao().getFirstFreeTable(loc.getId());
                if (freeTable != null) {
                    t = freeTable;
                    break;
                }
            }
        } else {
            t = getTablesDao().getFirstFreeTable(-1);
        }
        if (t == null) {
            // Default location id 1 is used when the configured generator location is not found.
            // For a non-empty list, the first location is looked up by name, and a null result
            // would throw.
            int idLocation = 1;
            if (locs.size() > 0) {
                Location locByName = getLocationsDao().getLocationByName(((Location) locs.get(0)).getName());
                idLocation = locByName.getId();
            } else {
                Location locByName = getLocationsDao().getLocationByName(VpConfig.getInstance().tableGeneratorNumeLocatie);
                if (locByName!=null){
                    idLocation = locByName.getId();
                }

            }
            // newTable commits and releases the connection on its own, so anything the caller did
            // earlier in the same transaction is committed along with it.
            t = newTable("comanda", 1, false, "", idLocation);
        }
        return t;
    }
    /**
     * Returns null on a database error after rolling back.
     */
    public Table getFirstFreeTable(Vector locs) {
        Table t = null;
        try {
            t = getFirstFreeTableNoCommit(locs);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            // The return in catch still runs the finally block, so the connection is released.
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        return t;

    }
    public Vector getCamereSortedByName(){
        Vector camere = getCamere();
        Collections.sort(camere,new TableLabelComparator(this));
        return camere;
    }

    public Vector getTables() {
        try {
            return getTablesDao().getTables(1);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    public Vector getCamere() {
        try {
            return getTablesDao().getTables(2);


        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                connectionPool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    public Table getTableByIdNoCommit(Integer idTable) throws SQLException {

        return getTablesDao().getTableById(idTable);
    }
    public Table getTableById(Integer idTable) {
        try {
            Table t = getTableByIdNoCommit(idTable);
            connectionPool.commit();
            return t;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            connectionPool.releaseConnection();
        }
        return null;

    }
    public EventsLogic getEventsLogic() {
        return eventsLogic;
    }

    public void updateTable(String name, int type, boolean status, String label, int idTable) {
        try {
            getTablesDao().updateTable(name, type, status, label, idTable);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * The generated id has to be read before commit, while the insert's connection is still
     * current. It is assigned only after the commit succeeds. Returns null on failure.
     */
    public Table newTable(String name, int type, boolean status, String label, int idLocation) {
        Table table = null;
        try {
            table = new Table(new Integer(-1), name, idLocation, type, status, label);
            getTablesDao().addTable(table);
            int identityLocal = connectionPool.getIdentityLocal();
            connectionPool.requestConnection().commitTransaction();
            table.setId(identityLocal);

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        return table;
    }

    public void deleteTable(Table table) {
        try {
            getTablesDao().deleteTable(table);
            connectionPool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }
    public Vector getTablesByLocationSortedByName(int idLocation) {
        Vector tablesByLocation = getTablesByLocation(idLocation);
        Collections.sort(tablesByLocation, new TableLabelSortComparator(this));
        return tablesByLocation;
    }
    /**
     * Labels come from the open order's details when they are valid; otherwise the stored label is
     * reloaded. A table missing from the database would throw on t.getLabel().
     */
    public void updateQuickTableNames(Vector tables){
        for (Iterator iterator = tables.iterator(); iterator.hasNext(); ) {
            Table table = (Table) iterator.next();
            Order openOrderAtTable = getOpenOrderAtTable(table);
            if (openOrderAtTable!=null){
                String detalii = openOrderAtTable.getDetalii();
                if (Validators.correctString(detalii)){
                    table.setLabel(detalii);
                }
            }else{
                Table t = getTableById(table.getId());
                table.setLabel(t.getLabel());
            }
        }
    }
    /**
     * Returns an empty Vector on error.
     */
    public Vector getTablesByLocation(int idLocation) {
        Vector t = new Vector();
        try {
            Vector tables = getTablesByLocationNoCommit(idLocation);
            return tables;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return t;


    }
    public Vector getTablesByLocationNoCommit(int idLocation) throws SQLException {
        Vector t;
        t = getTablesDao().selectTablesByIdLocation(idLocation);
        // sortam masile
        Collections.sort(t, new TableComparator(this));
        return t;
    }
    public Table getTableByLocatieAndName(int idLocation,String table) {
        Table t = null;
        try {
            Table tbl = getTablesDao().selectTableByLocatieAndName(idLocation, table);
            return tbl;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            connectionPool.releaseConnection();
        }
        return t;
    }
    public Order newOrder(int idTable, int idWaiter) {
        Order order = null;
        try {
            order = newOrderNoCommit(idTable, idWaiter,false);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            connectionPool.releaseConnection();
        }
        return order;
    }
    public Order newOrderNoCommit(int idTable, int idWaiter,boolean updateClientLastHistory) throws SQLException {
        return newOrderNoCommit(idTable,  idWaiter,updateClientLastHistory,System.currentTimeMillis());
    }
    /**
     * The status is set to 1 before the insert so the new row is stored as open. The id is the
     * identity generated by this insert, read from the same connection before any other statement
     * can run.
     */
    public Order newOrderNoCommit(int idTable, int idWaiter,boolean updateClientLastHistory,long timeStart) throws SQLException {
        Order order = new Order(new Integer(-1), idTable, idWaiter);
        order.setProtocol(updateClientLastHistory);
        order.setStatus(1);
        getOrdersDao().addOrder(order);
        int identityLocal  = connectionPool.requestConnection().getIndentityLocal();
        order.setId(identityLocal);
        order.setStartTime(timeStart);
        return order;
    }

    public void setDetalii(Order currentOrder) {
        try {
            getOrdersDao().setDetaliiForOrder(currentOrder.getId(), currentOrder.getDetalii());
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setBarcodeForOrder(Order currentOrder) {
        try {
            getOrdersDao().setBarcodeForOrder(currentOrder.getId(), currentOrder.getBarcode());
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    public void setOrderIdentifierForOrder(int idOrder, String identifier) {
        try {
            setExternalIdForOrderNoCommit(idOrder,identifier);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    public void setExternalIdForOrderNoCommit(int idOrder, String identifier) throws  SQLException {
        getOrdersDao().setExternalIdForOrder(identifier, idOrder);
    }


    /**
     * These overloads take the automatic tip flag from VpConfig at call time.
     */
    public void laPlataOrder(Order order,Table toTable,AbstractPrinter printer){
        laPlataOrder(order, toTable, false, VpConfig.getInstance().remizaAutomata, printer,false,-1);
    }
    public void laPlataOrder(Order order,Table toTable,boolean printPedeTip,AbstractPrinter printer){
        laPlataOrder(order, toTable, printPedeTip, VpConfig.getInstance().remizaAutomata, printer,false,-1);
    }
    public void recalculeazaOrder(Order order){
        if (order==null){
            return;
        }
        try {
            recomputePricesNoCommit(order);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            connectionPool.releaseConnection();
        }

    }

    public void laPlataOrder(Order order,Table toTable,boolean printPedeTip,AbstractPrinter printer,boolean alarm,int distance){
        laPlataOrder(order, toTable, printPedeTip, VpConfig.getInstance().remizaAutomata, printer,alarm, distance);
    }

    private PriceProvider priceProvider;
    StockLogic stockLogic;
    SmsSender smsSender;
    Collection collection;
    CashRegisterInterface cashRegister;
    CashRegisterInterface cashRegister2;
    private Vector items = new Vector();
    EventsLogic eventsLogic;
    NomeclaturaLogic nomenclaturaLogic;
    ConnectionPool connectionPool;
    private Hashtable cachedTables = new Hashtable();
    private Hashtable cachedWaiters = new Hashtable();
}
