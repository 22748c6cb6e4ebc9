/*
 * Keeps a remote Derby database's products and recipe rows in step with local product changes. The
 * constructor registers listeners that append each added, updated or deleted object to a shared
 * queue, and then starts the thread. run connects, then drains the queue head first. Each change
 * runs in its own transaction through statements prepared in connect. Committed changes leave the
 * queue, and a failed change rolls back and forces a reconnect.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.Properties;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.SyncObject;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.config.Config;

/**
 * Thread ce sincronizeaza produsele cu o baza de date Derby la distanta.
 * 
 */
public class ProductsSync extends Thread {
	/**
	 * These statements are prepared on the current connection by connect and must be prepared
	 * again whenever the connection is replaced.
	 */
	private PreparedStatement updateProductStatement;
	private PreparedStatement updateRecipeLabelStatement;
	private PreparedStatement insertRecipeStatement;
	private PreparedStatement insertProductStatement;

	private PreparedStatement findRecipeIdStatement;
	private PreparedStatement findSubcategoryStatement;
	private PreparedStatement lastIdentityStatement;
	private PreparedStatement updateRecipePriceStatement;
	private PreparedStatement markRecipesDeletedStatement;
	private PreparedStatement markProductDeletedStatement;

	private Connection connection;

	/**
	 * Operation codes stored in each SyncObject; applyChange switches on them, and any other code
	 * is ignored.
	 */
	public static final int UPDATED = 1;
	public static final int ADDED = 2;
	public static final int DELETED = 3;

	/**
	 * The pause, in seconds, between connection attempts and between checks of an empty queue.
	 */
	public static final int SLEEP_SECONDS = 5;

	/**
	 * Filled by listener threads and drained by run; the head is removed after its change is
	 * committed, or when its change fails in a way a retry cannot mend.
	 */
	private Vector pendingChanges = new Vector();
	/**
	 * Together with host, builds the jdbc:derby URL in connect.
	 */
	private int port;
	private String host;

	private RestLogic restLogic;

	/**
	 * Constructor.
	 * 
	 * @param host
	 * @param port
	 */
	public ProductsSync(final String host, final int port) {
		// All three listeners are registered before start is called, so a change reported at any
		// point after construction is queued even if the thread has not run yet.
		this.host = host;
		this.port = port;
		this.restLogic = RestLogic.getInstance();

		/*
		 * Listeners pentu update, add, delete.
		 */
		ObjectEventListener productUpdated = new ObjectEventListener() {

			public String getName() {
				return "SaleSync_product_changed";
			}

			public void dataChanged(Object object) {
				SyncObject syncObj = new SyncObject(UPDATED, object);
				pendingChanges.add(syncObj);
			}
		};

		// The update listener is registered with three sources, while the add and delete listeners
		// are registered only with restLogic and StockLogic.
		restLogic.addObjectListener(productUpdated,
				100);
		NomeclaturaLogic.getInstance().addObjectListener(productUpdated,
				100);
		StockLogic.getInstance().addObjectListener(productUpdated,
				100);

		ObjectEventListener productAdded = new ObjectEventListener() {

			public void dataChanged(Object object) {
				SyncObject syncObj = new SyncObject(ADDED, object);
				pendingChanges.add(syncObj);
			}

			public String getName() {
				return "SaleSync_product_added";
			}
		};
		restLogic.addObjectListener(productAdded, 101);
		StockLogic.getInstance().addObjectListener(productAdded,
				101);

		ObjectEventListener productDeleted = new ObjectEventListener() {

			public void dataChanged(Object object) {
				SyncObject syncObj = new SyncObject(DELETED, object);
				pendingChanges.add(syncObj);
			}

			public String getName() {
				return "SaleSync_product_deleted";
			}
		};
		restLogic.addObjectListener(productDeleted, 106);
		StockLogic.getInstance().addObjectListener(productDeleted,
				106);

		start();
	}

	private void connect() throws SQLException, IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		String protocol = "jdbc:derby://" + host + ":" + port + "/db";

		Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
		Properties props = new Properties();
		props.put("user", Config.getInstance().getString("remoteSyncUser", "user1"));
		props.put("password", Config.getInstance().getString("remoteSyncPassword", "DB_PASSWORD_PLACEHOLDER"));
		// A previous connection is closed before the new one is opened; a failure while closing is
		// only logged, so reconnecting still goes ahead.
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException se) {
				Logger.logException(this, se);
			}
		}
		connection = DriverManager.getConnection(protocol, props);
		// Auto-commit is off so that all the statements for one change are committed or rolled
		// back together in run.
		connection.setAutoCommit(false);

		// compilez statements
		updateRecipePriceStatement = connection
				.prepareStatement("update produse_reteta set sell_price = ? where id = ?");

		updateProductStatement = connection
				.prepareStatement("update products set label = ?, id_subcategory = ?, cod_bare = ?, short_label = ?, sectie_label = ?, liber1 = ?, liber2 = ?, uz_intern = ? "
						+ "where cod = ?");
		updateRecipeLabelStatement = connection
				.prepareStatement("update produse_reteta set label = ? where id = ?");

		insertProductStatement = connection
				.prepareStatement("insert into products ( label, short_label, sectie_label, liber1, liber2, id_subcategory, cod, cod_bare, status, uz_intern ) "
						+ "values ( ?, ?, ?, ?, ?, ?, ?, ?, 1, ? )");
		insertRecipeStatement = connection
				.prepareStatement("insert into produse_reteta( id_product, label, sell_price, status) "
						+ "values (?, ?, ?, 1 )");

		findSubcategoryStatement = connection
				.prepareStatement("select id from subcategories where cod = ?");
		findRecipeIdStatement = connection
				.prepareStatement("select produse_reteta.id from produse_reteta inner join products on produse_reteta.id_product = products.id "
						+ "where cod = ? and products.status = 1");

		// IDENTITY_VAL_LOCAL gives the identity generated by the last single-row insert on this
		// connection, so it is read right after the product insert.
		lastIdentityStatement = connection
				.prepareStatement("values IDENTITY_VAL_LOCAL()");

		markRecipesDeletedStatement = connection
				.prepareStatement("update produse_reteta set status = 2 where id_product in (select id from products where cod = ?)");
		markProductDeletedStatement = connection
				.prepareStatement("update products set status = 2 where cod = ?");
	}

	/**
	 * Returneaza ultimul id introdus la insert.
	 * 
	 * @return
	 * @throws SQLException
	 */
	private int getLastInsertId() throws SQLException {
		// Stays -1 if the query returns no row; if several rows come back, the last one wins.
		int id = -1;

		ResultSet rs = lastIdentityStatement.executeQuery();

		while (rs.next()) {
			id = rs.getInt(1);
		}

		rs.close();

		return id;
	}

	/**
	 * Gaseste id-ul categoriei din baza de date a host-ului din cod.
	 * 
	 * @param cod
	 * @return
	 * @throws SQLException
	 */
	private int findSubcategoryId(int cod) throws SQLException {
		// Returns -1 when no subcategory has this code, and that -1 is then written as the
		// product's id_subcategory.
		int id = -1;

		findSubcategoryStatement.setInt(1, cod);
		ResultSet rs = findSubcategoryStatement.executeQuery();

		if (rs.next()) {
			id = rs.getInt(1);
		}

		rs.close();

		return id;
	}

	/**
	 * Gaseste id-ul recteti din baza de date a host-ului din codul produsului.
	 * 
	 * @param cod
	 * @return
	 * @throws SQLException
	 */
	private int findRecipeId(int cod) throws SQLException {
		// Only recipes of products with status 1 match, and only the first row is used. With no
		// match, -1 is returned and the later recipe updates target id -1.
		int id = -1;

		findRecipeIdStatement.setInt(1, cod);
		ResultSet rs = findRecipeIdStatement.executeQuery();

		if (rs.next()) {
			id = rs.getInt(1);
		}

		rs.close();

		return id;
	}

	/**
	 * Aplica un sync in baza de date.
	 * 
	 * @param syncObject
	 * @throws SQLException
	 */
	private void applyChange(SyncObject syncObject) throws SQLException {
		// The price is looked up for the current timestamp, so the remote row gets the price in
		// force when the change is applied, not when it was queued. A non-Product object throws
		// ClassCastException, which run treats as a change to drop.
		switch (syncObject.getOperation()) {
		case DELETED:
			deleteProduct(((Product) syncObject.getToUpdate()).getCod());
			break;
		case ADDED:
			Product added = (Product) syncObject.getToUpdate();
			insertProduct(added, restLogic
					.getPriceForProductCommit(added.getId(), DateUtils
							.getCurrentTimestamp()));
			break;
		case UPDATED:
			Product updated = (Product) syncObject.getToUpdate();
			updateProduct(updated, restLogic
					.getPriceForProductCommit(updated.getId(), DateUtils
							.getCurrentTimestamp()));
			break;
		default:
			break;
		}
	}

	/**
	 * Insereaza un produs in baza de date a host-ului.
	 * 
	 * @param prod
	 * @throws SQLException
	 */
	private void insertProduct(Product prod, float price) throws SQLException {
		// The local category's code is mapped to the remote subcategory id, because the remote
		// database has its own ids.
		int subcategoryId = findSubcategoryId(NomeclaturaLogic.getInstance()
				.getCategoryById(prod.getIdCategorie()).getCod());

		// The parameter order follows the column list of this insert, which differs from the
		// update statement; status is fixed at 1 in the SQL.
		insertProductStatement.setString(1, prod.getName());
		insertProductStatement.setString(2, prod.getNumeCasa());
		insertProductStatement.setString(3, prod.getNumeSectie());
		insertProductStatement.setString(4, prod.getLiber1());
		insertProductStatement.setString(5, prod.getLiber2());
		insertProductStatement.setInt(6, subcategoryId);
		insertProductStatement.setInt(7, prod.getCod());
		insertProductStatement.setString(8, prod.getCodBare());
		insertProductStatement.setInt(9, (prod.isUzIntern() ? 1 : 0));

		insertProductStatement.execute();
		// Must run before any other insert on this connection; otherwise the recipe would be
		// linked to the wrong product id.
		int productId = getLastInsertId();

		insertRecipeStatement.setInt(1, productId);
		insertRecipeStatement.setString(2, prod.getName());
		insertRecipeStatement.setFloat(3, price);

		insertRecipeStatement.execute();
	}

	/**
	 * Face update la un produs in baza de date a host-ului.
	 * 
	 * @param prod
	 * @throws SQLException
	 */
	private void updateProduct(Product prod, float price) throws SQLException {
		// The product is matched by cod, not by id, because ids differ between the two databases.
		int subcategoryId = findSubcategoryId(NomeclaturaLogic.getInstance()
				.getCategoryById(prod.getIdCategorie()).getCod());

		updateProductStatement.setString(1, prod.getName());
		updateProductStatement.setInt(2, subcategoryId);
		updateProductStatement.setString(3, prod.getCodBare());
		updateProductStatement.setString(4, prod.getNumeCasa());
		updateProductStatement.setString(5, prod.getNumeSectie());
		updateProductStatement.setString(6, prod.getLiber1());
		updateProductStatement.setString(7, prod.getLiber2());
		updateProductStatement.setInt(8, (prod.isUzIntern() ? 1 : 0));

		updateProductStatement.setInt(9, prod.getCod());

		updateProductStatement.execute();

		// The recipe label and sell price are updated separately from the product row, both keyed
		// by the recipe id found through the product code.
		int productId = findRecipeId(prod.getCod());
		updateRecipeLabelStatement.setString(1, prod.getName());
		updateRecipeLabelStatement.setInt(2, productId);

		updateRecipeLabelStatement.execute();

		updateRecipePriceStatement.setFloat(1, price);
		updateRecipePriceStatement.setInt(2, productId);

		updateRecipePriceStatement.execute();
	}

	/**
	 * Sterge produs din host
	 * 
	 * @param productCode
	 * @throws SQLException
	 */
	private void deleteProduct(int productCode) throws SQLException {
		// Recipes are marked first, using a subquery on products by code. Both updates only set
		// status to 2, and no rows are deleted.
		markRecipesDeletedStatement.setInt(1, productCode);
		markRecipesDeletedStatement.execute();

		markProductDeletedStatement.setInt(1, productCode);
		markProductDeletedStatement.execute();
	}

	@Override
	public void run() {
		boolean result;

		// retry forever
		while (true) {
			try {
				// start with a fresh connection
				result = false;

				// try to connect
				while (!result) {
					try {
						connect();

						result = true;
						Logger.logInfo(this, "Connected");
					} catch (Exception e) {
						try {
							sleep(SLEEP_SECONDS * 1000);
						} catch (InterruptedException ie) {
						}
					}
				}

				// try to apply
				while (result) {
					try {
						if (connection.isClosed()) {
							result = false;
							break;
						}
					} catch (SQLException se) {
						Logger.logException(this, se);
						result = false;
						break;
					}

					if (pendingChanges.size() > 0) {
						SyncObject change = (SyncObject) pendingChanges.get(0);

						try {
							applyChange(change);
							connection.commit();

							// The head is removed only after a successful commit, so a failure
							// before that leaves it queued for the next connection.
							pendingChanges.remove(0);
						} catch (SQLException se1) {
							Logger.logException(this, se1);
							try {
								connection.rollback();

								// Setting result to false leaves the apply loop and reconnects,
								// whether or not the rollback itself succeeded.
								result = false;
							} catch (SQLException se) {
								Logger.logException(this, se);

								result = false;
							}
							// A change the remote database refuses for its data (a constraint or
							// a value) would be refused again, so it is dropped, not retried.
							if (se1 instanceof SQLIntegrityConstraintViolationException || se1 instanceof SQLDataException) {
								pendingChanges.remove(0);
							}
						} catch (RuntimeException re) {
							Logger.logError(this, re);
							try {
								connection.rollback();
							} catch (SQLException se) {
								Logger.logException(this, se);
							}
							pendingChanges.remove(0);
						}
					} else {
						// With an empty queue the thread polls again after SLEEP_SECONDS.
						try {
							sleep(SLEEP_SECONDS * 1000);
						} catch (InterruptedException ie) {
						}
					}
				}
			} catch (Throwable t) {
				Logger.logError(this, t);
			}
		}
	}
}
