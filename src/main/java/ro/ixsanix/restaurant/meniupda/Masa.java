/*
 * Serves the PDA ordering page for one table: each request first applies an optional action to
 * per-session state, then renders an HTML template. Pending items that are not yet sent live in
 * the session under keys made of waiter id, table id and section id joined by underscores. The
 * "content" action adds to them, "stergeTemp" takes units off, and "marcaj" hands them to
 * RestLogic and empties them. Preparation mode, serving and tray state are also kept in the
 * session, the last two keyed by the table parameter. An order is created through
 * createOrderIfNull only by the "marcaj" and "content" actions.
 */
package ro.ixsanix.restaurant.meniupda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

/**
 * Servlet pentru comanda unei mese din meniul PDA.
 *
 */
public class Masa extends HttpServlet {

    /**
     * POST is handled exactly like GET, so links and forms can use either method.
     */
    protected void doPost( HttpServletRequest req, HttpServletResponse resp )
            throws ServletException, IOException {
        doGet( req, resp );
    }

    public void doGet( HttpServletRequest req, HttpServletResponse resp )
            throws IOException, ServletException {

        // Relative path, resolved against the process working directory like the template paths
        // below; the folder is created when missing, and a plain file at that path is only logged,
        // not replaced.
        File file = new File( "webapps/meniupda/productimages" );
        if ( !file.exists() ) {
            file.mkdirs();
        } else {
            if ( !file.isDirectory() ) {
                Logger.logError( this, file + " is not a directory" );
            }
        }

        // The waiter comes from the session; without one the request goes to the login page, and
        // the return stops all further processing.
        User ospatar =
                (User) req.getSession().getAttribute( "ospatar" );

        if ( ospatar == null ) {
            resp.sendRedirect("login");
            return;
        }
        
        // Table id from the request; it must parse as an int or Integer.parseInt below throws
        // NumberFormatException, and the raw string is reused in session keys and template
        // replacements.
        String masa =
            req.getParameter( "masa" );

        
        
        RestLogic rls = RestLogic.getInstance();

        Table table = rls.getTableById( Integer.parseInt( masa) );
        // Null when the table has no open order; the marcaj and content actions create it when
        // needed.
        Order order = rls.getOpenOrderAtTable( table );

        // A table whose open order belongs to another waiter cannot be edited here, so the request
        // goes back to the table list.
        if ( order != null && order.getUser() != ospatar.getId() ) {
            resp.sendRedirect("mese");
            return;
        }
        
        // Ensures the "content" attribute exists, because rendering at level 2 or 3 reads it as a
        // vector and uses its size.
        if ( (Vector<Sectie>) req.getSession().getAttribute( "content" ) == null ) {
            req.getSession().setAttribute( "content", new Vector<Sale>() );
        }

        // Get current action from the URL
        String action = req.getParameter( "action" );
        // A missing action becomes empty, matches no branch, and only re-renders the page.
        if ( action == null ) {
            action = "";
        }

        // Sends each section's pending items; missing or empty lists are skipped, and each sent
        // list is replaced by a fresh empty vector so the same items are not sent twice.
        if ( action.equalsIgnoreCase( "marcaj" ) ) {
            // The order has to exist before productsSold receives it.
            order = this.createOrderIfNull( order, table, ospatar, rls );
            for ( Iterator<Sectie> iterator = rls.getSectii().iterator();
                  iterator.hasNext(); ) {
                Sectie sectie = iterator.next();

                // Session key for pending items, e.g. waiter 7, table 3 and section 2 give 7_3_2.
                String key = ospatar.getId() + "_" + table.getId() + "_" +
                             sectie.getId();
                Vector<Sale> sales =
                        (Vector<Sale>) req.getSession().getAttribute( key );
                if ( sales != null && sales.size() != 0 ) {

                    // scrie comanda in DB
                    rls.productsSold( sales, order, table, sectie, false, null );

                    sales = new Vector<Sale>();
                    req.getSession().setAttribute( key, sales );
                }
            }
        } else {
            if ( action.equalsIgnoreCase( "stergeTemp" ) ) {
                // idProduct must parse as an integer; in each section only the first pending entry
                // for that product loses one unit.
                int idProduct = Integer.parseInt( req.getParameter( "idProduct" ) );

                for ( Iterator<Sectie> iterator = rls.getSectii().iterator();
                      iterator.hasNext(); ) {
                    Sectie sectie = iterator.next();

                    String key = ospatar.getId() + "_" + table.getId() + "_" +
                                 sectie.getId();
                    Vector<Sale> sales =
                            (Vector<Sale>) req.getSession().getAttribute( key );
                    if ( sales != null ) {

                        for ( Iterator<Sale> salesIter = sales.iterator();
                              salesIter.hasNext(); ) {
                            Sale sale = salesIter.next();
                            // Example: a quantity of 2 becomes 1 and the entry stays; a quantity
                            // of 1 becomes 0 and the entry is removed.
                            if ( sale.getIdProduct() == idProduct ) {
                                sale.setCantitateNoua( sale.getCantitateNoua() -
                                        1 );
                                if ( sale.getCantitateNoua() <= 0 ) {
                                    sales.remove( sale );
                                }
                                // Leaving the loop right after a possible remove keeps the
                                // iterator from advancing over a modified vector, which would
                                // throw ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                }
            } else {
                // Stores the chosen preparation mode for the next added product; the content
                // action resets both values after use, and modPreparareId must parse as an integer
                // or the Integer constructor throws.
                if ( action.equalsIgnoreCase( "preparare" ) ) {
                    String modPreparare = req.getParameter("modPreparare");
                    String modPreparareId = req.getParameter("modPreparareId");
                    
                    req.getSession().setAttribute( "modPreparare", modPreparare );
                    req.getSession().setAttribute( "modPreparareId", new Integer(modPreparareId) );
                } else {

                    if ( action.equalsIgnoreCase( "navigate" ) ) {
                        int level =
                                Integer.parseInt( req.getParameter( "level" ) );
                        int idObject =
                            Integer.parseInt( req.getParameter( "itemId" ) );

                    } else {

                        // Adds one unit of product itemId to the pending list of the section its
                        // category maps to, creating the order and that list when they are
                        // missing.
                        if ( action.equalsIgnoreCase( "content" ) ) {
                            int level =
                                    Integer.parseInt( req.getParameter( "level" ) );
                            int idObject =
                                Integer.parseInt( req.getParameter( "itemId" ) );


                            order =
                                    this.createOrderIfNull( order, table, ospatar,
                                                            rls );
                            
                            
                            // The section found from the product's category, not the level
                            // parameter, decides which session list receives the item.
                            Product product = NomeclaturaLogic.getInstance().getProductById(idObject);
                            Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie());

                            String salesKey =
                                    ospatar.getId() + "_" + table.getId() +
                                    "_" + sectie.getId();

                            Vector<Sale> sales =
                                    (Vector<Sale>) req.getSession().getAttribute( salesKey );

                            // daca este prima oara cand se adauga ceva la aceasta sectie
                            if ( sales == null ) {
                                // instantiaza
                                sales = new Vector<Sale>();
                                req.getSession().setAttribute( salesKey, sales );
                            }
                            
                            // prelua modul de preparare
                            Object modPreparareId = req.getSession().getAttribute("modPreparareId");
                            String modPreparare = "";
                            // The mode text is used only when an id was stored, and after a reset
                            // the text is "", so with no mode chosen the comparison below uses "".
                            if (modPreparareId != null) {
                                modPreparare = (String) req.getSession().getAttribute("modPreparare");                            }

                            // cauta daca produsul este in vanzarile deja selectate
                            boolean found = false;
                            // Entries match only on both product id and preparation text, so the
                            // same dish with another preparation becomes its own line; e.g. adding
                            // product 5 twice plain gives one entry of 2, and adding it once with
                            // a mode then adds a separate entry of 1.
                            for ( Iterator<Sale> syntidx = sales.iterator(); syntidx.hasNext(); ) {
                                Sale sale = syntidx.next();
                                if ( sale.getIdProduct() ==
                                     product.getId() && sale.getModPreparare().equals(modPreparare)) {
                                    // daca produsul exista, adauga o unitate
                                    found = true;
                                    sale.setCantitateNoua( sale.getCantitateNoua() +
                                            1 );
                                }
                            }

                            // daca nu a fost gasit, il adauga
                            if ( !found ) {
                                // Same keys as the platou action builds; while a tray is open
                                // (status present) the new item carries the current tray number as
                                // its sector id, otherwise -1.
                                String platouKey = "platou_" + masa;
                                String platouStatusKey = "platoustatus_" + masa;
                                String platoStatus =
                                        (String) req.getSession().getAttribute( platouStatusKey );
                                int idSector = -1;
                                if (platoStatus != null) {
                                    idSector =
                                            Integer.parseInt((String) req.getSession().getAttribute( platouKey ));
                                }
                                
                                // adauga produsul in lista vanzarilor parcial selectate
                                sales.add( rls.buildSale( product,
                                                          0, 1, modPreparare, -1,
                                                          idSector, -1, -1, -1,
                                                          System.currentTimeMillis() ) );

                            }
                            
                            // The preparation mode applies once: it is cleared here, so the next
                            // product is added plain unless preparare is called again.
                            req.getSession().setAttribute( "modPreparare", "" );
                            req.getSession().setAttribute( "modPreparareId", new Integer(-1) );
                            
                        } else {
                            // Toggles the serving choice for this table: sending the stored value
                            // again clears it and any other value replaces it, e.g. none then A
                            // stores A, A again clears it, B stores B.
                            if ( action.equalsIgnoreCase("servire") ) {
                                String servire = req.getParameter("servire");
                                String servireKey =
                                        "servire" + "_" + masa;
                                String servireValue =
                                        (String) req.getSession().getAttribute( servireKey );
                                
                                if (servireValue != null && servireValue.equalsIgnoreCase(servire)) {
                                    servire = null;
                                }
                                
                                // When servire is null, setAttribute removes the attribute, as the
                                // servlet API defines.
                                req.getSession().setAttribute( servireKey, servire );
                                
                            } else {
                            
                                if ( action.equalsIgnoreCase( "platou" ) ) {
                                    // Alterneaza intre deschiderea unui platou nou (numerotat de la 1) si inchiderea lui.
                                    String platouKey =
                                        "platou" + "_" + masa;
                                    
                                    String platouStatusKey =
                                        "platoustatus" + "_" + masa;

                                    String platou =
                                        (String) req.getSession().getAttribute( platouKey );
                                    String platouStatus =
                                        (String) req.getSession().getAttribute( platouStatusKey );
                                    
                                    // The tray counter is stored as a string and counts from 0
                                    // when absent, so the first tray opened is number 1.
                                    int intplatou = 0;
                                    if ( platou != null ) {
                                        intplatou = Integer.parseInt( platou );
                                    }

                                    // Example: the first call opens tray 1, the second closes it,
                                    // the third opens tray 2; the counter only grows, while the
                                    // status attribute is set and removed.
                                    if (platouStatus == null) {
                                        // daca nu exista un status de platou
                                        // deschide un platou nou
                                        intplatou++;
                                        req.getSession().setAttribute( platouKey,
                                                                       intplatou +
                                                                       "" );
                                        req.getSession().setAttribute( platouStatusKey,
                                                                       "" );
                                    } else {
                                        // sterge statusul de platou
                                        req.getSession().removeAttribute( platouStatusKey );
                                    }

                                }
                            }

                        }
                    }
                }
            }
        }
        // getOutputStream throws IllegalStateException if getWriter was already used for this
        // response, and the writer is then taken directly; the stream wrapper writes in the
        // platform default charset.
        PrintWriter writer = null;
        try {
            // Prepare buffered output
            writer =
                    new PrintWriter( new OutputStreamWriter( resp.getOutputStream() ) );
        } catch ( IllegalStateException ise ) {
            writer = resp.getWriter();
        }
        Vector<Sectie> sectii = null;

        resp.setContentType( "text/html" );
        // The page template is read from disk on every request and then filled by successive
        // placeholder replacements.
        String html =
            FileUtils.readFileToString( new File( "webapps/meniupda/masa.html" ).getAbsolutePath() );

        Vector<Sectie> navigare =
            (Vector<Sectie>) req.getSession().getAttribute( "navigation" );
        Vector<Product> products =
            (Vector<Product>) req.getSession().getAttribute( "content" );

        
        
        // %%paginare%% is removed unless the level parameter is an integer equal to 2 or 3; for
        // those levels itemId must also parse as an integer.
        String slevel = req.getParameter( "level" );
        if ( Validators.correctInteger( slevel ) ) {
            int level = Integer.parseInt( slevel );
            if ( level == 2 || level == 3 ) {
                String spage = req.getParameter( "page" );
                int page = 0;
                if ( Validators.correctInteger( spage ) ) {
                    page = Integer.parseInt( spage );
                }
                int idObject =
                        Integer.parseInt( req.getParameter( "itemId" ) );
                page = products.size() /
                       ( VpConfig.getInstance().meniupdaItemsPerLine * VpConfig.getInstance().meniupdaLinesPerPage );
            } else {
                html = html.replaceAll( "%%paginare%%", "" );
            }
        } else {
            html = html.replaceAll( "%%paginare%%", "" );
        }

        // Page size placeholders receive the configured values; replaceAll reads the placeholder
        // as a regex, and it contains no special characters.
        html =
                html.replaceAll( "%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight +
                                 "" );
        html =
                html.replaceAll( "%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth +
                                 "" );



        // Gathers this waiter's pending items for this table across all sections, in the order
        // rls.getSectii returns them, for display.
        Vector<Sale> saleVector = new Vector<Sale>();
        // Get selection
        for ( Iterator<Sectie> iterator = rls.getSectii().iterator();
              iterator.hasNext(); ) {
            Sectie sectie = iterator.next();

            String key = ospatar.getId() + "_" + table.getId() + "_" +
                         sectie.getId();

            Vector<Sale> sales =
                    (Vector<Sale>) req.getSession().getAttribute( key );
            if ( sales != null ) {
                saleVector.addAll(sales);
            }

        }
        // %%id%% is replaced after buildProductList, so the Sterge links it generates also receive
        // the table id; %%masa%% gets the full table name through literal replace.
        writer.write( this.buildProductList( order, rls, html, saleVector ).replaceAll("%%id%%",masa).replace("%%masa%%",rls.getFullNameForTable(table.getLabel(), table.getIdLocatie())) );
       
        writer.flush();
    }

    /**
     * Fills %%comanda%% with one template line per item and %%total%% with the sum; when order is
     * null nothing is listed and the total is 0, even if pending items exist.
     */
    private String buildProductList( Order order, RestLogic rls,
                                     String htmlSource, Vector<Sale> sales ) throws IOException {
        
        String list = "";

       
        
        float total = 0;
        if ( order != null ) {
            // Items already recorded on the order, fetched through RestLogic with a
            // ScreenSaleInterface.
            Vector<Sale> salesReal =
                    rls.getSales( order.getId(), true, -1, new ScreenSaleInterface() );

            
            // preia formatul intrarilor
            String entry =
                    FileUtils.readFileToString( new File( "webapps/meniupda/comanda_entry.html" ).getAbsolutePath() );
            
            
            // Pending items come first, showing getCantitateNoua and, in place of a value, a link
            // that calls stergeTemp for the product; they add nothing to the total.
            for ( Iterator<Sale> iterator = sales.iterator();
                  iterator.hasNext(); ) {
                String entrySource = new String( entry );
                Sale sale = iterator.next();
                
                // Product names are quoted for replaceAll, so "$" or "\" in a name stays literal.
                String line =
                    entrySource.replaceAll( "%%produs%%",
                                            Matcher.quoteReplacement( escapeHtml( sale.getProductName() + " " + sale.getModPreparare() ))).replaceAll( "%%cantitate%%",
                                            Utils.getString3Decimals( sale.getCantitateNoua() )).replaceAll( "%%valoare%%",
                                            "<a href=\"masa?action=stergeTemp&masa=%%id%%&idProduct=" + sale.getIdProduct() + "\">Sterge</a>" );
                
                
                list = list + line + "\n";
            }
            
            // Recorded items follow, named from the product catalogue, showing the marked quantity
            // and their total, which is added to the running sum.
            for ( Iterator<Sale> iterator = salesReal.iterator();
                  iterator.hasNext(); ) {
                String entrySource = new String( entry );
                Sale sale = iterator.next();
                Product product =
                    NomeclaturaLogic.getInstance().getProductById( sale.getIdProduct() );


                String line =
                    entrySource.replaceAll( "%%produs%%",
                                            Matcher.quoteReplacement( escapeHtml( product.getName() + " " + sale.getModPreparare() ))).replaceAll( "%%cantitate%%",
                                            Utils.getString3Decimals( sale.getCantitateMarcata() ));
                total += sale.getTotal();

                line =
                        line.replaceAll( "%%valoare%%", Utils.getString2Decimals( sale.getTotal() ) );

                list = list + line + "\n";

            }

        }

        // The whole list is quoted as well, so any $ or backslash produced by the lines stays
        // literal.
        htmlSource =
                htmlSource.replaceAll( "%%comanda%%", Matcher.quoteReplacement( list ) ); // adauga lista de comenzi

        // Only recorded sales contribute, e.g. recorded lines of 10 and 4.5 give 14.5 before
        // formatting.
        htmlSource =
                htmlSource.replaceAll( "%%total%%", Utils.getString2Decimals( total ) ); // adauga totalul

       
        return htmlSource;
    }

    /**
     * Replaces the five HTML special characters with entities so names show as plain text, e.g.
     * Tom & Jerry's becomes Tom &amp; Jerry&#39;s; String.valueOf turns null into the text "null".
     */
    private static String escapeHtml( String text ) {
        String source = String.valueOf( text );
        StringBuilder sb = new StringBuilder( source.length() );
        for ( int i = 0; i < source.length(); i++ ) {
            char c = source.charAt( i );
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Returns the given order unchanged or, when it is null, a new one from rls.newOrder for this
     * table and waiter; callers must assign the result back to keep it.
     */
    private Order createOrderIfNull( Order order, Table table, User ospatar,
                                     RestLogic rls ) {
        if ( order == null ) {
            order =
                    rls.newOrder( table.getId(), ospatar.getId() );
        }
        return order;
    }

}
