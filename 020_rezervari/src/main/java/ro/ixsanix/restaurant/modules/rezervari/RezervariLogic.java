/*
 * Manages the hotel room calendar. It builds room-by-time occupancy grids, adds, edits, moves and
 * deletes calendar entries, moves entry statuses forward as their start or stop nears, posts
 * nightly tariffs and prints shift and service reports. Most public methods get a DAO from getDao
 * on a pooled connection, work through NoCommit helpers that share that connection, then commit or
 * roll back and release it; NoCommit methods leave all of that to their caller. A background
 * thread created with the singleton repeats the status update every minute. Hotel days run from
 * noon to noon, as set by getStartZiHoteliera and getEndZiHoteliera, and these days drive the
 * closing, the reports and the tariff slots.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import net.sf.jooreports.templates.DocumentTemplate;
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
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.FloatUtils;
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
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The EventGenerator base supplies notifyListeners, which is called after hotel groups are added
 * or changed so that listeners refresh only once the data is committed.
 */
public class RezervariLogic extends EventGenerator
{
  /**
   * Calendar entry status codes. The status updates here move REZERVARI to SOSIRI when the start
   * is less than a day away, CAZATA to CHECKOUT when the stop is less than a day away, and
   * CHECKOUT back to CAZATA when the stop moves further out; getLooks gives each code its grid
   * colour and label.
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
	/**
	 * ISTORIC only gets a colour and label in getLooks; none of the time-based transitions in this
	 * class assign it.
	 */
	public static final int ISTORIC=6;
	public static final String ISTORIC_LABEL="Istoric";
	
	/**
	 * Sex codes come with two labels each: the one-letter form goes into grid cells through
	 * getShortStringForSex, and the long form fills the list built by buildSexItems and is mapped
	 * back by getIdSexForString. SEX_NA is -1 and its short label is empty.
	 */
	public static final String SEX_NA_LABEL="";
	public static final int SEX_NA=-1;
	public static final String SEX_NA_LABEL_LONG="Necompletat";

	public static final String SEX_M_LABEL="M";
	public static final String SEX_M_LABEL_LONG="Masculin";
	public static final int SEX_M=1;

	public static final String SEX_F_LABEL="F";
	public static final String SEX_F_LABEL_LONG="Feminin";
	public static final int SEX_F=2;
	
	public static final String SEX_C_LABEL="C";
	public static final String SEX_C_LABEL_LONG="Cuplu";
	public static final int SEX_C=3;
	
	/**
	 * Criteria key under which getListaCamere looks for the Integer status filter.
	 */
	public static final String STATUS_KEY	=LangRoAll.status;
	
  /**
   * Set once by getInstance; creating it also starts the status thread.
   */
  private static RezervariLogic instance;
  
  /**
   * Config key holding the running cash balance. getSoldInitial reads it as the opening balance,
   * and getRaportGestiune overwrites it with the closing balance each time that report is built.
   */
  public static final String SOLD_INITIAL_KEY="hotelSoldInitial";
  
  /**
   * The commit, rollBack and releaseConnection calls made on this pool carry no connection
   * argument; the methods here make them after DAO work done on the connection that getDao
   * requested.
   */
  private ConnectionPool pool=ConnectionPool.getInstance();
	
	/**
	 * Requests a connection and loops until the pool hands back a RezervariDao bound to it,
	 * building and registering one when it is missing. The method is synchronized on the instance,
	 * so the status thread and UI callers run this lookup-and-build step one at a time. Callers
	 * invoke it once per DAO call, so a single operation may request the connection many times.
	 */
	private synchronized RezervariDao getDao()
	{
		ConnectionWrapper connection = pool.requestConnection();
		RezervariDao dao = null;
		while (dao== null)
		{
			dao= (RezervariDao) pool.getDao(RezervariDao.class, connection);
			if (dao== null)
			{
				pool.buildDao (RezervariDao.class.getName(), connection);
			}
		}
		return dao;
	}
  
  /**
   * Private so that only getInstance can build the object; the status thread therefore starts with
   * the first getInstance call.
   */
  private RezervariLogic()
  {
    Thread statusUpdateThread=new Thread(new Runnable()
    {
      @Override
			public void run()
      {
        // Endless loop: one status pass, then a one-minute sleep (1000*60 ms). An interrupt is
        // swallowed, and the loop continues with the next pass.
        while (true)
        {
          updateStatusAllRoomsPeriodically();
          try
          {
            Thread.sleep(1000*60);
          }
          catch (InterruptedException e)
          {
          }
        }
      }
    });
    statusUpdateThread.setName("Status update thread");
    statusUpdateThread.start();
  }
  
  /**
   * Synchronized lazy creation, so two threads racing on the first call still get a single
   * instance and a single status thread.
   */
  public static synchronized RezervariLogic getInstance()
  {
    if (instance==null)
    {
      instance=new RezervariLogic();
    }
    return instance;
  }
  
  /**
   * Splits [start, stop) into grid columns. A range shorter than one day gives columns of
   * rezervariStepMinutes labelled with the time; otherwise it gives one column per day labelled
   * with REZERVARI_FORMAT. The last column may end past stop: start 10:00, stop 11:00 and step 25
   * give 10:00-10:25, 10:25-10:50 and 10:50-11:15. The step must be positive, or d never advances.
   * A stop at or before start gives an empty vector.
   */
  public static Vector getRezervariIntervals(Date start, Date stop)
  {
    Vector result=new Vector();
    if (stop.getTime()-start.getTime()<DateUtils.dayMillis)
    {
      // afisam un interval orar
      Date d=start;
      while (d.compareTo(stop)<0)
      {
        Column c=new Column(Formatters.TIME_FORMAT.format(d),d);
        d=DateUtils.addMinutesToDate(d,VpConfig.getInstance().rezervariStepMinutes);
        c.setStop(d);
        result.add(c);
      }
    }
    else
    {
      // afisam un interval de zile
      Date d=start;
      while (d.compareTo(stop)<0)
      {
        Column c=new Column(Formatters.REZERVARI_FORMAT.format(d),d);
        d=DateUtils.addDaysToDate(d,1);
        c.setStop(d);
        result.add(c);
      }
    }
    return result;
  }
  
  /**
   * Thin wrapper over RezervariDao.getInfo; callers pass -1 for an order or group id they do not
   * restrict on.
   */
  private Map<Integer, RezervareBean> getStatusNoCommit(int idTable, Timestamp start, Timestamp stop, int idOrder, int idGrup) throws SQLException
  {
    return getDao().getInfo(start,stop,idTable,idOrder,idGrup);
  }
  
  /**
   * Commits and releases around getCurrentRezervareBeanNoCommit. Null means either that no entry
   * was found or that an SQLException was logged.
   */
  public RezervareBean getCurrentRezervareForOrder(int idOrder, int idTable)
  {
    try
    {
      RezervareBean rezervareBean=getCurrentRezervareBeanNoCommit(idOrder, idTable);
      return rezervareBean;
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return null;
  }
  
  /**
   * Searches only today's span, from DateUtils.getStartOfDays to getEndOfDays, for entries of this
   * table and order. It returns the first value the DAO map yields, or null when the map is empty.
   */
  public RezervareBean getCurrentRezervareBeanNoCommit(int idOrder, int idTable) throws SQLException
  {
    Map<Integer, RezervareBean> statusNoCommit=getStatusNoCommit(idTable, DateUtils.getStartOfDays(), DateUtils.getEndOfDays(), idOrder, -1);
    Iterator iterator=statusNoCommit.values().iterator();
    if (iterator.hasNext())
    {
      RezervareBean rezervareBean = (RezervareBean) iterator.next();
      return rezervareBean;
    }
    return null;
  }
  
  /**
   * Builds the reservation grid rows. For each room it queries every column and gives each
   * calendar id a fixed row index in order of first appearance, so an entry spanning several
   * columns stays on one row. It then builds one row per index, with one cell per column. Example:
   * entry A covers columns 0-1 and B covers 1-2, so column 1 holds two entries and
   * lineCountForTable is 2; A gets row 0, B gets row 1, and the rows read A A free / free B B. The
   * criteria may hold a location, a table, a client, a status and a group.
   */
  public Vector<ListaCamereView> getListaCamere(Hashtable criteria, Vector<Column> intervals)
  {
    Vector<ListaCamereView> result=new Vector<ListaCamereView>();
    
    Vector<Table> tables;
    
    // A location narrows the room list to that location; with none, all rooms sorted by name are
    // used.
    Location loc=(Location)criteria.get(Constants.LOCATIE_KEY);
    if (loc!=null)
    {
      tables=RestLogic.getInstance().getTablesByLocationSortedByName(loc.getId());
    }
    else
    {
      tables=RestLogic.getInstance().getCamereSortedByName();
    }
    // A single requested table replaces whatever the location step returned.
    Table t=(Table)criteria.get(Constants.TABLE_KEY);
    if (t!=null)
    {
      tables.clear();
      tables.add(t);
    }
    
    // -1 means no client filter. When a client is given, rows of a room are kept only once a cell
    // of that client has been seen in that room, and such cells start their text with "*".
    int requestedClient=-1;
    Client c=(Client)criteria.get(Constants.CLIENT_KEY);
    if (c!=null)
    {
      requestedClient=c.getId();
    }
    
    // Status and group default to -1, meaning that filter is off.
    int statusFilter=-1;
    Integer statusObj=(Integer)criteria.get(STATUS_KEY);
    if (statusObj!=null)
    {
      statusFilter=statusObj.intValue();
    }
    
    int groupFilter=-1;
    Integer groupObj=(Integer)criteria.get(Constants.GROUP_KEY);
    if (groupObj!=null)
    {
      groupFilter=groupObj.intValue();
    }
    
    // With any filter on, a row is kept only if at least one cell has passed the filters. clientOK
    // and filtersOK are declared per room, not per row, so a match in an earlier row of the same
    // room also keeps the later rows.
    boolean filtered=(statusFilter!=-1 || groupFilter != -1);
    try
    {
      for (int i=0;i<tables.size();i++)
      {
        Table table=(Table)tables.elementAt(i);
        boolean clientOK=false;
        boolean filtersOK=false;
        double ocupareForCameraInPerioada=0d;
        // The LinkedHashMap keeps the columns in interval order for the later passes.
        Map<Column, Vector<RezervareBean>> infoForTable=Collections.synchronizedMap(new LinkedHashMap<Column, Vector<RezervareBean>>());
        
        // Starts at 1 so that a room with no entries still yields one row of free cells. It grows
        // to the largest number of entries found in a single column.
        int lineCountForTable=1;
        for (int j=0;j<intervals.size();j++)
        {
          Column column=(Column)intervals.elementAt(j);
          
          // The group filter is also handed to the DAO, and it is checked again on each cell
          // below.
          Map<Integer, RezervareBean> infos=getStatusNoCommit(table.getId(), new Timestamp(column.getStart().getTime()), new Timestamp(column.getStop().getTime()), -1, groupFilter);
          if (lineCountForTable<infos.size())
          {
            lineCountForTable=infos.size();
          }
          
          infoForTable.put(column, new Vector<RezervareBean>(infos.values()));
          if (infos.size()>0)
          {
            // Counts columns holding at least one entry; this count becomes the room's occupancy
            // percentage on each of its rows.
            ocupareForCameraInPerioada++;
          }
        }
        
        // Second pass: gives each calendar id a row index, numbered from 0 in the order the ids
        // first appear when scanning columns left to right.
        Map<Integer, Integer> position=new Hashtable<Integer, Integer>();
        int nextPosition=0;
        for (int j=0;j<intervals.size();j++)
        {
          Column column=(Column)intervals.elementAt(j);
          
          Vector<RezervareBean> infos=infoForTable.get(column);
          for (RezervareBean info : infos)
          {
            int idCalendar=info.getIdCalendar();
            Integer existingPosition=position.get(idCalendar);
            if (existingPosition==null)
            {
              // pozitie noua
              position.put(idCalendar, nextPosition);
              nextPosition++;
            }
          }
        }
        
        if (lineCountForTable>1)
        {
          System.out.println("busted");
        }
        
        // One pass per display row; k is matched against the row index given to each calendar id.
        for (int k=0;k<lineCountForTable;k++)
        {
          
          Vector<ListaCamereCell> cells=new Vector<ListaCamereCell>();
          
          for (int j=0;j<intervals.size();j++)
          {
            Column column=(Column)intervals.elementAt(j);
            
            Vector<RezervareBean> infos=infoForTable.get(column);
            
            String content="";
            ListaCamereCell cell=new ListaCamereCell();
            cell.setIdTable(table.getId());
            
            RezervareBean info=null;
            
            // Every id in infos received a row index in the second pass, so this lookup is never
            // null here.
            for (RezervareBean infoCursor : infos)
            {
              int idCalendar=infoCursor.getIdCalendar();
              int destinationPoz=position.get(idCalendar);
              
              if (destinationPoz==k)
              {
                info=infoCursor;
                break;
              }
            }
            
            // No entry lands on this row and column, so a free placeholder bean with client -1
            // stands in, and getLooks colours it as free.
            if (info==null)
            {
              info=new RezervareBean();
              info.setStatus(LIBERA);
              info.setIdClient(-1);
            }
            
            int status=Integer.valueOf(info.getStatus());
            int clientId=Integer.valueOf(info.getIdClient());
            int groupId=Integer.valueOf(info.getIdGrup());
            
            // Free cells carry client -1, so with no client filter they also set clientOK; "*" is
            // written only when a real client was requested.
            if (requestedClient==clientId)
            {
              clientOK=true;
              if (requestedClient!=-1)
              {
                content="*";
              }
            }
            
            // Occupied cells get the client, calendar id, interval, product, promotion and sex.
            // The one-letter sex label follows any "*": a requested female client gives "* / F",
            // and without a client filter the text is just "F".
            if (status!=RezervariLogic.LIBERA)
            {
              Client client=ClientLogic.getInstance().getClientByIdNoCommit(clientId);
              cell.setClient(client);
              
              cell.setIdCalendar(info.getIdCalendar());
              
              Timestamp start=info.getStart();
              cell.setStart(start);
              
              Timestamp stop=info.getStop();
              cell.setStop(stop);
              
              cell.setIdProduct(Integer.valueOf(info.getIdProduct()));
              cell.setIdPromotion(Integer.valueOf(info.getIdPromo()));
              
              int sex=Integer.valueOf(info.getIdSex());
              cell.setSex(sex);
    
              if (Validators.correctString(content))
              {
                content+=" / "+getShortStringForSex(sex);
              }
              else
              {
                content=getShortStringForSex(sex);
              }
            }
            
            cell.setStatus(status);
            cell.setText(content);
            cell.setInfo(info);
            
            // Colours and the status label come from getLooks; an unknown status leaves them
            // unset.
            ListaCamereCell looks=getLooks(status);
            
            cell.setBackground(looks.getBackground());
            cell.setForeground(looks.getForeground());
            cell.setStatusString(looks.getStatusString());
            
            // A cell failing the status or group filter is replaced by a blank white cell labelled
            // free that keeps only the text. That cell carries no table id, status or bean, so
            // callers must not read those from filtered cells.
            if (
                (statusFilter!=-1 && statusFilter!=status)  // unde este afixat statusul si nu au nimerit filtrul statusul
                ||
                (groupFilter!=-1 && groupFilter != groupId)  // unde este afixat grupul si nu au nimerit filtrul grupul
                )
            {
              cell=new ListaCamereCell();
              cell.setBackground(Color.WHITE);
              cell.setForeground(Color.BLACK);
              cell.setStatusString(LIBERA_LABEL);
              cell.setText(content);
            }
            else
            {
              filtersOK=true;
            }
            
            cells.add(cell);
          }
          
          // Share of columns with at least one entry, as a percentage rounded by
          // FloatUtils.roundDoubleUp to two decimals. Example: 3 occupied out of 7 day columns
          // gives 42.857..., about 42.86.
          double gradOcupareInPerioada=FloatUtils.roundDoubleUp(ocupareForCameraInPerioada/intervals.size()*100,2);
          
          if ((clientOK || requestedClient==-1)
              && (!filtered || filtersOK))
          {
            // The row label is the room label plus its place count, such as "101 - 2". The last
            // flag tells the view that the room needs more than one row.
            ListaCamereView unu = new ListaCamereView(cells,table.getLabel()+" - "+table.getLocuri(),table.getLocuri(),table.getId(), gradOcupareInPerioada, lineCountForTable>1);
            unu.setMurdara(table.isMurdara());
            unu.setDefecta(table.isDefecta());
            result.add(unu);
          }
        }
      }
    }
    catch (SQLException e)
    {
      // On an SQLException the rows built so far are returned; the finally block commits and
      // releases in every case.
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    
    return result;
  }
  
  /**
   * Maps a status code to a background, a foreground and a label in a fresh cell. A code outside
   * the six constants returns a cell with none of them set.
   */
  public ListaCamereCell getLooks(int status)
  {
    ListaCamereCell cell= new ListaCamereCell();
    switch (status)
    {
    case LIBERA:
      cell.setBackground(Color.WHITE);
      cell.setForeground(Color.BLACK);
      cell.setStatusString(LIBERA_LABEL);
      break;
    case REZERVARI:
      cell.setBackground(Color.BLUE);
      cell.setForeground(Color.BLACK);
      cell.setStatusString(REZERVARI_LABEL);
      break;
    case SOSIRI:
      cell.setBackground(Color.GREEN);
      cell.setForeground(Color.BLACK);
      cell.setStatusString(SOSIRI_LABEL);
      break;
    case CAZATA:
      cell.setBackground(Color.ORANGE);
      cell.setForeground(Color.BLACK);
      cell.setStatusString(CAZATA_LABEL);
      break;
    case CHECKOUT:
      cell.setBackground(Color.RED);
      cell.setForeground(Color.BLACK);
      cell.setStatusString(CHECKOUT_LABEL);
      break;
		case ISTORIC:
			cell.setBackground(Color.LIGHT_GRAY);
      cell.setForeground(Color.BLACK);
      cell.setStatusString(ISTORIC_LABEL);
			break;
    }
    return cell;
  }
	
	/**
	 * Unknown codes, including SEX_NA, give the empty short label.
	 */
	public String getShortStringForSex(int sex)
	{
		switch (sex)
		{
			case SEX_M: return SEX_M_LABEL;
			case SEX_F: return SEX_F_LABEL;
			case SEX_C: return SEX_C_LABEL;
			default:return SEX_NA_LABEL;
		}
	}
	
	/**
	 * Unknown codes, including SEX_NA, give "Necompletat".
	 */
	public String getLongStringForSex(int sex)
	{
		switch (sex)
		{
			case SEX_M: return SEX_M_LABEL_LONG;
			case SEX_F: return SEX_F_LABEL_LONG;
			case SEX_C: return SEX_C_LABEL_LONG;
			default:return SEX_NA_LABEL_LONG;
		}
	}
	
	/**
	 * The order NA, M, F, C is the order of the selection list; getIdSexForString maps each entry
	 * back to its code.
	 */
	public Vector buildSexItems()
	{
		Vector result=new Vector();
		result.add(SEX_NA_LABEL_LONG);
		result.add(SEX_M_LABEL_LONG);
		result.add(SEX_F_LABEL_LONG);
		result.add(SEX_C_LABEL_LONG);
		return result;
	}
	
	/**
	 * Compares against the long labels, ignoring case; any other text, "Necompletat" included,
	 * gives SEX_NA. A null argument throws NullPointerException.
	 */
	public int getIdSexForString(String s)
	{
		if (s.equalsIgnoreCase(SEX_M_LABEL_LONG)) return SEX_M;
		if (s.equalsIgnoreCase(SEX_F_LABEL_LONG)) return SEX_F;
		if (s.equalsIgnoreCase(SEX_C_LABEL_LONG)) return SEX_C;
		return SEX_NA;
	}
  
  /**
   * Overlap check for one room. Entries with status LIBERA and the entry with the given idCalendar
   * are ignored, so an edited reservation does not clash with itself. Returns "ocupata intre "
   * followed by each clashing start - stop and a trailing comma, or null when nothing clashes.
   */
  public String isCameraTakenNoCommit(int idTable, Timestamp start, Timestamp stop,
      int idCalendar) throws SQLException
  {
    Map<Integer, RezervareBean> info=getDao().getInfo(start, stop, idTable,-1, -1);
    if (info.size()==0)
    {
      return null;
    }
    
    boolean celPutin1Ocupare=false;
    
    String result="ocupata intre ";
    
    Set<Integer> keys=info.keySet();
    for (Integer id : keys)
    {
      RezervareBean bean=info.get(id);
    
      int status=Integer.valueOf(bean.getStatus());
      int existingId=Integer.valueOf(bean.getIdCalendar());
      if (status!=RezervariLogic.LIBERA && existingId!=idCalendar)
      {
        Timestamp startInfo=bean.getStart();
        Timestamp stopInfo=bean.getStop();
        String intervalText=Formatters.DATE_AND_TIME_FORMAT.format(startInfo)+" - "
        +Formatters.DATE_AND_TIME_FORMAT.format(stopInfo);
        result+=intervalText+",";
        celPutin1Ocupare=true;
      }
    }
    
    if (celPutin1Ocupare)
    {
      return result;
    }
    
    return null;
  }
  
  /**
   * Turns the selected grid rows into Table objects; after an SQLException it returns the tables
   * resolved so far.
   */
  public Vector<Table> getCamere(Vector<ListaCamereView>	camereSelectate)
  {
    Vector<Table> camere=new Vector<Table>();
    try
    {
      for (ListaCamereView listaCamereView : camereSelectate)
      {
        int idTable=listaCamereView.getIdCamera();
        Table t=RestLogic.getInstance().getTableByIdNoCommit(idTable);
        camere.add(t);
      }
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return camere;
  }
  
  /**
   * Runs isCameraTakenNoCommit for each room and joins the messages, each starting with lineEnding
   * and the room label; with lineEnding "\n", one clash reads "\n101: ocupata intre ...,". Null
   * means no room clashes. An SQLException stops the loop and returns what was joined so far.
   */
  public String verificaRezervari(Vector<Table> tables, Timestamp start, Timestamp stop,
      int idCalendar, String lineEnding)
  {
    String result=null; 
    try
    {
      for (Table table : tables)
      {
        String pResult=isCameraTakenNoCommit(table.getId(), start, stop, idCalendar);
        if (pResult!=null)
        {
          String toAppend=lineEnding+table.getLabel()+": "+pResult;
          if (result==null)
          {
            result=toAppend;
          }
          else
          {
            result+=toAppend;
          }
        }
      }
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return result;
  }
  
  /**
   * A room counts as occupied when RestLogic reports an open order at it. The message format
   * matches verificaRezervari, and null again means all rooms are free. This method neither
   * commits nor releases.
   */
  public String verificaCamereLibere(Vector tables, String lineEnding)
  {
    String result=null;
    for (int i=0;i<tables.size();i++)
    {
      ListaCamereView lcv=(ListaCamereView)tables.elementAt(i);
      int idCamera=lcv.getIdCamera();
      Table t=RestLogic.getInstance().getTableById(idCamera);
      if (RestLogic.getInstance().getOpenOrderAtTable(t)!=null)
      {
        String toAppend=lineEnding+lcv.getLabel()+": ocupata";
        if (result==null)
        {
          result=toAppend;
        }
        else
        {
          result+=toAppend;
        }
      }
    }
    return result;
  }
  
	/**
	 * Returns an empty vector after an SQLException; the finally block commits and releases on the
	 * normal return path as well.
	 */
	public Vector<HotelGroup> getAllActiveGroups()
	{
    try
    {
      return getAllActiveGroupsNoCommit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      return new Vector<HotelGroup>();
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
	}
  
  private Vector<HotelGroup> getAllActiveGroupsNoCommit() throws SQLException
  {
    return getDao().getAllActiveGroups();
  }
	
	/**
	 * Leaves commit and release to the caller.
	 */
	public HotelGroup getHotelGroupByIdNoCommit(int id) throws SQLException
	{
	  return getDao().getHotelGroupById(id);
	}
  
  /**
   * Null when the group is missing or an SQLException was logged.
   */
  public HotelGroup getHotelGroupById(int id)
  {
    try
    {
      return getHotelGroupByIdNoCommit(id);
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return null;
  }
		
	/**
	 * Adds one calendar entry per selected room in a single transaction, so a failure on any room
	 * rolls back all of them. idAgentie fills both the client and the agency arguments of
	 * addCalendar, and no order is linked (-1).
	 */
	public void adaugaRezervareMultipla(Vector tables, String detalii, int idAgentie, Timestamp start, Timestamp stop,
	    int idProduct, int idPromotion,
	    boolean checkin, int idUser, int sex, String numeGrup, 
      int numarPersoane,double tarif, int idGrup)
	{
	  try
	  {
      for (int i=0;i<tables.size();i++)
      {
        ListaCamereView lcv=(ListaCamereView)tables.elementAt(i);
        
        getDao().addCalendar(lcv.getIdCamera(), detalii,idAgentie, start, stop, idProduct,
            idPromotion, sex, tarif, idAgentie, numarPersoane, idGrup, -1/*idOrder*/);
        
        // Must be read right after the insert, before the next addCalendar, to get this row's id.
        int idCalendar= pool.getIdentityLocal();
        // Check-in sets CAZATA directly. updateStatusAtCamera may then move it on to CHECKOUT if
        // the stop is less than a day away, or move a REZERVARI entry to SOSIRI if its start is.
        if (checkin)
        {
          getDao().updateStatus(idCalendar,CAZATA);
        }
        
        updateStatusAtCamera(idCalendar);
      }
      
      pool.commit();
	  }
	  catch (SQLException e)
	  {
	    Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
	  }
  }
  
	/**
	 * Adds one entry, its per-product person counts from mesePersoane and its initial status. All
	 * of it is committed together or rolled back together.
	 */
	public void adaugaRezervare(int idTable, String detalii, int idClient, Timestamp start, Timestamp stop,
	    int idProduct, int idPromotion, Vector mesePersoane,
      boolean checkin, int idUser, int sex, double tarif, int idAgentie, int numarPersoane, int idGrup, int idOrder)
	{
	  try
	  {
	    getDao().addCalendar(idTable,detalii,idClient, start, stop, idProduct, idPromotion, sex, tarif, idAgentie, numarPersoane, idGrup, idOrder);
	    
			int idCalendar= pool.getIdentityLocal();
      
      for (int i=0;i<mesePersoane.size();i++)
      {
        RezervariMeseView rezervariMeseView = (RezervariMeseView) mesePersoane.elementAt(i);
        getDao().addMasePersoaneEntry(idCalendar,rezervariMeseView.getIdProduct(),rezervariMeseView.getNrPersoane());
      }
      
      if (checkin)
      {
        getDao().updateStatus(idCalendar,CAZATA);
      }
      
      updateStatusAtCamera(idCalendar);
      
      pool.commit();
	  }
	  catch (SQLException e)
	  {
	    Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
	  }
  }
  
  /**
   * Deletes an entry and records why. A correction and a user log line, built from the cell's
   * room, client, contact data and interval, are written before the delete, all in one
   * transaction. The cell must be an occupied one, since its client, start and stop are formatted.
   * Statuses other than the four listed leave the action prefix empty.
   */
  public void stergeRezervare(int id, User supervizor, ListaCamereView lcv, ListaCamereCell cell)
  {
		try
		{
      Timestamp start = cell.getStart();
      String startText=Formatters.DATE_AND_TIME_FORMAT.format(start);
      Timestamp stop = cell.getStop();
      String stopText=Formatters.DATE_AND_TIME_FORMAT.format(stop);
      Client c=cell.getClient();
      String client=c.toString();
      String dateContact=c.getDateContact(", ");
  		String text=lcv.getLabel()+" Client: "+client+"; "
          +"Start: "+startText+"; "
          +"Stop: "+stopText+"; "
          +"Date contact: "+dateContact;
      RestLogic.getInstance().addCorrectionNoCommit(supervizor, "Rezervare", 1.0d, text, 1.0d);
      String action="";
      switch (cell.getStatus())
      {
        case REZERVARI:// rezervare
          action="Sters rezervare ";
          break;
        case SOSIRI: // sosire
          action="Sters sosire ";
          break;
        case CAZATA: // cazare
          action="Sters cazare ";
          break;
        case CHECKOUT: // checkout
          action="Sters checkout ";
          break;
      }
      UsersLogic.getInstance().addUserLogNoCommit(supervizor.getId(), action+text);
      getDao().deleteCalendar(id);
			pool.commit();
		}
		catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				pool.rollBack();
			}
			catch (SQLException e1)
			{
				Logger.logException(this,e1);
			}
		}
		finally
		{
			pool.releaseConnection();
		}
  }
  
  /**
   * Deletes without writing any correction or user log.
   */
  public void stergeRezervareGoala(int id)
  {
    try
    {
      getDao().deleteCalendar(id);
      pool.commit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * Only the order's client and promotion are updated, and only when the order exists; the write
   * happens within the caller's transaction.
   */
  public void updateCheckin(int idCamera, int idPromotie, int idClient, int idOrder) throws SQLException
  {
    Table table = RestLogic.getInstance().getTableById(idCamera);
    Order o = RestLogic.getInstance().getOrderById(idOrder);
    if (o!=null)
    {
      RestLogic.getInstance().setClientAndPromotionForOrderNoCommit(o, idClient, idPromotie);
    }
  }
  
  /**
   * No commit here; the caller's transaction covers it.
   */
  public void checkout(int idCamera) throws SQLException
  {
    getDao().checkoutAtCamera(idCamera);
  }
  
  public void updateStatusForCalendarNoCommit(int idCalendar, int newStatus) throws SQLException
  {
    getDao().updateStatus(idCalendar,newStatus);
  }
  
  /**
   * Moves an entry to another room; no overlap check or status recalculation is done here.
   */
  public void mutaRezervare(int idCalendar, int idTable)
  {
    try
    {
      getDao().updateCamera(idCalendar,idTable);
      
      pool.commit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * Rewrites every field of the entry in one transaction and replaces its meal lines. Check-in
   * sets CAZATA and links the order. An entry already checked in instead pushes the new client and
   * promotion to its order. Then updateStatusAtCamera applies the time-based status step.
   */
  public void modificareRezervare(int idCalendar, Timestamp newStart, Timestamp newStop,
      int idClient, int idProduct, int idPromotie, Vector mesePersoane, boolean checkin, int idUser, int idCamera, boolean alreadyCheckedInd,
      int sex, int idOrder, int idAgentie, int nrPersoane, double tarif, int idGrup, String detalii)
  {
    try
    {
      // update calendar
      getDao().updateStart(idCalendar,newStart);
      getDao().updateStop(idCalendar,newStop);
      getDao().updateCamera(idCalendar,idCamera);
			getDao().updateIdClient(idCalendar,idClient);
      getDao().updateIdProduct(idCalendar, idProduct);
      getDao().updateIdPromo(idCalendar, idPromotie);
      getDao().updateSex(idCalendar, sex);
			getDao().setIdAgentie(idAgentie,idCalendar);
			getDao().setNrPers(nrPersoane,idCalendar);
			getDao().setTarif(tarif,idCalendar);
 			getDao().setIdGrup(idGrup,idCalendar);
 			// Existing meal lines are dropped before the new ones are added, so saving twice does
 			// not double them.
 			getDao().deleteMesePersoaneEntry(idCalendar);
      getDao().updateDetalii(detalii, idCalendar);
      
      for (int i=0;i<mesePersoane.size();i++)
      {
        RezervariMeseView rezervariMeseView = (RezervariMeseView) mesePersoane.elementAt(i);
        getDao().addMasePersoaneEntry(idCalendar,rezervariMeseView.getIdProduct(),rezervariMeseView.getNrPersoane());
      }
      
      if (checkin)
      {
        // update status
        getDao().updateStatus(idCalendar, CAZATA);
        getDao().setIdOrder(idOrder, idCalendar);
      }
      else if (alreadyCheckedInd)
      {
        updateCheckin(idCamera, idPromotie, idClient, idOrder);
      }
      updateStatusAtCamera(idCalendar);
      
      pool.commit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * Replaces the host's list of associated entries in one commit: all old links are deleted, then
   * one link per guest is added. An empty vector just clears them.
   */
  public void setCameraAsociate(int idHost, Vector<RezervareBean> guests)
  {
    try
    {
      getDao().deleteCamereAsociate(idHost);
      for (RezervareBean guest : guests)
      {
        getDao().addCameraAsociata(idHost,guest.getIdCalendar());
      }
      pool.commit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * Loads the linked guest entries one by one by calendar id; after an SQLException the entries
   * read so far are returned.
   */
  public Vector<RezervareBean> getCamereAsociate(int idHost)
  {
    Vector<RezervareBean> result=new Vector<RezervareBean>();
    try
    {
      Vector<CamereAsociateBean> beans=getDao().getCamereAsociate(idHost);
      for (CamereAsociateBean cab : beans)
      {
        RezervareBean bean=getDao().getRezervareById(cab.getIdGuest());
        result.add(bean);
      }
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return result;
  }
	
  /**
   * For a stored entry (id above 0) it loads the saved lines and fills in the product names. For 0
   * or a negative id it returns one line per configured meal product with 0 persons, ready to fill
   * in for a new reservation. Only the first branch commits and releases.
   */
  public Vector<RezervariMeseView> getRezervariMeseViews(int idCalendar)
  {
    Vector result=new Vector();
    if (idCalendar>0)
    {
			try
			{
				result = getDao().getRezervariMeseForCalendar(idCalendar);
				for (int i=0;i<result.size();i++)
				{
					RezervariMeseView rezervariMeseView=(RezervariMeseView)result.elementAt(i);
					Product product = NomeclaturaLogic.getInstance().getProductById(rezervariMeseView.getIdProduct());
					rezervariMeseView.setProduct(product.getName());
				}
			}
			catch (SQLException e)
			{
				Logger.logException(this,e);
			}
			finally
			{
				try
				{
					pool.commit();
				}
				catch (SQLException e)
				{
					Logger.logException(this,e);
				}
				pool.releaseConnection();
			}
    }
    else
    {
      Vector<Product> products=getServiciiHoteliereForInchidereZi();
      for (int i=0;i<products.size();i++)
      {
        Product product=products.elementAt(i);
        
        RezervariMeseView rmv=new RezervariMeseView();
        rmv.setIdProduct(product.getId());
        rmv.setNrPersoane(0);
        rmv.setProduct(product.getName());
        
        result.add(rmv);
      }
    }
    return result;
  }
	
  /**
   * hotelCategorieMasa holds comma-separated category names, such as "A,B". Names with no matching
   * category are skipped, and an empty setting returns an empty vector. Products keep the order of
   * the names.
   */
  public Vector<Product> getServiciiHoteliereForInchidereZi()
  {
    Vector products=new Vector();
    String categorii=VpConfig.getInstance().hotelCategorieMasa;
    if (Validators.correctString(categorii))
    {
      Vector cats=Utils.splitString(categorii,',');
      for (int i=0;i<cats.size();i++)
      {
        String categorie=(String)cats.elementAt(i);
        Categorie c=NomeclaturaLogic.getInstance().getCategoryByName(categorie);
        if (c!=null)
        {
          products.addAll(NomeclaturaLogic.getInstance().getProductsForCategorie(c));
        }
      }
    }
    return products;
  }
  
  /**
   * Prints the persons per service for each room staying in the current hotel day. Counts go into
   * serviciiHash under "prod_<room>_<j>" and running sums under "total_<j>", where j is the line's
   * index in getRezervariMeseViews. The report's columns come from
   * getServiciiHoteliereForInchidereZi, so both lists must give the products in the same order.
   */
  public void printListaServicii(Component parent)
  {
    try
    {
      Vector listaServiciiItems=new Vector();
      final Hashtable serviciiHash=new Hashtable();
      
      Date now=new Date();
      Date startZiHoteliera=getStartZiHoteliera(now);
      Timestamp start=new Timestamp(startZiHoteliera.getTime());
      Date endZiHoteliera=getEndZiHoteliera(now);
      Timestamp stop=new Timestamp(endZiHoteliera.getTime());
      // Stays overlapping the hotel day that contains the current time.
      Vector<CazariReportBean> cazariAzi=getDao().getCazariReport(start, stop);
      
      for (CazariReportBean bean : cazariAzi)
      {
        int idTable=bean.getIdTable();
        Table t=RestLogic.getInstance().getTableById(idTable);
        
        // Virtual rooms stand for stay interruptions and are left out of the list.
        if (t.isVirtuala())
        {
          // camera virtuala (intrerupere sejur)- SKIP
          continue;
        }
        listaServiciiItems.add(t.getLabel());
        
        Vector servicii=getRezervariMeseViews(bean.getIdCalendar());
        
        for (int j = 0; j < servicii.size(); j++)
        {
          RezervariMeseView rezervariMeseView = (RezervariMeseView) servicii.elementAt(j);
          
          // Keys use the room label, so "prod_101_0" holds the first service of room 101; the
          // total keys sum those counts across rooms.
          String key="prod_"+t.getLabel()+"_"+j;
          serviciiHash.put(key, rezervariMeseView.getNrPersoane());
          
          String totalKey="total_"+j;
          Integer totalSoFar=(Integer)serviciiHash.get(totalKey);
          if (totalSoFar==null)
          {
            serviciiHash.put(totalKey,rezervariMeseView.getNrPersoane());
          }
          else
          {
            serviciiHash.put(totalKey, rezervariMeseView.getNrPersoane()+totalSoFar.intValue());
          }
        }
      }
      
      // Rows are room labels sorted as strings, so "10" comes before "2".
      Collections.sort(listaServiciiItems);
      
      final Vector columns=new Vector();
      Vector products=getServiciiHoteliereForInchidereZi();
      
      for (int i=0;i<products.size();i++)
      {
        Product product=(Product)products.elementAt(i);
        columns.add(product.getName());
      }
      
      // Column 0 holds the room label; each column c of 1 or more reads service index c-1 from
      // serviciiHash.
      ReportInterface pdfReportInterface=new ReportInterface()
      {
        @Override
				public int getColumnCount()
        {
          return columns.size()+1;
        } 

        @Override
				public int getColumnSize(int column)
        {
          return 1;
        }
        
        @Override
				public String getColumnName(int column)
        {
          if (column == 0)
          {
            return " Camera";
          }
          else
          {
            return " "+(String)columns.get(column-1);
          }
        }

        @Override
				public String getTotal(int column)
        {
          switch (column)
          {
            case 0:
              return " "+LangRoAll.total;
            default:
              return " "+(Integer)serviciiHash.get("total_"+(column-1))+"";
          }
        }
        
        @Override
				public String getReportTitle()
        {
          return "Servicii hoteliere";
        }
        
        @Override
				public Hashtable getCriteria()
        {
          Hashtable criteria=new Hashtable();
          criteria.put (LangRoAll.data,Formatters.DATE_FORMAT_RO.format(new Date()));
          return criteria;
        }
        
        @Override
				public boolean isLandscape()
        {
          return false;
        }
        
        @Override
				public String getCellContent(Object row, int column)
        {
          String lsi=(String)row;
          if (lsi==null)
          {
            return null;
          }
          
          switch (column)
          {
            case 0:
              return " "+lsi;
            default:
              Integer abc=(Integer)serviciiHash.get("prod_"+lsi+"_"+(column-1));
              if (abc!=null)
              {
                return " "+abc;
              }
              else
              {
                return "";
              }
          }
          
        }
      };
      
      // printReport returns the generated files by key. The "pdf" entry is printed through a copy
      // in the temp dir named with today's date.
      Hashtable<String,String> content=PrintLogic.getInstance().printReport(parent,pdfReportInterface,null,listaServiciiItems);
      String foFile=content.get("pdf");
      if (foFile!=null)
      {
        File destinationFile=new File (FileUtils.getTempDir()+File.separator+"ListaServicii_"
            +Formatters.DATE_FORMAT_RO.format(new Date())
           +".pdf");
        PrintUtils.printPdf(foFile, destinationFile.getAbsolutePath());
      }
    }
    catch (Exception e)
    {
      // Any exception is only logged; the finally block still commits and releases.
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
  }
  
  /**
   * First user of the group "group_receptioneri"; an empty group makes Vector.get(0) throw
   * ArrayIndexOutOfBoundsException.
   */
  public User getFirstReceptionistNoCommit() throws SQLException
  {
    Vector users=UsersLogic.getInstance().getUsersInGroupNoCommit("group_receptioneri");
    User u=(User)users.get(0);
    return u;
  }
  
  /**
   * Closes the hotel day in one transaction. Every CAZATA and CHECKOUT entry marks its room dirty,
   * optionally gets its next unpaid night posted, and goes to CHECKOUT when its stop is less than
   * a day away. Then REZERVARI entries starting within a day go to SOSIRI. A CazariLipsaException
   * from tariff posting rolls back the whole closing, shows the missing days and returns false.
   */
  public boolean addProductsForZiHoteliera(JComponent panel, boolean addProductsAtInchidereZiHoteliera)
  {
    Date azi1200=DateUtils.setTimeToDate(new Date(),12,0,0,0);
    Date s=DateUtils.advanceOneDay(azi1200);
    Date endOfDay = DateUtils.setTimeToDate(s,11,59,59,999);
    DateUtils.addDaysToDate(azi1200, -1);
    
    try
    {
      Vector<CameraId> rezervariCazata=getDao().getCalendarByStatus(CAZATA, -1);
      Vector<CameraId> rezervariCheckout=getDao().getCalendarByStatus(CHECKOUT, -1);
      
      // Both status lists are merged through one hashtable keyed by CameraId before the pass
      // below.
      Hashtable<CameraId,CameraId> rezervariHash=new Hashtable<CameraId,CameraId>();
      for (CameraId cameraId : rezervariCazata)
      {
        rezervariHash.put(cameraId,cameraId);
      }
      for (CameraId cameraId : rezervariCheckout)
      {
        rezervariHash.put(cameraId,cameraId);
      }
      
      for (CameraId id : rezervariHash.values())
      {
        // The room is marked dirty for each stay seen, whether or not a tariff is posted for it.
        RestLogic.getInstance().setCameraMurdareNoCommit(id.getIdTable(),true);
        
        if (addProductsAtInchidereZiHoteliera)
        {
          addProductsAtInchidereZiHotelieraSimple(id);
        }
        
        int idCalendar=id.getIdCalendar();
        Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
        // The difference is negative for stops already past, so those go to CHECKOUT too. A stop
        // tomorrow at 11:00, seen today at 14:00, is 21 hours away, which is below one day.
        if (t1.getTime()-System.currentTimeMillis() < DateUtils.dayMillis)
        {
          getDao().updateStatus(idCalendar,CHECKOUT);
        }
      }
      
      Vector<CameraId> rezervari=getDao().getCalendarByStatus(REZERVARI,-1);
      for (int i=0;i<rezervari.size();i++)
      {
        CameraId cameraId = (CameraId) rezervari.elementAt(i);
        int idCalendar=cameraId.getIdCalendar();
        Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
        if (t1.getTime()-System.currentTimeMillis() < DateUtils.dayMillis)
        {
          getDao().updateStatus(idCalendar,SOSIRI);
        }
      }
      
      pool.commit();
      
      return true;
    }
    catch (CazariLipsaException zane)
    {
      showCazariLipsaError(zane);
      try
      {
        pool.rollBack();
        return false;
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
      return false;
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
      return false;
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * Shows the room and its missing days as an HTML ordered list in a modal OK dialog over the
   * current frame.
   */
  public static void showCazariLipsaError(CazariLipsaException ex)
  {
    String errorMessage="Cazari Lipsa la camera "+ex.getCamera()+":"
        +"<ol>";
    
    Vector<String> zileLipsa=ex.getZileLipsa();
    for (String zi : zileLipsa)
    {
      errorMessage+="<li>"+zi+"</li>";
    }
    errorMessage+="</ol>";
    DialogUtils.htmlOKDialog(GuiUtils.currentFrame,errorMessage,"Corectati cazarile lipsa intai!");
  }
  
  /**
   * Prints the shift report from the last open date recorded for code 2 up to now. With close set,
   * it then closes and reopens that day code and commits; listeners are told only after the
   * commit. Printing comes first, so an exception there rolls back and leaves the shift open.
   */
  public void inchidereTuraHoteliera(User receptioner, boolean close)
  {
    try
    {
      Timestamp lastOpenDate=EventsLogic.getInstance().getLastOpenDateNoCommit(2);
      if (lastOpenDate==null)
      {
        // Without a recorded open date, the shift is taken to start at the beginning of today.
        lastOpenDate=DateUtils.getStartOfDays();
      }
      printInchidereTuraHoteliera(lastOpenDate, DateUtils.getCurrentTimestamp(), receptioner);
      if (close)
      {
        EventsLogic.getInstance().closeDayNoCommit(2);
        EventsLogic.getInstance().openDayNoCommit(2);
      }
      pool.commit();
      
      if (close)
      {
        RestLogic.getInstance().notifyListeners(6);
      }
    }
    catch (Exception e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * Fills the ODT template conf/inchidere_tura_hoteliera.odt and prints it, and the order of calls
   * matters. The first getRaportTuraDetaliat fills the service, payment and VAT tables read by
   * getRaportServicii and getRaportMonetar. getPrestatii fills the category totals, and
   * getRaportGestiune needs both the payment and the category totals. The second, unpaid pass
   * reuses totalPeTipTVA, but rows_tva was already built from the first pass. The output name
   * carries the end time to the second, so each print writes its own file.
   */
  private boolean printInchidereTuraHoteliera(Timestamp startTura, Timestamp endTura, User receptioner) 
      throws DocumentTemplateException, IOException, SQLException
  {
    Hashtable mapping=new Hashtable();
    // Keys such as tura_start and rows_detaliat name placeholders in the template, so renaming one
    // here needs the same change in the template.
    mapping.put("tura_start",Formatters.currentDateAndTimeForFileSystem.format(startTura));
    mapping.put("tura_stop",Formatters.currentDateAndTimeForFileSystem.format(endTura));
    
    String shortFilename="inchidere_tura_hoteliera.odt";
    String templateFile=FileUtils.getCurrentDir()+File.separator+"conf"+File.separator+shortFilename;
    String outputFile=FileUtils.getTempDir()+File.separator+
        "inchidere_tura_hoteliera_"+Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(endTura)+".odt";
    
    Hashtable<String,Double> totalPeTipServiciu=new Hashtable<String,Double>();
    Hashtable<String,Double> totalPeTipDePlata=new Hashtable<String,Double>();
    Hashtable<String,Double> totalPeTipTVA=new Hashtable<String,Double>();
    Hashtable<Categorie,Double> totalPeCategorii=new Hashtable<Categorie,Double>();
    
    Vector<RaportDetaliatBean> servicii=new Vector<RaportDetaliatBean>();
    AtrFloat totalServicii=new AtrFloat();
    
    // hashtable-ul de mai sus este umplut. iti trebuie pentru randul de jos.
    ArrayList raportTuraDetaliat=getRaportTuraDetaliat(startTura, endTura, totalPeTipServiciu, totalPeTipDePlata, servicii, true, totalServicii,totalPeTipTVA);
    mapping.put("rows_detaliat",raportTuraDetaliat);
    ArrayList raportServicii=getRaportServicii(totalPeTipServiciu);
    mapping.put("rows_servicii",raportServicii);
    
    ArrayList raportPlati=getRaportMonetar(totalPeTipDePlata);
    mapping.put("rows_plati",raportPlati);
    
    ArrayList raportTVA=getRaportMonetar(totalPeTipTVA);
    mapping.put("rows_tva",raportTVA);
    
    ArrayList raportFacturi=getRaportFacturi(startTura, endTura);
    mapping.put("rows_facturi",raportFacturi);
    
    mapping.put("grad_ocupare", getGradOcupare(startTura, endTura));
    mapping.put("tiparit_de", receptioner.getName());
    
    ArrayList raportPrestatii=getPrestatii(startTura, endTura, totalPeCategorii);
    mapping.put("rows_prestatii",raportPrestatii);
    
    ArrayList raportOcupare=getOcupare(startTura, endTura);
    mapping.put("rows_ocupare",raportOcupare);
    
    ArrayList raportPersoane=getPersoane(startTura, endTura);
    mapping.put("rows_persoane",raportPersoane);
    
    
    Hashtable<String,Double> totalPeTipServiciuSold=new Hashtable<String,Double>();
    Hashtable<String,Double> totalPeTipDePlataSold=new Hashtable<String,Double>();
    Vector<RaportDetaliatBean> serviciiSold=new Vector<RaportDetaliatBean>();
    AtrFloat totalSoldPeCamere=new AtrFloat();
    
    ArrayList raportSoldDetaliat=getRaportTuraDetaliat(startTura, endTura, totalPeTipServiciuSold, totalPeTipDePlataSold, serviciiSold, false, totalSoldPeCamere, totalPeTipTVA);
    mapping.put("rows_sold",raportSoldDetaliat);
    
    ArrayList raportGestiune=getRaportGestiune(totalPeTipDePlata, totalPeCategorii);
    mapping.put("rows_rapgestiune",raportGestiune);
    
    String path = generateOdtDocumentNoTry(templateFile, mapping, outputFile);
    Logger.logDebug(this, "am generat documentul odt");
    boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
    return ok;
  }

  /**
   * Sales of one section in the shift window, returned as rows of category, subcategory, product,
   * price, quantity and value. Each value is added to the shared total and to the per-category
   * table, keyed by the product's category.
   */
  private ArrayList getPrestatiiForCategorie(Timestamp startTura, Timestamp endTura, Sectie sectie, AtrFloat total, Hashtable<Categorie, Double> totalPeCategorii)
  {
    ArrayList result=new ArrayList();
    
    Hashtable criteria=new Hashtable();
    criteria.put(Constants.START_KEY,startTura);
    criteria.put(Constants.STOP_KEY, endTura);
    criteria.put("category", sectie);
    criteria.put("tip_produs_key","All");
    criteria.put("StatusNota",3);
    
    try
    {
      Vector<SalesEntry> salesEntries=RestLogic.getInstance().getSalesReportNoCommit(criteria, 2);
      for (SalesEntry entry : salesEntries)
      {
        ArrayList row=new ArrayList();
        row.add(entry.getCategory());
        row.add(entry.getSubcategory());
        row.add(entry.getProduct());
        row.add(entry.getPrice());
        row.add(entry.getQuantity());
        row.add(entry.getTotalValue());
        total.setValue(total.getValue()+entry.getTotalValue());
        
        Product product = NomeclaturaLogic.getInstance().getProductByIdNoCommit(entry.getIdProduct());
        int idCat=product.getIdCategorie();
        Categorie categorie=NomeclaturaLogic.getInstance().getCategoryByIdNoCommit(idCat);
        
        Double totalCategorie = totalPeCategorii.get(categorie);
        if (totalCategorie==null)
        {
          totalCategorie=0d;
        }
        totalCategorie+=entry.getTotalValue();
        totalPeCategorii.put(categorie, totalCategorie);
        
        
        result.add(row);
      }
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    
    return result;
  }

  /**
   * The tariff category's section is reported first. The meal category's section is added only
   * when it is a different section, so one section is not counted twice. With no tariff category
   * configured, only the TOTAL row, at 0.00, is returned.
   */
  private ArrayList getPrestatii(Timestamp startTura, Timestamp endTura, Hashtable<Categorie, Double> totalPeCategorii)
  {
    ArrayList result=new ArrayList();
    
    AtrFloat total=new AtrFloat();
    
    String catTarifeS=VpConfig.getInstance().hotelCategorieTarife;
    Categorie catTarife=NomeclaturaLogic.getInstance().getCategoryByName(catTarifeS);
    if (catTarife!=null)
    {
      Sectie sectieCazare=NomeclaturaLogic.getInstance().getSectieById(catTarife.getSectie());
      
      ArrayList prestatiiCazare = getPrestatiiForCategorie(startTura, endTura, sectieCazare, total, totalPeCategorii);
      result.addAll(prestatiiCazare);
      
      // agregam cate ceva si de la masa
      String catMasaS=VpConfig.getInstance().hotelCategorieMasa;
      Categorie catMasa=NomeclaturaLogic.getInstance().getCategoryByName(catMasaS);
      if (catMasa!=null)
      {
        if (catMasa.getSectie()!=catTarife.getSectie())
        {
          Sectie sectieMasa=NomeclaturaLogic.getInstance().getSectieById(catMasa.getSectie());
          
          ArrayList prestatiiMasa = getPrestatiiForCategorie(startTura, endTura, sectieMasa, total, totalPeCategorii);
          result.addAll(prestatiiMasa);
        }
      }
    }
    
    ArrayList row=new ArrayList();
    row.add("-");
    row.add("-");
    row.add("TOTAL");
    row.add("-");
    row.add("-");
    row.add(Utils.getString2Decimals(total.getValue()));
    result.add(row);
    
    return result;
  }
  
  /**
   * Returns four rows, each a label followed by two empty strings.
   */
  private ArrayList getOcupare(Timestamp startTura, Timestamp endTura)
  {
    ArrayList result=new ArrayList();
    
    ArrayList row1=new ArrayList();
    row1.add("Capacitate inventar");
    row1.add("");
    row1.add("");
    result.add(row1);
    
    ArrayList row3=new ArrayList();
    row3.add("Inchirieri pat suplimentar");
    row3.add("");
    row3.add("");
    result.add(row3);
    
    ArrayList row4=new ArrayList();
    row4.add("Capacitate efectiv utilizata");
    row4.add("");
    row4.add("");
    result.add(row4);
    
    ArrayList row5=new ArrayList();
    row5.add("Grad ocupare");
    row5.add("");
    row5.add("");
    result.add(row5);
    
    return result;
  }
  
  /**
   * Returns two rows, each a label followed by three empty strings.
   */
  private ArrayList getPersoane(Timestamp startTura, Timestamp endTura)
  {
    ArrayList result=new ArrayList();
    
    ArrayList row1=new ArrayList();
    row1.add("Existente");
    row1.add("");
    row1.add("");
    row1.add("");
    result.add(row1);
    
    ArrayList row2=new ArrayList();
    row2.add("Intrate");
    row2.add("");
    row2.add("");
    row2.add("");
    result.add(row2);
    
    return result;
  }
  
  /**
   * A missing or non-numeric stored value is replaced by "0" and committed, so the first report
   * starts from a zero balance.
   */
  private double getSoldInitial()
  {
    String soldInitial=Config.getInstance().getString(SOLD_INITIAL_KEY);
    if (!Validators.correctDouble(soldInitial))
    {
      Config.getInstance().addConfigCommit(SOLD_INITIAL_KEY, "0", false);
      soldInitial="0";
    }
    return Utils.parseDouble(soldInitial);
  }
  
  /**
   * Builds the cash balance. The initial balance plus the category totals gives the amount due;
   * subtracting the payment totals gives the final balance, which is stored as the next initial
   * balance. Example: initial 100, categories 300 and 200, cash payments 450 give realizari 500,
   * de incasat 600, incasari 450 and a final 150, saved as "150.00". Each build overwrites the
   * stored balance, including when the shift report is printed without closing.
   */
  private ArrayList getRaportGestiune(Hashtable<String, Double> totalPeTipDePlata, Hashtable<Categorie, Double> totalPeCategorii)
  {
    ArrayList result=new ArrayList();
    double soldInitial=getSoldInitial();
    // Column index 3 holds balance amounts, index 4 holds category amounts, index 2 holds each
    // payment type and index 1 holds the payment total.
    ArrayList soldInitialRow=new ArrayList();
    soldInitialRow.add("Sold Initial");
    soldInitialRow.add("");
    soldInitialRow.add("");
    soldInitialRow.add(Utils.getString2Decimals(soldInitial));
    soldInitialRow.add("");
    result.add(soldInitialRow);
    
    Vector<Categorie> categoriesSorted = new Vector<Categorie>(totalPeCategorii.keySet());
    // Categories are sorted by name so the rows keep a stable order.
    Collections.sort(categoriesSorted,new Comparator()
    {
      @Override
			public int compare(Object o1, Object o2)
      {
        String c1=((Categorie)o1).getName();
        String c2=((Categorie)o2).getName();
        return c1.compareTo(c2);
      }
    });
    
    double totalRealizari=0d;
    for (Categorie categorie : categoriesSorted)
    {
      double suma=totalPeCategorii.get(categorie);
      ArrayList row=new ArrayList();
      row.add(categorie.getName());
      row.add("");
      row.add("");
      row.add("");
      row.add(Utils.getString2Decimals(suma));
      result.add(row);
      totalRealizari+=suma;
    }
    
    ArrayList totalHotelRow=new ArrayList();
    totalHotelRow.add("Total realizari hotel");
    totalHotelRow.add("");
    totalHotelRow.add("");
    totalHotelRow.add(Utils.getString2Decimals(totalRealizari));
    totalHotelRow.add("");
    result.add(totalHotelRow);
    
    double totalDeIncasat=soldInitial+totalRealizari;
    ArrayList totalDeIncasatRow=new ArrayList();
    totalDeIncasatRow.add("Total de incasat");
    totalDeIncasatRow.add("");
    totalDeIncasatRow.add("");
    totalDeIncasatRow.add(Utils.getString2Decimals(totalDeIncasat));
    totalDeIncasatRow.add("");
    result.add(totalDeIncasatRow);
    
    double totalIncasat=0d;
    Set<String> keySet=totalPeTipDePlata.keySet();
    for (String tipPlata : keySet)
    {
      double suma=totalPeTipDePlata.get(tipPlata);
      
      ArrayList tipPlataRow=new ArrayList();
      tipPlataRow.add(tipPlata);
      tipPlataRow.add("");
      tipPlataRow.add(Utils.getString2Decimals(suma));
      tipPlataRow.add("");
      tipPlataRow.add("");
      result.add(tipPlataRow);
      
      totalIncasat+=suma;
    }
    
    ArrayList totalPlatiRow=new ArrayList();
    totalPlatiRow.add("Total incasari");
    totalPlatiRow.add(Utils.getString2Decimals(totalIncasat));
    totalPlatiRow.add("");
    totalPlatiRow.add("");
    totalPlatiRow.add("");
    result.add(totalPlatiRow);
    
    double soldFinal=totalDeIncasat-totalIncasat;
    ArrayList row1=new ArrayList();
    row1.add("Sold final");
    row1.add("");
    row1.add("");
    row1.add(Utils.getString2Decimals(soldFinal));
    row1.add("");
    result.add(row1);
    
    Config.getInstance().updateValueAndCommit(SOLD_INITIAL_KEY,Utils.getString2Decimals(soldFinal));
    
    return result;
  }
  
  /**
   * Percentage of room-nights used in the shift. It counts non-virtual rooms in the hotel
   * locations, splits the shift into whole hotel days, and divides the number of stay entries
   * found per day by rooms times days. Example: 10 rooms over 2 hotel days with 15 entries give 15
   * / 20 * 100 = 75.00 %.
   */
  private String getGradOcupare(Timestamp startTura, Timestamp endTura)
      throws SQLException
  {
    int totalLocuri=0;
    int totalCamere=0;
    Vector<Location> hotelLocations=RestLogic.getInstance().getLocationsNoCommit(2);
    for (Location location : hotelLocations)
    {
      Vector<Table> tables=RestLogic.getInstance().getTablesByLocationNoCommit(location.getId());
      for (Table camera : tables)
      {
        if (!camera.isVirtuala())
        {
          totalLocuri+=camera.getLocuri();
          totalCamere++;
        }
      }
    }
    
    Vector<ZiHotelieraBean> zileHoteliere=new Vector<ZiHotelieraBean>();
    Date d1=startTura;
    // The end of the hotel day containing endTura nearly always falls after endTura, so d2 steps
    // back to the end of the previous hotel day and only complete days count. Example: a shift
    // from Mon 12:00 to Wed 15:00 gives d2 = Wed 11:59:59.999 and two days, Mon-Tue and Tue-Wed.
    Date d2=getEndZiHoteliera(endTura);
    if (d2.after(endTura))
    {
      d2=DateUtils.addDaysToDate(d2, -1);
      d2=getEndZiHoteliera(d2);
    }
    
    while (d1.before(d2))
    {
      Date startZi=getStartZiHoteliera(d1);
      Date stopZi=getEndZiHoteliera(d1);
      
      ZiHotelieraBean bean=new ZiHotelieraBean();
      bean.setStart(startZi);
      bean.setStop(stopZi);
      zileHoteliere.add(bean);
      
      d1=DateUtils.advanceOneDay(d1);
    }
    
    double totalCamereGO=totalCamere*zileHoteliere.size();
    double totalLocuriGO=totalLocuri*zileHoteliere.size();
    
    int locuriOcupate=0;
    int camereOcupate=0;
    for (ZiHotelieraBean bean : zileHoteliere)
    {
      Date startZiHoteliera=bean.getStart();
      Timestamp start=new Timestamp(startZiHoteliera.getTime());
      Date endZiHoteliera=bean.getStop();
      Timestamp stop=new Timestamp(endZiHoteliera.getTime());
      
      Vector<CazariReportBean> cazariAzi=getDao().getCazariReport(start, stop);
      for (CazariReportBean reportBean : cazariAzi)
      {
        // camereOcupate rises once per report entry whether or not a current reservation is found;
        // locuriOcupate adds the reservation's person count when one is found.
        RezervareBean currentRezervareBean=getInstance().getCurrentRezervareBeanNoCommit(reportBean.getIdOrder(),reportBean.getIdTable());
        camereOcupate++;
        if (currentRezervareBean!=null)
        {
          locuriOcupate+=currentRezervareBean.getNumarPersoane();
        }
      }
    }
    
    double ocupareCamere=camereOcupate/totalCamereGO*100;
    double ocupareLocuri=locuriOcupate/totalLocuriGO*100;
    
    String result="Total Camere = "+totalCamere+" , GRAD OCUPARE = "+Utils.getString2Decimals(ocupareCamere)+" %";
    return result;
  }
  
  /**
   * Lists the detailed lines of the shift as numbered rows plus a TOTAL row: collected lines when
   * incasate is true, unpaid lines otherwise. Each name is the guest, followed by " / firm" when a
   * firm id above 0 resolves; lookups try the client cache before the database. The three
   * hashtables and totalGeneral are filled as side effects for the summary sections.
   */
  private ArrayList getRaportTuraDetaliat(Timestamp startDate,Timestamp stopDate, Hashtable<String, Double> totalPeTipServiciu, 
      Hashtable<String,Double> totalPeTipDePlata, Vector<RaportDetaliatBean> servicii, boolean incasate, 
      AtrFloat totalGeneral, Hashtable<String, Double> totalPeTipTva)
  {
    ArrayList result=new ArrayList();
    try
    {
      // servicii receives the same bean objects before their names are set, so the names assigned
      // in the loop below show up there as well.
      Vector<RaportDetaliatBean> items=getDao().getRaportDetaliat(startDate, stopDate, pool.requestConnection().getConnection(), incasate);
      servicii.addAll(items);
      for (RaportDetaliatBean item : items)
      {
        int idCazat=item.getIdCazat();
        Client cazat=ClientLogic.getInstance().getClientFromHash(idCazat);
        if (cazat==null)
        {
          cazat=ClientLogic.getInstance().getClientByIdNoCommit(idCazat);
        }
        String nume=cazat.toString();
        
        int idFirma=item.getIdFirma();
        Client firma=null;
        if (idFirma>0)
        {
          firma=ClientLogic.getInstance().getClientFromHash(idFirma);
          if (firma==null)
          {
            firma=ClientLogic.getInstance().getClientByIdNoCommit(idFirma);
          }
        }
        if (firma!=null)
        {
          nume+=" / "+firma.toString();
        }
        item.setNume(nume);
      }
      
      double total=0d;
      
      int i=1;
      for (RaportDetaliatBean item : items)
      {
        ArrayList row=new ArrayList();
        row.add(""+i);
        if (item.getData()!=null)
        {
          row.add(Formatters.DATE_FORMAT_RO.format(item.getData()));
        }
        else
        {
          row.add("-");
        }
        row.add(item.getCamera());
        row.add(item.getNume());
        row.add(item.getServiciu());
        row.add(Utils.getString2Decimals(item.getSuma()));
        row.add(item.getTipPlata());
        result.add(row);
        i++;
        total+=item.getSuma();
        
        Double existing=totalPeTipServiciu.get(item.getServiciu());
        if (existing==null)
        {
          existing=0d;
        }
        existing+=item.getSuma();
        totalPeTipServiciu.put(item.getServiciu(), existing);
        
        Double existingP=totalPeTipDePlata.get(item.getTipPlata());
        if (existingP==null)
        {
          existingP=0d;
        }
        existingP+=item.getSuma(); 
        totalPeTipDePlata.put(item.getTipPlata(), existingP);
        
        // VAT totals are keyed by the rate formatted to two decimals, so equal rates share one
        // key.
        String cotaTvaS=Utils.getString2Decimals(item.getCotaTva());
        Double existingT=totalPeTipTva.get(cotaTvaS);
        if (existingT==null)
        {
          existingT=0d;
        }
        existingT+=item.getSuma(); 
        totalPeTipTva.put(cotaTvaS, existingT);
      }
      
      ArrayList row=new ArrayList();
      row.add("-");
      row.add("-");
      row.add("-");
      row.add("TOTAL");
      row.add("-");
      row.add(Utils.getString2Decimals(total));
      row.add("-");
      result.add(row);
      totalGeneral.setValue(total);
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return result;
  }
  
  /**
   * One numbered row per service, in the hashtable's iteration order, which Hashtable does not
   * define, then a TOTAL row.
   */
  private ArrayList getRaportServicii(Hashtable<String, Double> totalPeTipServiciu) throws SQLException
  {
    ArrayList result=new ArrayList();
    double total=0d;
    int i=1;
    Set<String> keys=totalPeTipServiciu.keySet();
    for (String product : keys)
    {
      ArrayList row=new ArrayList();
      row.add(""+i);
      row.add(product);
      double suma = totalPeTipServiciu.get(product);
      row.add(Utils.getString2Decimals(suma));
      result.add(row);
      i++;
      total+=suma;
    }
    ArrayList row=new ArrayList();
    row.add("-");
    row.add("TOTAL");
    row.add(Utils.getString2Decimals(total));
    result.add(row);
    return result;
  }
  
  /**
   * Same layout as getRaportServicii, used for payment types or VAT rates.
   */
  private ArrayList getRaportMonetar(Hashtable<String, Double> totalPeTipDePlata) throws SQLException
  {
    ArrayList result=new ArrayList();
    double total=0d;
    int i=1;
    Set<String> keys=totalPeTipDePlata.keySet();
    for (String tipPlata : keys)
    {
      ArrayList row=new ArrayList();
      row.add(""+i);
      row.add(tipPlata);
      double suma = totalPeTipDePlata.get(tipPlata);
      row.add(Utils.getString2Decimals(suma));
      result.add(row);
      i++;
      total+=suma;
    }
    ArrayList row=new ArrayList();
    row.add("-");
    row.add("TOTAL");
    row.add(Utils.getString2Decimals(total));
    result.add(row);
    return result;
  }
  
  /**
   * Invoices issued in the window, requested with -1 for client, agent and status and with mode 1
   * for getFacturiEmise. Each becomes a row of date, series, client, amounts and status text.
   */
  private ArrayList getRaportFacturi(Timestamp startDate, Timestamp stopDate)
  {
    Hashtable criteria=new Hashtable();
    criteria.put(Constants.START_KEY,startDate);
    criteria.put(Constants.STOP_KEY,stopDate);
    criteria.put(Constants.CLIENT_KEY,-1);
    criteria.put("Agent",-1);
    criteria.put(Constants.STATUS_FACTURA_KEY,-1);

    Vector<FacturiEmiseView> fev=FacturiLogic.getInstance().getFacturiEmise(criteria,1);
    ArrayList result=new ArrayList();
    int i=1;
    for (FacturiEmiseView view : fev)
    {
      ArrayList row=new ArrayList();
      row.add(""+i);
      row.add(Formatters.DATE_FORMAT_RO.format(view.getData()));
      row.add(view.getSerieNumar());
      row.add(view.getClient());
      row.add(Utils.getString2Decimals(view.getTotal()));
      row.add(Utils.getString2Decimals(view.getTva()));
      row.add(Utils.getString2Decimals(view.getTotalGeneral()));
      row.add(FacturiLogic.getInstance().getStringForStatus(view.getStatusFactura()));
      result.add(row);
      i++;
    }
    return result;
  }
  
  /**
   * JOOReports reads the template and writes the filled document to outputFile, whose path is
   * returned.
   */
  private String generateOdtDocumentNoTry(String templateFile, Hashtable mapping, String outputFile) 
    throws DocumentTemplateException, IOException
  {
    DocumentTemplateFactory documentTemplateFactory = new DocumentTemplateFactory();
    DocumentTemplate template = documentTemplateFactory.getTemplate(new File(templateFile));
    template.createDocument(mapping, new FileOutputStream(outputFile));
    return outputFile;
  }
  
  
  /**
   * First empty day slot, or -1 when every slot is taken.
   */
  private int getNextFreeSlot(Sale[] dates)
  {
    for (int i=0;i<dates.length;i++)
    {
      if (dates[i]==null)
      {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * 
   * @param days - ziua pentru care se cere data
   * @param cazareStart - ziua de start
   */
  public long getDate(int days, Date cazareStart)
  {
    // trebuie sa luam ora 12 exacta din ziua cazarii
    cazareStart=DateUtils.setTimeToDate(cazareStart, 12, 0, 0, 0);
    
    // Noon of the stay's first day plus days: a start on the 3rd at 08:00 with days 2 gives the
    // 5th at 12:00.
    cazareStart=DateUtils.addDaysToDate(cazareStart,days);
    return cazareStart.getTime();
  }
  
  /**
   * Returneaza indexul primei zile din cazare fara produs din categoria celui marcat
   * @param p - produsul marcat de utilizator
   * @param order - comada de la recepsie
   * @param cazareStartD - pentru care data incepe cazarea
   * @param cazareStopD - pentru care data se termina cazarea
   * @throws CazariLipsaException 
   */
  public int getRightTimeForMarcatProduct(Product p, Order order, 
      Date cazareStartD, Date cazareStopD, Vector<Sale> preorderSales, int zileLipsaAllowedLaFinal,
      Table table)
      throws CazariLipsaException
  {
    // Own-transaction wrapper that returns -1 after an SQLException. A CazariLipsaException passes
    // through with no commit or rollback, and the connection is still released.
    try
    {
      int result=getRightTimeForMarcatProductNoCommit(p, order, cazareStartD, cazareStopD, preorderSales, zileLipsaAllowedLaFinal,
          table);
      pool.commit();
      return result;
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
        
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
    return -1;
  }
  
  /**
   * Returneaza indexul primei zile din cazare fara produs din categoria celui marcat
   * @param p - produsul marcat de utilizator
   * @param order - comada de la recepsie
   * @param cazareStartD - pentru care data incepe cazarea
   * @param cazareStopD - pentru care data se termina cazarea
   * @throws CazariLipsaException 
   */
  public int getRightTimeForMarcatProductNoCommit(Product p, Order order, Date cazareStartD, Date cazareStopD,
      Vector<Sale> preorderSales, int zileLipsaAllowedLaFinal, Table table)
      throws SQLException, CazariLipsaException
  {
    // Gives each night of the stay a slot and returns the first slot still without a sale of p's
    // category, or -1. Existing sales of the order in that category fill slots by their day offset
    // from the start. A sale whose slot is taken or past the end moves to the first free slot,
    // with its date reset to that day's noon. Example: a stay of 3 slots with sales on days 0 and
    // 1 returns 2.
    long cazareStop = cazareStopD.getTime();
    long cazareStart = cazareStartD.getTime();
    
    long millisDiff=cazareStop-cazareStart;
    int nrOfDays=DateUtils.getNrZileForDiff(millisDiff);
    Sale dates[]=new Sale[nrOfDays];
    // Fewer than one night gives -1, and no sales are read.
    if (nrOfDays<1)
    {
      return -1;
    }
    
    Vector<Sale> marcate=RestLogic.getInstance().getSalesNoCommitNoSort(order.getId(),false,-1,new ScreenSaleInterface(), /*tip_produs_key*/ /*All*/ -1);
    // Sales are sorted before placement, so their order decides which of two sales on the same day
    // keeps its slot.
    Collections.sort(marcate);
    
    for (Sale sale : marcate)
    {
      
      /* verific daca este produsul bun */
      if (sale.getIdCategorie()!=p.getIdCategorie())
      {
        continue;
      }
      
      long saleDate = sale.getSaledate();
      long diff = saleDate-cazareStart;
      // Whole days since the stay start: a sale 1.5 days after the start lands in slot 1.
      int days=(int)(diff / DateUtils.dayMillis);
      if (days>=dates.length || dates[days]!=null)
      {
        // ziua este deja ocupata, mutam pe primul slot liber
        days=getNextFreeSlot(dates);
        if (days>=0)
        {
          sale.setSaledate(getDate(days, cazareStartD));
          Logger.logWarning(this, "Casuta ocupata ilegal ! Ajutooor !");
          dates[days]=sale;
        }
        else
        {
          return -1;
        }
      }
      else
      {
        dates[days]=sale;
      }
    }
    
    Vector<String> errors=new Vector<String>();
    
    /* verific zilele lipsa, fara ultimele zileLipsaAllowedLaFinal */
    if (zileLipsaAllowedLaFinal>0 && dates.length > zileLipsaAllowedLaFinal)
    {
      // Missing days are checked except for the last zileLipsaAllowedLaFinal slots; with 3 slots
      // and 1 allowed, slots 0 and 1 are checked. A value of 0, or one not below the slot count,
      // skips the check.
      for (int i=0;i<dates.length - zileLipsaAllowedLaFinal;i++)
      {
        if (dates[i] == null)
        {
          Date d = new Date(getDate(i, cazareStartD));
          // The scan stops at the first empty slot whose noon is later than one day ago, so that
          // day and any after it are not reported.
          if (d.getTime() > System.currentTimeMillis() - DateUtils.dayMillis)
          {
            // nu verific zilele mai recente de o zi in urma
            System.out.println("Nu verific mai mult de data de "+Formatters.DATE_AND_TIME_FORMAT.format(d));
            break;
          }
          
          String dS = Formatters.DATE_FORMAT_RO.format(d);
          errors.add("Ziua de "+dS+" lipsa ! ");
        }
      }
    }
    
    // Any missing day aborts the placement with the room label and the list of days.
    if (errors.size()>0)
    {
      throw new CazariLipsaException(errors, table.getLabel());
    }
    
    // Sales not yet saved are placed the same way, so a tariff already queued counts as paid when
    // the next free slot is picked.
    for (Sale sale : preorderSales)
    {
      /* verific daca este produsul bun */
      if (sale.getIdCategorie()!=p.getIdCategorie())
      {
        continue;
      }
      
      long saleDate = sale.getSaledate();
      long diff = saleDate-cazareStart;
      int days=(int)(diff / DateUtils.dayMillis);
      if (dates[days]!=null)
      {
        // ziua este deja ocupata, mutam pe primul slot liber
        days=getNextFreeSlot(dates);
        if (days>=0)
        {
          sale.setSaledate(getDate(days, cazareStartD));
          dates[days]=sale;
        }
        else
        {
          Logger.logWarning(this, "Nu mai am sloturi libere DESI AR TREBUI ! Ajutooor !");
          return -1;
        }
      }
      else
      {
        dates[days]=sale;
      }
    }
    
    // The free slot left after all placements is the next unpaid night.
    int days=getNextFreeSlot(dates);
    return days;
  }
  
  /**
   * Adauga tariful pentru urmatoarea zi neplatita din cazarea camerei
   */
  private void addProductsAtInchidereZiHotelieraSimple(CameraId id) throws SQLException, CazariLipsaException
  {
    // Posts one night's tariff for a room. It needs the open order and the stay entry linked to
    // it; otherwise it logs and returns. A virtual room gets the product with the configured
    // stay-interruption code at price 0; other rooms get the entry's product at its tarif. The
    // sale goes in only when the next unpaid night's noon has already passed, and it is sold
    // within the caller's transaction.
    int idTable=id.getIdTable();
    
    Table t=RestLogic.getInstance().getTableByIdNoCommit(idTable);
    Order order=RestLogic.getInstance().getOpenOrderAtTableNoCommit(t);
    if (order==null)
    {
      Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" e goala ! Skipping!");
      return;
    }
    RezervareBean currentRezervareBean = getInstance().getCurrentRezervareBeanNoCommit(order.getId(), t.getId());
    if (currentRezervareBean==null)
    {
      Logger.logError(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" nu are calendar asociat ! Skipping!");
      return;
    }
    
    
    Product tipTarif=null;
    double pret=0d;
    if (t.isVirtuala())
    {
      Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" e virtuala ! Adaugam intrerupere sejur !");
      // add intrerupere sejur
      // gaseste produs intrerupere sejur final
      int codProdusIntrerupereSejur=VpConfig.getInstance().hotelCodProdusIntrerupereSejur;
      tipTarif=NomeclaturaLogic.getInstance().getProductByCodNoCommit(codProdusIntrerupereSejur);
    }
    else
    {
      tipTarif=NomeclaturaLogic.getInstance().getProductByIdNoCommit(currentRezervareBean.getIdProduct());
      pret=currentRezervareBean.getTarif();
    }
    
    if (tipTarif==null)
    {
      Logger.logError(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" nu are TARIF asociat ! Skipping!");
      return;
    }
    
    Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(tipTarif.getIdCategorie());
    // Start and stop are cut to the start of their day, so getDate places each slot at noon of its
    // calendar day.
    Date startD = DateUtils.getStartOfDay(currentRezervareBean.getStart());
    Date stopD = DateUtils.getStartOfDay(currentRezervareBean.getStop());
    Vector<Sale> preorderSales = new Vector<Sale>();
    // The value 1 lets the final night stay unpaid without raising CazariLipsaException.
    int newSlot = getRightTimeForMarcatProductNoCommit(tipTarif, order,startD, stopD, preorderSales,1, t);
    if (newSlot<0)
    {
      return;
    }
    long now=getDate(newSlot, startD);
    
    if (newSlot < 0)
    {
      return;
    }
    // A slot whose noon is still ahead is not charged yet.
    if (now>System.currentTimeMillis())
    {
      Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+" nu adaug inainte de ora 12 ! Skipping!");
      return;
    }
    
    // The sale's detail text is the night's date, padded with a space on each side.
    String detaliiProdus=(" "+Formatters.DATE_FORMAT_RO.format(new Date(now))+" ");
    Sale toAdd=RestLogic.getInstance().
        buildSaleNoCommit(tipTarif, 0d, 1d, detaliiProdus, -1, -1, -1, -1, -1, now, pret, "", 0);
    preorderSales.add(toAdd);
    
    
    RestLogic.getInstance().productsSoldNoCommit(preorderSales, order, t, sectie, order.isProtocol(), null, null, order.getUser());
    Logger.logInfo(this, "InchidereZiHoteliera: Camera "+t.getLabel()+": Adaugat produs "+tipTarif.getName()+" la "+Utils.getString2Decimals(currentRezervareBean.getTarif())+" lei cu data "+toAdd.getModPreparare());
  }
  
  @Deprecated
  private void addProductsAtInchidereZiHoteliera(CameraId id) throws SQLException
  {
    int idTable=id.getIdTable();
    Table t=RestLogic.getInstance().getTableByIdNoCommit(idTable);
    if (t.isVirtuala())
    {
      return;
    }
    Order o=RestLogic.getInstance().getOpenOrderAtTableNoCommit(t);
    if (o==null)
    {
      User u=getFirstReceptionistNoCommit();
      o=RestLogic.getInstance().newOrderNoCommit(idTable,u.getId(), false);
    }
    
    int idProduct=id.getIdProduct();
    Product p=NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
    Sectie sectie=NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
    double pretCazare=RestLogic.getInstance().getPriceForProductNoCommit(idProduct);
    
    Sale tempSale=RestLogic.getInstance()
    .buildSaleNoCommit(p, 0d, 1d, "", o.getId(), -1, -1, -1, -1, 
        DateUtils.getCurrentTimestamp().getTime(), 0);
    Vector toSellNow=new Vector();
    if (VpConfig.getInstance().hotelShowDateInProducts)
    {
      tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
    }
    toSellNow.add(tempSale);
    RestLogic.getInstance().productsSoldNoCommit(toSellNow,o, t, sectie, false, null, null, o.getUser());
    
    int idCodProdusTaxe=VpConfig.getInstance().hotelTaxeCodProdus;
    if (idCodProdusTaxe>0)
    {
      if (mustApplyTax(id.getIdCalendar()))
      {
        p=NomeclaturaLogic.getInstance().getProductByCodNoCommit(idCodProdusTaxe);
        sectie=NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
        
        double taxValue=VpConfig.getInstance().hotelTaxePercent;
        taxValue=pretCazare*taxValue/100d;
        
        tempSale=RestLogic.getInstance()
        .buildSaleNoCommit(p, 0d, 1d, "", o.getId(), -1, -1, -1, -1, 
            DateUtils.getCurrentTimestamp().getTime(), taxValue, "", 0);
        toSellNow=new Vector();
        if (VpConfig.getInstance().hotelShowDateInProducts)
        {
          tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
        }
        toSellNow.add(tempSale);
        RestLogic.getInstance().productsSoldNoCommit(toSellNow,o, t, sectie, false, null, null, o.getUser());
      }
    }
    else
    {
      Logger.logWarning(this, "hotelTaxeCodProdus necompletat. NU adaugam taxele.");
    }
    
    Vector servicii=getRezervariMeseViews(id.getIdCalendar());
    
    for (int j = 0; j < servicii.size(); j++)
    {
      RezervariMeseView rezervariMeseView = (RezervariMeseView) servicii.elementAt(j);
      idProduct=rezervariMeseView.getIdProduct();
      p=NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct);
      sectie=NomeclaturaLogic.getInstance().getSectieByCategoryIdNoCommit(p.getIdCategorie());
      
      double q=rezervariMeseView.getNrPersoane();
      if (q<=0)
      {
        continue;
      }
      tempSale=RestLogic.getInstance()
      .buildSaleNoCommit(p, 0d, q, "", o.getId(), -1, -1, -1, -1, 
          System.currentTimeMillis(), 0);
      if (VpConfig.getInstance().hotelShowDateInProducts)
      {
        tempSale.setModPreparare(Formatters.DATE_FORMAT_RO.format(new Date()));
      }
      toSellNow=new Vector();
      toSellNow.add(tempSale);
      RestLogic.getInstance().productsSoldNoCommit(toSellNow,o, t, sectie, false, null, null, o.getUser());
    }
  }
  
  /**
   * The periodic status pass, run in one transaction by the background thread each minute. CAZATA
   * entries ending within a day go to CHECKOUT, CHECKOUT entries whose stop is again at least a
   * day away go back to CAZATA, and REZERVARI entries starting within a day go to SOSIRI. No step
   * here moves SOSIRI to CAZATA; check-in does that.
   */
  public void updateStatusAllRoomsPeriodically()
  {
    try
    {
      Vector rezervariCazate=getDao().getCalendarByStatus(CAZATA, -1);
      for (int i=0;i<rezervariCazate.size();i++)
      {
        CameraId id = (CameraId) rezervariCazate.elementAt(i);
        int idCalendar=id.getIdCalendar();
        Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
        if (t1.getTime()-System.currentTimeMillis() < DateUtils.dayMillis)
        {
          setStatusCheckout(idCalendar);
        }
      }
      
      Vector rezervariCheckout=getDao().getCalendarByStatus(CHECKOUT, -1);
      for (int i=0;i<rezervariCheckout.size();i++)
      {
        CameraId id = (CameraId) rezervariCheckout.elementAt(i);
        int idCalendar=id.getIdCalendar();
        Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
        // Reverses a checkout when the stop has moved out: a stop now two days ahead returns the
        // entry to CAZATA.
        if (t1.getTime()-System.currentTimeMillis() >= DateUtils.dayMillis)
        {
          getDao().updateStatus(idCalendar,CAZATA);
        }
      }
      
      Vector rezervari=getDao().getCalendarByStatus(REZERVARI,-1);
      for (int i=0;i<rezervari.size();i++)
      {
        CameraId cameraId = (CameraId) rezervari.elementAt(i);
        int idCalendar=cameraId.getIdCalendar();
        Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
        if (t1.getTime()-System.currentTimeMillis() < DateUtils.dayMillis)
        {
          getDao().updateStatus(idCalendar,SOSIRI);
        }
      }
      
      pool.commit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e1);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  /**
   * The same time-based step for a single entry, run inside the caller's transaction after an add
   * or edit: REZERVARI to SOSIRI and CAZATA to CHECKOUT. CHECKOUT entries are left for the
   * periodic pass.
   */
  public void updateStatusAtCamera(int idCalendar) throws SQLException
  {
    int newStatus=getDao().getStatusForCalendar(idCalendar);
    if (newStatus == REZERVARI)
    {
      Timestamp t1 = getDao().getStartDateForCalendar(idCalendar);
      if (t1.getTime()-System.currentTimeMillis() <DateUtils.dayMillis)
      {
        getDao().updateStatus(idCalendar, SOSIRI);
      }
    }
    else if (newStatus == CAZATA)
    {
      Timestamp t1 = getDao().getStopDateForCalendar(idCalendar);
      if (t1.getTime()-System.currentTimeMillis() < DateUtils.dayMillis)
      {
        setStatusCheckout(idCalendar);
      }
    }
  }
  
  /**
   * Writes the blocat flag for the entry in its own transaction.
   */
  public void setTarifBlocat(int idCalendar, boolean blocat)
  {
    try
    {
      getDao().setTarifBlocat(blocat,idCalendar);
      pool.commit();
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
  private void setStatusCheckout(int idCalendar) throws SQLException
  {
    getDao().updateStatus(idCalendar,CHECKOUT);
  }
  
  private boolean mustApplyTax(int idRezervare) throws SQLException
  {
    String taxS=VpConfig.getInstance().hotelApplyTaxInDay;
    if (taxS.contains("*"))
    {
      return true;
    }
    
    Vector days=Utils.splitString(taxS,',');
    for (int i=0;i<days.size();i++)
    {
      String period=(String)days.elementAt(i);
      if (period.contains("-"))
      {
        Vector startEnd=Utils.splitString(period,'-');
        String start=(String)startEnd.get(0);
        String end=(String)startEnd.get(1);
        if (!Validators.correctInteger(start) || !Validators.correctInteger(end))
        {
          Logger.logError(this,"hotelApplyTaxInDay: perioada definita incorect: "+period);
        }
        else
        {
          int startDay=Integer.parseInt(start);
          int endDay=Integer.parseInt(end);
          if (endDay>startDay)
          {
            int ziCazare=getCazareDay(idRezervare);
            if (ziCazare>=startDay && ziCazare<=endDay)
            {
              return true;
            }
          }
          else
          {
            Logger.logError(this,"hotelApplyTaxInDay: perioada definita incorect: "+period);  
          }
        }
      }
      else if (Validators.correctInteger(period))
      {
        int dayValue=Integer.parseInt(period);
        int ziCazare=getCazareDay(idRezervare);
        if (dayValue==ziCazare)
        {
          return true;
        }
      }
      else
      {
        Logger.logError(this,"hotelApplyTaxInDay: perioada definita incorect: "+period);
      }
    }
    
    return false;
  }
  
  private int getCazareDay(int idRezervare) throws SQLException
  {
    Timestamp start=getDao().getStartDateForCalendar(idRezervare);
    Date stop=DateUtils.getStartOfDay(new Date());
    Vector days=DateUtils.getDaysInPerioada(new Date(start.getTime()), stop);
    int diff=days.size();
    return diff;
  }
  
  /**
   * Fills the placeholders data, camera, client, codclient, cnp, checkin, checkout and nr of the
   * given ODT template, then prints the result on the printer configured as printer_items_facturi.
   */
  private boolean tiparesteFisaTratamentSauLegitimatieMasa(int numarFisa, Date data, String camera, String client, String cod, 
      Date checkin, Date checkout, int idClient, String templateFile, String outputFile)
  {
    Hashtable mapping=new Hashtable();
    mapping.put("data",Formatters.DATE_FORMAT_RO.format(data));
    mapping.put("camera",camera);
    mapping.put("client",client);
    mapping.put("codclient",idClient+"");
    mapping.put("cnp",cod);
    mapping.put("checkin",Formatters.DATE_FORMAT_RO.format(checkin));
    mapping.put("checkout",Formatters.DATE_FORMAT_RO.format(checkout));
    mapping.put("nr",numarFisa+"");
    String path = PrintLogic.getInstance().generateOdtDocument(templateFile, mapping, outputFile);
    boolean ok = PrintLogic.getInstance().printFacturaOpenOffice(path, "printer_items_facturi");
    return ok;
  }
  
  public boolean tiparesteFisaTratament(int numarFisa, Date data, String camera, String client, String cod, 
      Date checkin, Date checkout, int idClient)
  {
    // Fixed output name, so each print replaces the previous sheet in the temp dir.
    String templateFile=FileUtils.getCurrentDir()+File.separator+"conf"+File.separator+"template_fisa_tratament.odt";
    String outputFile=FileUtils.getTempDir()+File.separator+"fisa_tratament.odt";
    return tiparesteFisaTratamentSauLegitimatieMasa(numarFisa, data, camera, client, cod, 
        checkin, checkout, idClient, templateFile, outputFile);
  }
  
  public boolean tiparesteLegitimatieMasa(int numarFisa, Date data, String camera, String client, String cod, 
      Date checkin, Date checkout, int idClient)
  {
    // Fixed output name here too, so each print replaces the previous file in the temp dir.
    String templateFile=FileUtils.getCurrentDir()+File.separator+"conf"+File.separator+"template_legitimatie_masa.odt";
    String outputFile=FileUtils.getTempDir()+File.separator+"legitimatie_masa.odt";
    return tiparesteFisaTratamentSauLegitimatieMasa(numarFisa, data, camera, client, cod, 
        checkin, checkout, idClient, templateFile, outputFile);
  }
  
  /**
   * Returns the sheet number stored on the entry, or allocates the next one from the config
   * counter numarFisaTratament and stores it on both, committing counter and entry together.
   * Example: counter 41 and no number yet give 42, and a reprint returns 42 again. Returns -1
   * after a failure.
   */
  public int getNumarFisa(int idCalendar)
  {
		try
		{
	    int numarFisa=getDao().getNrFisa(idCalendar);
	    if (numarFisa<=0)
	    {
	      numarFisa = Config.getInstance().getIntNoCommit("numarFisaTratament");
	      numarFisa++;
	      Config.getInstance().updateValueNoCommit("numarFisaTratament",numarFisa+"");
	      getDao().setNrFisa(numarFisa,idCalendar);
	    }
	    pool.commit();
	    return numarFisa;
		}
		catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				pool.rollBack();
				return -1;
			}
			catch (SQLException e1)
			{
				Logger.logException(this,e1);
				return -1;
			}
		}
		finally
		{
			pool.releaseConnection();
		}
  }
  
  /**
   * Loads the stays in the period and fills the name, address and identity papers for each client.
   * It then keeps the beans whose name, address and room contain the given text, ignoring case; an
   * empty criteria string skips that filter. This method releases the connection without
   * committing.
   */
  public Vector<CazariReportBean> getRaportCazari(Hashtable criteria)
  {
    Vector<CazariReportBean> result=new Vector<CazariReportBean>();
    Date startDate=(Date) criteria.get(Constants.START_KEY);
    Date stopDate=(Date) criteria.get(Constants.STOP_KEY);
    
    String nume=(String) criteria.get("Nume");
    String adresa=(String) criteria.get("Adresa");
    String camera=(String) criteria.get("Camera");
    
		try
		{
      Vector<CazariReportBean> cazari=getDao().getCazariReport(new Timestamp(startDate.getTime()),
      		new Timestamp(stopDate.getTime()));
      for (CazariReportBean bean : cazari)
      {
        bean.computePerioada();
        
        int idClient=bean.getIdClient();
        Client c=ClientLogic.getInstance().getClientByIdNoCommit(idClient);
        if (c!=null)
        {
          bean.setNume(c.toString());
          bean.setAdresa(c.getCity()+" "+c.getAddress1());
          // Natural persons show their BiCi series and number and, if present, the other act's
          // type and series; other clients show their CUI.
          if (c instanceof ClientPersFizica)
          {
            ClientPersFizica cpf=(ClientPersFizica)c;
            String act="";
            if (cpf.getIdBuletin()>0)
            {
              BiCi bici=ClientLogic.getInstance().getBiCiByIdNoCommit(cpf.getIdBuletin());
              act+=" BiCi: "+bici.getSeria()+" "+bici.getNumarul();
            }
            
            if (cpf.getIdPassport()>0)
            {
              AltAct alt=ClientLogic.getInstance().getPassportByIdNoCommit(cpf.getIdPassport());
              act+=" "+alt.getTipAct()+": "+alt.getSeria()+" ";
            }
            bean.setAct(act);
          }
          else
          {
            ClientPersJuridica cpj=(ClientPersJuridica)c;
            bean.setAct("CUI: "+cpj.getCui());
          }
        }
				
				boolean pass=true;
				if (Validators.correctString(nume))
				{
					String lowerValue=bean.getNume().toLowerCase();
					if (!lowerValue.contains(nume.toLowerCase()))
					{
						pass=false;
					}
				}
				if (Validators.correctString(adresa))
				{
					String lowerValue=bean.getAdresa().toLowerCase();
					if (!lowerValue.contains(adresa.toLowerCase()))
					{
						pass=false;
					}
				}
				
				if (Validators.correctString(camera))
				{
					String lowerValue=bean.getCamera().toLowerCase();
					if (!lowerValue.contains(camera.toLowerCase()))
					{
						pass=false;
					}
				}
				
				if (pass)
				{
					result.add(bean);
				}
      }
      return result;
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
			pool.releaseConnection();
    }
    return new Vector<CazariReportBean>();
  }
	
  /**
   * Returns an empty vector after an SQLException.
   */
  public Vector<RezervareBean> getCazariActive(int id_client)
  {
    try
    {
      return getDao().getCazariActive(id_client);
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
    }
    finally
    {
      try
      {
        pool.commit();
      }
      catch (SQLException e)
      {
        Logger.logException(this,e);
      }
      pool.releaseConnection();
    }
    return new Vector<RezervareBean>();
  }
	
  /**
   * A hotel day begins at noon: 09:30 on the 10th belongs to the day that started on the 9th at
   * 12:00, while 12:00 on the 10th starts a new one.
   */
  public static Date getStartZiHoteliera(Date source)
  {
    Date noon=DateUtils.setTimeToDate(source,12,0,0,0);
    if (source.before(noon))
    {
      Date result=DateUtils.addDaysToDate(noon,-1);
      return result;
    }
    else
    {
      return noon;
    }
  }
  
  /**
   * One millisecond before the next noon: for 09:30 on the 10th this gives the 10th at
   * 11:59:59.999.
   */
  public static Date getEndZiHoteliera(Date source)
  {
    Date start=getStartZiHoteliera(source);
    Date result=DateUtils.addDaysToDate(start,1);
    result=DateUtils.addMillisToDate(result,-1);
    return result;
  }
	
	/**
	 * Inserts a group, reads its id before committing, then fires event 1101 after the commit;
	 * returns -1 on failure.
	 */
	public int addHotelGroup(String nume, int idAgentie)
	{
		try
		{
			getDao().addGroup(nume,idAgentie);
			int res=pool.getIdentityLocal();
      pool.commit();
      notifyListeners(1101);
      return res;
		}
		catch (SQLException e)
		{
			Logger.logException(this,e);
			try
			{
				pool.rollBack();
        return -1;
			}
			catch (SQLException e1)
			{
				Logger.logException(this,e);
        return -1;
			}
		}
		finally
		{
			pool.releaseConnection();
		}
	}
	
  /**
   * Fires the same 1101 event once the update is committed.
   */
  public void updateHotelGroup(HotelGroup group)
  {
    try
    {
      getDao().updateGroup(group);
      pool.commit();
      notifyListeners(1101);
    }
    catch (SQLException e)
    {
      Logger.logException(this,e);
      try
      {
        pool.rollBack();
      }
      catch (SQLException e1)
      {
        Logger.logException(this,e);
      }
    }
    finally
    {
      pool.releaseConnection();
    }
  }
  
}
