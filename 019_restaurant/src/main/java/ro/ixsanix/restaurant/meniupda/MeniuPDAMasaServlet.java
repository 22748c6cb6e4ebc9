/*
 * Serves a waiter's table ordering screens on a handheld. It is one doGet that dispatches on the
 * action parameter to lock a table, walk a three-level menu of sections, categories and products,
 * collect unconfirmed items, review them and send them. All state lives in the HTTP session:
 * "user", "blocked_table", "level_0" to "level_2" for the chosen menu path, "content_" lists of
 * the items last shown, and one Vector of MenuItem per waiter, table and section for pending
 * items. Pages are built by replacing placeholders in .shtml templates and are wrapped by
 * writePage, while most actions end in a redirect back to the table view.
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
import ro.ixsanix.restaurant.base.MenuItem;
import ro.ixsanix.restaurant.base.RestTable;
import ro.ixsanix.restaurant.base.TableVisit;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;

public class MeniuPDAMasaServlet extends HttpServlet
{
    /**
     * POST gets the same handling as GET, so forms and links may use either method.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    	throws ServletException, IOException
    {
    	doGet(req,resp);
    }


    public void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws IOException, ServletException
    {
    	// Every action needs the "user" attribute that the login servlet stores; without it the
    	// browser is sent to the login page.
    	Object usr=req.getSession().getAttribute("user");
    	if (usr==null)
    	{
    		resp.sendRedirect("login");
    		return;
    	}
    	
        String action=req.getParameter("action");
    	// A missing action becomes the empty string so the checks below need no null test; it then
    	// ends in the table view or the block page.
    	if (action==null) action="";
    	
    	
    	// block toggles the table lock: with nothing locked it tries to lock idMasa, otherwise it
    	// unlocks whatever table is locked, without comparing it to idMasa; both directions need a
    	// numeric idMasa and the configured block password.
    	if (action.equalsIgnoreCase("block"))
		{
    		String s=req.getParameter("idMasa");
    		if (!Validators.correctInteger(s))
    		{
    			resp.sendRedirect("locatii");
    			return;
    		}
    		String pass=req.getParameter("passw");
    		
    		// A wrong password goes back to the table page and leaves the lock unchanged.
    		if (!pass.equalsIgnoreCase(VpConfig.getInstance().meniupdaBlockPassword))
    		{
    			redirectToMasa(s, resp);
    			return;
    		}

    		if (req.getSession().getAttribute("blocked_table")==null)
    		{
    			int idmasa=Integer.parseInt(s);
    			User u=(User)req.getSession().getAttribute("user");
    			RestTable table = RestLogic.getInstance().getTableById(idmasa);
    			TableVisit order = RestLogic.getInstance().getOpenOrderAtTable(table);
    			// With no open order at the table, a new one is opened for this waiter.
    			if (order==null)
    			{
    				order = RestLogic.getInstance().newOrder(idmasa, u.getId());
    			}
    			
    			// The lock is granted only when the order is open and belongs to this waiter; an
    			// order held by another waiter sends the user back to the locations list.
    			if (order!=null && !order.isClosed() && order.getWaiter()==u.getId())
    			{
    				req.getSession().setAttribute("blocked_table", idmasa);
    				redirectToMasa(s, resp);
    				return;
    			}
    			else
    			{
    				resp.sendRedirect("locatii");
    				return;
    			}
    		}
    		else
    		{
    			req.getSession().removeAttribute("blocked_table");
    			resp.sendRedirect("locatii");
    			return;
    		}
    		
    		
    	}
    	
    	// Read once here and used to build the redirect URLs below; it is null when no table is
    	// locked.
    	Integer blocked_table = (Integer)req.getSession().getAttribute("blocked_table");
    	
    	// navigate stores the chosen id at one menu level, clears the deeper levels and then falls
    	// through to render the table view; for example level=1 with idItem=7 removes level_2 and
    	// sets level_1 to 7, so the next render lists the categories of section 7.
    	if (action.equalsIgnoreCase("navigate"))
    	{
    		String l=req.getParameter("level");
    		if (!Validators.correctInteger(l))
    		{
    			redirectToMasa(blocked_table+"", resp);
    			return;
    		}
    		int level=Integer.parseInt(l);
    		int page=0;
    		String s=req.getParameter("idItem");
    		if (!Validators.correctInteger(s))
    		{
    			redirectToMasa(blocked_table+"", resp);
    			return;    			
    		}
    		int idItem=Integer.parseInt(s);
    		for (int i=level+1; i<3; i++)
    		{
    			req.getSession().removeAttribute("level_"+i);	
    		}
    		req.getSession().setAttribute("level_"+level, idItem);
    	}
    	
    	// addProduct adds one unit of a product to the pending list of that product's section; the
    	// page number is carried into the redirect so the grid stays on the same page.
    	if (action.equalsIgnoreCase("addProduct"))
    	{
    		int page=0;
    		String p=req.getParameter("page");
    		if (Validators.correctInteger(p))
    		{
    			page=Integer.parseInt(p);
    		}
    		String s=req.getParameter("idProduct");
    		if (!Validators.correctInteger(s))
    		{
    			redirectToMasa(blocked_table+"&page="+page, resp);
    			return;
    		}
    		int id=Integer.parseInt(s);
    		TableVisit order = getCurrentOrder(req);
    		if (order==null || order.isClosed())
    		{
    			redirectToMasa(blocked_table+"&page="+page, resp);
    			return;
    		}
    		Product p1=NomeclaturaLogic.getInstance().getProductById(id);
    		// The key joins waiter, table and section, so confirma and verifica later find this
    		// list by walking the sections.
    		String key=getProductSessionKey(p1,order);
    		Vector<MenuItem> products=(Vector<MenuItem>)req.getSession().getAttribute(key);
    		if (products==null)
    		{
    			products=new Vector<MenuItem>();
    			req.getSession().setAttribute(key, products);
    		}
    		
    		boolean found=false;
    		// An existing entry is matched by comparing its getQuantity() with the product id, and
    		// its count is kept in getExtraPrice(), which the review page shows as the quantity;
    		// with no match a new sale item stamped with the current time is appended.
    		for (MenuItem mi:products)
    		{
    			if (mi.getQuantity()==p1.getId())
    			{
    				found=true;
    				mi.setExtraPrice(mi.getExtraPrice()+1.0f);
    			}
    		}
    		
    		if (!found)
    		{
    			long dateAdded=System.currentTimeMillis();
    			MenuItem newItem = RestLogic.getInstance().buildSale(p1, 0, 1.0f,"",-1,-1,-1,-1,-1,dateAdded);
    			products.add(newItem);	
    		}
    		
    		redirectToMasa(blocked_table+"&page="+page, resp);
    		return;
    	}
    	
    	// stergeProdus takes one unit off the first matching entry and never goes below zero; an
    	// entry at zero stays in the list. It always ends on the review page.
    	if (action.equalsIgnoreCase("stergeProdus"))
		{
    		String id=req.getParameter("idProduct");
    		if (!Validators.correctInteger(id))
    		{
    			redirectToMasa(blocked_table+"", resp);
    			return;
    		}
    		int idp=Integer.parseInt(id);
    		TableVisit order = getCurrentOrder(req);
    		if (order==null)
    		{
    			redirectToMasa(blocked_table+"", resp);
    			return;
    		}
    		Product p1=NomeclaturaLogic.getInstance().getProductById(idp);
    		String key=getProductSessionKey(p1,order);
    		Vector<MenuItem> products=(Vector<MenuItem>)req.getSession().getAttribute(key);
    		if (products!=null)
    		{
    			for (MenuItem p:products)
    			{
    				if (p.getQuantity()==p1.getId())
    				{
    					if (p.getExtraPrice()>0)
    					{
    						p.setExtraPrice(p.getExtraPrice()-1.0f);    						
    					}
    					break;
    				}
    			}
    		}
    		
    		resp.sendRedirect("masa?action=verifica");
    		return;
    	}
    	
    	// confirma sends each section's entries with a positive count through productsSold, then
    	// replaces that section's list with an empty one so a repeated confirm sends nothing
    	// twice.
    	if (action.equalsIgnoreCase("confirma"))
		{
    		TableVisit order = getCurrentOrder(req);
    		if (order==null || order.isClosed())
    		{
    			redirectToMasa(blocked_table+"", resp);
    			return;
    		}
    		
    		Vector<Sectie> sectii=NomeclaturaLogic.getInstance().getAllSectii();
    		for (int i=0; i<sectii.size(); i++)
    		{
    			Sectie s=sectii.elementAt(i);
    			
    			String key=getSectionSessionKey(s,order);
    			Vector<MenuItem> items=(Vector<MenuItem>)req.getSession().getAttribute(key);
    			if (items==null) continue;
    			
    			// The order check above returned without a blocked table, so it is set here.
    			int idmasa=(Integer)req.getSession().getAttribute("blocked_table");
    			RestTable table = RestLogic.getInstance().getTableById(idmasa);
    			Vector<MenuItem> productsToConfirm=new Vector<MenuItem>();
    			
    			for (int j=0; j<items.size(); j++)
    			{
    				MenuItem item=(MenuItem)items.elementAt(j);
    				// Entries brought down to zero by stergeProdus are left out here.
    				if (item.getExtraPrice()>0)
    					productsToConfirm.add(item);
    			}
    			
    			RestLogic.getInstance().productsSold(productsToConfirm, order, table, s, false, null);
    			Vector<MenuItem> noProducts=new Vector<MenuItem>();
    			req.getSession().setAttribute(key, noProducts);
    		}
    		resp.sendRedirect("masa?action=verifica");
    		return;
    	}
    	
    	// verifica renders the review page from every section's pending list, one precomanda_entry
    	// per entry, with a total summed from totalCost(); entries with a zero count are still
    	// listed.
    	if (action.equalsIgnoreCase("verifica"))
		{
    		TableVisit order = getCurrentOrder(req);
    		if (order==null || order.isClosed())
    		{
    			redirectToMasa(blocked_table+"", resp);
    			return;
    		}
    		
    		String path=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/precomanda.shtml");
    		String precomanda_entry=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/precomanda_entry.shtml");
    		String items="";
    		float total=0;
    		Vector<Sectie> sectii=NomeclaturaLogic.getInstance().getAllSectii();
    		for (int i=0; i<sectii.size(); i++)
    		{
    			Sectie s=sectii.elementAt(i);
    			String key=getSectionSessionKey(s,order);
    			
    			Vector<MenuItem> items2=(Vector<MenuItem>)req.getSession().getAttribute(key);
    			if (items2==null) continue;
    			Iterator<MenuItem> iter=items2.iterator();
    			while (iter.hasNext())
    			{
    				String next = new String(precomanda_entry);
    				MenuItem p=iter.next();
    				next=next.replaceAll("%%produs%%", p.getTitle());
    				next=next.replaceAll("%%cantitate%%", Utils.getString3Decimals(p.getExtraPrice()));
    				next=next.replaceAll("%%item%%", p.getQuantity()+"");
    				next=next.replaceAll("%%valoare%%", Utils.getString2Decimals(p.totalCost()));
    				items+=next+"\n";
    				total+=p.totalCost();
    			}
    		}
    		
    		path=path.replaceAll("%%content%%",items);
    		path=path.replaceAll("%%total%%",Utils.getString2Decimals(total));
    		writePage(path,resp,req);
    		return;
    	}
    	
    	// requestunblock renders nothing here and falls through to the block page below, as does
    	// any request made while no table is locked.
    	if ((action.equalsIgnoreCase("requestunblock")))
    	{
    		
    	}
    	else if (blocked_table!=null)
		{

    		// Table view: fills the three navigation banners from the stored level path, then the
    		// grid and pagination for the deepest chosen level.
    		String mainContent=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/masa.shtml");
    		int current_level = 0;
    		
    		int last_level_idItem=0;
    		String content_key="level_0";
    		String navKey=content_key+"_Nav";
    		
    		// The level_0 banner template is inserted before the loop, with no label filled in.
    		String bannerContent=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/"+content_key+"_Nav"+".shtml");
    		mainContent=mainContent.replaceAll("%%"+navKey+"%%", bannerContent);
    		
    		// After the loop, current_level is the deepest level with a stored id and
    		// last_level_idItem is that id; with nothing stored both stay 0 and the sections are
    		// listed. Unset levels get a non-breaking space in their banner slot.
    		for (int i=0; i<3; i++)
    		{
    			Integer l=(Integer)req.getSession().getAttribute("level_"+i);
    			navKey="level_"+i+"_Nav";
    			
    			if (l!=null)
    			{
    				int idItem=l;
    				bannerContent=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/"+"level_"+i+"_Nav"+".shtml");
    				
    				// The label comes from the list shown on the render before the pick; if the id
    				// isn't found there, label and id stay blank.
    				ContentItem item = findContentItem(idItem, req, i);
        			String label="";
        			String id="";
        			if (item!=null)
        			{
        				label=item.label;
        				id=item.itemId+"";
        			}        			
        			
        			bannerContent=bannerContent.replaceAll("%%label%%", label);
        			bannerContent=bannerContent.replaceAll("%%idItem%%", id);
        			
    				mainContent=mainContent.replaceAll("%%"+navKey+"%%", bannerContent);
    				current_level=i;
    				last_level_idItem=l;
    			}
    			else
    			{
    				mainContent=mainContent.replaceAll("%%"+navKey+"%%", "&nbsp;");
    			}
    			
    		}

    		int page=0;
    		String p=req.getParameter("page");
    		if (Validators.correctInteger(p))
    		{
    			page=Integer.parseInt(p);
    		}
			
    		int perLine=0;
    		int perPage=0;
    		
			// Grid size per level: sections use a fixed 10 per line and 5 lines, while categories
			// and products take their sizes from VpConfig.
			switch (current_level)
			{
			case 0 : 
				{
					perLine=10;
					perPage=5;
					break;
				}
			case 1 : 
				{
					perLine=VpConfig.getInstance().meniupdaCategoriesPerLine;
					perPage=VpConfig.getInstance().meniupdaCategoriesLinesPerPage;
					break;
				}
			case 2 : 
				{
					perLine=VpConfig.getInstance().meniupdaItemsPerLine;
					perPage=VpConfig.getInstance().meniupdaLinesPerPage;
					break;
				}
			}
    		
			int perpage=perLine*perPage;
			
    		Vector<ContentItem> allItems = loadContentItems(current_level, last_level_idItem, RestLogic.getInstance(), req);
    		String html = renderItems(allItems,perLine,perPage,page);
    		// Stored under the next level's number so findContentItem can label that level's
    		// banner once the user picks an item from this list.
    		req.getSession().setAttribute("content_"+(current_level+1), allItems);
    		
    		// Pages are rounded up: with 10 per line and 5 lines, 120 items give 120/50 = 2 full
    		// pages plus one for the remaining 20, so 3 pages.
    		int pages=allItems.size()/perpage;
    		if ((allItems.size()%perpage)>0) pages++;
    		
    		String pageStr="";
    		// Pagination links appear only when there is more than one page.
    		if (pages>1)
    			pageStr=renderPagination(current_level, last_level_idItem, blocked_table, page, pages);
    		
    		mainContent=mainContent.replaceAll("%%paginare%%", pageStr);
    		mainContent=mainContent.replaceAll("%%content%%", html);
    		
    		writePage(mainContent,resp,req);
    		return;
    	}
    	
    	// Without a locked table, the block page is filled with the requested idMasa; a missing or
    	// non-numeric idMasa goes to the locations list.
    	String mainContent=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/block_table.shtml");
    	String s=req.getParameter("idMasa");
		if (!Validators.correctInteger(s))
		{
			resp.sendRedirect("locatii");
			return;
		}
    	
		mainContent=mainContent.replaceAll("%%idMasa%%", s+"");
    	
    	writePage(mainContent,resp,req);
    }
    
    
    /**
     * Callers may append more query text after the id, such as "&page=N".
     */
    private void redirectToMasa(String idMasa, HttpServletResponse resp)
    	throws IOException
    {
		resp.sendRedirect("masa?idMasa="+idMasa);
    }
    
    /**
     * Wraps a page body in big.shtml with the entity name, the page size and, while a table is
     * locked, a footer filled with that table's id. The output stream is tried first; if the
     * response has already given out its writer, getOutputStream throws IllegalStateException and
     * that writer is used instead.
     */
    private void writePage(String mainContent,HttpServletResponse resp, HttpServletRequest req)
		throws IOException
    {
    	PrintWriter writer = null;
        try { writer = new PrintWriter(new OutputStreamWriter(resp.getOutputStream())); } catch (IllegalStateException e) { writer=resp.getWriter(); } 
        resp.setContentType("text/html");        
        
        String output=FileUtils.readFileToString(new File("webapps/meniupda/big.shtml").getAbsolutePath());
        output=output.replaceAll("%%entity%%", Config.getInstance().getString("entityName"));
        output=output.replaceAll("%%meniupdaPageHeight%%", VpConfig.getInstance().meniupdaPageHeight+"");
        output=output.replaceAll("%%meniupdaPageWidth%%", VpConfig.getInstance().meniupdaPageWidth+"");
        output=output.replaceAll("%%content%%", mainContent);
        
        Integer i=(Integer)req.getSession().getAttribute("blocked_table");
        if (i!=null)
        {
        	String footer=FileUtils.readFileToString(FileUtils.getCurrentDir()+File.separator+"webapps/meniupda/masa_footer.shtml");
        	footer=footer.replaceAll("%%idMasa%%", i+"");
        	output=output.replaceAll("%%footer%%", footer);
        }
        else output=output.replaceAll("%%footer%%", "");
        
        writer.write(output);
        writer.flush();
    }
    
    /**
     * Searches the list stored under "content_" plus level; returns null if that list was never
     * stored or holds no item with that id.
     */
    private ContentItem findContentItem(int item,HttpServletRequest req, int level)
    	throws IOException
    {
    	Vector<ContentItem> s=(Vector<ContentItem>)req.getSession().getAttribute("content_"+level);
    	if (s==null) return null;
    	
    	for (int i=0; i<s.size(); i++)
    	{
    		ContentItem si=(ContentItem)s.elementAt(i);
    		if (si.itemId==item) return si;
    	}
    	return null;
    }
    
    /**
     * One grid cell: level is the level its template and link belong to, one above the level being
     * shown, and price and picturePath are filled only for products.
     */
    private static class ContentItem
    {
    	String label;
    	int level;
    	int itemId;
    	String picturePath="";
    	String price="";
    }
    
    // level is zero based
    private Vector<ContentItem> loadContentItems(int level, int idParentItem, RestLogic logic, HttpServletRequest req)
    {
    	// Level 0 lists the sections from RestLogic whatever the parent id, level 1 the categories
    	// of section idParentItem, level 2 the products of category idParentItem with price and
    	// icon; any other level gives an empty list.
    	Vector<ContentItem> result = new Vector<ContentItem>();
    
    	switch (level)
    	{
    	case 0: 
    		{
    			Vector<Sectie> sectii=logic.getSectii();    				
    			for (Sectie s:sectii)
    			{
    				ContentItem si=new ContentItem();
    				si.itemId=s.getId();
    				si.level=1;
    				si.label=s.getName();
    				result.add(si);
    			}    			
    			break;
    		}
    	case 1: 
    		{
    			Vector<Categorie> categ=NomeclaturaLogic.getInstance().getCategoriiForcedOrder(idParentItem);
    			for (Categorie c:categ)
    			{
    				ContentItem ci=new ContentItem();    				
    				ci.itemId=c.getId();
    				ci.level=2;
    				ci.label=c.getName();
    				result.add(ci);
    			}
    			break;
    		}
    	case 2: 
    		{
    			Categorie c=NomeclaturaLogic.getInstance().getCategoryById(idParentItem);
    			Vector<Product> produse=NomeclaturaLogic.getInstance().getProductsForCategorie(c);   			
    			for (Product p:produse)
    			{
    				ContentItem pi=new ContentItem();    				
    				pi.itemId=p.getId();
    				pi.level=3;
    				pi.label=p.getName();
    				pi.price=Utils.getString2Decimals(RestLogic.getInstance().getPriceForProductCommit(p.getId()));
    				
    				// now load images
    				ProductIcon icon = NomeclaturaLogic.getInstance().loadIcon(p.getId(),"webapps/meniupda/productimages");
    				if (icon!=null)
    				{
    					String fullPath=icon.getFullPath();
    					if (fullPath!=null)
    					{
    						String path=new File(fullPath).getPath();
    						// The path is cut to start at "productimages", so
    						// ".../webapps/meniupda/productimages/x.png" becomes
    						// "productimages/x.png".
    						pi.picturePath=path.substring(path.indexOf("productimages"),path.length());
    					}
    				}
    				
    				result.add(pi);
    			}
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Starts at the first item of currentPage and emits one template per item, closing a table row
     * after every perLine items by overall index and stopping once perPage rows are closed. For
     * example perLine 4, perPage 2, page 1: items 8 to 15 are emitted, rows close after items 11
     * and 15, and the loop stops. A template read error is logged and gives an empty grid.
     */
    private String renderItems(Vector<ContentItem> allItems, int perLine, int perPage, int currentPage)
    {
    	try
    	{
    		String html="";
    		int perPageItems=perLine*perPage;
    		
    		int line=0;
    		for (int i=currentPage*perPageItems; i<allItems.size(); i++)
        	{
    			ContentItem ci=allItems.elementAt(i);
    			String contentHtml="";
    			String prefix="level_"+ci.level+"_";
    			
    			// The template is picked by the item's level, for instance level_3_Content.shtml
    			// for products.
    			contentHtml=FileUtils.readFileToString(new File("webapps/meniupda/"+prefix+"Content.shtml").getAbsolutePath());
	    		contentHtml=contentHtml.replaceAll("%%picture%%", ci.picturePath+"");
	    		contentHtml=contentHtml.replaceAll("%%picture_height%%", VpConfig.getInstance().meniupdaPictureHeight+"");
	    		contentHtml=contentHtml.replaceAll("%%picture_width%%", VpConfig.getInstance().meniupdaPictureWidth+"");
	    		contentHtml=contentHtml.replaceAll("%%level%%", ci.level+"");
	    		contentHtml=contentHtml.replaceAll("%%item%%", ci.itemId+"");
	    		contentHtml=contentHtml.replaceAll("%%name%%", ci.label+"");
	    		contentHtml=contentHtml.replaceAll("%%pret%%", ci.price+"");
	    		contentHtml=contentHtml.replaceAll("%%page%%", currentPage+"");
	    		html+=contentHtml+"\n";
	    		
	    		if (((i+1) % perLine)==0)
	    		{
	    			html+="</tr>\n<tr>";
	    			line++;
	    		}
	    		
	    		if (line>perPage-1)
	    			break;
        	}
    		return html;
    	}
    	catch (IOException e)
    	{
    		Logger.logException(this, e);
    	}
    	return "";
    }
    
    /**
     * Builds three cells: a Prev link past the first page, a "Pagina n / total" label with the
     * zero-based page shown one-based, and a Next link before the last page. The links go through
     * navigate with the current level and parent id, which stores the same level again and renders
     * the requested page.
     */
    private String renderPagination(int level, int idParent, int masa, int page, int totalPages)
    {
    	String first="<td id=\"link\" width=\"30%\">&nbsp;</td>";
    	if (page>0)
    	{
    		first="<td  width=\"30%\"  id=\"link\"><a href=\"masa?action=navigate&level=%%level%%&masa=%%id%%&idItem=%%item%%&page=%%page%%\" class=\"alb\" >Prev page</a></td>";
    		first=first.replaceAll("%%level%%",level+"");
    		first=first.replaceAll("%%item%%",idParent+"");
    		first=first.replaceAll("%%id%%",masa+"");
    		first=first.replaceAll("%%page%%",(page-1)+"");
    	}
    	
    	String last="<td id=\"link\" width=\"30%\">&nbsp;</td>";
    	if (page<totalPages-1)
    	{
    		last="<td width=\"30%\" id=\"link\"><a href=\"masa?action=navigate&level=%%level%%&masa=%%id%%&idItem=%%item%%&page=%%page%%\" class=\"alb\" >Next page</a></td>";
    		last=last.replaceAll("%%level%%",level+"");
    		last=last.replaceAll("%%item%%",idParent+"");
    		last=last.replaceAll("%%id%%",masa+"");
    		last=last.replaceAll("%%page%%",(page+1)+"");
    	}
    	
    	String middle=" <td width=\"40%\" id=\"link\" > Pagina "+(page+1)+" / "+totalPages+" </td> ";
    	
    	return first+middle+last;
    }
    
    /**
     * Returns the open order at the locked table, opening one for the session's user when there is
     * none, and null when no table is locked; the result may still be closed, so callers check
     * isClosed().
     */
    private TableVisit getCurrentOrder(HttpServletRequest req)
    {
    	Integer blocked=(Integer)req.getSession().getAttribute("blocked_table");
    	if (blocked==null) return null;
    	int idmasa=blocked;
		RestTable table = RestLogic.getInstance().getTableById(idmasa);
		TableVisit order = RestLogic.getInstance().getOpenOrderAtTable(table);
		if (order==null)
		{
			User user=(User)req.getSession().getAttribute("user");
			order = RestLogic.getInstance().newOrder(idmasa, user.getId());
		}
		return order;
    }
    
    /**
     * Maps a product to its section through its category, so all products of one section share one
     * pending list.
     */
    private String getProductSessionKey(Product p, TableVisit t)
    {
    	return getSectionSessionKey(NomeclaturaLogic.getInstance().getSectieByCategoryId(p.getIdCategorie()),t);
    }
    
	/**
	 * Joins waiter id, getTable() value and section id with underscores, for example "3_12_2" for
	 * waiter 3, table 12 and section 2.
	 */
	private String getSectionSessionKey(Sectie s,TableVisit order)
	{
		String key="";
		key=order.getWaiter()+"_"+order.getTable()+"_"+s.getId();
		return key;
	}
}
