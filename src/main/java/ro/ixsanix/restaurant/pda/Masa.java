/*
 * Serves the handheld screen for one table. It checks the waiter stored in the session, applies
 * the step named by the "action" parameter, then fills the masa.html template. Products not yet
 * sent live in the session under keys like "7_12_3" (waiter id, table id and section id), and
 * marcaj passes each of these lists to RestLogic.productsSold before emptying it. Menu browsing
 * keeps a breadcrumb in "navigation" and the current grid in "content". filterNavigation trims the
 * breadcrumb and loadContent refills the grid. The serving option, platter and preparation choices
 * are also session attributes, and the render helpers read them back.
 */
package ro.ixsanix.restaurant.pda;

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

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Masa extends HttpServlet
{
  @Override
  protected void doPost(HttpServletRequest request,
                        HttpServletResponse response)
        throws ServletException, IOException
  {
    // POST goes through the same handler, so links and forms may use either method.
    doGet(request,response);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException,
          ServletException
  {
    // The logged-in waiter is kept under "ospatar"; every action below depends on it, so a missing
    // waiter stops the request before any parameter is read.
    User user = (User) request.getSession().getAttribute("ospatar");
    // if there isn't a user redirect to login
    if(user == null) {
      response.sendRedirect("login");
      return;
    }

    final RestLogic logic = RestLogic.getInstance();
    final String masaId = request.getParameter("masa");
    // "masa" must be a numeric table id; a missing or non-numeric value makes parseInt throw
    // before anything is rendered.
    final Table table = logic.getTableById(Integer.parseInt(masaId));
    // Null when the table has no open order; adding products or marcaj creates one through
    // ensureOrder.
    Order order = logic.getOpenOrderAtTable(table);

    // if there is an order on this table and it belongs to another waiter redirect to tables
    if(order != null && order.getUser() != user.getId()) {
      response.sendRedirect("mese");
      return;
    }
    // The breadcrumb starts with one level-0 "start" entry with id 0; later clicks keep only
    // entries at or below the clicked level.
    Vector<Object> navi = (Vector<Object>) request.getSession().getAttribute("navigation");
    if(navi == null) {
      navi = new Vector<Object>();
      NavItem obj = new NavItem();
      obj.level = 0;
      obj.name = LangRoAll.start;
      obj.id = 0;
      navi.add(obj);
      request.getSession().setAttribute("navigation",navi);
    }
    // loadContent fills this attribute with NavItem entries, which renderContent casts back.
    Vector<Sale> content = (Vector<Sale>) request.getSession().getAttribute("content");
    if(content == null) {
      content = new Vector<Sale>();
      request.getSession().setAttribute("content",content);
    }
    String action = request.getParameter("action");
    // A missing action becomes empty so no branch matches and the page is only rendered.
    if(action == null) {
      action = "";
    }
    // "nota" sends the open order to payment and drops this table's platter counter and flag;
    // without an open order the page is just redrawn.
    if(action.equalsIgnoreCase("nota")) {
      // plateste  
      if(order != null) {
        logic.laPlataOrder(order, table, null); 
        String sessionKey = "platou_"+masaId;
        String platouStatus = "platoustatus_"+masaId;
        request.getSession().removeAttribute(sessionKey);
        request.getSession().removeAttribute(platouStatus);
        response.sendRedirect("mese");
        return;
      }
    } else if(action.equalsIgnoreCase("marcaj")) {
      // marcaj
      order = ensureOrder(order, table, user, logic);
      Vector<Sectie> sectii = logic.getSectii();
      for(Sectie sectie:sectii) {
        String sessionKey = user.getId()+"_"+table.getId()+"_"+sectie.getId();
        Vector<Sale> prods = (Vector<Sale>) request.getSession().getAttribute(sessionKey);
        if(prods == null || prods.size() == 0) {
          continue;
        }
        logic.productsSold(prods, order, table, sectie,false,null);
        prods = new Vector<Sale>();
        request.getSession().setAttribute(sessionKey,prods);
      }
    } else if(action.equalsIgnoreCase("stergeTemp")) {
      // sterge
      int idProdus = Integer.parseInt(request.getParameter("idProduct"));
      Vector<Sectie> sectii = logic.getSectii();
      for(Sectie sectie:sectii) {
        String sessionKey = user.getId()+"_"+table.getId()+"_"+sectie.getId();
        Vector<Sale> prods = (Vector<Sale>) request.getSession().getAttribute(sessionKey);
        if(prods == null) {
          continue;
        }
        for(Sale saleItem:prods) {
          if(saleItem.getIdProduct() == idProdus) {
            saleItem.setCantitateNoua(saleItem.getCantitateNoua()-1);
            if(saleItem.getCantitateNoua() <=0) {
              prods.remove(saleItem);
            }
            break;
          }
        }
      }
    } else if(action.equalsIgnoreCase("incasat")) {
      // Only acts on an order already at payment: the fiscal receipt is printed first when the
      // config flag allows it, then the order is closed.
      if(order != null && order.isLaPlata()) {
        if(VpConfig.getInstance().printFiscalFromPda)
          logic.printBonFiscal(order,true, -1);
        logic.closeOrder(order);
        response.sendRedirect("mese");
        return;
      }
    } else if(action.equalsIgnoreCase("preparare")) {
      // preparare
      String preparareStr = request.getParameter("modPreparare");
      String preparareId = request.getParameter("modPreparareId");
      request.getSession().setAttribute("modPreparare",preparareStr);
      request.getSession().setAttribute("modPreparareId",new Integer(preparareId));
    } else if (action.equalsIgnoreCase("navigate")) {
      // A breadcrumb click trims the trail to the clicked level and reloads that item's children
      // without adding a new entry.
      int level = Integer.parseInt(request.getParameter("level"));
      int itemId = Integer.parseInt(request.getParameter("itemId"));
      filterNavigation(level,navi,request);
      loadContent(level,itemId,logic,request);
    } else if (action.equalsIgnoreCase("content")) {
      // A grid click at levels 1 and 2 appends a breadcrumb entry and loads the next level; level
      // 3 is a product and is added to the pending list.
      int level = Integer.parseInt(request.getParameter("level"));
      int itemId = Integer.parseInt(request.getParameter("itemId"));
      
      // Entries deeper than the clicked level are dropped before the new entry is appended.
      navi = filterNavigation(level,navi,request);
      switch (level) {
      case 1:
        Sectie sectie = NomeclaturaLogic.getInstance().getSectieById(itemId);
        NavItem obj = new NavItem();
        obj.id = sectie.getId();
        obj.level = 1;
        obj.name = sectie.getName();
        navi.add(obj);
        loadContent(level,itemId,logic,request);
        break;
      case 2:
        Categorie categorie = NomeclaturaLogic.getInstance().getCategoryById(itemId);
        obj = new NavItem();
        obj.id = categorie.getId();
        obj.level = 2;
        obj.name = categorie.getName();
        navi.add(obj);
        loadContent(level,itemId,logic,request);
        break;
      case 3:
        // add item
        order = ensureOrder(order, table, user,logic);
        Product product = NomeclaturaLogic.getInstance().getProductById(itemId);
        // The pending list is chosen by the section of the product's category, so marcaj later
        // sends each section's products together.
        Sectie sec = NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie());
        String sessionKey = user.getId()+"_"+table.getId()+"_"+sec.getId();
        Vector<Sale> prods = (Vector<Sale>) request.getSession().getAttribute(sessionKey);
        if(prods == null) {
          prods = new Vector<Sale>();
          request.getSession().setAttribute(sessionKey, prods);
        }
        boolean pluseaza = false;
        // The preparation text is taken only when an id was stored. Two clicks on the same product
        // with the same text make one line of quantity 2, while a different text makes a separate
        // line.
        Object preparareObj = request.getSession().getAttribute("modPreparareId");
        String preparareStr = "";
        if(preparareObj != null) {
          preparareStr = (String)request.getSession().getAttribute("modPreparare");
        }
        // The loop does not break, so every matching line is incremented.
        for(Sale item:prods) {
          if(item.getIdProduct() == product.getId() && item.getModPreparare().equals(preparareStr) ) {
            pluseaza = true;
            item.setCantitateNoua(item.getCantitateNoua()+1);
          }
        }
        if(!pluseaza) {
          // While this table's platter flag is set, the new line carries the current platter
          // number from "platou_<masa>"; otherwise it carries -1.
          String sessionKey2 = "platou_"+masaId;
          String platou = "platoustatus_"+masaId;
          String val = (String) request.getSession().getAttribute(platou);
          int platouNr = -1;
          if(val != null) {
            platouNr = Integer.parseInt((String) request.getSession().getAttribute(sessionKey2));
          }
          // A new line starts at quantity 1 and is stamped with the current time.
          Sale saleItem = logic.buildSale(product,0,1,preparareStr,-1,platouNr,-1,-1,-1,java.lang.System.currentTimeMillis());
          prods.add(saleItem);
        }
        // The preparation is reset after every product click, so one choice applies to one click.
        request.getSession().setAttribute("modPreparare","");
        request.getSession().setAttribute("modPreparareId",new Integer(-1));
        break;
      default:
        break;
      }
    } else if (action.equalsIgnoreCase("servire")) { // change current serving status
      // Choosing the option that is already selected clears it by storing null; otherwise the new
      // option replaces the old one.
      String servire = request.getParameter("servire");
      String sessionKey = "servire_"+masaId; 
      String oldValue = (String) request.getSession().getAttribute(sessionKey);
      if(oldValue != null && oldValue.equalsIgnoreCase(servire)) {
        servire = null;
      } 
      request.getSession().setAttribute(sessionKey,servire);
    } else if (action.equalsIgnoreCase("platou")) { // toggle platou status
      // Turning the flag on raises the platter number by one, and turning it off only removes the
      // flag. For example: first on gives 1, off keeps "1", on again gives 2.
      String sessionKey = "platou_"+masaId;
      String platou = "platoustatus_"+masaId;
      String oldValue = (String) request.getSession().getAttribute(sessionKey);
      String isPlatou = (String) request.getSession().getAttribute(platou);
      int newValue = 0;
      if(oldValue != null) {
        newValue = Integer.parseInt(oldValue);
      }
      if(isPlatou == null) {
        newValue++;
        request.getSession().setAttribute(sessionKey,newValue+"");
        request.getSession().setAttribute(platou,"");
      } else {
        request.getSession().removeAttribute(platou);
      }
    }
    PrintWriter out = null;
    // When the output stream cannot be taken, the response's writer is used instead.
    try {
      out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
    }catch (IllegalStateException e) {
      out=response.getWriter();
    }
    response.setContentType("text/html");
    // The template is read from a path relative to the working directory on every request.
    String pag = FileUtils.readFileToString(new File("webapps/pda/masa.html").getAbsolutePath());
    // Read again because the actions above may have stored new Vectors through filterNavigation or
    // loadContent.
    navi =  (Vector<Object>) request.getSession().getAttribute("navigation");
    content = (Vector<Sale>) request.getSession().getAttribute("content");
    // quoteReplacement keeps any $ or \ in the rendered HTML from being read as group references
    // by replaceAll.
    pag = pag.replaceAll("%%navigare%%",Matcher.quoteReplacement(renderNavigation(navi)));
    pag = pag.replaceAll("%%content%%",Matcher.quoteReplacement(renderContent(content,3)));
    // Pending lines for this waiter and table are gathered from all sections for the order
    // listing.
    Vector<Sale> products = new Vector<Sale>();
    Vector<Sectie> sections = logic.getSectii();
    for(Sectie sectie:sections) {
        String sessionKey = user.getId()+"_"+table.getId()+"_"+sectie.getId();
        Vector<Sale> prods = (Vector<Sale>) request.getSession().getAttribute(sessionKey);
        if(prods != null) {
          products.addAll(prods);
        }
    } 
    // %%id%% is replaced after the helpers and renderComanda have inserted their own %%id%% links,
    // so those links also get the table id.
    out.write(renderComanda(order,logic,pag,products).
        replaceAll("%%servire%%",renderServeLinks(logic,request,table.getId())).
        replaceAll("%%platou%%",renderPlatouLink(table.getId(),request)).
        replaceAll("%%preparare%%",renderPreparareLink(request)).replaceAll("%%id%%",masaId).
        replaceAll("%%masa%%",logic.getFullNameForTable(table.getLabel(),table.getIdLocatie())));
    out.flush();
  }

  /**
   * Renders one link per serving option; only the option equal to the value stored for this table
   * is shown as selected.
   */
  private String renderServeLinks(final RestLogic logic,HttpServletRequest request,int masaId) {
    Vector<OrdineServire> items = logic.getOrdineServire(-1);
    String buff = "";
    String servire = (String) request.getSession().getAttribute("servire_"+masaId);
    for(OrdineServire item:items) {
      boolean selected = servire != null?true:false;
      if(selected) {
        selected = servire.equals(item.getServire());
      }
      buff+=buildLink(selected,item.getServire(),"/pda/masa?masa=%%id%%&action=servire&servire="+item.getServire());
    }
    return buff;
  }
  
  /**
   * The "P" link shows as selected while the platter flag for this table is set.
   */
  private String renderPlatouLink(final int masaId,HttpServletRequest request) {
    String platou = "P";
    String sessionKey = "platoustatus_"+masaId;
    return buildLink((String) request.getSession().getAttribute(sessionKey) != null,platou,"/pda/masa?masa=%%id%%&action=platou");
  }
  
  /**
   * The "M" link shows as selected while a non-empty preparation text is waiting to be used.
   */
  private String renderPreparareLink(HttpServletRequest request) {
    String prepare = "M";
    String oldValue = (String) request.getSession().getAttribute("modPreparare");
    return buildLink(oldValue != null && oldValue.length() > 0,prepare,"/pda/preparare?masa=%%id%%");
  }
  
  /**
   * A selected link gets cell id "link_bej" and class "black_text"; otherwise it gets id "link"
   * and class "link_bej".
   */
  private String buildLink(boolean selected,String caption,String target) {
    String outLine = "<td id=\"link";
    String cssClass = "link_bej";
    if(selected) {
      outLine += "_bej";
      cssClass = "black_text";
    }
    outLine += "\"><a href=\""+target+"\"";
    outLine +=" class=\""+cssClass+"\">";
    outLine += caption+"</a></td>";
    
    return outLine;
  }
  
  /**
   * Lists pending lines first, each with a delete link, then the sold lines with their value. Only
   * sold lines count toward the total, so sold lines of 12.50 and 7.50 give 20.00. Without an
   * order there are no rows, even for pending lines, and the total is 0.00.
   */
  private String renderComanda(final Order order,
                               final RestLogic logic,
                               final String pag,
                               final Vector<Sale> prods)
        throws IOException
  {
    String buff = "";

    float total = 0;
    if(order != null) {
      Vector<Sale> vanzari = logic.getSales(order.getId(), true, -1,new ScreenSaleInterface()); 
      String comandaModel = FileUtils.readFileToString(new File("webapps/pda/comanda_entry.html").getAbsolutePath());
      for(Sale item:prods) {
        // Each row starts from a fresh copy of the row template before its placeholders are
        // filled.
        String comCurr = new String(comandaModel);
        comCurr = comCurr.replaceAll("%%produs%%",escapeText(item.getProductName()+" "+item.getModPreparare()));
        comCurr = comCurr.replaceAll("%%cantitate%%",Utils.getString3Decimals(item.getCantitateNoua()));
        String link = "<a href=\"masa?action=stergeTemp&masa=%%id%%&idProduct=";
        link += item.getIdProduct()+"\">Sterge</a>";
        comCurr = comCurr.replaceAll("%%valoare%%",link);
        buff += comCurr+"\n";
      }
      for(Sale item:vanzari) {
        String comCurr = new String(comandaModel);
        Product product = NomeclaturaLogic.getInstance().getProductById(item.getIdProduct());
        comCurr = comCurr.replaceAll("%%produs%%",escapeText(product.getName()+" "+item.getModPreparare()));
        comCurr = comCurr.replaceAll("%%cantitate%%",Utils.getString3Decimals(item.getCantitateMarcata()));
        total += item.getTotal();
        comCurr = comCurr.replaceAll("%%valoare%%",Utils.getString2Decimals(item.getTotal()));
        buff += comCurr + "\n";
      }
    }
    String total2Dec = Utils.getString2Decimals(total);
    String result = pag.replaceAll("%%comanda%%",Matcher.quoteReplacement(buff));
    
    result = result.replaceAll("%%total%%",total2Dec);
    return result;
  }

  // escapes plain text for the page and for use as a replacement string
  private static String escapeText(String value) {
    // & is replaced first so the entities added afterwards are not escaped a second time.
    String escaped = value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
        .replace("\"","&quot;").replace("'","&#39;");
    // The escaped text is used as a replaceAll replacement, so $ and \ must also be quoted.
    return Matcher.quoteReplacement(escaped);
  }

  /**
   * Builds the grid one level below the given level: 0 gives sections (level 1), 1 gives that
   * section's categories in their forced order (level 2), and 2 gives the category's products
   * (level 3). Any other level stores an empty grid.
   */
  @SuppressWarnings("unchecked")
  private void loadContent(final int level,
                           final int itemId,
                           final RestLogic logic,
                           HttpServletRequest request)
  {
    Vector<Object> result = new Vector<Object>();
    switch(level) {
    case 0:
      Vector<Sectie> sections = logic.getSectii();
      for(Sectie sectie:sections) {
        NavItem obj = new NavItem();
        obj.id = sectie.getId();
        obj.level = 1;
        obj.name = sectie.getName();
        result.add(obj);
      }
      break;
    case 1:
      Vector<Categorie> cats = (Vector<Categorie>) NomeclaturaLogic.getInstance().getCategoriiForcedOrder(itemId);
      
      for(Categorie cat:cats) {
        NavItem obj = new NavItem();
        obj.id = cat.getId();
        obj.level = 2;
        obj.name = cat.getName();
        result.add(obj);
      }
      break;
    case 2:
      Categorie categorie = NomeclaturaLogic.getInstance().getCategoryById(itemId);
      Vector<Product> products = (Vector<Product>) NomeclaturaLogic.getInstance().getProductsForCategorie(categorie);
      for(Product product:products) {
        NavItem obj = new NavItem();
        obj.id = product.getId();
        obj.level = 3;
        obj.name = product.getName();
        result.add(obj);
      }
      break;
    }
    request.getSession().setAttribute("content",result);
  }

  /**
   * Keeps only entries at or below the given level, in their original order, and stores the result
   * as the new "navigation" attribute. Callers either use the returned Vector or read the
   * attribute again.
   */
  private Vector filterNavigation(final int level, final Vector navi,HttpServletRequest request) {
    Vector result = new Vector();
    Iterator iter = navi.iterator();
    while (iter.hasNext()) {
      NavItem obj = (NavItem) iter.next();
      if(obj.level <= level) {
        result.add(obj);
      }
    }
    request.getSession().setAttribute("navigation",result);
    return result;
    
  }
  /**
   * After every cols-th cell the row is closed and a new one opened; with 3 columns and 7 items,
   * breaks follow the 3rd and 6th cells.
   */
  private String renderContent(final Vector content,int cols) {
    String caca = "<td id=\"link\"><a href=\"masa?action=content&level=%%level%%&masa=%%id%%&itemId=%%item%%\" class=\"alb\" >%%name%%</a></td>";
    String buff = "";
    Iterator iter = content.iterator();
    int cnt = 1;
    while (iter.hasNext()) {
      NavItem obj = (NavItem) iter.next();
      // Each cell links back to the "content" action with the item's own level and id, so the
      // click handler knows what was chosen.
      String replic = new String(caca);
      replic = replic.replaceAll("%%level%%",obj.level+"");
      replic = replic.replaceAll("%%item%%",obj.id+"");
      replic = replic.replaceAll("%%name%%",escapeText(obj.name+""));
      buff += replic+"\n";
      if(cnt%cols == 0) {
        buff += "</tr>\n<tr>";
      }
      cnt++;
    }
    return buff;
  }
  
  /**
   * Each breadcrumb entry links to the "navigate" action with its own level and id.
   */
  private String renderNavigation(final Vector navi) {
    String caca = "<td id=\"link\"><a href=\"masa?action=navigate&level=%%level%%&masa=%%id%%&itemId=%%item%%\" class=\"alb\" >%%name%%</a></td>";
    String buff = "";
    Iterator iter = navi.iterator();
    while (iter.hasNext()) {
      NavItem obj = (NavItem) iter.next();
      String replic = new String(caca);
      replic = replic.replaceAll("%%level%%",obj.level+"");
      replic = replic.replaceAll("%%item%%",obj.id+"");
      replic = replic.replaceAll("%%name%%",escapeText(obj.name+""));
      buff += replic+"\n";
    }
    return buff;
  }
  /**
   * Returns the given order unchanged, or opens a new one for this table and waiter when there is
   * none.
   */
  private Order ensureOrder(Order order, Table table, User user,final RestLogic logic) {
    if(order == null) {
      order = logic.newOrder(table.getId(), user.getId());
    }
    return order;    
  }

  // entry of the navigation bar and of the content grid
  private static class NavItem {
    String name;
    /**
     * 0 for the start entry, 1 for a section, 2 for a category, 3 for a product; the level decides
     * what a click on the entry does.
     */
    int level;
    int id;
  }
}
