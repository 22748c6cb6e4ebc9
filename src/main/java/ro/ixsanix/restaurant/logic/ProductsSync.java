/*
 * Mirrors product changes into a remote Derby database from its own thread. The constructor
 * registers listeners on RestLogic, the nomenclature and stock modules, then starts the thread.
 * pending holds SyncObject items that run applies one at a time in queue order, each in its own
 * transaction on a connection with autocommit off. run reconnects every five seconds until it
 * succeeds, retries an item after a connection-level failure, drops items the database rejects for
 * their data, and sleeps five seconds whenever the queue is empty.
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
import ro.ixsanix.utils.config.Config;

/**
 * Sincronizeaza produsele intr-o baza de date Derby, intr-un thread separat.
 */
public class ProductsSync extends Thread {
	private PreparedStatement updateProductStmt;
	private PreparedStatement updateRecipeLabelStmt;
	private PreparedStatement insertRecipeStmt;
	private PreparedStatement insertProductStmt;
	private PreparedStatement selectRecipeIdStmt;
	private PreparedStatement selectSubcategoryIdStmt;
	private PreparedStatement identityStmt;
	private PreparedStatement updateRecipePriceStmt;
	private PreparedStatement deactivateRecipesStmt;
	private PreparedStatement deactivateProductStmt;
	private Connection connection;
	/**
	 * applyOperation matches SyncObject operations against these codes; any other value does
	 * nothing, yet the item is still committed and removed.
	 */
	public static final int UPDATED = 1;
	public static final int ADDED = 2;
	public static final int DELETED = 3;

	public static final int SLEEP_SECONDS = 5;
	/**
	 * Only the head item is ever read or removed, so items apply in insertion order; each Vector
	 * call is synchronized on its own.
	 */
	Vector pending = new Vector();

	private int port;
	private String host;
	private RestLogic restLogic;

	public ProductsSync(String host, int port) {
		this.host = host;
		this.port = port;
		restLogic = RestLogic.getInstance();

		SaleSyncProductListener saleSyncProductListener = new SaleSyncProductListener(
				this);

		restLogic.addObjectListener(saleSyncProductListener, 100);
		NomeclaturaLogic.getInstance().addObjectListener(
				saleSyncProductListener, 100);

		StockLogic.getInstance().addObjectListener(saleSyncProductListener,
				100);

		ProductAddedListener productAddedListener = new ProductAddedListener(
				this);
		restLogic.addObjectListener(productAddedListener, 101);
		StockLogic.getInstance().addObjectListener(productAddedListener,
				101);

		ProductDeletedListener productDeletedListener = new ProductDeletedListener(
				this);
		restLogic.addObjectListener(productDeletedListener, 106);
		StockLogic.getInstance().addObjectListener(productDeletedListener,
				106);

		start();
	}

	/**
	 * Builds a Derby network-client URL from host and port and reads the credentials from Config.
	 * Autocommit is turned off so that run can commit or roll back all the statements of one item
	 * together.
	 */
	private void openConnection() throws SQLException, IllegalAccessException,
			InstantiationException, ClassNotFoundException {
		String url = "jdbc:derby://" + host + ":" + port + "/db";
		Class.forName("org.apache.derby.jdbc.ClientDriver").newInstance();
		Properties properties = new Properties();
		properties.put("user", Config.getInstance().getString("remoteSyncUser", "user1"));
		properties.put("password", Config.getInstance().getString("remoteSyncPassword", "<db-password>"));
		connection = DriverManager.getConnection(url, properties);
		connection.setAutoCommit(false);
		updateRecipePriceStmt = connection
				.prepareStatement("update produse_reteta set sell_price = ? where id = ?");
		updateProductStmt = connection
				.prepareStatement("update products set label = ?, id_subcategory = ?, cod_bare = ?, short_label = ?, sectie_label = ?, liber1 = ?, liber2 = ?, uz_intern = ? where cod = ?");
		updateRecipeLabelStmt = connection
				.prepareStatement("update produse_reteta set label = ? where id = ?");
		insertProductStmt = connection
				.prepareStatement("insert into products ( label, short_label, sectie_label, liber1, liber2, id_subcategory, cod, cod_bare, status, uz_intern ) values ( ?, ?, ?, ?, ?, ?, ?, ?, 1, ? )");
		insertRecipeStmt = connection
				.prepareStatement("insert into produse_reteta( id_product, label, sell_price, status) values (?, ?, ?, 1 )");
		selectSubcategoryIdStmt = connection
				.prepareStatement("select id from subcategories where cod = ?");
		// Finds the recipe of the active product (status 1) that has the given code.
		selectRecipeIdStmt = connection
				.prepareStatement("select produse_reteta.id from produse_reteta inner join products on produse_reteta.id_product = products.id where cod = ? and products.status = 1");
		// IDENTITY_VAL_LOCAL returns the identity value last generated on this connection, which
		// is the id of the product just inserted.
		identityStmt = connection
				.prepareStatement("values IDENTITY_VAL_LOCAL()");
		// Deactivation sets status 2 on the rows and deletes nothing.
		deactivateRecipesStmt = connection
				.prepareStatement("update produse_reteta set status = 2 where id_product in (select id from products where cod = ?)");
		deactivateProductStmt = connection
				.prepareStatement("update products set status = 2 where cod = ?");
	}

	/**
	 * Rolls back first so that uncommitted work is discarded, ignoring any rollback failure, then
	 * closes. Setting connection to null makes later calls return at once.
	 */
	private void closeConnection() {
		if (connection == null) {
			return;
		}
		try {
			connection.rollback();
		} catch (SQLException e) {
		}
		try {
			// Closing the connection also closes its prepared statements.
			connection.close();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		connection = null;
	}

	/**
	 * Returns -1 when the query gives no row; if there are several rows, the last one wins.
	 */
	private int lastInsertedId() throws SQLException {
		int lastId = -1;
		ResultSet results = identityStmt.executeQuery();
		while (results.next()) {
			lastId = results.getInt(1);
		}
		results.close();
		return lastId;
	}

	/**
	 * Returns -1 when no subcategory has the code, and the callers then store -1 as
	 * id_subcategory.
	 */
	private int findSubcategoryId(int subcategoryCode) throws SQLException {
		int subcategoryId = -1;
		selectSubcategoryIdStmt.setInt(1, subcategoryCode);
		ResultSet results = selectSubcategoryIdStmt.executeQuery();
		if (results.next()) {
			subcategoryId = results.getInt(1);
		}
		results.close();
		return subcategoryId;
	}

	/**
	 * Returns -1 when there is no active product with the code; updateProduct then runs its recipe
	 * updates against id -1.
	 */
	private int findRecipeId(int productCode) throws SQLException {
		int recipeId = -1;
		selectRecipeIdStmt.setInt(1, productCode);
		ResultSet results = selectRecipeIdStmt.executeQuery();
		if (results.next()) {
			recipeId = results.getInt(1);
		}
		results.close();
		return recipeId;
	}

	/**
	 * Updates and additions are priced at the current time through RestLogic, while deletion needs
	 * only the product code.
	 */
	private void applyOperation(SyncObject so) throws SQLException {
		switch (so.getOperation()) {
		case UPDATED:
			Product product = (Product) so.getToUpdate();
			float price = restLogic.getPriceForProductCommit(product.getId(),
					DateUtils.getCurrentTimestamp());
			updateProduct(product, price);
			break;
		case ADDED:
			Product productAdded = (Product) so.getToUpdate();
			float priceAdded = restLogic.getPriceForProductCommit(productAdded.getId(),
					DateUtils.getCurrentTimestamp());
			insertProduct(productAdded, priceAdded);
			break;
		case DELETED:
			Product productToDelete = (Product) so.getToUpdate();
			deactivateProduct(productToDelete.getCod());
			break;
		}
	}

	private void insertProduct(Product product, float price)
			throws SQLException {
		// getCategoryById returning null would throw here and the operation would be dropped.
		int subcategoryId = findSubcategoryId(NomeclaturaLogic.getInstance()
				.getCategoryById(product.getIdCategorie()).getCod());
		insertProductStmt.setString(1, product.getName());
		insertProductStmt.setString(2, product.getNumeCasa()); // short label
		insertProductStmt.setString(3, product.getNumeSectie()); // sectie label
		insertProductStmt.setString(4, product.getLiber1());
		insertProductStmt.setString(5, product.getLiber2());
		insertProductStmt.setInt(6, subcategoryId);
		insertProductStmt.setInt(7, product.getCod());
		insertProductStmt.setString(8, product.getCodBare());
		insertProductStmt.setInt(9, product.isUzIntern() ? 1 : 0);
		insertProductStmt.execute();
		// The recipe row needs the new product id, so it has to be read right after the product
		// insert and on the same connection.
		int productId = lastInsertedId();
		insertRecipeStmt.setInt(1, productId);
		insertRecipeStmt.setString(2, product.getName());
		insertRecipeStmt.setFloat(3, price);
		insertRecipeStmt.execute();
	}

	/**
	 * Updates the product row by its code, then looks up its active recipe and sets that recipe's
	 * label and price, all in the caller's transaction.
	 */
	private void updateProduct(Product product, float price)
			throws SQLException {
		int subcategoryId = findSubcategoryId(NomeclaturaLogic.getInstance()
				.getCategoryById(product.getIdCategorie()).getCod());
		updateProductStmt.setString(1, product.getName());
		updateProductStmt.setInt(2, subcategoryId);
		updateProductStmt.setString(3, product.getCodBare());
		updateProductStmt.setString(4, product.getNumeCasa());
		updateProductStmt.setString(5, product.getNumeSectie());
		updateProductStmt.setString(6, product.getLiber1());
		updateProductStmt.setString(7, product.getLiber2());
		updateProductStmt.setInt(8, product.isUzIntern() ? 1 : 0);
		updateProductStmt.setInt(9, product.getCod());
		updateProductStmt.execute();
		int recipeId = findRecipeId(product.getCod());
		updateRecipeLabelStmt.setString(1, product.getName());
		updateRecipeLabelStmt.setInt(2, recipeId);
		updateRecipeLabelStmt.execute();
		updateRecipePriceStmt.setFloat(1, price);
		updateRecipePriceStmt.setInt(2, recipeId);
		updateRecipePriceStmt.execute();
	}

	/**
	 * Deactivates the recipes through a subquery on the product code, then deactivates the product
	 * itself.
	 */
	private void deactivateProduct(int productCode) throws SQLException {
		deactivateRecipesStmt.setInt(1, productCode);
		deactivateRecipesStmt.execute();
		deactivateProductStmt.setInt(1, productCode);
		deactivateProductStmt.execute();
	}

	@Override
	public void run() {
		// Catching Throwable below keeps this loop running after any error, so it returns to the
		// connect step.
		while (true) {
			try {
				// conectare
				boolean connected = false;
				while (!connected) {
					// deschide conexiunea
					try {
						// Closes any earlier connection before opening a new one; each failed
						// attempt waits five seconds and tries again, with no limit.
						closeConnection();
						openConnection();
						connected = true;
						Logger.logInfo(this, "Connected");
					} catch (Exception e) {
						try {
							sleep(SLEEP_SECONDS * 1000);
						} catch (InterruptedException ie) {
						}
						continue;
					}
				}
				// mainloop
				while (connected) {
					try {
						// A connection found closed ends the main loop, and the outer loop then
						// reconnects.
						if (connection.isClosed()) {
							break;
						}
					} catch (SQLException sqle) {
						Logger.logException(this, sqle);
						break;
					}
					if (pending.size() > 0) {
						// The item is only read here and removed after a successful commit, so a
						// failed commit leaves it at the head to be retried after reconnecting.
						SyncObject so = (SyncObject) pending.get(0);
						// apply operation
						try {
							applyOperation(so);
							// commit
							connection.commit();
							// remove from pending
							pending.remove(0);
						} catch (SQLException sqle1) {
							Logger.logException(this, sqle1);
							try {
								connection.rollback();
							} catch (SQLException sqle2) {
								Logger.logException(this, sqle2);
							}
							// A change the remote database refuses for its data (a constraint or
							// a value) would be refused again, so it is dropped, not retried.
							if (sqle1 instanceof SQLIntegrityConstraintViolationException || sqle1 instanceof SQLDataException) {
								pending.remove(0);
								continue;
							}
							// Leaves the loop; the outer loop closes the connection and opens
							// a new one.
							break;
						} catch (RuntimeException re) {
							Logger.logError(this, re);
							try {
								connection.rollback();
							} catch (SQLException sqle2) {
								Logger.logException(this, sqle2);
							}
							pending.remove(0);
						}
						continue;
					} else {
						try {
							// When the queue is empty, a newly queued item waits up to
							// SLEEP_SECONDS before it is applied.
							sleep(SLEEP_SECONDS * 1000);
						} catch (InterruptedException ie) {
						}
					}
				}
			} catch (Throwable ex) {
				Logger.logError(this, ex);
			}
		}
	}
}
