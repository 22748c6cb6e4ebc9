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
import java.util.Iterator;
import java.util.HashMap;
import java.util.Map;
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

public class NomeclaturaLogic extends EventGenerator implements SectiiProvider {
	/**
	 * Created lazily by getInstance, which is synchronized, so concurrent first callers still get
	 * a single object.
	 */
	private static NomeclaturaLogic instance = null;

	/**
	 * Every DAO call takes its connection from this pool, and the same pool commits, rolls back
	 * and releases that connection.
	 */
	private ConnectionPool pool;

	/**
	 * ProductWithPrice entries, sorted case-insensitively by toString after buildProducts;
	 * productAddedNoCommit appends to the end without sorting again.
	 */
	private Vector allProducts = new Vector();

	/**
	 * Maps a product id to the same ProductWithPrice object held in allProducts, so productDeleted
	 * can find the list entry to remove.
	 */
	private Hashtable allProductsHash = new Hashtable();

	/**
	 * Read-through cache of Product by id, filled by getProductByIdNoCommit; only productDeleted
	 * evicts entries, and buildProducts does not clear it.
	 */
	private Hashtable productByIdHash = new Hashtable();

	/**
	 * Maps a product id to a PowerSearchProduct that pairs the product with its barcodes;
	 * getPowerSearchProducts hands out a copy of the values.
	 */
	private Hashtable powerProducts = new Hashtable();

	/**
	 * Set whenever the product list is rebuilt, so the next getPowerSearchProducts call reloads
	 * barcodes from the database; cleared once that reload finishes.
	 */
	private boolean mustRefreshPowerProducts = true;

	/**
	 * The first call runs the constructor, which loads every product from the database before
	 * returning.
	 */
	public static synchronized NomeclaturaLogic getInstance() {
		if (instance == null) {
			instance = new NomeclaturaLogic();
		}
		return instance;
	}

	private NomeclaturaLogic() {
		pool = ConnectionPool.getInstance();
		// The pool must be assigned first, because buildProducts asks it for a DAO and a
		// connection.
		buildProducts();
	}

	/**
	 * Requests the connection, then asks the pool for the CategoriesImpl bound to it; while the
	 * pool has none, it builds one for that connection and asks again, so the loop ends once a DAO
	 * comes back.
	 */
	private synchronized CategoriesImpl getCategoriesImpl() {
		ConnectionWrapper connection = pool.requestConnection();
		CategoriesImpl dao = null;
		while (dao == null) {
			dao = (CategoriesImpl) pool.getDao(CategoriesImpl.class, connection);
			if (dao == null) {
				pool.buildDao(CategoriesImpl.class.getName(), connection);
			}
		}
		return dao;
	}

	/**
	 * Neither commits nor releases, so the caller owns the transaction and must finish it.
	 */
	public void cleanupCategories() throws SQLException {
		getCategoriesImpl().deleteAll();
	}

	/**
	 * The read pattern used throughout: call the NoCommit variant, log any SQLException and keep
	 * the empty default, then in finally commit on the connection the pool hands back (even after
	 * a failure) and release it.
	 */
	public Vector<Sectie> getAllSectii() {
		Vector result = new Vector<Sectie>();
		try {
			result = getAllSectiiNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Leaves the transaction open; the caller commits and releases.
	 */
	public Vector<Sectie> getAllSectiiNoCommit() throws SQLException {
		return getCategoriesImpl().getSectii();
	}

	public Sectie getSectieByNameNoCommit(String categoryName) throws SQLException {
		return getCategoriesImpl().getSectieByName(categoryName);
	}

	/**
	 * Returns null when no section has that name or when the lookup fails.
	 */
	public Sectie getSectieByName(String categoryName) {
		Sectie result = null;
		try {
			result = getSectieByNameNoCommit(categoryName);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	public Sectie getSectieByIdNoCommit(Integer id) throws SQLException {
		return getCategoriesImpl().getSectieById(id);
	}

	public Sectie getSectieById(Integer id) {
		Sectie result = null;
		try {
			result = getSectieByIdNoCommit(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Goes straight to the DAO and has no NoCommit twin; null when not found or on error.
	 */
	public Sectie getSectieByCod(int cod) {
		Sectie result = null;
		try {
			result = getCategoriesImpl().getSectieByCod(cod);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Inserts the section, reads the identity of the new row from the same connection, then stores
	 * the given cod on it. All steps run in one transaction, so a failure rolls everything back
	 * and -1 is returned; listeners get code 0 only after the commit.
	 */
	public int addSectie(String label, int cod, String analitic, String analiticTva) {
		int id = -1;
		try {
			getCategoriesImpl().addSectie(label, analitic, analiticTva);
			id = pool.requestConnection().getIndentityLocal();
			getCategoriesImpl().setCodForSectie(id, cod);
			pool.requestConnection().commitTransaction();
			notifyListeners(0);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
		return id;
	}

	/**
	 * Uses the new id as the section's cod as well; for example, an identity of 7 gives cod 7.
	 */
	public int addSectieNoCommit(String label, String analitic, String analiticTva) throws SQLException {
		getCategoriesImpl().addSectie(label, analitic, analiticTva);
		int id = pool.requestConnection().getIndentityLocal();
		getCategoriesImpl().setCodForSectie(id, id);
		return id;
	}

	/**
	 * Commits, notifies code 0 and returns the id; after a rollback it returns -1.
	 */
	public int addSectie(String label, String analitic, String analiticTva) {
		try {
			int id = addSectieNoCommit(label, analitic, analiticTva);
			pool.requestConnection().commitTransaction();
			notifyListeners(0);
			return id;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return -1;
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Sorting happens after the connection is released; on failure the empty vector is sorted and
	 * returned.
	 */
	public Vector getCategorii(Integer cat, Comparator comparator) {
		Vector result = new Vector();
		try {
			result = getCategoriesImpl().getCategorii(cat);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		Collections.sort(result, comparator);
		return result;
	}

/**
 * Collects the categories of every named section and sorts them by name.
 */
public Vector<Categorie> getCategoriiNaturalOrder(Vector<String> sectii) {
		return getCategoriiInSectii(sectii, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareCategorii(o1, o2);
			}
		});
	}

	public Vector<Categorie> getCategoriiForcedOrder(Vector<String> sectii) {
		return getCategoriiInSectii(sectii, FORCED_ORDER__CATEGORIES_COMPARATOR);
	}

	/**
	 * Resolves each section name in turn, skips names with no section, and gathers everything in
	 * one transaction that is committed once. An SQLException stops the loop, and the categories
	 * collected up to that point are still sorted and returned.
	 */
	private Vector<Categorie> getCategoriiInSectii(Vector<String> sectii, Comparator comparator) {
		Vector<Categorie> result = new Vector<Categorie>();
		try {
			for (String sectie : sectii) {
				Sectie sectie1 = getSectieByNameNoCommit(sectie);
				if (sectie1 != null) {
					Vector<Categorie> addNow = getCategoriesImpl().getCategorii(sectie1.getId());
					result.addAll(addNow);
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		Collections.sort(result, comparator);
		return result;
	}

	/**
	 * Same name ordering as above, for a single section id.
	 */
	public Vector getCategoriiNaturalOrder(Integer cat) {
		return getCategorii(cat, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareCategorii(o1, o2);
			}
		});
	}

	/**
	 * Null sorts before anything else; otherwise the names are compared with String.compareTo,
	 * which is case-sensitive, so "Zahar" sorts before "apa" because uppercase letters have lower
	 * code points.
	 */
	public static int compareCategorii(Object o1, Object o2) {
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		Categorie s1 = (Categorie) o1;
		Categorie s2 = (Categorie) o2;
		return s1.getName().compareTo(s2.getName());
	}

	public Vector getCategoriiForcedOrder(Integer cat) {
		return getCategorii(cat, FORCED_ORDER__CATEGORIES_COMPARATOR);
	}

	/**
	 * Shared stateless comparator ordering categories by their order number, used by both
	 * forced-order getters.
	 */
	public static Comparator FORCED_ORDER__CATEGORIES_COMPARATOR = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareCategoriiForcedOrder(o1, o2);
		}
	};

	/**
	 * Returns the difference of the order numbers: order 3 against order 5 gives -2, so the first
	 * category sorts first.
	 */
	public static int compareCategoriiForcedOrder(Object o1, Object o2) {
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		Categorie s1 = (Categorie) o1;
		Categorie s2 = (Categorie) o2;
		return s1.getNrOrdine() - s2.getNrOrdine();
	}

	/**
	 * Returns all categories in the DAO's order; callers sort if they need to.
	 */
	public Vector getCategorii() {
		Vector result = new Vector();
		try {
			result = getCategoriesImpl().getAllSubcategories();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Keeps only the categories that are not listed as a child in the config mapping; the config
	 * value is read again for each category.
	 */
	public Vector getCategoriiPrincipale() {
		Vector result = new Vector();
		try {
			Vector rs1 = getCategoriesImpl().getAllSubcategories();
			for (int i = 0; i < rs1.size(); i++) {
				Categorie categorie = (Categorie) rs1.elementAt(i);
				String catParinte = getCategorieParinte(categorie);
				if (catParinte == null) {
					result.add(categorie);
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * The config value holds comma-separated pairs child=parent, and each item is expected to
	 * split on '=' into at least two parts. Returns the parent of the first pair whose child
	 * matches the category name ignoring case: with "A=B,C=B", a category named "c" gives "B" and
	 * one named "D" gives null.
	 */
	public String getCategorieParinte(Categorie c) {
		String s = Config.getInstance().getString("financiarCompressCategoriesList");
		if (Validators.correctString(s)) {
			Vector items = Utils.splitString(s, ',');
			for (int i = 0; i < items.size(); i++) {
				String s1 = (String) items.elementAt(i);
				Vector items2 = Utils.splitString(s1, '=');
				String c1 = (String) items2.get(0);
				String c2 = (String) items2.get(1);
				if (c.getName().equalsIgnoreCase(c1)) {
					return c2;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * The reverse of getCategorieParinte: with "A=B,C=B" and a category named "b", the categories
	 * A and C are looked up by name, and names that match no category are skipped. Both the config
	 * read and the lookups use NoCommit calls, so the caller owns the transaction.
	 */
	public Vector getCategoriiCopil(Categorie c) throws SQLException {
		Vector result = new Vector<Categorie>();
		String s = Config.getInstance().getStringNoCommit("financiarCompressCategoriesList");
		if (Validators.correctString(s)) {
			Vector items = Utils.splitString(s, ',');
			for (int i = 0; i < items.size(); i++) {
				String s1 = (String) items.elementAt(i);
				Vector items2 = Utils.splitString(s1, '=');
				String c1 = (String) items2.get(0);
				String c2 = (String) items2.get(1);
				if (c.getName().equalsIgnoreCase(c2)) {
					Categorie toAdd = getCategoryByNameNoCommit(c1);
					if (toAdd != null) {
						result.add(toAdd);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sorts the unsorted result of getCategorii by name.
	 */
	public Vector getCategoriiNaturalOrder() {
		Vector result = getCategorii();
		Collections.sort(result, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return NomeclaturaLogic.compareCategorii(o1, o2);
			}
		});
		return result;
	}

	/**
	 * Builds the category with -1 placeholders, inserts it, then sets both its order number and
	 * its cod to the new identity and copies the three values into the returned object; an
	 * identity of 12 gives id, nrOrdine and cod all equal to 12.
	 */
	public Categorie newCategoryNoCommit(int idSectie, String subCategoryName, int color, String codDepartament, int idTva, boolean pretKg, double comision) throws SQLException {
		Categorie newCat = new Categorie(-1, idSectie, subCategoryName, -1, -1, codDepartament, idTva, pretKg, comision);
		newCat.setColor(color);
		getCategoriesImpl().addCategory(newCat);
		int id = pool.requestConnection().getIndentityLocal();
		getCategoriesImpl().setOrdine(id, id);
		getCategoriesImpl().setCod(id, id);
		newCat.setNrOrdine(id);
		newCat.setCod(id);
		newCat.setId(id);
		return newCat;
	}

	/**
	 * After the commit it notifies code 1 and object event 102 with the new category; it returns
	 * -1 after a rollback.
	 */
	public int newCategory(int idSectie, String subCategoryName, int color, String codDepartament, int idTva, boolean pretKg, double comision) {
		int id = -1;
		try {
			Categorie newCat = newCategoryNoCommit(idSectie, subCategoryName, color, codDepartament, idTva, pretKg, comision);
			pool.requestConnection().commitTransaction();
			notifyListeners(1);
			notifyObjectListeners(102, newCat);
			id = newCat.getId();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();

		}
		return id;
	}

	/**
	 * Like newCategory above, but with caller-chosen cod and order number; it sends code 1 only,
	 * with no object event.
	 */
	public int newCategory(int idSectie, String subCategoryName, int color, int cod, int ordine, String codDepartament, int idTva, boolean pretKg, double comision) {
		int result = -1;
		try {
			Categorie newCat = new Categorie(-1, idSectie, subCategoryName, -1, cod, codDepartament, idTva, pretKg, comision);
			newCat.setColor(color);
			getCategoriesImpl().addCategory(newCat);
			int id = pool.requestConnection().getIndentityLocal();
			getCategoriesImpl().setOrdine(id, ordine);
			getCategoriesImpl().setCod(id, cod);
			pool.requestConnection().commitTransaction();
			result = id;
			notifyListeners(1);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();

		}
		return result;
	}

	/**
	 * Writes the category, commits and notifies code 1; on failure it rolls back and sends no
	 * event.
	 */
	public void updateCategory(Categorie s1) {
		try {
			getCategoriesImpl().updateCategory(s1);
			pool.commit();
			notifyListeners(1);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Same commit, rollback and notification flow as updateCategory, through the DAO's
	 * updateCategoryNew.
	 */
	public void updateCategoryNew(Categorie s1) {
		try {
			getCategoriesImpl().updateCategoryNew(s1);
			pool.commit();
			notifyListeners(1);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Section changes notify code 0, unlike the category updates.
	 */
	public void updateSectie(Sectie c1) {
		try {
			getCategoriesImpl().updateSectie(c1);
			pool.requestConnection().commitTransaction();
			notifyListeners(0);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Swaps the order numbers in memory first (order 3 and order 5 become 5 and 3), then writes
	 * both rows in one transaction. If the writes fail, the database is rolled back but the two
	 * objects keep their swapped values.
	 */
	public void switchOrderCategories(Categorie s1, Categorie s2) {
		if (s1 == null || s2 == null) {
			return;
		}
		int aux = s1.getNrOrdine();
		s1.setNrOrdine(s2.getNrOrdine());
		s2.setNrOrdine(aux);
		try {
			getCategoriesImpl().updateCategory(s1);
			getCategoriesImpl().updateCategory(s2);
			pool.requestConnection().commitTransaction();
			notifyListeners(1);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public Categorie getCategoryByNameNoCommit(String subCategoryName) throws SQLException {
		return getCategoriesImpl().getCategoryByName(subCategoryName);
	}

	/**
	 * Returns null when no category has that name or when the lookup fails.
	 */
	public Categorie getCategoryByName(String subCategoryName) {
		Categorie result = null;
		try {
			result = getCategoryByNameNoCommit(subCategoryName);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Goes straight to the DAO; null when not found or on error.
	 */
	public Categorie getCategoryByCod(int scCod) {
		Categorie result = null;
		try {
			result = getCategoriesImpl().getCategoryByCod(scCod);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	public Categorie getCategoryByIdNoCommit(int scId) throws SQLException {
		return getCategoriesImpl().getCategoryById(scId);
	}

	/**
	 * Returns null when the id is unknown or the lookup fails.
	 */
	public Categorie getCategoryById(int scId) {
		Categorie result = null;
		try {
			result = getCategoryByIdNoCommit(scId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * The return inside try is evaluated first; the finally block still commits and releases
	 * before the caller gets the vector, which is empty on error.
	 */
	public Vector<Integer> getParentCategories(int idsc) {
		try {
			return getCategoriesImpl().getParentSubcategoriesForSubcategory(idsc);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<Integer>();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Notifies code 1 and then code 2, so both category and product listeners refresh after a
	 * deletion.
	 */
	public void deleteCategory(Categorie toDelete) {
		try {
			getCategoriesImpl().deleteCategory(toDelete);
			pool.requestConnection().commitTransaction();
			notifyListeners(1);
			notifyListeners(2);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public Sectie getSectieByCategoryIdNoCommit(Integer subcategoryId) throws SQLException {
		return getCategoriesImpl().getSectieByCategoryId(subcategoryId);
	}

	/**
	 * Returns the section that owns the given category, or null when none is found or the lookup
	 * fails.
	 */
	public Sectie getSectieByCategoryId(Integer subcategoryId) {
		Sectie result = null;
		try {
			result = getSectieByCategoryIdNoCommit(subcategoryId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Adapts sections to SectieEntry name/id pairs; going through getAllSectii means the
	 * connection is already committed and released, and an error yields an empty vector.
	 */
	@Override
	public Vector<SectieEntry> getSectii() {
		Vector<SectieEntry> result = new Vector<SectieEntry>();
		Iterator iter = getAllSectii().iterator();
		while (iter.hasNext()) {
			Sectie element = (Sectie) iter.next();
			result.add(new SectieEntry(element.getName(), Integer.valueOf(element.getId())));
		}
		return result;
	}

	/**
	 * Adds one to the highest code reported by the DAO: a last code of 250 gives 251.
	 */
	public int getNextProductCodeNoCommit() throws SQLException {
		int result = getCategoriesImpl().getLastCode();
		result++;
		return result;
	}

	/**
	 * Returns -1 when the lookup fails.
	 */
	public int getNextProductCode() {
		int result = -1;
		try {
			result = getNextProductCodeNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Reads from the database through getProductFromDb, bypassing productByIdHash, so it returns
	 * the stored name; null when the product is missing.
	 */
	public String getProductNameById(Integer id) {
		String s = null;
		try {
			Product p = getProductFromDb(id);
			if (p != null) {
				s = p.getName();
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return s;
	}

	/**
	 * Passes tip through to the DAO; returns an empty vector on error.
	 */
	public Vector<Product> getAllProducts(int tip) {
		Vector result = new Vector();
		try {
			result = getCategoriesImpl().getAllProducts(tip);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Uses the cached search list unless it is empty or must be rebuilt.
	 */
	public Vector getPowerSearchProducts(int tip) {
		return getPowerSearchProducts(tip, false);
	}

	/**
	 * Looks the product up (possibly from productByIdHash). It stores an entry with the given
	 * codes only when the product exists and has status 1; otherwise it drops any entry for that
	 * id. Code 2 is sent in both cases.
	 */
	public void updatePowerSearchProducts(int idProduct, Vector<String> coduri) {
		Product p = getProductById(idProduct);
		if (p != null && p.getStatus() == 1) {
			PowerSearchProduct psp = new PowerSearchProduct(p, coduri);
			powerProducts.put(p.getId(), psp);
		} else {
			Integer key = Integer.valueOf(idProduct);
			powerProducts.remove(key);
		}
		notifyListeners(2);
	}

	/**
	 * Rebuilds the product list when it is empty or a refresh is forced. A rebuild then reloads
	 * every product's barcodes and puts an entry for each product found in the barcode table. The
	 * map is never cleared here, so entries added by other methods stay, and products without
	 * barcodes get no new entry.
	 */
	public Vector getPowerSearchProducts(int tip, boolean forceRefresh) {
		boolean refresh = false;
		if (allProducts.size() == 0 || forceRefresh) {
			buildProducts();
			mustRefreshPowerProducts = true;
		}
		if (mustRefreshPowerProducts) {
			Hashtable<Integer, Vector<String>> produseSiCoduri = getAllProductsBarCodesHash();
			for (int i = 0; i < allProducts.size(); i++) {
				ProductWithPrice pp = (ProductWithPrice) allProducts.elementAt(i);
				Vector<String> coduri = produseSiCoduri.get(pp.getProduct().getId());
				if (coduri != null) {
					PowerSearchProduct psp = new PowerSearchProduct(pp.getProduct(), coduri);
					powerProducts.put(pp.getProduct().getId(), psp);
				}
			}
			mustRefreshPowerProducts = false;
		}
		// Returns a new vector, so changing it does not change the cache.
		return new Vector(powerProducts.values());
	}

	/**
	 * Clears and refills the list and the id map from the DAO (type -1), wrapping each product
	 * without setting a price. After a failure they stay empty or partly filled. The sort runs
	 * after the connection is released and depends on ProductWithPrice.toString.
	 */
	private void buildProducts() {
		allProducts.clear();
		allProductsHash.clear();
		try {
			Vector result = getCategoriesImpl().getAllProducts(-1);
			for (int i = 0; i < result.size(); i++) {
				Product p = (Product) result.elementAt(i);
				ProductWithPrice pp = new ProductWithPrice();
				pp.setProduct(p);
				allProducts.add(pp);
				allProductsHash.put(p.getId(), pp);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		Collections.sort(allProducts, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return o1.toString().compareToIgnoreCase(o2.toString());
			}
		});
	}

	/**
	 * Deleting first also evicts productByIdHash, so the add step re-reads the product from the
	 * database instead of returning the cached copy.
	 */
	private void productChanged(int idProduct, double price) {
		productDeleted(idProduct);
		productAdded(idProduct, price);
	}

	/**
	 * Commits and releases even when the add failed, logging the SQLException.
	 */
	public void productAdded(int idProduct, double price) {
		try {
			productAddedNoCommit(idProduct, price);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();

		}
	}

	/**
	 * Gets the product from the cache or the database, appends a priced entry at the end of
	 * allProducts without sorting, and always creates a search entry, even when the barcode list
	 * is empty.
	 */
	public void productAddedNoCommit(int idProduct, double price) throws SQLException {
		Product p = getProductByIdNoCommit(idProduct);
		ProductWithPrice pp = new ProductWithPrice();
		pp.setProduct(p);
		pp.setPrice(price);
		allProducts.add(pp);
		allProductsHash.put(p.getId(), pp);
		Vector<String> coduri = getAllBarCodesByIdProdNoCommit(idProduct);
		PowerSearchProduct psp = new PowerSearchProduct(p, coduri);
		powerProducts.put(idProduct, psp);
	}

	/**
	 * Changes only the in-memory caches, not the database; an id that is not cached leaves the
	 * list unchanged.
	 */
	public void productDeleted(int idProduct) {
		ProductWithPrice pp = (ProductWithPrice) allProductsHash.get(idProduct);
		allProducts.remove(pp);
		allProductsHash.remove(idProduct);
		productByIdHash.remove(idProduct);
		powerProducts.remove(idProduct);
	}

	public Product getProductByCodNoCommit(int cod) throws SQLException {
		return getCategoriesImpl().getProductByCod(cod);
	}

	/**
	 * Returns null when no product has that code or the lookup fails.
	 */
	public Product getProductByCod(int cod) {
		Product result = null;
		try {
			result = getCategoriesImpl().getProductByCod(cod);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * True only when the barcode resolves to a product in a single committed lookup.
	 */
	public boolean isCodBareDefined(String codBare) {
		Product p = getProductByCodBare(codBare);
		if (p != null) { return true; }
		return false;

	}

	public Product getProductByCodBareNoCommit(String codBare) throws SQLException {
		return getCategoriesImpl().getProductByCodBare(codBare);
	}

	public Product getProductByCodSyncNoCommit(String codSync) throws SQLException {
		return getCategoriesImpl().getProductByCodSync(codSync);
	}

	/**
	 * Returns null when nothing matches or the lookup fails.
	 */
	public Product getProductByCodSync(String codSync) {
		Product result = null;
		try {
			result = getCategoriesImpl().getProductByCodSync(codSync);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	public Product getProductByPartialCodBareNoCommit(String codBare) throws SQLException {
		return getCategoriesImpl().getProductByCodBarePartially(codBare);
	}

	/**
	 * Returns null when nothing matches or the lookup fails.
	 */
	public Product getProductByCodBare(String codBare) {
		Product result = null;
		try {
			result = getCategoriesImpl().getProductByCodBare(codBare);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Looks only at products with status 1.
	 */
	public Product getProductByName(String name) {
		Product result = null;
		try {
			result = getProductByNameNoCommit(name, 1);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	public Product getProductByNameNoCommit(String name, int status) throws SQLException {
		return getCategoriesImpl().getProductByName(name, status);
	}

	/**
	 * Calls the two-argument form with uzIntern 0.
	 */
	public Vector getProductsForCategorie(Categorie subcat) {
		return getProductsForCategorie(subcat, 0);
	}

	/**
	 * subcat.getId() runs inside the try, but only SQLException is caught, so a null category
	 * throws after the finally has committed and released.
	 */
	public Vector getProductsForCategorie(Categorie subcat, int uzIntern) {
		Vector result = new Vector();
		try {
			result = getCategoriesImpl().getProductsForCategorie(subcat.getId(), uzIntern);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * As above, a null section throws out of the method once the finally block has run.
	 */
	public Vector getProductsForSectie(Sectie sectie) {
		Vector result = new Vector();
		try {
			result = getCategoriesImpl().getProductsForSectie(sectie.getId());
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Because getProductByName uses status 1, a product stored with another status counts as not
	 * defined.
	 */
	public boolean isProductDefined(String name) {
		Product p = getProductByName(name);
		if (p != null) { return true; }
		return false;
	}

	/**
	 * Null results are not cached, so an unknown id reaches the database on every call.
	 */
	public Product getProductByIdNoCommit(Integer id) throws SQLException {
		Product p = (Product) productByIdHash.get(id);
		if (p != null) { return p; }
		p = getProductFromDb(id);
		if (p != null) {
			productByIdHash.put(id, p);
		}
		return p;
	}

	/**
	 * Always queries the database and never touches productByIdHash.
	 */
	public Product getProductFromDb(Integer id) throws SQLException {
		return getCategoriesImpl().getProductById(id);
	}

	public Product getProductById(Integer id) {
		Product result = null;
		try {
			result = getProductByIdNoCommit(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Copies the fields from p and adds codBare to the barcode list as given, without checking it.
	 */
	public int addProductShortNoCommit(Product p, String codBare) throws SQLException {
		Vector<String> barcodes = new Vector<String>();
		barcodes.add(codBare);
		return addProductNoCommit(p.getName(), p.getNumeCasa(), p.getNumeSectie(), p.getLiber1(), p.getLiber2(), p.getCod(), p.getIdCategorie(), p.isUzIntern(), p.isExportCantar(), p.getPictureFile(), p.getCodSync(), barcodes);
	}

	/**
	 * Uses idCategorie instead of p's own category.
	 */
	public int addProductShortNoCommit(Product p, int idCategorie, Vector<String> barcodes) throws SQLException {
		return addProductNoCommit(p.getName(), p.getNumeCasa(), p.getNumeSectie(), p.getLiber1(), p.getLiber2(), p.getCod(), idCategorie, p.isUzIntern(), p.isExportCantar(), p.getPictureFile(), p.getCodSync(), barcodes);
	}

	/**
	 * Order inside the caller's transaction: insert the row, read its identity, attach each
	 * barcode, store the picture when a valid file name is given, and mark the product for
	 * printing. An empty barcode list attaches none.
	 */
	public int addProductNoCommit(String label, String casaName, String sectieName, String liber1, String liber2, int cod, int idSubcategory, boolean uzIntern, boolean exportCantar, String pictureFile, String codSync, Vector<String> barcodes) throws SQLException {
		getCategoriesImpl().addProdus(label, casaName, sectieName, liber1, liber2, cod, idSubcategory, uzIntern, exportCantar, codSync);
		int idProdus = pool.requestConnection().getIndentityLocal();
		for (String barcode : barcodes) {
			addBarcodeToProductNoCommit(idProdus, barcode);
		}
		updatePictureForProductNoCommit(pictureFile, idProdus);
		updateToPrintNoCommit(true, idProdus);
		return idProdus;
	}

	/**
	 * Maps product ids to their barcode lists; returns an empty table on failure, after the
	 * finally has committed and released.
	 */
	public Hashtable<Integer, Vector<String>> getAllProductsBarCodesHash() {
		try {
			return getCategoriesImpl().getAllProductsBarcodes();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Hashtable<Integer, Vector<String>>();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	public Vector<String> getAllBarCodesByIdProdNoCommit(int prodId) throws SQLException {
		return getCategoriesImpl().getAllSecondaryCodesById(prodId);
	}

	/**
	 * Errors are printed to the stack trace rather than logged, and an empty vector is returned.
	 */
	public Vector<String> getAllBarCodesByIdProd(int prodId) {
		try {
			return getAllBarCodesByIdProdNoCommit(prodId);
		} catch (SQLException e) {
			e.printStackTrace();
			return new Vector<String>();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
	}

	/**
	 * Joins the codes with ", " and trims the trailing separator: ["A", "B"] gives "A, B", and no
	 * codes give "".
	 */
	public String getAllBarcodesForProductAsString(int idProduct) {
		Vector<String> allCodes = getInstance().getAllBarCodesByIdProd(idProduct);
		String result = "";
		for (String code : allCodes) {
			result += code + ", ";
		}
		if (result.length() >= 2) {
			result = result.substring(0, result.length() - 2);
		}
		return result;
	}

	/**
	 * Returns the first stored code, or "" when there are none or the first one is null.
	 */
	public String getFirstBarcodeByIdProd(int idProduct) {
		String result = "";
		Vector<String> allBarCodesByIdProd = getAllBarCodesByIdProd(idProduct);
		if (allBarCodesByIdProd.size() > 0) {
			result = allBarCodesByIdProd.get(0);
			if (result != null) { return result; }
		}
		return "";
	}

	public String getFirstBarcodeByIdProdNoCommit(int idProduct) throws SQLException {
		String result = "";
		Vector<String> allBarCodesByIdProd = getAllBarCodesByIdProdNoCommit(idProduct);
		if (allBarCodesByIdProd.size() > 0) {
			result = allBarCodesByIdProd.get(0);
			if (result != null) { return result; }
		}
		return "";
	}

	/**
	 * Returns the first code exactly 13 characters long; for ["12345678", "5941234567890"] it
	 * returns the second, and it gives "" when no code has that length even if shorter or longer
	 * codes exist.
	 */
	public String getLongBarcodeByIdProd(int idProduct) {
		Vector<String> allBarCodesByIdProd = getAllBarCodesByIdProd(idProduct);
		if (allBarCodesByIdProd.size() > 0) {
			for (String s : allBarCodesByIdProd) {
				// prioritizare pentru coduri de 13 caractere
				if (s.length() == 13) { return s; }
			}
		}
		return "";
	}

	/**
	 * Removes one barcode and commits; no listener is notified.
	 */
	public void deleteBarCodeFromProduct(int productId, String barCode) {
		try {
			getCategoriesImpl().deleteSecondaryBarCode(productId, barCode);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Adds one barcode and commits; no listener is notified and the search cache is not updated.
	 */
	public void addBarcodeToProduct(int productId, String barcode) {
		try {
			addBarcodeToProductNoCommit(productId, barcode);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void addBarcodeToProductNoCommit(int productId, String barcode) throws SQLException {
		getCategoriesImpl().addBarcodeToProduct(productId, barcode);
	}

	/**
	 * Commits nothing despite its name, so the caller owns the transaction.
	 */
	public void deleteAllBarcodesFromProduct(int productId) throws SQLException {
		getCategoriesImpl().deleteAllBarCodeFromProduct(productId);
	}

	/**
	 * Does nothing unless the file name is valid. The file length is cast to int and the file is
	 * stored as a document in the open transaction, and the product row is then linked to that
	 * document id. If the file is missing, the error is logged and the product's picture link
	 * stays as it was.
	 */
	public void updatePictureForProductNoCommit(String pictureFile, int idProdus) throws SQLException {
		if (Validators.correctString(pictureFile)) {
			File f = new File(pictureFile);
			int size = (int) f.length();
			try {
				FileInputStream fin = new FileInputStream(pictureFile);
				int idFile = DocumenteLogic.getInstance().addFileNoCommit(pictureFile, "", pictureFile, "", fin, size);
				getCategoriesImpl().updateProductPicture(idProdus, idFile);
			} catch (FileNotFoundException e) {
				Logger.logException(this, e);
			}
		}
	}

	/**
	 * Writes the product row and replaces its attributes (an empty vector clears them). It stores
	 * the picture again through addFileNoCommit on every update when the name is valid, then marks
	 * the product for printing.
	 */
	public void updateProductNoCommit(Product p, double newPrice, Vector attributes) throws SQLException {
		getCategoriesImpl().updateProduct(p);
		getCategoriesImpl().deleteAttributesFromProduct(p.getId());
		addProductAttributes(p.getId(), attributes);
		updatePictureForProductNoCommit(p.getPictureFile(), p.getId());
		updateToPrintNoCommit(true, p.getId());
	}

	/**
	 * The in-memory cache refresh runs only after the commit, through productChanged, which takes
	 * newPrice and commits and releases on its own. Listeners receive code 2 and object event 100
	 * first; after a rollback the cache is left unchanged.
	 */
	public void updateProduct(Product p, double newPrice, Vector attributes) {
		try {
			updateProductNoCommit(p, newPrice, attributes);
			pool.commit();
			notifyListeners(2);
			notifyObjectListeners(100, p);
			productChanged(p.getId(), newPrice);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Commits the full replacement; on failure the rollback keeps the old barcodes.
	 */
	public void updateBarcodesForProductById(int idProduct, Vector<String> toCheck) {
		try {
			updateBarcodesForProductByIdNoCommit(idProduct, toCheck);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Deletes every barcode and then adds the list, so it becomes the complete set: existing {A,
	 * B} with toCheck {B, C} ends as {B, C}, and an empty list removes them all.
	 */
	public void updateBarcodesForProductByIdNoCommit(int idProduct, Vector<String> toCheck) throws SQLException {
		deleteAllBarcodesFromProduct(idProduct);
		for (String barcode : toCheck) {
			addBarcodeToProductNoCommit(idProduct, barcode);
		}
	}

	/**
	 * Leaves attributes unchanged; stores the picture only when a valid file name is set, then
	 * marks the product for printing.
	 */
	public void updateProductNoCommit(Product p) throws SQLException {
		getCategoriesImpl().updateProduct(p);
		String pictureFile = p.getPictureFile();
		if (Validators.correctString(pictureFile)) {
			updatePictureForProductNoCommit(p.getPictureFile(), p.getId());
		}
		updateToPrintNoCommit(true, p.getId());
	}

	/**
	 * Neither method changes the in-memory caches; callers use productDeleted for that.
	 */
	public void deleteProductNoCommit(Product toDelete) throws SQLException {
		getCategoriesImpl().deleteProduct(toDelete);
	}

	public void deleteAllProductsNoCommit() throws SQLException {
		getCategoriesImpl().deleteAllProducts();
	}

	/**
	 * Returns the DAO's result or an empty vector on error.
	 */
	public Vector<Product> getProduseCantar() {
		Vector result = new Vector<Product>();
		try {
			result = getCategoriesImpl().getAllProduseCantar();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Returns false both when the product is not sold by weight and when the lookup fails.
	 */
	public boolean isProdusLaKg(int idProduct) {
		try {
			return getCategoriesImpl().isProductLaKg(idProduct);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return false;
	}

	/**
	 * Reads the file line by line, splitting each line on '|', and updates cod_bare for the
	 * product whose code is in the first field, skipping lines whose first field is not an integer
	 * or whose second is not a valid string. All updates share one transaction committed at the
	 * end. Any exception, including one from a line that splits into fewer than two fields, rolls
	 * the whole file back and returns false.
	 */
	public boolean updateCoduriBare(String txtFile) {
		ConnectionPool pool = null;
		try {
			LineNumberReader reader = new LineNumberReader(new FileReader(txtFile));
			// This local pool shadows the field, and it stays null until the file opens, so the
			// rollback and release in the handlers are skipped when the file cannot be read.
			pool = ConnectionPool.getInstance();
			Connection conn = pool.requestConnection().getConnection();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				Vector fields = Utils.splitStringKeepStructure(line, '|', ' ');
				String codS = (String) fields.get(0);
				String codBareS = (String) fields.get(1);
				if (Validators.correctInteger(codS) && Validators.correctString(codBareS)) {
					// codul de bare vine din fisier, deci se trimite ca parametru
					PreparedStatement ps = conn.prepareStatement("update products set cod_bare = ? where cod = " + codS);
					try {
						ps.setString(1, codBareS);
						ps.executeUpdate();
					} finally {
						ps.close();
					}
				}
			}
			conn.commit();
			return true;
		} catch (Exception e) {
			Logger.logException(this, e);
			if (pool != null) {
				try {
					pool.rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			}
		} finally {
			if (pool != null) {
				pool.releaseConnection();
			}
		}
		return false;
	}

	/**
	 * Returns the product's own attributes when the id is positive and it has some; otherwise it
	 * returns every defined attribute, so id 0 or a product without values gets the full list.
	 * Returns an empty vector on error.
	 */
	public Vector getProductAttributes(int idProduct) {
		try {
			Vector attributes;
			if (idProduct > 0) {
				attributes = getCategoriesImpl().getAttributesForProduct(idProduct);
				if (attributes.size() > 0) { return attributes; }
			}
			return getCategoriesImpl().getAllAttributes();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Vector();
	}

	/**
	 * Maps each attribute label to its value; with duplicate labels, the later one wins.
	 */
	public Hashtable<String, String> getProductAtrributesAsHash(int idProduct) {
		try {
			Hashtable<String, String> result = new Hashtable<String, String>();
			Vector<ProductAttribute> attributes = getCategoriesImpl().getAttributesForProduct(idProduct);
			for (ProductAttribute attribute : attributes) {
				result.put(attribute.getLabel(), attribute.getValue());
			}
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return new Hashtable<String, String>();
	}

	/**
	 * Deletes first so the vector becomes the complete set, then inserts each entry by attribute
	 * id and value; an empty vector leaves the product with no attributes.
	 */
	public void addProductAttributes(int idProduct, Vector attributes) throws SQLException {
		getCategoriesImpl().deleteAttributesFromProduct(idProduct);
		for (int i = 0; i < attributes.size(); i++) {
			ProductAttribute productAttribute = (ProductAttribute) attributes.elementAt(i);
			getCategoriesImpl().addAttributeToProduct(idProduct, productAttribute.getIdAttribute(), productAttribute.getValue());
		}
	}

	/**
	 * Returns null when no attribute has that label or the lookup fails.
	 */
	public ProductAttribute getAttributeByName(String label) {
		try {
			return getCategoriesImpl().getAttributeByName(label);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}

	/**
	 * Scales only when dx is positive; 0 or a negative value keeps the image's own size.
	 */
	public ProductIcon loadIcon(int idProduct, String parentFolder, int dx) {
		ProductIcon icon = loadIcon(idProduct, parentFolder);
		if (dx > 0) {
			icon.scale(dx, GuiUtils.currentFrame);
		}
		return icon;
	}

	/**
	 * Incarca iconita pentru produsul specificat. Scrierea imaginii se face in
	 * <code>parentFolder</code>.
	 * 
	 * @param idProduct
	 *            - id-ul de produs
	 * @param parentFolder
	 *            - directorul in care se va scrie fisierul
	 * @return ProductIcon
	 * 
	 */
	private ProductIcon loadIcon(int idProduct, String parentFolder) {
		ProductIcon result = new ProductIcon();
		ImageIcon img = null;
		// Id -1 skips the database and goes straight to the default image.
		if (idProduct != -1) {
			try {
				int idFile = -1;
				try {
					// idFile stays -1 when the lookup fails; the connection is committed and
					// released before any file work starts.
					idFile = getCategoriesImpl().getPictureForProduct(idProduct);
				} catch (SQLException e) {
					Logger.logException(this, e);
				} finally {
					try {
						pool.commit();
					} catch (SQLException e) {
						Logger.logException(this, e);
					}
					pool.releaseConnection();
				}
				if (idFile != -1) {
					// For product 5 with document 9, the file is parentFolder/Product_5_9.jpg.
					String fullPath = parentFolder + File.separator + "Product_" + idProduct + "_" + idFile + ".jpg";
					// The stored document is written to that path first, then read back from disk
					// as the icon.
					DocumenteLogic.getInstance().saveDocument(new File(fullPath), idFile);
					img = Utils.getImageFromDiskAbsolutePath(fullPath);
					result.setFullPath(fullPath);
				}
			} catch (MalformedURLException e) {
				Logger.logException(this, e);
				result = null;
			}
		}
		if (img == null) {
			// Used whenever no picture could be loaded, including when the product has none.
			img = Utils.getImageResource("nobody.gif");
		}
		result.setIcon(img);
		return result;
	}

	/**
	 * Sets the print flag; addProductNoCommit and both updateProductNoCommit forms set it to true.
	 */
	public void updateToPrintNoCommit(boolean toPrint, int idProduct) throws SQLException {
		getCategoriesImpl().updateToPrint(toPrint, idProduct);
	}

	public void updateToPrint(boolean toPrint, int idProduct) {
		try {
			updateToPrintNoCommit(toPrint, idProduct);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void toggleToPrintNoCommit(int idProduct) throws SQLException {
		getCategoriesImpl().toggleToPrint(idProduct);
	}

	/**
	 * Flips the flag in the database and commits; rolls back on failure.
	 */
	public void toggleToPrint(int idProduct) {
		try {
			toggleToPrintNoCommit(idProduct);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Resolves each related id through the product cache. An id with no product adds a null entry,
	 * and an error returns the products gathered so far.
	 */
	public Vector<Product> getProduseRelated(Product p) {
		Vector<Product> result = new Vector<Product>();
		try {
			Vector<Integer> ids = getCategoriesImpl().getAllProduseRelated(p.getId());
			for (Integer id : ids) {
				Product toadd = getProductByIdNoCommit(id);
				result.add(toadd);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Stores the relation with the parent first, then the child; deleteProduseRelated takes the
	 * same order.
	 */
	public void addProduseRelated(int idParent, int idChild) {
		try {
			getCategoriesImpl().addProduseRelated(idParent, idChild);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public void deleteProduseRelated(int idParent, int idChild) {
		try {
			getCategoriesImpl().deleteProduseRelated(idParent, idChild);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	/**
	 * Splits the name on single spaces and returns the product of the first word that is a known
	 * barcode; "Apa 5941234567890" checks "Apa" and then the number. Consecutive spaces produce
	 * empty words, which are looked up too.
	 */
	public Product lookForProductByBarcodeInName(String name) {
		try {
			String[] words = name.split(" ");
			for (String s : words) {
				Product result = getCategoriesImpl().getProductByCodBare(s);
				if (result != null) { return result; }
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}
		return null;
	}

	public Integer getIdValutaFromCategorieNoCommit(int idCategorie) throws SQLException {
		return getCategoriesImpl().getIdValutaFromCategorie(idCategorie);
	}

	/**
	 * With one name match, that product is returned whatever its price. With several, it returns
	 * the first whose stored price differs from price by an amount Utils.isValueZero accepts.
	 * Hashtable iteration order is unspecified, so which of two equally priced matches wins is not
	 * fixed; null when nothing matches.
	 */
	public Product getProductForNameAndPriceNoCommit(String name, Double price) throws SQLException {
		Hashtable<Product, Double> prods = getCategoriesImpl().getProductsAndPricesByProductName(name, -1);
		if (prods.size() > 0) {
			if (prods.size() == 1) {
				Iterator keys = prods.keySet().iterator();
				if (keys.hasNext()) {
					return (Product) keys.next();
				}
			} else {
				for (Product product : prods.keySet()) {
					Double priceInDB = prods.get(product);
					if (Utils.isValueZero(price - priceInDB)) { return product; }
				}
			}
		}
		return null;
	}

	/**
	 * Commits the currency change without notifying listeners.
	 */
	public void setValutaForCategory(int idCategory, int idValuta) {
		try {
			getCategoriesImpl().setValutaForSubcategory(idCategory, idValuta);
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			pool.releaseConnection();
		}
	}

	public Integer getIdCategoryForIdProductNoCommit(int idProduct) throws SQLException {
		return getCategoriesImpl().getIdCategoryForIdProduct(idProduct);
	}

	/**
	 * Fills numeSectie of each category with the name of its section ("" when the section is not
	 * found).
	 */
	public void setSectieName2Categories(Vector<Categorie> categorii) {
		// getAllSectii commits and releases its own connection before the loop; a category whose
		// section id matches none gets "".
		Vector<Sectie> sectii = getAllSectii();
		for (Categorie categorie : categorii) {
			String numeSectie = "";
			for (Sectie sectie : sectii) {
				if (sectie.getId() == categorie.getSectie()) {
					numeSectie = sectie.getName();
					break;
				}
			}
			categorie.setNumeSectie(numeSectie);
		}
	}

	/**
	 * Groups the categories by section. Every section is a key, with an empty list when none of
	 * the given categories belongs to it.
	 */
	public Map<Sectie, Vector<Categorie>> arrangeCategoriesBySectii(Vector<Categorie> categorii) {
		Map<Sectie, Vector<Categorie>> result = new HashMap<Sectie, Vector<Categorie>>();
		// Runs one pass over the categories per section, so a category whose section is not among
		// the current sections appears under no key.
		for (Sectie sectie : getAllSectii()) {
			Vector<Categorie> categoriiSectie = new Vector<Categorie>();
			for (Categorie categorie : categorii) {
				if (categorie.getSectie() == sectie.getId()) {
					categoriiSectie.add(categorie);
				}
			}
			result.put(sectie, categoriiSectie);
		}
		return result;
	}

	/**
	 * Older call form, with a single barcode and no sync code: the barcode (when given) becomes
	 * the product's only barcode.
	 */
	public int addProductNoCommit(String label, String casaName, String sectieName, String liber1, String liber2, int cod, String codBare, int idSubcategory, boolean uzIntern, boolean exportCantar, String pictureFile) throws SQLException {
		Vector<String> barcodes = new Vector<String>();
		if (Validators.correctString(codBare)) {
			barcodes.add(codBare);
		}
		// Passes null as the sync code; an invalid codBare leaves the product with no barcodes.
		return addProductNoCommit(label, casaName, sectieName, liber1, liber2, cod, idSubcategory, uzIntern, exportCantar, pictureFile, null, barcodes);
	}
}
