/*
 * Keeps hotel-room reservations on top of the tables from RestLogic. It builds a grid of time
 * slots per room coloured by reservation status, saves, updates and cancels reservations, moves
 * statuses forward over time and posts daily room charges to the room's open order. Every database
 * call gets a RezervariDao from the shared ConnectionPool. Public methods end by committing or
 * rolling back, while helpers named NoCommit, refreshStatus and deleteReservationRecord leave the
 * commit to their caller. The singleton's constructor starts a thread that calls refreshStatuses
 * every minute. Status codes 1 to 6 mean the same thing in the grid, in cancellation and in the
 * refresh methods.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ReservationManager {

	/**
	 * Key under which buildTableGrid looks up an Integer status filter in its filters table; a
	 * missing entry means no status filter.
	 */
	public static final String STATUS_KEY = LangRoAll.status;

    private static ReservationManager instance;
    
    /**
     * One shared pool; each method below commits, rolls back or releases through it rather than
     * through a connection it holds itself.
     */
    private ConnectionPool connectionPool = ConnectionPool.getInstance();;

    /**
     * Synchronized so that two threads, such as the status thread and the GUI, do not both build a
     * DAO for the same connection at once. It asks the pool for a connection on every call.
     */
    private synchronized RezervariDao getRezervariDao() {
    	ConnectionWrapper connection = connectionPool.requestConnection();
    	RezervariDao dao = null;
    	// The pool may have no DAO bound to this connection yet, so it builds one and looks it up
    	// again until the lookup succeeds.
    	while (dao == null) {
    		dao = (RezervariDao) connectionPool.getDao(
    				RezervariDao.class, connection);
    		if (dao == null) {
    			connectionPool.buildDao(RezervariDao.class.getName(), connection);
    		}
    	}
    	return dao;
	}
    
    /**
     * Private so that getInstance is the only way in. Creating the instance also starts the
     * background refresh loop.
     */
    private ReservationManager() {
    	Thread statusUpdateThread = new Thread(
    			new Runnable() {
					public void run() {
						while(true) {
							// An interrupt only cuts the wait short; the loop then refreshes and
							// goes on sleeping, so the thread never ends by itself.
							try {
								Thread.sleep(60000L);
							} catch (InterruptedException e) {
								// nothing
							}
							refreshStatuses();
						}
					}
    	});
    	statusUpdateThread.setName("Status update thread");
    	statusUpdateThread.start();
    }

    /**
     * Lazy singleton. The first call creates the instance and, with it, starts the status update
     * thread.
     */
    public static synchronized ReservationManager getInstance() {
        if (instance == null) {
        	instance = new ReservationManager();
        }
        return instance;
    }
    
    /**
     * Splits the range from start to stop into TimeSlot objects that each carry a label, a begin
     * and an end. An empty Vector comes back when start is not before stop.
     */
    public static Vector buildTimeSlots(Date start, Date stop) {
    	Vector timeSlots = new Vector();
    	// Spans shorter than one day use the configured minute step with time-only labels. Longer
    	// spans use one slot per day. For example, 10:00 to 12:00 with a 30-minute step gives four
    	// slots, and the last one ends at 12:00.
    	if (stop.getTime() - start.getTime() < DateUtils.dayMillis) {
    		Date position = start;
    		while (position.compareTo(stop) < 0) {
    			TimeSlot timeSlot = new TimeSlot(Formatters.TIME_FORMAT.format(position), position);
    			// The next slot's begin becomes this slot's end, so the slots are contiguous. If
    			// the step does not divide the span evenly, the last slot runs past stop.
    			position = DateUtils.addMinutesToDate(position, 
    					VpConfig.getInstance().rezervariStepMinutes);
    			timeSlot.setEnd(position);
    			timeSlots.add(timeSlot);
    		}
    	} else {
    		Date position = start;
    		while (position.compareTo(stop) < 0) {
    			TimeSlot timeSlot = new TimeSlot(Formatters.REZERVARI_FORMAT.format(position), position);
    			position = DateUtils.addDaysToDate(position, 1);
    			timeSlot.setEnd(position);
    			timeSlots.add(timeSlot);
    		}    		
    	}
    	return timeSlots;
    }

    /**
     * Returns the DAO's overlap row for one table and interval. buildTableGrid reads it as status,
     * client id, reservation id, start, stop, waiter id, table id and sex at indexes 0 to 7.
     */
    private Object[] fetchReservationRow(int tableId, Timestamp from, Timestamp until) throws SQLException {
		return getRezervariDao().findOverlapping(from, until, tableId);
	}

    /**
     * For each room it builds one row of Reservation cells, one per time slot, by querying
     * overlaps slot by slot. It applies the client and status filters and returns ReservationDraft
     * rows for the table view. The connection is committed and released at the end even after an
     * SQLException, so the grid may come back short.
     */
    public Vector buildTableGrid(Hashtable filters, Vector timeSlots) {
    	Vector reservationDrafts = new Vector();
    	Location location = (Location)filters.get(Constants.LOCATIE_KEY);
    	Vector tables = null;
    	// With a location filter only that location's tables are used; without one, every room
    	// from getCamereSortedByName is used.
    	if (location != null) {
    		tables = RestLogic.getInstance().getTablesByLocationSortedByName(
    				location.getId());
    	} else {
    		tables = RestLogic.getInstance().getCamereSortedByName();
    	}
    	// The value -1 means no client filter. It is compared against the client id found in each
    	// slot.
    	int idClientSelected = -1;
		Client selectedClient = (Client)filters.get(Constants.CLIENT_KEY);
		if (selectedClient != null) {
			idClientSelected = selectedClient.getId();
		}
		int statusSelected = -1;
		Integer statusSelectedInteger = (Integer)filters.get(STATUS_KEY);
		if (statusSelectedInteger != null) {
			statusSelected = statusSelectedInteger.intValue();
		}
		// The value -1 means no status filter. This flag drives both the cell replacement and the
		// row exclusion further down.
		boolean checkStatus = (statusSelected != -1);
    	try {
    		for (int i = 0; i < tables.size(); i++) {
    			Table restTable = (Table)tables.elementAt(i);
    			Vector<Reservation> reservations = new Vector();
    			boolean containsIdClientSelected = false;
    			boolean containsStatusSelected = false;
    			// One DAO query per table and slot, so the cost grows with tables times slots.
    			for (int j = 0; j < timeSlots.size(); j++) {
    				TimeSlot timeSlot = (TimeSlot)timeSlots.elementAt(j);
    				String reservationNotes = "";
    				Reservation reservation = new Reservation();
    				Object[] row = fetchReservationRow(
    						restTable.getId().intValue(), 
    						new Timestamp(timeSlot.getBegin().getTime()), 
    						new Timestamp(timeSlot.getEnd().getTime()));
					int status = (Integer)row[0];
					int idClient = (Integer)row[1];
					// A slot whose client matches the filter marks the row as containing that
					// client and gets "*" in its notes. With no client filter a slot client of -1
					// also matches here, but then the notes stay empty.
					if (idClientSelected == idClient) {
						containsIdClientSelected = true;
						if (idClientSelected == -1) {
							reservationNotes = "";
						} else {
							reservationNotes = "*";
						}
					}
					// Status 1 is a free slot and carries no client or booking data. Any other
					// status copies the booking fields and adds the gender code to the notes.
					if (status != 1) {
						reservation.setClient(ClientLogic.getInstance().getClientByIdNoCommit(idClient));
						reservation.setReservationId((Integer)row[2]);
						reservation.setStart((Timestamp)row[3]);
						reservation.setStop((Timestamp)row[4]);
						reservation.setWaiterId((Integer)row[5]);
						reservation.setTableId((Integer)row[6]);
						int sex = (Integer)row[7];
						reservation.setSex(sex);
						// If the notes already hold text, the gender code is appended after " / ".
						// Otherwise the notes become the gender code itself, which is empty for an
						// unknown gender.
						if (Validators.correctString(reservationNotes)) {
							reservationNotes += " / " + getGenderCode(sex);
						} else {
							reservationNotes = getGenderCode(sex);
						}
					}
					// The status is stored as the cell position; cancelReservation later picks its
					// log wording from it.
					reservation.setPosition(status);
					reservation.setNotes(reservationNotes);
					// Maps status to colour and label: 1 free white, 2 booked blue, 3 arrival
					// green, 4 checked in orange, 5 checkout red, 6 history light grey.
					switch(status) {
						case 1: {
							reservation.setBackground(Color.WHITE);
							reservation.setForeground(Color.BLACK);
							reservation.setDescription("Libere");
							break;
						}
						case 2: {
							reservation.setBackground(Color.BLUE);
							reservation.setForeground(Color.BLACK);
							reservation.setDescription("Rezervari");
							break;
						}
						case 3: {
							reservation.setBackground(Color.GREEN);
							reservation.setForeground(Color.BLACK);
							reservation.setDescription("Sosiri");
							break;
						}
						case 4: {
							reservation.setBackground(Color.ORANGE);
							reservation.setForeground(Color.BLACK);
							reservation.setDescription("Cazari");
							break;
						}
						case 5: {
							reservation.setBackground(Color.RED);
							reservation.setForeground(Color.BLACK);
							reservation.setDescription("Checkout");
							break;
						}
						case 6: {
							reservation.setBackground(Color.LIGHT_GRAY);
							reservation.setForeground(Color.BLACK);
							reservation.setDescription("Istoric");
							break;
						}
					}
					// A cell whose status differs from the status filter is replaced by a blank
					// free cell that keeps only the notes. This keeps the row length equal to the
					// slot count.
					if (checkStatus && statusSelected != status) {
						reservation = new Reservation();
						reservation.setBackground(Color.WHITE);
						reservation.setForeground(Color.BLACK);
						reservation.setDescription("Libere");
						reservation.setNotes(reservationNotes);
					} else {
						containsStatusSelected = true;
					}
					reservations.add(reservation);
    			}
    			// A row is left out when a client filter is set and no slot matched it, or when a
    			// status filter is set and no slot matched it. Otherwise the row is added with the
    			// label "name - seats".
    			if (!containsIdClientSelected && idClientSelected != -1) {
    		    } else if (checkStatus && !containsStatusSelected) {
        		} else {
        			ReservationDraft reservationDraft = new ReservationDraft(reservations, 
        					restTable.getLabel() + " - " + restTable.getLocuri(), 
        					restTable.getLocuri(),
        					restTable.getId());
        			// The draft's printed and locked flags come from the table's isMurdara and
        			// isDefecta flags, so the grid can show them per row.
        			reservationDraft.setPrinted(restTable.isMurdara());
        			reservationDraft.setLocked(restTable.isDefecta());
        			reservationDrafts.add(reservationDraft);
        		}
    		}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			// The commit runs even after an exception and before the release, closing the read
			// work done through the DAO.
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
    	return reservationDrafts;
    }
    
    /**
     * Short code for a gender id: 1, 2 and 3 map to M, F and C, and any other value gives an empty
     * string.
     */
    public String getGenderCode(int gender) {
    	switch(gender) {
	    	case 1: {
	    		return "M";
	    	}
	    	case 2: {
	    		return "F";
	    	}
	    	case 3: {
	    		return "C";
	    	}
    	}
    	return "";
    }
    
    /**
     * Display label for a gender id. Any id other than 1, 2 or 3 gives the label for not filled
     * in.
     */
    public String getGenderLabel(int gender) {
    	switch(gender) {
	    	case 1: {
	    		return "Masculin";
	    	}
	    	case 2: {
	    		return "Feminin";
	    	}
	    	case 3: {
	    		return "Cuplu";
	    	}
    	}
    	return "Necompletat";
    }
    
    /**
     * The list order puts each label at the index equal to its gender id, with the not-filled
     * label at 0.
     */
    public Vector getGenderLabels() {
    	Vector genders = new Vector();
    	genders.add("Necompletat");
    	genders.add("Masculin");
    	genders.add("Feminin");
    	genders.add("Cuplu");
    	return genders;
    }
    
    /**
     * Reverse of getGenderLabel, ignoring case. Unknown labels, including the not-filled one, give
     * -1. The label must be non-null because equalsIgnoreCase is called on it.
     */
    public int getGenderIdFromLabel(String label) {
    	if (label.equalsIgnoreCase("Masculin")) {
    		return 1;
    	}
    	if (label.equalsIgnoreCase("Feminin")) {
    		return 2;
    	}
    	if (label.equalsIgnoreCase("Cuplu")) {
    		return 3;
    	}
    	return -1;
    }
    
    /**
     * Returns null when the interval is free for the table. Otherwise it returns a text giving the
     * start and stop of the overlapping booking. It neither commits nor releases; checkOverlaps
     * does that.
     */
    public String getOverlapMessage(int tableId, Timestamp from, Timestamp until, int clientId) throws SQLException {

    	String message = null;
    	
		Object[] row = getRezervariDao().findOverlapping(from, until, tableId);
		int status = (Integer)row[0];
		// Status 1 in the overlap row means nothing overlaps the interval.
		if (status == 1) {
			// no overlaps
		} else {
			if ((Integer)row[2] == clientId) {
				// no overlap
			} else {
				Timestamp start = (Timestamp)row[3];
				Timestamp stop = (Timestamp)row[4];
				// The text ends up after the draft name in checkOverlaps' combined message.
				message = "ocupata intre ";
				message += Formatters.DATE_AND_TIME_FORMAT.format(start)
					+ " - " + Formatters.DATE_AND_TIME_FORMAT.format(stop);
			}
		}
		
		return message;
    	
    }
    
    /**
     * Checks each draft for an overlap and joins the hits as prefix + name + ": " + detail.
     * Entries are joined with nothing between them except what the prefix holds. It returns null
     * when nothing overlaps. An SQLException is logged and whatever message has been built so far
     * is returned.
     */
    public String checkOverlaps(Vector reservationDrafts, Timestamp from, 
    		Timestamp until, int clientId, String overlapMessage) {
    	String message = null;
		try {
			for(int i = 0; i < reservationDrafts.size(); i++) {
				ReservationDraft reservationDraft = (ReservationDraft)reservationDrafts.elementAt(i);
				String overlapDetectedMessage = getOverlapMessage(reservationDraft.getPersonCount(), from, until, clientId);
				if (overlapDetectedMessage != null) {
					String reservationMessage = overlapMessage
						+ reservationDraft.getName() + ": " + overlapDetectedMessage;
					if (message == null) {
						message = reservationMessage;
					} else {
						message += reservationMessage;
					}
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				connectionPool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			connectionPool.releaseConnection();
		}
		return message;
    }
    
    /**
     * Inserts one reservation for each draft with the same details. It can also open an order per
     * draft and mark it checked in (status 4), then refreshes each status. A single commit after
     * the loop means either all drafts are saved or, after an SQLException, all are rolled back.
     */
    public void saveReservations(Vector reservationDrafts, String description, 
    		int clientId, Timestamp startTimestamp, Timestamp endTimestamp, int productId, int promotionId, 
    		boolean saveToOrders, int waiterId, int gender) {
		try {
	    	for(int i = 0; i < reservationDrafts.size(); i++) {
	    		ReservationDraft reservationDraft = (ReservationDraft)reservationDrafts.elementAt(i);
	    		getRezervariDao().insertReservation(reservationDraft.getPersonCount(), description, clientId, 
	    				startTimestamp, endTimestamp, productId, promotionId, gender);
	    		// Must follow the insert directly on the same connection so that the identity it
	    		// reads belongs to the row just inserted.
	    		int rezervareId = connectionPool.getIdentityLocal();
	    		if (saveToOrders) {
	    			openOrderForReservation(reservationDraft.getPersonCount(), promotionId, clientId, waiterId);
	    			getRezervariDao().setStatus(rezervareId, 4);
	    		}
	    		refreshStatus(rezervareId);
	    	}
			// Committed only once every draft has been inserted and its status refreshed.
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}	
	}

    /**
     * Like saveReservations for a single draft, but it also stores the meal lines (product id and
     * person count) under the new reservation id before the optional check-in.
     */
    public void saveReservation(ReservationDraft reservationDraft, String description, int clientId,
			Timestamp startTimestamp, Timestamp endTimestamp, int productId, int promotionId, Vector reservationProducts, 
			boolean saveToOrders, int waiterId, int gender) {
		try {
			getRezervariDao().insertReservation(reservationDraft.getPersonCount(), description, clientId, 
					startTimestamp, endTimestamp, productId, promotionId, gender);
    		// Read right after the insert so the meal lines and the status update point at this
    		// reservation.
    		int rezervareId = connectionPool.getIdentityLocal();
    		for (int i = 0; i < reservationProducts.size(); i++) {
    			ReservationProduct reservationProduct = (ReservationProduct)reservationProducts.elementAt(i);
    			getRezervariDao().addMeal(rezervareId, 
    					reservationProduct.getProductId(), 
    					reservationProduct.getPersons());
    		}
    		if (saveToOrders) {
    			openOrderForReservation(reservationDraft.getPersonCount(), promotionId, clientId, waiterId);
	    		// set status to checked in
	    		getRezervariDao().setStatus(rezervareId, 4);
    		}
    		// Runs after the optional status 4 so that a stay ending within a day is checked out
    		// at once, and a booking starting within a day becomes an arrival.
    		refreshStatus(rezervareId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}	
	}
    
	/**
	 * Records a correction receipt and a user log line describing the room, client, start, stop
	 * and contact data, then deletes the calendar entry. All three steps commit together or roll
	 * back together. The reservation must carry a client and both timestamps, because they are
	 * formatted before anything is written.
	 */
	public void cancelReservation(int reservationId, User user, ReservationDraft draft, Reservation reservation) {
		// get props from reservation, to use in log message
		try {
			Timestamp start = reservation.getStart();
			String startString = Formatters.DATE_AND_TIME_FORMAT.format(start);
			Timestamp stop = reservation.getStop();
			String stopString = Formatters.DATE_AND_TIME_FORMAT.format(stop);
			Client client = reservation.getClient();
			String clientDescription = client.toString();
			String dateContact = client.getDateContact(", ");
			String logDescription = draft.getName()
				+ " Client: " + clientDescription + "; " + "Start: " + startString + "; " 
					+ "Stop: " + stopString + "; Date contact: " + dateContact;
			// create correction receipt with value 1
			RestLogic.getInstance().addCorrectionNoCommit(user, "Rezervare", 1.0f, logDescription, 1.0f);
			// log activity
			String actionDescription = "";
			// The log prefix follows the cell status 2 to 5. Other statuses leave the prefix
			// empty, so only the description is logged.
			switch(reservation.getPosition()) {
				case 2: {
					actionDescription = "Sters rezervare ";
					break;
				}
				case 3: {
					actionDescription = "Sters sosire ";
					break;
				}
				case 4: {
					actionDescription = "Sters cazare ";
					break;
				}
				case 5: {
					actionDescription = "Sters checkout ";
					break;
				}
			}
			// Still uncommitted here; the delete and the commit below complete the same
			// transaction.
			UsersLogic.getInstance().addUserLogNoCommit(user.getId(), actionDescription + logDescription);
			// delete
			getRezervariDao().deleteCalendarEntry(reservationId);
			// commit
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Opens a new order on the given table with the waiter, then sets its client and promotion. No
	 * commit is made; the calling save or update method commits.
	 */
	private void openOrderForReservation(int tableId, int promotionId, int clientId, int waiterId) throws SQLException {
		Order newOrder = RestLogic.getInstance().newOrderNoCommit(tableId, waiterId, false);
		RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(newOrder, clientId, promotionId);
	}
	
	/**
	 * Only updates the client and promotion when the table already has an open order; otherwise it
	 * does nothing. No commit is made.
	 */
	public void setClientForOpenOrder(int tableId, int promotionId, int clientId) throws SQLException {
		Table roomTable = RestLogic.getInstance().getTableById(tableId);
		Order existingOrder = RestLogic.getInstance().getOpenOrderAtTable(roomTable);
		if (existingOrder != null) {
			RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(existingOrder, clientId, promotionId);
		}
	}

	/**
	 * Cancels the table bookings for the reservation through the DAO without committing; the
	 * caller must commit or roll back.
	 */
	public void deleteReservationRecord(int reservationId) throws SQLException {
	    getRezervariDao().cancelTableBookingsFor(reservationId);
	}

	/**
	 * Overwrites every stored field of an existing reservation and replaces its meal lines by
	 * removing them all and adding the given ones. It then either opens an order and checks in,
	 * or, for a reservation already checked in, moves the existing order to the new client and
	 * promotion. Everything is committed as one unit, rolled back on SQLException, and the
	 * connection is always released.
	 */
	public void updateReservation(int reservationId, Timestamp startTimestamp, Timestamp endTimestamp, int clientId, int productId, 
			int promotionId, Vector reservationProducts, boolean saveToOrders, int waiterId, int tableId, boolean checkedIn, int gender) {
		try {
			getRezervariDao().setStart(reservationId, startTimestamp);
			getRezervariDao().setStop(reservationId, endTimestamp);
			getRezervariDao().setTable(reservationId, tableId);
			getRezervariDao().setClient(reservationId, clientId);
			getRezervariDao().setProduct(reservationId, productId);
			getRezervariDao().setPromotion(reservationId, promotionId);
			getRezervariDao().setSex(reservationId, gender);
			// delete reservation products
			getRezervariDao().removeMeals(reservationId);
			// save reservation products
			for (int i = 0; i < reservationProducts.size(); i++) {
				ReservationProduct reservationProduct = (ReservationProduct)reservationProducts.elementAt(i);
				getRezervariDao().addMeal(reservationId, reservationProduct.getProductId(), reservationProduct.getPersons());
			}
			// A new order is opened only when asked to; otherwise a reservation already checked in
			// keeps its order and only that order's client and promotion change.
			if (saveToOrders) {
    			openOrderForReservation(tableId, promotionId, clientId, waiterId);
	    		// set status to checked in
	    		getRezervariDao().setStatus(reservationId, 4);
			} else {
				if (checkedIn) {
					setClientForOpenOrder(tableId, promotionId, clientId);
				}
			}
			// update status if necessary
			refreshStatus(reservationId);
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}		
	}

	/**
	 * With a positive id it loads the stored meal lines and fills in product names. With zero or a
	 * negative id it returns one line per hotel product with zero persons, as a template for a new
	 * reservation. The stored-lines path calls connectionPool.commit and releaseConnection in its
	 * finally block, also when invoked from postDailyCharges and printOccupancyReport.
	 */
	public Vector getReservationProducts(int reservationId) {
		Vector reservationProducts = new Vector();
		if (reservationId > 0) {
	    	try {
				reservationProducts = getRezervariDao().getMeals(reservationId);
				// set names
				for (int i = 0; i < reservationProducts.size(); i++) {
					ReservationProduct reservationProduct = (ReservationProduct)reservationProducts.elementAt(i);
					Product product = NomeclaturaLogic.getInstance().getProductById(reservationProduct.getProductId());
					reservationProduct.setProductName(product.getName());
				}
			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				try {
					connectionPool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				connectionPool.releaseConnection();
			}
		} else {
			// The template path does no DAO work of its own, so it neither commits nor releases.
			Vector hotelProducts = getHotelProducts();
			for (int i = 0; i < hotelProducts.size(); i++) {
				Product product = (Product)hotelProducts.elementAt(i);
				ReservationProduct reservationProduct = new ReservationProduct();
				reservationProduct.setProductId(product.getId());
				reservationProduct.setPersons(0);
				reservationProduct.setProductName(product.getName());
				reservationProducts.add(reservationProduct);
			}
		}
		return reservationProducts;
	}

	/**
	 * Collects the products of the categories listed in the hotelCategorieMasa setting, in the
	 * order the settings list them. Names that match no category are skipped, and an empty list
	 * comes back when the setting is not a valid string.
	 */
	public Vector getHotelProducts() {
		Vector hotelProducts = new Vector();
		String masaCategorii = VpConfig.getInstance().hotelCategorieMasa;
		if (Validators.correctString(masaCategorii)) {
			// The setting is a comma-separated list of category names.
			Vector currentTokens = Utils.splitString(masaCategorii, ',');
			for (int i = 0; i < currentTokens.size(); i++ ) {
				String nume = (String)currentTokens.elementAt(i);
				Categorie categorie = NomeclaturaLogic.getInstance().getCategoryByName(nume);
				if (categorie != null) {
					hotelProducts.addAll(NomeclaturaLogic.getInstance().getProductsForCategorie(categorie));
				}
			}
		}
		return hotelProducts;
	}
	
	/**
	 * Prints a table with one row per checked-in room and one column per hotel product, holding
	 * the person counts plus a total row. SQL errors are logged, and the connection is committed
	 * and released in every case.
	 */
	public void printOccupancyReport(Component component) {
		try {
			Vector camere = new Vector();
			Hashtable values = new Hashtable();
			// now
			Vector rezervari = getRezervariDao().findReservations(4, -1);
			for (int i = 0; i < rezervari.size(); i++) {
				// The DAO returns Dimensions records where depth is used as the table id, width as
				// the reservation id and, in postDailyCharges, height as the product id.
				Dimensions metadata = (Dimensions)rezervari.elementAt(i);
				int idTable = metadata.getDepth();
				Table table = RestLogic.getInstance().getTableById(idTable);
				camere.add(table.getLabel());
				Vector reservationProducts = getReservationProducts(metadata.getWidth());
				for (int j = 0; j < reservationProducts.size(); j++) {
					ReservationProduct rezervariProduct = (ReservationProduct)reservationProducts.elementAt(j);
					// Cells are keyed "prod_<room label>_<index>" by the meal line's position. The
					// columns therefore line up with the headers only while each reservation lists
					// its products in the same order as getHotelProducts.
					values.put("prod_" + table.getLabel() + "_" + j,
							rezervariProduct.getPersons());
					// Running column total: with two rooms having 2 and 1 persons on product index
					// 0, "total_0" ends at 3.
					Integer currentValue = (Integer)values.get("total_" + j);
					if (currentValue == null) {
						values.put("total_" + j,
								rezervariProduct.getPersons());
					} else {
						values.put("total_" + j,
								rezervariProduct.getPersons() + currentValue.intValue());
					}
				}
			}
			// Headers follow getHotelProducts order, and the report shifts them one column right
			// to make room for the room column.
			final Vector headers = new Vector();
			Vector hotelProducts = getHotelProducts();
			for (int i = 0; i < hotelProducts.size(); i++) {
				Product product = (Product)hotelProducts.elementAt(i);
				headers.add(product.getName());
			}
			final Hashtable finalValues = values;
			ReportInterface reportInterface = new ReportInterface() {
				public int getColumnCount() {
					return headers.size() + 1;
				}
				public int getColumnSize(int index) {
					return 1;
				}
				public String getColumnName(int index) {
					if (index == 0) {
						return "Camera";
					} else {
						return (String)headers.get(index - 1);
					}
				}
				// Column 0 shows the total label; every other column reads the "total_" sum for
				// its product index.
				public String getTotal(int columnIndex) {
					switch (columnIndex) {
						case 0: {
							return LangRoAll.total;
						}
						default: {
							return ((Integer)finalValues.get("total_" + (columnIndex - 1))) + "";
						}
					}
				}
				public String getReportTitle() {
					return "Servicii hoteliere";
				}
				public Hashtable getCriteria() {
					Hashtable criterii = new Hashtable();
					criterii.put(LangRoAll.data, Formatters.DATE_FORMAT_RO.format(new Date()));
					return criterii;
				}
				public boolean isLandscape() {
					return false;
				}
				// Each data row is just the room label taken from the rows vector, and product
				// cells without a stored value print as empty.
				public String getCellContent(Object dataRow, int column) {
					String camera = (String)dataRow;
					if (camera == null) {
						return null;
					}
					switch (column) {
						case 0: {
							return camera;
						}
						default: {
							Integer value = (Integer)finalValues.get("prod_" + camera + "_" + (column - 1));
							if (value != null) {
								return value + "";
							} else {
								return "";
							}
						}
					}
				}
			};
			// Prints with the room labels as the data rows, so a room checked in twice appears
			// twice but shares one set of cell values.
			PrintLogic.getInstance().printReport(component, reportInterface, null, camere);
		} catch (SQLException e) {
			Logger.logException(this, e);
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
	 * Uses the first member of group_receptioneri as the waiter for orders the system opens
	 * itself. The group must have at least one member, or get(0) throws.
	 */
	public User getReceptionist() throws SQLException {
		Vector receptionists = UsersLogic.getInstance().getUsersInGroupNoCommit("group_receptioneri");
		return (User)receptionists.get(0);
	}
	
	// marks occupied rooms dirty, optionally posts daily charges, then advances statuses
	public void refreshStatusesView(JComponent component, boolean applyDailyCharges) {
		Date now = new Date();
		Date currentDayStart = DateUtils.setTimeToDate(now, 12, 0, 0, 0);
		Date currentDayEnd = DateUtils.setTimeToDate(DateUtils.advanceOneDay(currentDayStart), 11, 59, 59, 999);
		Date previousDayEnd = DateUtils.addDaysToDate(currentDayStart, -1);
		try {
			// checked-in reservations ending within a day -> status 5
			Vector<Dimensions> rezervari = getRezervariDao().findReservations(4, -1);
			// Every checked-in reservation has its room flagged through setCameraMurdara and, when
			// applyDailyCharges is set, gets that day's charges posted.
			for (int i = 0; i < rezervari.size(); i++) {
				Dimensions metadata = rezervari.elementAt(i);
				int tableId = metadata.getDepth();
				RestLogic.getInstance().setCameraMurdara(tableId, true);
				int rezervareId = metadata.getWidth();
				if (applyDailyCharges) {
					postDailyCharges(metadata);
				}
				// A stop less than a day away, or already past, moves the stay to status 5
				// directly, without the final charge posting that checkOutReservation adds. For
				// example, a stop 20 hours ahead counts, 30 hours does not.
				if (getRezervariDao().getStop(rezervareId).getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					getRezervariDao().setStatus(rezervareId, 5);
				}
			}
			// Booked reservations (status 2) starting within a day, or already started, become
			// arrivals (status 3).
			Vector rezervariSosite = getRezervariDao().findReservations(2, -1);
			for (int i = 0; i < rezervariSosite.size(); i++) {
				Dimensions metadata = (Dimensions)rezervariSosite.elementAt(i);
				int rezervareId = metadata.getWidth();
				// set sosire if applicable
				if (getRezervariDao().getStart(rezervareId).getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					getRezervariDao().setStatus(rezervareId, 3);
				}
			}
			// All room flags, charges and status changes of this pass are committed together or
			// rolled back together.
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}
	
	// posts the room charge, taxes and daily services to the open order of the reservation's table
	private void postDailyCharges(Dimensions metadata) throws SQLException {
		// The depth field is used as the table id for the order lookup.
		int tableId = metadata.getDepth();
		Table table = RestLogic.getInstance().getTableByIdNoCommit(tableId);
		Order currentOrder = RestLogic.getInstance().getOpenOrderAtTableNoCommit(table);
		// With no open order on the room, a new one is opened under the receptionist from
		// getReceptionist.
		if (currentOrder == null) {
			User waiter = getReceptionist();
			currentOrder = RestLogic.getInstance().newOrderNoCommit(tableId, waiter.getId(), false);
		}
		// basic charge
		int reservationProductId = metadata.getHeight();
		// The room charge uses the product id carried in the height field, always with quantity 1.
		Product hotelProduct = NomeclaturaLogic.getInstance().getProductByIdNoCommit(reservationProductId);
		Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(hotelProduct.getIdCategorie());
		// The room price is read only to work out the tax amount below; the room sale itself is
		// built without an explicit price.
		float hotelPrice = RestLogic.getInstance().getPriceForProductNoCommit(reservationProductId);
		Sale menuItem = RestLogic.getInstance().buildSaleNoCommit(
				hotelProduct, 0, 1.0f, "", 
				currentOrder.getId(), -1, -1, -1, -1, DateUtils.getCurrentTimestamp().getTime());
		Vector menuItems = new Vector();
		// When hotelShowDateInProducts is set, today's date goes into the preparation note so that
		// each day's line can be told apart on the order.
		if (VpConfig.getInstance().hotelShowDateInProducts) {
			menuItem.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
		}
		menuItems.add(menuItem);
		RestLogic.getInstance().productsSoldNoCommit(menuItems, currentOrder, table, sectie, 
				false, null, null, currentOrder.getUser());
		// taxes
		int cod = VpConfig.getInstance().hotelTaxeCodProdus;
		// A tax product code of zero or less turns taxes off, with a warning logged each time
		// charges are posted.
		if (cod > 0) {
			if (isTaxApplicable(metadata.getWidth())) {
				Product taxeHotelProduct = NomeclaturaLogic.getInstance().getProductByCodNoCommit(cod);
				Sectie taxeHotelSectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(taxeHotelProduct.getIdCategorie());
				// The tax is a percentage of the room price: price 200 with hotelTaxePercent 5
				// gives 10, passed as the sale's explicit value.
				float taxeHotelValue = hotelPrice * VpConfig.getInstance().hotelTaxePercent / 100.0f;
				// tax price is a percent of the room price, not the product's own price
				Sale menuItemTaxeHotel = RestLogic.getInstance().buildSaleNoCommit(
						taxeHotelProduct, 0, 1.0f, "", 
						currentOrder.getId(), -1, -1, -1, -1, DateUtils.getCurrentTimestamp().getTime(), taxeHotelValue, "");
				Vector menuItems2 = new Vector();
				if (VpConfig.getInstance().hotelShowDateInProducts) {
					menuItemTaxeHotel.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
				}
				menuItems2.add(menuItemTaxeHotel);
				RestLogic.getInstance().productsSoldNoCommit(menuItems2, currentOrder, table, taxeHotelSectie, 
						false, null, null, currentOrder.getUser());
				
			}
		} else {
			Logger.logWarning(this, "hotelTaxeCodProdus necompletat. NU adaugam taxele.");
		}
		// daily services
		Vector dailyProductsWithUnits = getReservationProducts(metadata.getWidth());
		// Each meal line adds a sale with quantity equal to its person count; lines with zero or
		// fewer persons are skipped.
		for (int i = 0; i < dailyProductsWithUnits.size(); i++) {
			ReservationProduct productWithUnitsMetadata = (ReservationProduct)dailyProductsWithUnits.elementAt(i);
			int idProduct = productWithUnitsMetadata.getProductId();
			Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
			Sectie currentSectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(product.getIdCategorie());
			float units = productWithUnitsMetadata.getPersons();
			Sale productUnitsMenuItem = null;
			if (units <= 0) {
				// nothing
			} else {
				productUnitsMenuItem = RestLogic.getInstance().buildSaleNoCommit(
						product, 0, units, "", 
						currentOrder.getId(), -1, -1, -1, -1, System.currentTimeMillis());
				if (VpConfig.getInstance().hotelShowDateInProducts) {
					productUnitsMenuItem.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
				}
				Vector productUnitsMenuItemWrapper = new Vector();
				productUnitsMenuItemWrapper.add(productUnitsMenuItem);
				RestLogic.getInstance().productsSoldNoCommit(productUnitsMenuItemWrapper, currentOrder, table, currentSectie, 
						false, null, null, currentOrder.getUser());
			}
		}
	}

	// called periodically from the status update thread
	public void refreshStatuses() {
		// Called every minute by the status thread. It checks out stays ending within a day, which
		// includes posting their last charges, and turns bookings starting within a day into
		// arrivals. One commit covers the whole pass, and an SQLException rolls back every change
		// in it.
		try {
			// checked-in reservations ending within a day -> check out
			Vector rezervari = getRezervariDao().findReservations(4, -1);
			for (int i = 0; i < rezervari.size(); i++) {
				Dimensions metadata = (Dimensions)rezervari.elementAt(i);
				int rezervareId = metadata.getWidth();
				// Unlike refreshStatusesView, this goes through checkOutReservation, so the final
				// charges are posted before status 5.
				if (getRezervariDao().getStop(rezervareId).getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					checkOutReservation(rezervareId);
				}
			}
			Vector rezervariSosite = getRezervariDao().findReservations(2, -1);
			for (int i = 0; i < rezervariSosite.size(); i++) {
				Dimensions metadata = (Dimensions)rezervariSosite.elementAt(i);
				int rezervareId = metadata.getWidth();
				// set sosire if applicable
				if (getRezervariDao().getStart(rezervareId).getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
					getRezervariDao().setStatus(rezervareId, 3);
				}
			}
			connectionPool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Applies the time rules to one reservation right after it is saved or updated: status 2
	 * becomes 3 near its start, and status 4 is checked out near its stop. It does not commit; the
	 * caller's commit covers the change.
	 */
	public void refreshStatus(int rezervareId) throws SQLException {
		int status = getRezervariDao().getStatus(rezervareId);
		if (status == 2) {
			//  check booked today -> arrived today if not already
			if (getRezervariDao().getStart(rezervareId).getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
				getRezervariDao().setStatus(rezervareId, 3);
			}
		} else if (status == 4) {
			//  check end of stay today -> checked out today if not already
			if (getRezervariDao().getStop(rezervareId).getTime() - System.currentTimeMillis() < DateUtils.dayMillis) {
				checkOutReservation(rezervareId);
			}
		}
	}
	
	// posts the last daily charges, then sets status 5
	private void checkOutReservation(int rezervareId) throws SQLException {
		// The second argument narrows the status 4 lookup to this reservation. Charges are posted
		// only while it is still checked in.
		Vector rezervari = getRezervariDao().findReservations(4, rezervareId);
		if (rezervari.size() > 0) {
			postDailyCharges((Dimensions)rezervari.elementAt(0));
		}
		// Status 5 is set even when no status 4 record was found and no charges were posted.
		getRezervariDao().setStatus(rezervareId, 5);
	}
	
	/**
	 * Decides whether the hotel tax is due today from the hotelApplyTaxInDay setting. A "*"
	 * anywhere means always; otherwise the setting is a comma-separated list of single day numbers
	 * or min-max ranges. For "1-3,7", day 2 and day 7 are taxed and day 5 is not. Entries that
	 * don't parse are logged and skipped.
	 */
	private boolean isTaxApplicable(int rezervareId) throws SQLException {
		String perioadaZileTaxe = VpConfig.getInstance().hotelApplyTaxInDay;
		if (perioadaZileTaxe.contains("*")) {
			return true;
		} else {
			Vector perioade = Utils.splitString(perioadaZileTaxe, ',');
			for (int j = 0; j < perioade.size(); j++) {
				String perioada = (String)perioade.elementAt(j);
				if (perioada.contains("-")) {
					Vector perioadaVector = Utils.splitString(perioada, '-');
					String stringMin = (String)perioadaVector.get(0);
					String stringMax = (String)perioadaVector.get(1);
					if (Validators.correctInteger(stringMin) && Validators.correctInteger(stringMax)) {
						int min = Integer.parseInt(stringMin);
						int max = Integer.parseInt(stringMax);
						// Ranges include both ends and need max strictly above min, so an entry
						// such as "3-3" is logged as an error and ignored.
						if (max > min) {
							int zileCazat = getDaysStayed(rezervareId);
							if (zileCazat >= min && zileCazat <= max) {
								return true;
							}
						} else {
							Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + perioada);
						}
					} else {
						Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + perioada);
					}
				} else {
					// A single number matches only when it equals the days-stayed count exactly.
					if (Validators.correctInteger(perioada)) {
						if (Integer.parseInt(perioada) == getDaysStayed(rezervareId)) {
							return true;
						}
					} else {
						Logger.logError(this, "hotelApplyTaxInDay: perioada definita incorect: " + perioada);
					}
				}
			}
		}
		// reached end of period definitions
		return false;
	}

	/**
	 * Counts the days from the start stored under the given id to the start of today, as the size
	 * of the list returned by getDaysInPerioada. isTaxApplicable passes a reservation id here.
	 */
	private int getDaysStayed(int clientId) throws SQLException {
		Timestamp timestampStart = getRezervariDao().getStart(clientId);
		Date dateStart = new Date(timestampStart.getTime());
		Date now = DateUtils.getStartOfDay(new Date());
		return DateUtils.getDaysInPerioada(dateStart, now).size();
	}
	
	/**
	 * Fills an ODT template with the date, room, client name, client code, CNP, check-in,
	 * check-out and the clientId argument as "nr", writes it to the temp path and prints it on the
	 * printer_items_facturi printer. It returns what the print call reports.
	 */
	private boolean printDocument(int clientId, Date azi, String numarCamera, String numeOspatare, String cnp, Date calculatCheckin, Date calculatCheckout, int codClient,
			String templateLabel, String tempFileLabel) {
		Hashtable values = new Hashtable();
		values.put("data", Formatters.DATE_FORMAT_RO.format(azi));
		values.put("camera", numarCamera);
		values.put("client", numeOspatare);
		values.put("codclient", codClient + "");
		values.put("cnp", cnp);
		values.put("checkin", Formatters.DATE_FORMAT_RO.format(calculatCheckin));
		values.put("checkout", Formatters.DATE_FORMAT_RO.format(calculatCheckout));
		values.put("nr", clientId + "");
		String fileName = PrintLogic.getInstance().generateOdtDocument(templateLabel, values, tempFileLabel);
		return PrintLogic.getInstance().printFacturaOpenOffice(fileName, "printer_items_facturi");
	}

	/**
	 * Uses the treatment-sheet template from the conf folder of the working directory. Each call
	 * overwrites the same temp file.
	 */
	public boolean printFisaTratament(int clientId, Date azi, String numarCamera, String numeOspatare, String cnp, Date calculatCheckin, Date calculatCheckout, int codClient) {
		return printDocument(clientId, azi, numarCamera, numeOspatare, cnp, calculatCheckin, calculatCheckout, codClient,
				FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_fisa_tratament.odt",
				FileUtils.getTempDir() + File.separator + "fisa_tratament.odt");
	}

	/**
	 * Same data as printFisaTratament, but with the meal-card template and its own temp file.
	 */
	public boolean printLegitimatieMasa(int clientId, Date azi, String numarCamera, String numeOspatare, String cnp, Date calculatCheckin, Date calculatCheckout, int codClient) {
		return printDocument(clientId, azi, numarCamera, numeOspatare, cnp, calculatCheckin, calculatCheckout, codClient,
				FileUtils.getCurrentDir() + File.separator + "conf" + File.separator + "template_legitimatie_masa.odt",
				FileUtils.getTempDir() + File.separator + "legitimatie_masa.odt");
	}

	/**
	 * Returns the sheet number stored for the reservation. If it has none, it increments the
	 * numarFisaTratament counter in Config, stores the new value on the reservation and returns
	 * it; for example, a counter at 41 becomes 42 on both. The counter update and the assignment
	 * commit together. On SQLException both are rolled back and -1 is returned.
	 */
	public int getOrCreateFisaNumber(int rezervareId) {
		try {
			int result = getRezervariDao().getNrFisa(rezervareId);
			// Zero or a negative value is treated as no number assigned yet.
			if (result <= 0) {
				int currentNumber = Config.getInstance().getIntNoCommit("numarFisaTratament");
				currentNumber++;
				Config.getInstance().updateValueNoCommit("numarFisaTratament", currentNumber + "");
				getRezervariDao().setNrFisa(currentNumber, rezervareId);
				result = currentNumber;
			}
			connectionPool.commit();
			return result;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				connectionPool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			connectionPool.releaseConnection();
		}
		// Only reached after an SQLException, because the try block returns on success.
		return -1;
	}

}
