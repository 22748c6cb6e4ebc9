/*
 * Builds a room-by-period occupancy grid from calendar records and wraps the create, edit, move,
 * delete and conflict-check operations for those records. getListaCamere is the main path: it
 * picks the rooms from the criteria, loads the records for each column interval and for the whole
 * report, gives overlapping records separate display lines, then emits one ListaCamereView per
 * room line. Methods ending in NoCommit leave the transaction open for their caller. Most public
 * methods here end by committing or rolling back on the shared pool and then releasing its
 * connection.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RezervariLogic extends EventGenerator {


	/**
	 * Key in the criteria table whose Integer value filters grid cells by status code.
	 */
	public static final String STATUS_KEY = LangRoAll.status;

	/**
	 * Shared pool instance; every public wrapper ends its work here with commit or rollBack
	 * followed by releaseConnection.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * clientMap is a cache owned by the caller and filled in place, so clients fetched for one
	 * room are reused for later rooms and later calls. The result holds one view per display line
	 * of each room that passes the client and status/group filters.
	 */
	public Vector<ListaCamereView> getListaCamere(Hashtable criteria, Vector<Column> intervals, Date startReport, Date stopReport, Map<Integer, Client> clientMap) {
		Vector<ListaCamereView> result = new Vector<ListaCamereView>();

		// A location limits the rooms to that location; without one, every room returned by
		// getCamereSortedByName is used.
		Location loc = (Location)criteria.get(Constants.LOCATIE_KEY);
		Vector<Table> tables;
		if(loc != null) {
			tables = RestLogic.getInstance().getTablesByLocationSortedByName(loc.getId());
		} else {
			tables = RestLogic.getInstance().getCamereSortedByName();
		}

		// A specific table in the criteria replaces the whole room list with just that table,
		// whatever the location gave.
		Table t = (Table)criteria.get(Constants.TABLE_KEY);
		if( t != null) {
			tables.clear();
			tables.add(t);
		}



		// -1 means no client filter; the same sentinel is used for the status and group filters
		// below.
		int requestedClient = -1;
		Client c = (Client)criteria.get(Constants.CLIENT_KEY);
		if(c != null) {
			requestedClient = c.getId();
		}

		int statusFilter = -1;
		Integer statusValue = (Integer)criteria.get(STATUS_KEY);
		if(statusValue != null) {
			statusFilter = statusValue.intValue();
		}

		int groupFilter = -1;
		Integer groupValue = (Integer) criteria.get(Constants.GROUP_KEY);
		if(groupValue != null) {
			groupFilter = groupValue.intValue();
		}

		// When either status or group is filtered, a room line is shown only if at least one of
		// its cells matches.
		boolean filtered = statusFilter != -1 || groupFilter != -1;



		try {

			for (int i = 0; i < tables.size(); i++) {
				Table table = tables.elementAt(i);

				if(table.getLabel().startsWith("0410")) {
					System.out.println("Camera 410");
				}

				boolean clientOK = false;
				boolean filtersOK = false;

				// Counts columns with at least one record for this room; divided by the column
				// count later to give the occupancy percentage.
				double ocupareForCameraInPerioada = 0;

				// LinkedHashMap keeps the columns in interval order, so each line is built left to
				// right in the same order.
				Map<Column, Vector<RezervareBean>> infoForTable = Collections.synchronizedMap(new LinkedHashMap<Column, Vector<RezervareBean>>());
				// Starts at 1 so a room with no records still produces one line of free cells.
				int lineCountForTable = 1;

				for (int j = 0; j < intervals.size(); j++) {
					Column column = intervals.elementAt(j);
					Map<Integer, RezervareBean> infos = getStatusNoCommit(table.getId(), new Timestamp(column.getStart().getTime()), new Timestamp(column.getStop().getTime()), -1, groupFilter);
					if(infos.size() > 0) {
						ocupareForCameraInPerioada++;
					}
					// The number of lines for the room is the largest number of records seen
					// together in any single column.
					if(lineCountForTable < infos.size()) {
						lineCountForTable = infos.size();
					}
					infoForTable.put(column, new Vector<RezervareBean>(infos.values()));
				}



				// Records over the whole report period are what the line positions are assigned
				// from, so a record spanning several columns keeps the same line in all of them.
				Map<Integer, RezervareBean> allRezervariInPeriod = getStatusNoCommit(table.getId(), new Timestamp(startReport.getTime()), new Timestamp(stopReport.getTime()), -1, groupFilter);
				// Maps calendar id to the zero-based display line of that record.
				Map<Integer, Integer> position = new Hashtable<Integer, Integer>();
				for (Integer idCalendar : allRezervariInPeriod.keySet()) {
					Integer existingPosition = position.get(idCalendar);
					RezervareBean currentBean = allRezervariInPeriod.get(idCalendar);

					if(existingPosition == null) {
						int nextPosition = -1;
						boolean foundEmptySlot = false;
						while(!foundEmptySlot) {
							nextPosition ++;
							foundEmptySlot = true;
							for (RezervareBean checkAgainst : allRezervariInPeriod.values()) {
								if(checkAgainst.getIdCalendar() == idCalendar) { continue; } //skip pe noi insine.

								//verificam daca exista suprapunere cu o inregistrare care ar avea tot aceasta pozitie
								if(!(currentBean.getStop().before(checkAgainst.getStart()) || checkAgainst.getStop().before(currentBean.getStart() ))) {
									//verificam daca are aceeasi pozitie 
									Integer checkAgainstPosition = position.get(checkAgainst.getIdCalendar());
									// Two periods count as overlapping unless one ends strictly
									// before the other starts; touching endpoints therefore
									// overlap and get different lines.
									if(checkAgainstPosition != null && nextPosition == checkAgainstPosition) {
										foundEmptySlot = false; //am gasit o suprapunere
									}
								}
							}
						}

						//la iesirea din for, next e bun
						position.put(idCalendar, nextPosition);
					}
				}

				// One pass per display line; in each column the record whose assigned line equals
				// k fills the cell.
				for (int k = 0; k < lineCountForTable; k++) { //k reprezinta linia pe care scriem
					Vector<ListaCamereCell> cells = new Vector<ListaCamereCell>();


					RezervareBean lastRezervare = null;
					ListaCamereCell lastCell = null;
					for (int j = 0; j < intervals.size(); j++) {
						Column column = intervals.elementAt(j);
						Vector<RezervareBean> infos = infoForTable.get(column);
						String text = "";

						ListaCamereCell cell = new ListaCamereCell(table.getLabel());
						cell.setIdTable(table.getId());

						RezervareBean info = null;
						for (RezervareBean infoCursor : infos) {
							int idCalendar = infoCursor.getIdCalendar();
							Integer destinationPoz = position.get(idCalendar); //avem deja pozitia pt toate inregistrarile de mai sus
							if(destinationPoz == null) {
								System.out.println("Destination position is null, will default to 0 ");
								destinationPoz = 0;
							}
							if(destinationPoz == k) {
								info = infoCursor;
							}
						}
						// No record on this line in this column: a placeholder with status 1 and
						// client -1 is used, which getLooks renders as free.
						if(info == null) {
							info = new RezervareBean();
							info.setStatus(1);
							info.setIdClient(-1);
						}


						int status = Integer.valueOf(info.getStatus());
						int clientId = Integer.valueOf(info.getIdClient());
						int groupId =  Integer.valueOf(info.getIdGrup());

						if(requestedClient == clientId) {
							clientOK = true;
							if(requestedClient != -1) { //daca ceruta -1 ("adica oricare"), ne intereseaza doar disponibilitatea; tratam ca si cum clientIDul nu ar fi gasit. Altfel insemneaza ca vrem detalii, il tratam normal.
								text = "*";
							}
						}
						// Only non-free cells get client, time and product data and the sex label
						// in their text.
						if(status != 1) {
							if(lastRezervare != null && info != null) {
								cell.setBeginningCell(info.getIdCalendar() !=  lastRezervare.getIdCalendar()); //daca lastRezervare nu a avut proprietatea idCalendar setata, va fi 0, adica nici una din cele existente, deci inseamna inceputul
							} else if (lastRezervare == null) {
								cell.setBeginningCell(true);
							}

							lastRezervare = info;
							// The client is fetched once and stored in the caller's map; later
							// cells for the same id read it from there.
							Client client = clientMap.get(clientId);
							if(client == null) {
								client = ClientLogic.getInstance().getClientByIdNoCommit(clientId);
								clientMap.put(clientId, client);
							}
							cell.setClient(client);
							cell.setIdCalendar(info.getIdCalendar());
							Timestamp start = info.getStart();
							cell.setStart(start);
							Timestamp stop = info.getStop();
							cell.setStop(stop);
							cell.setIdProduct(Integer.valueOf(info.getIdProduct()));
							cell.setIdPromotion(Integer.valueOf(info.getIdPromo()));
							int sex = Integer.valueOf(info.getIdSex());
							cell.setSex(sex);
							// If the text already holds the client marker, the sex label is
							// appended after " / ", e.g. "* / F"; otherwise the text is just the
							// label.
							if(Validators.correctString(text)) {
								text += " / " + getShortStringForSex(sex);
							} else {
								text = getShortStringForSex(sex);
							} 
						}
						cell.setStatus(status);
						cell.setText(text);

						cell.setInfo(info);

						ListaCamereCell looks = getLooks(status);
						cell.setBackground(looks.getBackground());
						cell.setForeground(looks.getForeground());
						cell.setStatusString(looks.getStatusString());

						// A cell that fails the status or group filter is replaced by a plain
						// free-looking cell that keeps only the room label and text, so it carries
						// no record, id or times.
						if((statusFilter != -1 && statusFilter !=status)
								|| (groupFilter != -1 && groupFilter != groupId)) //daca s-a ales ceva, ajustam culoarea celulei

						{
							//altfel nu este activa
							cell = new ListaCamereCell(table.getLabel());

							cell.setBackground(Color.WHITE);
							cell.setForeground(Color.BLACK);
							cell.setStatusString("Libere");
							cell.setText(text);

						} else {
							// clientOK and filtersOK are reset only per room, not per line, so
							// once a cell of the room matched, this line and every later line of
							// the same room pass.
							filtersOK = true;

						}

						cells.add(cell);

					}

					// Example: 3 busy columns out of 7 give 3/7*100 = 42.857…, passed to
					// roundDoubleUp with 2 decimals, about 42.86; the value is the same for every
					// line of the room.
					double gradOcupareInPerioada = FloatUtils.roundDoubleUp((ocupareForCameraInPerioada/intervals.size()*100),2);


					// The last argument marks rooms that need more than one line.
					if( (clientOK || requestedClient == -1) && (!filtered || filtersOK) ) {
						ListaCamereView unu = new ListaCamereView(cells, table.getLabel() + " - " + table.getLocuri(), table.getLocuri(), table.getId(), gradOcupareInPerioada, (lineCountForTable > 1)); 
						unu.setMurdara(table.isMurdara());
						unu.setDefecta(table.isDefecta());
						result.add(unu);
					}
				}
			} //per tabela
		} catch(SQLException e) {
			Logger.logException(this, e);
			return result;
		} finally {
			// Runs after both the normal path and the SQLException return, so the connection is
			// released either way.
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
	 * Returns a template cell carrying only colours and the status label for codes 1 to 6; any
	 * other code returns the cell with none of these set.
	 */
	public static ListaCamereCell getLooks(int status) {
		ListaCamereCell cell = new ListaCamereCell("");
		switch (status) {
		case 1:
			cell.setBackground(Color.WHITE);
			cell.setForeground(Color.BLACK);
			cell.setStatusString("Libere");
			break;
		case 2:
			cell.setBackground(Color.CYAN);
			cell.setForeground(Color.BLACK);
			cell.setStatusString("Rezervari");
			break;
		case 3:
			cell.setBackground(Color.GREEN);
			cell.setForeground(Color.BLACK);
			cell.setStatusString("Sosiri");
			break;	
		case 4:
			cell.setBackground(Color.ORANGE);
			cell.setForeground(Color.BLACK);
			cell.setStatusString("Cazari");
			break;
		case 5:
			cell.setBackground(Color.RED);
			cell.setForeground(Color.BLACK);
			cell.setStatusString("Checkout");
			break;
		case 6:
			cell.setBackground(Color.LIGHT_GRAY);
			cell.setForeground(Color.BLACK);
			cell.setStatusString("Istoric");
			break;

		default:
			break;
		}

		return cell;
	}


	/**
	 * Codes 1, 2 and 3 map to one-letter labels; anything else, including unset, gives an empty
	 * string, which leaves the cell text empty.
	 */
	public String getShortStringForSex(int sex) {
		switch (sex) {
		case 1:
			return "M";
		case 2:
			return "F";	
		case 3:
			return "C";	

		default:
			return "";
		}
	}

	/**
	 * The long labels match the entries of buildSexItems; any code other than 1 to 3 gives
	 * "Necompletat".
	 */
	public String getLongStringForSex(int sex) {
		switch (sex) {
		case 1:
			return "Masculin";
		case 2:
			return "Feminin";
		case 3:
			return "Cuplu";
		default:
			return "Necompletat";
		}
	}

	/**
	 * Item index equals the sex code for indexes 1 to 3; index 0 has no code of its own.
	 */
	public Vector buildSexItems() {
		Vector result = new Vector();
		result.add("Necompletat");
		result.add("Masculin");
		result.add("Feminin");	
		result.add("Cuplu");
		return result;
	}

	/**
	 * Reverse of getLongStringForSex, ignoring case; "Necompletat" or any unknown text gives -1,
	 * and a null argument throws NullPointerException.
	 */
	public int getIdSexForString(String s) {
		if(s.equalsIgnoreCase("Masculin")) {
			return 1;
		}
		if(s.equalsIgnoreCase("Feminin")) {
			return 2;
		}
		if(s.equalsIgnoreCase("Cuplu")) {
			return 3;
		}
		return -1;
	}

	/**
	 * Returns null when no other non-free record overlaps the period, otherwise "ocupata intre "
	 * followed by each conflicting range and a trailing comma, e.g. "ocupata intre A - B,C - D,".
	 * Passing the id of the record being edited stops it from conflicting with itself.
	 */
	public String isCameraTakenNoCommit(int idTable, Timestamp start, Timestamp stop, int idCalendar) throws SQLException {
		Map<Integer, RezervareBean> allInfos = getDao().getInfo(start, stop, idTable, -1, -1);
		if(allInfos.size() == 0) {
			return null;
		}

		String result = "ocupata intre ";
		boolean celPutin1Ocupare = false;
		for (Integer id : allInfos.keySet()) {
			RezervareBean info = allInfos.get(id);
			int status = Integer.valueOf(info.getStatus());
			int existingId = Integer.valueOf(info.getIdCalendar());
			if(status != 1) { //daca e liber, ignoram, ca nu ne trebuie
				if(existingId != idCalendar) { //pentru editare rezervari
					Timestamp startInfo = info.getStart();
					Timestamp stopInfo = info.getStop();
					String formattedRange = Formatters.DATE_AND_TIME_FORMAT.format(startInfo) + " - " + Formatters.DATE_AND_TIME_FORMAT.format(stopInfo);
					result += formattedRange + ",";
					celPutin1Ocupare = true;
				}
			}
		}

		if(celPutin1Ocupare) {
			return result;
		} else {
			return null;
		}

	}

	/**
	 * Loads a fresh Table for each selected view by its room id; on a database error the rooms
	 * loaded so far are returned.
	 */
	public Vector<Table> getCamere(Vector<ListaCamereView> camereSelectate) {
		Vector<Table> camere = new Vector<Table>();

		try {
			for (ListaCamereView listaCamereView : camereSelectate) {			
				int idTable = listaCamereView.getIdCamera();
				Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);
				camere.add(t);
			}
		} catch(SQLException e) {
			Logger.logException(this, e);
			return camere;
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}


		return camere;
	}

	/**
	 * Returns null when no room conflicts; otherwise each conflicting room adds lineEnding + label
	 * + ": " + its conflict text, so the result begins with lineEnding.
	 */
	public String verificaRezervari(Vector<Table> tables, Timestamp start, Timestamp stop, int idCalendar, String lineEnding) {
		String result = null;
		try {
			for (Table table : tables) {
				String pResult = isCameraTakenNoCommit(table.getId(), start, stop, idCalendar);
				if(pResult != null) {
					String toAppend = lineEnding + table.getLabel() + ": " + pResult;
					if(result == null) {
						result = toAppend;
					} else {
						result += toAppend;
					}
				}
			}
		} catch(SQLException e) {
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

	@Deprecated
	public Order getOpenOrderAtTable(Table t) {
		return RestLogic.getInstance().getOpenOrderAtTable(t);
	}


	/**
	 * An empty vector, not null, is returned when the query fails.
	 */
	public Vector<HotelGroup> getAllActiveGroups() {
		try {
			return getAllActiveGroupsNoCommit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new Vector<HotelGroup>();
		} finally {
			try {
				pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			pool.releaseConnection();
		}		
	}

	private Vector<HotelGroup> getAllActiveGroupsNoCommit() throws SQLException {
		return getDao().getAllActiveGroups();
	}

	/**
	 * Leaves the transaction open; the caller commits or rolls back.
	 */
	public HotelGroup getHotelGroupByIdNoCommit(int id) throws SQLException {
		return getDao().getHotelGroupById(id);
	}

	/**
	 * Returns null when the query fails.
	 */
	public HotelGroup getHotelGroupById(int id) {
		try {
			return getHotelGroupByIdNoCommit(id);
		} catch (SQLException e) {
			Logger.logException(this, e);
			return null;			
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
	 * The calendar row, its meal entries and the optional status change are committed together;
	 * any SQLException rolls them all back and is only logged, so the caller gets no failure
	 * signal.
	 */
	public void adaugaRezervare(int idTable, String detalii, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromotion, Vector mesePersoane, boolean checkin, int idUser, int sex, double tarif, int idAgentie, int numarPersoane, int idGrup, int idOrder, double avans) {
		try {
			getDao().addCalendar(idTable, detalii , idClient, start, stop, idProduct, idPromotion, sex, tarif, idAgentie, numarPersoane, idGrup, idOrder, avans);

			// Read right after the calendar insert, before the meal entries are written, since
			// they are linked to the new record through this id.
			int idCalendar = pool.getIdentityLocal();
			for (int i = 0; i < mesePersoane.size(); i++) {
				RezervariMeseView rezervariMeseView = (RezervariMeseView)mesePersoane.elementAt(i);

				getDao().addMasePersoaneEntry(idCalendar, rezervariMeseView.getIdProduct(), rezervariMeseView.getNrPersoane());
			}
			// Check-in at creation sets status 4, which getLooks labels "Cazari".
			if(checkin) {
				getDao().updateStatus(idCalendar, 4);
			} 
			updateStatusAtCamera(idCalendar);
			pool.commit();
		} catch(SQLException e) {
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
	 * Writes a correction and a user log describing the record, then deletes it, all in one
	 * transaction. The cell must carry a client and start/stop times; the text is built from them
	 * before anything is written.
	 */
	public void stergeRezervare(int id, User supervizor, ListaCamereView lcv, ListaCamereCell cell) {
		try {
			Timestamp start = cell.getStart();
			String startText = Formatters.DATE_AND_TIME_FORMAT.format(start);
			Timestamp stop = cell.getStop();
			String stopText = Formatters.DATE_AND_TIME_FORMAT.format(stop);

			Client c = cell.getClient();
			String client = c.toString();
			String dateContact = c.getDateContact(", ");

			String text = lcv.getLabel() + " Client: " + client + "; " + "Start: " + startText + "; " + "Stop: " + stopText  + "; Date contact: " + dateContact;
			RestLogic.getInstance().addCorrectionNoCommit(supervizor, "Rezervare", 1.0, text, 1.0);

			String action = "";

			// The log prefix depends on the cell status; codes outside 2 to 5 get no prefix, only
			// the description.
			switch(cell.getStatus()) {
			case 2:
				action = "Sters rezervare ";
				break;
			case 3:
				action = "Sters sosire ";
				break;
			case 4:
				action = "Sters cazare ";
				break;
			case 5:
				action = "Sters checkout ";
				break;
			default:
				break;					
			}
			UsersLogic.getInstance().addUserLogNoCommit(supervizor.getId(), action +  text);

			getDao().deleteCalendar(id);
			pool.commit();
		} catch(SQLException e) {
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
	 * Deletes the record with no correction or user log.
	 */
	public void stergeRezervareGoala(int id) {
		try {
			getDao().deleteCalendar(id);
			pool.commit();
		} catch(SQLException e) {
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
	 * Only when the order exists are its client and promotion updated; the caller owns the
	 * transaction.
	 */
	public void updateCheckin(int idCamera, int idPromotie, int idClient, int idOrder) throws SQLException {
		RestLogic.getInstance().getTableById(idCamera);
		Order o = RestLogic.getInstance().getOrderById(idOrder);
		if(o != null) {
			RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(o, idClient, idPromotie);
		}
	}

	public void checkout(int idOrder) throws SQLException {
		getDao().checkoutAtCamera(idOrder);
	}

	/**
	 * Leaves the transaction open; the caller commits or rolls back.
	 */
	public void updateStatusForCalendarNoCommit(int idCalendar, int newStatus) throws SQLException {
		getDao().updateStatus(idCalendar, newStatus);
	}

	/**
	 * Reassigns the record to another room and commits at once; no conflict check is made here.
	 */
	public void mutaRezervare(int idCalendar, int idTable) {
		try {
			getDao().updateCamera(idCalendar, idTable);
			pool.commit();
		} catch(SQLException e) {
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
	 * Moves every given record to newStart in one transaction and logs each change for user u;
	 * returns true on commit, false after rollback on any SQLException.
	 */
	public boolean modificaRezervariBulk(Collection<CazariBean> rezervari, Date newStart, Date newStop, boolean manyGroups, boolean manySocietati, User u, Date startDateOriginal) {
		try {
			for (CazariBean cb : rezervari) {
				String message = "Modificare bulk";
				if(manyGroups) {
					message += " GRUPURI MULTIPLE";
				}
				if(manySocietati) {
					message += " SOCIETATI MULTIPLE";
				}
				message += " pt id " + cb.getIdCalendar() + " Camera " + cb.getCamera();

				getDao().updateStart(cb.getIdCalendar(), new Timestamp(newStart.getTime()));
				message += " noua data INTRARE " + Formatters.DATE_FORMAT_RO.format(newStart);
				if(newStop != null) {
					getDao().updateStop(cb.getIdCalendar(), new Timestamp(newStop.getTime()));
					message += " noua data IESIRE " + Formatters.DATE_FORMAT_RO.format(newStop);
				} else { //daca nu e dat, calculam in functie de numarul de zile al inregistrarii
					// Without a new stop, the length is kept: days from startDateOriginal (shared
					// by all records) to this record's stop are added to newStart, minus 1 ms.
					// Example: if that gives 3 days and newStart is the 10th at 00:00, the stop
					// becomes the 12th at 23:59:59.999.
					Vector<Date> daysInPerioada =  DateUtils.getDaysInPerioada(startDateOriginal, cb.getStop());
					int nrOfDays = daysInPerioada.size();
					Date newStopDate = DateUtils.addDaysToDate(newStart, nrOfDays);
					newStopDate = DateUtils.addMillisToDate(newStopDate, -1L);
					getDao().updateStop(cb.getIdCalendar(), new Timestamp(newStopDate.getTime()));
					message += " noua data IESIRE " + Formatters.DATE_FORMAT_RO.format(newStopDate);
				}
				if(cb.getTurist() != null) {
					message += " turist " + cb.getTurist();

				}
				if(cb.getIdGrup() > 0) {
					HotelGroup hg = getHotelGroupByIdNoCommit(cb.getIdGrup());
					message += " grup " + hg.getNume();
				}
				if(cb.getSocietate() != null) {
					message += " societate " + cb.getSocietate();
				}

				UsersLogic.getInstance().addUserLogNoCommit(u.getId(), message);
			}
			// Single commit after the loop, so a failure on any record undoes the whole batch.
			pool.commit();
			return true;
		} catch(SQLException e) {
			Logger.logException(this, e);
			try {
				pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException(this, e);
				return false;
			}
		} finally {
			pool.releaseConnection();
		}


	}

	/**
	 * Overwrites every field of the record and replaces its meal entries, then commits once; an
	 * SQLException rolls back all of it and is only logged.
	 */
	public void modificareRezervare(int idCalendar, Timestamp newStart, Timestamp newStop, int idClient, int idProduct, int idPromotie, Vector mesePersoane, boolean checkin, int idUser, int idCamera, boolean alreadyCheckedInd, int sex, int idOrder, int idAgentie, int nrPersoane, double tarif, int idGrup, String detalii, double avans) {
		try {
			getDao().updateStart(idCalendar, newStart);
			getDao().updateStop(idCalendar, newStop);

			getDao().updateCamera(idCalendar, idCamera);
			getDao().updateIdClient(idCalendar, idClient); 
			getDao().updateIdProduct(idCalendar, idProduct);
			getDao().updateIdPromo(idCalendar, idPromotie);
			getDao().updateSex(idCalendar, sex);
			getDao().setIdAgentie(idAgentie, idCalendar);
			getDao().setNrPers(nrPersoane, idCalendar);
			getDao().setTarif(tarif, idCalendar);
			getDao().setIdGrup(idGrup, idCalendar);
			// Existing meal entries are deleted here so the loop below can re-add the full list
			// without duplicates.
			getDao().deleteMesePersoaneEntry(idCalendar);
			getDao().updateDetalii(detalii, idCalendar);
			getDao().updateAvans(avans, idCalendar);

			for (int i = 0; i < mesePersoane.size(); i++) {
				RezervariMeseView rezervariMeseView = (RezervariMeseView)mesePersoane.elementAt(i);

				getDao().addMasePersoaneEntry(idCalendar, rezervariMeseView.getIdProduct(), rezervariMeseView.getNrPersoane());
			}

			// A new check-in sets status 4 and links the order; a record already checked in
			// instead passes its client and promotion on to that order.
			if(checkin) {
				getDao().updateStatus(idCalendar, 4);
				getDao().setIdOrder(idOrder, idCalendar);
			} else if(alreadyCheckedInd) {
				updateCheckin(idCamera, idPromotie, idClient, idOrder);
			}
			updateStatusAtCamera(idCalendar);
			pool.commit();
		} catch(SQLException e) {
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


}
