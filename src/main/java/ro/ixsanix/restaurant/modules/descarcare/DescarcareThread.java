/*
 * Runs a background loop that processes unprocessed documents one at a time under a named lock. On
 * start it obtains its own client connection and, in one locked pass, has RestLogic update the
 * time of each unvalidated document that shares its timestamp with the next one in the list, then
 * commits through the connection pool. It then repeatedly locks, fetches the next unprocessed
 * document, deletes the stock entries at its timestamp, processes it, marks it processed and
 * commits, rolling back on any error. It sleeps one second when no document is found and the
 * configured interval after each processed one.
 */
package ro.ixsanix.restaurant.modules.descarcare;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Random;
import java.util.Vector;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.documente.Document;

public class DescarcareThread extends Thread {
	private RestLogic restLogic;

	/**
	 * Random long as text, set in run and used to tag this thread's log lines.
	 */
	private String threadId;

	/**
	 * The thread's own connection, used only to take and release the lock; document work is
	 * committed or rolled back through ConnectionPool.
	 */
	private Connection connection = null;
	
	public DescarcareThread(RestLogic restLogic) {
		this.restLogic = restLogic;
		// Lowest priority, so the endless loop yields to foreground work.
		setPriority(Thread.MIN_PRIORITY);
		setName("Descarcare");
	}

	private void lockTable() throws SQLException {
		Utils.lock("descarcare_locking_table", connection);
	}

	private void releaseLock() {
		try {
			Utils.release(connection);
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}

	public void run() {
		Random random = new Random(System.currentTimeMillis());
		threadId = random.nextLong() + "";
		try {
			if (DatabaseManager.getInstance().isPostgres()) {
				connection = DatabaseManager.getInstance().getClientConnectionPostgres(5);
			} else {
				connection = DatabaseManager.getInstance().getClientConnectionDerby(5);
			}
		} catch (SQLException e1) {
			Logger.logException(this, e1);
		} catch (InstantiationException e1) {
			Logger.logException(this, e1);
		} catch (IllegalAccessException e1) {
			Logger.logException(this, e1);
		} catch (ClassNotFoundException e1) {
			Logger.logException(this, e1);
		}
		// Any of the four caught failures leaves connection null and the thread ends here.
		if (connection == null) {
			Logger.logError(this, "Nu am obtinut conexiune la baza. Descarcare thread exiting !!");
			return;
		}
		try {
			lockTable();
			Vector documenteNevalidate = restLogic
					.getAllDocumenteNevalidateNoCommit();
			Timestamp previousTimestamp = null;
			Document lastDocumentWithTimestamp = null;
			boolean foundDuplicates = false;
			for (int i = 0; i < documenteNevalidate.size(); i++) {
				Document currentDocument = (Document) documenteNevalidate
						.elementAt(i);
				Timestamp currentTimestamp = currentDocument.getTimeDocument();
				// previousTimestamp starts null, so the first document never matches. Example:
				// A(t1), B(t1), C(t2) updates A when B is seen, then B when C breaks the run; C is
				// left alone.
				if (currentTimestamp.equals(previousTimestamp)) {
					//update time for the previous document with the same timestamp
					restLogic.updateTimeForDocumentNoCommit(lastDocumentWithTimestamp);
					foundDuplicates = true;
				} else if (foundDuplicates) {
					//update lastdocumentwithtimestamp
					restLogic.updateTimeForDocumentNoCommit(lastDocumentWithTimestamp);
					foundDuplicates = false;
				}
				previousTimestamp = currentTimestamp;
				lastDocumentWithTimestamp = currentDocument;
			}				
			// Covers a run of equal timestamps that reaches the end of the list, whose last
			// document the loop never got to update.
			if (foundDuplicates) {
				restLogic.updateTimeForDocumentNoCommit(lastDocumentWithTimestamp);				
			}
			ro.ixsanix.utils.db.ConnectionPool.getInstance().commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				// An SQLException, including one from lockTable, rolls back, and the lock is still
				// released after the finally.
				ro.ixsanix.utils.db.ConnectionPool.getInstance().rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			ro.ixsanix.utils.db.ConnectionPool.getInstance()
					.releaseConnection();
		}
		releaseLock();
		do {
			Document documentNeprocesat = null;
			try {
				lockTable();
				documentNeprocesat = restLogic
						.getDocumentNeprocesatNoCommit();
				// Commit is reached only after the deletions, processing and marking all succeed.
				// No document means nothing is done and only the pooled connection and lock are
				// released.
				if (documentNeprocesat != null) {
					Timestamp documentTimestamp = documentNeprocesat.getTimeDocument();
					Logger.logInfo(this, threadId
							+ ": Procesam document : "
							+ documentNeprocesat.getDocument()
							+ " data "
							+ Formatters.currentDateAndTimeForFileSystem
									.format(documentNeprocesat
											.getTimeDocument()));
					//delete entries from stocks for this document timestamp
					StockLogic.getInstance().deleteFiseMagazieLaData(documentTimestamp);
					StockLogic.getInstance().deleteStockConsumLaData(documentTimestamp);
					//start real discharge
					restLogic
							.proceseazaDocument(documentNeprocesat);
					restLogic.documentProcessed(documentNeprocesat.getId());
					ro.ixsanix.utils.db.ConnectionPool.getInstance().commit();
				}
			} catch (Throwable e) {
				// Any Throwable skips the commit, rolls back and waits 500 ms before the lock is
				// released, so the loop does not spin on a failing document.
				Logger.logError(this, e);
				try {
					ConnectionPool.getInstance().rollBack();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
				}
			} finally {
				ro.ixsanix.utils.db.ConnectionPool.getInstance()
						.releaseConnection();
			}

			releaseLock();

			if (documentNeprocesat == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e3) {
				}
			} else {
				try {
					// descarcareSleepSeconds is taken as seconds, possibly fractional: 0.5 gives
					// 500 ms. Interruptions are ignored, so the loop never ends.
					Thread.sleep((long) (1000F * VpConfig.getInstance().descarcareSleepSeconds));
				} catch (InterruptedException e3) {
				}
			}
		} while (true);
	}

}
