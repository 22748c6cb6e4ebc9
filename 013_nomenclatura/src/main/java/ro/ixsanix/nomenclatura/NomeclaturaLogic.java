/*
 * Singleton service over the CategoriesImpl data access object for sections (Sectie), categories
 * (Categorie), products, product attributes and product pictures, with an in-memory price list and
 * a product cache on top. Most operations come in pairs: a NoCommit method calls the dao and lets
 * SQLException escape, and a wrapper calls it, then commits or rolls back through the pool,
 * releases the connection in finally and, for writes, notifies listeners. The pair splits the work
 * so that callers can chain several NoCommit calls into one transaction, but they must then commit
 * or roll back and release the connection themselves. priceList, priceByProductId and productCache
 * are shared state, built at construction by reloadPriceList and kept in step by productAdded and
 * productDeleted.
 */
package ro.ixsanix.nomenclatura;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import ro.ixsanix.nomenclatura.db.CategoriesImpl;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SectiiProvider;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Change notifications go out through EventGenerator: notifyListeners carries one of the *_LIEVENT
 * codes, and notifyObjectListeners carries a numeric code with the changed object, 102 for a newly
 * created category and 100 for an updated product.
 */
public class NomeclaturaLogic extends EventGenerator implements SectiiProvider {
	/**
	 * Event codes passed to notifyListeners: 0 for sections, 1 for categories and 2 for products;
	 * only the product code is visible outside the class.
	 */
	private static final int CATEGORIE_LIEVENT = 1;
	
	public static final int PRODUCT_LIEVENT = 2;
	
	private static final int SECTIE_LIEVENT = 0;	

	/**
	 * Created lazily by getInstance and then kept for the life of the class.
	 */
	private static NomeclaturaLogic instance = null;
	
	private ConnectionPool connectionPool;

	/**
	 * Holds one ProductWithPrice per product, sorted by toString when reloaded; it must always
	 * change together with priceByProductId, which indexes the same entry objects.
	 */
	private Vector priceList = new Vector();
	/**
	 * Maps product id to the same ProductWithPrice object stored in priceList, so productDeleted
	 * can find the exact entry to remove from the list.
	 */
	private Hashtable priceByProductId = new Hashtable();

	/**
	 * Maps product id to Product. It is filled only by getProductByIdNoCommit and emptied per id
	 * only by productDeleted.
	 */
	private Hashtable productCache = new Hashtable();

	
	/**
	 * Synchronized, so two threads calling at the same time cannot each build an instance and run
	 * the full product load twice.
	 */
	public static synchronized NomeclaturaLogic getInstance() {
		if (instance==null) instance = new NomeclaturaLogic();
		return instance;
	}

	/**
	 * Loads the whole price list at construction, so the first getInstance call reads every
	 * product from the database before it returns.
	 */
	private NomeclaturaLogic () {
		connectionPool = ConnectionPool.getInstance();
		reloadPriceList();
	}

	/**
	 * Takes the pool's connection and looks up the CategoriesImpl bound to it; when none exists
	 * yet it asks the pool to build one and looks again, looping until the lookup succeeds. Every
	 * public method reaches the database through here, and the connection taken here is the one
	 * the callers later commit or roll back and release.
	 */
	private synchronized CategoriesImpl dao(){
		ConnectionWrapper cw = connectionPool.requestConnection();
		CategoriesImpl daoImpl = null;
		while (daoImpl==null) {
			daoImpl = (CategoriesImpl)connectionPool.getDao(CategoriesImpl.class, cw);
			if (daoImpl == null) connectionPool.buildDao(CategoriesImpl.class.getName(), cw); //builds the dao for this connection when it is missing
		}
		return daoImpl;
	} 
		
    /**
     * Neither commits nor releases the connection, so the caller has to finish the transaction.
     */
    public void cleanupCategories() throws SQLException{
    	dao().deleteAll();
    }

    /**
     * Pattern shared by the read wrappers: the dao result is returned directly, an SQLException is
     * logged and an empty Vector returned instead, and the finally block commits the read
     * transaction and releases the connection whether or not the query failed. A failing commit is
     * only logged, so the caller still gets the value already read.
     */
    public Vector getAllSectii(){
    	Vector v = new Vector();
    	try {
            return dao().getSectii();
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return v;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Lookup inside the caller's transaction; no commit or release happens here.
     */
    public Sectie getSectieByNameNoCommit(String name) throws SQLException{
        return dao().getSectieByName(name);
    }
    
    /**
     * Returns null when the lookup throws; commit and release run in finally either way.
     */
    public Sectie getSectieByName(String name) {
        Sectie s = null;
        try {
            return getSectieByNameNoCommit(name);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return s;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Same as the by-name variant but keyed by id; the caller commits and releases.
     */
    public Sectie getSectieByIdNoCommit(Integer id) throws SQLException{
        return dao().getSectieById(id);
    }
    
    /**
     * Returns null on SQLException; the transaction is committed and the connection released in
     * finally.
     */
    public Sectie getSectieById(Integer id) {
        Sectie s = null;
        try {
            return getSectieByIdNoCommit(id);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return s;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * No NoCommit twin exists for this lookup; it always commits and releases after reading.
     */
    public Sectie getSectieByCod(int cod){
        Sectie s = null;
        try {
            return dao().getSectieByCod(cod);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return s;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    

    
    /**
     * The generated id is read from the connection right after the section insert, before any
     * other statement, and the caller's cod is then stored for that id. The commit happens before
     * the SECTIE event, so listeners see committed data; when the insert fails the whole step is
     * rolled back and -1 is returned.
     */
    public int addSectie(String name, int cod, String mainCategory, String subCategory){
        int id = -1;
        try {
            dao().addSectie(name, mainCategory, subCategory);
            id = connectionPool.requestConnection().getIndentityLocal();
            dao().setCodForSectie(id, cod);
            
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(NomeclaturaLogic.SECTIE_LIEVENT);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
        	connectionPool.releaseConnection();
        }
        return id;
    }

    /**
     * Uses the new id as the section's cod too: a section inserted with identity 7 gets cod 7.
     */
    public int addSectieNoCommit(String name, String mainCategory, String subCategory)  throws SQLException{
    	dao().addSectie(name, mainCategory, subCategory);
    	int id = connectionPool.requestConnection().getIndentityLocal();
        dao().setCodForSectie(id, id);
        return id;        
    }
    	
    
    /**
     * Wraps addSectieNoCommit: commits, fires the SECTIE event and returns the new id; on
     * SQLException it rolls back and returns -1.
     */
    public int addSectie(String name, String mainCategory, String subCategory) {
    	try {
    		int id = addSectieNoCommit(name, mainCategory, subCategory);
            
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(NomeclaturaLogic.SECTIE_LIEVENT);
            return id;
    	}
    	catch (SQLException e) {
    		Logger.logException(this, e);
    		try {
    			connectionPool.rollBack();
    		}
    		catch (SQLException e1) {
    			Logger.logException(this, e1);
    		}
    	}
    	finally{
    		connectionPool.releaseConnection();
    	}
    	return -1;
    }
    
    /**
     * Reads the section's categories, commits and releases, and only then sorts the vector in
     * place with the given comparator. When the read fails, the empty vector is sorted and
     * returned.
     */
    public Vector getCategorii(Integer sectieId, Comparator comparator){
        Vector v = new Vector();
        try {
            v = dao().getCategorii(sectieId);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    	Collections.sort(v, comparator);
        return v;
    }

    /**
     * v holds section names; each name is resolved inside one transaction, names with no matching
     * section are skipped, and the categories of all found sections are merged and sorted by name.
     * An SQLException stops the loop but keeps the categories gathered so far.
     */
    public Vector getCategoriiNaturalOrder(Vector v){
        Vector v2 = new Vector();
        try {
        	for (String sectieName:(Vector<String>)v){
        		Sectie s = getSectieByNameNoCommit(sectieName);
        		if (s!=null){
        			v2.addAll(dao().getCategorii(s.getId()));
        		}
        	}
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    	Collections.sort(v2, new Comparator() {
    		public final int compare(Object a, Object b) {
    			return compareCategorii(a, b);
    		}
    	});
        return v2;
    		
    }
    
    /**
     * Categories of one section, sorted by name through compareCategorii.
     */
    public Vector getCategoriiNaturalOrder(Integer sectieId){
    	return getCategorii(sectieId, new Comparator() {
    		public final int compare(Object a, Object b) {
    			return compareCategorii(a, b);
    			}
    		}
    	);
    }

    /**
     * A null first argument always sorts first, and a null second argument sorts last. Names
     * compare with case-sensitive String.compareTo, so "Bere" comes before "apa" because 'B' (66)
     * is lower than 'a' (97).
     */
    public static int compareCategorii(Object a, Object b) {
		if (a == null) return -1;
		if (b == null) return 1;
		Categorie categoryA = (Categorie)a;
		Categorie categoryB = (Categorie)b;
		return categoryA.getName().compareTo(categoryB.getName());    	
    }

    /**
     * Categories of one section, sorted by their stored ordering number instead of by name.
     */
    public Vector getCategoriiForcedOrder(Integer sectieId){
    	return getCategorii(sectieId, new Comparator() {
    		public final int compare(Object a, Object b) {
    			return compareCategoriiForcedOrder(a, b);
    			}
    		}
    	);
    }

    
    /**
     * Ascending by nrOrdine: orders 3 and 5 give 3 - 5 = -2, so the category with order 3 comes
     * first.
     */
    public static int compareCategoriiForcedOrder(Object a, Object b) {
		if (a == null) return -1;
		if (b == null) return 1;
		Categorie categoryA = (Categorie)a;
		Categorie categoryB = (Categorie)b;
		return categoryA.getNrOrdine() - categoryB.getNrOrdine();    	
    }

    
    
    /**
     * Every category returned by getAllSubcategories, with no section filter; an empty vector is
     * returned on error.
     */
    public Vector getCategorii(){
        Vector v = new Vector();
        try {
            return dao().getAllSubcategories();
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return v;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Keeps only the categories that getCategorieParinte does not list as a child. The compress
     * setting is read once per category, inside the same open transaction.
     */
    public Vector getCategoriiPrincipale(){
        Vector v = new Vector();
        try {
            Vector v2 = dao().getAllSubcategories();
            for (int i = 0; i < v2.size(); i++) {
				Categorie cat = (Categorie)v2.elementAt(i);
            	String parinte = getCategorieParinte(cat);
            	if (parinte==null) v.add(cat);
			}
            return v;
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return v;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    // the config value is a comma separated list of "child=parent" category name pairs
    public String getCategorieParinte(Categorie cat){
    	// Each comma-separated piece is split at '=' and the category name is matched against the
    	// child side, ignoring case, with the first match winning. For "Suc=Bauturi,Apa=Bauturi" a
    	// category named "suc" yields "Bauturi". Null is returned when the setting fails
    	// Validators.correctString or when no pair matches.
    	String str = Config.getInstance().getString("financiarCompressCategoriesList");
    	if (Validators.correctString(str)){
    		Vector v = Utils.splitString(str, ',');
    		for (int i = 0; i < v.size(); i++) {
    			String perechePairStr = (String)v.elementAt(i);
    			Vector vecPereche = Utils.splitString(perechePairStr, '=');
    			String copil = (String)vecPereche.get(0);
    			String parinte = (String)vecPereche.get(1);
    			if (cat.getName().equalsIgnoreCase(copil)) return parinte;
    		}
    		return null;
    	}
    	return null;
    }

    /**
     * Reverse of getCategorieParinte: every pair whose parent side matches the category name,
     * ignoring case, contributes its child category, loaded by name inside the caller's
     * transaction. With "Suc=Bauturi,Apa=Bauturi", "Bauturi" yields Suc and Apa, and children
     * missing from the database are skipped.
     */
    public Vector getCategoriiCopil(Categorie cat) throws SQLException{
    	Vector v = new Vector();
    	String str = Config.getInstance().getStringNoCommit("financiarCompressCategoriesList");
    	if (Validators.correctString(str)){
    		Vector vCompress = Utils.splitString(str, ',');
    		for (int i = 0; i < vCompress.size(); i++) {
    			String perechePairStr = (String)vCompress.elementAt(i);
    			Vector vecPereche = Utils.splitString(perechePairStr, '=');
    			String copil = (String)vecPereche.get(0);
    			String parinte = (String)vecPereche.get(1);
    			if (cat.getName().equalsIgnoreCase(parinte)) {
    				Categorie categorie = getCategoryByNameNoCommit(copil);
    				if (categorie!=null) v.add(categorie);
    			}
    		}
    	}
    	return v;    	
    }
    
    /**
     * getCategorii has already committed and released before the in-place sort by name runs here.
     */
    public Vector getCategoriiNaturalOrder(){
        Vector v = getCategorii();
        Collections.sort(v, new Comparator() {
    		public final int compare(Object a, Object b) {
    			return compareCategorii(a, b);
    			}
    		}
    	);
        return v;
    }

    /**
     * Inserts with -1 placeholders, reads the generated id right after the insert, then writes
     * that id as both ordering number and cod, in the database and in the returned object. A
     * category that gets id 15 therefore has nrOrdine 15 and cod 15.
     */
    public Categorie newCategoryNoCommit (int sectieId, String name, int color, String note, int tip, boolean top, float marjaPret)  throws SQLException{
    	Categorie category = new Categorie(-1, sectieId, name, -1, -1, note, tip, top, marjaPret);
    	category.setColor(color);
    	dao().addCategory(category);
    	int id = connectionPool.requestConnection().getIndentityLocal();
		dao().setOrdine(id, id);
		dao().setCod(id, id);
		category.setNrOrdine(id);
		category.setCod(id);
		category.setId(id);
		
		return category;
    }
    
    /**
     * After the commit it fires the CATEGORIE event and object event 102 carrying the new
     * category; on failure it rolls back and returns -1.
     */
    public int newCategory(int sectieId, String name, int color, String note, int tip, boolean top, float marjaPret){
        int id = -1;
        try {
        	Categorie category = newCategoryNoCommit(sectieId, name, color, note, tip, top, marjaPret);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(NomeclaturaLogic.CATEGORIE_LIEVENT);
            notifyObjectListeners(102, category);
            return category.getId();
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
            connectionPool.releaseConnection();
        }
        return id;
    }

    /**
     * Variant with a caller-chosen cod and ordering number nr, both written after the identity is
     * read. id is assigned only after the commit, so any failure returns -1. Unlike the other
     * overload, it sends no object event.
     */
    public int newCategory(int sectieId, String name, int color, int cod, int nr, String note, int tip, boolean top, float marjaPret){
        int id = -1;
        try {
        	Categorie category = new Categorie(-1, sectieId, name, -1, cod, note, tip, top, marjaPret);
        	category.setColor(color);
        	dao().addCategory(category);
            int newId = connectionPool.requestConnection().getIndentityLocal();
            dao().setOrdine(newId, nr);
            dao().setCod(newId, cod);
            connectionPool.requestConnection().commitTransaction();
            id = newId;
            notifyListeners(NomeclaturaLogic.CATEGORIE_LIEVENT);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
            connectionPool.releaseConnection();
        }
        return id;
    }
    

    /**
     * Commits through connectionPool.commit, then fires the CATEGORIE event; on failure it rolls
     * back and sends no event.
     */
    public void updateCategory(Categorie categorie){
        try {
            dao().updateCategory(categorie);
            connectionPool.commit();
            notifyListeners(NomeclaturaLogic.CATEGORIE_LIEVENT);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
            connectionPool.releaseConnection();
        }
    }

    /**
     * Commits, then fires the SECTIE event; rolls back on SQLException.
     */
    public void updateSectie(Sectie sectie) {
        try {
            dao().updateSectie(sectie);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(NomeclaturaLogic.SECTIE_LIEVENT);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally {
            connectionPool.releaseConnection();
        }
    }
    
    
    /**
     * The ordering numbers are swapped in the passed objects first, so orders 3 and 5 become 5 and
     * 3, and both rows are then written in one transaction. A rollback undoes both rows, but the
     * objects keep the swapped values. Null arguments return at once without touching the
     * database.
     */
    public void switchOrderCategories(Categorie category1, Categorie category2) {
        if (category1==null || category2==null) return;
        int defaultOrder1 = category1.getNrOrdine();
        category1.setNrOrdine(category2.getNrOrdine());
        category2.setNrOrdine(defaultOrder1);
        try {
            dao().updateCategory(category1);
            dao().updateCategory(category2);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(NomeclaturaLogic.CATEGORIE_LIEVENT);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
            connectionPool.releaseConnection();
        }
    }

    
    /**
     * Lookup inside the caller's transaction.
     */
    public Categorie getCategoryByNameNoCommit(String name) throws SQLException{
        return dao().getCategoryByName(name);
    }
    
    /**
     * Returns null on SQLException and commits and releases in finally.
     */
    public Categorie getCategoryByName(String name){
        Categorie category = null;
        try {
            return  getCategoryByNameNoCommit(name);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return category;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Read by cod with its own commit and release; null on error.
     */
    public Categorie getCategoryByCod(int cod){
        Categorie category = null;
        try {
            return dao().getCategoryByCod(cod);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return category;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    
    /**
     * Reads the dao directly, without going through productCache or any category cache.
     */
    public Categorie getCategoryByIdNoCommit(int id) throws SQLException{
    	return dao().getCategoryById(id);
    }
    
    /**
     * Wraps the NoCommit lookup; null on SQLException.
     */
    public Categorie getCategoryById(int id){
        Categorie category = null;
        try {
            return getCategoryByIdNoCommit(id);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return category;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    
    /**
     * Delegates to getParentSubcategoriesForSubcategory; an empty vector is returned on error.
     */
    public Vector getParentCategories(int id){
        try {
            return dao().getParentSubcategoriesForSubcategory(id);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return new Vector();
        }
        finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    
    
     /**
      * After the commit it fires both the category and the product event. priceList and
      * productCache are left unchanged.
      */
     public void deleteCategory(Categorie categorie){
        try {
            dao().deleteCategory(categorie);
            connectionPool.requestConnection().commitTransaction();
            notifyListeners(NomeclaturaLogic.CATEGORIE_LIEVENT);
            notifyListeners(NomeclaturaLogic.PRODUCT_LIEVENT);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
            connectionPool.releaseConnection();
        }
    }    
     
     
    /**
     * Section owning the category, read inside the caller's transaction.
     */
    public Sectie getSectieByCategoryIdNoCommit(Integer categoryId) throws SQLException{
        return dao().getSectieByCategoryId(categoryId);
    }
    
    /**
     * Returns null on SQLException; commit and release run in finally.
     */
    public Sectie getSectieByCategoryId(Integer categoryId) {
        Sectie section = null;
        try {
            return getSectieByCategoryIdNoCommit(categoryId);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return section;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    
    /**
     * Turns the Sectie list into SectieEntry name and id pairs in the same order. It is empty when
     * getAllSectii failed.
     */
    public Vector getSectii(){
    	Vector sectii = new Vector();
    	Vector v = getAllSectii();
    	for (int i = 0; i < v.size(); i++) {
			Sectie section = (Sectie)v.elementAt(i);
			SectieEntry sectie = new SectieEntry(section.getName(), section.getId());
			sectii.add(sectie);
		}
    	return sectii;
    }

    /**
     * Adds one to the highest stored code, so a last code of 1041 gives 1042.
     */
    public int getNextProductCodeNoCommit() throws SQLException{
    	int code = dao().getLastCode(); 
		code++;
		return code;        
    }
    /**
     * The return inside try skips the code variable on success; -1 is reached only after an
     * SQLException.
     */
    public int getNextProductCode() {
        int code = -1;
        try {
            return getNextProductCodeNoCommit();
        }
        catch (SQLException e) {
         	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return code;
    }
    
    /**
     * Reads straight from the database through getProductFromDb, bypassing productCache. Returns
     * null when the product is missing or the read fails.
     */
    public String getProductNameById (Integer id){
    	String name = null;
        try {
        	Product product = getProductFromDb(id);
			if (product!=null) name = product.getName();
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return name;
    }
    
    /**
     * reloadPriceList passes -1 here when it loads the full product list.
     */
    public Vector getAllProducts(int sectieId){
    	Vector v = new Vector();
        try {
            return dao().getAllProducts(sectieId);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return v;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * Uses the current list and reloads only when it is empty.
     */
    public Vector getPowerSearchProducts(int customerId){
    	return getPowerSearchProducts(customerId, false);
    }

    /**
     * Reloads when the list is empty or a reload is forced, then wraps each entry's product in a
     * new PowerSearchProduct in priceList order. The customerId argument does not affect the
     * result. Entries added later by productAdded sit at the end, outside the sorted order.
     */
    public Vector getPowerSearchProducts(int customerId, boolean forceReload){
    	if (priceList.size()==0 || forceReload){
    		reloadPriceList();
    	}

    	Vector exportedProducts = new Vector();
		for (int i = 0; i < priceList.size(); i++) {
			ProductWithPrice product = (ProductWithPrice)priceList.elementAt(i);
			exportedProducts.add(new PowerSearchProduct(product.getProduct()));
		}
		return exportedProducts;
    }
    
    /**
     * Both structures are cleared before the read, so a failed read leaves them empty, and the
     * next getPowerSearchProducts call tries again because the size is 0. setPrice is not called
     * for these entries. The sort compares toString values ignoring case and runs after the
     * connection is released.
     */
    private void reloadPriceList(){
    	priceList.clear();
    	priceByProductId.clear();
        try {
        	Vector allProducts = dao().getAllProducts(-1);
        	for (int i = 0; i < allProducts.size(); i++) {
				Product product = (Product) allProducts.elementAt(i);
				ProductWithPrice pwp = new ProductWithPrice();
				pwp.setProduct(product);
				priceList.add(pwp);
				priceByProductId.put(product.getId(), pwp);
			}
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        Collections.sort(priceList, new Comparator(){
			public int compare(Object o1, Object o2) {
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
        });
    }

    /**
     * Removing first also drops the productCache entry, so the getProductById call inside
     * productAdded reads the updated product from the database and caches it again. The refreshed
     * entry moves to the end of priceList.
     */
    private void refreshProductPrice(int productId, float price){
    	productDeleted(productId);
    	productAdded(productId, price);
    }

    /**
     * Loads the product through the cache in its own committed transaction and appends a priced
     * entry to the list. If getProductById returns null, product.getId() throws
     * NullPointerException.
     */
    public void productAdded(int productId, float price) {
    	Product product = getProductById(productId);
		ProductWithPrice pwp = new ProductWithPrice();
		pwp.setProduct(product);
		pwp.setPrice(price);
		priceList.add(pwp);
		priceByProductId.put(product.getId(), pwp);
	}
    
    /**
     * Removes the id from all three structures. An unknown id changes nothing: the map lookup
     * gives null, priceList holds no null to remove, and removing an absent key is a no-op.
     */
    public void productDeleted (int productId){
    	ProductWithPrice pwp = (ProductWithPrice)priceByProductId.get(productId);
    	priceList.remove(pwp);
		priceByProductId.remove(productId);
		productCache.remove(productId);
    }


    /**
     * Lookup by cod inside the caller's transaction.
     */
    public Product getProductByCodNoCommit(int cod) throws SQLException{
        return dao().getProductByCod(cod);
    }
    
    /**
     * Calls the dao directly rather than the NoCommit twin; returns null on error.
     */
    public Product getProductByCod(int cod){
        try {
            return dao().getProductByCod(cod);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }
    
    /**
     * True when getProductByCodBare finds a product. An SQLException also yields false, because
     * the lookup returns null then.
     */
    public boolean isCodBareDefined(String codBare){
    	Product product = getProductByCodBare(codBare);
		if (product != null) return true;
		return false;
    }
    
    /**
     * Exact barcode lookup inside the caller's transaction.
     */
    public Product getProductByCodBareNoCommit(String codBare) throws SQLException{
    	Product product = dao().getProductByCodBare(codBare);
		return product;
    }
    
    /**
     * Delegates to getProductByCodBarePartially inside the caller's transaction.
     */
    public Product getProductByPartialCodBareNoCommit(String codBarePartial) throws SQLException{
    	Product product = dao().getProductByCodBarePartially(codBarePartial);
		return product;
    }

    /**
     * Returns null on SQLException; commits and releases in finally.
     */
    public Product getProductByCodBare(String codBare){
    	try {
			return getProductByCodBareNoCommit(codBare);
    	}
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }
    
    /**
     * Passes search mode 1 to the dao; returns null on error.
     */
    public Product getProductByName(String name){
        try {
            return getProductByNameNoCommit(name, 1);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return null;
    }

    /**
     * The searchMode value is passed to the dao unchanged.
     */
    public Product getProductByNameNoCommit(String name, int searchMode) throws SQLException{
        return dao().getProductByName(name, searchMode);
    }

    /**
     * Products of one category by its id; empty vector on SQLException.
     */
    public Vector getProductsForCategorie(Categorie categorie){
    	Vector v = new Vector();
        try {
            return dao().getProductsForCategorie(categorie.getId());
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return v;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    
    /**
     * Products of one section by its id; empty vector on SQLException.
     */
    public Vector getProductsForSectie(Sectie sectie){
    	Vector v = new Vector();
        try {
            return dao().getProductsForSectie(sectie.getId());
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
            return v;
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }
    
    
    /**
     * True only when getProductByName, with search mode 1, returns a product.
     */
    public boolean isProductDefined(String productName){
		Product product = getProductByName(productName);
		if (product!=null) return true;
		return false;
    	
    }

    // products read by id are cached until they are deleted or updated
    public Product getProductByIdNoCommit(Integer id) throws SQLException {
		// A cache hit returns the same Product instance every time, so changes a caller makes to
		// it are seen by later callers. A null result is not cached, so an unknown id queries the
		// database on every call.
		Product product = (Product)productCache.get(id);
		if (product != null)
			return product;
		product = getProductFromDb(id);
		if (product != null)
			productCache.put(id, product);
		return product;
    }

    /**
     * Always queries the database and neither reads nor fills productCache.
     */
    public Product getProductFromDb(Integer id) throws SQLException {
		Product product = dao().getProductById(id);
		return product;
    }

    /**
     * Goes through the cache; returns null when the product is missing or the read fails.
     */
    public Product getProductById(Integer id) {
        Product product = null;
        try {
            product = getProductByIdNoCommit(id);
        }
        catch (SQLException e) {
        	Logger.logException(this, e);
        }
        finally{
            try {
                connectionPool.requestConnection().commitTransaction();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return product;
    }

    /**
     * Copies the product's own fields, including its category id and picture path, into
     * addProductNoCommit.
     */
    public int addProductShortNoCommit(Product product) throws SQLException{
    	return addProductNoCommit(product.getName(), product.getNumeCasa(), product.getNumeSectie(), product.getLiber1(), product.getLiber2(), product.getCod(), product.getCodBare(), product.getIdCategorie(), product.isUzIntern(), product.isExportCantar(), product.getPictureFile());
    }


    /**
     * Same as the one-argument form, but the given categoryId replaces the product's own category.
     */
    public int addProductShortNoCommit(Product product, int categoryId) throws SQLException{
    	return addProductNoCommit(product.getName(), product.getNumeCasa(), product.getNumeSectie(), product.getLiber1(), product.getLiber2(), product.getCod(), product.getCodBare(), categoryId, product.isUzIntern(), product.isExportCantar(), product.getPictureFile());
    }


    
    /**
     * The generated id is read right after the product insert and before the picture is stored,
     * since storing the picture adds a file record of its own. The print flag is set to true for
     * every new product. priceList and productCache are not updated here.
     */
    public int addProductNoCommit(String numeProdus, String numeCasa, String numeSectie, String caracteristici, String note, int cod, String codBare, int categoryId, boolean uzIntern, boolean exportCantar, String imagePath) throws SQLException {
        int productId = -1;
        dao().addProdus(numeProdus, numeCasa, numeSectie, caracteristici, note, cod, codBare, categoryId, uzIntern, exportCantar);
        productId = connectionPool.requestConnection().getIndentityLocal();
        updatePictureForProductNoCommit(imagePath, productId);
        updateToPrintNoCommit(true, productId);
        return productId;        
    }
    
    /**
     * Runs only when the path passes Validators.correctString. The size comes from File.length
     * cast to int, the file is stored through DocumenteLogic in the caller's transaction, and only
     * then is it linked to the product. A missing file is only logged and the product's picture
     * link stays unchanged.
     */
    public void updatePictureForProductNoCommit(String imagePath, int productId) throws SQLException{
		if (Validators.correctString(imagePath)){
			int size = (int)new File(imagePath).length();
			FileInputStream is;
			try {
				is = new FileInputStream(imagePath);
				int fileId = DocumenteLogic.getInstance().addFileNoCommit(imagePath, "", imagePath, "", is, size);
				dao().updateProductPicture(productId, fileId);
			} catch (FileNotFoundException e) {
		    	Logger.logException(this, e);
			}
		}    	    	
    }
    
    
    /**
     * Writes the product, clears its attributes, inserts the given ones, stores the picture again
     * when a path is set and marks the product for printing, all in the caller's transaction. The
     * price argument is not used here.
     */
    public void updateProductNoCommit(Product originalProductOverWritten, float price, Vector productAttributes) throws SQLException{
    	dao().updateProduct(originalProductOverWritten);
        dao().deleteAttributesFromProduct(originalProductOverWritten.getId());
        addProductAttributes(originalProductOverWritten.getId(), productAttributes);
    	updatePictureForProductNoCommit(originalProductOverWritten.getPictureFile(), originalProductOverWritten.getId());
    	updateToPrintNoCommit(true, originalProductOverWritten.getId());
    }
    
    /**
     * Only after a successful commit does it fire the PRODUCT event and object event 100, then
     * refresh the product's priceList entry with the new price. A rollback leaves the price list
     * and cache untouched.
     */
    public void updateProduct(Product originalProductOverWritten, float price, Vector productAttributes){
        try {
        	updateProductNoCommit(originalProductOverWritten, price, productAttributes);        
        	connectionPool.commit();
            notifyListeners(NomeclaturaLogic.PRODUCT_LIEVENT);
            notifyObjectListeners(100, originalProductOverWritten);
        	refreshProductPrice(originalProductOverWritten.getId(), price);
        }
        catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
        }
        finally{
            connectionPool.releaseConnection();
        }
    }

    /**
     * Overload without attributes: product row, picture when a path is set, and print flag.
     * Attributes, priceList and productCache are not changed.
     */
    public void updateProductNoCommit(Product originalProductOverWritten) throws SQLException{
    	dao().updateProduct(originalProductOverWritten);
		String pictureFile = originalProductOverWritten.getPictureFile();
		if (Validators.correctString(pictureFile)){
			updatePictureForProductNoCommit(originalProductOverWritten.getPictureFile(), originalProductOverWritten.getId());
		}
		updateToPrintNoCommit(true, originalProductOverWritten.getId());
    }
    

    /**
     * Deletes only the database row; productDeleted has to be called to drop the list and cache
     * entries.
     */
    public void deleteProductNoCommit(Product product) throws SQLException{
		dao().deleteProduct(product);
    }

    
    /**
     * Deletes every product row inside the caller's transaction; the in-memory list and cache keep
     * their entries.
     */
    public void deleteAllProductsNoCommit () throws SQLException{
    	dao().deleteAllProducts();
    }
    
    
	/**
	 * Returns an empty vector when the read fails; commits and releases in finally.
	 */
	public Vector getProduseCantar() {
		Vector allProduseCantar = new Vector();
        try {
			allProduseCantar = dao().getAllProduseCantar(); 
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
			
		}
		return allProduseCantar;
	}


	/**
	 * Returns false both when the dao answers false and when the read throws.
	 */
	public boolean isProdusLaKg(int produsId){
		boolean isProdusLaKgFlag = false;
		try {
			isProdusLaKgFlag = dao().isProductLaKg(produsId);
		} catch (SQLException e) {
            Logger.logException(this, e);
		} finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
		}
		return isProdusLaKgFlag;
	}
	
	
	// each line of the file holds "cod|codBare"
	public boolean updateCoduriBare(String fileName){
		// Reads the file line by line and splits each line at '|'. It then sets cod_bare on the
		// product whose cod matches the first field, so "1042|ABC123" gives product cod 1042 the
		// barcode ABC123. Lines whose first field is not an integer, or whose second field is
		// empty, are skipped. Any exception, including a line with fewer than two fields, rolls
		// back the whole file and returns false.
		ConnectionPool pool = null;
		try{
	    	LineNumberReader reader = new LineNumberReader(new FileReader(fileName));
			pool = ConnectionPool.getInstance();
			Connection con = pool.requestConnection().getConnection();
	    	String line = reader.readLine();
			while (line!=null){
				Vector v = Utils.splitStringKeepStructure(line, '|', ' ');
				String id = (String)v.get(0);
				String codBare = (String)v.get(1);
				if (Validators.correctInteger(id) && Validators.correctString(codBare)){
					// The statement is closed in finally, even when executeUpdate throws.
					PreparedStatement ps = con.prepareStatement("update products set cod_bare = ? where cod = "+id);
					try {
						ps.setString(1, codBare);
						ps.executeUpdate();
					} finally {
						ps.close();
					}
				}
				line = reader.readLine();
			}
			// A single commit at the end applies all lines together, on the raw JDBC connection
			// rather than through the pool.
			con.commit();
			return true;
		}
		catch(Exception e){
			Logger.logException(this, e);
			try{
				if (pool != null) pool.rollBack();
			}catch(SQLException e1){
				Logger.logException(this, e1);
			}
			return false;
		}
		finally{
			if (pool != null) pool.releaseConnection();
		}
	}
	
	/**
	 * For a positive id with stored attributes, returns those attributes. Otherwise, whether the
	 * id is 0 or negative or the product has none, it returns the full attribute list from
	 * getAllAttributes. Returns an empty vector on error.
	 */
	public Vector getProductAttributes(int idProduct){
		try {
			Vector v = null;
			if (idProduct>0){
				v = dao().getAttributesForProduct(idProduct);
				if (v.size()>0){
					return v;
				}
			}
			return dao().getAllAttributes();
		} catch (SQLException e) {
        	Logger.logException(this, e);
		} finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
		}
		return new Vector();
	}
	
	/**
	 * Maps each attribute label to its value; when a label repeats, the later value overwrites the
	 * earlier one. Returns an empty table on error.
	 */
	public Hashtable getProductAtrributesAsHash(int idProduct){
		try {
			Hashtable table = new Hashtable();
			Vector atrValues = dao().getAttributesForProduct(idProduct);
			for (ProductAttribute pa:(Vector<ProductAttribute>)atrValues){
				table.put(pa.getLabel(), pa.getValue());
			}
			return table;
		} catch (SQLException e) {
        	Logger.logException(this, e);
		} finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
		}
		return new Hashtable();
	}
	
	
	/**
	 * Replaces the product's attributes: the existing ones are deleted first, then each given
	 * attribute is inserted by its attribute id and value. An empty vector leaves the product with
	 * none, and nothing is committed here.
	 */
	public void addProductAttributes(int idProduct, Vector productAttributes) throws SQLException{
		dao().deleteAttributesFromProduct(idProduct);
		for (int i = 0; i < productAttributes.size(); i++) {
			ProductAttribute productAttribute = (ProductAttribute)productAttributes.elementAt(i);
			dao().addAttributeToProduct(idProduct, productAttribute.getIdAttribute(), productAttribute.getValue());
		}		
	}
	
	/**
	 * Returns null when the read throws.
	 */
	public ProductAttribute getAttributeByName(String attributeName) {
		try {
			return dao().getAttributeByName(attributeName);
		} catch (SQLException e) {
        	Logger.logException(this, e);
		} finally{
            try {
                connectionPool.commit();
            }
            catch (SQLException e) {
            	Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
		}
		return null;
	}

	/**
	 * Scales to thumbWidth only when it is positive; 0 or a negative width keeps the image's
	 * original size.
	 */
	public ProductIcon loadIcon(int idProduct, String imagesPath, int thumbWidth) {
		ProductIcon productIcon = buildProductIcon(idProduct, imagesPath);
		if (thumbWidth > 0) productIcon.scale(thumbWidth, GuiUtils.currentFrame);
		return productIcon;
	}
	
	/**
	 * Reads the product's picture file id in its own committed transaction, writes the stored
	 * document to imagesPath/Product_<id>_<fileId>.jpg and loads it from there, so product 12 with
	 * file 30 becomes Product_12_30.jpg. The file is written on every call. When there is no
	 * picture or loading returns null, the nobody.gif resource is used instead.
	 */
	private ProductIcon buildProductIcon(int idProduct, String imagesPath) {
		ProductIcon productIcon = new ProductIcon();
		ImageIcon imageIcon = null;
		if (idProduct!=-1){
			try {
				int fileId = -1;
				try {
					fileId = dao().getPictureForProduct(idProduct);
				} catch (SQLException e) {
		        	Logger.logException(this, e);
				} finally{
		            try {
		                connectionPool.commit();
		            }
		            catch (SQLException e) {
		            	Logger.logException(this, e);
		            }
		            connectionPool.releaseConnection();
				}
				// A fileId of -1, which is also the starting value when the read fails, is treated
				// as no stored picture.
				if (fileId!=-1){
					String fullFileName = imagesPath+File.separator+"Product_"+idProduct+"_"+fileId+".jpg";
					DocumenteLogic.getInstance().saveDocument(new File(fullFileName), fileId);
					imageIcon = Utils.getImageFromDiskAbsolutePath(fullFileName);
					productIcon.setFullPath(fullFileName);
				}
			} catch (MalformedURLException e) {
				Logger.logException(this, e);
				productIcon = null;
			}			
		}
		if (imageIcon==null) imageIcon = Utils.getImageResource("nobody.gif");
		productIcon.setIcon(imageIcon);
		return productIcon;
	}

	/**
	 * Sets the print flag inside the caller's transaction; the add and update methods always call
	 * it with true.
	 */
	public void updateToPrintNoCommit(boolean picToPrint, int productId) throws SQLException{
	    dao().updateToPrint(picToPrint, productId);
	}
	
	/**
	 * Commits the flag change, or rolls back on SQLException, and releases the connection in
	 * finally.
	 */
	public void updateToPrint(boolean picToPrint, int productId){
    	try {
	    	updateToPrintNoCommit(picToPrint, productId);			
	    	connectionPool.commit();
		}catch (SQLException e){
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
		}finally{
			connectionPool.releaseConnection();
		}
	}
	
	/**
	 * Flips the flag in the database rather than setting a given value.
	 */
	public void toggleToPrintNoCommit(int productId) throws SQLException{
		dao().toggleToPrint(productId);
	}
	
	/**
	 * Commits the toggle, or rolls back on SQLException, and always releases the connection.
	 */
	public void toggleToPrint(int productId){
    	try {
			toggleToPrintNoCommit(productId);			
			connectionPool.commit();
		}catch (SQLException e){
        	Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            }
            catch (SQLException e1) {
            	Logger.logException(this, e1);
            }
		}finally{
			connectionPool.releaseConnection();
		}

	}
}
