/*
 * Runs the table-side ordering menu. A logged-in session first locks one table, then browses
 * sections, categories and products. It collects quantities in per-section session lists and
 * confirms them as sales on the table's open order. doGet dispatches on the action parameter: most
 * branches redirect back to the table page, and the last branch renders HTML by filling
 * placeholders in template files under webapps/meniupda, then wrapping the result through
 * sendResponse. All state between requests lives in session attributes: blocked_table, level_0 to
 * level_2 for the chosen path, content_N for rendered item lists, and sale lists keyed by getKey.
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

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductIcon;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;

public class MeniuPDAMasaServlet extends HttpServlet {


	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is handled exactly like GET, so form submissions and plain links take one path.
		doGet(request, response);
	}
	
	
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException  {
		
		// Without a user in the session nothing else runs and the request goes to the login page.
		if(request.getSession().getAttribute("user")==null){
			response.sendRedirect("login");
			return;	
		}
		String action = request.getParameter("action");
		// A missing action becomes empty, which matches no named branch and falls through to the
		// page render at the end.
		if(action==null) action="";
		// block toggles the lock. With no lock in the session it tries to lock idMasa; otherwise
		// it releases the current lock, whatever table is given. Both ways need the configured
		// password, compared ignoring case.
		if(action.equalsIgnoreCase("block")){
			String idMasaParam = request.getParameter("idMasa");
			if(!Validators.correctInteger(idMasaParam)){
				response.sendRedirect("locatii");
				return;
			}
			// A wrong password leaves the lock state as it was and just returns to the table page.
			if(!request.getParameter("passw").equalsIgnoreCase(VpConfig.getInstance().meniupdaBlockPassword)){
				gotoMasa(idMasaParam, response);
				return;
			}
			
			if(request.getSession().getAttribute("blocked_table")==null){
				int idMasa = Integer.parseInt(idMasaParam);
				User user = (User)request.getSession().getAttribute("user");
				Table table = RestLogic.getInstance().getTableById(idMasa);
				// If the table has no open order, one is opened for the current user so the check
				// below has an order to test.
				Order openOrder =RestLogic.getInstance().getOpenOrderAtTable(table);
				if(openOrder==null){
					openOrder = RestLogic.getInstance().newOrder(idMasa,user.getId());
				}
				// The lock is granted only when the order is not at payment and belongs to this
				// user; otherwise the device goes back to the locations list.
				if(openOrder!=null&&!openOrder.isLaPlata()&&openOrder.getUser()==user.getId()){
					request.getSession().setAttribute("blocked_table", idMasa);	
					gotoMasa(idMasaParam, response);
					return;
				} else {
					response.sendRedirect("locatii");
					return;
				}
			} else {
				request.getSession().removeAttribute("blocked_table");
				response.sendRedirect("locatii");
				return;
			}
		}
		
		// The actions below read the locked table from here; it is null when no table is locked.
		Integer blockedTable  = (Integer)request.getSession().getAttribute("blocked_table");
		// navigate records the chosen item at one menu depth and forgets every deeper choice, e.g.
		// level=1 and idItem=7 set level_1 to 7 and remove level_2. It does not return, so the
		// request goes on to the page render with the new path.
		if(action.equalsIgnoreCase("navigate")){
			String levelParam = request.getParameter("level");
			if(!Validators.correctInteger(levelParam)){
				gotoMasa(blockedTable+"", response);
				return;
			}
			int level = Integer.parseInt(levelParam);
			int levelCount=0;
			
			String itemParam = request.getParameter("idItem");
			if(!Validators.correctInteger(itemParam)){
				gotoMasa(blockedTable+"", response);
				return;
			}
			int itemId = Integer.parseInt(itemParam);
			
			// Depths run 0 to 2, so only the slots after the given level are cleared.
			for(int i=level+1;i<3;i++){
				request.getSession().removeAttribute("level_"+i);
			}
			request.getSession().setAttribute("level_"+level,itemId);
		}
		// addProduct adds one unit of a product to its section's pending list, then returns to the
		// same menu page.
		if(action.equalsIgnoreCase("addProduct")){
			
			String pageParam = request.getParameter("page");
			int page =0;
			// A missing or malformed page number falls back to the first page.
			if(Validators.correctInteger(pageParam)){
				page = Integer.parseInt(pageParam);
			}
					
			String productParam = request.getParameter("idProduct");
			if(Validators.correctInteger(productParam)){
				int idProduct = Integer.parseInt(productParam);
				Order order = createOrderIfNull(request);
				if(order==null||order.isLaPlata()) {
					gotoMasa(blockedTable+"&page="+page, response);
					return;
				}
				
				Product productById = NomeclaturaLogic.getInstance().getProductById(idProduct);
				
				// Pending lines are grouped by order owner, table and the product's section, so
				// each section's list can be confirmed on its own.
				String key = getKey(productById, order);
				Vector sales = (Vector)request.getSession().getAttribute(key);
				if(sales==null){
					sales = new Vector();
					request.getSession().setAttribute(key, sales);
				}
				boolean found = false;
				// An existing line for the product gains one unit; the loop does not stop at the
				// first match.
				for (Iterator iter = sales.iterator(); iter.hasNext();) {
					Sale sale = (Sale) iter.next();
					if(sale.getIdProduct()==productById.getId()) {
						found =true;
						sale.setCantitateNoua(sale.getCantitateNoua()+1);
					}
				}
				if(!found) {
					long currentTimeMillis = System.currentTimeMillis();
					// Otherwise a new line with quantity 1 is built, stamped with the current
					// time.
					sales.add(RestLogic.getInstance().buildSale(productById, 0, 1, "", -1, -1, -1, -1, -1, currentTimeMillis));
				}
			}
			gotoMasa(blockedTable+"&page="+page, response);
			return;
		}
		// stergeProdus takes one unit off the product's pending line, only when it is above zero.
		// A line that reaches zero stays in the list and still shows on the review page.
		if(action.equalsIgnoreCase("stergeProdus")){
			
			String idProductParam = request.getParameter("idProduct");
			if(Validators.correctInteger(idProductParam)){
				int idProduct = Integer.parseInt(idProductParam);
				Order order = createOrderIfNull(request);
				if(order==null) {
					gotoMasa(blockedTable+"", response);
					return;
				}
				Product productById = NomeclaturaLogic.getInstance().getProductById(idProduct);
				String key = getKey(productById, order);
				Vector sales = (Vector)request.getSession().getAttribute(key);
				if(sales!=null){
					for (Iterator iter = sales.iterator(); iter.hasNext();) {
						Sale sale = (Sale) iter.next();
						if(sale.getIdProduct()==productById.getId()){
							if(sale.getCantitateNoua()>0f) {
								sale.setCantitateNoua(sale.getCantitateNoua()-1);	 
							}
							// Only the first line for the product is touched.
							break;
						}
					}
				}
				// After a removal the review page is shown rather than the menu.
				response.sendRedirect("masa?action=verifica");
				return;
			}
			gotoMasa(blockedTable+"", response);
			return;
		}
		// confirma sends each section's pending lines to productsSold, then replaces that list
		// with an empty one so the same lines are not sold again.
		if(action.equalsIgnoreCase("confirma")){
			Order order = createOrderIfNull(request);
			if(order==null||order.isLaPlata()) {
				gotoMasa(blockedTable+"", response);
				return;
			}
			
			Vector allSectii = NomeclaturaLogic.getInstance().getAllSectii();
			for (int i=0;i<allSectii.size();i++) {
				Sectie sectie = (Sectie)allSectii.elementAt(i);
				String key = getKey(sectie, order);
				
				Vector sales = (Vector)request.getSession().getAttribute(key);
				if(sales!=null){
					// The lock is read again here; createOrderIfNull above already returned null
					// when there is none.
					int blockedTableId = (Integer)request.getSession().getAttribute("blocked_table"); 
					Table table = RestLogic.getInstance().getTableById(blockedTableId);
					
					// only sell those with a positive quantity
					Vector selected = new Vector();
					for (int j=0;j<sales.size();j++) {
						Sale sale = (Sale)sales.elementAt(j);
						if(sale.getCantitateNoua()>0) selected.add(sale);
					}
					// Lines at zero quantity, e.g. a product added and then removed, are left out
					// of the sale.
					RestLogic.getInstance().productsSold(selected, order, table, sectie, false, null);
					Vector emptySales = new Vector();
					request.getSession().setAttribute(key,emptySales);
				}
			}
			response.sendRedirect("masa?action=verifica");
			return;
		}
		// verifica renders the review page with one entry per pending line across all sections and
		// a total summed from each sale's getTotal.
		if(action.equalsIgnoreCase("verifica")){
			Order order = createOrderIfNull(request);
			if(order==null||order.isLaPlata()) {
				gotoMasa(blockedTable+"", response);
				return;
			}
			String template = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/precomanda.shtml");
			String entryTemplate = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/precomanda_entry.shtml");
			String content = "";
			float total = 0;
			Vector allSectii = NomeclaturaLogic.getInstance().getAllSectii();
			for (int i=0;i<allSectii.size();i++) {
				Sectie sectie = (Sectie)allSectii.elementAt(i);
				String key = getKey(sectie, order);
				
				Vector sales = (Vector)request.getSession().getAttribute(key);
				if(sales!=null){
					for (Iterator iter = sales.iterator(); iter.hasNext();) {
						// The product name goes in with replace(), so "$" and "\" in it are copied as is.
						String ent = new String(entryTemplate);
						Sale sale = (Sale) iter.next();
						ent = ent.replace("%%produs%%", sale.getProductName());
						ent = ent.replaceAll("%%cantitate%%",Utils.getString3Decimals(sale.getCantitateNoua()));
						ent = ent.replaceAll("%%item%%",sale.getIdProduct()+"");
						ent = ent.replaceAll("%%valoare%%",Utils.getString2Decimals(sale.getTotal()));
						content += ent+"\n";
						total+=sale.getTotal();
					}
					
				}
			}
			// The joined entries go in with replace(), which copies them literally.
			template = template.replace("%%content%%",content);
			template = template.replaceAll("%%total%%",Utils.getString2Decimals(total));
			sendResponse(template, response, request);
			return;
		}
		
		// With a locked table and any action other than requestunblock the menu is drawn;
		// otherwise the lock form for idMasa is shown.
		if(!action.equalsIgnoreCase("requestunblock")&&blockedTable!=null){
			String template = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/masa.shtml");
			String navName ="level_0_Nav";
			String navContent = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/"+navName+".shtml");
			template = template.replaceAll("%%"+navName+"%%", navContent);
			
			int lastLevel = 0;
			int lastItemId = 0;
			// Builds the breadcrumb. Each chosen depth fills its level_i_Nav fragment with the
			// label found in content_i, and an unchosen depth becomes a blank cell. lastLevel and
			// lastItemId end at the deepest chosen depth, or 0 and 0 when nothing is chosen.
			for(int i=0;i<3;i++){
				Integer levelItem = (Integer)request.getSession().getAttribute("level_"+i);
				String navKey="level_"+i+"_Nav";
				if(levelItem!=null){
					String ntContent = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/"+navKey+".shtml");
					NavigationItem navigationItem = getNavigationItem(levelItem,request,i);
					String label="";
					String itemId ="";
					if(navigationItem!=null){
						label = navigationItem.label;
						itemId = navigationItem.itemId+"";
					}
					ntContent = ntContent.replace("%%label%%", label);
					ntContent = ntContent.replaceAll("%%idItem%%", itemId);
					template = template.replace("%%"+navKey+"%%", ntContent);
					lastLevel=i;
					lastItemId = levelItem;
				} else {
					template = template.replaceAll("%%"+navKey+"%%", "&nbsp;");
				}
			}
			String pageParam = request.getParameter("page");
			int page =0;
			if(Validators.correctInteger(pageParam)){
				page = Integer.parseInt(pageParam);
			}
			
			int itemsPerLine=0;
			int linesPerPage = 0;
			
			// Sections use a fixed grid of 10 by 5; categories and products take their grid sizes
			// from VpConfig.
			switch (lastLevel) {
			case 0:
				itemsPerLine =  10;
				linesPerPage  = 5;
				break;
			case 1:
				itemsPerLine =  VpConfig.getInstance().meniupdaCategoriesPerLine;
				linesPerPage  = VpConfig.getInstance().meniupdaCategoriesLinesPerPage;
				break;
			case 2:
				itemsPerLine =  VpConfig.getInstance().meniupdaItemsPerLine;
				linesPerPage  = VpConfig.getInstance().meniupdaLinesPerPage;
				break;
			default:
				break;
			}
			// Example: 4 per line and 3 lines give 12 per page, so 25 items need 25/12=2 pages
			// plus one for the remainder, making 3.
			int itemsPerPage = itemsPerLine  * linesPerPage ;
			Vector items = updateContent(lastLevel, lastItemId,RestLogic.getInstance(),request);
			String content = buildContent(items,itemsPerLine,linesPerPage,page);
			// The list is kept as content_(lastLevel+1) so the next render can find the label of
			// whichever item the user picks from it.
			request.getSession().setAttribute("content_"+(lastLevel+1), items);
			int pageCount =  (items.size() / itemsPerPage);
			if(items.size()%itemsPerPage>0) pageCount++;
			
			
			String paginare="";
			// Paging links appear only when there is more than one page.
			if(pageCount>1){
				paginare = buildPaginare(lastLevel,lastItemId,blockedTable,page,pageCount);
			}
			
			template = template.replaceAll("%%paginare%%",paginare);
			template = template.replace("%%content%%",content);
			sendResponse(template, response, request);
			return;
		} else {
			// Without a valid idMasa the device returns to the locations list instead of getting
			// the lock form.
			String template = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/block_table.shtml");
			String idMasaParam = request.getParameter("idMasa");
			if(!Validators.correctInteger(idMasaParam)){
				response.sendRedirect("locatii");
				return;
			}
			template = template.replaceAll("%%idMasa%%",idMasaParam+"");
			sendResponse(template, response, request);
			return;
		}
	}
	/**
	 * Callers may append more query text to the id they pass, such as &page=2.
	 */
	private void gotoMasa(String idMasaParam, HttpServletResponse response) throws IOException {
		response.sendRedirect("masa?idMasa="+idMasaParam);
	}



	/**
	 * Wraps a filled template in big.shtml with the entity name and page size and writes it out.
	 * When a table is locked, a footer for that table is added.
	 */
	private void sendResponse(String template, HttpServletResponse response,
			HttpServletRequest request) throws IOException {
	
		PrintWriter out = null;
		// Per the servlet API, getOutputStream throws IllegalStateException once getWriter has
		// been used, so the writer is taken instead.
		try {
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		}catch( IllegalStateException e) {
			out = response.getWriter();
		}
		response.setContentType("text/html");
		
		// This path is resolved against the working directory, while the other templates are built
		// from FileUtils.getCurrentDir().
		String content  = FileUtils.readFileToString(new File("webapps/meniupda/big.shtml").getAbsolutePath());
		content = content.replace("%%entity%%",Config.getInstance().getString("entityName"));
		content = content.replaceAll("%%meniupdaPageHeight%%",VpConfig.getInstance().meniupdaPageHeight+"");
		content = content.replaceAll("%%meniupdaPageWidth%%",VpConfig.getInstance().meniupdaPageWidth+"");
		content = content.replace("%%content%%",template);
		String footer="";
		
		Integer blockedTable  = (Integer)request.getSession().getAttribute("blocked_table");
		if(blockedTable!=null){
			footer = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator+"webapps/meniupda/masa_footer.shtml");
			footer=footer.replaceAll("%%idMasa%%",blockedTable+"");
			content = content.replaceAll("%%footer%%",footer);
		} else {
			content = content.replaceAll("%%footer%%",footer);
		}
		out.write(content);
		out.flush();
		
	}



	/**
	 * Looks up the item with this id in the list stored as content_level. It returns null when
	 * that list is absent or lacks the id, and the breadcrumb then shows an empty label.
	 */
	private NavigationItem getNavigationItem(int itemId, HttpServletRequest request,int level) throws IOException {
		Vector contents = (Vector)request.getSession().getAttribute("content_"+(level));
		if(contents!=null){
			for(int i=0;i<contents.size();i++){
				NavigationItem ni = (NavigationItem)contents.elementAt(i);
				if(ni.itemId==itemId){
					return ni;
				}
			}
		}
		return null;
	}




	/**
	 * Builds the items one depth below lastLevel: sections at 0, the categories of section
	 * lastItemId at 1, and the products of category lastItemId at 2. Each item is tagged with the
	 * next level, and any other level gives an empty list.
	 */
	private Vector updateContent(int lastLevel, int lastItemId, RestLogic logic, HttpServletRequest request) {
		Vector ret = new Vector();
		
		switch (lastLevel) {
		case 0  :
			Vector sections = logic.getSectii();
			for (Iterator iter = sections.iterator(); iter.hasNext();) {
				Sectie element = (Sectie) iter.next();
				NavigationItem e = new NavigationItem(this);
				e.itemId =  element.getId();
				e.level = 1;
				e.label =element.getName();
				ret.add(e);
			}
			break;
		case 1 :
			Vector categorii = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(lastItemId);
			for (Iterator iter = categorii.iterator(); iter.hasNext();) {
				Categorie element = (Categorie) iter.next();
				NavigationItem e = new NavigationItem(this);
				e.itemId =  element.getId();
				e.level = 2;
				e.label =element.getName();
				ret.add(e);
			}
			break;
		case 2  :
			Categorie categoryById = NomeclaturaLogic.getInstance().getCategoryById(lastItemId);
			Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie(categoryById);
			for (Iterator iter = products.iterator(); iter.hasNext();) {
				Product element = (Product) iter.next();
				NavigationItem e = new NavigationItem(this);
				e.itemId =  element.getId();
				e.level = 3;
				e.label =element.getName();
				
				// Products also carry a two-decimal price and, when an icon is found, a picture
				// path.
				float priceForProductCommit = (float) logic.getPriceForProductCommit(element.getId());
				
				e.price=Utils.getString2Decimals(priceForProductCommit);
				ProductIcon loadIcon = NomeclaturaLogic.getInstance().loadIcon(element.getId(), "webapps/meniupda/productimages", -1);
				if(loadIcon!=null){
					String strPath = loadIcon.getFullPath();
					if(strPath!=null){
						File f = new File(strPath);
						String path = f.getPath();
						// The path is cut to start at productimages, e.g.
						// .../webapps/meniupda/productimages/x.png becomes productimages/x.png,
						// relative to the page.
						path=path.substring(path.indexOf("productimages"),path.length());
						e.picturePath=path;
					}
				}
				ret.add(e);
			}
			break;
		}
		
		
		return ret;
	}




	/**
	 * Renders one page of items from their level_N_Content.shtml fragments, starting at index
	 * page*perline*maxlines, and closes a table row after every perline items.
	 */
	private String buildContent(Vector vector, int perline, int maxlines,int page) {
		try {
			String content = "";
			int maxcolumns = perline*maxlines;
			int l = 0;
			for (int i= page*maxcolumns;i<vector.size();i++) {
				NavigationItem item = (NavigationItem)vector.elementAt(i);
				String entry = "";
				String shtml = "level_"+item.level+"_";
				entry = FileUtils.readFileToString(new File("webapps/meniupda/"+shtml+"Content.shtml").getAbsolutePath());
				entry = entry.replaceAll("%%picture%%", item.picturePath+"");
				entry = entry.replaceAll("%%picture_height%%", VpConfig.getInstance().meniupdaPictureHeight+"");
				entry = entry.replaceAll("%%picture_width%%", VpConfig.getInstance().meniupdaPictureWidth+"");
				entry = entry.replaceAll("%%level%%", item.level +"");
				entry = entry.replaceAll("%%item%%", item.itemId+"");
				entry = entry.replace("%%name%%", item.label+"");
				entry = entry.replaceAll("%%pret%%", item.price+"");
				entry = entry.replaceAll("%%page%%", page+"");
				content+=entry+"\n";
				// Row breaks follow the absolute index. This lines up with the page start because
				// each page begins at a multiple of perline.
				if((i+1)%perline==0) {
					content+="</tr>\n<tr>";
					l++;
				}

				// Stops once maxlines rows are closed, e.g. with perline 4 and maxlines 3 the loop
				// ends after index page*12+11, or earlier at the end of the list.
				if(l>maxlines-1) break;
			}
			
			
			return content;
		} catch (IOException e) {
			
			// If a fragment cannot be read, the error is logged and the grid comes out empty.
			Logger.logException(this, e);
		}
		return "";
		
	}
	
	/**
	 * Builds the previous, position and next cells, with a link only where a page exists in that
	 * direction. For example, page 0 of 3 gives a blank cell, "Pagina 1 / 3" and a Next link to
	 * page 1.
	 */
	private String buildPaginare(int level,int item, int blockedTable, int page, int pageCount) {
		String prev ="<td id=\"link\" width=\"30%\">&nbsp;</td>";
		if(page>0){
			// Linking through navigate with the current level and item records the same selection
			// again, so the path is unchanged and only the page parameter differs.
			prev ="<td  width=\"30%\"  id=\"link\"><a href=\"masa?action=navigate" +
			"&level=%%level%%&masa=%%id%%&idItem=%%item%%&page=%%page%%\" class=\"alb\" >Prev page</a></td>";
			prev = prev.replaceAll("%%level%%",level +"");
			prev = prev.replaceAll("%%item%%",item+"");
			prev = prev.replaceAll("%%id%%", blockedTable+"");
			prev = prev.replaceAll("%%page%%",(page-1)+"");
		}
	
		String next ="<td id=\"link\" width=\"30%\">&nbsp;</td>";
		if(page<pageCount-1){
			next ="<td width=\"30%\" id=\"link\"><a href=\"masa?action=navigate" +
			"&level=%%level%%&masa=%%id%%&idItem=%%item%%&page=%%page%%\" class=\"alb\" >Next page</a></td>";
			next = next.replaceAll("%%level%%",level +"");
			next = next.replaceAll("%%item%%",item+"");
			next = next.replaceAll("%%id%%", blockedTable+"");
			next = next.replaceAll("%%page%%", (page+1)+"");
		}
		
		return prev+  " <td width=\"40%\" id=\"link\" > Pagina "+(page+1)+" / "+pageCount+" </td> "+next;
	}


	/**
	 * Returns the table's open order and opens a new one for the session user if none exists. It
	 * returns null if no table is locked.
	 */
	private Order createOrderIfNull(HttpServletRequest request) {
		Integer blockedTableId = (Integer)request.getSession().getAttribute("blocked_table"); 
		if(blockedTableId==null) return null;
		Table table = RestLogic.getInstance().getTableById(blockedTableId);
		Order order = RestLogic.getInstance().getOpenOrderAtTable(table);
		if(order==null){
			User user = (User)request.getSession().getAttribute("user");
			order = RestLogic.getInstance().newOrder(blockedTableId, user.getId());
		}
		return order;
	}
	
	/**
	 * The product's section is found through its category, so its line lands in the list that
	 * confirma and verifica read for that section.
	 */
	private String getKey(Product product,Order order){
		return getKey(NomeclaturaLogic.getInstance().getSectieByCategoryId( product.getIdCategorie()),order);
	}
	/**
	 * The key has the form owner_table_section, e.g. owner 3, table 12 and section 2 give 3_12_2.
	 * The owner part comes from the order, not from the session user.
	 */
	private String getKey(Sectie sectie,Order order){
		return order.getUser()+"_"+order.getTable()+"_"+sectie.getId();
	}
}
