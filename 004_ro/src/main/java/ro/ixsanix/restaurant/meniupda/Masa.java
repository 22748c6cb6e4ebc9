/*
 * Renders a table's page for the waiter PDA app and applies one editing action per request. The
 * logged-in waiter comes from the session, and the table comes from the "masa" parameter. A waiter
 * who does not own the table's open order is sent back to the table list. Pending sales live in
 * the session in one Vector per section, keyed waiterId_tableId_sectionId. The actions add, remove
 * or send these pending sales to the order, or toggle the preparation mode, serving order and
 * platter. The masa.html template is then filled with the pending rows and the order's recorded
 * sales.
 */
package ro.ixsanix.restaurant.meniupda;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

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
 * Aplicatia meniuPDA: Pagina unei mese.
 *
 */
public class Masa extends HttpServlet {

        /**
         * POST and GET run the same code, so the action parameter is handled the same way for
         * both.
         */
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
        {doGet(req,resp);}

         /**
                        * Prelucrarea <code>GET</code> request
                        * @param request request
                        * @param response response
                    */
        public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

          	// The path is relative to the process working directory. It is created when missing,
          	// and only logged when it exists but is not a directory.
          	String productImagesPath = "webapps/meniupda/productimages";
			File productImagesDirectory = new File(productImagesPath);
			if (!productImagesDirectory.exists()) {
				productImagesDirectory.mkdirs();
			}
			else {
				if (!productImagesDirectory.isDirectory())
					Logger.logError(this,productImagesDirectory + " is not a directory");
			}
			
			// The logged-in waiter is stored under "ospatar". If it is absent, the request goes to
			// login before any table is looked up.
			User ospatar = (User)request.getSession().getAttribute("ospatar");

			if (ospatar == null) {
				response.sendRedirect("login");
				return;
			}
			
			// parseInt throws NumberFormatException when "masa" is missing or not an integer.
			String idMasa = request.getParameter("masa");
			RestLogic logic = RestLogic.getInstance();
			Table t = logic.getTableById(Integer.parseInt(idMasa));
			Order o = logic.getOpenOrderAtTable(t);
			
			// Editing is allowed only to the waiter whose id matches the open order's user id.
			// When the table has no open order, any waiter passes.
			if (o != null && o.getUser() != ospatar.getId()) {
				//edit blocked
				response.sendRedirect("mese");
				return;
			}
			
			// This makes sure "content" exists, because the paging code below reads it and calls
			// size() on it.
			Vector c = (Vector)request.getSession().getAttribute("content");
			if (c == null) {
				request.getSession().setAttribute("content", new Vector());
			}
			
			String action = request.getParameter("action");
			if (action == null) action = "";
			
			// "marcaj" creates the order if needed and hands each section's non-empty pending list
			// to productsSold. It then replaces that list with an empty Vector so the same items
			// are not sent twice.
			if (action.equalsIgnoreCase("marcaj")) {
				
				o = createOrderIfNull(o, t, ospatar, logic);
				
				// produsele temporare sunt tinute in sesiune pe cheia ospatar_masa_sectie
				Iterator iter = logic.getSectii().iterator();
				while(iter.hasNext()) {
					Sectie element = (Sectie)iter.next();
					// For waiter 7, table 12 and section 3, the key is "7_12_3".
					String key = ospatar.getId() + "_" + t.getId() + "_" + element.getId();
					Vector tempSales = (Vector)request.getSession().getAttribute(key);
					if (tempSales != null && tempSales.size() != 0) {
						logic.productsSold(tempSales, o, t, element, false, null);
						Vector newProducts = new Vector();
						request.getSession().setAttribute(key, newProducts);
					}
				}
			}
			else if (action.equalsIgnoreCase("stergeTemp")) {
				// "stergeTemp" removes one unit of the given product from the first matching
				// pending sale in each section. For example, a quantity of 2 becomes 1, while a
				// quantity of 1 drops to 0 and the sale is removed. The break right after the
				// removal leaves the loop before the iterator is used again.
				int idProduct = Integer.parseInt(request.getParameter("idProduct"));
				
				Iterator iter = logic.getSectii().iterator();
				while(iter.hasNext()) {
					Sectie element = (Sectie)iter.next();
					String key = ospatar.getId() + "_" + t.getId() + "_" + element.getId();
					Vector tempSales = (Vector)request.getSession().getAttribute(key);
					if (tempSales != null) {
						Iterator iterator = tempSales.iterator();
						while(iterator.hasNext()) {
							Sale sale = (Sale)iterator.next();
							if (sale.getIdProduct() == idProduct) {
								sale.setCantitateNoua(sale.getCantitateNoua() - 1);
								if (sale.getCantitateNoua() <= 0) {
									tempSales.remove(sale);
								}
								break;
							}
						}
					}
				}
				
			}
			else if (action.equalsIgnoreCase("preparare")) {
				// The mode text and id stay in the session until the next "content" action uses
				// them. new Integer throws NumberFormatException if the id is not numeric.
				String preparare = request.getParameter("modPreparare");
				String idPreparare = request.getParameter("modPreparareId");
				request.getSession().setAttribute("modPreparare", preparare);
				request.getSession().setAttribute("modPreparareId", new Integer(idPreparare));
			}
			else if (action.equalsIgnoreCase("navigate")) {
				// parseInt throws on a missing or non-integer level or itemId, so such a request
				// fails before rendering.
				int level = Integer.parseInt(request.getParameter("level"));
				int itemId = Integer.parseInt(request.getParameter("itemId"));
			}
			else if (action.equalsIgnoreCase("content")) {
				// "content" adds one unit of product itemId to the pending list of the section
				// that owns the product's category. The order is created first if the table has
				// none.
				int level = Integer.parseInt(request.getParameter("level"));
				int itemId = Integer.parseInt(request.getParameter("itemId"));
				
				o = createOrderIfNull(o, t, ospatar, logic);
				
				Product product = NomeclaturaLogic.getInstance().getProductById(itemId);
				Sectie c2 = NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie());
				String key = ospatar.getId() + "_" + t.getId() + "_" + c2.getId();
				Vector tempSales = (Vector)request.getSession().getAttribute(key);
				if (tempSales == null) {
					tempSales = new Vector();
					request.getSession().setAttribute(key, tempSales);
				}
				boolean found = false;
				// The mode text is used only when a mode id has been stored; otherwise the empty
				// string is matched.
				Object mpObject = request.getSession().getAttribute("modPreparareId");
				String modPreparare = "";
				if (mpObject != null) {
					modPreparare = (String)request.getSession().getAttribute("modPreparare");
				}
				Iterator iter = tempSales.iterator();
				while(iter.hasNext()) {
					Sale element = (Sale)iter.next();
					// Every pending sale with the same product and the same preparation mode is
					// incremented. The same product with a different mode does not match and gets
					// its own row.
					if (element.getIdProduct() == product.getId() && element.getModPreparare().equals(modPreparare)) {
						found = true;
						element.setCantitateNoua(element.getCantitateNoua() + 1);
					}
				}
				
				// A new sale carries the current platter number only while the platoustatus key
				// exists; otherwise it carries -1. For example, after two platters have been
				// opened and the second is still open, platou_12 holds "2" and the sale gets 2.
				if (!found) {
					String platouKey = "platou_" + idMasa;
					String platouStatusKey = "platoustatus_" + idMasa;
					String platouStatus = (String)request.getSession().getAttribute(platouStatusKey);
					String platouId;
					int idPlatou = -1;
					if (platouStatus != null) {
						platouId = (String)request.getSession().getAttribute(platouKey);
						idPlatou = Integer.parseInt(platouId);
					}
					
					long now = System.currentTimeMillis();
					// The new pending sale starts with quantity 1 and is stamped with the current
					// time in milliseconds.
					Sale ts = logic.buildSale(product, 0, 1, modPreparare, -1, idPlatou, -1, -1, -1, now, 0);

					tempSales.add(ts);
				}
				// The mode is reset so it applies to only one added product.
				request.getSession().setAttribute("modPreparare", "");
				request.getSession().setAttribute("modPreparareId", new Integer(-1));
			}
			else if (action.equalsIgnoreCase("servire")) {
				
				// "servire" toggles the serving order. If the stored value equals the requested
				// one, ignoring case, it is cleared, since setAttribute with null removes the
				// attribute. For example, stored "2" with request "2" clears it, while request "3"
				// stores "3".
				String ordineServire = request.getParameter("servire");
				
				String key = "servire_" + idMasa;
				String current = (String)request.getSession().getAttribute(key);
				
				if (current != null) {
					if (current.equalsIgnoreCase(ordineServire)) ordineServire = null;
				}
				request.getSession().setAttribute(key, ordineServire);
			}
			else if (action.equalsIgnoreCase("platou")) {
				// "platou" toggles a platter open or closed per table. When it is closed (no
				// status key), the counter goes up and the status key is set. When it is open,
				// only the status key is removed. Calls therefore go 0→1 open, closed, 2 open.
				String key = "platou_" + idMasa;
				String keyStatus = "platoustatus_" + idMasa;
				String platou = (String)request.getSession().getAttribute(key);
				String platouStatus = (String)request.getSession().getAttribute(keyStatus);
				int currentPlatouId = 0;
				if (platou != null) currentPlatouId = Integer.parseInt(platou);
				
				if (platouStatus == null) {
					
					currentPlatouId ++;
					request.getSession().setAttribute(key, currentPlatouId + "");
					request.getSession().setAttribute(keyStatus, "");
				}
				else {
					request.getSession().removeAttribute(keyStatus);
				}
				
			}

			
               // getOutputStream throws IllegalStateException if a writer was already obtained, so
               // the existing writer is used instead.
               PrintWriter out = null;
			try {
				out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
			}
			catch (IllegalStateException e) {
				out = response.getWriter();
			}
            response.setContentType("text/html");

            File f = new File("webapps/meniupda/masa.html");
            String content = FileUtils.readFileToString(f.getAbsolutePath());




            Vector navigation = (Vector)request.getSession().getAttribute("navigation");

            Vector products = (Vector)request.getSession().getAttribute("content");

            // Only level 2 or 3 enters the paging branch. Any other level, or a non-integer level,
            // blanks the %%paginare%% placeholder.
            String levelS = request.getParameter("level");
            if (Validators.correctInteger(levelS)) {
                int level = Integer.parseInt(levelS);
                if (level == 2 || level == 3) {
                    String pageS = request.getParameter("page");
                    int currentPage = 0;
                    if (Validators.correctInteger(pageS))
                        currentPage = Integer.parseInt(pageS);

                    int itemId = Integer.parseInt(request.getParameter("itemId"));

                    // Integer division rounds down. With 3 items per line and 4 lines per page, 25
                    // products give 25 / 12 = 2.
                    int maxPages = products.size() / (VpConfig.getInstance().meniupdaItemsPerLine * VpConfig.getInstance().meniupdaLinesPerPage);
                }
                else content = content.replaceAll("%%paginare%%", "");
            }
            else content = content.replaceAll("%%paginare%%", "");

            content = content.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight + "");
            content = content.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth + "");

            // All of this table's pending sales, across every section, are merged into one list
            // for display.
            Vector tempS = new Vector();
            
            Iterator iter = logic.getSectii().iterator();
			while(iter.hasNext()) {
				Sectie element = (Sectie)iter.next();
				String key = ospatar.getId() + "_" + t.getId() + "_" + element.getId();
				Vector tempSales = (Vector)request.getSession().getAttribute(key);
				if (tempSales != null) {
					tempS.addAll(tempSales);
				}
			}
			
            content = buildProductList(o, logic, content, tempS);
            // %%id%% is filled after buildProductList because the delete links it generates
            // contain %%id%%.
            content = content.replaceAll("%%id%%", idMasa);
            content = content.replaceAll("%%masa%%", logic.getFullNameForTable(t.getLabel(), t.getIdLocatie()));
            
            out.write(content);
            
            out.flush();
    }

	/**
	 * Fills %%comanda%% and %%total%%. With no open order, the pending list is ignored, the rows
	 * are empty and the total is 0. Otherwise, pending rows come first with a delete link in the
	 * value column, followed by recorded sales with their marked quantity and value. Only recorded
	 * sales add to the total.
	 */
	private String buildProductList(Order o, RestLogic logic, String mare, Vector tempSales) throws IOException {
		String result = "";
		double total = 0;
		if (o != null) {
			Vector sales = logic.getSales(o.getId(), true, -1, new ScreenSaleInterface());
			
			File f = new File("webapps/meniupda/comanda_entry.html");
            String content = FileUtils.readFileToString(f.getAbsolutePath());
			
			Iterator iter = tempSales.iterator();
			while(iter.hasNext()) {
				// Each row starts from a fresh copy of the entry template so earlier replacements
				// don't carry over.
				String line = new String(content);
				Sale element = (Sale)iter.next();
			
				line = line.replaceAll("%%produs%%", element.getProductName() + " " + escapeHtml(element.getModPreparare()));
				line = line.replaceAll("%%cantitate%%", Utils.getString3Decimals(element.getCantitateNoua()));
				// The %%id%% left inside this link is replaced by doGet once the whole page is
				// assembled.
				line = line.replaceAll("%%valoare%%", "<a href=\"masa?action=stergeTemp&masa=%%id%%&idProduct=" + element.getIdProduct() + "\">Sterge</a>");
				result += line + "\n";
			}
			
			Iterator iter1 = sales.iterator();
			while(iter1.hasNext()) {
				String line = new String(content);
				Sale element = (Sale)iter1.next();
				// Recorded sales get their name from the product catalogue by id, whereas pending
				// rows use the sale's own product name.
				Product p = NomeclaturaLogic.getInstance().getProductById(element.getIdProduct());
			
				line = line.replaceAll("%%produs%%", p.getName() + " " + escapeHtml(element.getModPreparare()));
				line = line.replaceAll("%%cantitate%%", Utils.getString3Decimals(element.getCantitateMarcata()));
				total += element.getTotal();
				line = line.replaceAll("%%valoare%%", Utils.getString2Decimals(element.getTotal()));
				result += line + "\n";
			}
		}
		
		mare = mare.replaceAll("%%comanda%%", result);
		mare = mare.replaceAll("%%total%%", Utils.getString2Decimals(total));
		return mare;
	}

	/**
	 * Each character is mapped on its own, so existing entities are escaped again rather than
	 * kept. For example, "a<b & c" becomes "a&lt;b &amp; c". A null input returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the given order, or a new order for this table and waiter when it is null.
	 */
	private Order createOrderIfNull(Order o, Table t, User ospatar, RestLogic logic) {
		if (o == null)
			o = logic.newOrder(t.getId(), ospatar.getId());
		return o;
	}
}
