/*
 * Keeps the kitchen production queue for the whole application in one shared instance. It adds
 * order lines, moves them between status codes (4 served, 5 ready, 6 in progress, 7 accepted, 8
 * refused), tells waiters about changes through Messenger and prints delivery slips through
 * PrintLogic. Reads come from ProductieDao, which is fetched through getDao on the pooled
 * connection. Most public methods end their own transaction: they commit or roll back and then
 * release the connection. Methods named NoCommit leave the commit, rollback and release to the
 * caller. The Vector fields are set from outside and control which lines are shown, which can be
 * changed, and which tables and users match.
 */
package ro.ixsanix.productie;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrinterBonItem;
import ro.ixsanix.productie.db.ProductieDao;
import ro.ixsanix.productie.gui.ProductieWaiterInterface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.users.gui.WaitersSelection2;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Reached only through getInstance, so every caller shares the same filter vectors, trigger flags
 * and alert timer.
 */
public class ProductieLogic extends EventGenerator {
	private static ProductieLogic instance;
	private ConnectionPool connectionPool;
	private ProductieInterface prodInterface;
    /**
     * Static and filled in by the constructor, so it stays null until getInstance has been called
     * once.
     */
    public static ProductieWaiterInterface waiterInterface;
    private int productieTimeout;
    /**
     * Minimum gap between two alert commands in triggerAlerts; zero or less turns alerts off.
     */
    private int productieAlertSeconds = 30;
    /**
     * External command run by triggerAlerts; it runs only when it passes Validators.correctString.
     */
    private String productieAlertCommand = "";
    /**
     * Only read and written through its getter and setter in this class.
     */
    private Vector readIds = new Vector();
    /**
     * Holds the user ids checked by canModifyProductie; finishByUserAndStatus also reads its first
     * one or two entries as section ids.
     */
    private Vector writeIds = new Vector();
    /**
     * Status codes that getAllForMasa keeps, and the default status list for the one-argument
     * getComenzi.
     */
    private Vector showStatuses = new Vector();
    /**
     * Input statuses that changeStatus may overwrite; when empty, every status may be changed.
     */
    private Vector modifyStatuses = new Vector();
    /**
     * Text fragments matched against table names in getComenzi; when empty, nothing is filtered
     * out.
     */
    private Vector free1Filters = new Vector();
    /**
     * Starts at construction time, so no alert can fire until productieAlertSeconds have passed
     * after the instance is created.
     */
    private long lastAlertTime = System.currentTimeMillis();
    /**
     * When set, servitaQuick asks for a waiter and calls notaFromProductie for each group before
     * serving it.
     */
    private boolean servitTriggersNota;
    /**
     * When set, servitaQuick asks for a waiter and calls incasatFromProductie for each group
     * before serving it.
     */
    private boolean servitTriggersIncasat;
    private boolean controllerMode;

    /**
     * Private so that the instance can only be built through getInstance.
     */
    private ProductieLogic() {
		connectionPool = ConnectionPool.getInstance();
        waiterInterface = new ProductieWaiterInterface() {
            // Ignores idProductie and idMasa: a user may change a line only if their id is in
            // writeIds. The field is read at call time, so a later setWriteIds takes effect at
            // once.
            public final boolean canModifyProductie(int idProductie, int idMasa, int user) {
                if (writeIds.contains(user))
                    return true;
                return false;
            }
        };
	}

	/**
	 * Synchronized so that two threads calling it first cannot each build an instance.
	 */
	public static synchronized ProductieLogic getInstance() {
		if (instance == null) {
			instance = new ProductieLogic();
		}
		return instance;
	}
	
	/**
	 * Requests the pooled connection and asks the pool for a ProductieDao bound to it. If the pool
	 * has none yet, it builds one and tries again until it gets one. Every call can hand back a
	 * connection, so each public method releases it in its finally block.
	 */
	private synchronized ProductieDao getDao() {
		ConnectionWrapper wrapper = connectionPool.requestConnection();
		ProductieDao dao = null;
		while (dao == null) {
			dao = (ProductieDao) connectionPool.getDao(ProductieDao.class, wrapper);
			if (dao == null) {
				connectionPool.buildDao(ProductieDao.class.getName(), wrapper);
			}
		}
		return dao;
	}

    public void setControllerMode(boolean controllerMode) {
        this.controllerMode = controllerMode;
    }

    public void setServitTriggersIncasat(boolean servitTriggersIncasat) {
        this.servitTriggersIncasat = servitTriggersIncasat;
    }

    public void setServitTriggersNota(boolean servitTriggersNota) {
        this.servitTriggersNota = servitTriggersNota;
    }

    public Vector getReadIds() {
        return readIds;
    }

    public void setReadIds(Vector readIds) {
        this.readIds = readIds;
    }

    public Vector getWriteIds() {
        return writeIds;
    }

    public void setWriteIds(Vector writeIds) {
        this.writeIds = writeIds;
    }

    public void setShowStatuses(Vector showStatuses) {
        this.showStatuses = showStatuses;
    }

    public void setModifyStatuses(Vector modifyStatuses) {
        this.modifyStatuses = modifyStatuses;
    }

    public void setFree1Filters(Vector free1Filters) {
        this.free1Filters = free1Filters;
    }

    public ProductieInterface getProdInterface() {
		return prodInterface;
	}

	public void setProdInterface(ProductieInterface prodInterface) {
		this.prodInterface = prodInterface;
	}

	/**
	 * Inserts one production line inside the caller's open transaction; the caller must commit and
	 * release the connection.
	 */
	public void addProductieNoCommit(
		String idProduct, 
		String produs, 
		int idSubcategory, 
		int desk, 
		int user, 
		int idOrder, 
		int idSectie, 
		float cantitate, 
		float pret,
		String detalii,
		int status,
        long creationDate) throws SQLException {
		// The DAO takes detalii before pret, so the order here differs from this method's
		// parameters. The creation time is passed in as epoch milliseconds.
		getDao().addProductie(idProduct, produs, idSubcategory, desk, user, idOrder, idSectie, cantitate, detalii, pret, status, new Timestamp(creationDate));
	}

    /**
     * Sets the date on every line of one order; it does not commit.
     */
    public void updateDateForOrderIdNoCommit(Timestamp date, int idOrder) throws SQLException {
        getDao().updateDateForOrderId(date, idOrder);
    }

    /**
     * Runs the DAO's end-of-day processing as one transaction and rolls it back if any SQL step
     * fails.
     */
    public void closeDay() {
        try {
            getDao().processDay();
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * Reference time handed to the DAO queries, with an offset of zero milliseconds from the
     * current date.
     */
    private static Timestamp now() {
        Date nowDate = DateUtils.addMillisToDate(new Date(), 0);
        return new Timestamp(nowDate.getTime());
    }

    /**
     * On an SQL error it logs and returns an empty Vector. The finally block commits even on read
     * paths, so the read transaction is closed before the connection goes back.
     */
    public Vector getAllForSectii(Vector sectii, String user, String desk) {
		Vector allSectie = new Vector();
        try {
			return getDao().getAllForSectieAndMasaAndServire(sectii, user, desk, now());
		} catch (SQLException e) {
			Logger.logException(this, e);
			return allSectie;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
    }

    /**
     * Builds one flat list: each serving-order value from getOrdineServire as a String, followed
     * by that value's production entries. Callers must check each element's type to tell headers
     * from entries.
     */
    public Vector getAllForMasa(Vector sectii, String masa) {
        Vector allForMasa = new Vector();
        try {
            Vector servire = getDao().getOrdineServire(masa);
            for (int i = 0; i < servire.size(); i++) {
                String masaProductie = (String) servire.elementAt(i);
                allForMasa.add(masaProductie);
                // The table goes in the DAO's user slot and the serving-order value in its desk
                // slot.
                Vector productii = getDao().getAllForSectieAndMasaAndServire(sectii, masa, masaProductie, now());
                for (int j = 0; j < productii.size(); j++) {
                    ProductieEntry productieEntry = (ProductieEntry) productii.elementAt(j);
                    // Entries whose status is not in showStatuses are dropped. An empty
                    // showStatuses therefore leaves only the String headers.
                    if (showStatuses.contains(productieEntry.getStatus()))
                        allForMasa.add(productieEntry);
                }
            }
            return allForMasa;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return allForMasa;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
    }

    /**
     * The DAO query takes exactly two section ids. sectii must hold at least one Integer; with a
     * single section, that id is passed twice.
     */
    public Vector getByWaiter(int user, Vector sectii, boolean explainLiber) {
		Vector prodByWaiter = new Vector();
        try {
            int idSectie1 = (Integer) sectii.get(0);
            int idSectie2 = idSectie1;
            if (sectii.size() >= 2)
                idSectie2 = (Integer) sectii.get(1);
            return getDao().getByWaiter(user, idSectie1, idSectie2, explainLiber);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return prodByWaiter;
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
    }

    /**
     * An id of zero or less means the entry stands for several rows. In that case every row with
     * the same product, details and current status is moved to 7 in one statement. A positive id
     * changes just that row.
     */
    public void acceptata(ProductieEntry productieEntry) {
		if (productieEntry.getIdProductie() <= 0) {
			try {
				// This path calls the DAO directly, so modifyStatuses is not checked here, unlike
				// changeStatus.
				updateStatusToMany(7, productieEntry.getIdProduct(), productieEntry.getDetalii(), productieEntry.getStatus());
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					connectionPool.rollBack();
				} catch (SQLException sqle) {
					Logger.logException(this, sqle);
				}
			} finally {
				connectionPool.releaseConnection();
			}
		} else {
			acceptata(productieEntry.getIdProductie(), productieEntry.getStatus());
		}
    }

	/**
	 * The new status 7 is written only if changeStatus allows the current status.
	 */
	public void acceptata(int idProductie, final int status) {
		try {
			changeStatus(7, idProductie, status);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

    /**
     * Follows the same split as acceptata: aggregated entries are moved to 8 in bulk, and single
     * rows go to the overload that also notifies the waiter.
     */
    public void refuzata(ProductieEntry productieEntry, Vector users) {
        if (productieEntry.getIdProductie() <= 0) {
            try {
                updateStatusToMany(8, productieEntry.getIdProduct(), productieEntry.getDetalii(), productieEntry.getStatus());
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    connectionPool.rollBack();
                } catch (SQLException sqle) {
                    Logger.logException(this, sqle);
                }
            } finally {
                connectionPool.releaseConnection();
            }
        } else {
            refuzata(productieEntry.getIdProductie(), users, productieEntry.getStatus());
        }
    }

	public void refuzata(int idProductie, Vector users, final int status) {
		try {
			changeStatus(8, idProductie, status);
			// The row is read back after the status change to get the quantity, product name and
			// owning waiter for the message.
			ProductieEntry productieEntry = getDao().getById(idProductie);
			// The text is the quantity with three decimals, then the product name and the word
			// REFUZATA.
			String waiterMessage = Utils.getString3Decimals(productieEntry.getCantitate()) +
                    " * " + productieEntry.getProdus() + " REFUZATA";
            // A refusal message expires after one minute, while a PREPARATA message in terminata
            // lasts thirty minutes.
            long dateOut = System.currentTimeMillis() + (1000 * 60);
			// users must hold an Integer at position 0; that first element goes in the message key
			// next to the line's owner.
			Messenger.getInstance().addMessage(productieMessageKey(idProductie, (Integer) users.get(0), productieEntry.getIdUser()),
                    waiterMessage, dateOut);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Sets status 6, splitting aggregated entries and single rows in the same way as acceptata.
	 */
	public void inLucru(ProductieEntry productieEntry) {
		if (productieEntry.getIdProductie() <= 0) {
			try {
				updateStatusToMany(6, productieEntry.getIdProduct(), productieEntry.getDetalii(), productieEntry.getStatus());
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					connectionPool.rollBack();
				} catch (SQLException sqle) {
					Logger.logException(this, sqle);
				}
			} finally {
				connectionPool.releaseConnection();
			}
		} else {
			inLucru(productieEntry.getIdProductie(), productieEntry.getStatus());
		}
	}

	/**
	 * If modifyStatuses does not allow the given status, nothing is updated, yet the commit still
	 * runs.
	 */
	public void inLucru(int idProductie, final int status) {
		try {
			changeStatus(6, idProductie, status);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

    /**
     * Sets status 5. Aggregated entries are moved in bulk without a message, while a single row
     * goes to the overload that sends a PREPARATA message.
     */
    public void terminata(ProductieEntry productieEntry, Vector users) {
        if (productieEntry.getIdProductie() <= 0) {
            try {
                updateStatusToMany(5, productieEntry.getIdProduct(), productieEntry.getDetalii(), productieEntry.getStatus());
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    connectionPool.rollBack();
                } catch (SQLException sqle) {
                    Logger.logException(this, sqle);
                }
            } finally {
                connectionPool.releaseConnection();
            }
        } else {
            terminata(productieEntry.getIdProductie(), users, productieEntry.getStatus());
        }
    }

    /**
     * Marks several rows ready in one transaction and sends one message per waiter, not one per
     * line.
     */
    public void terminata(Vector productieEntries) {
        // The Hashtable is keyed by waiter id, so a waiter who owns several lines gets a single
        // message.
        Hashtable users = new Hashtable();
        try {
            for (int i = 0; i < productieEntries.size(); i++) {
                ProductieEntry productieEntry = (ProductieEntry) productieEntries.elementAt(i);
                changeStatus(5, productieEntry.getIdProductie(), productieEntry.getStatus());
                // Every entry must carry a real row id, because changeStatus updates by id and has
                // no bulk path.
                users.put(productieEntry.getIdUser(), productieEntry.getIdUser());
            }
            Iterator iterator = users.keySet().iterator();
            // 1000 * 60 * 30 is 1,800,000 ms, so each waiter's message lasts thirty minutes.
            long dateOut = System.currentTimeMillis() + (1000 * 60 * 30);
            while (iterator.hasNext()) {
                Integer idUser = (Integer) iterator.next();
                String key = "pda_" + idUser;
                String message = "Bucatarie";
                Messenger.getInstance().addMessage(key, message, dateOut);
            }
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, e);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

    /**
     * The message key is built by productieMessageKey from the row id, the first element of users
     * and the row's owner.
     */
    public void terminata(int idProductie, Vector users, final int status) {
		try {
			changeStatus(5, idProductie, status);
			ProductieEntry productieEntry = getDao().getById(idProductie);
			String waiterMessage = Utils.getString3Decimals(productieEntry.getCantitate()) +
                    " * " + productieEntry.getProdus() + " PREPARATA";
            // Thirty minutes, the same expiry used for the batch messages.
            long dateOut = System.currentTimeMillis() + (1000 * 60 * 30);
			Messenger.getInstance().addMessage(productieMessageKey(idProductie, (Integer) users.get(0), productieEntry.getIdUser()),
                    waiterMessage, dateOut);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Ends the transaction for servitaNoCommit: it commits after the status changes and the print,
	 * or rolls back on an SQL error.
	 */
	public void servita(Vector productieEntries, final String liber, final String user) {
		try {
            servitaNoCommit(productieEntries, liber, user);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

    /**
     * Sets status 4 on every given row, notifies each owning waiter once, and prints one delivery
     * slip for the batch. An empty Vector does nothing. The caller must commit and release the
     * connection.
     */
    public void servitaNoCommit(Vector productieEntries, final String liber, final String user) throws SQLException {
        if (productieEntries.size() > 0) {
            Vector items = new Vector();
            // Keyed by waiter id, so there is one message per distinct owner.
            Hashtable users = new Hashtable();
            float total = 0;
            for (int i = 0; i < productieEntries.size(); i++) {
                ProductieEntry productieEntry = (ProductieEntry) productieEntries.elementAt(i);
                // A row is printed on the slip even when modifyStatuses stops its status from
                // changing.
                changeStatus(4, productieEntry.getIdProductie(), productieEntry.getStatus());
                PrinterBonItem item = new PrinterBonItem(
                        productieEntry.getProdus(),
                        Utils.getString2Decimals(productieEntry.getCantitate()),
                        Utils.getString2Decimals(productieEntry.getValoare()),
                        "",
                        productieEntry.getIdSubcategory(),
                        null);
                // The slip total is the sum of the line values. Example: lines worth 12.5 and 7.5
                // print a total of 20.0.
                total += productieEntry.getValoare();
                items.add(item);
                users.put(productieEntry.getIdUser(), productieEntry.getIdUser());
            }
            // Each waiter in the batch gets a "Bucatarie" message under the key pda_ followed by
            // their id.
            Iterator iterator = users.keySet().iterator();
            long dateOut = System.currentTimeMillis() + (1000 * 60 * 30);
            while (iterator.hasNext()) {
                Integer idUser = (Integer) iterator.next();
                String key = "pda_" + idUser;
                String message = "Bucatarie";
                Messenger.getInstance().addMessage(key, message, dateOut);
            }
            // The print time is taken once, so the whole slip carries a single timestamp.
            String printTime = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
            // The user and liber values passed in are printed as given; this method does not look
            // them up.
            PrintLogic.getInstance().printBonLivrare(items, user, liber, printTime, total);
        }
    }

    /**
     * Groups the entries by free marker, waiter name and order id, and prints one delivery slip
     * per group. If either trigger flag is set, a waiter must be picked for each group first. The
     * status changes of each group that succeeds are committed once its slip is printed.
     */
    public boolean servitaQuick(Vector productieEntries) {
        // An empty Vector returns true without touching the database or showing any dialog.
        if (productieEntries.size() > 0) {
            Hashtable entries = new Hashtable();
            boolean success = true;
            try {
                for (int i = 0; i < productieEntries.size(); i++) {
                    ProductieEntry productieEntry = (ProductieEntry) productieEntries.elementAt(i);
                    int userId = productieEntry.getIdUser();
                    User user = UsersLogic.getInstance().getUserByIdNoCommit(userId);
                    String liber = productieEntry.getLiber();
                    // Example: liber "A", waiter name "Ion" and order 42 give the key "A_Ion_42".
                    // The key is later split on '_' and its three parts are read back by position.
                    String key = liber + "_" + user.getName() + "_" + productieEntry.getIdOrder();
                    Vector productieEntries1 = (Vector) entries.get(key);
                    if (productieEntries1 == null)
                        productieEntries1 = new Vector();
                    productieEntries1.add(productieEntry);
                    entries.put(key, productieEntries1);
                }
                String printTime = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
                // Hashtable iteration order is unspecified, so groups are handled, and waiters
                // asked, in no fixed order.
                Iterator iterator = entries.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Vector productieEntries1 = (Vector) entries.get(key);
                    // Splitting the key is the only way the group's liber, waiter name and order
                    // id get back here.
                    Vector v = Utils.splitString(key, '_');
                    Vector items = new Vector();
                    String liber = (String) v.get(0);
                    String userName = (String) v.get(1);
                    String idOrderS = (String) v.get(2);
                    float total = 0;
                    int idOrder = Integer.parseInt(idOrderS);
                    // Each group has its own result. A failed group makes the whole call fail and
                    // shows the error dialog, but does not undo groups already committed.
                    boolean groupSuccess = true;
                    if (servitTriggersIncasat || servitTriggersNota) {
                        // -1 means no waiter was chosen. It stays -1 if the dialog closes without
                        // a user, and the check below needs an id above zero.
                        final AtrFloat waiterValue = new AtrFloat();
                        waiterValue.setValue(-1);
                        final WaitersSelection2 waiterSelection = new WaitersSelection2(
                                null,
                                controllerMode,
                                Config.getInstance().getBooleanNoCommit("requestPasswordForWaitersSelection"),
                                Config.getInstance().getBooleanNoCommit("allowPasswords"),
                                Config.getInstance().getIntNoCommit("waitersPerLine"),
                                Config.getInstance().getIntNoCommit("codAutentificareLength"),
                                Config.getInstance().getIntNoCommit("touchSelectorFontSize"));
                        GridBagConstraints c = new GridBagConstraints();
                        c.fill = GridBagConstraints.BOTH;
                        c.anchor = GridBagConstraints.CENTER;
                        c.insets = new Insets(1, 1, 1, 1);
                        c.weightx = 1;
                        c.weighty = 1;
                        c.gridx = 0;
                        c.gridy = 0;
                        // The result is read right after setVisible returns, so the code relies on
                        // this dialog blocking until a waiter is picked or the dialog is closed.
                        final JDialog dialog = DialogUtils.getJDialog(waiterSelection, GuiUtils.currentFrame, LangRoAll.utilizator, 1.1);
                        // The callback stores the chosen id and then closes the dialog, which lets
                        // setVisible return.
                        waiterSelection.setParent(new WaiterSelection2Interface() {
                            public final void waiterSelected(User user) {
                                if (user != null)
                                    waiterValue.setValue(user.getId());
                                dialog.dispose();
                            }
                        });
                        // Both calls set up the selector before the dialog is shown.
                        waiterSelection.setTipLocatie(1);
                        waiterSelection.refreshButtons();
                        dialog.setVisible(true);
                        groupSuccess = waiterValue.getValue() > 0;
                        if (groupSuccess) {
                            int waiterId = (int) waiterValue.getValue();
                            // The && stops the chain early: if creating the bill fails, payment is
                            // not attempted for this group.
                            if (servitTriggersNota) {
                                groupSuccess = groupSuccess && prodInterface.notaFromProductie(idOrder, waiterId);
                            }
                            if (servitTriggersIncasat) {
                                groupSuccess = groupSuccess && prodInterface.incasatFromProductie(idOrder, waiterId);
                            }
                        }
                    }
                    // The status changes and the slip happen only after the waiter step passed, or
                    // when neither trigger flag is set.
                    if (groupSuccess) {
                        for (int j = 0; j < productieEntries1.size(); j++) {
                            ProductieEntry productieEntry = (ProductieEntry) productieEntries1.elementAt(j);
                            changeStatus(4, productieEntry.getIdProductie(), productieEntry.getStatus());
                            PrinterBonItem item = new PrinterBonItem(
                                    productieEntry.getProdus(),
                                    Utils.getString2Decimals(productieEntry.getCantitate()),
                                    Utils.getString2Decimals(productieEntry.getValoare()),
                                    "",
                                    productieEntry.getIdSubcategory(),
                                    null);
                            total += productieEntry.getValoare();
                            items.add(item);
                        }
                        // The slip uses the waiter name from the key, so it names the line's
                        // owner, not the waiter chosen in the dialog.
                        PrintLogic.getInstance().printBonLivrare(items, userName, liber, printTime, total);
                        connectionPool.commit();
                    } else {
                        // Undoes this group's partial work, so a later group's commit does not
                        // keep it.
                        connectionPool.rollBack();
                        success = false;
                    }
                }
                // Groups that succeeded were committed above, so this only settles what is left.
                if (success) {
                    connectionPool.commit();
                } else
                    connectionPool.rollBack();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    connectionPool.rollBack();
                } catch (SQLException sqle) {
                    Logger.logException(this, e);
                }
            } finally {
                connectionPool.releaseConnection();
            }
            if (!success) {
                // Shown after the connection has been released, so the dialog does not hold the
                // connection open.
                DialogUtils.errorDialog(GuiUtils.currentFrame, "Utilizator incorect", LangRoAll.operatieEsuata);
            }
            return success;
        }
        return true;
    }

    /**
     * For each given entry, it finds every row with the same product, details and status. It
     * groups those rows by liber and waiter name and prints one slip per group. All groups share
     * one transaction, so an SQL error rolls them all back together.
     */
    public void servita(Vector productieEntries) {
        if (productieEntries.size() > 0) {
            Hashtable entries = new Hashtable();
            try {
                for (int i = 0; i < productieEntries.size(); i++) {
                    ProductieEntry productieEntry = (ProductieEntry) productieEntries.elementAt(i);
                    // This expansion makes an aggregated entry with no row id serve all the rows
                    // it stands for.
                    Vector v = getDao().getIdsForProductDetaliiStatus(productieEntry.getIdProduct(), productieEntry.getDetalii(), productieEntry.getStatus());
                    for (int j = 0; j < v.size(); j++) {
                        int idProductie = (Integer) v.get(j);
                        ProductieEntry productieEntry1 = getDao().getById(idProductie);
                        int userId = productieEntry1.getIdUser();
                        User user = UsersLogic.getInstance().getUserByIdNoCommit(userId);
                        String liber = productieEntry1.getLiber();
                        // Unlike servitaQuick, the key leaves out the order id, so one waiter's
                        // lines from different orders share a slip.
                        String key = liber + "_" + user.getName();
                        Vector productieEntries1 = (Vector) entries.get(key);
                        if (productieEntries1 == null)
                            productieEntries1 = new Vector();
                        productieEntries1.add(productieEntry1);
                        entries.put(key, productieEntries1);
                    }
                }
                Iterator iterator = entries.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Vector productieEntries1 = (Vector) entries.get(key);
                    Vector v = Utils.splitString(key, '_');
                    // servitaNoCommit reads the first part as liber and the second as the user
                    // name printed on the slip.
                    servitaNoCommit(productieEntries1, (String) v.get(0), (String) v.get(1));
                }
                // A single commit after every group, so either all groups keep their status change
                // or none does.
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    connectionPool.rollBack();
                } catch (SQLException sqle) {
                    Logger.logException(this, e);
                }
            } finally {
                connectionPool.releaseConnection();
            }
        }
	}

	/**
	 * Example: idProductie 12, user 3 and idUser 5 give "productie_3_5_12".
	 */
	private static String productieMessageKey(int idProductie, int user, int idUser) {
		return "productie_" + user + "_" + idUser + "_" + idProductie;
	}

	/**
	 * Writes the output status only when modifyStatuses is empty or contains the row's current
	 * status; otherwise the call quietly does nothing.
	 */
	private void changeStatus(int output, int idProductie, int input) throws SQLException {
        if ((modifyStatuses.size() <= 0) ||
                modifyStatuses.contains(input)) {
            // Passes -1 for the last two arguments, where finishByUserAndStatus passes a user and
            // a status.
            getDao().updateStatus(output, idProductie, -1, -1);
        }
	}

	/**
	 * Passes the input status straight to the DAO, so modifyStatuses does not gate bulk updates.
	 */
	private void updateStatusToMany(int output, int idProduct, String detalii, int input) throws SQLException {
		getDao().updateStatusToMany(output, idProduct, detalii, input);
	}

	/**
	 * Marks as served (4) every line that getByWaiter returns for this user in the sections taken
	 * from writeIds. With an empty writeIds it does nothing and skips the commit, but still
	 * releases the connection.
	 */
	public void finishByUserAndStatus(int user, int status) {
		try {
            if (writeIds.size() > 0) {
                int idSectie1 = (Integer) writeIds.get(0);
                int idSectie2 = idSectie1;
                if (writeIds.size() > 1)
                    idSectie2 = (Integer) writeIds.get(1);
                // explainLiber is false here, the same flag this class passes to the DAO's
                // getByWaiter elsewhere.
                Vector prodSectie = getDao().getByWaiter(user, idSectie1, idSectie2, false);
                for (int i = 0; i < prodSectie.size(); i++) {
                    final ProductieEntry productieEntry = (ProductieEntry) prodSectie.elementAt(i);
                    // Unlike changeStatus, this update is not checked against modifyStatuses and
                    // also passes the user and status to the DAO.
                    getDao().updateStatus(4, productieEntry.getIdProductie(), user, status);
                }
                connectionPool.commit();
            }
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException sqle) {
				Logger.logException(this, sqle);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Does not commit or release the connection; the caller has to finish the transaction.
	 */
	public void deleteAll() throws SQLException {
		getDao().deleteAll();
	}

    /**
     * Uses the configured showStatuses and free1Filters.
     */
    public Vector getComenzi(Vector sectii) {
        return getComenzi(sectii, showStatuses, free1Filters);
    }

    /**
     * Turns the DAO's per-line rows into one summary per table and waiter, with the most urgent
     * alert level among its lines. On an SQL error it returns what was collected so far, which is
     * empty because the list is filled only at the end.
     */
    public Vector getComenzi(Vector sectii, Vector statusuri, Vector free1Filters) {
        Vector comenzi = new Vector();
        try {
            Timestamp now = now();
            Vector comenziSectie = getDao().getComenzi(sectii, statusuri, now);
            // Insertion order is kept, so summaries come out in the order their first row arrived
            // from the DAO.
            Map userComandaStatus = Collections.synchronizedMap(new LinkedHashMap());
            for (int i = 0; i < comenziSectie.size(); i++) {
                MasaProductie productie = (MasaProductie) comenziSectie.elementAt(i);
                // Rows with the same table, user id and user name fold into one summary.
                String key = productie.getMasa() + "_" + productie.getUser() + "_" + productie.getUserName();
                boolean filtrul = false;
                if (free1Filters.size() == 0)
                    filtrul = true;
                for (int j = 0; j < free1Filters.size(); j++) {
                    String filter = (String) free1Filters.elementAt(j);
                    // Each filter is put inside a regular expression, so characters such as '.' or
                    // '*' in a filter act as pattern symbols, not literal text.
                    if (productie.getMasa().matches(".*" + filter + ".*")) {
                        filtrul = true;
                        break;
                    }
                }
                if (filtrul) {
                    int status = productie.getStatus();
                    // A new line always gets the unseen level, whatever its status.
                    if (productie.isNou()) {
                        productie.setAlertLevel(MasaProductie.ALERT_LEVELS.PRODUSE_NEVAZUTE.getLevel());
                    } else {
                        // 5, 6 and 7 are the statuses set by terminata, inLucru and acceptata
                        switch (status) {
                            case 1: {
                                productie.setAlertLevel(MasaProductie.ALERT_LEVELS.PRODUSE_NEVAZUTE.getLevel());
                                break;
                            }
                            case 5: {
                                productie.setAlertLevel(MasaProductie.ALERT_LEVELS.ALL_GATA.getLevel());
                                break;
                            }
                            case 6: {
                                productie.setAlertLevel(MasaProductie.ALERT_LEVELS.ALL_PROCESSING.getLevel());
                                break;
                            }
                            case 7: {
                                productie.setAlertLevel(MasaProductie.ALERT_LEVELS.PRODUSE_NEINCEPUTE.getLevel());
                                break;
                            }
                        }
                    }
                    // The first row for a key becomes the summary itself, and later rows can only
                    // raise its alert level. Example: if the first row has a lower level than a
                    // later one, the summary takes the later row's level.
                    MasaProductie comandaStatus = (MasaProductie) userComandaStatus.get(key);
                    if (comandaStatus == null) {
                        userComandaStatus.put(key, productie);
                    } else {
                        int alertLevel = comandaStatus.getAlertLevel();
                        if (alertLevel < productie.getAlertLevel())
                            comandaStatus.setAlertLevel(productie.getAlertLevel());
                    }
                }
            }
            // The vector is filled only after every row is grouped, so an SQL error mid-way adds
            // no summaries.
            Iterator iterator = userComandaStatus.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                comenzi.add(userComandaStatus.get(key));
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
            return comenzi;
        } finally {
            try {
                connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            connectionPool.releaseConnection();
        }
        return comenzi;
    }

    /**
     * Lets the DAO mark the table's orders in the given sections as seen, in one transaction.
     */
    public void comandaVazuta(Vector sectii, String masa) {
        try {
            getDao().comandaVazuta(sectii, masa);
            connectionPool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                connectionPool.rollBack();
            } catch (SQLException sqle) {
                Logger.logException(this, sqle);
            }
        } finally {
            connectionPool.releaseConnection();
        }
    }

	/**
	 * Returns "" when the row does not exist or the query fails; otherwise it asks prodInterface
	 * for the product's details.
	 */
	public String getDetails(int idProductie) {
		String details = "";
		try {
			ProductieEntry productieEntry = getDao().getById(idProductie);
			if (productieEntry != null)
				details = prodInterface.getDetails(productieEntry.getIdProduct());
		} catch (SQLException e) {
			Logger.logException(this, e);
			return details;
		} finally {
			try {
				// Closes the read transaction on the wrapper returned by requestConnection, not
				// through connectionPool.commit as the other methods do.
				connectionPool.requestConnection().commitTransaction();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return details;
	}

	/**
	 * Delegates to prodInterface, which must have been set first.
	 */
	public Vector getWaiters() {
		return prodInterface.getWaiters();
	}

    public int getProductieTimeout() {
        return productieTimeout;
    }

    public void setProductieTimeout(int productieTimeout) {
        this.productieTimeout = productieTimeout;
    }

    public int getProductieAlertSeconds() {
        return productieAlertSeconds;
    }

    public void setProductieAlertSeconds(int productieAlertSeconds) {
        this.productieAlertSeconds = productieAlertSeconds;
    }

    public String getProductieAlertCommand() {
        return productieAlertCommand;
    }

    public void setProductieAlertCommand(String productieAlertCommand) {
        this.productieAlertCommand = productieAlertCommand;
    }

    /**
     * Runs the alert command at most once every productieAlertSeconds, and only when at least one
     * order is still new. Example: with 30 seconds, a call less than 30000 ms after the last
     * successful run does nothing.
     */
    public void triggerAlerts(Vector productii) {
        if ((productieAlertSeconds > 0) &&
                Validators.correctString(productieAlertCommand) &&
                ((lastAlertTime + (productieAlertSeconds * 1000)) < System.currentTimeMillis())) {
            // One new order is enough, so the loop stops at the first one.
            boolean doAlert = false;
            for (int i = 0; i < productii.size(); i++) {
                MasaProductie comanda = (MasaProductie) productii.elementAt(i);
                if (comanda.isNou()) {
                    doAlert = true;
                    break;
                }
            }
            if (doAlert) {
                try {
                    // The command string goes straight to Runtime.exec and this call does not wait
                    // for the process to finish.
                    Runtime.getRuntime().exec(productieAlertCommand);
                    // The timer is reset only after exec succeeds, so after an IOException the
                    // next call tries again at once.
                    lastAlertTime = System.currentTimeMillis();
                } catch (IOException e) {
                    Logger.logException(this, e);
                }
            }
        }
    }

}
