/*
 * Reads and writes the restaurant's relational tables over one JDBC connection. It covers fiscal
 * documents, production runs, menus and their option products, PDA-to-table and PDA-to-user links,
 * product print flags and blocked stock, plus sales, payment and correction reports. The
 * constructor stores the connection and at once prepares every fixed-shape statement through
 * buildPreparedStatements; the simple methods then bind placeholders on those shared statements
 * and execute them. Report methods with variable filters build SQL text at call time from a
 * Hashtable of filters and run it through SqlUtils, several of them first collecting matching
 * order ids and then aggregating sales over an IN list of those ids. Many statements treat -1 as
 * "no filter" by binding the same value into both halves of a "(col = ? or ? = -1)" test.
 */
package ro.ixsanix.restaurant.store.cl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.OrderGroup;
import ro.ixsanix.restaurant.ProductInfo;
import ro.ixsanix.restaurant.SaleLine;
import ro.ixsanix.restaurant.StockMovement;
import ro.ixsanix.restaurant.SortableItem;
import ro.ixsanix.restaurant.base.Choice;
import ro.ixsanix.restaurant.base.NamedAmount;
import ro.ixsanix.restaurant.base.Product2;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.Setting;
import ro.ixsanix.restaurant.base.Tag;
import ro.ixsanix.restaurant.base.Customer;
import ro.ixsanix.restaurant.base.reports.BonDetail;
import ro.ixsanix.restaurant.base.reports.BonItem;
import ro.ixsanix.restaurant.base.reports.ReceiptEntry;
import ro.ixsanix.restaurant.base.reports.UserProductSalesReport;
import ro.ixsanix.restaurant.base.reports.UserSalesReport;
import ro.ixsanix.restaurant.gui.admin.prices.PriceSettings;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.sql.SqlUtils;

public class ClDaoImpl implements DaoInterface {

    /**
     * The single connection that every prepared statement below is created on; the statements work
     * only while it stays open.
     */
    private Connection connection;

    /**
     * The statement fields are created once in buildPreparedStatements and reused by every call;
     * each method binds every placeholder of its statement before executing, so no value from an
     * earlier call stays bound.
     */
    private PreparedStatement stocksForRecipe;

    private PreparedStatement recipeProductByStock;

    private PreparedStatement insertPreparate;

    private PreparedStatement insertProduction;

    private PreparedStatement selectProduction;

    private PreparedStatement insertProductionItem;

    private PreparedStatement selectProductionItems;

    private PreparedStatement productionReport;

    private PreparedStatement updateProduction;

    private PreparedStatement deleteProductionItems;

    private PreparedStatement deleteProduction;

    /**
     * Documents whose time_document lies in a half-open range, with an optional fiscal test, using
     * the common column list that readDocument maps.
     */
    private PreparedStatement documentsInRange;

    private PreparedStatement documentsByStatus;

    private PreparedStatement documentsExcludingStatus;

    /**
     * Moves documents from status 2 to status 3 when their time_document is at or before a
     * cut-off.
     */
    private PreparedStatement closeDocumentsBefore;

    private PreparedStatement updateDocumentStatus;

    /**
     * Sets a status on every document strictly after a time; reopenDocumentsAfter always binds 1.
     */
    private PreparedStatement reopenDocumentsAfter;

    private PreparedStatement insertInvoiceDocument;

    private PreparedStatement insertOrderDocument;

    private PreparedStatement insertConsumDocument;

    private PreparedStatement insertCorrectionDocument;

    private PreparedStatement insertPriceChangeDocument;

    private PreparedStatement insertTransferDocument;

    private PreparedStatement insertIssuedInvoiceDocument;

    private PreparedStatement updateDocument;

    private PreparedStatement insertProductionDocument;

    /**
     * Latest time_document among documents with status 3.
     */
    private PreparedStatement maxClosedTime;

    private PreparedStatement deletePdaTables;

    private PreparedStatement insertPdaTable;

    private PreparedStatement selectPdaTables;

    private PreparedStatement deletePdaUsers;

    private PreparedStatement insertPdaUser;

    private PreparedStatement selectPdaUser;

    private PreparedStatement menusByActive;

    private PreparedStatement menuById;

    private PreparedStatement insertMenu;

    private PreparedStatement deleteMenu;

    private PreparedStatement updateMenu;

    private PreparedStatement insertMenuOptionProduct;

    private PreparedStatement deleteMenuOptionProduct;

    private PreparedStatement allMenuOptions;

    private PreparedStatement menuOptionProducts;

    private PreparedStatement menuOptionNames;

    private PreparedStatement menuOptionPrice;

    /**
     * Value of one issued invoice's lines within one warehouse.
     */
    private PreparedStatement invoiceValue;

    /**
     * Total outgoing value on the stock card of one warehouse at one exact document time.
     */
    private PreparedStatement stockOutValue;

    /**
     * Events of type 0 in date order; findShifts turns consecutive events into shift boundaries.
     */
    private PreparedStatement events;

    /**
     * Active products with category, price and barcode, each filter switchable off by a sentinel
     * value.
     */
    private PreparedStatement productsForSale;

    private PreparedStatement guestCount;

    private PreparedStatement orderCount;

    private PreparedStatement salesTotals;

    /**
     * Resets fiscal to 0 and status to 1 on every document of one order.
     */
    private PreparedStatement resetOrderDocuments;

    private PreparedStatement updateToPrint;

    private PreparedStatement toggleToPrint;

    /**
     * Commission over closed orders, computed from each subcategory's comision percentage.
     */
    private PreparedStatement commissionTotal;

    private PreparedStatement orderDurations;

    private PreparedStatement insertBlockedStock;

    /**
     * Blocked stock rows are keyed by order, so this statement removes every row an order added
     * through insertBlockedStock.
     */
    private PreparedStatement deleteBlockedStocks;

    /**
     * Keeps the given connection and prepares all statements at once, so a statement that fails to
     * prepare makes construction throw SQLException.
     */
    public ClDaoImpl( Connection connection ) throws SQLException {
        this.connection = connection;
        buildPreparedStatements();
    }

    /**
     * Every documente row with this id_order gets fiscal 0 and status 1, which is the status the
     * insert statements write, whatever status the row had before.
     */
    public void resetOrderDocuments( int idOrder ) throws SQLException{
        resetOrderDocuments.setInt( 1, idOrder );
        resetOrderDocuments.execute();
    }

    /**
     * Returns {gross, discount} for orders with status 3 or 4 closed in [start, stop], both ends
     * inclusive; gross is the sum of ppu times quantity_float and discount the sum of discount
     * times quantity_float. idUser -1 covers every user because it fills both halves of "(id_user
     * = ? or ? = -1)". When no sale matches, the sums are SQL NULL, getFloat reads them as 0, and
     * the array holds {0, 0}.
     */
    public float[] getSalesTotals( Timestamp start, Timestamp stop, int idUser ) throws SQLException {
        float result[] = new float[2];
        salesTotals.setTimestamp( 1, start );
        salesTotals.setTimestamp( 2, stop );
        salesTotals.setInt( 3, idUser );
        salesTotals.setInt( 4, idUser );
        ResultSet rs = salesTotals.executeQuery();
        if ( rs.next() ){
            result[0] = rs.getFloat( 1 );
            result[1] = rs.getFloat( 2 );
        }
        rs.close();
        return result;
    }

    /**
     * Commission is each sale's ppu times quantity_float times its subcategory's comision divided
     * by 100, summed over orders with status 3 or 4 closed in [start, stop]. Example: a sale of 2
     * at 15.0 in a subcategory with comision 10 adds 3.0. idUser -1 includes every user, and no
     * matching row gives 0.
     */
    public float getCommissionTotal( Timestamp start, Timestamp stop, int idUser ) throws SQLException {
        float result = 0f;
        commissionTotal.setTimestamp( 1, start );
        commissionTotal.setTimestamp( 2, stop );
        commissionTotal.setInt( 3, idUser );
        commissionTotal.setInt( 4, idUser );
        ResultSet rs = commissionTotal.executeQuery();
        if ( rs.next() ){
            result = rs.getFloat( 1 );
        }
        rs.close();
        return result;
    }

    /**
     * Adds close time minus open time in milliseconds for each matching order, one row per order
     * with status 3 or 4 closed in [start, stop]. Example: an order opened at 12:00:00 and closed
     * at 12:45:00 adds 2,700,000. idUser -1 includes every user. The closedate range test leaves
     * out rows whose closedate is null.
     */
    public long getOrderDurationTotal( Timestamp start, Timestamp stop, int idUser ) throws SQLException {
        long result = 0L;
        orderDurations.setTimestamp( 1, start );
        orderDurations.setTimestamp( 2, stop );
        orderDurations.setInt( 3, idUser );
        orderDurations.setInt( 4, idUser );
        ResultSet rs = orderDurations.executeQuery();
        while ( rs.next() ){
            Timestamp closeDate = rs.getTimestamp( "closedate" );
            Timestamp openDate = rs.getTimestamp( "opendate" );
            long diff = ( closeDate.getTime() - openDate.getTime() );
            result += diff;
        }
        rs.close();
        return result;
    }

    /**
     * Lists active products (status 1) with their subcategory and sell price, ordered by category
     * then label. Each filter is bound twice, so -1 turns off the id or subcategory test and the
     * literal barcode 'ooNULLoo' turns off the barcode test. Any other barCode must equal cod_bare
     * exactly, and a null barCode matches nothing because both comparisons with NULL are unknown.
     */
    public Vector findProductsForSale( int productId, String barCode, int subcategoryId ) throws SQLException {
        Vector result = new Vector();
        productsForSale.setInt( 1, productId );
        productsForSale.setInt( 2, productId );
        productsForSale.setInt( 3, subcategoryId );
        productsForSale.setInt( 4, subcategoryId );
        productsForSale.setString( 5, barCode );
        productsForSale.setString( 6, barCode );
        ResultSet rs = productsForSale.executeQuery();
        while ( rs.next() ){
            PriceSettings priceSettings = new PriceSettings();
            int idStock = rs.getInt( "id_stoc" );
            // getInt returns 0 when the left join to stocks found no row, so a product with a
            // linked stock takes the stock id and its finished-goods price, and any other product
            // takes its recipe id and recipe price.
            if ( idStock > 0 ){
                priceSettings.setSelectedIndex( rs.getInt( "id_stoc" ) );
                priceSettings.setPrice( rs.getFloat( "pret_finit" ) );
            }else{
                priceSettings.setSelectedRow( rs.getInt( "id_reteta" ) );
                priceSettings.setPrice( rs.getFloat( "pret_reteta" ) );
            }
            // The remaining fields are reused for display: subtitle holds the subcategory label,
            // title the product label, enabled is true when to_print is 1, count holds the product
            // id and label holds the barcode.
            priceSettings.setSubtitle( rs.getString( "categorie" ) );
            priceSettings.setTitle( rs.getString( "label" ) );
            priceSettings.setEnabled( rs.getInt( "to_print" ) == 1 );
            priceSettings.setCount( rs.getInt( "id_product" ) );
            priceSettings.setLabel( rs.getString( "cod_bare" ) );
            result.addElement( priceSettings );
        }
        rs.close();
        return result;
    }

    /**
     * Deletes every document whose given reference column is greater than 0. The column name is
     * pasted into the SQL text as given, and the statement runs on the connection passed in rather
     * than this object's own.
     */
    public void deleteDocumentsByColumn( String column, Connection conn ) throws SQLException {
        String query = "delete from documente where " + column + " > 0";
        SqlUtils.executeUpdate( query, conn );
    }

    /**
     * Binds 3 as the new status and 2 as the required current status, so only status-2 documents
     * with time_document at or before the timestamp change; documents with status 1, or already at
     * 3, are left as they are.
     */
    public void closeDocumentsBefore( Timestamp timestamp ) throws SQLException {
        closeDocumentsBefore.setInt( 1, 3 );
        closeDocumentsBefore.setTimestamp( 2, timestamp );
        closeDocumentsBefore.setInt( 3, 2 );
        closeDocumentsBefore.execute();
    }

    /**
     * Writes status 2 on the one document whose documente.id equals the argument.
     */
    public void voidDocument( int order ) throws SQLException {
        updateDocumentStatus.setInt( 1, 2 );
        updateDocumentStatus.setInt( 2, order );
        updateDocumentStatus.execute();
    }

    /**
     * Writes status 1, the value new documents are inserted with, on the document with this id; it
     * reverses voidDocument's status 2 and would also reopen a status-3 document.
     */
    public void restoreDocument( int id ) throws SQLException {
        updateDocumentStatus.setInt( 1, 1 );
        updateDocumentStatus.setInt( 2, id );
        updateDocumentStatus.execute();
    }

    /**
     * Returns documents with time_document in [start, end), start inclusive and end exclusive,
     * ordered by time then id.
     */
    public Vector findDocumentsInRange( final Timestamp start, final Timestamp end, final int fiscalOption ) throws SQLException {
        Vector result = new Vector();
        documentsInRange.setTimestamp( 1 , start );
        documentsInRange.setTimestamp( 2, end );
        int fiscal;

        // fiscalOption 2 keeps fiscal = 1, 3 keeps fiscal = 0, and any other value binds -1, which
        // satisfies the "? = -1" half and returns both kinds.
        switch ( fiscalOption ){
            case 2:{
                fiscal = 1;
                break;
            }
            case 3:{
                fiscal = 0;
                break;
            }
            default:{
                fiscal = -1;
            }
        }

        documentsInRange.setInt( 3, fiscal );
        documentsInRange.setInt( 4, fiscal );

        ResultSet rs = documentsInRange.executeQuery();
        while ( rs.next() ){
            result.addElement( readDocument( rs ) );
        }
        rs.close();
        return result;
    }

    /**
     * Returns the earliest status-1 document by time_document then id, or null when no document
     * has status 1.
     */
    public Document findActiveDocument() throws SQLException {
        Document result = null;
        documentsByStatus.setInt( 1 , 1 );
        ResultSet rs = documentsByStatus.executeQuery();
        if ( rs.next() ){
            result = readDocument( rs );
        }
        rs.close();
        return result;
    }

    /**
     * Every document except those with status 3, the status closeDocumentsBefore writes.
     */
    public Vector findOpenDocuments() throws SQLException {
        return findDocumentsExcludingStatus( 3 );
    }

    public Vector findDocumentsExcludingStatus( int status ) throws SQLException {
        Vector result = new Vector();
        documentsExcludingStatus.setInt( 1 , status );
        ResultSet rs = documentsExcludingStatus.executeQuery();
        while ( rs.next() ){
            result.addElement( readDocument( rs ) );
        }
        rs.close();
        return result;
    }

    /**
     * Maps one row of the common document select. The reference columns are coalesced to 0 in SQL,
     * so each id setter receives 0 when that kind of reference is absent; fiscal is true only for
     * the integer 1.
     */
    private Document readDocument( ResultSet rs ) throws SQLException {
        Document d = new Document();
        d.setDocument( rs.getString( "nume" ) );
        d.setTimeDocument( rs.getTimestamp( "time_document" ) );
        d.setStatus( rs.getInt( "status" ) );
        d.setIdOrder( rs.getInt( "nota" ) );
        d.setIdConsum( rs.getInt( "consum" ) );
        d.setIdTransfer( rs.getInt( "transfer" ) );
        d.setIdProductie( rs.getInt( "fabricare" ) );
        d.setIdFacturaEmisa( rs.getInt( "factura_emisa" ) );
        d.setIdCorectie( rs.getInt( "corectie" ) );
        d.setIdFactura( rs.getInt( "factura" ) );
        d.setFiscal( rs.getInt( "fiscal" ) == 1 );
        d.setId( rs.getInt( "id" ) );
        return d;
    }

    /**
     * max() always yields exactly one row, so the epoch default is always overwritten. When no
     * document has status 3 the aggregate is SQL NULL, getTimestamp returns null, and the method
     * returns null.
     */
    public Timestamp findLastClosedTime() throws SQLException {
        Timestamp result = new Timestamp( 0L );
        ResultSet rs = maxClosedTime.executeQuery();
        if ( rs.next() ){
            result = rs.getTimestamp( 1 );
        }
        rs.close();
        return result;
    }

    /**
     * Reads a production header by id, or returns null when there is none. The row's dateadd goes
     * into the timestamp, its id into stockId and its id_magazie into quantity.
     */
    public StockMovement findProduction( int id ) throws SQLException {
        StockMovement result = null;
        selectProduction.setInt( 1, id );
        ResultSet rs = selectProduction.executeQuery();
        if ( rs.next() ){
            result = new StockMovement();
            result.setTimestamp( rs.getTimestamp( "dateadd" ) );
            result.setStockId( rs.getInt( "id" ) );
            result.setQuantity( rs.getInt( "id_magazie" ) );
        }
        rs.close();
        return result;
    }

    /**
     * Adds a production header for a warehouse and date; the generated id is not returned here.
     */
    public void insertProduction( int idMagazie, Timestamp date ) throws SQLException {
        insertProduction.setInt( 1, idMagazie );
        insertProduction.setTimestamp( 2, date );
        insertProduction.execute();
    }

    /**
     * Adds one line to a production run: production is the fabricare id and product is a
     * produse_reteta id, not a products id.
     */
    public void insertProductionItem( int production, int product, float quantity ) throws SQLException {
        insertProductionItem.setInt( 1, production );
        insertProductionItem.setInt( 2, product );
        insertProductionItem.setFloat( 3, quantity );
        insertProductionItem.execute();
    }

    /**
     * Lines of one production run. Each SortableItem carries the quantity in price, the production
     * id in position, the recipe product id in itemId and the product label in name. A run with no
     * lines gives an empty Vector.
     */
    public Vector findProductionItems( int id ) throws SQLException
    {
        Vector result = new Vector();
        selectProductionItems.setInt( 1, id );
        ResultSet rs = selectProductionItems.executeQuery();
        while ( rs.next() ){
            SortableItem si = new SortableItem();
            si.setPrice( rs.getFloat( "quantity" ) );
            si.setPosition( rs.getInt( "id_fabricare" ) );
            si.setItemId( rs.getInt( "id_produs_reteta" ) );
            si.setName( rs.getString( "produs" ) );
            result.addElement( si );
        }
        rs.close();
        return result;
    }

    /**
     * START_KEY and STOP_KEY must both hold Dates, since both are read without a null check; the
     * range is dateadd in [start, end).
     */
    public Vector findProductionReport( final Hashtable filters ) throws SQLException {

        Vector result = new Vector();

        Date start = ( Date ) filters.get( Constants.START_KEY );
        Date end = ( Date ) filters.get( Constants.STOP_KEY );

        productionReport.setTimestamp( 1, new Timestamp( start.getTime() ) );
        productionReport.setTimestamp( 2, new Timestamp( end.getTime() ) );
        ResultSet rs = productionReport.executeQuery();

        // One SaleLine per production line, ordered by product label. The fields are repurposed:
        // unitPrice holds the produced quantity, categoryName the product, productName the
        // formatted production time, quantity the production id, tableId the warehouse id,
        // totalAmount the recipe sell price and vatAmount price times quantity. Example: 4 units
        // at 12.5 give a vatAmount of 50.0.
        while ( rs.next() ){
            SaleLine report = new SaleLine();
            float quantity = rs.getFloat( "cantitate" );
            report.setUnitPrice( quantity );
            report.setCategoryName( rs.getString( "produs" ) );
            Timestamp saleTime = rs.getTimestamp( "dateadd" );
            report.setProductName( Formatters.DATE_AND_TIME_FORMAT.format( saleTime ) );
            report.setQuantity( rs.getInt( "id_productie" ) );
            report.setTableId( rs.getInt( "id_magazie" ) );
            report.setSaleTime( saleTime );
            float price = rs.getFloat( "pretCuTva" );
            report.setTotalAmount( price );
            report.setVatAmount( price * quantity );
            result.addElement( report );
        }

        rs.close();

        return result;
    }

    /**
     * Removes every PDA-to-table link with no condition; insertPdaTable then adds the links back
     * one pair at a time.
     */
    public void clearPdaTables() throws SQLException {
        deletePdaTables.execute();
    }

    public void insertPdaTable( int pda, int table ) throws SQLException {
        insertPdaTable.setInt( 1, pda );
        insertPdaTable.setInt( 2, table );
        insertPdaTable.execute();
    }

    /**
     * Returns the PDA numbers linked to a table as Integers; a table with no links gives an empty
     * Vector.
     */
    public Vector findPdasForTable( final int table ) throws SQLException {
        Vector result = new Vector();
        selectPdaTables.setInt( 1, table );
        ResultSet rs = selectPdaTables.executeQuery();
        while ( rs.next() ){
            result.addElement( Integer.valueOf( rs.getInt( "pda" ) ) );
        }
        rs.close();
        return result;
    }

    /**
     * Deletes the links of one PDA, or of all PDAs when idPda is -1, since the value fills both
     * halves of "(pda = ? or ? = -1)".
     */
    public void removePdaUser( final int idPda ) throws SQLException {
        deletePdaUsers.setInt( 1, idPda );
        deletePdaUsers.setInt( 2, idPda );
        deletePdaUsers.execute();
    }

    public void insertPdaUser( int user, int pda ) throws SQLException {
        insertPdaUser.setInt( 1, user );
        insertPdaUser.setInt( 2, pda );
        insertPdaUser.execute();
    }

    /**
     * Returns the PDA for a user, or -1 when the user has none; with several rows, the first one
     * the database returns wins.
     */
    public int findPdaForUser( final int user ) throws SQLException {
        int result = -1;
        selectPdaUser.setInt( 1, user );
        ResultSet rs = selectPdaUser.executeQuery();
        if ( rs.next() ){
            result = rs.getInt( "pda" );
        }
        rs.close();
        return result;
    }

    /**
     * Maps a meniuri row: title from label, active when activ is 1, index from id.
     */
    private Setting readMenu( final ResultSet rs ) throws SQLException {
        Setting result = new Setting();
        result.setTitle( rs.getString( "label" ) );
        result.setActive( rs.getInt( "activ" ) == 1 );
        result.setIndex( rs.getInt( "id" ) );
        return result;
    }

    /**
     * Returns null when no menu has this id.
     */
    public Setting findMenu( final int id ) throws SQLException {
        Setting result = null;
        menuById.setInt( 1, id );
        ResultSet rs = menuById.executeQuery();
        if ( rs.next() ){
            result = readMenu( rs );
        }
        rs.close();
        return result;
    }

    /**
     * activ 1 or 0 selects menus with that flag; -1 returns every menu because the second
     * placeholder makes "-1 = ?" true.
     */
    public Vector findMenus( final int activ ) throws SQLException {
        Vector result = new Vector();
        menusByActive.setInt( 1, activ );
        menusByActive.setInt( 2, activ );
        ResultSet rs = menusByActive.executeQuery();
        while ( rs.next() ){
            result.addElement( readMenu( rs ) );
        }
        rs.close();
        return result;
    }

    public void insertMenu( final String label ) throws SQLException {
        insertMenu.setString( 1, label );
        insertMenu.execute();
    }

    /**
     * Stores activ as 1 or 0, the values readMenu and findMenus compare against.
     */
    public void updateMenu( final String title, final boolean activ, final int id ) throws SQLException {
        updateMenu.setString( 1, title );
        updateMenu.setInt( 2, ( activ ? 1 : 0 ) );
        updateMenu.setInt( 3, id );
        updateMenu.execute();
    }

    public void deleteMenu( final int id ) throws SQLException {
        deleteMenu.setInt( 1, id );
        deleteMenu.execute();
    }

    /**
     * A subcategory or product of 0 or less is stored as SQL NULL, which menuOptionProducts reads
     * back as -1 through coalesce; price goes to pret and minimum to cantitate.
     */
    public void insertMenuOptionProduct( int menu, int subcategory, int product, int option, float price, float minimum ) throws SQLException {
        insertMenuOptionProduct.setInt( 1, menu );
        if ( subcategory > 0 ){
            insertMenuOptionProduct.setInt( 2, subcategory );
        }else{
            insertMenuOptionProduct.setNull( 2, Types.INTEGER );
        }

        if ( product > 0 ){
            insertMenuOptionProduct.setInt( 3, product );
        }else{
            insertMenuOptionProduct.setNull( 3, Types.INTEGER );
        }

        insertMenuOptionProduct.setInt( 4, option );
        insertMenuOptionProduct.setFloat( 5, price );
        insertMenuOptionProduct.setFloat( 6, minimum );
        insertMenuOptionProduct.execute();
    }

    public void deleteMenuOptionProduct( int id ) throws SQLException {
        deleteMenuOptionProduct.setInt( 1, id );
        deleteMenuOptionProduct.execute();
    }

    /**
     * Every option in optiuni as a Choice with id and label, in whatever order the database
     * returns.
     */
    public Vector findAllMenuOptions() throws SQLException {
        Vector result = new Vector();
        ResultSet rs = allMenuOptions.executeQuery();
        while ( rs.next() ){
            Choice choice = new Choice();
            choice.setId( rs.getInt( "id" ) );
            choice.setText( rs.getString( "label" ) );
            result.addElement( choice );
        }
        rs.close();
        return result;
    }

    /**
     * Products and subcategories attached to a menu, for one option or for every option when
     * option is -1, ordered by option, subcategory and product label. Missing labels come back as
     * '-' and missing ids as -1.
     */
    public Vector findMenuOptionProducts( int menu, int option ) throws SQLException
    {
        Vector result = new Vector();
        menuOptionProducts.setInt( 1, menu );
        menuOptionProducts.setInt( 2, option );
        menuOptionProducts.setInt( 3, option );

        ResultSet rs = menuOptionProducts.executeQuery();
        while ( rs.next() ){
            Product2 p2 = new Product2();
            p2.setLabel( rs.getString( "optiune" ) );


            int idProduct = rs.getInt( "id_product" );
            int idSubcategory = rs.getInt( "id_subcategory" );

            // The subcategory id is kept in version and the product id in key; either may be -1
            // where the insert stored NULL.
            p2.setVersion( idSubcategory );
            p2.setKey( idProduct );


            // The price goes to cost, cantitate to tax, the product label to sku, the subcategory
            // label to description, and the optiuni_produse row id to level, which is the id
            // deleteMenuOptionProduct and findMenuOptionPrice take.
            p2.setCost( rs.getFloat( "pret" ) );
            p2.setTax( rs.getFloat( "cantitate" ) );
            p2.setSku( rs.getString( "product" ) );
            p2.setDescription( rs.getString( "subcategory" ) );
            p2.setLevel( rs.getInt( "id" ) );
            result.addElement( p2 );
        }
        return result;
    }

    /**
     * Returns -1 when no optiuni_produse row has this id, which keeps a missing row distinct from
     * a stored price of 0.
     */
    public float findMenuOptionPrice( int id ) throws SQLException {
        menuOptionPrice.setInt( 1, id );
        ResultSet rs = menuOptionPrice.executeQuery();
        float result = -1;
        if ( rs.next() ){
            result = rs.getFloat( 1 );
        }
        rs.close();
        return result;
    }

    /**
     * Sums nr_persoane over orders with status 3 or 4 closed in [start, end]; user -1 counts every
     * user, and no match gives 0 because the NULL sum reads as 0.
     */
    public int getGuestCount( Timestamp start, Timestamp end, int user ) throws SQLException {
        guestCount.setTimestamp( 1, start );
        guestCount.setTimestamp( 2, end );
        guestCount.setInt( 3, user );
        guestCount.setInt( 4, user );
        int result = 0;
        ResultSet rs = guestCount.executeQuery();
        if ( rs.next() )
            result = rs.getInt( 1 );
        rs.close();
        return result;
    }

    /**
     * Counts orders with status 3 or 4 closed in [start, stop], optionally limited by protocol and
     * by user.
     */
    public int countOrders( Timestamp start, Timestamp stop, String protocol, int user ) throws SQLException {
        orderCount.setTimestamp( 1, start );
        orderCount.setTimestamp( 2, stop );

        // With a protocol, placeholder 4 is 1, so "? = -1" is false and protocol must equal the
        // text; with null, the empty string is bound but placeholder 4 is -1, so every protocol
        // passes. Example: a null protocol and user -1 count every closed order in range.
        if ( protocol != null ){
            orderCount.setString( 3, protocol );
            orderCount.setInt( 4, 1 );
        }else{
            orderCount.setString( 3, "" );
            orderCount.setInt( 4, -1 );
        }

        orderCount.setInt( 5, user );
        orderCount.setInt( 6, user );

        int result = 0;
        ResultSet rs = orderCount.executeQuery();
        if ( rs.next() )
            result = rs.getInt( 1 );
        rs.close();
        return result;
    }


    /**
     * Removes every blocked_stocks row recorded for this order, however many insertBlockedStock
     * added.
     */
    public void deleteBlockedStocksFor( int order ) throws SQLException {
        deleteBlockedStocks.setInt( 1, order );
        deleteBlockedStocks.execute();
    }

    /**
     * Prepares every fixed statement on the stored connection; the constructor calls it before any
     * other method can run.
     */
    public void buildPreparedStatements() throws SQLException {

        deleteBlockedStocks = connection.prepareStatement( "delete from blocked_stocks where id_order = ?" );
        insertBlockedStock = connection.prepareStatement( "insert into blocked_stocks( id_stock, " +
                                                          "id_magazie, id_order, blocked_q) values ( ?, ?, ?, ?)" );
        // The orders queries here share one filter: closedate between two inclusive bounds, status
        // 3 or 4, and "(id_user = ? or ? = -1)", so binding -1 twice includes every user.
        orderDurations = connection.prepareStatement( "select closedate, opendate from orders where closedate >= ? and closedate <= ? and " +
                                                      "(status = 3 or status = 4 ) " +
                                                      "and (id_user = ? or ? = -1)" );
        updateToPrint = connection.prepareStatement( "update products set to_print = ? where " +
                                                     "( id = ? or ? = -1 )" );
        // Flips to_print between 1 and 0 in a single statement, and any other stored value becomes
        // 1; with -1 bound twice it flips every product.
        toggleToPrint = connection.prepareStatement( "update products set to_print = ( case when to_print = 1 then 0 else 1 end ) where " +
                                                     "( id = ? or ? = -1 )" );
        resetOrderDocuments = connection.prepareStatement( "update documente set fiscal = 0, status = 1 " +
                                                            "where id_order = ?" );
        menuOptionPrice = connection.prepareStatement( "select optiuni_produse.pret as pret from optiuni_produse where id = ?" );
        commissionTotal = connection.prepareStatement( " select sum(quantity_float * sales.ppu * subcategories.comision / 100) as comision  " +
                                                       "from sales inner JOIN products ON sales.id_product = products.id " +
                                                       "inner JOIN subcategories ON products.id_subcategory = subcategories.id " +
                                                       "inner join orders on sales.id_order = orders.id "+
                                                       "where closedate >= ? and closedate <= ? and (orders.status = 3 or orders.status = 4 ) " +
                                                       "and (id_user = ? or ? = -1)" );

        salesTotals = connection.prepareStatement( "select sum(ppu * quantity_float), sum(discount * quantity_float) " +
                                                   "from sales inner join orders on sales.id_order = orders.id " +
                                                   "where closedate >= ? and closedate <= ? and (orders.status = 3 or orders.status = 4 ) " +
                                                   "and (id_user = ? or ? = -1)" );

        guestCount = connection.prepareStatement( "select sum(nr_persoane) from orders where closedate >= ? and closedate <= ? and " +
                                                   "(status = 3 or status = 4 ) " +
                                                   "and (id_user = ? or ? = -1)" );

        orderCount = connection.prepareStatement( "select count(id) from orders where closedate >= ? and closedate <= ? and " +
                                                   "(status = 3 or status = 4 ) " +
                                                   "and ( protocol = ? or ? = -1 ) " +
                                                   "and (id_user = ? or ? = -1)" );

        // The left joins keep products that have a recipe, a finished stock or neither; a product
        // with no stock row yields NULL stock columns, which findProductsForSale treats as a
        // recipe product.
        productsForSale = connection.prepareStatement( "select products.label, stocks.sell_price as pret_finit, produse_reteta.sell_price as pret_reteta, " +
                                                       "stocks.id as id_stoc, produse_Reteta.id as id_reteta, subcategories.label as categorie, " +
                                                       "products.to_print, products.id as id_product, products.cod_bare as cod_bare " +
                                                       "from products " +
                                                       "inner join subcategories on products.id_subcategory = subcategories.id " +
                                                       "left join produse_reteta on products.id = produse_reteta.id_product " +
                                                       "left join produse_finite on products.id = produse_finite.id_product " +
                                                       "left join stocks on produse_finite.id_stock = stocks.id " +
                                                       "where products.status = 1 "+
                                                       "and (products.id = ? or ? = -1 ) " +
                                                       "and (products.id_subcategory = ? or ? = -1 ) " +
                                                       "and (products.cod_bare = ? or ? = 'ooNULLoo' ) " +
                                                       "order by categorie, products.label" );

        events = connection.prepareStatement( "select * from events where type = 0 order by date" );
        stockOutValue = connection.prepareStatement( "select sum(val_iesita_pa) from fisa_magazie where id_magazie = ? and time_document = ?" );
        invoiceValue = connection.prepareStatement( "select sum(quantity * sell_price) as valoare from facturi_emise_items " +
                                                    "where id_factura = ? and id_magazie = ?" );

        menuOptionNames = connection.prepareStatement( "select distinct(optiuni.label) as optiune, optiuni.id as id_optiune " +
                                                       "from optiuni_produse inner join optiuni on optiuni_produse.id_optiune = optiuni.id " +
                                                       "where optiuni_produse.id_meniu = ? " +
                                                       "order by optiune " );

        menuOptionProducts = connection.prepareStatement( "select optiuni_produse.id, coalesce(products.label, '-') as product, " +
                                                          "coalesce(subcategories.label, '-') as subcategory, optiuni.label as optiune, " +
                                                          "optiuni_produse.pret as pret, optiuni_produse.cantitate as cantitate, " +
                                                          "coalesce(optiuni_produse.id_product, -1) as id_product, " +
                                                          "coalesce(optiuni_produse.id_subcategory, -1) as id_subcategory " +
                                                          "from optiuni_produse " +
                                                          "inner join optiuni on optiuni_produse.id_optiune = optiuni.id " +
                                                          "left outer join products on optiuni_produse.id_product = products.id " +
                                                          "left outer join subcategories on optiuni_produse.id_subcategory = subcategories.id " +
                                                          "where optiuni_produse.id_meniu = ? " +
                                                          " and ( optiuni_produse.id_optiune = ? or ? = -1 ) " +
                                                          "order by optiune, subcategory, product " );

        menuById = connection.prepareStatement( "select * from meniuri where id = ?" );
        allMenuOptions = connection.prepareStatement( "select * from optiuni" );
        // Written with -1 on the left, so the second placeholder decides whether the activ test
        // applies.
        menusByActive = connection.prepareStatement( "select * from meniuri where activ = ? or -1 = ? " );
        insertMenu = connection.prepareStatement( "insert into meniuri ( label ) values ( ? )" );
        updateMenu = connection.prepareStatement( "update meniuri set label = ?, activ = ? where id = ?" );
        deleteMenu = connection.prepareStatement( "delete from meniuri where id = ?" );
        insertMenuOptionProduct = connection.prepareStatement( "insert into optiuni_produse ( id_meniu , id_subcategory, id_product, " +
                                                               "id_optiune, pret, cantitate ) values ( ?, ?, ?, ?, ?, ? )" );
        deleteMenuOptionProduct = connection.prepareStatement( "delete from optiuni_produse where id = ?" );
        insertPdaTable = connection.prepareStatement( "insert into pda_mese( id_table, pda ) values ( ?, ? )" );
        selectPdaTables = connection.prepareStatement( "select pda from pda_mese where id_table = ?" );
        deletePdaTables = connection.prepareStatement( "delete from pda_mese" );
        insertPdaUser = connection.prepareStatement( "insert into pda_users( id_user, pda ) values ( ?, ? )" );
        selectPdaUser = connection.prepareStatement( "select pda from pda_users where id_user = ?" );
        deletePdaUsers = connection.prepareStatement( "delete from pda_users where (pda = ? or ? = -1)" );
        // Returns one row even when no document has status 3, holding NULL in that case.
        maxClosedTime = connection.prepareStatement( "select max(time_document) from documente where status = 3" );
        // Every document insert writes status 1. The invoice, order, consumption and correction
        // inserts also set fiscal from a 0/1 value; the price change, transfer, issued invoice and
        // production inserts leave fiscal to the table default.
        insertInvoiceDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_factura, status, fiscal) " +
                                                             "values ( ?, ?, ? , 1, ?)" );
        insertOrderDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_order, status, fiscal) " +
                                                           "values ( ?, ?, ? , 1, ?)" );
        insertConsumDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_consum, status, fiscal) " +
                                                            "values ( ?, ?, ? , 1, ?)" );
        insertCorrectionDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_corectie, status, fiscal) " +
                                                                "values ( ?, ?, ? , 1, ?)" );
        insertPriceChangeDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_alterare_pret, status) " +
                                                                 "values ( ?, ?, ? , 1)" );
        insertTransferDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_transfer, status) " +
                                                              "values ( ?, ?, ? , 1)" );
        insertIssuedInvoiceDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_factura_emisa, status) " +
                                                                   "values ( ?, ?, ? , 1)" );
        updateDocument = connection.prepareStatement( "update documente set time_document = ?, nume = ?, fiscal = ? where id = ?" );
        insertProductionDocument = connection.prepareStatement( "insert into documente (time_document, nume, id_fabricare, status) " +
                                                                 "values ( ?, ?, ? , 1)" );
        updateDocumentStatus = connection.prepareStatement( "update documente set status = ? where id = ?" );
        reopenDocumentsAfter = connection.prepareStatement( "update documente set status = ? where time_document > ?" );
        productionReport = connection.prepareStatement( "select products.label as produs, " +
                                                        "fabricare_items.quantity as cantitate, " +
                                                        "produse_reteta.sell_price as pretCuTva, " +
                                                        "fabricare.dateadd, " +
                                                        "fabricare.id as id_productie, " +
                                                        "fabricare.id_magazie as id_magazie " +
                                                        "from fabricare " +
                                                        "inner join fabricare_items on fabricare.id = fabricare_items.id_fabricare " +
                                                        "inner join produse_reteta on fabricare_items.id_produs_reteta = produse_reteta.id " +
                                                        "inner join products on produse_reteta.id_product = products.id " +
                                                        "where fabricare.dateadd >= ? " +
                                                        "and fabricare.dateadd < ? " +
                                                        "order by products.label" );
        selectProduction = connection.prepareStatement( "select * from fabricare where id = ?" );
        insertProduction = connection.prepareStatement( "insert into fabricare ( id_magazie, dateadd) values ( ?, ?)" );
        updateProduction = connection.prepareStatement( "update fabricare set id_magazie = ? , dateadd = ? where id = ?" );
        deleteProductionItems = connection.prepareStatement( "delete from fabricare_items where id_fabricare = ?" );
        deleteProduction = connection.prepareStatement( "delete from fabricare where id = ?" );
        insertProductionItem = connection.prepareStatement( "insert into fabricare_items ( id_fabricare, id_produs_reteta, quantity) " +
                                                            "values ( ?, ?, ?)" );
        selectProductionItems = connection.prepareStatement( "select fabricare_items.*, products.label as produs from fabricare_items " +
                                                             "inner join produse_reteta on fabricare_items.id_produs_reteta = produse_Reteta.id " +
                                                             "inner join products on produse_reteta.id_product = products.id " +
                                                             "where id_fabricare = ?" );
        // Placeholder 1 is the new status and placeholder 3 the status a row must already have.
        closeDocumentsBefore = connection.prepareStatement( "update documente set status = ? where time_document <= ? and status = ?" );

        // Shared column list for readDocument; the reference ids are coalesced to 0 so an unset
        // reference never reaches the mapper as NULL.
        String commonSelect = "select nume, time_document, status, fiscal, " +
                              "coalesce(id_factura, 0) as factura, " +
                              "coalesce(id_order, 0) as nota, " +
                              "coalesce(id_consum, 0) as consum, " +
                              "coalesce(id_transfer, 0) as transfer, " +
                              "coalesce(id_fabricare, 0) as fabricare, " +
                              "coalesce(id_factura_emisa, 0) as factura_emisa, " +
                              "coalesce(id_corectie, 0) as corectie, " +
                              "id from documente";
        
        documentsByStatus = connection.prepareStatement( commonSelect + " where status = ? " +
                                                         " order by time_document, id" );
        documentsExcludingStatus = connection.prepareStatement( commonSelect + " where NOT (status = ?) " +
                                                                " order by time_document, id" );
        // The -1 is concatenated into the text, giving "? = -1", so binding -1 twice turns the
        // fiscal test off.
        documentsInRange = connection.prepareStatement( commonSelect + " where" +
                                                        " time_document >= ?" +
                                                        " and time_document < ?" +
                                                        " and (fiscal = ? or ? = " + ( -1 ) + ")" +
                                                        " order by time_document, id" );
        // Only stocks with status 1 are returned, so a recipe whose linked stocks are all inactive
        // gives no row.
        stocksForRecipe = connection.prepareStatement( "select preparate.id_stock as id_stock " +
                                                        "from preparate inner join stocks on preparate.id_stock = stocks.id " +
                                                        "where id_reteta = ? and stocks.status = 1" );
        recipeProductByStock = connection.prepareStatement( "select produse_reteta.id_product from preparate " +
                                                            "inner join produse_reteta on preparate.id_reteta = produse_reteta.id " +
                                                            "where preparate.id_stock = ?" );
        insertPreparate = connection.prepareStatement( "insert into preparate ( id_reteta, id_stock ) values ( ?, ? )" );
    }

    /**
     * The parameter order differs from the statement: idMagazie binds first, the timestamp second,
     * and the id last in the where clause.
     */
    public void updateProduction( int id, Timestamp timestamp, int idMagazie ) throws SQLException {
        updateProduction.setInt( 1, idMagazie );
        updateProduction.setTimestamp( 2, timestamp );
        updateProduction.setInt( 3, id );
        updateProduction.execute();
    }

    /**
     * Deletes only the fabricare header; its fabricare_items rows are removed separately by
     * deleteProductionItems.
     */
    public void deleteProduction( int id ) throws SQLException {
        deleteProduction.setInt( 1, id );
        deleteProduction.execute();
    }

    public void deleteProductionItems( final int idFabricare ) throws SQLException {
        deleteProductionItems.setInt( 1, idFabricare );
        deleteProductionItems.execute();
    }

    /**
     * Distinct option labels used in one menu, sorted by label, as Tag id and name; a menu with no
     * option products gives an empty Vector.
     */
    public Vector findMenuOptionsForMenu( int idMenu ) throws SQLException {
        Vector result = new Vector();
        menuOptionNames.setInt( 1, idMenu );
        ResultSet rs = menuOptionNames.executeQuery();
        while ( rs.next() ){
            Tag tag = new Tag();
            tag.setId( rs.getInt( "id_optiune" ) );
            tag.setName( rs.getString( "optiune" ) );
            result.addElement( tag );
        }
        rs.close();
        return result;
    }

    /**
     * Returns the first active stock linked to the recipe through preparate, or -1 when there is
     * none; with no order by, the database decides which of several matches comes first.
     */
    public int findStockForRecipe( int idReteta ) throws SQLException {
        int result = -1;
        stocksForRecipe.setInt( 1, idReteta );
        ResultSet rs = stocksForRecipe.executeQuery();
        if ( rs.next() ){
            result = rs.getInt( 1 );
        }
        rs.close();
        return result;
    }

    /**
     * Returns the product of the recipe linked to this stock through preparate, or -1 when the
     * stock has no link.
     */
    public int findProductForStock( int idStock ) throws SQLException {
        int result = -1;
        recipeProductByStock.setInt( 1, idStock );
        ResultSet rs = recipeProductByStock.executeQuery();
        if ( rs.next() ){
            result = rs.getInt( 1 );
        }
        rs.close();
        return result;
    }

    /**
     * Links a recipe to a stock; findStockForRecipe and findProductForStock read these links back.
     */
    public void insertPreparate( int idReteta, int idStock ) throws SQLException {
        insertPreparate.setInt( 1, idReteta );
        insertPreparate.setInt( 2, idStock );
        insertPreparate.execute();
    }

    /**
     * Totals, discount and commission over sales of status-4 orders only, with no date limit,
     * unlike the range methods above that also count status 3. Each of idCategory, idUser and
     * idLocation is skipped when it is -1. Returns {total, discount, commission}.
     */
    public float[] getSalesSummary( int idCategory, final int idUser, int fiscalOption, int idLocation ) throws SQLException {

        String query = "select sum(quantity_float * sales.ppu ) as total, sum(quantity_float * discount ) as discount, " +
                "sum(quantity_float * sales.ppu * subcategories.comision / 100) as comision  " +
                "from sales JOIN products ON sales.id_product = products.id " +
                "JOIN subcategories ON products.id_subcategory = subcategories.id " +
                "JOIN categories ON subcategories.id_category = categories.id " +
                "inner join orders on sales.id_order = orders.id " +
                "inner JOIN tables ON orders.id_table = tables.id " +
                "where orders.status = 4";

        if ( idCategory != -1 ){
            query += " and categories.id = " + idCategory; 
        }

        if ( idUser != -1 ){
            query += " and id_user = " + idUser;
        }

        if ( idLocation != -1 ){
            query += " and tables.id_locatie = " + idLocation;
        }

        // Here fiscal is the orders column compared as text 'true' or 'false', with NULL counted
        // as not fiscal, whereas documente.fiscal is an integer 0 or 1.
        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }
        // An aggregate without group by returns one row, and NULL sums read as 0 when nothing
        // matches; the error is logged only when no row comes back at all.
        float result[] = new float[3];
        ResultSet rs = SqlUtils.executeQuery( query, connection );
        boolean failed = true;
        if ( rs.next() ){
            result[0] = rs.getFloat( "total" );
            result[1] = rs.getFloat( "discount" );
            result[2] = rs.getFloat( "comision" );
            failed = false;
        }

        if ( failed ){
            Logger.logError( this, "Empty set fetched" );
        }

        rs.close();
        return result;
    }

    /**
     * Builds the grouped product sales query for findProductSalesReport. It returns null instead
     * of a ResultSet when no order matches or more than 48000 do, which keeps the IN list bounded;
     * otherwise the caller owns and closes the returned set.
     */
    private ResultSet querySalesReport( final Hashtable filters, final int fiscalOption
            , final boolean allWaiters ) throws SQLException
    {
        Logger.logDebugVerbose( this, "Sales report criteria : " + filters.toString() );
        String query = "select sum(quantity_float) as quantity, products.id as p_id, products.label as p_label, " +
                       "products.cod_bare as cod_bare, " +
                       "categories.label as c_label, subcategories.label as s_label, sales.ppu as ppu, " +
                       "sales.id_promotion as promo_id, sales.discount as discount, promotions.label as promo";

        // GRUPARE_KEY adds a grouping column. "Dupa data", in any case, groups by sale date; any
        // other non-null value groups by hour of sale, labelled with that hour and the next joined
        // by a hyphen. null gives an empty label, so rows are not split by time.
        String grupare = ( String ) filters.get( Constants.GRUPARE_KEY );

        if ( grupare != null ){
            if ( grupare.equalsIgnoreCase( "Dupa data" ) ){
                query += ", date(saledate) as grupare";
            }else{
                query += ", char(hour(saledate),2) || '-' || char((hour(saledate)+1),2) as grupare";
            }
        }else{
            query += ", '' as grupare";
        }

        query += " from sales " +
                 " INNER JOIN products on sales.id_product = products.id " +
                 " INNER JOIN subcategories on products.id_subcategory = subcategories.id " +
                 "INNER JOIN categories on subcategories.id_category = categories.id ";

        // The product type filter narrows by inner join: "Produs finit" keeps products with a
        // produse_finite row and "Produs reteta" those with a produse_reteta row; any other value
        // adds nothing.
        String typeFilter = ( String ) filters.get( "tip_produs_key" );
        if ( typeFilter != null ){
            if ( typeFilter.equals( "Produs finit" ) ){
                query += " INNER JOIN produse_finite on products.id = produse_finite.id_product";
            }else if ( typeFilter.equals( "Produs reteta" ) ){
                query += " INNER JOIN produse_reteta on products.id = produse_reteta.id_product";
            }
        }

        query += " LEFT JOIN promotions on sales.id_promotion = promotions.id ";
        // The order status choice defaults to 2, which findOrderIds maps to statuses 3 and 4.
        int status = 2;
        Integer statusNota = ( Integer ) filters.get( "Status nota" );
        
        if ( statusNota != null ){
            status = statusNota.intValue();
        }

        // Orders are selected first so that the date, location, payment type, protocol and fiscal
        // filters apply to orders, and the sales query below only needs an IN list of ids.
        Vector orders = findOrderIds( filters, fiscalOption, status, allWaiters );
        if ( orders.size() == 0 || orders.size() > 48000  ){
            return null;
        }


        String orderFilter = Utils.getSqlInSequence( orders );
        query += " where id_order in " + orderFilter;

        // This waiter filter applies to sales.id_user2 on every line even when allWaiters is true;
        // allWaiters only governs the orders.id_user test in findOrderIds.
        Integer idWaiter = ( Integer ) filters.get( Constants.WAITER_KEY );

        if ( idWaiter != null ){
            query += " and sales.id_user2 = " + idWaiter;
        }


        // The category key holds a Sectie whose id filters categories, the subcategory key holds a
        // Categorie whose id filters subcategories, and the product key holds an Integer product
        // id.
        if ( filters.get( "category" ) != null ){
            Sectie s = ( Sectie ) filters.get( "category" );
            query += " and categories.id = " + s.getId() ;
        }

        if ( filters.get( "subcategory" ) != null ){
            Categorie c = ( Categorie ) filters.get( "subcategory" );
            query += " and subcategories.id = " + c.getId();
        }

        if ( filters.get( "product" ) != null ){
            Integer idProdus = ( Integer ) filters.get( "product" );
            query += " and products.id = " + idProdus;
        }

        // Grouping includes ppu, discount and promotion, so the same product sold at two prices or
        // under two promotions yields two rows.
        query += " group by products.id, categories.label, subcategories.label, sales.ppu, " +
                 "sales.id_promotion, promotions.label, sales.discount, products.label, products.cod_bare";

        // The grouping choice is repeated in group by and order by because the select list added
        // the matching time expression.
        if ( grupare != null ){
            if ( grupare.equalsIgnoreCase( "Dupa data" ) ){
                query += ", date(saledate)";
            }else{
                query += ", hour(saledate)";
            }
        }


        query += " order by";

        if ( grupare != null ){
            if ( grupare.equalsIgnoreCase( "Dupa data" ) ){
                query += " date(saledate),";
            }else{
                query += " hour(saledate),";
            }
        }


        query += " categories.label, subcategories.label, products.label";

        System.out.println( "executing query : " + query );
        Logger.logDebugVerbose( this, "executing query : " + query );
        return SqlUtils.executeQuery( query, connection );
    }

    /**
     * Returns ids of orders matching the filters. Status choice 1 selects orders with status 1 or
     * 5, 2 selects 3 or 4, and 3 selects all four.
     */
    private Vector findOrderIds( final Hashtable filters, final int fiscalOption, int status, final boolean allWaiters ) throws SQLException {
        String query = "select orders.id from orders";
        // Joins are added only when their filter is present, because only those filters refer to
        // tables and rest_incasari; the rest_incasari join can return one order id per payment
        // row.
        if ( filters.get( Constants.LOCATIE_KEY ) != null ){
            query += " INNER JOIN tables on orders.id_table = tables.id";
        }

        if ( filters.get( "Tip plata" ) != null ){
            query += " INNER JOIN rest_incasari on orders.id = rest_incasari.id_order";
        }

        String statusList = "";

        switch ( status ){
            case 1: {
                statusList = "(orders.status = 1 or orders.status = 5)";
                break;
            }
            case 2: {
                statusList = "(orders.status = 4 or orders.status = 3)";
                break;
            }
            case 3: {
                statusList = "(orders.status = 4 or orders.status = 3 or orders.status = 1 or orders.status = 5)";
                break;
            }
            default: {
                break;
            }
        }

        query += " where " + statusList;

        String protocol = ( String ) filters.get( "Tip protocol" );
        // Single quotes in the protocol text are doubled before it goes into the literal.
        if ( protocol != null ){
            query += " and protocol = '" + protocol.replace( "'", "''" ) + "'";
        }

        Date start = ( Date ) filters.get( Constants.START_KEY );
        Date end = ( Date ) filters.get( Constants.STOP_KEY );

        // For status choices 1 and 3, a null closedate also passes both bounds, so orders without
        // a close date are included; for other choices both bounds are plain, with start inclusive
        // and end exclusive. Both dates are read as soon as either is present.
        if ( start != null || end != null ){
            if ( status != 1 && status != 3 ){
                query += " and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'";
                query += " and orders.closedate < '" + new Timestamp( end.getTime() ) + "'";
            }else{
                query += " and (orders.closedate >= '" + new Timestamp( start.getTime() ) + "'" +
                         " or closedate is null)";
                query += " and (orders.closedate < '" + new Timestamp( end.getTime() ) + "'" +
                         " or closedate is null)";
            }
        }

        // When allWaiters is false and WAITER_KEY holds an id, only that user's orders are kept.
        if ( ! allWaiters ){
            Integer idWaiter = ( Integer ) filters.get( Constants.WAITER_KEY );
            if ( idWaiter != null ){
                query += " and orders.id_user = " + idWaiter;
            }
        }

        Integer idOrder = ( Integer ) filters.get( "id_order_key" );
        if ( idOrder != null ){
            query += " and orders.id = " + idOrder;
        }

        // The orders.fiscal text column is compared: 2 keeps 'true', 3 keeps 'false' or NULL, and
        // anything else keeps all orders.
        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }

        if ( filters.get( "Tip plata" ) != null ){
            int idTipPlata = ( ( Integer ) filters.get( "Tip plata" ) ).intValue();
            query += " and rest_incasari.id_tip_plata = " + idTipPlata;
        }

        if ( filters.get( Constants.LOCATIE_KEY ) != null ){
            int idLocatie = ( ( Integer ) filters.get( Constants.LOCATIE_KEY ) ).intValue();
            query += " and tables.id_locatie = " + idLocatie;
        }

        System.out.println( "executing query : " + query );
        Logger.logDebugVerbose( this, "executing query : " + query );

        ResultSet rs = SqlUtils.executeQuery( query, connection );
        Vector result = new Vector();
        while ( rs.next() ){
            result.addElement( Integer.valueOf( rs.getInt( 1 ) ) );
        }
        return result;
    }

    /**
     * Turns each grouped row of querySalesReport into a BonDetail, and returns an empty Vector
     * when that query returned null.
     */
    public Vector findProductSalesReport( final Hashtable filters, final int fiscalOption
            , final boolean allWaiters ) throws SQLException
    {
        Vector result = new Vector();
        ResultSet rs = querySalesReport( filters, fiscalOption, allWaiters );

        if ( rs != null ){
            while ( rs.next() ){
                int pid = rs.getInt( "p_id" );
                int idPromotie = rs.getInt( "promo_id" );
                float ppu = rs.getFloat( "ppu" );
                BonDetail bd = new BonDetail();

                // The fields are repurposed. quantity gets the summed quantity and serial the
                // grouping label (empty when null); title gets the category, code the subcategory,
                // unit the product and category the barcode. lineNo holds the product id,
                // sortOrder the promotion id and comment the promotion label. computeTotal runs
                // after ppu and discount are set.
                float unitPrice = rs.getFloat( "quantity" );
                String serie = rs.getString( "grupare" );
                if ( serie == null ){
                    serie = "";
                }

                bd.setQuantity( unitPrice );
                bd.setSerial( serie );
                bd.setTitle( rs.getString( "c_label" ) );
                bd.setCode( rs.getString( "s_label" ) );
                bd.setUnit( rs.getString( "p_label" ) );
                bd.setCategory( rs.getString ("cod_bare" ) );
                bd.setUnitPrice( ppu );
                bd.setLineNo( pid );
                bd.setSortOrder( idPromotie );
                bd.setComment( rs.getString( "promo" ) );
                bd.setDiscount( rs.getFloat( "discount" ) );
                bd.computeTotal();

                result.addElement( bd );
            }
            rs.close();
        }

        return result;
    }



    /**
     * Sums payment amounts per payment type name over orders with status 3 or 4. For this method
     * user_fo must hold an Integer user id. Both dates are optional and both bounds are inclusive.
     */
    public Vector findPaymentTotals( final Hashtable filters, final int fiscalOption  ) throws SQLException {
        String query = "select sum(rest_incasari.suma) as suma, coalesce(tip_plata.name, '') as modPlata " +
                       "from orders " +
                       "inner join users on orders.id_user = users.id " +
                       "inner join rest_incasari on orders.id = rest_incasari.id_order " +
                       "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " +
                       "where " +
                       "(orders.status = 4 or orders.status = 3)";

        Integer idUser = ( Integer ) filters.get( "user_fo" );
        if ( idUser != null ){
            query += " and users.id = " + idUser;
        }

        Date start = ( Date ) filters.get( Constants.START_KEY );
        if ( start != null ){
            query += " and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'";
        }

        Date end = ( Date ) filters.get( Constants.STOP_KEY );
        if ( end != null ){
            query += " and orders.closedate <= '" + new Timestamp( end.getTime() ) + "'";
        }

        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }

        // Grouping by name merges payment types that share a name into one total.
        query += " group by tip_plata.name";

        System.out.println( "S: " + query );
        ResultSet rs = SqlUtils.executeQuery( query, connection );
        Vector result = new Vector();
        while ( rs.next() ){
            NamedAmount a = new NamedAmount();
            a.setAmount( rs.getFloat( "suma" ) );
            a.setName( rs.getString( "modPlata" ) );
            result.addElement( a );
        }
        rs.close();
        return result;
    }


    /**
     * Lists each payment of each matching order, newest close date first. Here user_fo holds a
     * User, Tip plata a TipPlata, TABLE_KEY a RestTable and CLIENT_KEY a Client, each used through
     * its id; the date bounds are inclusive.
     */
    public Vector findPaymentDetails( final Hashtable filters, final int fiscalOption ) throws SQLException {
        String query = "select users.name as waiter, tables.label || ' ' || locations.name as masa, " +
                       "orders.closedate, orders.id as id_order, orders.id_client as id_client, " +
                       "tables.id as id_table, " +
                       "rest_incasari.suma as suma, coalesce(rest_incasari.comment, '') as detalii, locations.id as id_location, tip_plata.name as modPlata " +
                       "from orders " +
                       "inner join users on orders.id_user = users.id " +
                       "inner join tables on orders.id_table = tables.id " +
                       "inner join rest_incasari on orders.id = rest_incasari.id_order " +
                       "inner join tip_plata on rest_incasari.id_tip_plata = tip_plata.id " +
                       "inner join locations on tables.id_locatie = locations.id " +
                       "where " +
                       "(orders.status = 4 or orders.status = 3)";


        User user = ( User ) filters.get( "user_fo" );
        if ( user != null ){
            query += " and users.id = " + user.getId();
        }


        Date start = ( Date ) filters.get( Constants.START_KEY );
        if ( start != null ){
            query += " and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'";
        }

        Date end = ( Date ) filters.get( Constants.STOP_KEY );
        if ( end != null ){
            query += " and orders.closedate <= '" + new Timestamp( end.getTime() ) + "'";
        }

        TipPlata type = ( TipPlata ) filters.get( "Tip plata" );
        if ( type != null ){
            query += " and tip_plata.id = " + type.getId();
        }

        RestTable rt = ( RestTable ) filters.get( Constants.TABLE_KEY );

        if ( rt != null ){
            query += " and tables.id = " + rt.getId();
        }

        Client client = ( Client ) filters.get( Constants.CLIENT_KEY );
        if ( client != null ){
            query += " and orders.id_client = " + client.getId();
        }

        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }

        // Grouping on every selected column leaves one row per distinct combination, so two
        // payments of one order with the same amount, type and comment merge into one row.
        query += " group by users.name, tables.label, orders.closedate, orders.id, " +
                 "orders.id_client, tables.id, rest_incasari.suma, tip_plata.id, tip_plata.name, locations.id, locations.name, " +
                 "rest_incasari.comment" +
                 " order by closedate desc";

        ResultSet rs = SqlUtils.executeQuery( query, connection );
        Vector result = new Vector();

        // Consecutive rows with the same waiter-and-table text and close time form a run, and only
        // the first row of each run gets a title and created time. lastDate is never read on the
        // first row, because the text always holds a space and so never equals the empty
        // lastWaiter.
        String lastWaiter = "";
        Timestamp lastDate = null;

        while ( rs.next() ){
            Customer orderNote = new Customer();
            String waiterMasa = rs.getString( "waiter" ) + " " + rs.getString( "masa" );
            Timestamp ts = rs.getTimestamp( "closedate" );
            if ( ! lastWaiter.equalsIgnoreCase( waiterMasa ) || ! lastDate.equals( ts ) ){
                orderNote.setTitle( waiterMasa );
                lastWaiter = waiterMasa;
                lastDate = ts;
                orderNote.setCreated( ts );
            }
            orderNote.setVisits( rs.getInt( "id_order" ) );
            orderNote.setScore( rs.getInt( "id_client" ) );
            orderNote.setRating( rs.getFloat( "suma" ) );
            orderNote.setSlug( rs.getString( "modPlata" ) );
            orderNote.setAddress( rs.getString( "detalii" ) );
            result.addElement( orderNote );
        }

        rs.close();
        return result;
    }

    /**
     * Collects order ids for findOrderNotes. Statuses 3 and 4 are always included, and statuses 5
     * and 1 are added when the flag is true. Both date bounds are inclusive.
     */
    private Vector findFilteredOrderIds( final Hashtable filters, final int fiscalOption
            , final boolean advisedOnly ) throws SQLException
    {
        String query = " select orders.id from orders";


        TipPlata type = ( TipPlata ) filters.get( "Tip plata" );
        if ( type != null ){
            query += " inner join rest_incasari on orders.id = rest_incasari.id_order";
        }


        query += " where (status = 4 or status = 3";

        if ( advisedOnly ){
            query += " or status = 5 or status = 1";
        }
            // Closes the parenthesis opened by the status list, whichever branch ran.
            query += ")";
        
        User user = ( User ) filters.get( "user_fo" );
        if ( user != null ){
            query += " and id_user = " + user.getId();
        }

        Date start = ( Date ) filters.get( Constants.START_KEY );
        if ( start != null ){
            query += " and closedate >= '" + new Timestamp( start.getTime() ) + "'";
        }

        Date end = ( Date ) filters.get( Constants.STOP_KEY );
        if ( end != null ){
            query += " and closedate <= '" + new Timestamp( end.getTime() ) + "'";
        }

        String protocol = ( String ) filters.get( "Tip protocol" );
        if ( protocol != null ){
            query += " and protocol = '" + protocol.replace( "'", "''" ) + "'";
        }

        if ( type != null ){
            query += " and rest_incasari.id_tip_plata = " + type.getId();
        }

        // The detalii filter is read under the key LangRoAll.detalii and applies only when
        // Validators.correctString accepts the text; it matches as a substring, with single quotes
        // doubled.
        String details = (String) filters.get( LangRoAll.detalii );

        if ( Validators.correctString( details ) ){
            query += " and detalii like '%" + details.replace( "'", "''" ) + "%'";
        }

        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }

        RestTable rt = ( RestTable ) filters.get( Constants.TABLE_KEY );

        if ( rt != null ){
            query += " and id_table = " + rt.getId();
        }

        // Client filters: a physical client always narrows to its own id. A legal client without a
        // physical one matches clients whose persoane_fizice belong to it, plus orders whose
        // id_client equals the legal client's own id.
        ClientPersJuridica cpj = ( ClientPersJuridica ) filters.get( "client_pj" );

        String idClientExpr = "";

        if ( cpj != null ){

            int idPersJuridica = cpj.getId();

            ClientPersFizica cpf = ( ClientPersFizica ) filters.get( "client_pf" );

            if ( cpf != null ){
                int idPersFizica = cpf.getId();
                idClientExpr = " and id_client = " + idPersFizica;
            }else{
                int idClientJuridic = cpj.getIdPersJuridica();

                idClientExpr = " and  ( id_client in ( select clienti.id from clienti " +
                                                       "inner join persoane_Fizice on clienti.idPersFizica = persoane_fizice.id " +
                                                       "where persoane_fizice.id_pers_juridica = " + idClientJuridic + ")" +
                                                       " or id_client = " + idPersJuridica + " )";
            }
        }else{
            ClientPersFizica cpf = ( ClientPersFizica ) filters.get( "client_pf" );
            if ( cpf != null ){
                int idPersFizica = cpf.getId();
                idClientExpr = " and id_client = " + idPersFizica;
            }
        }

        query += idClientExpr;

        Integer idOrder = ( Integer ) filters.get( "id_order_key" );

        if ( idOrder != null ){
            query += " and orders.id = " + idOrder;
        }

        System.out.println( "executing query : " + query );
        Logger.logDebugVerbose( this, "executing query : " + query );

        ResultSet rs = SqlUtils.executeQuery( query, connection );
        Vector result = new Vector();
        while ( rs.next() ){
            result.addElement( Integer.valueOf( rs.getInt( 1 ) ) );
        }
        return result;

    }


    /**
     * Returns one NoteView per product line of the matching orders, newest close date first, or an
     * empty Vector when no order or more than 48000 orders match. The first line of each run
     * carries the header fields, and its totalNota collects the run's amounts.
     */
    public Vector findOrderNotes( final Hashtable filters, final boolean allWaiters, int fiscalOption ) throws SQLException {
        Vector ids = findFilteredOrderIds( filters, fiscalOption, allWaiters );
        if ( ids.size() == 0 || ids.size() > 48000 ){
            return new Vector();
        }

        // suma and discount_suma multiply the summed quantity by the grouped ppu and discount, so
        // each row is one product at one price.
        String query = "select users.name as waiter, users.id as waiter_id, " +
                       "sum(sales.quantity_float) as cantitate, " +
                       "sum(sales.quantity_float) * sales.ppu as suma, " +
                       "sum(sales.quantity_float) * sales.discount as discount_suma, " +
                       "tables.label || ' ' || locations.name as masa, " +
                       "products.label as nume_produs, sales.id_product as id_product, " +
                       "orders.closedate, orders.opendate, " +
                       "orders.id as id_order, orders.id_client as id_client, orders.fiscal as fiscal, " +
                       "tables.id as id_table, locations.id as id_location, orders.detalii as detalii " +
                       "from orders " +
                       "inner join sales on orders.id = sales.id_order " +
                       "inner join products on sales.id_product = products.id " +
                       "inner join users on orders.id_user = users.id " +
                       "inner join tables on orders.id_table = tables.id " +
                       "inner join locations on tables.id_locatie = locations.id";

        String idList = Utils.getSqlInSequence( ids );

        query += " where id_order in " + idList;



        ResultSet rs = SqlUtils.executeQuery( query + " group by users.name, users.id, sales.ppu, sales.discount, tables.label, " +
                                  "products.label, orders.closedate, orders.opendate, orders.id, " +
                                  "orders.id_client, orders.fiscal, tables.id, sales.id_product, locations.id, locations.name," +
                                  "orders.detalii" +
                                  " order by closedate desc", connection );
        Vector result = new Vector();

        String lastMasa = "";
        Timestamp lastDate = null;
        NoteView noteView = null;
        while ( rs.next() ){
            NoteView orderNote = new NoteView();
            orderNote.setCantitate( rs.getFloat( "cantitate" ) );
            int idProdus = rs.getInt( "id_product" );
            String produs = rs.getString( "nume_produs" );
            orderNote.setIdProdus( idProdus );
            orderNote.setProdus( produs );

            String waiterMasa = rs.getString( "waiter" ) + "," + rs.getString( "masa" );
            String detalii = rs.getString( "detalii" );
            Timestamp ts = rs.getTimestamp( "closedate" );
            // Orders without a close date fall back to their open date for grouping and display.
            if ( ts == null ){
                ts = rs.getTimestamp( "opendate" );
            }
            // A new run starts when the waiter-and-table text or the time differs from the
            // previous row. The text always contains a comma, so the first row never reaches the
            // lastDate comparison. Two orders with equal text and equal time form one run.
            if ( ! lastMasa.equalsIgnoreCase( waiterMasa ) || ! lastDate.equals( ts ) ){
                orderNote.setOspatarMasa( waiterMasa );
                orderNote.setOspatar( rs.getString( "waiter" ) );
                orderNote.setDetalii( detalii );
                lastMasa = waiterMasa;
                lastDate = ts;
                orderNote.setData( ts );
                noteView = orderNote;
            }
            float suma = rs.getFloat( "suma" );
            orderNote.setSuma( suma);
            orderNote.setDiscount( rs.getFloat( "discount_suma" ) );
            orderNote.setIdOrder( rs.getInt( "id_order" ) );
            orderNote.setIdTable( rs.getInt( "id_table" ) );
            orderNote.setIdWaiter( rs.getInt( "waiter_id" ) );
            orderNote.setIdClient( rs.getInt( "id_client" ) );

            // orders.fiscal is read as text and counts as fiscal only when it equals 'true',
            // ignoring case.
            boolean fiscal = false;
            String fiscalStr = rs.getString( "fiscal" );
            if ( Validators.correctString(  fiscalStr ) && fiscalStr.equalsIgnoreCase( "true" ) ){
                fiscal = true;
            }

            orderNote.setFiscal( fiscal );

            // aggregate totalNota
            float total = noteView.getTotalNota();
            // Each row's amount, including the first row's own, is added to the run's first
            // NoteView; starting from a total of 0, rows of 10.0, 5.0 and 2.5 leave 17.5 there,
            // while each row keeps its own suma.
            noteView.setTotalNota( total + suma );

            result.addElement( orderNote );
        }

        rs.close();
        return result;
    }

    /**
     * Corrections with status 1 or 3, optionally filtered by waiter (user_fo), supervisor
     * (user_bo), inclusive date bounds and the retur_cancel type. For each row, the supervisor's
     * login is fetched through UsersLogic by id_supervizor, and suma is ppu times quantity.
     */
    public Vector findCorrections( final Hashtable filters ) throws SQLException
    {
        String query = "select users.name as waiter, id_supervizor, ppu * quantity as suma, quantity, " +
                       "ppu, product, explanation as explanation, date as date, type from corrections " +
                       "inner join users on corrections.id_waiter = users.id where ( corrections.status = 1 or corrections.status = 3) ";
        User waiter = ( User ) filters.get( "user_fo" );

        if ( waiter != null ){
            query += " and users.id = " + waiter.getId();
        }

        User supervisor = ( User ) filters.get( "user_bo" );

        if ( supervisor != null ){
            query += " and corrections.id_supervizor = " + supervisor.getId();
        }

        java.util.Date start = ( java.util.Date ) filters.get( Constants.START_KEY );

        if ( start != null ){
            query += " and corrections.date >= '" + new Timestamp( start.getTime() ) + "'";
        }

        java.util.Date stop = ( java.util.Date ) filters.get( Constants.STOP_KEY );
        if ( stop != null ){
            query += " and corrections.date <= '" + new Timestamp( stop.getTime() ) + "'";
        }

        Integer tip = ( Integer ) filters.get( "retur_cancel" );

        if ( tip != null ){
            query += " and corrections.type = " + tip;
        }

        ResultSet rs = SqlUtils.executeQuery( query, connection );

        Vector result = new Vector();
        while( rs.next() ){
            User s = UsersLogic.getInstance().getUserById( rs.getInt( "id_supervizor" ) );
            result.addElement( new BonItem( rs.getString( "waiter" ), s.getLogin(), rs.getFloat( "suma" ),
                                                 rs.getString( "explanation" ),
                                                 Formatters.DATE_AND_TIME_FORMAT.format( rs.getTimestamp( "date" ) ),
                                                 rs.getString( "product" ), rs.getFloat( "quantity" ), rs.getFloat( "ppu" ) )  );

        }

        rs.close();
        return result;
    }

    /**
     * Protocol quantities per user and product over status-4 orders whose protocol text is 'true';
     * a null user covers every user.
     */
    public Collection findUserProductSales( final User user ) throws SQLException
    {
        String query = "select users.name as username, sum(sales.quantity_float) as cant, " +
                       "products.label as p_label, sales.discount as discount, sales.id_product " +
                       "from sales inner join orders on sales.id_order = orders.id " +
                       "inner join users on orders.id_user = users.id " +
                       "inner join products on sales.id_product = products.id " +
                       "where orders.protocol = 'true' and orders.status = 4";
        if ( user != null ){
            query += " and orders.id_user = " + user.getId();
        }

        ResultSet rs = SqlUtils.executeQuery( query + " group by users.name, id_product, products.label, sales.discount order by user", connection );
        Vector result = new Vector();
        while ( rs.next() ){
            String name = rs.getString( "p_label" );
            result.addElement( new UserProductSalesReport( rs.getString( "username" ), name, rs.getFloat( "cant" ),
                                    rs.getFloat( "discount" ) ) );
        }
        rs.close();
        return result;
    }


    /**
     * Sales totals per user over status-4 orders. Because fiscal is in the group by, one user can
     * appear twice, once per fiscal value, when fiscalOption does not filter.
     */
    public Collection findUserSales( int fiscalOption ) throws SQLException
    {
        String query = "select users.name as name, sum(sales.ppu * sales.quantity_float) as suma  from users " +
                       "inner join orders on users.id = orders.id_user " +
                       "inner join sales on orders.id = sales.id_order " +
                       "where orders.status = 4";

        switch ( fiscalOption ){
                case 2:{
                    query += " and fiscal='true' ";
                    break;
                }
                case 3:{
                    query += " and (fiscal='false' or fiscal is null)";
                    break;
                }
                default:{
                    break;
                }

            }

        ResultSet rs = SqlUtils.executeQuery( query + " group by users.name, orders.fiscal", connection );

        Vector result = new Vector();
        while ( rs.next() ){
            result.addElement( new UserSalesReport( rs.getString( "name" ), "", rs.getFloat( "suma" ) ) );
        }
        rs.close();
        return result;

    }

    /**
     * Quantity per product, price, operator login, category and promotion over status-4 orders.
     * The date filter compares saledate with the text as given, and the operator key is matched
     * against users.login.
     */
    public Vector findSalesByProduct( final Hashtable filters, final int fiscalOption ) throws SQLException
    {
        Vector result = new Vector();
        String query = "select sum(sales.quantity_float) as quantity, products.id as p_id, products.label as p_label, " +
                       "sales.ppu as ppu, users.login as w_firstname, categories.label as category, sales.id_promotion as promo_id, " +
                       "promotions.label as promo from sales " +
                       " inner JOIN products on sales.id_product = products.id " +
                       " inner JOIN orders on sales.id_order = orders.id " +
                       " inner JOIN users on orders.id_user = users.id " +
                       " inner JOIN subcategories on products.id_subcategory = subcategories.id " +
                       "inner JOIN categories on subcategories.id_category = categories.id " +
                       " LEFT outer JOIN promotions on sales.id_promotion = promotions.id " +
                       " where orders.status = 4";


        if ( filters.get( "date" ) != null ){
            query += " and saledate = '" + ( (String) filters.get( "date" ) ).replace( "'", "''" ) + "'";
        }

        if ( filters.get( LangRoAll.operator ) != null ){
            query += " and users.login = '" + ( (String) filters.get( LangRoAll.operator ) ).replace( "'", "''" ) + "'";
        }

        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }

        ResultSet rs = SqlUtils.executeQuery( query + " group by products.id, sales.ppu, users.login, " +
                                  "categories.label, sales.id_promotion, promotions.label, products.label " +
                                  "order by w_firstname, category, p_label", connection );


        while ( rs.next() ){
            int pid = rs.getInt( "p_id" );
            String pname = rs.getString( "p_label" );
            String waiter = rs.getString( "w_firstname" );
            int idPromotie = rs.getInt( "promo_id" );
            float ppu = rs.getFloat( "ppu" );
            // The summed quantity goes into unitPrice and ppu into quantity before computeTotal.
            // The product code holds the operator login, sequence the product id, unit the
            // category and printOrder the promotion id.
            ReceiptEntry cui = new ReceiptEntry();
            cui.setProductName( pname );
            cui.setUnitPrice( rs.getFloat( "quantity" ) );
            cui.setQuantity( ppu );
            cui.computeTotal();
            cui.setProductCode( waiter );
            cui.setSequence( pid );
            cui.setUnit(rs.getString( "category" ) );
            cui.setPrintOrder( idPromotie );
            cui.setComment( rs.getString( "promo" ) );
            result.addElement( cui );
        }

        rs.close();

        return result;
    }


    /**
     * Inserts a status-1 document that points at an invoice; fiscal is stored as 1 or 0, and the
     * generated document id is not returned.
     */
    public void insertInvoiceDocument( final int id, final Timestamp timeDocument,
                                       final String document, boolean fiscal )  throws SQLException {

        insertInvoiceDocument.setTimestamp( 1 , timeDocument );
        insertInvoiceDocument.setString( 2, document );
        insertInvoiceDocument.setInt( 3, id );
        insertInvoiceDocument.setInt( 4, fiscal ? 1 : 0 );
        insertInvoiceDocument.execute();

    }

    /**
     * Same shape as insertInvoiceDocument, but fills id_order, the column that resetOrderDocuments
     * and findDocumentStatus types 3 and 13 use.
     */
    public void insertOrderDocument( final int id, final Timestamp timeDocument,
                                       final String document, boolean fiscal )  throws SQLException {

        insertOrderDocument.setTimestamp( 1 , timeDocument );
        insertOrderDocument.setString( 2, document );
        insertOrderDocument.setInt( 3, id );
        insertOrderDocument.setInt( 4, fiscal ? 1 : 0 );
        insertOrderDocument.execute();
    }

    /**
     * No fiscal value is written for issued invoices.
     */
    public void insertIssuedInvoiceDocument( final int id, final Timestamp timeDocument,
                                                final String document ) throws SQLException {
        insertIssuedInvoiceDocument.setTimestamp( 1 , timeDocument );
        insertIssuedInvoiceDocument.setString( 2, document );
        insertIssuedInvoiceDocument.setInt( 3, id );
        insertIssuedInvoiceDocument.execute();
    }

    public void insertConsumDocument( final int id, final Timestamp timeDocument,
                                       final String document, boolean fiscal )  throws SQLException {

        insertConsumDocument.setTimestamp( 1 , timeDocument );
        insertConsumDocument.setString( 2, document );
        insertConsumDocument.setInt( 3, id );
        insertConsumDocument.setInt( 4, fiscal ? 1 : 0 );
        insertConsumDocument.execute();
    }

    public void insertCorrectionDocument( final int id, final Timestamp timeDocument,
                                       final String document, boolean fiscal ) throws SQLException {

        insertCorrectionDocument.setTimestamp( 1 , timeDocument );
        insertCorrectionDocument.setString( 2, document );
        insertCorrectionDocument.setInt( 3, id );
        insertCorrectionDocument.setInt( 4, fiscal ? 1 : 0 );
        insertCorrectionDocument.execute();
    }

    /**
     * Fills id_alterare_pret, which the common select does not read, so price change documents
     * come back from readDocument with every reference id 0.
     */
    public void insertPriceChangeDocument( final int id, final Timestamp timeDocument, final String document ) throws SQLException {
        insertPriceChangeDocument.setTimestamp( 1 , timeDocument );
        insertPriceChangeDocument.setString( 2, document );
        insertPriceChangeDocument.setInt( 3, id );
        insertPriceChangeDocument.execute();
    }

    public void insertTransferDocument( final int id, final Timestamp timeDocument, final String document )
        throws SQLException {
        insertTransferDocument.setTimestamp( 1 , timeDocument );
        insertTransferDocument.setString( 2, document );
        insertTransferDocument.setInt( 3, id );
        insertTransferDocument.execute();
    }

    /**
     * Rewrites the time, name and fiscal flag of one document by id; status and references stay
     * unchanged.
     */
    public void updateDocument( final int id, final Timestamp timeDocument, final String document,
                                boolean fiscal ) throws SQLException {
        updateDocument.setTimestamp( 1, timeDocument );
        updateDocument.setString( 2, document );
        updateDocument.setInt( 3, fiscal ? 1 : 0 );
        updateDocument.setInt( 4, id );
        updateDocument.execute();
    }

    public void insertProductionDocument( final int id, final Timestamp timeDocument, final String document )
            throws SQLException {
        insertProductionDocument.setTimestamp( 1 , timeDocument );
        insertProductionDocument.setString( 2, document );
        insertProductionDocument.setInt( 3, id );
        insertProductionDocument.execute();
    }

    /**
     * Every document with time_document strictly after the given time gets status 1, whatever it
     * had, which reverses closeDocumentsBefore and voidDocument for those rows.
     */
    public void reopenDocumentsAfter( final Timestamp when ) throws SQLException {
        reopenDocumentsAfter.setInt( 1, 1 );
        reopenDocumentsAfter.setTimestamp( 2, when );
        reopenDocumentsAfter.execute();
    }

    /**
     * Maps a document type code to its reference column and returns {status, id} of the first
     * document pointing at the given id, or {1, -1} when none does, so a missing document reads as
     * status 1. Types 3 and 13 both use id_order.
     */
    public int[] findDocumentStatus( final int type, final int order ) throws SQLException {
        String column;
        switch ( type ){
            case 2:{
                column = "id_factura";
                break;
            }
            case 3:
            case 13:{
                column = "id_order";
                break;
            }
            case 4:{
                column = "id_consum";
                break;
            }
            case 5:{
                column = "id_fabricare";
                break;
            }
            case 7:{
                column = "id_transfer";
                break;
            }
            case 8:{
                column = "id_factura_emisa";
                break;
            }
            case 9:{
                column = "id_corectie";
                break;
            }
            default:{
                column = "";
                break;
            }
        }

        String query = "select status, id from documente where " + column + " = " + order;
        int status[] = new int[2];
        status[0] = 1;
        status[1] = -1;
        ResultSet rs = SqlUtils.executeQuery( query, connection );
        if ( rs.next() ){
            status[0] = rs.getInt( "status" );
            status[1] = rs.getInt( "id" );
        }
        rs.close();
        return status;
    }

    /**
     * Per-order totals and discounts over orders with status 3 or 4 closed in [start, end],
     * ordered by client and then newest first. START_KEY and STOP_KEY must both be present. Unlike
     * findFilteredOrderIds, a legal client without a physical one matches only clients under it,
     * not its own id.
     */
    public Vector findOrderSalesReport( final Hashtable filters, int fiscalOption ) throws SQLException
    {
        int idClient = -1;
        int un = -1;

        Date start = ( Date ) filters.get( Constants.START_KEY );
        Date end = ( Date ) filters.get( Constants.STOP_KEY );
        String query = "select sum(sales.quantity_float * sales.ppu) as total, sum(sales.quantity_float * sales.discount) as discount, " +
                       "orders.closedate, orders.id as id_order, orders.id_client from orders " +
                       "inner join sales on orders.id = sales.id_order where ";

        query += "(orders.status = 4 or orders.status = 3)";

        String idClientExpr = "";

        ClientPersJuridica cpj = ( ClientPersJuridica ) filters.get( "client_pj" );

        if ( cpj != null ){
            int idPersJuridica = cpj.getId();

            ClientPersFizica cpf = ( ClientPersFizica ) filters.get( "client_pf" );
            if ( cpf != null ){
                int idPersFizica = cpf.getId();
                idClientExpr = " and id_client = " + idPersFizica;
            }else{
                idClientExpr = " and id_client in ( select clienti.id from clienti inner join persoane_Fizice on clienti.idPersFizica = persoane_fizice.id " +
                               "where id_pers_juridica = " + cpj.getIdPersJuridica() + ")";
            }
        }else{
            ClientPersFizica cpf = ( ClientPersFizica ) filters.get( "client_pf" );
            if ( cpf != null ){
                int idPersFizica = cpf.getId();
                idClientExpr = " and id_client = " + idPersFizica;
            }
        }

        
        switch ( fiscalOption ){
            case 2:{
                query += " and fiscal='true' ";
                break;
            }
            case 3:{
                query += " and (fiscal='false' or fiscal is null)";
                break;
            }
            default:{
                break;
            }
        }

        query += idClientExpr;

        ResultSet rs = SqlUtils.executeQuery( query + " and orders.closedate >= '" + new Timestamp( start.getTime() ) + "'" +
                                " and orders.closedate <= '" + new Timestamp( end.getTime() ) + "'"  +
                                " group by orders.closedate, orders.id, orders.id_client" +
                                " order by id_client, closedate desc", connection );
        Vector result = new Vector();

        while ( rs.next() ){
            // The fields are repurposed: note holds the formatted close time, unitPrice the total,
            // vatRate the discount, groupId the order id and displayOrder the client id.
            ProductInfo pi = new ProductInfo();
            Timestamp ts = rs.getTimestamp( "closedate" );
            pi.setNote( Formatters.DATE_AND_TIME_FORMAT.format( ts ) );
            pi.setUnitPrice( rs.getFloat( "total" ) );
            pi.setVatRate( rs.getFloat( "discount" ) );
            int idOrder = rs.getInt( "id_order" );
            pi.setGroupId( idOrder );
            int clientId = rs.getInt( "id_client" );
            pi.setDisplayOrder( clientId );
            // Each row triggers one client lookup; an order whose client is not found is labelled
            // "Anonim".
            Client cp = ClientLogic.getInstance().getClientById( clientId );
            if ( cp != null ){
                pi.setLabel( cp.toString() );
            }else{
                pi.setLabel( "Anonim" );
            }
            result.addElement( pi );
        }

        rs.close();
        return result;
    }

    /**
     * Builds one OrderGroup per sale day, with that day's category totals in its items and their
     * sum in total. Start is inclusive and end exclusive; the saledate test drops categories
     * without sales even though the join is a left outer join.
     */
    public Vector findDailySalesByCategory( final Timestamp start, final Timestamp end ) throws SQLException {

        Vector result = new Vector();
        String query = "select  sum(sales.ppu * sales.quantity_float) as total, date(sales.saledate) as zi, categories.label as sectie from categories " +
                       "inner join subcategories on categories.id = subcategories.id_category " +
                       "inner join products on subcategories.id = products.id_subcategory " +
                       "left outer join sales on products.id = sales.id_product " +
                       "where saledate >= " +
                       "'" + start + "'" +
                       " and saledate < " +
                       "'" + end + "'";

        query += " group by date(sales.saledate), categories.label";

        query += " order by zi ";

        ResultSet rs = SqlUtils.executeQuery( query, connection );

        Date d = null;

        OrderGroup og = null;
        float total = 0f;
        while ( rs.next() ){
            Date today = rs.getDate( "zi" );
            // Rows arrive ordered by day, so a changed date closes the previous group by storing
            // its running total and opens a new one. Example: a day with categories at 100 and 50
            // gives items [100, 50] and total 150.
            if ( ! today.equals( d ) ){
                d = today;
                if ( og != null ){
                    og.setTotal( total );
                }
                total = 0f;
                og = new OrderGroup();
                og.setName( Formatters.DATE_FORMAT_RO.format( today ) );
                total += rs.getFloat( "total" );
                og.getItems().add( Float.valueOf( rs.getFloat( "total" ) ) );
                result.addElement( og );
            }else {
                og.getItems().add( Float.valueOf( rs.getFloat( "total" ) ) );
                total += rs.getFloat( "total" );
            }
        }

        // pt ultima zi
        if ( og != null ){
            og.setTotal( total );
        }

        rs.close();

        return result;
    }

    /**
     * Sums quantity times sell_price over the issued invoice's lines in one warehouse; returns 0
     * when no line matches.
     */
    public float getInvoiceValue( final int idFactura, final int idMagazie ) throws SQLException {
        float result = 0f;

        invoiceValue.setInt( 1, idFactura );
        invoiceValue.setInt( 2, idMagazie );

        ResultSet rs = invoiceValue.executeQuery();
        if ( rs.next() ){
            result = rs.getFloat( 1 );
        }

        rs.close();

        return result;
    }

    /**
     * Sums val_iesita_pa over the warehouse's stock card rows whose time_document equals the given
     * time exactly; returns 0 when there are none.
     */
    public float getStockOutValue( final int idMagazie, final Timestamp time ) throws SQLException {
        float result = 0f;
        stockOutValue.setInt( 1, idMagazie );
        stockOutValue.setTimestamp( 2, time );
        ResultSet rs = stockOutValue.executeQuery();
        if ( rs.next() ){
            result = rs.getFloat( 1 );
        }
        rs.close();
        return result;
    }

    /**
     * Splits time into shifts at each type-0 event. The first shift starts at the epoch, each
     * event ends one shift and starts the next, and a final shift runs from the last event to one
     * month after it. Example: events at A and B give [epoch, A] as 1, [A, B] as 2 and [B, B plus
     * a month] as 3. With no events there is a single shift starting at the epoch.
     */
    public Vector findShifts(){
        Vector result = new Vector();
        try{
            ResultSet rs = events.executeQuery();
            Timestamp start = new Timestamp( 0L );
            int shiftCount = 1;

            while ( rs.next() ){
                Timestamp stop = rs.getTimestamp( "date" );
                Shift shift = new Shift();
                shift.setStart( start );
                shift.setStop( stop );
                shift.setNr( shiftCount );
                start = stop;
                result.addElement( shift );
                shiftCount++;
            }

            rs.close();

            Shift shift = new Shift();
            shift.setStart( start );
            shift.setNr( shiftCount );
            shift.setStop( new Timestamp( DateUtils.advanceOneMonth( start ).getTime() ) );
            result.addElement( shift );


        }catch ( SQLException e ){
            // A database error is logged and the shifts built so far are returned, without the
            // final open shift.
            Logger.logException( this, e );
        }

        return result;
    }

    /**
     * Removes documents of status-3 or status-4 orders whose orders.fiscal is NULL or 'false',
     * using the connection passed in.
     */
    public void deleteUnfiscalDocuments( Connection uiConnection ) throws SQLException {
        String query = "delete from documente where id_order in ( select id from orders where (fiscal is null or fiscal = 'false') and " +
        "(orders.status = 3 or orders.status = 4) ) ";
        SqlUtils.executeUpdate( query , uiConnection );
    }

    /**
     * Merges the stocks listed in idList into destId. Every referencing table is pointed at
     * destId, sales of the merged finished products move to destId's active finished product,
     * those products and their produse_finite rows are removed, and finally the stocks are
     * deleted. idList is pasted after "in", so it must already be a parenthesised list such as
     * "(4, 9)"; if it contains destId, the last delete removes the destination as well.
     */
    public void replaceStock( Connection uiConnection, int destId, String idList ) throws SQLException {
        SqlUtils.executeUpdate( "update recipes set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update preparate set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update bonuri_consum_items set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update corectii_items set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update faptic set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update inventare set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update transfer_items set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        SqlUtils.executeUpdate( "update factura_entries set id_ingredient = " + destId + " where id_ingredient in " + idList, uiConnection );
        // Runs before the product rows are removed, because both the target product and the source
        // products are found through produse_finite.
        String updateSalesQuery = "update sales set id_product = " + "(select id_product from produse_finite where id_stock = " + destId + " and status = " +
                1 +
                ")" + " where" +
                " id_product in (select id_product from produse_finite where id_stock in " + idList +
                " )";
        SqlUtils.executeUpdate( updateSalesQuery, uiConnection );
        // status 100 marks the products to be removed below
        SqlUtils.executeUpdate( "update products set status = 100" +
                " where id in ( select id_product from produse_finite where id_stock in " + idList + " )", uiConnection );
        // The products must be marked before this delete, since once these rows are gone
        // produse_finite no longer links the merged stocks to their products.
        SqlUtils.executeUpdate( "delete from produse_finite where id_stock in " + idList , uiConnection );
        SqlUtils.executeUpdate( "delete from products where status = 100", uiConnection );
        SqlUtils.executeUpdate( "update fisa_magazie set id_stock = " + destId + " where id_stock in " + idList, uiConnection );
        // Stocks are deleted last, after every table that refers to them has been pointed at
        // destId.
        SqlUtils.executeUpdate( "delete from stocks where id in " + idList, uiConnection );

    }

    /**
     * Sets to_print to 1 or 0 for one product, or for every product when idProduct is -1.
     */
    public void setProductPrinting( boolean status, int idProduct ) throws SQLException {
        updateToPrint.setInt( 1, status ? 1 : 0 );
        updateToPrint.setInt( 2, idProduct );
        updateToPrint.setInt( 3, idProduct );
        updateToPrint.execute();
    }

    /**
     * idProduct fills both placeholders, so -1 flips every product's flag.
     */
    public void toggleProductPrinting(int idProduct ) throws SQLException {
        toggleToPrint.setInt( 1, idProduct );
        toggleToPrint.setInt( 2, idProduct );
        toggleToPrint.execute();
    }

    /**
     * The argument order differs from the statement: stock and warehouse bind first, then the
     * order and the blocked quantity.
     */
    public void insertBlockedStock( int idOrder, float quantity, int idStock, int idMagazie ) throws SQLException {
        insertBlockedStock.setInt( 1, idStock );
        insertBlockedStock.setInt( 2, idMagazie );
        insertBlockedStock.setInt( 3, idOrder );
        insertBlockedStock.setFloat( 4, quantity );
        insertBlockedStock.execute();
    }
}
