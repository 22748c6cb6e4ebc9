/*
 * Serves as the restaurant back-office and ordering facade over DAOs and other logic singletons.
 * It reports stock availability, edits recipes and products, looks up sections, and manages
 * tables, rooms and orders, including the payment-stage note print. Most public methods wrap a
 * matching NoCommit method that works on the connection handed out by the shared pool. The wrapper
 * then commits, logs and rolls back on SQLException, and releases the connection in finally. The
 * NoCommit variants throw SQLException instead, so a caller can chain several of them into one
 * transaction and commit once. Failures are logged rather than thrown, and callers see null, an
 * empty Vector or a silent return.
 */
package ro.ixsanix.restaurant.logic;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import ro.ixsanix.clienti.gui.ClientHistoryInterface;
import ro.ixsanix.monitor.MonitorActions;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.AbstractPrinter;
import ro.ixsanix.productie.ProductieInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.modules.asterisk.AsteriskEventInterface;
import ro.ixsanix.restaurant.modules.scale.ScaleMessageConsumer;
import ro.ixsanix.restaurant.util.CompareUtils;
import ro.ixsanix.stocks.DeleteStockImpediments;
import ro.ixsanix.stocks.StockInterface;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ContaExportInterface;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.CommonsDao;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.documente.DocumentInterface;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.web.WebServerInterface;

/**
 * Other modules reach this object through the listed interfaces, and the EventGenerator base lets
 * it raise events. All database work goes through the pool field.
 */
public class RestLogic extends EventGenerator implements StockInterface, DeleteStockImpediments, DocumentInterface,
        ProductieInterface, UserDeleteInterface, WebServerInterface, MonitorActions,
        TrickyInterface, ProductPriceInterface,
        NonPrintedBonInterface, MagazieProviderInterface, ScaleMessageConsumer, AsteriskEventInterface, ContaExportInterface, ClientHistoryInterface {

    /**
     * Stock queries used for availability and quantity lookups.
     */
    private StockLogic stockLogic;
    private EventsLogic eventsLogic;
    /**
     * Writes the per-user action log entries that payment and note printing add inside their
     * transaction.
     */
    private UsersLogic userLogic;
    /**
     * Product and section catalogue. Product deletions are pushed to it so its listeners are
     * notified.
     */
    private NomeclaturaLogic nomeclaturaLogic;
    /**
     * Shared connection pool. commit, rollBack, requestConnection().commitTransaction() and
     * releaseConnection all act on the connection it hands out, so every wrapper must release in
     * finally.
     */
    private ConnectionPool pool;
    
    /**
     * Builds a "total / disponibil / blocat" string for the product's stock. The result has a
     * single entry keyed by idMagazie, and it is empty if a query fails. The available quantity
     * comes from completed (EFECTUAT) movements. The blocked part comes from firm orders
     * (COMANDA_FERMA) and is read only when future stocks for issued invoices are enabled in the
     * config.
     */
    @Override
    public Hashtable<Integer, String> getStringDisponibilForMagazieAndStock(int idProduct, int idMagazie, boolean groupByMagazie) {
        Hashtable<Integer, String> result = new Hashtable<Integer, String>();
        try {
            int idStock = stockLogic.getIdStockForProductIdNoCommit(idProduct);
            Double disponibil = stockLogic.getDisponibilMagazieForStock(idStock, StockLogic.COMANDA_TYPE.EFECTUAT);
            // A null means the query found nothing. Without the zero default, the sum below would
            // throw NullPointerException when unboxing.
            if (disponibil == null) {
                disponibil = 0d;
            }
            
            // comanda ferma
            Double blocat = 0d;
            if (VpConfig.getInstance().futureStocksEnabledFacturiEmise) {
                blocat = stockLogic.getDisponibilMagazieForStock(idStock, StockLogic.COMANDA_TYPE.COMANDA_FERMA);
                if (blocat == null) {
                    blocat = 0d;
                }
                // Math.abs turns the firm-order quantity positive whatever sign the query returns,
                // so it adds to the total. For example, a query result of -3 becomes 3.
                blocat = Math.abs(blocat); 
            }         
            
            Double total = disponibil + blocat;
            // Worked example: disponibil 10 and blocat 3 give the text "13.0 / 10.0 / 3.0",
            // because Double values print with one decimal.
            String dibloto = total + " / " + disponibil + " / " + blocat;
            
            result.put(idMagazie, dibloto);
            
            // Commit closes the transaction opened by the read queries before the connection goes
            // back to the pool.
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return result;
        } finally {
            pool.releaseConnection();
        }    	
    	return result;
    }    
    
    
    
    /**
     * Keeps the order of the catalogue list. With productieOnly false every product is returned;
     * otherwise only those for which isProductie holds.
     */
    public Vector<Product> getAllRetetaProducts(boolean productieOnly) {
        Vector result = new Vector();
        Vector allProducts = nomeclaturaLogic.getAllProducts(-1);
        for (int i = 0; i < allProducts.size(); i++) {
            Product o = (Product) allProducts.elementAt(i);
            if (!productieOnly || isProductie(o.getId())) {
                result.add(o);
            }
        }
        return result;
    }
    
    public Sectie getSectieByCategorieId(Integer subcategoryId) {
        return nomeclaturaLogic.getSectieByCategoryId(subcategoryId);
    }

    /**
     * Inserts the recipe row and the back-office log entry on the same uncommitted transaction, so
     * a later rollback removes both. The ingredient and productName arguments only feed the log
     * text, and the quantity is logged with six decimals.
     */
    public void addIngredientToProductNoCommit(int idParent, int idStock, int idProduct, double quantity, String ingredient, String productName) throws SQLException {
    	getProductsDao().addRecipeItem(idParent, idStock, idProduct, quantity);
    	UsersLogic.getInstance().addBOUserLogNoCommit("Adaugare ingredient " + ingredient + " cantitate " +
                Utils.getString6Decimals(quantity) +
                " la produsul " + productName);
    }
    
    /**
     * Commits the recipe row and its log entry together. On failure both are rolled back and
     * nothing is reported to the caller.
     */
    public void addIngredientToProduct(int idParent, int idStock, int idProduct, double quantity, String ingredient, String productName) {
        try {
            addIngredientToProductNoCommit(idParent, idStock, idProduct, quantity, ingredient, productName);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Same recipe insert as addIngredientToProductNoCommit but without the user log entry. The
     * caller must commit.
     */
    public void addRecipeItemNoCommit(int idParent, int idStock, int idProduct, double quantity) throws SQLException {
        getProductsDao().addRecipeItem(idParent, idStock, idProduct, quantity);
    }
    
    /**
     * recipeItem is the id of the recipe row to delete. The deletion and its log entry commit or
     * roll back together.
     */
    public void removeIngredientFromProduct(String productName, int recipeItem, String ingredient, double quantity) {
        try {
            getProductsDao().deleteRecipeItem(recipeItem);
            UsersLogic.getInstance().addBOUserLogNoCommit("Stergere ingredient " + ingredient + " cantitate " +
                    Utils.getString6Decimals(quantity) +
                    " din produsul " + productName);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }    
    
    /**
     * The deletion is committed first. Only then are the catalogue cache and its listeners told
     * and the recipe-change handling run, so no listener acts on a deletion that could still be
     * rolled back.
     */
    public void removeProduct(Product p) {
        try {
            nomeclaturaLogic.deleteProductNoCommit(p);
            pool.requestConnection().commitTransaction();
            nomeclaturaLogic.productDeleted(p.getId());

            nomeclaturaLogic.notifyListeners(2);
            modifiedRetetaProduct();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }    
    
    public Vector getSectii() {
        return nomeclaturaLogic.getAllSectii();
    }

    /**
     * Keeps the sections whose name is contained in sectiiName, compared with equals, in catalogue
     * order. Names that match no section are ignored.
     */
    public Vector getSectiiInSet(Vector sectiiName) {
        Vector result = new Vector();
        Vector all = nomeclaturaLogic.getAllSectii();
        for (int i = 0; i < all.size(); i++) {
            Sectie o = (Sectie) all.elementAt(i);
            if (sectiiName.contains(o.getName())) {
                result.add(o);
            }
        }
        return result;
    }
    
    public Sectie getSectieById(Integer id) {
        return nomeclaturaLogic.getSectieById(id);
    }
    
    /**
     * Searches the locations in the given order, and the first location with a free table wins.
     * With no locations, the DAO is queried with -1. If nothing is free, a table named "comanda"
     * with one seat is created. Its location is the first given location, looked up by name, or
     * else the configured generator location name, falling back to id 1 when that name is not
     * found. newTable runs its own commit and release on that path.
     */
    public Table getFirstFreeTableNoCommit(Vector<Location> locations) throws SQLException {
    	Table t = null;
    	
    	// daca exista locatii, le consideram pe toate pana gasim o masa libera
    	if (locations.size() > 0) {
    		for (int i = 0; i < locations.size(); i++) {
                Location location = (Location) locations.elementAt(i);
				Table t1 = getTablesDao().getFirstFreeTable(location.getId());
				if (t1 != null) {
					t = t1;
					break;
				}
			}
    	} else {
    		t = getTablesDao().getFirstFreeTable(-1);
    	}
    	
        // daca nu exista nici masa libera, generam una noua
        if (t == null) {
        	int idlocatie = 1;
        	// daca avem locatii explicite in plan, le consideram pe prima
        	if (locations.size() > 0) {
        		// The location is resolved again by name so the id comes from the stored row
        		// rather than from the passed object.
        		Location loc = getLocationsDao().getLocationByName(locations.get(0).getName());
        		idlocatie = loc.getId();
        	} else {
        		// altfel le consideram pe niste default
        		Location loc = getLocationsDao().getLocationByName(VpConfig.getInstance().tableGeneratorNumeLocatie);
        		if (loc != null) {
        			idlocatie = loc.getId();
        		} 
        	}
            t = newTable("comanda", 1, false, "", idlocatie);
        }
        return t;
    }
    
    /**
     * Returns null when any query or the table creation fails with SQLException.
     */
    public Table getFirstFreeTable(Vector locations) {
    	Table t = null;
        try {
        	t = getFirstFreeTableNoCommit(locations);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return null;
        } finally {
            pool.releaseConnection();
        }        
        return t;
    }    

    /**
     * Case-insensitive label order, so "b2" sorts before "C1". The list returned by getCamere is
     * sorted in place.
     */
    public Vector getCamereSortedByName() {
        Vector tables = getCamere();
        Collections.sort(tables, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Table t1 = (Table) o1;
                Table t2 = (Table) o2;
                return t1.getLabel().compareToIgnoreCase(t2.getLabel());
            }
        });
        return tables;
    }

    /**
     * Tables and rooms come from the same DAO query with a different type argument. The commit in
     * finally runs after the result is already computed, on success and on failure. A failure
     * yields an empty Vector.
     */
    public Vector<Table> getTables() {
        try {
            Vector result = getTablesDao().getTables(1);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    public Vector getCamere() {
        try {
            Vector result = getTablesDao().getTables(2);
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }    
    
    /**
     * Returns whatever the DAO returns for the id, possibly null. The caller owns commit and
     * release.
     */
    public Table getTableByIdNoCommit(Integer tableId) throws SQLException {
		Table result = getTablesDao().getTableById(tableId);
		return result;
    }
    
    /**
     * Null means either no such table or a failed query. On failure there is no commit, only a
     * release.
     */
    public Table getTableById(Integer tableId) {
    	try {
			Table result = getTableByIdNoCommit(tableId);
			pool.commit();
			return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            pool.releaseConnection();
        }    	    	
    }

    public EventsLogic getEventsLogic() {
        return eventsLogic;
    }

    /**
     * Overwrites name, seats, virtual flag and details of the table with the given id in one
     * committed update.
     */
    public void updateTable(String newName, int locuri, boolean virtuala, String fullDetails, int id) {
        try {
            getTablesDao().updateTable(newName, locuri, virtuala, fullDetails, id);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * The table is built with a placeholder id of -1. The identity is read right after the insert,
     * on the same connection and before commit, then stored on the object. Null is returned if the
     * insert fails.
     */
    public Table newTable(String name, int locuri, boolean virtuala, String fullDetails, int idLocatie) {
        try {
            Table t = new Table(new Integer(-1), name, idLocatie, locuri, virtuala, fullDetails);
            getTablesDao().addTable(t);
			int id = pool.getIdentityLocal();
			pool.requestConnection().commitTransaction();
			t.setId(id);
			return t;
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return null;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Removes the table through the DAO. A failure is logged and rolled back, with no signal to
     * the caller.
     */
    public void deleteTable(Table toDelete) {
        try {
            getTablesDao().deleteTable(toDelete);
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Re-sorts the CompareUtils order from getTablesByLocation by label, ignoring case.
     */
    public Vector<Table> getTablesByLocationSortedByName(int idLocation) {
		Vector tables = getTablesByLocation(idLocation);
        Collections.sort(tables, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Table t1 = (Table) o1;
                Table t2 = (Table) o2;
                return t1.getLabel().compareToIgnoreCase(t2.getLabel());
            }
        });
		return tables;
	}
  
    /**
     * Changes only the in-memory labels of the passed tables, nothing is saved. A table with an
     * open order takes the order's details as its label when Validators.correctString accepts
     * them. A table without an open order gets back its stored label. Each such table costs a
     * separate getTableById call with its own commit and release.
     */
    public void updateQuickTableNames(Vector tables) {
    	for (Iterator i = tables.iterator(); i.hasNext();) {
			Object o = (Object) i.next();
			Table t = (Table) o;
			Order order = getOpenOrderAtTable(t);
			if (order != null) {
				// schimba numele doar daca comanda are un identificator setat
				String detalii = order.getDetalii();
				if (Validators.correctString(detalii)) {
					t.setLabel(detalii);
				}
			} else {
				// cand nu mai exista comanda, reseteaza label-ul mesei la default
				Table t1 = getTableById(t.getId());
				t.setLabel(t1.getLabel());
			}
		}
    }
    
    /**
     * On SQLException the empty Vector is returned. The commit in finally still runs on both
     * paths.
     */
    public Vector<Table> getTablesByLocation(int idLocation) {
		Vector result = new Vector();
		try {
			result = getTablesByLocationNoCommit(idLocation);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return result;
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
	 * Sorts the DAO result in place with CompareUtils.compareTables. The caller must commit and
	 * release.
	 */
	public Vector<Table> getTablesByLocationNoCommit(int idLocation) throws SQLException {
		Vector result = getTablesDao().selectTablesByIdLocation(idLocation);
        Collections.sort(result, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
				return CompareUtils.compareTables(o1, o2);
			}
        });
		return result;
	}

	/**
	 * Null when no table has that name in the location, or when the query fails.
	 */
	public Table getTableByLocatieAndName(int idLocatie, String name) {
		Table result = null;
		try {
			result = getTablesDao().selectTableByLocatieAndName(idLocatie, name);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return result;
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
	 * Creates a non-protocol order and commits it. Null means the insert failed.
	 */
	public Order newOrder(int idTable, int idUser) {
        try {
        	Order o = newOrderNoCommit(idTable, idUser, false);
            pool.commit();
            return o;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * The order is inserted with a placeholder id and status 1. The generated id is then read on
     * the same connection before any commit. The start time is set on the object after the insert,
     * from the local clock.
     */
    public Order newOrderNoCommit(int idTable, int idUser, boolean protocol) throws SQLException {
        Order o = new Order(new Integer(-1), idTable, idUser);
        o.setProtocol(protocol);
		o.setStatus(1);
		getOrdersDao().addOrder(o);
		int id = pool.requestConnection().getIndentityLocal();
		o.setId(id);
		o.setStartTime(System.currentTimeMillis());		
        return o;
    }

    /**
     * Persists only the order's details text, taken from the passed object.
     */
    public void setDetalii(Order o) {
        try {
            getOrdersDao().setDetaliiForOrder(o.getId(), o.getDetalii());
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Persists only the barcode held on the passed Order object.
     */
    public void setBarcodeForOrder(Order o) {
        try {
            getOrdersDao().setBarcodeForOrder(o.getId(), o.getBarcode());
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }
    
    public void setOrderIdentifierForOrder(int idOrder, String identifier) {
        try {
        	setOrderIdentifierNoCommit(idOrder, identifier);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }    

    /**
     * The DAO takes the identifier first and the order id second, the reverse of this method's
     * parameters.
     */
    public void setOrderIdentifierNoCommit(int idOrder, String identifier) throws SQLException {
			getOrdersDao().setExternalIdForOrder(identifier, idOrder);
    }
    
    /**
     * Uses the configured automatic tips setting and prints without client grouping (false and
     * -1).
     */
    public void laPlataOrder(Order o, Table t, AbstractPrinter forcedPrinter) {
        laPlataOrder(o, t, VpConfig.getInstance().remizaAutomata, forcedPrinter, false, -1);
    }

    /**
     * A null order is ignored. Otherwise prices are recomputed and committed in their own
     * transaction.
     */
    public void recalculeazaOrder(Order o) {
    	if (o == null) {
    		return;
    	}
    	
        try {
        	recomputePricesNoCommit(o);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }    	
    }
    
    /**
     * Same as the shorter overload but passes the client grouping choice through to the note
     * print.
     */
    public void laPlataOrder(Order o, Table t, AbstractPrinter forcedPrinter, boolean groupByClientIndex, int clientiIndex) {
        laPlataOrder(o, t, VpConfig.getInstance().remizaAutomata, forcedPrinter, groupByClientIndex, clientiIndex);
    }

    /**
     * Runs the whole payment step in one transaction. On SQLException it rolls back the order
     * status change, tips, recomputed prices and log entry together.
     */
    private void laPlataOrder(Order o, Table t, boolean remizaAutomat, AbstractPrinter forcedPrinter, boolean groupByClientIndex, int clientiIndex) {
        try {
        	laPlataOrderNoCommit(o, t, remizaAutomat, forcedPrinter, groupByClientIndex, clientiIndex);
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.requestConnection().rollback();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

	/**
	 * The order of steps matters. The order is first marked as at payment. Automatic tips are
	 * added only when requested and the order is neither already at payment nor protocol. Prices
	 * are recomputed after the tips so the note includes them. The printed layout follows
	 * notaPrintProductsAsOnScreen. Finally status 5 is set on the object and a user log entry is
	 * written.
	 */
	private void laPlataOrderNoCommit(Order o, Table t, boolean remizaAutomat, AbstractPrinter forcedPrinter, boolean groupByClientIndex, int clientiIndex) throws SQLException {
		boolean notaKeepProductsAsOnScreen = VpConfig.getInstance().notaPrintProductsAsOnScreen;
		// modifica statusul comenzii ca fiind la plata
		getOrdersDao().laPlata(o);
		
		// daca avem mentionat ca trebuie remiza automata, o setam
		if (remizaAutomat && !o.isLaPlata() && !o.isProtocol()) {
			double totalTips = computeTipsForOrder(o);
		    setTipsToOrder1(o, totalTips, forcedPrinter);
		}

		// facem o recalculare a preturilor din comanda
		recomputePricesNoCommit(o);
		
		// verificam daca exista sau nu tip de plata cu bon fiscal si daca se permite printare si fara
		boolean printNota = true;
		// When the config forbids a note alongside a fiscal receipt, any payment with a non-empty
		// ECR mapping suppresses the note. For example, cash without a mapping plus card with a
		// mapping gives no note. With no payments recorded, the default payment type's mapping
		// decides instead.
		if (!VpConfig.getInstance().printNotaIfBonFiscal) {
		    Vector<Plata> plati = PaymentLogic.getInstance().getPlatiForOrderNoCommit(o.getId());
		    if (!plati.isEmpty()) {
		        for (Plata plata : plati) {
                    if (Validators.correctString(plata.getEcrMapping())) {
                        printNota = false;
                        break;
                    }
                }
		    } else {
		        TipPlata defaultTipPlata = TipPlataProvider.getInstance().getDefaultTipPlataNoCommit();
		        if (defaultTipPlata != null && Validators.correctString(defaultTipPlata.getEcrMapping())) {
		            printNota = false;
		        }
		    }
		}
		
		// solicitam printarea notei
		if (printNota) {
    		if (!notaKeepProductsAsOnScreen) {
    		    printNota(o, t, forcedPrinter, groupByClientIndex, clientiIndex);
    		} else {
    			printNota(o, t, forcedPrinter, new ScreenSaleInterface(), groupByClientIndex, clientiIndex);
    		}
		}
		
		o.setStatus(5);
		userLogic.addUserLogNoCommit(o.getUser(), "Nota " + o.getId());
	}

    /**
     * Recomputes prices and prints the note without changing the order status, then logs a
     * "Proforma" entry and commits.
     */
    public void notaProforma(Order o, Table t, AbstractPrinter forcedPrinter) {
        try {
        	recomputePricesNoCommit(o);
            printNota(o, t, forcedPrinter, false,-1);
            userLogic.addUserLogNoCommit(o.getUser(), "Proforma " + o.getId());
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Same flow as notaProforma but prints the intermediate note and logs "Intermediara".
     */
    public void notaIntermediara(Order o, Table t, AbstractPrinter forcedPrinter) {
        try {
            recomputePricesNoCommit(o);
            printNotaIntermediara(o, t, forcedPrinter, false, -1);
            userLogic.addUserLogNoCommit(o.getUser(), "Intermediara " + o.getId());
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * All sales are printed as one group under key -1, before any database work. An empty list
     * still goes to the printer and then returns. Each Sale can cover several sale ids, and every
     * one is flagged as printed. If the flagging fails, the rollback undoes only the flags and the
     * printout has already been issued.
     */
    public void notaIntermediaraForTipPlata(Order o, Table t, AbstractPrinter forcedPrinter, Vector<Sale> allSales) {
    	Hashtable<Integer, Vector<Sale>> hashToPrint = new Hashtable<Integer, Vector<Sale>>();
    	hashToPrint.put(-1, allSales);
    	printNotaInternallyHash(o, t, forcedPrinter, false, hashToPrint);
    	
    	if (allSales.size() == 0) {
    		return;
    	}

        try {
        	for (int i = 0; i < allSales.size(); i++) {
                Sale sale = allSales.elementAt(i);
        		for (Integer idSale : sale.getIdSales()) {
					getSalesDao().setSalePrinted(idSale);
				}
        	}
            pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            return;
        } finally {
            pool.releaseConnection();
        }
    }
    
    /**
     * The cutoff uses the database server's clock, not the local one. For example, with 15
     * configured minutes, 15 × 60 × 1000 = 900000 ms is subtracted, so a server time of 12:30:00
     * gives 12:15:00. Only orders newer than that cutoff are returned. A failure yields an empty
     * Vector.
     */
    public Vector getReprintableOrders() {
        try {
    		Connection conn = pool.requestConnection().getConnection();
    		java.sql.Timestamp t = CommonsDao.getServerTimestamp(conn);
    		t = new Timestamp(t.getTime() - VpConfig.getInstance().ordersReprintableMinutes * 60 * 1000);
            Vector result = getOrdersDao().getRecentOrders(t);
            return result;            
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector();
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }	
	
}
