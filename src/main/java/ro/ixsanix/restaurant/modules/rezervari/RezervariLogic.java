/*
 * Runs the hotel side of the restaurant program. It builds the room-by-interval reservation grid,
 * creates, edits, moves and deletes reservation calendar entries, and moves their statuses forward
 * (reserved, arriving, staying, checkout) as dates approach. It also charges each staying room its
 * nightly product and prints the shift closing report and guest forms. One shared instance reaches
 * the database through RezervariDao objects from the ConnectionPool; public methods usually end
 * with commit or rollback and then releaseConnection, while NoCommit methods leave both to their
 * caller so several steps can share one transaction. Hotel days run from noon to 11:59:59.999 the
 * next day.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import net.sf.jooreports.templates.DocumentTemplateException;
import net.sf.jooreports.templates.DocumentTemplateFactory;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.events.EventsLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Created only through getInstance, and its constructor also starts a background thread, so one
 * instance and one such thread exist per run of the program.
 */
public class RezervariLogic
{
	/**
	 * Reservation status codes as stored on calendar rows; getLooks maps each one to a colour and
	 * label, and the status filter in getListaCamere compares against them.
	 */
	public static final int LIBERA = 1;
	public static final String LIBERA_LABEL = "Libere";
	public static final int REZERVARI = 2;
	public static final String REZERVARI_LABEL = "Rezervari";
	public static final int SOSIRI = 3;
	public static final String SOSIRI_LABEL = "Sosiri";
	public static final int CAZATA = 4;
	public static final String CAZATA_LABEL = "Cazari";
	public static final int CHECKOUT = 5;
	public static final String CHECKOUT_LABEL = "Checkout";
	public static final int ISTORIC = 6;
	public static final String ISTORIC_LABEL = "Istoric";
	/**
	 * Sex codes and labels: short labels go into grid cells and long ones into selection lists;
	 * SEX_NA is -1 and its short label is empty, so an unset value shows nothing.
	 */
	public static final String SEX_NA_LABEL = "";
	public static final int SEX_NA = -1;
	public static final String SEX_NA_LABEL_LONG = "Necompletat";
	public static final String SEX_M_LABEL = "M";
	public static final String SEX_M_LABEL_LONG = "Masculin";
	public static final int SEX_M = 1;
	public static final String SEX_F_LABEL = "F";
	public static final String SEX_F_LABEL_LONG = "Feminin";
	public static final int SEX_F = 2;
	public static final String SEX_C_LABEL = "C";
	public static final String SEX_C_LABEL_LONG = "Cuplu";
	public static final int SEX_C = 3;
	/**
	 * Key under which getListaCamere reads an Integer status filter from its filter table.
	 */
	public static final String STATUS_KEY = LangRoAll.status;
	private static RezervariLogic instance;
	/**
	 * Config key holding the cash balance carried from one shift report to the next; read by
	 * getSoldInitial and overwritten by buildRapGestiuneRows.
	 */
	public static final String SOLD_INITIAL_KEY = "hotelSoldInitial";


	/**
	 * Source of connections and DAOs; commit, rollBack and releaseConnection are called on the
	 * pool rather than on a specific connection.
	 */
	private ConnectionPool connectionPool = ConnectionPool.getInstance();

	/**
	 * Requests a connection, then asks the pool for a RezervariDao bound to it; when none exists
	 * yet, the pool is told to build one and is asked again, so the loop ends once the built DAO
	 * can be returned. Every call requests a connection, and callers pair their work with
	 * releaseConnection in finally.
	 */
	private synchronized RezervariDao getRezervariDao()
	{
		final ConnectionWrapper cw = connectionPool.requestConnection();
		while(true)
		{
			RezervariDao dao =
				(RezervariDao)connectionPool.getDao(RezervariDao.class, cw);
			if (dao!=null)
			{
				return dao;
			}
			else
			{
				connectionPool.buildDao(RezervariDao.class.getName(), cw);
			}
		}
	}

	/**
	 * Starts the status refresher thread, handing it this instance, as soon as the singleton is
	 * created.
	 */
	private RezervariLogic()
	{
		Thread t = new Thread(new RezervariStatusRefresher(this));
		t.setName("Status update thread");
		t.start();	
	}

	/**
	 * Synchronized so that concurrent first calls cannot build two instances and start two
	 * refresher threads.
	 */
	public synchronized static RezervariLogic getInstance()
	{
		if (instance==null)
			instance = new RezervariLogic();
		return instance;
	}

	/**
	 * Splits [start, stop) into grid columns. Spans shorter than one day get columns
	 * rezervariStepMinutes long, labelled by time; longer spans get one-day columns labelled with
	 * REZERVARI_FORMAT. Example with a 45-minute step from 10:00 to 11:00: columns 10:00–10:45 and
	 * 10:45–11:30, so the last column may run past stop. If stop is not after start, the vector is
	 * empty.
	 */
	public static Vector getRezervariIntervals(Date start, Date stop)
	{
		Vector rv = new Vector();
		if ((stop.getTime() - start.getTime()) < DateUtils.dayMillis)
		{
			Date current = start;
			while ( current.compareTo(stop)< 0)
			{
				Column c = new Column(Formatters.TIME_FORMAT.format(current),
						current);
				current = DateUtils.addMinutesToDate(current, VpConfig.getInstance().rezervariStepMinutes);
				c.setStop(current);
				rv.add(c);
			}
		}
		else
		{
			Date current = start;
			while ( current.compareTo(stop)< 0)
			{
				Column c = new Column(Formatters.REZERVARI_FORMAT.format(current),
						current);
				current = DateUtils.addDaysToDate(current, 1);
				c.setStop(current);
				rv.add(c);
			}
		}
		return rv;
	}

	/**
	 * Asks the DAO for the calendar entry of the room over [start, stop], narrowed by idOrder;
	 * getListaCamere and isCameraTakenNoCommit pass -1 for idOrder.
	 */
	private RezervareBean getRezervareInfo(int idCamera, Timestamp start,
			Timestamp stop, int idOrder) throws SQLException
	{
		return getRezervariDao().getInfo(start, stop, idCamera, idOrder);
	}

	/**
	 * Transaction-closing wrapper around getCurrentRezervareBeanNoCommit: an SQL failure is logged
	 * and gives null, and the commit and release run in either case.
	 */
	public RezervareBean getCurrentRezervareForOrder(int idOrder, int idTable)
	{
		try {
			return getCurrentRezervareBeanNoCommit(idOrder, idTable);
		}
		catch (SQLException se) { Logger.logException(this, se); return null; }
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
	}
	/**
	 * Looks up the room's entry within today, from DateUtils start of days to end of days, for the
	 * given order; null when none is found. Commit and release are left to the caller.
	 */
	public RezervareBean getCurrentRezervareBeanNoCommit(int idOrder, int idTable) throws SQLException
	{
		return getRezervareInfo(idTable, 
					DateUtils.getStartOfDays(),DateUtils.getEndOfDays(), 
					idOrder);
	}

	/**
	 * Builds one ListaCamereView row per room, each holding one ListaCamereCell per interval
	 * column. The filter table may hold a Location (that location's rooms instead of all rooms), a
	 * Table (only that room), a Client, and an Integer status under STATUS_KEY; a missing key
	 * means no filter. A room is kept only if some cell matches the client filter and some cell
	 * matches the status filter. On an SQL error the rows built so far are returned.
	 */
	public Vector getListaCamere(Hashtable h, Vector intervals)
	{
		Vector rv = new Vector();
		Location location = (Location)h.get(Constants.LOCATIE_KEY);
		Vector camere = null;
		if (location!=null)
			camere = RestLogic.getInstance().
				getTablesByLocationSortedByName(location.getId());
		else
			camere = RestLogic.getInstance().getCamereSortedByName();

		Table tableFilter = (Table)h.get(Constants.TABLE_KEY);
		// The table filter replaces the room list in place: it clears the vector returned by
		// RestLogic and leaves only the chosen table.
		if (tableFilter!=null)
		{
			camere.clear();
			camere.add(tableFilter);
		}
		int clientFilterId = -1;
		Client clientFilter = (Client)h.get(Constants.CLIENT_KEY);
		if (clientFilter!=null)
		{
			clientFilterId = clientFilter.getId();
		}
		int statusFilter = -1;
		Integer statusFilterInteger = (Integer)h.get(STATUS_KEY);
		if (statusFilterInteger!=null)
		{
			statusFilter = statusFilterInteger.intValue();
		}
		// -1 means no status filter, so every status keeps a room.
		boolean doingFilter = (statusFilter!=-1);

		try
		{
			for(int i=0;i<camere.size();i++)
			{
				Table t = (Table)camere.elementAt(i);
				Vector columns = new Vector();
				boolean hasClientId = false;
				boolean hasStatusId = false; 
				for(int i1=0;i1<intervals.size();i1++)
				{
					Column c = (Column)intervals.elementAt(i1);
					String text = "";
					ListaCamereCell cell = new ListaCamereCell();
					// Each cell is its own query for the room over that column's interval.
					RezervareBean rezervareBean = getRezervareInfo(t.getId().intValue(), 
							new Timestamp(c.getStart().getTime()), 
							new Timestamp(c.getStop().getTime()), -1);

					// No entry over the interval means the room is free; a placeholder bean with
					// status LIBERA and client -1 lets the rest of the loop treat it like any
					// other cell.
					if (rezervareBean==null)
					{
						rezervareBean = new RezervareBean();
						rezervareBean.setStatus(LIBERA);
						rezervareBean.setIdClient(-1);
					}
					int status = Integer.valueOf(rezervareBean.getStatus());
					int idClient = Integer.valueOf(rezervareBean.getIdClient());
					// With no client filter, free cells also match (-1 equals -1), but the star is
					// only added when a real client filter matches, so the text becomes "*" and
					// later, for example, "* / F".
					if (clientFilterId==idClient)
					{
						hasClientId =true;
						if (clientFilterId!= -1)
							text = "*";
					}
					// Only occupied cells carry client, calendar id, dates, product, promotion and
					// sex. The short sex label is appended after a star, or stands alone, e.g.
					// "M".
					if (status!=LIBERA)
					{
						Client rezervareClient = ClientLogic.getInstance().getClientByIdNoCommit(idClient);

						cell.setClient(rezervareClient);
						cell.setIdCalendar(Integer.valueOf(rezervareBean.getIdCalendar()));
						cell.setStart(rezervareBean.getStart());
						cell.setStop(rezervareBean.getStop());
						cell.setIdProduct(Integer.valueOf(rezervareBean.getIdProduct()));
						cell.setIdPromotion(Integer.valueOf(rezervareBean.getIdPromo()));
						int idSex = Integer.valueOf(rezervareBean.getIdSex());
						cell.setSex(idSex);
						if (Validators.correctString(text))
							text += " / "+ getShortStringForSex(idSex);
						else
							text = getShortStringForSex(idSex);
					}
					cell.setStatus(status);
					cell.setText(text);
					cell.setInfo(rezervareBean);

					// Colours and the status label come from getLooks, so grid colours follow the
					// status codes from one place.
					ListaCamereCell looks = getLooks(status);
					cell.setBackground(looks.getBackground());
					cell.setForeground(looks.getForeground());
					cell.setStatusString(looks.getStatusString());
					// A cell whose status differs from the filter is replaced by a blank white
					// cell labelled Libere that keeps only the text, so the row keeps its column
					// count; hasStatusId records that at least one cell matched.
					if (doingFilter && (statusFilter!=status))
					{
						cell = new ListaCamereCell();
						cell.setBackground(java.awt.Color.WHITE);
						cell.setForeground(java.awt.Color.BLACK);
						cell.setStatusString(LIBERA_LABEL);
						cell.setText(text);
					}
					else
					{
						hasStatusId =true;
					}
					columns.add(cell);
				}
				// Worked case: client filter 7, status filter SOSIRI. A room holding client 7 as
				// CAZATA in one column and another client as SOSIRI in another column is kept,
				// because each condition needs only one matching cell, not the same cell.
				if ((hasClientId==true || clientFilterId==-1) 
						&& (doingFilter==false || hasStatusId==true))
				{
					// The row label is the room label, a dash and its number of places, e.g. "101
					// - 2"; the dirty and defective flags are copied from the table.
					ListaCamereView listaCamereView = 
						new ListaCamereView(columns, t.getLabel()+" - "+t.getLocuri(),
								t.getLocuri(), t.getId());
					listaCamereView.setMurdara(t.isMurdara());
					listaCamereView.setDefecta(t.isDefecta());
					rv.add(listaCamereView);
				}
			}
		}
		catch(SQLException se) { Logger.logException(this, se); }
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
		return rv;
	}

	/**
	 * Returns a fresh cell carrying only background, foreground and status label for the status,
	 * with black text for every known status. A status outside the six codes leaves the new cell's
	 * defaults untouched.
	 */
	public static ListaCamereCell getLooks(int status)
	{
		ListaCamereCell cell = new ListaCamereCell();
		switch(status)
		{
		case LIBERA:
		{
			cell.setBackground(java.awt.Color.WHITE);
			cell.setForeground(java.awt.Color.BLACK);
			cell.setStatusString(LIBERA_LABEL);
			break;
		}
		case REZERVARI:
		{
			cell.setBackground(java.awt.Color.BLUE);
			cell.setForeground(java.awt.Color.BLACK);
			cell.setStatusString(REZERVARI_LABEL);
			break;
		}
		case SOSIRI:
		{
			cell.setBackground(java.awt.Color.GREEN);
			cell.setForeground(java.awt.Color.BLACK);
			cell.setStatusString(SOSIRI_LABEL);
			break;
		}
		case CAZATA:
		{
			cell.setBackground(java.awt.Color.ORANGE);
			cell.setForeground(java.awt.Color.BLACK);
			cell.setStatusString(CAZATA_LABEL);
			break;
		}
		case CHECKOUT:
		{
			cell.setBackground(java.awt.Color.RED);
			cell.setForeground(java.awt.Color.BLACK);
			cell.setStatusString(CHECKOUT_LABEL);
			break;
		}
		case ISTORIC:
		{
			cell.setBackground(java.awt.Color.LIGHT_GRAY);
			cell.setForeground(java.awt.Color.BLACK);
			cell.setStatusString(ISTORIC_LABEL);
			break;
		}
		}
		return cell;
	}

	/**
	 * Unknown codes fall back to the empty SEX_NA label, the same as SEX_NA itself.
	 */
	public String getShortStringForSex(int idSex)
	{
		switch (idSex)
		{
		case SEX_M:
		{
			return SEX_M_LABEL;
		}
		case SEX_F:
		{
			return SEX_F_LABEL;
		}
		case SEX_C:
		{
			return SEX_C_LABEL;
		}
		case SEX_NA:
		default:
		{
			return SEX_NA_LABEL;
		}
		}
	}

	/**
	 * Same mapping as getShortStringForSex but with the long labels; unknown codes give
	 * Necompletat.
	 */
	public String getLongStringForSex(int idSex)
	{
		switch (idSex)
		{
		case SEX_M:
		{
			return SEX_M_LABEL_LONG;
		}
		case SEX_F:
		{
			return SEX_F_LABEL_LONG;
		}
		case SEX_C:
		{
			return SEX_C_LABEL_LONG;
		}
		case SEX_NA:
		default:
		{
			return SEX_NA_LABEL_LONG;
		}
		}
	}

	/**
	 * The list order is NA, M, F, C. List positions are not the codes (SEX_NA is -1), so a
	 * selection is turned back into a code with getIdSexForString.
	 */
	public Vector buildSexItems()
	{
		Vector items = new Vector();
		items.add(SEX_NA_LABEL_LONG);
		items.add(SEX_M_LABEL_LONG);
		items.add(SEX_F_LABEL_LONG);
		items.add(SEX_C_LABEL_LONG);
		return items;
	}

	/**
	 * Compares case-insensitively with the long labels; any other text, including Necompletat,
	 * gives SEX_NA. The argument must not be null, since equalsIgnoreCase is called on it.
	 */
	public int getIdSexForString(String string)
	{
		if (string.equalsIgnoreCase(SEX_M_LABEL_LONG))
			return SEX_M;
		if (string.equalsIgnoreCase(SEX_F_LABEL_LONG))
			return SEX_F;
		if (string.equalsIgnoreCase(SEX_C_LABEL_LONG))
			return SEX_C;
		return SEX_NA;
	}

	/**
	 * Returns null when the room is free over [start, stop]. That covers no entry, a LIBERA entry,
	 * or an overlapping entry that is idCalendar itself, so a reservation being edited does not
	 * clash with its own dates. Otherwise returns "ocupata intre" followed by the occupying
	 * entry's start and stop in DATE_AND_TIME_FORMAT, joined by " - ".
	 */
	public String isCameraTakenNoCommit(int idTable, Timestamp start, Timestamp stop, 
			int idCalendar) throws SQLException
	{
		RezervareBean rezervareBean = getRezervariDao().getInfo(start, stop, idTable, -1);
		if (rezervareBean==null)
			return null;
		if (Integer.valueOf(rezervareBean.getStatus())==LIBERA)
			return null;
		if (Integer.valueOf(rezervareBean.getIdCalendar())==idCalendar)
			return null;
		String timestampStart = Formatters.DATE_AND_TIME_FORMAT.format(rezervareBean.getStart());
		String timestampStop = Formatters.DATE_AND_TIME_FORMAT.format(rezervareBean.getStop());
		timestampStart = timestampStart +" - " + timestampStop;
		return "ocupata intre "+timestampStart;
	}

	/**
	 * Resolves each grid row's room id back to its Table, in row order; on an SQL error the tables
	 * found so far are returned.
	 */
	public Vector getCamere(Vector listaCamere)
	{
		Vector camere = new Vector();
		try
		{
		for(int i=0;i<listaCamere.size();i++)
		{
			ListaCamereView table= (ListaCamereView)listaCamere.elementAt(i);
			int idTable = table.getIdCamera();
			Table t = RestLogic.getInstance().getTableByIdNoCommit(Integer.valueOf(idTable));
			camere.add(t);
		}
		}
		catch(SQLException se) { Logger.logException(this, se); }
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
		return camere;
	}

	/**
	 * Checks each table for a clash with another calendar entry and appends one message per clash:
	 * message, table label, ": " and the clash text. Nothing else separates the messages, so the
	 * caller's message prefix acts as the separator. Returns null when no table clashes; an SQL
	 * error is logged and the text gathered so far is returned.
	 */
	public String verificaRezervari(Vector tables, Timestamp start, Timestamp stop, int idCalendar,
			String message)
	{
		String rv = null;
		try
		{
			for(int i=0;i<tables.size();i++)
			{
				Table t = (Table)tables.elementAt(i);
				String status = isCameraTakenNoCommit(t.getId(), start,stop, 
						idCalendar);
				if (status!=null)
				{
					String finalMessage = message +t.getLabel()+": "+status;
					if (rv==null)
						rv = finalMessage;
					else
						rv += finalMessage;
				}
			}
		}
		catch(SQLException se) { Logger.logException(this, se); }
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
		return rv; 
	}

	/**
	 * Marks a room as taken when RestLogic finds an open order at it, instead of looking at
	 * calendar entries. Messages are joined as in verificaRezervari, and null means every room is
	 * free. This method manages no connection of its own.
	 */
	public String verificaCamereLibere(Vector camere, String message)
	{
		String rv = null;
		for(int i=0;i<camere.size();i++)
		{
			ListaCamereView camera = (ListaCamereView)camere.elementAt(i);
			int idCamera = camera.getIdCamera();
			Table t = RestLogic.getInstance().getTableById(idCamera);
			if (RestLogic.getInstance().getOpenOrderAtTable(t) != null)
			{
				String finalMessage = message +camera.getLabel()+": ocupata";
				if (rv==null)
					rv = finalMessage;
				else
					rv += finalMessage;
			}
		}
		return rv;
	}

	/**
	 * Returns an empty vector if the query fails; the commit and release in finally run either
	 * way.
	 */
	public Vector getAllActiveGroups()
	{
		try
		{
		return getActiveGroupsNoCommit();
		}
		catch(SQLException se) { Logger.logException(this, se); return new Vector(); }
	finally
	{
		try
		{
			connectionPool.commit();
		}
		catch(SQLException se) { Logger.logException(this, se); }
		connectionPool.releaseConnection();
	}

	}

	private Vector getActiveGroupsNoCommit() throws SQLException
	{
		return getRezervariDao().getAllActiveGroups();
	}

	/**
	 * Adds one calendar entry per selected room with the same client, dates and terms, reading
	 * each new id from the pool's identity value right after its insert. Checked-in entries get
	 * CAZATA at once, and updateStatusAtCamera may then move them forward by date. All rooms share
	 * one commit, so any failure rolls back every room.
	 */
	public void adaugaRezervareMultipla(Vector camere , String numeGroup, 
			int idClient, Timestamp start, Timestamp stop, 
			int idMasaServiciu, int idPromo, boolean checkin,
			int sexCode, int nrPers,
			String note, int idFirma,
			float tarif, int idGrup)
	{
		try
		{
			for(int i1=0;i1<camere.size();i1++)
			{
				ListaCamereView cameraView = (ListaCamereView)camere.elementAt(i1);
				int idTable = cameraView.getIdCamera();
				getRezervariDao().addCalendar(idTable, numeGroup, idClient, start, stop, 
						idMasaServiciu, idPromo, nrPers, tarif, idClient, idFirma, idGrup,-1);
				// Read right after addCalendar so that the id belongs to the row just inserted.
				int idCalendar = connectionPool.getIdentityLocal();
				if (checkin)
				{
					getRezervariDao().updateStatus(idCalendar, CAZATA);
				}
				updateStatusAtCamera(idCalendar);
			}
			connectionPool.commit();
		}
		catch (SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException se1)
			{
				Logger.logException(this, se1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Inserts one calendar entry, then one meal row per RezervariMeseView (product and number of
	 * persons), then applies checkin and the date-based status step. All of this runs in one
	 * transaction and rolls back together on error.
	 */
	public void adaugaRezervare(int idTable, String numeClient, 
			int idClient, Timestamp start, Timestamp stop, int idFirma,int idOrder, Vector personeMese,
			boolean checkin, int nrPers,
			int sex, float tarif, int idAgentie, int idTableGroup, int idGrup, int tipSerie)
	{
		try
		{
			getRezervariDao().addCalendar(idTable, numeClient, idClient, start, stop,
					idFirma, idOrder,sex, tarif, idAgentie, idTableGroup, idGrup,tipSerie);
			int idCalendar = connectionPool.getIdentityLocal();
			for(int i=0;i<personeMese.size();i++)
			{
				RezervariMeseView v = (RezervariMeseView)personeMese.elementAt(i);
				getRezervariDao().addMasePersoaneEntry(idCalendar, v.getIdProduct(), v.getNrPersoane());
			}
			if (checkin)
			{
				getRezervariDao().updateStatus(idCalendar, CAZATA);
			}
			updateStatusAtCamera(idCalendar);
			connectionPool.commit();
		}
		catch (SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException se1)
			{
				Logger.logException(this, se1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}


	/**
	 * Deletes a calendar entry and, when a user is given, records a correction and a user log line
	 * with the room, client, dates and contact details. lcc must be an occupied cell, because its
	 * client, start and stop are formatted before anything is written. Log, correction and delete
	 * commit together.
	 */
	public void stergeRezervare(int idCalendar, User currentUser, ListaCamereView lcv, ListaCamereCell lcc)
	{
		try
		{
		Timestamp start = lcc.getStart();
		String startString = Formatters.DATE_AND_TIME_FORMAT.format(start);
		Timestamp stop = lcc.getStop();
		String stopString = Formatters.DATE_AND_TIME_FORMAT.format(stop);
		Client client = lcc.getClient();
		String clientLabel = client.toString();
		String dateContact = client.getDateContact(", ");
		String lastActivityLogString = lcv.getLabel()+
			" Client: " +clientLabel+"; "+
			"Start: "+startString+"; "+
			"Stop: "+stopString+"; "+
			"Date contact: "+dateContact;

		// Without a required login currentUser is null: no correction or user log, only the
		// delete.
		if (currentUser != null)
		RestLogic.getInstance().addCorrectionNoCommit(currentUser, 
				"Rezervare", 1, 
				lastActivityLogString, 1);
			String messagePrefix = "";

			// The log prefix names the deleted status; LIBERA and ISTORIC leave it empty, so the
			// log line then starts with the room label.
			switch (lcc.getStatus())
			{
			case RezervariLogic.REZERVARI:
			{
				messagePrefix = "Sters rezervare ";
				break;
			}
			case RezervariLogic.SOSIRI:
			{
				messagePrefix = "Sters sosire ";
				break;
			}
			case RezervariLogic.CAZATA:
			{
				messagePrefix = "Sters cazare ";
				break;
			}
			case RezervariLogic.CHECKOUT:
			{
				messagePrefix = "Sters checkout ";
				break;
			}
			}
		if (currentUser != null)
		UsersLogic.getInstance().addUserLogNoCommit(currentUser.getId(), 
				messagePrefix + 
				lastActivityLogString);
		getRezervariDao().deleteCalendar(idCalendar);
		connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
			connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}

	}

	/**
	 * Deletes the entry without any correction or user log, in its own transaction.
	 */
	public void stergeRezervareGoala(int idCalendar)
	{
		try
		{
			getRezervariDao().deleteCalendar(idCalendar);
			connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}

	}
	/**
	 * When the room has an open order, sets that order's client and promotion; otherwise nothing
	 * happens. It does not commit, so it joins the caller's transaction.
	 */
	public void updateCheckin(int idTable, int idPromo, int idClient) throws SQLException
	{
		Table t = RestLogic.getInstance().getTableById(idTable);
		Order order = RestLogic.getInstance().getOpenOrderAtTable(t);
		if (order!=null)
		{
			RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(order, idClient, idPromo);
		}
	}

	/**
	 * Hands the checkout of the entry to the DAO, without committing.
	 */
	public void checkout(int idCalendar) throws SQLException
	{
		getRezervariDao().checkoutAtCamera(idCalendar);
	}

	/**
	 * Writes the status without committing, for callers that group it with other steps.
	 */
	public void updateStatusForCalendarNoCommit(int idCalendar, int status) throws SQLException
	{
		getRezervariDao().updateStatus(idCalendar, status);	
	}

	/**
	 * Moves the entry to another room in its own transaction. No clash check is made here;
	 * isCameraTakenNoCommit and verificaRezervari are the checks this class offers.
	 */
	public void mutaRezervare(int idCalendar, int idNewTable)
	{
		try
		{
			getRezervariDao().updateCamera(idCalendar, idNewTable);
			connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}


	/**
	 * Rewrites every field of an existing entry one DAO call at a time, with the client column
	 * taken from idFirma, and then replaces its meal rows. Checkin sets CAZATA and links idOrder;
	 * otherwise checkinFara pushes client and promotion onto the room's open order through
	 * updateCheckin. One commit closes all steps, and any SQL error rolls them all back.
	 */
	public void modificareRezervare(int idCalendar, Timestamp start, Timestamp stop,
			int idFirma, int idMasaServiciu, int idPromo, Vector personeMese, boolean checkin, int idTableGroup,
			int idTable, boolean checkinFara, int idSex, int idOrder, int idAgentie, int nrPer,
			float tarif, int idGrup)
	{
		try
		{
			getRezervariDao().updateStart(idCalendar, start);
			getRezervariDao().updateStop(idCalendar, stop);
			getRezervariDao().updateCamera(idCalendar, idTable);
			getRezervariDao().updateIdClient(idCalendar, idFirma);
			getRezervariDao().updateIdProduct(idCalendar, idMasaServiciu);
			getRezervariDao().updateIdPromo(idCalendar, idPromo);
			getRezervariDao().updateSex(idCalendar, idSex);
			
			getRezervariDao().setIdAgentie(idAgentie, idCalendar);
			getRezervariDao().setNrPers(nrPer, idCalendar);
			getRezervariDao().setTarif(tarif, idCalendar);
			getRezervariDao().setIdGrup(idGrup, idCalendar);
			
			// Old meal rows are deleted before the new list is inserted, so an empty personeMese
			// clears them all.
			getRezervariDao().deleteMesePersoaneEntry(idCalendar);
			for(int i=0;i<personeMese.size();i++)
			{
				RezervariMeseView v = (RezervariMeseView)personeMese.elementAt(i);
				getRezervariDao().addMasePersoaneEntry(idCalendar, v.getIdProduct(), v.getNrPersoane());
			}
			if (checkin)
			{
				getRezervariDao().updateStatus(idCalendar, CAZATA);
				getRezervariDao().setIdOrder(idOrder, idCalendar);
			}
			else
			{
				if (checkinFara)
				{
					updateCheckin(idTable, idPromo, idFirma);
				}
			}
			// The status is rechecked after the dates change; for example, a stay shortened to end
			// within 24 hours goes straight to CHECKOUT.
			updateStatusAtCamera(idCalendar);
			connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch (SQLException se1)
			{
				Logger.logException(this, se1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Replaces the entries linked to idCalendar: old links are removed first, then one link is
	 * added per bean's calendar id. An empty vector leaves no links.
	 */
	public void setCameraAsociate(int idCalendar, Vector camere)
	{
		try
		{
			getRezervariDao().deleteCamereAsociate(idCalendar);
			for(int i=0;i<camere.size();i++)
			{
				RezervareBean bean = (RezervareBean)camere.elementAt(i);
				getRezervariDao().addCameraAsociata(idCalendar, bean.getIdCalendar());
			}
			connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}


	/**
	 * Reads the links of idCalendar and loads each linked guest entry by its id, in link order; on
	 * error the entries loaded so far are returned.
	 */
	public Vector getCamereAsociate(int idCalendar)
	{
		Vector rv = new Vector();
		try
		{
			Vector guests = getRezervariDao().getCamereAsociate(idCalendar);
			for(int i=0;i<guests.size();i++)
			{
				CamereAsociateBean bean = (CamereAsociateBean)guests.elementAt(i);
				rv.add(getRezervariDao().getRezervareById(bean.getIdGuest()));
			}
		}
		catch(SQLException se) { Logger.logException(this, se); }
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
		return rv;
	}

	/**
	 * For a saved entry (idCalendar above 0), returns its meal rows with product names filled in
	 * from the nomenclature. For 0 or less, as for an entry not yet saved, returns one row per
	 * hotel service product with zero persons, so a form can list every service.
	 */
	public Vector getRezervariMeseViews(int idCalendar)
	{
		Vector rv = new Vector();
		if (idCalendar>0)
		{
		try
		{
			rv = getRezervariDao().getRezervariMeseForCalendar(idCalendar);
			for(int i=0;i<rv.size();i++)
			{
				RezervariMeseView v = (RezervariMeseView)rv.elementAt(i);
				v.setProduct(NomeclaturaLogic.getInstance().getProductById(v.getIdProduct()).getName());
			}
		}
		catch(SQLException se) { Logger.logException(this, se); }
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
		}
		else
		{
			// This branch makes no DAO call, so it has no commit or release.
			Vector servicii = getServiciiHoteliereForInchidereZi();
			for(int i=0;i<servicii.size();i++)
			{
				Product p = (Product)servicii.elementAt(i);
				RezervariMeseView v = new RezervariMeseView();
				v.setIdProduct(p.getId());
				v.setNrPersoane(0);
				v.setProduct(p.getName());
				rv.add(v);
			}
		}
		return rv;
	}


	/**
	 * Reads hotelCategorieMasa as comma-separated category names and gathers the products of each
	 * named category in that order. Names with no matching category are skipped, and an empty or
	 * invalid setting gives an empty list. Example: "A,B" yields A's products followed by B's.
	 */
	public Vector getServiciiHoteliereForInchidereZi()
	{
		Vector rv = new Vector();
		String s = VpConfig.getInstance().hotelCategorieMasa;
		if (Validators.correctString(s))
		{
			Vector categories = Utils.splitString(s, ','); 
			for(int i=0;i<categories.size();i++)
			{
				String category = (String)categories.elementAt(i);
				Categorie cat = NomeclaturaLogic.getInstance().getCategoryByName(category);
				if (cat!=null)
				{
					Vector products = NomeclaturaLogic.getInstance().getProductsForCategorie(cat);
					rv.addAll(products);
				}
			}
		}
		return rv;
	}

	/**
	 * Prints, for the current hotel day, how many persons each occupied real room has for each
	 * hotel service; virtual rooms are skipped. For each room and service index it stores
	 * prod_<room>_<index>, and the sum over rooms under total_<index>; rooms with 2 and 3 persons
	 * at index 0 give total_0 = 5. Row labels are sorted as strings, and any exception is only
	 * logged.
	 */
	public void printListaServicii(Component parent)
	{
		try
		{
			Vector rows = new Vector();
			Hashtable data = new Hashtable();
			Date prezentTime = new Date();
			Date checkinDate = getStartZiHoteliera(prezentTime);
			Timestamp startZi = new Timestamp(checkinDate.getTime());
			Date checkoutDate = RezervariLogic.getEndZiHoteliera(prezentTime);
			Timestamp stopZi = new Timestamp(checkoutDate.getTime());
			Vector cazariReport = getRezervariDao().getCazariReport(startZi, stopZi);
			for(int i=0;i<cazariReport.size();i++)
			{
				CazariReportBean cazari = (CazariReportBean)cazariReport.elementAt(i);
				int idTable = cazari.getIdTable();
				Table t = RestLogic.getInstance().getTableById(idTable);
				if (t.isVirtuala())
				{
					continue;
				}
				rows.add(t.getLabel());
				// Each getRezervariMeseViews call commits and releases on its own inside this
				// loop.
				Vector servicii = getRezervariMeseViews(cazari.getIdCalendar());
				for (int index1=0;index1<servicii.size();index1++)
				{
					RezervariMeseView v = (RezervariMeseView)servicii.elementAt(index1);
					data.put("prod_"+t.getLabel()+"_"+index1, 
							Integer.valueOf(v.getNrPersoane()));
					String s = "total_"+index1;
					Integer totalTotal = (Integer)data.get(s);
					if (totalTotal==null)
					{
						data.put(s, v.getNrPersoane());
					}
					else
					{
						data.put(s, v.getNrPersoane()+totalTotal.intValue());
					}
				}
			}
			Collections.sort(rows);
			Vector services = new Vector();
			Vector servicii = getServiciiHoteliereForInchidereZi();
			for(int index1=0;index1<servicii.size();index1++)
			{
				Product p = (Product)servicii.elementAt(index1);
				services.add(p.getName());
			}
			ServiciiHotelieraReport raport = new ServiciiHotelieraReport(this,
					services,
					data);
			// If the report produced a pdf entry, it is printed under a temp file name that
			// carries today's date in DATE_FORMAT_RO.
			Hashtable files = PrintLogic.getInstance().printReport(parent, raport, null, rows);
			String pdfFileName = (String)files.get("pdf");
			if (pdfFileName!=null)
			{
				PrintUtils.printPdf(pdfFileName, new File(FileUtils.getTempDir()+File.separator+
						"ListaServicii_"+Formatters.DATE_FORMAT_RO.format(new Date())+".pdf").getAbsolutePath());
			}
		}
		catch(Exception e)
		{
			Logger.logException(this, e);
		}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Returns the first user of group_receptioneri. An empty group makes elementAt(0) throw
	 * ArrayIndexOutOfBoundsException. Commit is left to the caller.
	 */
	public User getFirstReceptionistNoCommit() throws SQLException
	{
		Vector users = UsersLogic.getInstance().getUsersInGroupNoCommit("group_receptioneri");
		return (User)users.elementAt(0);
	}

	/**
	 * Hotel day closing. Every room with a staying or checkout entry is marked dirty, optionally
	 * charged its nightly product, and moved to CHECKOUT when its stop is less than 24 hours away;
	 * reservations starting within 24 hours become SOSIRI. The whole run is one transaction: it
	 * returns true after commit, and false after a rollback on SQL error or on missing stay days,
	 * which are also shown in a dialog.
	 */
	public boolean addProductsForZiHoteliera(JComponent parent, boolean checkinFara)
	{
		Date start = DateUtils.setTimeToDate(new Date(), 12, 0, 0, 0);
		Date stop = DateUtils.setTimeToDate(DateUtils.advanceOneDay(start), 11, 59, 59, 999);
		Date yesterday = DateUtils.addDaysToDate(start, -1);
		try
		{
			Vector cameraIds = getRezervariDao().getCalendarByStatus(CAZATA, -1);
			Vector checkouts = getRezervariDao().getCalendarByStatus(CHECKOUT, -1);
			// Both status lists are merged into one table keyed by CameraId, so an id listed twice
			// is handled once, as CameraId's equals and hashCode decide.
			Hashtable ids = new Hashtable();
			for(int i=0;i<cameraIds.size();i++)
			{
				CameraId cid = (CameraId)cameraIds.elementAt(i);
				ids.put(cid, cid);
			}
			for(int i=0;i<checkouts.size();i++)
			{
				CameraId cid = (CameraId)checkouts.elementAt(i);
				ids.put(cid, cid);
			}
			Iterator keys = ids.values().iterator();
			while(keys.hasNext())
			{
				CameraId cid = (CameraId)keys.next();
				RestLogic.getInstance().setCameraMurdareNoCommit(cid.getIdTable(), true);
				// Charging can throw CazariLipsaException, which aborts the whole closing,
				// including rooms already handled.
				if (checkinFara)
					addDailyProductForCamera(cid);
				int idCalendar = cid.getIdCalendar();
				Date checkoutDate = getRezervariDao().getStopDateForCalendar(idCalendar);
				long diff = checkoutDate.getTime() - System.currentTimeMillis();
				// A stop already in the past gives a negative difference and also counts. Example:
				// stop tomorrow at 11:00 and now 14:00 gives 21 hours, below one day, so the entry
				// becomes CHECKOUT.
				if ( diff<DateUtils.dayMillis)
				{
					getRezervariDao().updateStatus(idCalendar, CHECKOUT);
				}
			}
			
			cameraIds = getRezervariDao().getCalendarByStatus(REZERVARI, -1);
			for(int i=0;i<cameraIds.size();i++)
			{
				CameraId cid = (CameraId)cameraIds.elementAt(i);
				int idCalendar = cid.getIdCalendar();
				Date rezervareDate = getRezervariDao().getStartDateForCalendar(idCalendar);
				long diff = rezervareDate.getTime() - System.currentTimeMillis();
				if ( diff<DateUtils.dayMillis)
				{
					getRezervariDao().updateStatus(idCalendar, SOSIRI);
				}
			}

			connectionPool.commit();
			return true;
		}
		catch(CazariLipsaException cle)
		{
			showCazariLipsaError(cle);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se1);
			}
			return false;
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se1);
			}
			return false;
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Shows the room and each missing day as an HTML ordered list in an OK dialog on the current
	 * frame.
	 */
	public static void showCazariLipsaError(CazariLipsaException cle)
	{
		String message = "Cazari Lipsa la camera "+cle.getCamera()+ ":";
		message +="<ol>";
		Vector zileLipsa = cle.getZileLipsa();
		for(int i=0;i<zileLipsa.size();i++)
		{
			String ziLipsa = (String)zileLipsa.elementAt(i);
			message +="<li>"+ziLipsa+"</li>";
		}
		message +="</ol>";
		DialogUtils.htmlOKDialog(GuiUtils.currentFrame, message, 
				"Corectati cazarile lipsa intai!");
	}

	/**
	 * Closes the hotel shift. The report covers the time from the last open event of type 2 (or
	 * the start of today if there is none) until now; then that day event is closed, a new one is
	 * opened, and listeners are notified with 6 after commit. Printing runs first, so a failure
	 * while printing leaves the day open. The report builders commit on their own along the way
	 * and the closing balance is saved during printing, so the rollback here covers only what is
	 * still pending.
	 */
	public void inchidereTuraHoteliera(User user)
	{
		try
		{
			Timestamp lastOpen = EventsLogic.getInstance().getLastOpenDateNoCommit(
					2);
			if (lastOpen==null)
			{
				lastOpen = DateUtils.getStartOfDays();
			}
			printTuraHoteliera(lastOpen, DateUtils.getCurrentTimestamp(), user);
			EventsLogic.getInstance().closeDayNoCommit(2);
			EventsLogic.getInstance().openDayNoCommit(2);
			connectionPool.commit();
			RestLogic.getInstance().notifyListeners(6);
		}
		catch(Exception e)
		{
			Logger.logException(this, e);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, e);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Fills the fields of conf/inchidere_tura_hoteliera.odt and prints the generated copy, saved
	 * in the temp folder under a name carrying the stop time, to printer_items_facturi. The order
	 * of the builders matters. buildRaportDetaliatRows fills services and plati, which
	 * buildServiciiRows, buildPlatiRows and buildRapGestiuneRows read. buildRealizariRows fills
	 * vanzariRows with category totals before buildRapGestiuneRows uses them. user must not be
	 * null.
	 */
	private boolean printTuraHoteliera(Timestamp start, Timestamp stop, User user)
	throws DocumentTemplateException, IOException, SQLException
	{
		Hashtable fields = new Hashtable();
		fields.put("tura_start", Formatters.currentDateAndTimeForFileSystem.format(start));
		fields.put("tura_stop", Formatters.currentDateAndTimeForFileSystem.format(stop));
		String odtFileName = FileUtils.getCurrentDir()+
		File.separator+ "conf" 
		+ File.separator+"inchidere_tura_hoteliera.odt";
		String tempFileName = FileUtils.getTempDir()+File.separator+"inchidere_tura_hoteliera_"+
		Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(stop)+".odt";
		
		Hashtable services = new Hashtable();
		Hashtable plati = new Hashtable();
		Hashtable vanzariRows = new Hashtable();
		Vector raportDetaliatBeans = new Vector();
		fields.put("rows_detaliat", 
				buildRaportDetaliatRows(start, stop, services, plati, raportDetaliatBeans));
		fields.put("rows_servicii", buildServiciiRows(services));
		fields.put("rows_plati", buildPlatiRows(plati));
		fields.put("rows_facturi", buildFacturiRows(start, stop));
		fields.put("grad_ocupare", buildGradOcupareText(start, stop));
		fields.put("tiparit_de", user.getName());
		fields.put("rows_prestatii", buildRealizariRows(start, stop, vanzariRows));
		fields.put("rows_ocupare", buildOcupareRows(start, stop));
		fields.put("rows_persoane", buildPersoaneRows(start, stop));
		fields.put("rows_rapgestiune", buildRapGestiuneRows(plati, vanzariRows));
		tempFileName = generateOdtFile(odtFileName, fields, tempFileName);
		Logger.logDebug(this, "am generat documentul odt");
		return PrintLogic.getInstance().printFacturaOpenOffice(tempFileName,
				"printer_items_facturi"); 
	}

	/**
	 * Lists one section's sales in the period as rows of category, subcategory, product, price,
	 * quantity and total value. Each total is added to the shared grandTotal and to catTotals
	 * under the product's category, so sales of 100 and 50 in one category leave 150 there. On SQL
	 * error the rows built so far are returned, and commit and release run in either case.
	 */
	private ArrayList buildSectieSalesRows(Timestamp start, Timestamp stop, Sectie sectie,
			AtrFloat grandTotal, Hashtable catTotals)
	{
		ArrayList rv = new ArrayList();
		Hashtable h = new Hashtable();
		h.put(Constants.START_KEY, start);
		h.put(Constants.STOP_KEY, stop);
		h.put("category", sectie);
		h.put("tip_produs_key", "All");
		h.put("StatusNota", 2);
		try
		{
			Vector sales = RestLogic.getInstance().getSalesReportNoCommit(h, 
					2);
			for(int i=0;i<sales.size();i++)
			{
				SalesEntry e = (SalesEntry)sales.elementAt(i);
				ArrayList linie = new ArrayList();
				linie.add(e.getCategory());
				linie.add(e.getSubcategory());
				linie.add(e.getProduct());
				linie.add(Float.valueOf(e.getPrice()));
				linie.add(Float.valueOf(e.getQuantity()));
				linie.add(Float.valueOf(e.getTotalValue()));
				grandTotal.setValue(grandTotal.getValue()+e.getTotalValue());
				// totals per product category
				Product p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(e.getIdProduct());
				int idCat = p.getIdCategorie();
				Categorie c = NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(idCat);
				Float catTotal = (Float)catTotals.get(c);
				if (catTotal==null)
					catTotal = new Float(0.0f);
				catTotals.put(c, catTotal + e.getTotalValue());
				rv.add(linie);
			}
		}
		catch(SQLException se) { Logger.logException(this, se); return rv;}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		}
		return rv;
	}


	/**
	 * Produces sales rows for the rates category's section, then for each meal category's section
	 * not yet listed, then a TOTAL row with the sum in the last of six cells. If the category
	 * named by hotelCategorieTarife does not exist, only a TOTAL row with a zero sum is returned
	 * and catTotals stays untouched.
	 */
	private ArrayList buildRealizariRows(Timestamp start, Timestamp stop, Hashtable catTotals)
	{
		ArrayList rv = new ArrayList();
		AtrFloat grandTotal = new AtrFloat();
		String categorieTarife = VpConfig.getInstance().hotelCategorieTarife;
		Categorie categorie = 
			NomeclaturaLogic.getInstance().getCategoryByName(
					categorieTarife);
		if (categorie!=null)
		{
			rv.addAll(buildSectieSalesRows(start, stop, 
					NomeclaturaLogic.getInstance().getSectieById(Integer.valueOf(categorie.getSectie())),
					grandTotal, catTotals));
			String categorieNomenclatura = VpConfig.getInstance().hotelCategorieMasa;
			Vector sectiiAdaugate = new Vector();
			sectiiAdaugate.add(Integer.valueOf(categorie.getSectie()));
			Vector categoriiMasa = Validators.correctString(categorieNomenclatura) ?
					Utils.splitString(categorieNomenclatura, ',') : new Vector();
			for(int i=0;i<categoriiMasa.size();i++)
			{
				Categorie categorieMasa = NomeclaturaLogic.getInstance().getCategoryByName(
						(String)categoriiMasa.elementAt(i));
				if (categorieMasa!=null)
				{
					// Each meal section is added once, and only when it differs from the rates
					// section, so its sales are not counted twice.
					Integer idSectieMasa = Integer.valueOf(categorieMasa.getSectie());
					if (!sectiiAdaugate.contains(idSectieMasa))
					{
						sectiiAdaugate.add(idSectieMasa);
						rv.addAll(buildSectieSalesRows(start, stop, 
								NomeclaturaLogic.getInstance().getSectieById(idSectieMasa),
								grandTotal, catTotals));
					}
				}
			}
		}
		ArrayList grandTotalLinie = new ArrayList();
		grandTotalLinie.add("-");
		grandTotalLinie.add("-");
		grandTotalLinie.add("TOTAL");
		grandTotalLinie.add("-");
		grandTotalLinie.add("-");
		grandTotalLinie.add(Utils.getString2Decimals(grandTotal.getValue()));
		rv.add(grandTotalLinie);
		return rv;
	}

	/**
	 * Fixed rows with empty value cells for the template's occupancy table.
	 */
	private ArrayList buildOcupareRows(Timestamp start, Timestamp stop)
	{
		ArrayList rv = new ArrayList();
		ArrayList linie = new ArrayList();
		linie.add("Capacitate inventar");
		linie.add("");
		linie.add("");
		rv.add(linie);
		linie = new ArrayList();
		linie.add("Inchirieri pat suplimentar");
		linie.add("");
		linie.add("");
		rv.add(linie);
		linie = new ArrayList();
		linie.add("Capacitate efectiv utilizata");
		linie.add("");
		linie.add("");
		rv.add(linie);
		linie = new ArrayList();
		linie.add("Grad ocupare");
		linie.add("");
		linie.add("");
		rv.add(linie);
		return rv;
	}

	/**
	 * Fixed rows with three empty cells each for the template's persons table.
	 */
	private ArrayList buildPersoaneRows(Timestamp start, Timestamp stop)
	{
		ArrayList rv = new ArrayList();
		ArrayList linie = new ArrayList();
		linie.add("Existente");
		linie.add("");
		linie.add("");
		linie.add("");
		rv.add(linie);
		linie = new ArrayList();
		linie.add("Intrate");
		linie.add("");
		linie.add("");
		linie.add("");
		rv.add(linie);
		return rv;
	}

	/**
	 * Reads the carried balance; when the setting is missing or not a valid float, it stores "0"
	 * and returns 0.
	 */
	private float getSoldInitial()
	{
		String itemString = Config.getInstance().getString(SOLD_INITIAL_KEY);
		if (! Validators.correctFloat(itemString))
		{
			Config.getInstance().addConfigCommit(SOLD_INITIAL_KEY, "0", false);
			itemString = "0";
		}
		return Float.parseFloat(itemString);
	}

	/**
	 * Builds the five-column cash statement in this order: opening balance, one line per category
	 * total sorted by name, total hotel sales, total to collect (sales plus opening balance), one
	 * line per payment type, total collected and closing balance. Example: opening 100, categories
	 * 300 and 200, payments 450 give 500 sales, 600 to collect and a closing balance of 150. The
	 * closing value is saved as the next opening balance, so every call advances it.
	 */
	private ArrayList buildRapGestiuneRows(Hashtable plati, Hashtable catTotals)
	{
		ArrayList rv = new ArrayList();
		float soldInitial = getSoldInitial();
		ArrayList linie = new ArrayList();
		linie.add("Sold Initial");
		linie.add(Utils.getString2Decimals(soldInitial));
		linie.add("");
		linie.add("");
		linie.add("");
		rv.add(linie);
		float grandTotal = 0;
		Vector cats = new Vector(catTotals.keySet());
		Collections.sort(cats, new CategorieNameComparator(this));
		for(int i=0;i<cats.size();i++)
		{
			Categorie c = (Categorie)cats.elementAt(i);
			float catTotal = ((Float)catTotals.get(c)).floatValue();
			linie = new ArrayList();
			linie.add(c.getName());
			linie.add("");
			linie.add("");
			linie.add("");
			linie.add(Utils.getString2Decimals(catTotal));
			rv.add(linie);
			grandTotal+=catTotal;
		}
		linie = new ArrayList();
		linie.add("Total realizari hotel");
		linie.add("");
		linie.add("");
		linie.add(Utils.getString2Decimals(grandTotal));
		linie.add("");
		rv.add(linie);
		float totalDeIncasat = grandTotal + soldInitial;
		linie = new ArrayList();
		linie.add("Total de incasat");
		linie.add(Utils.getString2Decimals(totalDeIncasat));
		linie.add("");
		linie.add("");
		linie.add("");
		rv.add(linie);
		float totalIncasari = 0;
		// Payment lines follow Hashtable key order, which is unspecified.
		Set keys = plati.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			String key = (String)iter.next();
			float total = ((Float)plati.get(key)).floatValue();
			linie = new ArrayList();
			linie.add(key);
			linie.add("");
			linie.add(Utils.getString2Decimals(total));
			linie.add("");
			linie.add("");
			rv.add(linie);
			totalIncasari+= total;
		}
		linie = new ArrayList();
		linie.add("Total incasari");
		linie.add(Utils.getString2Decimals(totalIncasari));
		linie.add("");
		linie.add("");
		linie.add("");
		rv.add(linie);
		float soldFinal = totalDeIncasat - totalIncasari;
		linie = new ArrayList();
		linie.add("Sold final");
		linie.add(Utils.getString2Decimals(soldFinal));
		linie.add("");
		linie.add("");
		linie.add("");
		rv.add(linie);
		Config.getInstance().updateValueAndCommit(SOLD_INITIAL_KEY, Utils.getString2Decimals(soldFinal));
		return rv;
	}

	/**
	 * Counts real rooms and their places over the locations of type 2, splits the period into
	 * whole hotel days ending by stop, and counts one occupied room-night per stay listed in each
	 * day's report. The rate is room-nights over rooms times days; 10 rooms, 2 days and 15
	 * room-nights give 75 %. Only the room count and this rate go into the text.
	 */
	private String buildGradOcupareText(Timestamp start, Timestamp stop) 
	throws SQLException
	{
		int availableTables = 0;
		int tableCount = 0;
		Vector locations = RestLogic.getInstance().getLocationsNoCommit(2);
		for(int i=0;i<locations.size();i++)
		{
			Location l = (Location)locations.elementAt(i);
			Vector tables = RestLogic.getInstance().getTablesByLocationNoCommit(l.getId());
			for(int i1 =0; i1<tables.size();i1++)
			{
				Table t = (Table)tables.elementAt(i1);
				if (!t.isVirtuala())
				{
					availableTables +=t.getLocuri();
					tableCount++;
				}
			}
		}
		Vector zi = new Vector();
		Date pointZi = start;
		// Stop is pulled back to the end of the last hotel day it completes. Example: start day 1
		// at 14:00 and stop day 3 at 13:00 give an end after stop of day 4 11:59:59.999, which is
		// past stop, so stopZi becomes day 3 11:59:59.999. The loop then yields the hotel days
		// starting at noon on day 1 and day 2.
		Date stopZi = getEndZiHoteliera(stop);
		if(stopZi.after(stop))
			stopZi = getEndZiHoteliera(DateUtils.addDaysToDate(stopZi, -1));
		while(pointZi.before(stopZi))
		{
			Date startZi = getStartZiHoteliera(pointZi);
			Date endZi = getEndZiHoteliera(pointZi);
			ZiHotelieraBean ziH = new ZiHotelieraBean();
			ziH.setStart(startZi);
			ziH.setStop(endZi);
			zi.add(ziH);
			pointZi = DateUtils.advanceOneDay(pointZi);
		}
		float capacitateGlobala = tableCount * zi.size();
		float capacitateGlobalaPers = availableTables * zi.size();

		int ocupate = 0;
		int persoaneOcupate = 0;
		for(int i=0;i<zi.size();i++){
			ZiHotelieraBean ziH = (ZiHotelieraBean)zi.elementAt(i);
			Date s = ziH.getStart();
			Timestamp tstart = new Timestamp(s.getTime());
			Date se = ziH.getStop();
			Timestamp tstop = new Timestamp(se.getTime());
			Vector rapoarte = getRezervariDao().getCazariReport(tstart, tstop);
			for(int j=0;j<rapoarte.size();j++)
			{
				CazariReportBean rapoarteBean = (CazariReportBean)rapoarte.elementAt(j);
				RezervareBean bean = RezervariLogic.getInstance().getCurrentRezervareBeanNoCommit(
						rapoarteBean.getIdOrder(), 
						rapoarteBean.getIdTable());
				ocupate++;
				// A stay no longer active today is not found by the lookup (today's range only).
				if (bean != null)
					persoaneOcupate+=bean.getNumarPersoane();
			}
		}
		// With zero capacity, the float division gives NaN when nothing was counted, or Infinity
		// otherwise, instead of throwing.
		float procent = ocupate/capacitateGlobala*100;
		float procentPers = persoaneOcupate/capacitateGlobalaPers*100;
		return "Total Camere = "+tableCount+" , GRAD OCUPARE = "+Utils.getString2Decimals(procent)+" %";
	}   



	/**
	 * Loads the period's detailed stay lines and names each one by its guest, adding the firm as
	 * "guest / firm" when there is one; clients are taken from the cache before the database. Rows
	 * hold a running number, date, room, name, service, sum and payment type, closed by a TOTAL
	 * row. Sums are also added per service name into services and per payment type into payments,
	 * and every bean goes into beans, for the caller's later tables.
	 */
	private ArrayList buildRaportDetaliatRows(Timestamp start, Timestamp stop, 
			Hashtable services, Hashtable payments, Vector beans)
	{
		ArrayList rv = new ArrayList();
		try
		{
			// This DAO call is also given the raw connection from a fresh requestConnection.
			Vector datas = getRezervariDao().getRaportDetaliat(start, stop, 
					connectionPool.requestConnection().getConnection());
			beans.addAll(datas);
			for(int i=0;i<datas.size();i++)
			{
				RaportDetaliatBean bean = (RaportDetaliatBean)datas.elementAt(i);
				int idClient = bean.getIdCazat();
				Client c = ClientLogic.getInstance().getClientFromHash(idClient);
				if (c==null)
					c = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
				String nume = c.toString();
				int idFirma = bean.getIdFirma();
				Client f = null;
				if (idFirma>0)
				{
					f = ClientLogic.getInstance().getClientFromHash(idFirma);
					if (f==null)
						f = ClientLogic.getInstance().getClientByIdNoCommit(idFirma);
				}
				if (f!=null)
				{
					nume+= " / "+f.toString();
				}
				bean.setNume(nume);
			}
			float grandTotal = 0;
			int index = 1;
			for(int i=0;i<datas.size();i++)
			{
				RaportDetaliatBean bean = (RaportDetaliatBean)datas.elementAt(i);
				ArrayList linie = new ArrayList();
				linie.add(""+index);
				linie.add(Formatters.DATE_FORMAT_RO.format(bean.getData()));
				linie.add(bean.getCamera());
				linie.add(bean.getNume());
				linie.add(bean.getServiciu());
				linie.add(Utils.getString2Decimals(bean.getSuma()));
				linie.add(bean.getTipPlata());
				rv.add(linie);
				index++;
				grandTotal+=bean.getSuma();
				// Example: two lines of 40 and 60 for the same service leave 100 under its name;
				// payment types are summed the same way.
				Float serviceTotal = (Float)services.get(bean.getServiciu());
				if (serviceTotal==null)
				{
					serviceTotal= Float.valueOf(0.0f);
				}
				serviceTotal+= (float) bean.getSuma();
				services.put(bean.getServiciu(), serviceTotal);
				Float paymentTotal = (Float)payments.get(bean.getTipPlata());
				if (paymentTotal==null)
				{
					paymentTotal= Float.valueOf(0.0f);
				}
				paymentTotal+= (float) bean.getSuma();
				payments.put(bean.getTipPlata(), paymentTotal);
			}
			ArrayList linie = new ArrayList();
			linie.add("-");
			linie.add("-");
			linie.add("-");
			linie.add("TOTAL");
			linie.add("-");
			linie.add(Utils.getString2Decimals(grandTotal));
			linie.add("-");
			rv.add(linie);
		}
		catch(SQLException se) { Logger.logException(this, se); return rv;}
		finally
		{
			try
			{
				connectionPool.commit();
			}
			catch(SQLException se) { Logger.logException(this, se); }
			connectionPool.releaseConnection();
		} 
		return rv;
	}

	/**
	 * Numbers each service total in Hashtable key order, which is unspecified, and ends with a
	 * TOTAL row; an empty table gives only the TOTAL row.
	 */
	private ArrayList buildServiciiRows(Hashtable datas) throws SQLException
	{
		ArrayList rv = new ArrayList();
		float grandTotal = 0;
		int index = 1;
		Set keys = datas.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			ArrayList linie = new ArrayList();
			String key = (String)iter.next();
			linie.add(""+index);
			linie.add(key);
			float total = ((Float)datas.get(key)).floatValue();
			linie.add(Utils.getString2Decimals(total));
			rv.add(linie);
			index++;
			grandTotal+=total;
		}
		ArrayList linie = new ArrayList();
		linie.add("-");
		linie.add("TOTAL");
		linie.add(Utils.getString2Decimals(grandTotal));
		rv.add(linie);
		return rv;
	}

	/**
	 * Same layout as buildServiciiRows, with one row per payment type.
	 */
	private ArrayList buildPlatiRows(Hashtable datas) throws SQLException
	{
		ArrayList rv = new ArrayList();
		float grandTotal = 0;
		int index = 1;
		Set keys = datas.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext())
		{
			ArrayList linie = new ArrayList();
			String key = (String)iter.next();
			linie.add(""+index);
			linie.add(key);
			float total = ((Float)datas.get(key)).floatValue();
			linie.add(Utils.getString2Decimals(total));
			rv.add(linie);
			index++;
			grandTotal+=total;
		}
		ArrayList linie = new ArrayList();
		linie.add("-");
		linie.add("TOTAL");
		linie.add(Utils.getString2Decimals(grandTotal));
		rv.add(linie);
		return rv;
	}

	/**
	 * Lists the period's issued invoices, with -1 under the client, agent and status filter keys,
	 * as numbered rows of date, series and number, client, total, VAT, grand total and status
	 * label.
	 */
	private ArrayList buildFacturiRows(Timestamp start, Timestamp stop)
	{
		Hashtable h = new Hashtable();
		h.put(Constants.START_KEY, start);
		h.put(Constants.STOP_KEY, stop);
		h.put(Constants.CLIENT_KEY, -1);
		h.put("Agent", -1);
		h.put(Constants.STATUS_FACTURA_KEY, -1);
		Vector facturiEmise = FacturiLogic.getInstance().getFacturiEmise(h, 1);
		ArrayList list = new ArrayList();
		int index = 1;
		for (Iterator ite = facturiEmise.iterator() ; ite.hasNext() ; )
		{
			FacturiEmiseView view = (FacturiEmiseView)ite.next();
			ArrayList linie = new ArrayList();
			linie.add(""+index);
			linie.add(Formatters.DATE_FORMAT_RO.format(view.getData()));
			linie.add(view.getSerieNumar());
			linie.add(view.getClient());
			linie.add(Utils.getString2Decimals(view.getTotal()));
			linie.add(Utils.getString2Decimals(view.getTva()));
			linie.add(Utils.getString2Decimals(view.getTotalGeneral()));
			linie.add(FacturiLogic.getInstance().getStringForStatus(view.getStatusFactura()));
			list.add(linie);
			index++;
		}
		return list;
	}

	/**
	 * Fills the ODT template with fields through JOOReports, writes the result to tempFileName,
	 * and returns that path unchanged.
	 */
	private String generateOdtFile(String originalOdtFileName, Hashtable fields, String tempFileName)
	throws DocumentTemplateException, IOException
	{
		DocumentTemplateFactory documentTemplateFactory = new DocumentTemplateFactory();

		File templateFile = new File(originalOdtFileName);
		net.sf.jooreports.templates.DocumentTemplate template =
			documentTemplateFactory.getTemplate(templateFile);

		File documentFile = new File(tempFileName);
		FileOutputStream out = new FileOutputStream(documentFile);

		template.createDocument(fields, out);
		return tempFileName;
	}

	/**
	 * Returns the index of the first empty day slot, or -1 when all slots are taken.
	 */
	private int findFreeSlotIndex(Sale[] slots)
	{
		for(int i=0;i<slots.length;i++)
		{
			Sale s = slots[i];
			if (s==null)
				return i;
		}
		return -1;
	}

	/**
	 * Returns noon of startCurrentItem's day moved by elementIndex days, in milliseconds; index 2
	 * from day 10 at 08:00 gives day 12 at 12:00.
	 */
	public long getDate(int elementIndex, Date startCurrentItem)
	{
		Date d = startCurrentItem;
		Date noonStart = DateUtils.setTimeToDate(d, 12, 0, 0, 0);
		noonStart= DateUtils.addDaysToDate(noonStart, elementIndex);
		return noonStart.getTime();
	}

	/**
	 * Transaction wrapper around getRightTimeForMarcatProductNoCommit: it commits on success, and
	 * rolls back and returns -1 on SQL error. CazariLipsaException passes through to the caller,
	 * with only the release run.
	 */
	public int getRightTimeForMarcatProduct(Product product,
			Order order, Date start, Date stop, Vector sales, int maxGap, Table table) throws CazariLipsaException
	{
		try
		{
			int res = getRightTimeForMarcatProductNoCommit(product, order, start, stop, sales, maxGap, table);
			connectionPool.commit();
			return res;
			
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
			connectionPool.rollBack();
			}
			catch (SQLException se1)
			{
				Logger.logException(this, se);
			}
			return -1;
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}
	/**
	 * Finds the stay day on which the next nightly charge of the product's category belongs. It
	 * keeps one slot per stay day, fills the slots with the order's existing sales of that
	 * category and then with the pending sales, and returns the first empty slot index. It returns
	 * -1 when every day is charged or a sale finds no free slot. Sales that clash or fall past the
	 * stay are moved to the first free day by rewriting their sale date. Empty days already past
	 * are reported by throwing CazariLipsaException.
	 */
	public int getRightTimeForMarcatProductNoCommit(Product product,
			Order order, Date start, Date stop, Vector sales, int maxGap, Table table) throws SQLException, CazariLipsaException
	{
		long startMillis = stop.getTime();
		long stopMillis = start.getTime();
		int nrZileDiff = 
			DateUtils.getNrZileForDiff(startMillis-stopMillis);
		// The stay length in days, from DateUtils.getNrZileForDiff on stop minus start, gives the
		// slot count; under one day there is nothing to charge.
		Sale slots[] = new Sale[nrZileDiff];
		if (nrZileDiff <1)
			return -1;
		Vector allSalesFromOrder = RestLogic.getInstance().
		getSalesNoCommitNoSort(order.getId(),false, -1, new ScreenSaleInterface(),-1);

		// Sorted so that existing sales take slots in their natural order.
		Collections.sort(allSalesFromOrder);
		for(int i=0;i<allSalesFromOrder.size();i++)
		{
			Sale s = (Sale)allSalesFromOrder.elementAt(i);
			if (s.getIdCategorie()==product.getIdCategorie())
			{
				long millis = s.getSaledate();
				// The slot index is whole days elapsed since the stay's start day. Because start
				// and stop are swapped into stopMillis/startMillis, stopMillis here holds the
				// start. Example: a sale at day-start plus 49 hours gives (49h)/24h = 2. A sale
				// dated on the checkout day or later is moved like a clash; one dated before the
				// start gives a negative index and throws.
				int idx = (int)((millis - stopMillis)/DateUtils.dayMillis);
				if (idx>=slots.length || slots[idx]!=null)
				{
					// day already taken: move the sale to the first free day
					int freeIdx = findFreeSlotIndex(slots);
					if (freeIdx>=0)
					{
						s.setSaledate(getDate(freeIdx, start));
						Logger.logWarning(this,"Casuta ocupata ilegal ! Ajutooor !");
						slots[freeIdx] = s;
					}
					else
					{
						return -1;
					}
				}
				else
				{
					slots[idx] = s;
				}
			}
		}
		Vector messages = new Vector();
		// The gap check covers every slot except the last maxGap ones. It stops at the first empty
		// day dated within the last 24 hours or later, since that day may still be charged;
		// earlier empty days become messages. Example: 3 slots and maxGap 1 mean slots 0 and 1 are
		// checked, and an empty slot 1 whose noon was two days ago is reported missing.
		if (maxGap>0 && slots.length > maxGap)
		{
			for(int i1 = 0; i1<slots.length-maxGap;i1++)
			{
				if ((slots[i1])==null)
				{
					Date dateLipsa = new Date(getDate(i1, start));
					if (dateLipsa.getTime() > System.currentTimeMillis() - DateUtils.dayMillis)
					{
						System.out.println("Nu verific mai mult de data de "+
								Formatters.DATE_AND_TIME_FORMAT.format(dateLipsa));
						break;
					}
					String data = Formatters.DATE_FORMAT_RO.format(dateLipsa);
					messages.add("Ziua de "+data+" lipsa ! ");
				}
			}
		}
		if (messages.size()>0)
		{
			throw new CazariLipsaException(messages,table.getLabel());
		}
		// Pending sales are placed after the check, so they cannot hide a missing past day.
		for(int i=0;i<sales.size();i++)
		{
			Sale s = (Sale)sales.elementAt(i);
			if (s.getIdCategorie()==product.getIdCategorie())
			{
				long millis = s.getSaledate();
				int idx = (int)((millis - stopMillis)/DateUtils.dayMillis);
				if (idx>=slots.length || slots[idx]!=null)
				{
					// day already taken: move the sale to the first free day
					int freeIdx = findFreeSlotIndex(slots);
					if (freeIdx>=0)
					{
						s.setSaledate(getDate(freeIdx, start));
						slots[freeIdx] = s;
					}
					else
					{
						Logger.logWarning(this, 
						"Nu mai am sloturi libere DESI AR TREBUI ! Ajutooor !");
						return -1; 
					}
				}
				else
				{
					slots[idx] = s;
				}
			}
		}
		// The first empty slot is the day to charge next.
		return findFreeSlotIndex(slots);
	}

	/**
	 * Charges one night to the room's open order. A virtual room is charged the product with code
	 * hotelCodProdusIntrerupereSejur at price 0, and a real room its reservation's product at the
	 * reservation's rate. Nothing is added, only logged, when the room has no open order, no
	 * current entry or no product, when no day is free, or when that day's noon is still ahead.
	 */
	private void addDailyProductForCamera(CameraId cid) throws SQLException, CazariLipsaException
	{
		int idTable = cid.getIdTable();
		Table t = RestLogic.getInstance().getTableByIdNoCommit(idTable);
		Order order = RestLogic.getInstance().getOpenOrderAtTableNoCommit(t);
		if (order == null)
		{
			Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" e goala ! Skipping!");
			return;
		}
		// get calendar
		RezervareBean rezervareBean = getInstance().getCurrentRezervareBeanNoCommit(order.getId(), t.getId());
		if (rezervareBean==null)
		{
			Logger.logError(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" nu are calendar asociat ! Skipping!");
			return;
		}
		
		Product p = null;
		float po = 0;
		if (t.isVirtuala())
		{
			Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" e virtuala ! Adaugam intrerupere sejur !");
			int cod = VpConfig.getInstance().hotelCodProdusIntrerupereSejur;
			p = NomeclaturaLogic.getInstance().getProductByCodNoCommit(cod);
		}
		else
		{
			p = NomeclaturaLogic.getInstance().getProductByIdNoCommit(rezervareBean.getIdProduct());
			po = (float) rezervareBean.getTarif(); 
		}

		if (p==null)
		{
			Logger.logError(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" nu are TARIF asociat ! Skipping!");
			return;
		}


		Sectie sec = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
		// Stay bounds are cut to day start so that slot indexes count calendar days. A maxGap of 1
		// makes every day except the last subject to the missing-day check.
		Date start = DateUtils.getStartOfDay(rezervareBean.getStart());
		Date stop = DateUtils.getStartOfDay(rezervareBean.getStop());
		Vector sales = new Vector();
		int index = getRightTimeForMarcatProductNoCommit(p, order, start, stop, sales, 1, t);
		if (index<0)
			return;
		long timeMillis = getDate(index, start);
		if (index<0)
			return;
		// getDate places the charge at noon, so a day is charged only once its noon has passed.
		if (timeMillis > System.currentTimeMillis())
		{
			Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" nu adaug inainte de ora 12 ! Skipping!");
			return;
		}
		String date = " "+Formatters.DATE_FORMAT_RO.format(new Date(timeMillis)) + " ";
		// The formatted date, padded with spaces, is passed into the sale and shows again in the
		// closing log through getModPreparare.
		Sale s = RestLogic.getInstance().buildSaleNoCommit(p, 0, 1, 
				date, 
				-1, -1, -1, -1, -1, timeMillis, po, "");
		s.setClientIndex1(0);
		sales.add(s);
		RestLogic.getInstance().productsSoldNoCommit(sales, order, t, sec, order.isProtocol(),
				null,null, order.getUser());
		Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+": Adaugat produs "+
				p.getName()+" la "+Utils.getString2Decimals(rezervareBean.getTarif())+" lei cu data "+s.getModPreparare());
	}

	/**
	 * Moves statuses forward in one transaction. Staying entries whose stop is under 24 hours away
	 * become CHECKOUT. Checkout entries whose stop is again 24 hours or more away, e.g. after
	 * their stop date was moved later, return to CAZATA. Reservations starting within 24 hours
	 * become SOSIRI. Example: a stop 30 hours away keeps CAZATA; 7 hours later it is 23 hours away
	 * and the entry becomes CHECKOUT.
	 */
	public void updateStatusAllRoomsPeriodically()
	{
		try
		{
			Vector cameraIds = getRezervariDao().getCalendarByStatus(CAZATA, -1);
			for(int i=0;i<cameraIds.size();i++)
			{
				CameraId cid = (CameraId)cameraIds.elementAt(i);
				int idCalendar = cid.getIdCalendar();
				Date checkoutDate = getRezervariDao().getStopDateForCalendar(idCalendar);
				long diff = checkoutDate.getTime() - System.currentTimeMillis();
				if ( diff<DateUtils.dayMillis)
				{
					checkoutCamera(idCalendar);
				}
			}
			// Runs after the first loop, so an entry just set to CHECKOUT is read again here but
			// stays, because its stop is under a day away.
			cameraIds = getRezervariDao().getCalendarByStatus(CHECKOUT, -1);
			for(int i=0;i<cameraIds.size();i++)
			{
				CameraId cid = (CameraId)cameraIds.elementAt(i);
				int idCalendar = cid.getIdCalendar();
				Date checkoutDate = getRezervariDao().getStopDateForCalendar(idCalendar);
				long diff = checkoutDate.getTime() - System.currentTimeMillis();
				if ( diff>=DateUtils.dayMillis)
				{
					getRezervariDao().updateStatus(idCalendar, CAZATA);
				}
			}
			cameraIds = getRezervariDao().getCalendarByStatus(REZERVARI, -1);
			for(int i=0;i<cameraIds.size();i++)
			{
				CameraId cid = (CameraId)cameraIds.elementAt(i);
				int idCalendar = cid.getIdCalendar();
				Date rezervareDate = getRezervariDao().getStartDateForCalendar(idCalendar);
				long diff = rezervareDate.getTime() - System.currentTimeMillis();
				if ( diff<DateUtils.dayMillis)
				{
					getRezervariDao().updateStatus(idCalendar, SOSIRI);
				}
			}
			
			connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
				connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se1);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Applies the forward date steps to one entry without committing: REZERVARI becomes SOSIRI
	 * when start is under 24 hours away, and CAZATA becomes CHECKOUT when stop is. Other statuses
	 * are left as they are, and no step goes backwards.
	 */
	public void updateStatusAtCamera(int idCalendar) throws SQLException
	{
		int status = getRezervariDao().getStatusForCalendar(idCalendar);
		if (status==REZERVARI)
		{
			Date checkinDate = getRezervariDao().getStartDateForCalendar(idCalendar);
			long diff = checkinDate.getTime() - System.currentTimeMillis();
			if (diff<DateUtils.dayMillis)
				getRezervariDao().updateStatus(idCalendar, SOSIRI);
		}
		else
		{
			if (status==CAZATA)
			{
				Date checkoutDate = getRezervariDao().getStopDateForCalendar(idCalendar);
				long diff = checkoutDate.getTime() - System.currentTimeMillis();
				if (diff<DateUtils.dayMillis)
					checkoutCamera(idCalendar);
			}
		}
	}
	
	/**
	 * Stores whether the entry's rate is locked, in its own transaction.
	 */
	public void setTarifBlocat(int idCalendar, boolean tarifBlocat)
	{
		try
		{
			
			getRezervariDao().setTarifBlocat(tarifBlocat, idCalendar);
			connectionPool.commit();
		}
		catch(SQLException se)
		{
			Logger.logException(this, se);
			try
			{
			connectionPool.rollBack();
			}
			catch(SQLException se1)
			{
				Logger.logException(this, se);
			}
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	private void checkoutCamera(int idCalendar) throws SQLException
	{
		getRezervariDao().updateStatus(idCalendar, CHECKOUT);
	}

	/**
	 * Fills a form template with the date, room, client, the order id as client code, the personal
	 * code, check-in and check-out dates and the form number. It generates the form at outputFile
	 * through PrintLogic, prints it to printer_items_facturi and returns the print result.
	 */
	private boolean printFisaDocument(int nrCrt, Date date, String numeClient, 
			String numeCamera, String CNP, Date data1, Date data2, int idOrder, String inputFile, 
			String outputFile)
	{
		Hashtable fields = new Hashtable();
		fields.put("data", Formatters.DATE_FORMAT_RO.format(date));
		fields.put("camera", numeCamera);
		fields.put("client", numeClient);
		fields.put("codclient", idOrder+"");
		fields.put("cnp", CNP);
		fields.put("checkin", Formatters.DATE_FORMAT_RO.format(data1));
		fields.put("checkout", Formatters.DATE_FORMAT_RO.format(data2));
		fields.put("nr", nrCrt+"");
		String tempFileName = PrintLogic.getInstance().
		generateOdtDocument(inputFile, fields, outputFile); 
		return PrintLogic.getInstance().printFacturaOpenOffice(tempFileName, "printer_items_facturi");
	}

	/**
	 * Treatment form from conf/template_fisa_tratament.odt; the temp output file has a fixed name,
	 * so each print overwrites the previous one.
	 */
	public boolean tiparesteFisaTratament(int nrFisa, Date date, String numeClient, 
			String numeCamera, String CNP, Date data1, Date data2, int idOrder)
	{
		String inputFile = FileUtils.getCurrentDir()+ File.separator+ "conf" 
		+ File.separator+"template_fisa_tratament.odt";
		String outputFile = FileUtils.getTempDir()+File.separator+"fisa_tratament.odt";

		return printFisaDocument(nrFisa, date, numeClient, numeCamera, CNP, data1, data2, idOrder, inputFile, outputFile);
	}

	/**
	 * Meal card from conf/template_legitimatie_masa.odt, with the same fields and the same
	 * fixed-name output as the treatment form.
	 */
	public boolean tiparesteLegitimatieMasa(int nrFisa, Date date, String numeClient, 
			String numeCamera, String CNP, Date data1, Date data2, int idOrder)
	{
		String inputFile = FileUtils.getCurrentDir()+ File.separator+ "conf" 
		+ File.separator+"template_legitimatie_masa.odt";
		String outputFile = FileUtils.getTempDir()+File.separator+"legitimatie_masa.odt";

		return printFisaDocument(nrFisa, date, numeClient, numeCamera, CNP, data1, data2, idOrder, inputFile, outputFile);
	}

	/**
	 * Returns the entry's form number, assigning one on first use. When the stored number is 0 or
	 * less, the numarFisaTratament counter is incremented, saved and stored on the entry in the
	 * same transaction. Example: a counter at 41 gives 42 to both the entry and the counter, and
	 * later calls return 42. Returns -1 after a rollback on error.
	 */
	public int getNumarFisa(int idCalendar)
	{
		try
		{
		int rv = getRezervariDao().getNrFisa(idCalendar);
		if (rv<=0)
		{
			rv = Config.getInstance().
			getIntNoCommit("numarFisaTratament");
			rv++;
			Config.getInstance().updateValueNoCommit("numarFisaTratament",
					rv+"");
			getRezervariDao().setNrFisa(rv, idCalendar);
		}
		connectionPool.commit();
		return rv;
		}
		catch (SQLException se)
		{
			Logger.logException(this, se);
			try
			{
			connectionPool.rollBack();
			}
			catch (SQLException se1) { Logger.logException(this, se1); }
			return -1;
		}
		finally
		{
			connectionPool.releaseConnection();
		}
	}

	/**
	 * Builds the period's stays report. Each line gets the client's name, address (city, then
	 * address line) and identity document: ID card series and number and passport type and series
	 * for persons, CUI otherwise. Name, address and room filters are case-insensitive substring
	 * tests that must all pass; empty filters are ignored. The connection is released without a
	 * commit.
	 */
	public Vector getRaportCazari(Hashtable h)
	{
		Vector rv = new Vector();
		Date start = (Date)h.get(Constants.START_KEY);
		Date stop = (Date)h.get(Constants.STOP_KEY);
		String nume = (String)h.get("Nume");
		String adresa = (String)h.get("Adresa");
		String camera = (String)h.get("Camera");
		try
		{
			Vector cazari = getRezervariDao().getCazariReport(new Timestamp(start.getTime()), 
					new Timestamp(stop.getTime()));
			for(int i=0;i<cazari.size();i++)
			{
				CazariReportBean bean = (CazariReportBean)cazari.elementAt(i);
				bean.computePerioada();
				int idClient = bean.getIdClient();
				Client client = ClientLogic.getInstance().getClientByIdNoCommit(idClient);
				if (client!=null)
				{
					bean.setNume(client.toString());
					bean.setAdresa(client.getCity()+" "+client.getAddress1());
					// Any client that is not a ClientPersFizica is cast to ClientPersJuridica.
					if (client instanceof ClientPersFizica)
					{
						ClientPersFizica persFizica = (ClientPersFizica)client;
						String act = "";
						if (persFizica.getIdBuletin()>0)
						{
							BiCi bici = ClientLogic.getInstance().getBiCiByIdNoCommit(persFizica.getIdBuletin());
							act += " BiCi: "+bici.getSeria()+" "+bici.getNumarul();
						}
						if (persFizica.getIdPassport()>0)
						{
							AltAct passport = ClientLogic.getInstance()
							.getPassportByIdNoCommit(persFizica.getIdPassport());
							act += " "+passport.getTipAct()+": "+passport.getSeria()+" ";
						}
						bean.setAct(act);
					}
					else
					{
						ClientPersJuridica persJuridica = (ClientPersJuridica)client;
						bean.setAct("CUI: "+persJuridica.getCui());
					}
				}
				boolean okToAdd = true;
				if (Validators.correctString(nume))
				{
					String numeBean = bean.getNume().toLowerCase();
					nume = nume.toLowerCase();
					if (!numeBean.contains(nume))
						okToAdd = false;
				}
				if (Validators.correctString(adresa))
				{
					String adresaBean = bean.getAdresa().toLowerCase();
					adresa = adresa.toLowerCase();
					if (!adresaBean.contains(adresa))
						okToAdd = false;
				}
				if (Validators.correctString(camera))
				{
					String cameraBean = bean.getCamera().toLowerCase();
					camera = camera.toLowerCase();
					if (!cameraBean.contains(camera))
						okToAdd = false;
				}
				if (okToAdd)
					rv.add(bean);
			}
		}
		catch (SQLException se) { Logger.logException(this, se); return new Vector(); }
		finally
		{
			connectionPool.releaseConnection();
		}
		return rv;
	}

	/**
	 * Returns the DAO's active stays for the order, or an empty vector on error.
	 */
	public Vector getCazariActive(int idOrder)
{
		try
		{
			return getRezervariDao().getCazariActive(idOrder);
		}
		catch (SQLException se) { Logger.logException(this, se); return new Vector(); }
			finally
			{
				try
				{
				connectionPool.commit();
				}
				catch (SQLException se) { Logger.logException(this, se); }
				connectionPool.releaseConnection();
			}
		
	}

	/**
	 * Start of the noon-to-noon hotel day containing pointZi: noon of the same date, or of the day
	 * before when pointZi is before noon. Example: 09:30 on day 5 gives day 4 at 12:00; exactly
	 * 12:00 gives day 5 at 12:00.
	 */
	public static Date getStartZiHoteliera(Date pointZi)
	{
		Date defaultStart = DateUtils.setTimeToDate(pointZi, 12, 0, 0, 0);
		if (pointZi.before(defaultStart))
		{
			defaultStart = DateUtils.addDaysToDate(defaultStart, -1);
		}
		return defaultStart;
	}

	/**
	 * One millisecond before the next hotel day starts, i.e. 11:59:59.999 on the day after the
	 * start.
	 */
	public static Date getEndZiHoteliera(Date pointZi)
	{
		return DateUtils.addMillisToDate(DateUtils.addDaysToDate(getStartZiHoteliera(pointZi), 1),-1);
	}

}
