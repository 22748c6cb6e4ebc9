/*
 * Tracks restaurant products against their recipes and stock, and keeps a register of stock and
 * accounting documents. A product's markup is derived from its sale price, VAT rate and either its
 * recipe's ingredient cost or its stock buy price. Production entries are expanded through nested
 * recipes into summed stock consumption items. Document records are added, updated, marked
 * unprocessed, reprocessed by type, validated up to a date and given new times. Public wrappers
 * call a NoCommit variant, then commit or roll back and release the shared pool connection, so
 * NoCommit methods must run inside a caller-managed transaction.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.PreparareEntry;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.Document;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.web.WebServerInterface;

public class RestLogic extends EventGenerator
   implements StockInterface, DeleteStockImpediments, DocumentInterface,
              ProductieInterface, UserDeleteInterface, WebServerInterface,
              MonitorActions, TrickyInterface, ProductPriceInterface,
              NonPrintedBonInterface, MagazieProviderInterface,
              ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface,
              ClientHistoryInterface
{
    /**
     * Used for stock buy prices and for reprocessing transfers, consumption notes, corrections and
     * price changes.
     */
    private StockLogic stockLogic;
    /**
     * Used to load a product's category, whose VAT id gives the rate used in the markup.
     */
    private NomeclaturaLogic nomeclaturaLogic;
    /**
     * Shared connection pool; each public wrapper commits or rolls back on it and then releases
     * the connection in a finally block.
     */
    private ConnectionPool pool;

    /** pentru un anume produs va returna cat i-a costat si pretul de vinzare
      */

    public AdaosReportEntry getAdaosEntry( Product o ) throws SQLException
    {
         // A recipe id above zero selects the ingredient-cost path; otherwise the product is
         // priced from its stock record, if it has one.
         int idReteta = getIdRetetaNoCommit( o.getId() );

         AdaosReportEntry toAdd = new AdaosReportEntry();

         // la pretul de vinzare
         double v = getPriceForProductNoCommit( o.getId() );
         toAdd.setPretVanzare( v );

         toAdd.setProdus( o.getName() );
         if ( idReteta > 0 )
         {
              toAdd.setIdReteta( idReteta );
            // stim cat a costat ingredientele
              try
              {
                  double valIngrediente = 0;


                  Vector stack = new Vector();

                  // Ingredient cost of the recipe; a NotEnoughIngredientsException skips the rest
                  // of the block, so the entry stays not completed.
                  valIngrediente = getPretIngredienteNoCommit( idReteta, new NotEnoughIngredientsException(), stack );

                  toAdd.setValIngrediente( valIngrediente );

                  // iau cota de tva
                  int idCat = o.getIdCategorie();
                  Categorie cat = nomeclaturaLogic.getCategoryByIdNoCommit( idCat );
                  Tva tva = TvaLogic.getInstance().getTvaByIdNoCommit( cat.getIdTva() );
                  double tvaProcent = tva.getCota();
                  toAdd.setCotaTva( tvaProcent  );

                  // The VAT rate is used as a fraction: with v = 24, cota 0.2 and ingredients 10,
                  // adaos = 24 / (1.2 * 10) = 2.0, the percent is 100 and the difference 24 / 1.2
                  // - 10 = 10.
                  double adaos = v / ( ( 1 + tvaProcent ) * valIngrediente );
                  double adaosProcent = ( adaos - 1 ) * 100;
                  toAdd.setAdaosCoef( adaos );
                  toAdd.setAdaosProcent( adaosProcent );
                  double diffValue = ( v / ( 1 + tvaProcent ) ) - valIngrediente;
                  toAdd.setDiffValoare( diffValue );

                // Reached only when the cost, category and VAT lookups all succeeded.
                toAdd.setCompleted( true );
              } catch ( NotEnoughIngredientsException e ) {
              }  catch( StackOverflowError stackOverflowError ) {
                  stackOverflowError.getMessage();
                  // A recipe that contains itself recurses until the stack overflows; the product
                  // is logged and its entry stays not completed.
                  Logger.logError( this, "Produsul " + o.getName() + " are reteta incorecta ( recursiva )" );
              }
         } else {
             // nu are reteta
             // vedem daca are stock
             int idStock = getInstance().getIdStockNoCommit( o.getId() );
             // Without a recipe or stock, only the sale price and name are set on the entry.
             if ( idStock > 0 )
             {
                // are stock
                double pretAchizitie = stockLogic.getBackupBuyPriceNoCommit( idStock );
                toAdd.setValIngrediente( pretAchizitie );
                toAdd.setCompleted( true );
                toAdd.setIdStock( idStock );
             }
         }

        // Runs for every entry, including incomplete ones.
        toAdd.computeByPretVanzare( v );
        return toAdd;
    }






    /**
     * Builds one markup entry per product and returns them sorted by product name, ignoring case.
     */
    public Vector getAdaosReport( Hashtable criteria )
    {
        Vector result = new Vector();

        Vector products = nomeclaturaLogic.getAllProducts( 0 );

        try
        {
            // An SQLException stops the loop; entries built before it are still returned.
            for ( int i = 0; i < products.size(); i++ )
            {
                Product o = ( Product ) products.elementAt( i );
                AdaosReportEntry toAdd = getAdaosEntry( o );
                result.add( toAdd );
            }
        } catch ( SQLException e ) {
            Logger.logException( this, e );
        } finally {
            // One commit and release for all NoCommit reads made by getAdaosEntry.
            try
            {
                pool.commit();
            } catch ( SQLException e )
            {
                Logger.logException( this, e );
            }
            pool.releaseConnection();
        }

        // sortam vectorul
        Collections.sort( result, new Comparator()
        {
            @Override
            public int compare( Object o1, Object o2 )
            {
                AdaosReportEntry a1 = ( AdaosReportEntry ) o1;
                AdaosReportEntry a2 = ( AdaosReportEntry ) o2;
                return a1.getProdus().compareToIgnoreCase( a2.getProdus() );
            }
        }
        );

        return result;

    }



    /**
     * Sums the stock quantities needed by a list of production entries, one BonConsumItem per
     * stock id; the result order follows the Hashtable and is not sorted.
     */
    public Vector getBonConsumItems( Vector productieEntries, User user )
    {

        Hashtable temp = new Hashtable();

        for ( int i = 0; i < productieEntries.size(); i++ )
        {
            PreparareEntry pe = ( PreparareEntry ) productieEntries.elementAt( i );
            Vector recipes = getRecipesForProdusReteta( pe.getIdProdusReteta(), user.getLanguage() );

            for ( int j = 0; j < recipes.size(); j++ )
            {
                NewRecipeEntry o = ( NewRecipeEntry ) recipes.elementAt( j );
                // Each recipe line is scaled by the entry's portions; e.g. 3 portions with 0.2 of
                // stock 5 gives 0.6, and another line of 0.4 of stock 5 raises that item to 1.0.
                recurseForProductieEntries( o, temp, pe.getCantitate());
            }

        }


        return new Vector( temp.values() );
    }


    /**
     * Expands one recipe line: stock lines add to the hash, product lines expand that product's
     * recipe scaled by this line's quantity.
     */
    private void recurseForProductieEntries( NewRecipeEntry toRecurse, Hashtable productHash, double nrPortii )
    {
        // daca are stock, atunci nu mai recursam in jos ( nu mai are sens )
        // daca n-are stock, dar are reteta, inseamna ca este un preparat, recursam
        // recursare la infinit se face numai daca utilizatorul tasteaza ceva retete
        // gresite....

        // daca are stock atunci...

        double quantity = toRecurse.getQuantity() * nrPortii;

        String name = toRecurse.getName();

        int idStock = toRecurse.getIdStock();
        if ( idStock > 0 )
        {
            // The hash is keyed by the boxed stock id, so the same stock from different recipes or
            // levels is summed into one item.
            BonConsumItem existing = ( BonConsumItem ) productHash.get( idStock );
            if ( existing == null )
            {
                BonConsumItem bci = new BonConsumItem();
                bci.setCantitate( quantity );
                bci.setDenumire( name );
                bci.setIdStock( idStock );
                productHash.put( idStock, bci );
            } else {
                existing.setCantitate( existing.getCantitate() + quantity );
            }
        } else {
            int idProduct = toRecurse.getIdProduct();
            if ( idProduct > 0 )
            {
                // e.g. 2 portions needing 0.5 of a sub-product give 1.0, and a 0.3 stock line in
                // that sub-product's recipe adds 0.3.
                int idRetetaProduct = getIdReteta( idProduct );
                // Recipe names here use the language of AdministrationPanel.loggedUser, not the
                // user passed to getBonConsumItems.
                Vector recipes = getRecipesForProdusReteta( idRetetaProduct, AdministrationPanel.loggedUser.getLanguage() );
                for ( int j = 0; j < recipes.size(); j++ )
                {
                    NewRecipeEntry o = ( NewRecipeEntry ) recipes.elementAt( j );
                    recurseForProductieEntries( o, productHash, quantity );
                }
            } else {
                // A line with neither stock nor product adds nothing and only prints to standard
                // output.
                System.out.println( "SHIT. this shouldnt'd happen !" );
            }
        }
    }

    // documenteInterface
    ////////////////
    // get documente

    public Vector getAllDocumenteNevalidate() {
    // Returns an empty vector when the query fails.
    try {
      Vector result = getAllDocumenteNevalidateNoCommit();
      return result;
    } catch (SQLException e) {
        Logger.logException( this,e );
    } finally {
        try {
            pool.commit();
        } catch ( SQLException e )
        {
          Logger.logException( this, e );
        }
        pool.releaseConnection();
    }
    return new Vector();
  }

    /**
     * Runs on the caller's transaction; no commit or release.
     */
    public Vector getAllDocumenteNevalidateNoCommit() throws SQLException
    {
        return getDao().getDocumentNevalidate();
    }

    public Vector getDocumente( Hashtable criteria, int what ) {


        // Both dates must be present in the criteria; the interval and the kind selector 'what' go
        // to the DAO.
        Date startDate = (Date) criteria.get(Constants.START_KEY);
        Date stopDate = (Date) criteria.get(Constants.STOP_KEY);

        try {
            // A missing date throws a NullPointerException here, which is not caught, though the
            // finally block still commits and releases.
            Vector result = getDao().getDocumente(new Timestamp(startDate.getTime()),
            new Timestamp(stopDate.getTime()), what);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try
            {
                pool.commit();
            } catch ( SQLException e )
            {
                Logger.logException( this, e );
            }
            pool.releaseConnection();
        }
        return new Vector();
    }



    public void valideazaPanaLaData( Timestamp t1 )
    {
        try
        {
            // Validation and commit share one try, so any failure rolls back.
            getDao().valideazaPanaLaData( t1 );
            pool.commit();
        } catch ( SQLException e )
        {
            Logger.logException( this, e );
            try
            {
                pool.rollBack();
            } catch ( SQLException e1 )
            {
                Logger.logException( this, e1 );
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Returns null when the query fails.
     */
    public Document getDocumentNeprocesat()
    {
        try
        {
            Document result = getDocumentNeprocesatNoCommit();
            return result;
        } catch ( SQLException e )
        {
            Logger.logException( this, e );
        } finally
        {
            try
            {
                pool.commit();
            } catch ( SQLException e )
            {
                Logger.logException( this, e );
            }
            pool.releaseConnection();
        }

        return null;
    }

    public Document getDocumentNeprocesatNoCommit() throws SQLException
    {
        return getDao().getDocumentNeprocesat();
    }

    public void recalculeazaDocumenteNevalidate()
    {

        try {

            // The last validation time is the start of the recalculation.
            Timestamp t1 = getDao().getLastValidate();
            if ( t1 == null )
            {
                // With no validation yet, the epoch is used, so every document is marked
                // unprocessed.
                t1 = new Timestamp( 0 );
            }
            getDao().setDocumenteUlterioareNeprocesate( t1 );

            // Commits through the connection object directly, not through pool.commit().
            pool.requestConnection().commitTransaction();
        } catch ( SQLException e )
        {
            Logger.logException( this, e );
            try
            {
                pool.rollBack();
            } catch ( SQLException e1 )
            {
                Logger.logException( this, e1 );
            }
        } finally {
            pool.releaseConnection();
        }

    }

    public void deleteDocumente( Timestamp start, Timestamp stop )
    {
    }



    ///////////////////
    // start documentInterface
    /////////////////////////////

    /** este chemat cand un document este reprocesat si va face update la datele
      * din tabele in legatura cu documentul respectiv
      */
    public boolean proceseazaDocument( Document t ) throws SQLException
    {
        // Dispatches on the first nonzero id in this fixed order; a document carrying several ids
        // is handled only by the first match.
        if ( t.getIdFactura() != 0 )
        {
            int idFactura = t.getIdFactura();
            // Received invoices go to ContaLogic with the document's time, name, fiscal flag and
            // order type.
            return ContaLogic.getInstance().reproceseazaFacturaNoCommit( idFactura, t.getTimeDocument(), t.getDocument(), t.isFiscal(), t.getComandaType() );
        } else
        if ( t.getIdOrder() != 0 )
        {

            Order o = getOrderByIdNoCommit( t.getIdOrder() );
            // Orders that are comenzi are not unloaded and report false.
            if ( o.isComanda() )
            {
                return false;
            } else
             return descarcaNotaFast( o, t, VpConfig.getInstance().descarcaAllSales, t.getComandaType() );

        } else if ( t.getIdTransfer() != 0 )
        {
           return stockLogic.reproceseazaTransferNoCommit( t.getIdTransfer(), t.getDocument(), t.getTimeDocument(), t.isFiscal(), t.getComandaType() );
        } else if ( t.getIdConsum() != 0 )
        {
           return stockLogic.reproceseazaConsumNoCommit( t.getIdConsum(), t.getDocument(), t.getTimeDocument(), t.isFiscal(), t.getComandaType() );
        } else if ( t.getIdProductie() != 0 )
        {

           return reprocesareFabricatie( t.getIdProductie(), t.getDocument(), t.getTimeDocument(), t.isFiscal(), t.getComandaType() );
        } else if ( t.getIdFacturaEmisa() != 0 )
        {
           return FacturiLogic.getInstance().reprocessFacturaNoCommit( t.getIdFacturaEmisa(), t.getTimeDocument(), t.getDocument(), t.isFiscal(), false, t.getComandaType() );
        } else if ( t.getIdCorectie() != 0 )
        {
           // Corrections are reloaded with their items and reapplied to their own magazie at their
           // creation date, and always report true.
           Corectie c = stockLogic.getCorectieByIdNoCommit( t.getIdCorectie() );
           Vector items = stockLogic.getCorectieItemsNoCommit( c.getId() );
           stockLogic.processCorectieItems( items, c.getIdMagazie(), c.getDateadd(), t.getDocument(), t.isFiscal(), t.getComandaType() );
           return true;
        } else if ( t.getIdModificarePret() != 0 )
        {
            // The price change is processed, but control then falls through to return false.
            stockLogic.processModificarePret( t.getIdModificarePret(), t.getComandaType()  );
        }

        return false;
    }

    /** pentru documentele incluse in aceasta clasa, s-ar putea sa apara cazul
      * cand acestea sa aiba o valoare cronologica gresita; se recalculeaza
      * timpul documentului in functie de tipul lui
      */
    @Override
    public void updateTimeForDocument( Document t )
    {
        try
        {
            updateTimeForDocumentNoCommit( t );
            pool.commit();
        } catch ( SQLException e )
        {
            Logger.logException( this, e );
            try
            {
                pool.rollBack();
            } catch ( SQLException e1 )
            {
              // The rollback failure is logged with the original exception object.
              Logger.logException( this, e );
            }
        } finally {
            pool.releaseConnection();
        }
    }

    public void updateTimeForDocumentNoCommit( Document t ) throws SQLException
    {
        Timestamp newData = null;
        // The type codes match those used by getDocumentId in the *Updated methods: 2 received
        // invoice, 3 order, 7 transfer, 4 consumption, 5 production, 8 issued invoice, 9
        // correction, 6 price change.
        if ( t.getIdFactura() != 0 )
        {
            newData = getTimeDocument( 2, t.getTimeDocument() );
        } else if ( t.getIdOrder() != 0 )
        {
            newData = getTimeDocument( 3, t.getTimeDocument() );
        } else if ( t.getIdTransfer() != 0 )
        {
            newData = getTimeDocument( 7, t.getTimeDocument() );
        } else if ( t.getIdConsum() != 0 )
        {
            newData = getTimeDocument( 4, t.getTimeDocument() );
        } else if ( t.getIdProductie() != 0 )
        {
            newData = getTimeDocument( 5, t.getTimeDocument() );
        } else if ( t.getIdFacturaEmisa() != 0 )
        {
            newData = getTimeDocument( 8, t.getTimeDocument() );
        } else if ( t.getIdCorectie() != 0 )
        {
            newData = getTimeDocument( 9, t.getTimeDocument() );
        } else if ( t.getIdModificarePret() != 0 )
        {
            newData = getTimeDocument( 6, t.getTimeDocument() );
        }
        // Types without a branch above leave newData null, and that null
        // is written to the document.
        t.setTimeDocument( newData );
        // The record is rewritten with the new time and the document's other fields unchanged.
        getDao().updateDocument( t.getId(), t.getTimeDocument(), t.getDocument(), t.isFiscal(), t.getComandaType() );
        Logger.logDebugVerbose( this, "Updated time for document due to duplication : " + t.getDocument() + " ," + t.getTimeDocument() );
    }


    @Override
    public int facturaAdded( int idFactura, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        // Each *Added method inserts the record and then reads the identity on the pool's current
        // connection, so both calls must happen on the same connection before release.
        getDao().addDocumentFactura( idFactura, time, nume, fiscal, comandaType );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void facturaUpdated( int idFactura, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        // Each *Updated method finds the document by type code and object id, rewrites it, and
        // marks it unprocessed so a later processing run picks it up again.
        int idDoc = getDocumentId( 2, idFactura );
        getDao().updateDocument( idDoc, time, nume, fiscal, comandaType );
        getDao().documentNeprocesat( idDoc );
    }


    @Override
    public int orderAdded( int idOrder, Timestamp time, String nume, boolean fiscal ) throws  SQLException
    {
        getDao().addDocumentOrder( idOrder, time, nume, fiscal );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public int facturaEmisaAdded( int idFacturaEmisa, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        getDao().addDocumentFacturaEmisa( idFacturaEmisa, time, nume, fiscal, comandaType );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void facturaEmisaUpdated( int idFacturaEmisa, Timestamp time, String nume, boolean fiscal, StockLogic.COMANDA_TYPE comandaType ) throws SQLException
    {
        int idDoc = getDocumentId( 8, idFacturaEmisa );
        getDao().updateDocument( idDoc, time, nume, fiscal, comandaType );
        getDao().documentNeprocesat( idDoc );
    }


    @Override
    public int consumAdded( int idConsum, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        getDao().addDocumentConsum( idConsum, time, nume, fiscal );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void consumUpdated( int idBC, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        int idDoc = getDocumentId( 4, idBC );
        // Consumption, correction and price-change updates always store the order type EFECTUAT.
        getDao().updateDocument( idDoc, time, nume, fiscal, StockLogic.COMANDA_TYPE.EFECTUAT );
        getDao().documentNeprocesat( idDoc );
    }


    @Override
    public int corectieAdded( int idCorectie, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        getDao().addDocumentCorectie( idCorectie, time, nume, fiscal );
         return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void corectieUpdated( int idCorectie, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        int idDoc = getDocumentId( 9, idCorectie );
        getDao().updateDocument( idDoc, time, nume, fiscal, StockLogic.COMANDA_TYPE.EFECTUAT );
        getDao().documentNeprocesat( idDoc );
    }


    @Override
    public int modificarePretAdded( int idModificare, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        getDao().addModificarePret( idModificare, time, nume, fiscal );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void modificarePretUpdated( int idModificare, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        int idDoc = getDocumentId( 6, idModificare );
        getDao().updateDocument( idDoc, time, nume, fiscal, StockLogic.COMANDA_TYPE.EFECTUAT );
        getDao().documentNeprocesat( idDoc );
    }


    /**
     * Makes the same calls as corectieAdded, recording a correction document and returning its
     * identity.
     */
    public int mod( int idCorectie, Timestamp time, String nume, boolean fiscal ) throws SQLException
    {
        getDao().addDocumentCorectie( idCorectie,  time,  nume, fiscal );
        return pool.requestConnection().getIndentityLocal();
    }


    @Override
    public int transferAdded( int idTransfer, Timestamp time, String nume ) throws SQLException
    {
        getDao().addDocumentTransfer( idTransfer, time, nume );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void transferUpdated( int idTransfer, Timestamp time, String nume ) throws SQLException
    {
        int idDoc = getDocumentId( 7, idTransfer );
        // Transfers and production documents are always stored as fiscal with order type EFECTUAT.
        getDao().updateDocument( idDoc, time, nume, true, StockLogic.COMANDA_TYPE.EFECTUAT );
        getDao().documentNeprocesat( idDoc );
    }


    @Override
    public int fabricareAdded( int idFabricare, Timestamp time, String nume ) throws SQLException
    {
        getDao().addDocumentFabricare( idFabricare, time, nume );
        return pool.requestConnection().getIndentityLocal();
    }

    @Override
    public void fabricareUpdated( int idFabricare, Timestamp time, String nume ) throws SQLException
    {
        int idDoc = getDocumentId( 5, idFabricare );
        getDao().updateDocument( idDoc, time, nume, true, StockLogic.COMANDA_TYPE.EFECTUAT );
        getDao().documentNeprocesat( idDoc );
    }


    @Override
    public boolean canModifyDocument( int tipDocument, int idObject ) throws SQLException
    {
        int[] result = getDao().getStatusForDocumentAndTip( tipDocument, idObject );
        // Status 3 in the first element is the only value that forbids modification.
        if ( result[0] == 3 )
        {
            return false;
        } else
        { return true; }
    }

    @Override
    public boolean canAddDocument( Timestamp time ) throws SQLException
    {
        Timestamp d = getDao().getLastValidate();
        if ( d != null )
        {
            // Only times strictly after the last validation are accepted; a time equal to it is
            // refused, and with no validation anything is allowed.
            return ( d.compareTo( time ) < 0 );
        } else
        { return true; }
    }

    @Override
    public int getDocumentId( int tipDocument, int idObject ) throws SQLException
    {
        int[] result = getDao().getStatusForDocumentAndTip( tipDocument, idObject );
        // The second element of the same status array holds the document id.
        return result[1];
    }

    @Override
    public void documentProcessed( int idDocument ) throws SQLException
    {
        getDao().documentProcesat( idDocument );
    }

    @Override
    public void documentDeleted( Timestamp dateOfDeadDocument ) throws SQLException
    {
        // Removes the stock sheets and stock consumption at the deleted document's date through
        // the StockLogic singleton, on the caller's transaction.
        StockLogic.getInstance().deleteFiseMagazieLaData( dateOfDeadDocument );
        StockLogic.getInstance().deleteStockConsumLaData( dateOfDeadDocument );
    }

    @Override
    public Document getDocumentById( int idDocument ) throws SQLException
    {
        // Despite the throws clause, SQL errors are logged here and null is returned.
        try
        {
            Document result = getDao().getDocumentById( idDocument );
            return result;
        } catch ( SQLException e )
        {
            Logger.logException( this, e  );
        } finally
        {
            try
            {
                pool.commit();
            } catch ( SQLException e )
            {
               Logger.logException( this, e );
            }
            pool.releaseConnection();
        }
        return null;
    }


    @Override
    public void deleteAllDocuments( int tipDocument ) throws SQLException
    {

        // Type 2 clears by the id_intrare column, types 3 and 13 by id_order; any other type
        // deletes nothing.
        switch ( tipDocument )
        {
            case 2:
                getDao().deleteAllDocuments( "id_intrare", pool.requestConnection().getConnection() );
                break;
            case 3:
            case 13:
                getDao().deleteAllDocuments( "id_order", pool.requestConnection().getConnection() );
                break;

        }
    }

    public void recalculareDeLaData( Timestamp t )
    {
        try
        {
            // Consumption after t is removed and later documents are marked unprocessed in one
            // transaction, so a failure rolls back both.
            stockLogic.deleteStockConsumDupaData( t );
            getDao().setDocumenteUlterioareNeprocesate( t );
            pool.commit();
        } catch ( SQLException e )
        {
            Logger.logException( this, e );
            try
            {
                pool.rollBack();
            } catch ( SQLException e1 )
            {
                Logger.logException( this, e1 );
            }
        } finally
        {
            pool.releaseConnection();
        }
    }

    @Override
    public Timestamp getTimeDocument( int tipDocument, Timestamp proposedTime ) throws SQLException
    {
        // Each type passes its own first argument to getNextTimestamp, e.g. a correction (9) uses
        // 3 while unknown types use 9; orders 3 and 13 share 4.
        switch ( tipDocument )
        {
            case 2:
                return getNextTimestamp( 0, proposedTime );
            case 3:
            case 13:
                return getNextTimestamp( 4, proposedTime );
            case 4:
                return getNextTimestamp( 5, proposedTime );
            case 5:
                return getNextTimestamp( 7, proposedTime );
            case 6:
                return getNextTimestamp( 8, proposedTime );
            case 7:
                return getNextTimestamp( 1, proposedTime );
            case 8:
                return getNextTimestamp( 6, proposedTime );
            case 9:
                return getNextTimestamp( 3, proposedTime );
            default:
                return getNextTimestamp( 9, proposedTime );
        }
    }




}
