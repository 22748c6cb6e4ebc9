/*
 * Serves a handheld ordering menu for one table, keeping a draft order in the HTTP session until
 * it is confirmed. doGet dispatches on the "action" parameter. "block" binds the session to a
 * table, "navigate" records the chosen item per menu level, and "addProduct" and "stergeProdus"
 * change draft quantities. "confirma" hands the drafts to RestLogic, "verifica" renders them, and
 * any other request renders the block form or a menu page. Session attributes "user",
 * "blocked_table", "level_0".."level_2", "content_N" and the per-section Sale vectors named by
 * getKey carry state between requests. Every page is filled from .shtml templates by placeholder
 * replacement and wrapped by sendResponse.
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
	
	/**
	 * Posted forms go through the same action dispatch as links.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req,resp);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Without a "user" session attribute nothing else runs; the client is sent to the login
		// page.
		if(request.getSession().getAttribute("user") == null)
		{
			response.sendRedirect("login");
			return;
		}
		
		String action = request.getParameter("action");
		// A missing action becomes empty so the equalsIgnoreCase checks below cannot throw, and
		// the request falls through to the block form or menu render.
		if(action == null) action = "";
		
		// "block" toggles the table binding: with the right password the first call binds the
		// session to the table, and a later call with the password releases it and returns to the
		// location list.
		if(action.equalsIgnoreCase("block"))
		{
			String idMasa = request.getParameter("idMasa");
			if(!Validators.correctInteger(idMasa))
			{
				response.sendRedirect("locatii");
				return;
			}
			
			String password = request.getParameter("passw");
			// The password is compared ignoring case against the configured value; a missing or
			// wrong one redirects back to the table without changing the session.
			if(password == null || !password.equalsIgnoreCase(VpConfig.getInstance().meniupdaBlockPassword))
			{
				gotoMasa(idMasa,response);
				return;
			}
			
			if(request.getSession().getAttribute("blocked_table") == null)
			{
				int idTable = Integer.parseInt(idMasa);
				User sessionUser = (User)request.getSession().getAttribute("user");
				Table currentTable = RestLogic.getInstance().getTableById(idTable);
				Order o = RestLogic.getInstance().getOpenOrderAtTable(currentTable);
				// If the table has no open order, one is opened for the session user, so binding a
				// table can create an order.
				if(o == null)
					o = RestLogic.getInstance().newOrder(idTable, sessionUser.getId());
				
				// Binding is refused when the order is at payment (isLaPlata) or belongs to
				// another user id.
				if(o == null || o.isLaPlata() || o.getUser() != sessionUser.getId())
				{
					response.sendRedirect("locatii");
					return;
				}
				
				request.getSession().setAttribute("blocked_table", new Integer(idTable));				
				gotoMasa(idMasa,response);				
				return;
			}
			else
			{
				request.getSession().removeAttribute("blocked_table");
				response.sendRedirect("locatii");
				return;
			}
		}
		
		// This stays null until "block" succeeds; the redirects below append it to the URL as
		// text.
		Integer idMasaSession = (Integer)request.getSession().getAttribute("blocked_table");
		
		// "navigate" does not return: it stores the choice, then falls through to render the menu
		// page with the new level.
		if(action.equalsIgnoreCase("navigate"))
		{
			String level = request.getParameter("level");
			if(!Validators.correctInteger(level))
			{
				gotoMasa(idMasaSession + "",response);
				return;
			}
			
			int levelInt = Integer.parseInt(level);
			
			int idItemInt = 0;
			String item = request.getParameter("idItem");
			if(!Validators.correctInteger(item))
			{
				gotoMasa(idMasaSession + "",response);
				return;
			}
			
			idItemInt = Integer.parseInt(item);
			
			//i must erase all the parts after this level !
			for(int i=levelInt + 1 ; i<3 ; i++)
				request.getSession().removeAttribute("level_" + i);
			
			// Only levels 0 to 2 are read by the render loop. Example: level=1, idItem=4 removes
			// level_2 and sets level_1 to 4.
			request.getSession().setAttribute("level_" + levelInt, new Integer(idItemInt));
		}
		
		// Each click adds one unit of the product to the session draft for the product's section;
		// a non-numeric page parameter falls back to page 0.
		if(action.equalsIgnoreCase("addProduct"))
		{			
			String pageS = request.getParameter("page");
			int currentPage = 0;
			if(Validators.correctInteger(pageS))
				currentPage = Integer.parseInt(pageS);			
			
			String item = request.getParameter("idProduct");
			if(Validators.correctInteger(item))
			{
				int idProduct = Integer.parseInt(item);
				
				Order o = createOrderIfNull(request);				
				if(o.isLaPlata())
				{
					//nu am ce sa adaug
				}
				else
				{
					Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);
					// Drafts are split per section so "confirma" can hand each section's lines to
					// RestLogic separately.
					String key = getKey(product, o);						
					Vector tempSales = (Vector)request.getSession().getAttribute(key);
					if(tempSales == null)
					{
						tempSales = new Vector();
						request.getSession().setAttribute(key, tempSales);
					}
					
					// The loop does not break, so every draft entry with this product id is
					// incremented.
					boolean found = false;					
					Iterator iter = tempSales.iterator();
					while(iter.hasNext())
					{
						Sale element = (Sale)iter.next();
						if(element.getIdProduct() == product.getId())
						{
							found = true;
							element.setCantitateNoua(element.getCantitateNoua()+1);
						}					
					}
					
					if(!found)
					{
						long now = System.currentTimeMillis();
						// When the product is not yet in the draft, RestLogic builds a new Sale
						// for it, stamped with the current time, and it is appended.
						Sale ts = RestLogic.getInstance().buildSale(product, 0, 1, "", -1, -1, -1, -1, -1, now, 0);
						tempSales.add(ts);
					}
				}
				// The page number is carried back so the user stays on the same menu page after
				// adding.
				gotoMasa(idMasaSession + "&page=" + currentPage,response);
				return;
			}
			else
			{
				gotoMasa(idMasaSession + "&page=" + currentPage,response);
				return;
			}
		}
		
		// Removes one unit, never going below zero; an entry left at zero stays in the vector and
		// is dropped later by "confirma".
		if(action.equalsIgnoreCase("stergeProdus"))
		{
			String item = request.getParameter("idProduct");
			if(Validators.correctInteger(item))
			{
				int idProduct = Integer.parseInt(item);
				Order o = createOrderIfNull(request);
				Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);
				String key = getKey(product, o);
				Vector tempSales = (Vector)request.getSession().getAttribute(key);
				if(tempSales != null)
				{					
					Iterator iter = tempSales.iterator();
					while(iter.hasNext())
					{
						Sale element = (Sale)iter.next();
						if(element.getIdProduct() == product.getId())
						{
							if(element.getCantitateNoua() > 0)
								element.setCantitateNoua(element.getCantitateNoua()-1);
							break;
						}
					}				
				}
				
				// After a removal the user is returned to the draft review page rather than the
				// menu.
				response.sendRedirect("masa?action=verifica");
				return;
			}
			else
			{
				gotoMasa(idMasaSession + "",response);
				return;
			}
		}
		
		// Sends every section's draft to RestLogic as sold, then shows the review page.
		if(action.equalsIgnoreCase("confirma"))
		{
			Order o = createOrderIfNull(request);
			if(o == null || o.isLaPlata())
			{
				gotoMasa(idMasaSession + "",response);
				return;
			}
			else
			{
				Vector sectii = NomeclaturaLogic.getInstance().getAllSectii();
				for(int i=0;i<sectii.size();i++)
				{
					Sectie sectie = (Sectie)sectii.elementAt(i);
					String key = getKey(sectie, o);
					Vector tempSales = (Vector)request.getSession().getAttribute(key);
					if(tempSales != null)
					{
						int idTable = ((Integer)request.getSession().getAttribute("blocked_table")).intValue();
						Table t = RestLogic.getInstance().getTableById(idTable);						
						
						// Lines at quantity zero, left by "stergeProdus", are not passed on.
						// Example: quantities 2, 0, 1 pass two sales.
						Vector filterForZeros = new Vector();
						for(int j=0;j<tempSales.size();j++)
						{
							Sale sale = (Sale)tempSales.elementAt(j);
							if(sale.getCantitateNoua() > 0)
							{
								filterForZeros.add(sale);
							}
						}
						RestLogic.getInstance().productsSold(filterForZeros, o, t, sectie, false, null);
						
						// The draft is replaced by an empty vector after the handoff, so
						// confirming again does not send the same lines twice.
						Vector newProducts = new Vector();
						request.getSession().setAttribute(key, newProducts);
					}
				}
				response.sendRedirect("masa?action=verifica");
			}
			return;
		}
		
		// Renders the unconfirmed draft of every section as rows of precomanda_entry.shtml inside
		// precomanda.shtml, with a running total.
		if(action.equalsIgnoreCase("verifica"))
		{
			Order o = createOrderIfNull(request);
			if(o == null || o.isLaPlata())
			{
				gotoMasa(idMasaSession + "",response);
				return;				
			}
			else
			{
				String contentPrecomanda = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/precomanda.shtml");
				String precomandaEntry = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/precomanda_entry.shtml");
				
				String result = "";
				double total = 0;
				Vector sectii = NomeclaturaLogic.getInstance().getAllSectii();
				for(int i=0;i<sectii.size();i++)
				{
					Sectie sectie = (Sectie)sectii.elementAt(i);
					String key = getKey(sectie, o);					
					Vector tempSales = (Vector)request.getSession().getAttribute(key);
					if(tempSales != null)
					{
						Iterator iter = tempSales.iterator();
						while(iter.hasNext())
						{
							// Each sale fills a fresh copy of the entry template; zero-quantity
							// lines are still listed here.
							String line = new String(precomandaEntry);
							Sale element = (Sale)iter.next();
							line = line.replaceAll("%%produs%%", element.getProductName());
							double cant = element.getCantitateNoua();
							line = line.replaceAll("%%cantitate%%", Utils.getString3Decimals(cant));
							line = line.replaceAll("%%item%%", element.getIdProduct() + "");							
							line = line.replaceAll("%%valoare%%", Utils.getString2Decimals(element.getTotal()));
							
							result += line + "\n";
							// The total is the sum of the per-line getTotal values, formatted to
							// two decimals below.
							total += element.getTotal();
						}
					}
				}
				
				contentPrecomanda = contentPrecomanda.replaceAll("%%content%%", result);
				contentPrecomanda = contentPrecomanda.replaceAll("%%total%%", Utils.getString2Decimals(total));				
				sendResponse(contentPrecomanda,response,request);
			}			
			return;
		}
		
		// With no table bound, any action falls here and shows the block form; the idMasa
		// parameter must be numeric or the client goes to the location list.
		if(action.equalsIgnoreCase("requestunblock") || idMasaSession == null)
		{
			String content = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/block_table.shtml");
			
			String idMasaParam = request.getParameter("idMasa") ;
			if(!Validators.correctInteger(idMasaParam))
			{
				response.sendRedirect("locatii");
				return;				
			}
			
			content = content.replaceAll("%%idMasa%%", idMasaParam + "");
			sendResponse(content,response,request);
			return;					
		}
		
		else
		{
			// Builds the menu page: breadcrumb cells for levels 0 to 2, the tile grid for the
			// deepest chosen level, and paging links.
			String content = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/masa.shtml");
						
			String levelNavKey = "level_0_Nav";			
			String levelNav = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/" + levelNavKey + ".shtml");
			content = content.replaceAll("%%" + levelNavKey + "%%", levelNav);
			
			// These end as the deepest level with a stored choice and its item id. Example:
			// level_1=4 and no level_2 gives 1 and 4, so the categories of section 4 are listed.
			int maxLevelAvailable = 0;
			int maxLevelItem = 0;
			for(int i=0;i<3;i++)
			{
				Integer item = (Integer)request.getSession().getAttribute("level_" + i);
				String key = "level_" + i + "_Nav";
				
				if(item != null)
				{
					levelNav = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/" + key + ".shtml");				
					// The breadcrumb label comes from the content_N vector saved by an earlier
					// render; if the id is not found the label and id are left empty.
					NavigationObject nav = getNavigationItem(item.intValue(), request, i);
					String navName = "";
					String itemId = "";
					if(nav != null)
					{
						navName = nav.name;
						itemId = nav.id + "";
					}				
					
					levelNav = levelNav.replaceAll("%%label%%", navName);
					levelNav = levelNav.replaceAll("%%idItem%%", itemId);
					
					content = content.replaceAll("%%" + key + "%%", levelNav);
					
					maxLevelAvailable = i;
					maxLevelItem = ((Integer)item);
				}
				else
					content = content.replaceAll("%%" + key + "%%", "&nbsp;");
			}
			
			String pageS = request.getParameter("page");
			int currentPage = 0;
			if(Validators.correctInteger(pageS))
				currentPage = Integer.parseInt(pageS);			
						
			int itemsPerLine = 0;
			int linesPerPage = 0;		
			
			// Level 0 uses a fixed 10 by 5 grid; deeper levels take their grid size from VpConfig.
			switch(maxLevelAvailable)
			{
			case 0: itemsPerLine = 10; linesPerPage = 5; break;
			case 1: 
				itemsPerLine = VpConfig.getInstance().meniupdaCategoriesPerLine; 
				linesPerPage = VpConfig.getInstance().meniupdaCategoriesLinesPerPage; 
				break;
			case 2:
				itemsPerLine = VpConfig.getInstance().meniupdaItemsPerLine; 
				linesPerPage = VpConfig.getInstance().meniupdaLinesPerPage;
				break;
			}
			
			int itemsPerPage = itemsPerLine * linesPerPage;			
			
			Vector items = updateContent(maxLevelAvailable, maxLevelItem, RestLogic.getInstance(), request);
			String contentJos = buildContent(items,itemsPerLine,linesPerPage,currentPage);
			// Tiles listed at level L are saved as content_(L+1), the level their selection will
			// be stored under. Example: categories listed at level 1 go to content_2, so choosing
			// one sets level_2 and the next render finds its name there.
			request.getSession().setAttribute("content_" + (maxLevelAvailable + 1) , items);
			
			// Page count is rounded up. Example: 23 items at 10 per page gives 2 plus 1, so 3
			// pages.
			int maxPages = items.size() / itemsPerPage;
			if(items.size() % itemsPerPage > 0)
				maxPages++;			
			
			String paginare = "";
			// Paging links are omitted when everything fits on one page.
			if(maxPages > 1)
				paginare = buildPaginare(maxLevelAvailable, maxLevelItem,idMasaSession,currentPage, maxPages);
			
			content = content.replaceAll("%%paginare%%",paginare);
			content = content.replaceAll("%%content%%", contentJos);
			
			sendResponse(content,response,request);
			return;			
		}
	}
	
	/**
	 * Callers may pass extra query text in idMasa, such as "&page=2", which is appended as is.
	 */
	private void gotoMasa(String idMasa, HttpServletResponse response) throws IOException
	{
		response.sendRedirect("masa?idMasa=" + idMasa);
		return;		
	}
	
	/**
	 * Wraps the content in big.shtml, fills the entity name and page size from configuration, and
	 * adds the table footer only while a table is bound.
	 */
	private void sendResponse(String content, HttpServletResponse response, HttpServletRequest request) throws IOException
	{
		PrintWriter out = null;
		try
		{
			out = new PrintWriter(new OutputStreamWriter(response.getOutputStream()));
		}
		catch(IllegalStateException e)
		{
			// The servlet API throws IllegalStateException from getOutputStream once getWriter has
			// been used, so the existing writer is reused.
			out = response.getWriter();		
		}

		response.setContentType("text/html");

		// This path is resolved against the process working directory, while the other templates
		// are read under FileUtils.getCurrentDir().
		File f = new File("webapps/meniupda/big.shtml");
		String fullFile = FileUtils.readFileToString(f.getAbsolutePath());

		fullFile = fullFile.replaceAll("%%entity%%", Config.getInstance().getString("entityName"));
		fullFile = fullFile.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight + "");
		fullFile = fullFile.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth + "");
		fullFile = fullFile.replaceAll("%%content%%", content);
		
		Integer idMasaSession = (Integer)request.getSession().getAttribute("blocked_table");
		if(idMasaSession != null)
		{
			String footer = FileUtils.readFileToString(FileUtils.getCurrentDir() + File.separator + "webapps/meniupda/masa_footer.shtml");
			footer = footer.replaceAll("%%idMasa%%", idMasaSession + "");
			fullFile = fullFile.replaceAll("%%footer%%", footer);
		}
		else
		{
			fullFile = fullFile.replaceAll("%%footer%%", "");
		}
		
		out.write(fullFile);
		out.flush();
	}
	
	/**
	 * One menu tile: level is the level its selection is stored under (sections 1, categories 2,
	 * products 3); picture and pret are filled only for products and default to empty.
	 */
	class NavigationObject
	{
		String name;
		int level;
		int id;
		String picture = "";
		String pret = "";
	}
	
	
	/**
	 * Linear search by id in the tiles saved for the given level; null when that level has never
	 * been rendered or the id is absent.
	 */
	private NavigationObject getNavigationItem(int itemId, HttpServletRequest request, int level) throws IOException
	{
		Vector items = (Vector)request.getSession().getAttribute("content_" + level);
		if(items != null)
		{
			for(int i=0;i<items.size();i++)
			{
				NavigationObject navigationObject = (NavigationObject)items.elementAt(i);
				if(navigationObject.id == itemId)
					return navigationObject;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Levels 0, 1 and 2 list sections, categories of section itemId, and products of category
	 * itemId; level 0 ignores itemId, and any other level gives an empty vector.
	 */
	private Vector updateContent(int level, int itemId, RestLogic logic, HttpServletRequest request)
	{
		Vector items = new Vector();
		
		switch(level)
		{		
			case 0:	//vectore sectii
				Vector categories = logic.getSectii();
				Iterator iter = categories.iterator();
				while(iter.hasNext())
				{
					Sectie element = (Sectie)iter.next();
					NavigationObject nav = new NavigationObject();
					nav.id = element.getId();
					nav.level = 1;
					nav.name = element.getName();
					items.add(nav);
				}
				break;
		
			case 1:	//vectore categorii
				Vector subcats = NomeclaturaLogic.getInstance().getCategoriiForcedOrder(new Integer(itemId));
				iter = subcats.iterator();
				while(iter.hasNext())
				{
					Categorie element = (Categorie)iter.next();
					NavigationObject nav = new NavigationObject();
					nav.id = element.getId();
					nav.level = 2;
					nav.name = element.getName();					
					items.add(nav);
				}
				break;
			
			case 2:	//vectore produse
				Categorie sc = NomeclaturaLogic.getInstance().getCategoryById(itemId);
				Vector produse = NomeclaturaLogic.getInstance().getProductsForCategorie(sc);
				iter = produse.iterator();
				while(iter.hasNext())
				{
					Product element = (Product)iter.next();
					NavigationObject nav = new NavigationObject();
					nav.id = element.getId();
					nav.level = 3;
					nav.name = element.getName();					
					nav.pret = Utils.getString2Decimals(RestLogic.getInstance().getPriceForProductCommit(element.getId()));
					
					// The icon path is cut to start at "productimages" so it resolves relative to
					// the meniupda pages. Example: ".../webapps/meniupda/productimages/12.png"
					// becomes "productimages/12.png".
					ProductIcon icon = NomeclaturaLogic.getInstance().loadIcon(element.getId(), "webapps/meniupda/productimages", -1);
					if(icon != null)
					{
						String fullPath = icon.getFullPath();
						if(fullPath != null)
						{
							File f = new File(fullPath);
							String s = f.getPath();
							int startCut = s.indexOf("productimages");
							s = s.substring(startCut,s.length());
							nav.picture = s;
						}
					}
					
					items.add(nav);
				}
				break;				
		}		
		
		return items;		
	}
	
	
	/**
	 * Emits tiles starting at currentPage times the page size and closes a table row after every
	 * productsPerLine tiles, stopping after productLinesPerPage rows. The template file is chosen
	 * per tile from its level. An IOException is logged and yields an empty grid.
	 */
	private String buildContent(Vector content, int productsPerLine, int productLinesPerPage, int currentPage)
	{
		try
		{
			String result = "";
			int maxItemsPerPage = productsPerLine * productLinesPerPage;
			int currentLine = 0;
			for(int i=currentPage * maxItemsPerPage ; i<content.size(); i++)
			{
				NavigationObject element = (NavigationObject)content.elementAt(i);
				String newLine = "";
				String key = "level_" + element.level + "_";
			
				File f = new File("webapps/meniupda/" + key + "Content.shtml");
				newLine = FileUtils.readFileToString(f.getAbsolutePath());
				newLine = newLine.replaceAll("%%picture%%", element.picture + "");
				
				newLine = newLine.replaceAll("%%picture_height%%", VpConfig.getInstance().meniupdaPictureHeight + "");
				newLine = newLine.replaceAll("%%picture_width%%", VpConfig.getInstance().meniupdaPictureWidth + "");
				
				newLine = newLine.replaceAll("%%level%%", element.level + "");
				newLine = newLine.replaceAll("%%item%%", element.id + "");
				newLine = newLine.replaceAll("%%name%%", element.name + "");
				newLine = newLine.replaceAll("%%pret%%", element.pret + "");
				
				newLine = newLine.replaceAll("%%page%%", currentPage + "");
				
				result += newLine + "\n";
				
				// Rows close on the absolute index, which stays aligned because each page starts
				// at a multiple of productsPerLine. Example: 4 per line, 2 lines, page 1 starts at
				// index 8, closes rows at 11 and 15, then stops.
				if(((i+1) % (productsPerLine)) == 0)
				{
					result = result + "</tr>\n<tr>";
				
					currentLine++;
					if(currentLine > (productLinesPerPage-1))
						break;
				}
			}
			
			return result;
		}
		catch (IOException e)
		{
			Logger.logException(this, e);
			return "";
		}
	}
	
	/**
	 * The previous and next cells are blank placeholders unless a neighbouring page exists,
	 * keeping the 30/40/30 layout. Example: page 0 of 3 shows a blank cell, "Pagina 1 / 3" and a
	 * link to page 1.
	 */
	private String buildPaginare(int level, int idCategorie, int idMasa, int currentPage, int maxPages)
	{		
		String prevPage = "<td id=\"link\" width=\"30%\">&nbsp;</td>";
		if(currentPage > 0)
		{
			prevPage = "<td  width=\"30%\"  id=\"link\"><a href=\"masa?action=navigate&level=%%level%%&masa=%%id%%&idItem=%%item%%&page=%%page%%\" class=\"alb\" >Prev page</a></td>";			
			prevPage = prevPage.replaceAll("%%level%%", level + "");
			prevPage = prevPage.replaceAll("%%item%%", idCategorie + "");
			prevPage = prevPage.replaceAll("%%id%%", idMasa + "");
			prevPage = prevPage.replaceAll("%%page%%", (currentPage-1) + "");
		}
		
		String nextPage = "<td id=\"link\" width=\"30%\">&nbsp;</td>";
		if(currentPage < maxPages-1)
		{
			nextPage = "<td width=\"30%\" id=\"link\"><a href=\"masa?action=navigate&level=%%level%%&masa=%%id%%&idItem=%%item%%&page=%%page%%\" class=\"alb\" >Next page</a></td>";			
			nextPage = nextPage.replaceAll("%%level%%", level + "");
			nextPage = nextPage.replaceAll("%%item%%", idCategorie + "");
			nextPage = nextPage.replaceAll("%%id%%", idMasa + "");
			nextPage = nextPage.replaceAll("%%page%%", (currentPage+1) + "");
		}
		
		return prevPage + " <td width=\"40%\" id=\"link\" > Pagina " +(currentPage+1) + " / " + maxPages + " </td> " + nextPage;
		
		
	}
	
	/**
	 * Needs "blocked_table" in the session; returns the table's open order, or opens one for the
	 * session user when there is none.
	 */
	private Order createOrderIfNull(HttpServletRequest request)
	{
		int idTable = ((Integer)request.getSession().getAttribute("blocked_table")).intValue();
		Table currentTable = RestLogic.getInstance().getTableById(idTable);
		Order o = RestLogic.getInstance().getOpenOrderAtTable(currentTable);
		
		if(o == null)
		{
			User u = (User)request.getSession().getAttribute("user");
			o = RestLogic.getInstance().newOrder(idTable, u.getId());
		}
		return o;
	}
	
	/**
	 * Finds the product's section through its category, so all products of one section share a
	 * draft.
	 */
	private String getKey(Product product, Order o)
	{
		Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie());
		return getKey(sectie,o);
	}
	
	/**
	 * Key is user, table and section id joined by underscores, taken from the order rather than
	 * the session. Example: user 7, table 3, section 2 gives "7_3_2".
	 */
	private String getKey(Sectie sectie, Order o)
	{
		String key =  o.getUser() + "_" + o.getTable() + "_" + sectie.getId();
		return key;
	}
	
}
