/*
 * Serves kitchen display devices through a GSON RMI entity. Per-device settings are parsed from
 * XML into a static table keyed by device name. Remote calls then list a device's pending sales
 * grouped by order and advance their status. Sales come from the production DAO, filtered by the
 * device's sections, locations and read statuses. Returned products are stored as coded messages
 * on a channel named after the device and shown next to those sales. getFirstInstance must run
 * before getInstance returns anything but null. Methods named NoCommit leave commit and connection
 * release to the caller.
 */
package ro.ixsanix.productie;

import com.google.code.gsonrmi.annotations.RMI;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.productie.db.NewProductieDao;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;
import ro.prinezo.android.kitchendroid.ColorConfig;
import ro.prinezo.android.kitchendroid.KitchenDroidConfiguration;
import ro.prinezo.android.kitchendroid.KitchenDroidStatus;
import ro.prinezo.android.kitchendroid.KitchenDroidTimeStatus;
import ro.prinezo.android.kitchendroid.KitchenOrderBean;
import ro.prinezo.android.kitchendroid.KitchenSaleBean;

public class NewProductieLogic extends GSONEntity {

	/**
	 * Holds the singleton. It stays null until getFirstInstance succeeds.
	 */
	private static NewProductieLogic instance; 

	private NewProductieLogic(String url, String serverName, String clientName, Integer listeningPort) throws InvocationTargetException, URISyntaxException { 
		super(url, serverName, clientName, listeningPort);
	}

	/**
	 * Every call builds a new instance and replaces the stored one. If the constructor throws, the
	 * exception is logged and the previously stored instance is returned, which may be null.
	 */
	public static synchronized NewProductieLogic getFirstInstance(String url, String serverName, String clientName, Integer listeningPort) {
		try {
			instance = new NewProductieLogic(url, serverName, clientName, listeningPort);
		} catch (InvocationTargetException e) {
			Logger.logException(NewProductieLogic.class.getName(), e);
		} catch (URISyntaxException e) {
			Logger.logException(NewProductieLogic.class.getName(), e);
		} 
		return instance;
	}

	public static synchronized NewProductieLogic getInstance() {
		return instance;
	}

	/**
	 * Static, so it is shared by every instance. It maps the name given to addDevice to that
	 * device's parsed configuration.
	 */
	private static Hashtable<String,KitchenDroidConfiguration> devices = new Hashtable<>();
	/**
	 * Caches section name to id lookups. Names that cannot be resolved are not stored, so they are
	 * looked up again on every call.
	 */
	private Hashtable<String,Integer> sectiiIdMapping = new Hashtable<>();
	private Hashtable<String,Integer> locatiiIdMapping = new Hashtable<>();
	private ProductieInterface productieInterface;

	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * These are the keys of the map coded into return message text. The RETUR_HEADER name is also
	 * the marker getReturSaleBeans searches for in message text.
	 */
	private enum RETUR_KEYS {
		PRODUCT_NAME,PRODUCT_QTY,ID_ORDER,RETUR_HEADER,SALE_DATE,ORDER_DATE,OPTIUNI_PREPARARE,SERVIRE
	};

	/**
	 * Loops until the pool holds a DAO bound to the requested connection, asking the pool to build
	 * one whenever it has none yet.
	 */
	private synchronized NewProductieDao getProductieDao() {
		ConnectionWrapper connection = pool.requestConnection();
		NewProductieDao dao = null;
		while (dao==null) {
			dao = (NewProductieDao) pool.getDao(NewProductieDao.class, connection );
			if (dao==null) {
				//se construieste pt ca nu a mai fost instantiata
				pool.buildDao(NewProductieDao.class.getName(), connection);
			}
		}
		return dao;
	}

	public void setProductieInterface( ProductieInterface productieInterface ) {
		this.productieInterface = productieInterface;
	}

	/**
	 * Parses configFile with SAX and registers the result under the given name. If the file
	 * contains several device elements, each one replaces the previous one under that same name.
	 * Missing boolean attributes become false. Numeric attributes must be present integers,
	 * because Integer.valueOf throws otherwise.
	 */
	public void addDevice(final String name , String configFile ) {
		try {
			Utils.importXml(new DefaultHandler(){

				// This state is shared between the start and end callbacks. Color elements write
				// into the current deviceConf, so they must appear after a device element has
				// started.
				KitchenDroidConfiguration deviceConf = null;
				ColorConfig currentColorConfig = null;
				KitchenDroidStatus currentColorStatus = null;

				@Override
				public void startElement(String uri, String localName, String qName,
						Attributes attributes) throws SAXException {
					if (qName.equalsIgnoreCase("device")) {
						deviceConf = new KitchenDroidConfiguration();
						deviceConf.setByProduct(Boolean.valueOf(attributes.getValue("byProduct")));
						deviceConf.setConfirmAction(Boolean.valueOf(attributes.getValue("confirmAction")));
						deviceConf.setShowHeader(Boolean.valueOf(attributes.getValue("showHeader")));
						deviceConf.setShowOptions(Boolean.valueOf(attributes.getValue("showOptions")));
						deviceConf.setShowOperator(Boolean.valueOf(attributes.getValue("showOperator")));
						deviceConf.setShowNrBon(Boolean.valueOf(attributes.getValue("showNrBon")));
						deviceConf.setShowTable(Boolean.valueOf(attributes.getValue("showTable")));
						deviceConf.setHeaderFontSize(Integer.valueOf(attributes.getValue("headerFontSize")));
						deviceConf.setOptionsFontSize(Integer.valueOf(attributes.getValue("optionsFontSize")));
						deviceConf.setProductLineFontSize(Integer.valueOf(attributes.getValue("productFontSize")));
						deviceConf.setPollingSeconds(Integer.valueOf(attributes.getValue("refreshSeconds")));
						deviceConf.setAlertMinutes(Integer.valueOf(attributes.getValue("alertMinutes")));
						deviceConf.setCriticalMinutes(Integer.valueOf(attributes.getValue("criticalMinutes")));
						deviceConf.setColumns(Integer.valueOf(attributes.getValue("columns")));
						deviceConf.setMinutesToAutoModify(Integer.valueOf(attributes.getValue("autoModifyMinutes")));
						deviceConf.setOldestFirst(Boolean.valueOf(attributes.getValue("oldestFirst")));
						deviceConf.setCriticalColor(attributes.getValue("criticalColor"));
						deviceConf.setAlertColor(attributes.getValue("alertColor"));
						deviceConf.setProductLineHeight(Integer.valueOf(attributes.getValue("productLineHeight")));
						deviceConf.setOptionsLineHeight(Integer.valueOf(attributes.getValue("optionsLineHeight")));
						deviceConf.setHeaderTextColor(attributes.getValue("headerTextColor"));
						deviceConf.setHeaderBgColor(attributes.getValue("headerBgColor"));
						deviceConf.setHeaderFormat(attributes.getValue("headerFormat"));

						// Sections and locations are stored here as names and only resolved to ids
						// when they are queried.
						String sectiiNames = attributes.getValue("sections");
						Vector<String> sectiiList = Utils.splitString(sectiiNames, ',');
						for (String sectie : sectiiList) {
							deviceConf.addSectie(sectie);
						}

						String locatiiNames = attributes.getValue("locations");
						Vector<String> locatiiList = Utils.splitString(locatiiNames, ',');
						for (String locatie : locatiiList) {
							deviceConf.addLocatie(locatie);
						}

						// Each status name must exactly match a KitchenDroidStatus constant, since
						// valueOf throws IllegalArgumentException for any other name.
						String writeStatusList = attributes.getValue("writeStatusList");
						Vector<String> statusList = Utils.splitString(writeStatusList, ',');
						for (String status : statusList) {
							deviceConf.addWriteStatus(KitchenDroidStatus.valueOf(status));
						}

						String readStatusList = attributes.getValue("readStatusList");
						statusList = Utils.splitString(readStatusList, ',');
						for (String status : statusList) {
							deviceConf.addReadStatus(KitchenDroidStatus.valueOf(status));
						}
					}
					// The parsed colors are kept aside and attached to deviceConf only when the
					// color element ends.
					if (qName.equalsIgnoreCase("color")) {
						currentColorStatus = KitchenDroidStatus.valueOf(attributes.getValue("status"));
						currentColorConfig = new ColorConfig(
							attributes.getValue("headerBgColor"),
							attributes.getValue("headerFgColor"),
							attributes.getValue("hourBgColor"),
							attributes.getValue("hourFgColor"),
							attributes.getValue("optionsBgColor"),
							attributes.getValue("optionsFgColor"),
							attributes.getValue("productBgColor"),
							attributes.getValue("productFgColor"),
							attributes.getValue("quantityBgColor"),
							attributes.getValue("quantityFgColor")
						);
					}
				}
				
				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					// Registering at the end tag means any nested color elements have already been
					// applied to the configuration.
					if (qName.equalsIgnoreCase("device")) { 
						addConfiguration(name, deviceConf);
					}
					if (qName.equalsIgnoreCase("color")) {
						deviceConf.setColorConf( currentColorStatus, currentColorConfig );
					}
				}
				
			}, configFile);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
	}

	private void addConfiguration(String name, KitchenDroidConfiguration configuration ) {
		devices.put(name, configuration);
	}

	/**
	 * Returns null for a device name that was never registered.
	 */
	@RMI
	public KitchenDroidConfiguration getKitchenConfiguration( String name ) {
		return devices.get(name);
	}

	/**
	 * The device name must already have been registered through addDevice.
	 */
	@RMI
	public List<KitchenSaleBean> getKitchenBeans(String devicename) {
		KitchenDroidConfiguration configuration = devices.get(devicename);
		Logger.logDebug(this, "getKitchenBeans for device " + devicename +" : sectii : " + configuration.getSectii());
		return getSalesBean(configuration);
	}

	/**
	 * Returns true after a successful commit. On SQL failure it rolls back and returns false. The
	 * pool connection is released in both cases.
	 */
	@RMI
	public Boolean setStatusToBean(KitchenSaleBean bean) {
		try {
			setStatusToBeanNoCommit(bean);
			pool.commit();
			return true;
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
		return false;
	}

	/**
	 * For RETUR beans, idProductie holds a message id rather than a production id, so
	 * acknowledging a return deletes that message. All other beans have their production row moved
	 * to the next status.
	 */
	private void setStatusToBeanNoCommit( KitchenSaleBean bean ) throws SQLException {
		if (bean.getStatus() == KitchenDroidStatus.RETUR) {
			//e un mesaj de marfa/produs refuzat
			int idMessage = bean.getIdProductie();
			Messenger.getInstance().deleteMessageByIdNoCommit( idMessage );
		} else {
			KitchenDroidStatus nextStatus = getNextStatus(bean.getStatus());
			getProductieDao().setStatus( bean.getIdProductie(), nextStatus );
		}
	}

	/**
	 * Toggles the status. NEW becomes DELIVERED, and every other status, DELIVERED included, goes
	 * back to NEW.
	 */
	private KitchenDroidStatus getNextStatus(KitchenDroidStatus currentStatus) {
		if (currentStatus.equals(KitchenDroidStatus.NEW)) {
			return KitchenDroidStatus.DELIVERED;
		}
		return KitchenDroidStatus.NEW;
	}

	/**
	 * Return beans are added to the map first. Orders that have returns therefore come first in
	 * LinkedHashMap order, and within an order the returns precede regular sales. On the first
	 * pass, overdue sales are advanced and the list is rebuilt. After that, autoModified blocks
	 * new candidates, so the loop runs at most two passes.
	 */
	@RMI
	public Collection<KitchenOrderBean> getKitchenOrders(String devicename) {
		KitchenDroidConfiguration configuration = devices.get(devicename);
		Logger.logDebug(this, "getKitchenOrders for device " + devicename +" : sectii : " + configuration.getSectii());
		Collection<KitchenOrderBean> resultOrders = null;
		Vector<KitchenSaleBean> toAutoModify = new Vector<KitchenSaleBean>();
		boolean autoModified = false;
		do {
			toAutoModify.clear();
			List<KitchenSaleBean> allSales = getSalesBean(configuration);
			Map<Integer,KitchenOrderBean> map = Collections.synchronizedMap(new LinkedHashMap<Integer,KitchenOrderBean>());
			Vector<KitchenSaleBean> returBeans = getReturSaleBeans(devicename);
			for (KitchenSaleBean saleBean : returBeans) {
				prepareSaleBeanForDevice(map, saleBean, configuration);
			}
			for (KitchenSaleBean saleBean : allSales) {
				prepareSaleBeanForDevice(map, saleBean, configuration);
			}
			resultOrders = map.values();

			//verific daca exista sales de auto-modificat
			for (KitchenOrderBean orderBean : resultOrders) {
				for (KitchenSaleBean saleBean : orderBean.getSales()) {
					// Example with autoModifyMinutes 30: a sale dated 10:00, checked at 10:31,
					// gives a difference of 31 minutes. Since 31 is at least 30, the sale is
					// advanced. A setting of 0 selects every sale, return beans included.
					if (!autoModified && mustAutoModifySale( saleBean, new Date(), configuration )) {
						toAutoModify.add(saleBean);
					}
				}
			} 
			//setez starea din productie/mesaje
			if (toAutoModify.size()>0) {
				autoModified = true;
				try {
					for (KitchenSaleBean saleBean : toAutoModify) {
						setStatusToBeanNoCommit( saleBean );
					}
					// One commit covers all the auto-modified sales. A single failure rolls back
					// the whole batch.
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
		} while (toAutoModify.size()>0);
		return resultOrders;
	}

	/**
	 * TimeUnit.convert truncates toward zero, so 89 seconds converts to 1 minute. The result is
	 * negative when date2 is before date1.
	 */
	private static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
		long diffInMillies = date2.getTime() - date1.getTime();
		return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
	}

	private static boolean mustAutoModifySale(KitchenSaleBean saleBean, Date serverTime, KitchenDroidConfiguration config) {
		int nrMin = config.getMinutesToAutoModify();
		Date opendate = saleBean.getSaleDate();
		long dateDiff = getDateDiff(opendate, serverTime, TimeUnit.MINUTES);

		return dateDiff >= nrMin;
	}

	/**
	 * The first sale seen for an order creates that order's bean and header line. Later sales of
	 * the same order are only appended. If the order cannot be loaded, the sale is not added, and
	 * later sales of that order repeat the lookup.
	 */
	private void prepareSaleBeanForDevice( Map<Integer,KitchenOrderBean> map, KitchenSaleBean saleBean, KitchenDroidConfiguration config ) {
		int idOrder = saleBean.getIdOrder();
		KitchenOrderBean orderBean = map.get(idOrder);
		if (orderBean==null) {
			orderBean = new KitchenOrderBean();
			orderBean.setSales(new Vector<KitchenSaleBean>());
			orderBean.setIdOrder(idOrder);

			Order order = null;
			Table table = null;
			Location location = null;
			User user = null;
			Client client = null;

			try {
				order = RestLogic.getInstance().getOrderByIdNoCommit(idOrder);
				// The early return still runs the finally block, which commits and releases the
				// connection.
				if (order==null) return;

				int idTable = order.getTable();
				table = RestLogic.getInstance().getTableByIdNoCommit(idTable);
	
				int idLocation = table.getIdLocatie();
				location = RestLogic.getInstance().getLocationByIdNoCommit(idLocation);

				int idWaiter = order.getUser();
				user = UsersLogic.getInstance().getUserByIdNoCommit(idWaiter);
	
				client = ClientLogic.getInstance().getClientByIdNoCommit(order.getIdClient());
			} catch (SQLException e) {
				Logger.logException(this, e);
			} finally {
				// The commit runs even after an SQLException, since only reads were made here.
				try {
					pool.commit();
				} catch (SQLException e) {
					Logger.logException(this, e);
				}
				pool.releaseConnection();
			}

			// Placeholders are replaced by plain text. For example, the format "%%table%%
			// %%waiter%%" with table T5 and login waiter1 becomes "T5 waiter1".
			String headerLine = config.getHeaderFormat();
			// Only the time is shown for orders placed today. Older orders get both date and time.
			String dataComanda = Formatters.TIME_FORMAT.format(saleBean.getOrderDate());
			if (!DateUtils.sameDay(new Timestamp(saleBean.getOrderDate().getTime()), DateUtils.getCurrentTimestamp())) {
				dataComanda = Formatters.DATE_AND_TIME_FORMAT.format(saleBean.getOrderDate());
			}
			headerLine = headerLine.replace("%%date%%", dataComanda);
			headerLine = headerLine.replace("%%table%%", table.getLabel());
			headerLine = headerLine.replace("%%location%%", location.getName());
			headerLine = headerLine.replace("%%waiter%%", user.getLogin());
			headerLine = headerLine.replace("%%details%%", order.getDetalii());
			headerLine = headerLine.replace("%%delivery%%", order.getAdresaLivrare());
			headerLine = headerLine.replace("%%client_name%%", client!=null?client.toString():"");
			headerLine = headerLine.replace("%%client_phone%%", client!=null?client.getTelefoane(", "):"");
			headerLine = headerLine.replace("%%order_no%%", order.getId()+"");
			headerLine = headerLine.replace("%%protocol%%", order.isProtocol()?"Protocol":"");

			// Placeholders replaced by empty strings leave runs of spaces behind. Each run
			// collapses to one space, so "T5   Protocol" becomes "T5 Protocol", and trim then
			// removes any leading or trailing space.
			headerLine = headerLine.replaceAll("\\s+", " ");
			headerLine = headerLine.trim();
			orderBean.setDetaliiLivrare(headerLine);
			map.put(idOrder, orderBean);
		}

		orderBean.getSales().add(saleBean);
	}

	/**
	 * Inserts a production row for the sale with status NEW. The caller commits.
	 */
	public void addSaleBeanNoCommit( int idSale ) throws SQLException {
		getProductieDao().add( idSale, KitchenDroidStatus.NEW.getCode() );
	}

	/**
	 * A device receives the message when its section filter and its location filter both match. An
	 * empty resolved id list counts as a match for everything. The message goes to the channel
	 * named after the device and expires one hour later, which is 3,600,000 ms.
	 */
	public void addMessageOnChannel(int idSectie, int idLocatie, String productName, double quantityRemoved, int idOrder, 
		String optiuni, long orderDate, long saleDate, String servire) throws SQLException {
		for (String deviceName : devices.keySet()) {
			KitchenDroidConfiguration configuration = devices.get(deviceName);
			boolean addForSectie = false;

			Vector<String> sectiiNames = configuration.getSectii();
			Vector<Integer> sectiiIds = buildSectiiIdsSqlIn( sectiiNames );
			if (sectiiIds.size()>0) {
				for (Integer sectiiId : sectiiIds) {
					// The Integer is unboxed here, so ids are compared by value.
					if (sectiiId==idSectie) {
						addForSectie = true;
						break;
					}
				}
			} else
				addForSectie = true;

			boolean addForLocatie = false;
			Vector<String> locatiiNames = configuration.getLocatii();
			Vector<Integer> locatiiIds = buildLocatiiIdsSqlIn( locatiiNames );
			if (locatiiIds.size()>0) {
				for (Integer locatieId : locatiiIds) {
					if (locatieId==idLocatie) {
						addForLocatie = true;
						break;
					}
				}
			} else 
				addForLocatie = true;

			if (addForSectie && addForLocatie) {
				String channel = deviceName; 
				String payload = Messenger.codeInfosInMessageText ( buildReturHash(productName, quantityRemoved, idOrder, 
					optiuni, orderDate, saleDate, servire) );
				Messenger.getInstance().addMessage(channel, 
					payload,
					System.currentTimeMillis() + 60*60*1000l);
			}
		}
	}

	/**
	 * The insertion order of the keys is kept. RETUR_HEADER set to "true" marks the payload as a
	 * return.
	 */
	private Map<String,String> buildReturHash(String productName, double quantityRemoved, int idOrder,
			String optiuni, long orderDate, long saleDate, String servire) {
		Map<String,String> result = Collections.synchronizedMap(new LinkedHashMap<String,String>());
		result.put(RETUR_KEYS.RETUR_HEADER.toString(), "true");
		result.put(RETUR_KEYS.ID_ORDER.toString(), idOrder+"");
		result.put(RETUR_KEYS.PRODUCT_QTY.toString(), quantityRemoved+"");
		result.put(RETUR_KEYS.PRODUCT_NAME.toString(), productName);
		result.put(RETUR_KEYS.OPTIUNI_PREPARARE.toString(), optiuni);
		result.put(RETUR_KEYS.ORDER_DATE.toString(), orderDate+"");
		result.put(RETUR_KEYS.SALE_DATE.toString(), saleDate+"");
		result.put(RETUR_KEYS.SERVIRE.toString(), servire);
		return result;
	}

	/**
	 * Only messages whose text contains the RETUR_HEADER key name are turned into beans. The
	 * SERVIRE entry is not read back.
	 */
	private Vector<KitchenSaleBean> getReturSaleBeans(String deviceName) {
		Vector<KitchenSaleBean> result = new Vector<KitchenSaleBean>();
		Vector<Message> allMess = Messenger.getInstance().getMessages(deviceName);
		for (Message mess : allMess) {
			String text = mess.getText();
			if (text.contains(RETUR_KEYS.RETUR_HEADER.toString())) {
				Hashtable<String,String> messengerPayload = Messenger.getInfosCodedInMessageText(text);
				KitchenSaleBean toadd = new KitchenSaleBean();
				//idProductie primeste aici id-ul mesajului
				toadd.setIdProductie(mess.getId());

				Integer idOrder = Integer.valueOf(messengerPayload.get(RETUR_KEYS.ID_ORDER.toString()));
				toadd.setIdOrder(idOrder);
				// Returns are shown as negative quantities, so a stored quantity of 2 becomes -2.
				toadd.setQuantity(-Utils.parseDouble(messengerPayload.get(RETUR_KEYS.PRODUCT_QTY.toString())));
				toadd.setProduct(messengerPayload.get(RETUR_KEYS.PRODUCT_NAME.toString()));
				toadd.setOptions(messengerPayload.get(RETUR_KEYS.OPTIUNI_PREPARARE.toString()));
				long orderDate = Long.parseLong(messengerPayload.get(RETUR_KEYS.ORDER_DATE.toString()));
				toadd.setOrderDate(new Date(orderDate));
				long saleDate = Long.parseLong(messengerPayload.get(RETUR_KEYS.SALE_DATE.toString()));
				toadd.setSaleDate(new Date(saleDate));
				toadd.setStatus(KitchenDroidStatus.RETUR);
				result.add(toadd);
			}
		}
		return result;
	}

	/**
	 * Section and location criteria are added only when their id lists are non-empty, which leaves
	 * that filter off. The status criterion is always added. Returns null if the DAO query fails.
	 */
	private List<KitchenSaleBean> getSalesBean( KitchenDroidConfiguration configuration ) {
		List<KitchenSaleBean> result = null;
		Hashtable searchCriteria = new Hashtable();

		Vector<String> sectiiNames = configuration.getSectii();
		Vector<Integer> sectiiIds = buildSectiiIdsSqlIn( sectiiNames );
		if (sectiiIds.size()>0) {
			searchCriteria.put(Constants.SECTIE_KEY, sectiiIds);
		}

		Vector<String> locatiiNames = configuration.getLocatii();
		Vector<Integer> locatiiIds = buildLocatiiIdsSqlIn( locatiiNames );
		if (locatiiIds.size()>0) {
			searchCriteria.put(Constants.LOCATIE_KEY, locatiiIds);
		}

		Vector<Integer> readStatInt = new Vector<>();
		Vector<KitchenDroidStatus> readStatuses = configuration.getReadStatuses();
		for (KitchenDroidStatus status : readStatuses) {
			readStatInt.add(status.getCode());
		}
		searchCriteria.put(Constants.STATUS, readStatInt);

		try {
			result = getProductieDao().getBeansSimple(pool.requestConnection().getConnection(), searchCriteria, configuration.isByProduct(), 
				configuration.isOldestFirst() );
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
		//pun timeStatus pe fiecare bean in functie de creation date si config
		for (KitchenSaleBean saleBean : result) {
			Date saleDate = saleBean.getSaleDate();
			Date now = new Date();
			if (now.after(DateUtils.addMinutesToDate(saleDate, configuration.getAlertMinutes()))) {
				saleBean.setTimeStatus(KitchenDroidTimeStatus.ALERT);
			}
			if (now.after(DateUtils.addMinutesToDate(saleDate, configuration.getCriticalMinutes()))) {
				saleBean.setTimeStatus(KitchenDroidTimeStatus.CRITICAL);
			}

			// This is the sale's age in milliseconds at the moment of this call.
			saleBean.setMillisSinceCreation(now.getTime()-saleDate.getTime());
		}
		return result;
	}

	/**
	 * Synchronized because it reads and writes the instance cache. Names that are not found are
	 * logged and skipped. A name listed twice yields its id twice.
	 */
	private synchronized Vector<Integer> buildSectiiIdsSqlIn( Vector<String> sectiiNames ) {
		Vector<Integer> result = new Vector<Integer>();
		for (String sectie : sectiiNames) {
			Integer idFromHash = sectiiIdMapping.get(sectie);
			if (idFromHash==null) {
				Sectie s = NomeclaturaLogic.getInstance().getSectieByName( sectie );
				if (s==null) {
					Logger.logDebug(this, "sectie negasita : "+sectie);
					continue;
				}
				idFromHash = s.getId();
				sectiiIdMapping.put(sectie, idFromHash);
			}
			result.add( idFromHash );
		}
		return result;
	}

	/**
	 * Works the same way as the section lookup, but uses the location cache and looks names up
	 * through RestLogic.
	 */
	private synchronized Vector<Integer> buildLocatiiIdsSqlIn( Vector<String> locatiiNames ) {
		Vector<Integer> result = new Vector<Integer>();
		for (String locatie : locatiiNames) {
			Integer idFromHash = locatiiIdMapping.get(locatie);
			if (idFromHash==null) {
				Location loc = RestLogic.getInstance().getLocationByName( locatie );
				if (loc==null) {
					Logger.logDebug(this, "locatie negasita : "+locatie);
					continue;
				}
				idFromHash = loc.getId();
				locatiiIdMapping.put(locatie, idFromHash);
			}
			result.add( idFromHash );
		}

		return result;
	}

}
