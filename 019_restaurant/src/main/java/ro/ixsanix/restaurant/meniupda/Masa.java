/*
 * Serves the table page of the handheld waiter menu: it checks that a waiter is logged in and may
 * work on the requested table, applies one action from the action parameter, then fills the
 * masa.html template and writes it out. Items chosen but not yet sent are kept in the HTTP
 * session, one Vector per waiter, table and section, under a key like "7_3_2" for waiter 7, table
 * 3, section 2. The marcaj action passes those lists to RestLogic.productsSold and empties them.
 * renderComanda lists the pending items followed by the sales already recorded on the open order,
 * and getOrCreateOrder opens an order the first time one is needed.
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
import ro.ixsanix.restaurant.base.ListIndexer;
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Masa extends HttpServlet {    
    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // Call the doGet() method, to avoid duplicating code.
        doGet(request, response);
    }
    
    /**
     * Runs for both GET and POST. The image directory is created on every request, before the
     * login check. A path that exists but is not a directory is only logged, and the request goes
     * on.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException { 
        File f = new File("webapps/meniupda/productimages");
        if (!f.exists()) {
            f.mkdirs();        
        } else if (!f.isDirectory()) {
            Logger.logError(this, f + " is not a directory");
        }
    
            User user = null;
            
            String idMasa = null;
            RestTable masa = null;
            TableVisit comanda = null;
            RestLogic rl = RestLogic.getInstance();
            
            // A logged-in waiter is recognised by the "ospatar" session attribute. Without it the
            // request is redirected before any parameter is read.
            user = (User) request.getSession().getAttribute("ospatar");
            if (user == null) {
                response.sendRedirect("login");
                return;
            }      
            idMasa = request.getParameter("masa");
            // A missing or non-numeric masa parameter makes parseInt throw NumberFormatException,
            // so no redirect happens in that case.
            masa = rl.getTableById(Integer.parseInt(idMasa));
            comanda = rl.getOpenOrderAtTable(masa);

            // an open order belonging to another waiter cannot be edited here
            if (comanda == null || comanda.getWaiter() == user.getId()) {
                ;
            } else {
                response.sendRedirect("mese");
                return;
            } 

            // Makes sure the "content" list exists, because it is later read as products and its
            // size is taken when a paging level of 2 or 3 is requested.
            if (request.getSession().getAttribute("content") == null) {
                request.getSession().setAttribute("content", new Vector());
            }  
            String action = request.getParameter("action");
            // An absent action becomes the empty string so the equalsIgnoreCase chain below can
            // run. It matches no branch, and the page is just rendered.
            if (action == null) {
                action = "";
            }
            
            // marcaj sends each non-empty pending list of this waiter at this table to
            // productsSold, one section at a time, opening an order first if the table has none.
            if (action.equalsIgnoreCase("marcaj")) {              
                // do the sale!
                comanda = getOrCreateOrder(comanda, masa, user, rl);
                // punctul in care scrii in baza de date
                for (Sectie sectie : (Vector<Sectie>) rl.getSectii()) {
                    String ssName = user.getId() + "_" + masa.getId() + "_" + sectie.getId();
                    Vector ssStorage = (Vector) request.getSession().getAttribute(ssName);
                    if (ssStorage == null || ssStorage.size() == 0) {
                        continue;
                    }                
                    
                    rl.productsSold(ssStorage, comanda, masa, sectie, false, null);
                    // The list is replaced by a fresh empty Vector right after it is recorded. A
                    // second marcaj therefore does not record the same items again, and they drop
                    // off the pending part of the page.
                    Vector vector = new Vector(); 
                    request.getSession().setAttribute(ssName, vector); 
                }
            } else if (action.equalsIgnoreCase("stergeTemp")) {
                // stergeTemp takes one unit off a pending item whose getQuantity value equals
                // idProduct; getExtraPrice holds the unit count here. Example: a count of 2
                // becomes 1 and the row stays; a count of 1 becomes 0 and the row is removed.
                int idProductToDelete = Integer.parseInt(request.getParameter("idProduct"));
                for (Sectie sectie : (Vector<Sectie>) rl.getSectii()) {
                    String itemName = user.getId() + "_" + masa.getId() + "_" + sectie.getId();
                    Vector sales = (Vector) request.getSession().getAttribute(itemName);
                    if (sales == null) {
                        continue;
                    }
                    for (MenuItem sale : (Vector<MenuItem>) sales) {
                        if (sale.getQuantity() == idProductToDelete) {
                            sale.setExtraPrice(sale.getExtraPrice() - 1);
                            if (sale.getExtraPrice() <= 0) {
                                sales.remove(sale);
                            }
                            // The break right after remove is required, because continuing a
                            // for-each over a Vector after removing from it throws
                            // ConcurrentModificationException. It only leaves the inner loop, so a
                            // matching item in each section's list loses one unit.
                            break;
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("preparare")) {
                // preparare only stores the chosen preparation mode in the session; the next
                // content action attaches it to the product being added. A non-numeric
                // modPreparareId makes new Integer throw NumberFormatException.
                String modPreparare = request.getParameter("modPreparare");
                String modPreparareId = request.getParameter("modPreparareId");
                request.getSession().setAttribute("modPreparare", modPreparare);
                request.getSession().setAttribute("modPreparareId", new Integer(modPreparareId));
            } else if (action.equalsIgnoreCase("navigate")) {
                int level = Integer.parseInt(request.getParameter("level"));
                int nodeId = Integer.parseInt(request.getParameter("itemId"));
            } else if (action.equalsIgnoreCase("content")) {
                // content adds one unit of product itemId to the pending list of the section that
                // the product's category maps to, opening an order if the table has none.
                int level = Integer.parseInt(request.getParameter("level"));
                int nodeId = Integer.parseInt(request.getParameter("itemId"));
                
                // get the product
                comanda = getOrCreateOrder(comanda, masa, user, rl);                               
                Product selectedProduct = NomeclaturaLogic. getInstance().getProductById(nodeId);                
                Sectie selectedSectie = NomeclaturaLogic.getInstance().getSectieByCategoryId(selectedProduct.getIdCategorie());
                String ssName = user.getId() + "_" + masa.getId() + "_" + selectedSectie.getId();
                Vector salesAtUser = (Vector) request.getSession().getAttribute(ssName);
                if (salesAtUser == null) {
                    // then add it, raw
                    Vector vector = new Vector();
                    salesAtUser = vector;
                    request.getSession().setAttribute(ssName, salesAtUser);
                }
                
                boolean found = false;                 
                // The preparation label is read only once a modPreparareId attribute exists. Until
                // then, items are matched and built with the empty label.
                Object modPreparareId = request.getSession().getAttribute("modPreparareId");
                String modPreparare = "";
                if (modPreparareId != null) {
                    modPreparare = (String) request.getSession().getAttribute("modPreparare");
                }
                // A pending entry with the same product id and the same label gets one more unit.
                // The same dish with two different preparation modes therefore stays as two rows.
                for (MenuItem sale : (Vector<MenuItem>) salesAtUser) {
                    if (sale.getQuantity() == selectedProduct.getId() && sale.getLabel().equals(modPreparare)) {
                        found = true;
                        sale.setExtraPrice(sale.getExtraPrice() + 1);
                    }
                }
                if (!found) {
                    // When the platoustatus_<table> attribute is present, the new item takes the
                    // current platou_<table> counter as its platou id; otherwise -1 is passed.
                    String plt = "platou_" + idMasa;
                    String ps = "platoustatus_" + idMasa;
                    String usingPlatou = (String) request.getSession().getAttribute(ps);
                    int platouId = -1;
                    if (usingPlatou != null) {
                        platouId = Integer.parseInt((String) request.getSession().getAttribute(plt));
                    }
                    salesAtUser.add(rl.buildSale(selectedProduct, 0, 1, modPreparare, -1, platouId, -1, -1, -1, System.currentTimeMillis()));
                }
                // Resetting here makes a preparation mode apply to one addition only. The -1 id
                // keeps the attribute non-null, so later additions read the empty label set on the
                // line before.
                request.getSession().setAttribute("modPreparare", "");
                request.getSession().setAttribute("modPreparareId", new Integer(-1));
            } else if (action.equalsIgnoreCase("servire")) {
                // servire toggles a per-table value. Sending the value already stored clears it,
                // since setAttribute with null removes the attribute; any other value replaces it.
                // Example: with "2" stored, a request for "2" clears it and a request for "3"
                // stores "3".
                String value = request.getParameter("servire");                 
                String ss = "servire_" + idMasa;
                String ex = (String) request.getSession().getAttribute(ss);
                if (ex != null && ex.equalsIgnoreCase(value)) {
                    value = null;
                }
                request.getSession().setAttribute(ss, value);
            } else if (action.equalsIgnoreCase("platou")) {
                // platou alternates between opening a new platou and closing it. When closed, the
                // per-table counter goes up by one (starting from 0 when unset) and the status
                // attribute is set. When open, the status is removed and the counter kept.
                // Example: the first click stores "1" and opens, the second closes, the third
                // stores "2" and opens.
                String plt = "platou_" + idMasa;
                String ps = "platoustatus_" + idMasa;
                String platou = (String) request.getSession().getAttribute(plt);
                String usingPlatou = (String) request.getSession().getAttribute(ps);
                int value = 0;
                if (platou != null) {
                    value = Integer.parseInt(platou);
                }
                if (usingPlatou == null) {
                    value++;
                    request.getSession().setAttribute(plt, value + "");
                    request.getSession().setAttribute(ps, "");
                } else {
                    request.getSession().removeAttribute(ps);
                }
            }
            
            PrintWriter out; 
            
            // getOutputStream throws IllegalStateException if getWriter was already used for this
            // response, so the writer is used in that case.
            try {
               out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));                 
            } catch (IllegalStateException e) {
               out = response.getWriter();
            }                

            response.setContentType("text/html");
 
            // Template paths are relative to the process working directory.
            String theFullPage = FileUtils.readFileToString(new File("webapps/meniupda/masa.html").getAbsolutePath());
            Vector navigation = (Vector) request.getSession().getAttribute("navigation");
            Vector products = (Vector) request.getSession().getAttribute("content");
           
            
            String sLevel = request.getParameter("level");
            // The %%paginare%% placeholder is cleared when level is absent or not an integer, and
            // also for levels other than 2 and 3.
            if (!Validators.correctInteger(sLevel)) {
                theFullPage = theFullPage.replaceAll("%%paginare%%", "");
            } else {         
                int level = Integer.parseInt(sLevel);
                if (level == 2 || level == 3) {
                    String currentPage = request.getParameter("page");
                    int page = 0;
                    if (Validators.correctInteger(currentPage)) {
                        page = Integer.parseInt(currentPage);
                    }
                    int parentLevel = Integer.parseInt(request.getParameter("itemId"));
                    int pages = products.size() / (VpConfig.getInstance().meniupdaItemsPerLine * VpConfig.getInstance().meniupdaLinesPerPage);
                } else {
                    theFullPage = theFullPage.replaceAll("%%paginare%%", "");
                }
            }
            theFullPage = theFullPage.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight + "");
            theFullPage = theFullPage.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth + "");
                
            // Gathers the pending items of this waiter at this table from every section, in the
            // order rl.getSectii returns them, for display.
            Vector allItems = new Vector();
            for (Sectie sectie : (Vector<Sectie>) rl.getSectii()) {
                String ssName = user.getId() + "_" + masa.getId() + "_" + sectie.getId();
                Vector sales = (Vector) request.getSession().getAttribute(ssName);
                if (sales != null) {
                    allItems.addAll(sales);
                }
            }
           
            theFullPage = renderComanda(comanda, rl, theFullPage, allItems);
            
            // %%id%% is replaced only after renderComanda, because the Sterge links it inserts
            // contain %%id%% themselves.
            theFullPage = theFullPage.replaceAll("%%id%%", idMasa);
            // quoteReplacement keeps any $ or backslash in the escaped table name literal inside
            // replaceAll.
            theFullPage = theFullPage.replaceAll("%%masa%%", Matcher.quoteReplacement(escapeHtml(rl.getFullNameForTable(masa.getTableName(), masa.getTableNumber()))));

            out.write(theFullPage);
        out.flush();
    }
    
    /**
     * Builds the order rows from the comanda_entry.html template and fills %%comanda%% and
     * %%total%%. With no open order there are no rows, pending items included, and the total is 0.
     * Pending rows come first, with the unit count to three decimals and a Sterge link. Recorded
     * sales from getSales follow, with getRate to three decimals and totalCost to two.
     */
    private String renderComanda(TableVisit tableVisit, RestLogic rl, String theFullPage, Vector allItems) throws IOException {
        String comandaEntries = "";
        float total = 0;
        if (tableVisit != null) {
            Vector list = rl.getSales(tableVisit.getNumber(), true, -1, new ListIndexer());
            
            String comandaFieldText = FileUtils.readFileToString(new File("webapps/meniupda/comanda_entry.html").getAbsolutePath());
            for (Iterator iter = allItems.iterator(); iter.hasNext();) {
                String current = new String(comandaFieldText);
                MenuItem item = (MenuItem) iter.next();
    
                current = current.
                    replaceAll("%%produs%%", Matcher.quoteReplacement(escapeHtml(item.getTitle() + " " + item.getLabel()))).
                    replaceAll("%%cantitate%%", Utils.getString3Decimals(item.getExtraPrice())).
                    replaceAll("%%valoare%%", "<a href=\"masa?action=stergeTemp&masa=%%id%%&idProduct=" + item.getQuantity() + "\">Sterge</a>");
                
                comandaEntries += current + "\n";
            }
            
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                String current = new String(comandaFieldText);
                MenuItem item = (MenuItem) iter.next();
                // For recorded sales the product name is looked up from getQuantity, which carries
                // the product id here, as it does for pending items.
                Product selectedProduct = NomeclaturaLogic. getInstance().getProductById(item.getQuantity());
                current = current.
                    replaceAll("%%produs%%", Matcher.quoteReplacement(escapeHtml(selectedProduct.getName() + " " + item.getLabel()))).
                    replaceAll("%%cantitate%%", Utils.getString3Decimals(item.getRate()));

                // Only recorded sales add to the total. Pending items have no value on the page
                // until they are sent with marcaj.
                total += item.totalCost();
                current = current.replaceAll("%%valoare%%", Utils.getString2Decimals(item.totalCost()));

                comandaEntries += current + "\n"; 
            }
        }
        
        theFullPage = theFullPage.replaceAll("%%comanda%%", Matcher.quoteReplacement(comandaEntries));
        theFullPage = theFullPage.replaceAll("%%total%%", Utils.getString2Decimals(total));
        return theFullPage;
    }

    /**
     * Replaces the five HTML-special characters with entities; a null argument becomes the text
     * "null". Example: a<b & "c" gives a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        String s = String.valueOf(text);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the given order, or a new one from rl.newOrder for this table and waiter when it is
     * null. Callers must store the returned value, since their own variable is not changed.
     */
    private TableVisit getOrCreateOrder(TableVisit tableVisit, RestTable masa, User user, RestLogic rl) {
        if (tableVisit == null) {
            tableVisit = rl.newOrder(masa.getId(), user.getId());            
        }
        return tableVisit;
    }
}
