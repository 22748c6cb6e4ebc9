/*
 * Takes XML payloads that remote sync channels send as DataSyncBean objects and imports each one
 * into the local database according to its numeric data type. processRemoteCommands maps each
 * bean's type code to SYNC_OBJECTS and calls the matching processArrived method. That method
 * overwrites a fixed temp file named after the channel with the XML, then either parses it with an
 * anonymous SAX handler defined here or passes the file to ClientLogic or RestLogic. Each handler
 * stores an element's attributes in its own fields in startElement and writes to the database in
 * endElement, so the order of elements in the XML matters. The class is a singleton made once by
 * getFirstInstance, and the channel table it receives supplies the code prefix that is put in
 * front of incoming product codes.
 */
package ro.ixsanix.restaurant.logic;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientsLocationsBean;
import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.base.BonFiscalNumber;
import ro.ixsanix.restaurant.base.Meniu;
import ro.ixsanix.restaurant.base.OptiuneProduseMeniu;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.base.TranzactieContClient;
import ro.ixsanix.restaurant.logic.exports.DataSyncBean;
import ro.ixsanix.restaurant.logic.exports.DataSyncChannel;
import ro.ixsanix.restaurant.modules.fidelitybo.EventClients;
import ro.ixsanix.restaurant.modules.fidelitybo.EventDef;
import ro.ixsanix.restaurant.modules.fidelitybo.EventInstance;
import ro.ixsanix.restaurant.modules.fidelitybo.FidelityLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

public class DataSyncServerLogic {

	/**
	 * The flag is read each time a document element closes in importSales. Changing it during an
	 * import therefore affects every later document in the same file.
	 */
	public void setPrintBonFiscal(boolean printBonFiscal) {
		this.printBonFiscal = printBonFiscal;
	}

	/**
	 * These codes are the numbers carried by DataSyncBean.getDataType. getTipFromCode maps a code
	 * back to a constant, and any code not listed here, such as 2 or 0, gives null.
	 */
	public enum SYNC_OBJECTS {
		
		SYNC_NOTA(1),
		SYNC_PRODUCT(3),
		SYNC_NIR(4),
		SYNC_STOCK(5),
		SYNC_MAT_PRIMA(6),
		SYNC_RETETA(7),
		SYNC_MENIU(8),
		SYNC_CONTCLIENT(9),
		SYNC_CARDURI(10),
		SYNC_EV_DEF(11),
		SYNC_EV_INSTANCE(12),
		SYNC_EV_CLIENTS(13),
		SYNC_PARTENER_NEW(14),
		SYNC_CLIENTS_LOCATIONS(15);
		
		/**
		 * Package-private so that getTipFromCode can compare it directly against an incoming code.
		 */
		int code;
		
		SYNC_OBJECTS(int code){
			this.code = code;
		}
	}
	
	public boolean isPrintBonFiscal() {
		return printBonFiscal;
	}
	
	/**
	 * False by default, so an imported sale records the receipt numbers the station sent instead
	 * of printing a new fiscal receipt.
	 */
	private boolean printBonFiscal = false;

	/**
	 * Set once by getFirstInstance and never replaced. getLaterInstance returns null until that
	 * first call has happened.
	 */
	private static DataSyncServerLogic instance = null;

	/**
	 * The shared pool on which importSales commits, rolls back and releases the connection once
	 * for each document.
	 */
	private ConnectionPool pool;

	/**
	 * Keyed by channel name. Here it is only used to find a channel's code prefix in
	 * processRemoteCommands.
	 */
	private Hashtable<String, DataSyncChannel> channels;

	/**
	 * Keeps the table reference it is given. Private, so instances come only from
	 * getFirstInstance.
	 */
	private DataSyncServerLogic(Hashtable<String, DataSyncChannel> channels) {
		this.channels = channels;
		pool = ConnectionPool.getInstance();
	}

	/**
	 * Synchronized, so two threads making the first call at the same time still get a single
	 * instance. On any later call the channels argument is ignored and the existing instance is
	 * returned.
	 */
	public final static synchronized DataSyncServerLogic getFirstInstance(Hashtable<String, DataSyncChannel> channels) {
		if (instance == null) {
			instance = new DataSyncServerLogic(channels);
		}
		return instance;
	}

	/**
	 * Returns the instance made by getFirstInstance, or null if that has not been called yet.
	 */
	public final static synchronized DataSyncServerLogic getLaterInstance() {
		return instance;
	}

	/**
	 * Partner files are parsed entirely by ClientLogic. This method only forwards the file name.
	 */
	public void importParteneriNew(String filename) throws IOException, SAXException{
		ClientLogic.getInstance().importOrUpdatePartenerFromXmlNew(filename);
	}

	
	/**
	 * Parses a file of document elements, each with nested sale elements, and turns every document
	 * into one closed order. Every sale's codSync gets channelCodePrefix in front before the
	 * product lookup: prefix "A_" and codSync "12" look up "A_12". Most handler fields hold the
	 * current document's header and are overwritten when the next document element starts.
	 */
	public void importSales(String filename, String channelCodePrefix) throws SAXException, IOException {
		Utils.importXml(new DefaultHandler() {
			// Sales built for the current document. They are inserted only when the document
			// closes, and only if every product was found.
			private Vector salesToAdd = new Vector<>();
			// Payments parsed from the document's tipuri_plata attribute, added to the order after
			// its sales.
			Vector plati = new Vector<>();
			// Epoch milliseconds used both as each sale's time and as the order's close time. It
			// starts at the time the handler was created.
			long closedate = System.currentTimeMillis();
			// Cleared when a sale names an unknown product. While it is false, endElement discards
			// the document.
			private boolean bonOk = true;
			String location = "";
			String fallbackUser = "";
			int idTable;
			int idUser;
			String username;
			String tablename;
			String orderIdentifier = "";
			String tipOrder = "";
			String clientCodSync = "";
			BonFiscalNumber bonFiscalNumber = null; 
			// Passed to updateOrderF at the end. It is reset to true after each document and then
			// replaced from the next document's f attribute.
			boolean f = true;
			// A value of -1 means the document has no promotion. It is passed unchanged to
			// setPromotionForOrderNoCommit.
			int idPromoForOrder = -1;			
			// Caches promotions by label, so repeated labels in one document query PromotionLogic
			// only once. It is cleared at every document start.
			Hashtable<String, Promotion> promotiiHash = new Hashtable<>();
			
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

				// A document's header attributes are all read here, before any of its nested sale
				// elements, because SAX delivers a parent's start tag before its children's.
				if (qName.equalsIgnoreCase("document")) {
					promotiiHash.clear();					
					double total = Utils.parseDouble(attributes.getValue("total"));
					// cardinal must be present and numeric. Otherwise Integer.parseInt throws
					// NumberFormatException and the whole parse stops.
					Integer cardinal = Integer.parseInt(attributes.getValue("cardinal"));
					String tipuriPlataS = attributes.getValue("tipuri_plata");
					clientCodSync = attributes.getValue("clientCodSync");
					location = attributes.getValue("location");
					idTable = -1;
					String s1 = attributes.getValue("idTable");
					// idTable and idUser change only when their attribute is a valid integer.
					// Otherwise they keep their previous values.
					if (Validators.correctInteger(s1))
						idTable = Integer.parseInt(s1);
					tablename = attributes.getValue("tablename");
					fallbackUser = attributes.getValue("fallbackUser");
					s1 = attributes.getValue("idUser");
					if (Validators.correctInteger(s1))
						idUser = Integer.parseInt(s1);
					username = attributes.getValue("username");
					orderIdentifier = attributes.getValue("orderIdentifier");
					// tipuri_plata is a list separated by ';', and each entry is "name|value".
					// "CASH|50.00;CARD|20.50" gives two Plata objects worth 50.00 and 20.50. Each
					// name is resolved through TipPlataProvider to get the payment type id, its
					// ECR mapping and its label.
					Vector tipuriPlata = Utils.splitString(tipuriPlataS, ';');
					for (int i = 0; i < tipuriPlata.size(); i ++){
						String tipPlata = (String) tipuriPlata.elementAt(i);
						Vector elements = Utils.splitString(tipPlata, '|');
						String tp = (String) elements.get(0);
						double valoare = Utils.parseDouble((String) elements.get(1));
						TipPlata tipPlata1 = TipPlataProvider.getInstance().getTipPlataByNameCommit(tp);
						Plata p = new Plata(tipPlata1.getId(), valoare, tipPlata1.getEcrMapping(), tipPlata1.getLabel(), "", 0);
						plati.add(p);
					}
					String closedateS = attributes.getValue("closedate");
					// When the attribute is missing or not a valid integer, the value from the
					// previous document in this file is kept. For the first document that value is
					// the handler's creation time.
					if (Validators.correctBigInteger(closedateS))
						closedate = Long.parseLong(closedateS);
					// The default is the VANZARE constant's name, because endElement converts the
					// string back with TIP_ORDER.valueOf.
					tipOrder = Order.TIP_ORDER.VANZARE.toString();
					String sn = attributes.getValue("tipOrder");
					if (sn != null)
						tipOrder = sn;
					String bfn_nrzS = attributes.getValue("bfn_nrz");
					String bfn_nrbon = attributes.getValue("bfn_nrbon");
					String bfn_nrcasa = attributes.getValue("bfn_nrcasa");
					// A receipt number is built only when all three parts are valid integers.
					// Otherwise it stays null, so bonFinished is not called for this document.
					if (Validators.correctInteger(bfn_nrbon) && Validators.correctInteger(bfn_nrcasa) && Validators.correctInteger(bfn_nrzS)){
						bonFiscalNumber = new BonFiscalNumber();
						bonFiscalNumber.setNrBon(Integer.parseInt(bfn_nrbon));
						bonFiscalNumber.setNrCasa(Integer.parseInt(bfn_nrcasa));
						bonFiscalNumber.setNrZ(Integer.parseInt(bfn_nrzS));
					}
					// Boolean.parseBoolean returns true only for "true", ignoring case. A missing
					// f attribute therefore gives false, not the field's initial true.
					f = Boolean.parseBoolean(attributes.getValue("f"));
					Promotion promotion = null;
        			String promoName = attributes.getValue("promoName");
        			// The document-level promotion is found in the cache first and then by label.
        			// An unknown or missing label leaves idPromoForOrder at -1.
        			if (Validators.correctString(promoName)) {
        				promotion = promotiiHash.get(promoName);
        				if (promotion == null) {
        					promotion = PromotionLogic.getInstance().getPromotionByLabel(promoName);
        					if (promotion != null) {
        						promotiiHash.put(promoName, promotion);
        					}
        				}
        			}
        			if (promotion != null){
        				idPromoForOrder = promotion.getId();
        			}
        			else{
        				idPromoForOrder = -1;
        			}
				}
                // Each sale is built with the closedate already read from its document header and
                // with the price sent. The original price, discount and any per-sale promotion are
                // then set on it.
                if (qName.equalsIgnoreCase("sale")) {
				    String codSync = attributes.getValue("codSync"); 
				    String codSyncReal = channelCodePrefix + codSync;
                    Product p = NomeclaturaLogic.getInstance().getProductByCodSync(codSyncReal);
                    if (p != null) {
                        double q = Utils.parseDouble(attributes.getValue("cantitate"));
                        double price = Utils.parseDouble(attributes.getValue("pret"));
                        double discount = Utils.parseDouble(attributes.getValue("discount"));
                        double originalPrice = Utils.parseDouble(attributes.getValue("originalPrice"));
                        // The sale gets idOrder 0 here. The real order id is set in endElement,
                        // just before the sale is inserted.
                        Sale s = RestLogic.getInstance().buildSale(p, 0,q,"",-1,-1,-1,-1,-1,closedate,price,"", 0);
        			    s.setPpuOriginal(originalPrice);
                        s.setDiscount(discount);
            			String promoName = attributes.getValue("promoName");
                        // Per-sale promotions use the same cache as the document promotion. An
                        // unknown label leaves the sale with no promotion set.
                        if (Validators.correctString(promoName)) {
                			Promotion promotion = promotiiHash.get(promoName);
                			if (promotion == null) {
                				promotion = PromotionLogic.getInstance().getPromotionByLabel(promoName);
                				if (promotion != null) {
                					promotiiHash.put(promoName, promotion);
                				}
                			}
            				if (promotion != null) {
            					s.setIdPromotie(promotion.getId());
            				}
            			}
            			salesToAdd.add(s);
                    }
                    else{
                    	Logger.logWarning(this, "Produsul cu codul de sincronizare : "+codSyncReal+" nu a fost gasit ! ");
                    	bonOk = false;
                    }
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				// Once any sale of a document has an unknown product, every later closing element
				// of that document only logs the whole file and returns, so no order from this
				// document is written; its end resets the state for the next document.
				if (!bonOk){
					try {
						// A failure to read the file for this log entry is ignored, so discarding
						// the document still goes ahead.
						String fullBon = FileUtils.readFileToString(filename);
						Logger.logWarning(this, "Ignoram intregul bon !! Listam continutul bonului: "+fullBon);
					} catch (IOException e) {
					}
					if (qName.equalsIgnoreCase("document")) {
						salesToAdd.clear();
						plati.clear();
						bonFiscalNumber = null;
						f = true;
						bonOk = true;
					}
					return;
				}
				// Builds the order from the collected state in a single pool transaction. The
				// NoCommit calls below are followed by one commit. A SQLException rolls back,
				// releases the connection and is rethrown as SAXException, which stops the parse,
				// so later documents in the same file are not imported.
				if (qName.equalsIgnoreCase("document")) {
					String x = "Order identifier "+orderIdentifier +" for filename "+filename;
					System.out.println(x);
					try{
						// If a station sends the same orderIdentifier again, the stored order with
						// that external id (any id above 0) is deleted first, so the document
						// replaces it instead of creating a duplicate. An invalid identifier only
						// logs the file, and the order is still created.
						if (Validators.correctString(orderIdentifier)){
							int existingOrder = RestLogic.getInstance().getOrderByExternalIdNoCommit(orderIdentifier);
							if (existingOrder > 0){
								RestLogic.getInstance().deleteOrderNoCommit(existingOrder);
								Logger.logDebug(this, "AM sters orderul cu id extern "+orderIdentifier+" , id intern " + existingOrder + " PT CA am primit orderul din nou de la statie !!");
							}
						}
						else{
							try {
								Logger.logWarning(this, "Am primit orderidentifier incorect . Filename "+filename+" Dump xml : "+FileUtils.readFileToString(filename));
							} catch (IOException e) {
								Logger.logWarning(this, e.getMessage());
								e.printStackTrace();
							}
						}
						Table table = null;
						// The location is looked up by code first and then by name. If neither
						// matches, an empty list is passed to getFirstFreeTableNoCommit.
						Location loc = RestLogic.getInstance().getLocationByCodNoCommit(location);
						if (loc == null)
							loc = RestLogic.getInstance().getLocationByNameNoCommit(location);
						Vector locations = new Vector<>();
						if (loc != null)
							locations.add(loc);
						table = RestLogic.getInstance().getFirstFreeTableNoCommit(locations);
						// The cashier is the user whose login is fallbackUser. If there is none,
						// the first user of "group_fo_users" is used, and that group must contain
						// at least one user or get(0) throws.
						User casier = UsersLogic.getInstance().getUserByLoginNoCommit(fallbackUser);
						if (casier == null){
							Vector v1 = UsersLogic.getInstance().getUsersInGroupNoCommit("group_fo_users");
							casier = (User) v1.get(0);
						}
						// Only a document with at least one sale creates an order. An empty
						// document still commits, so a resend with no sales removes the earlier
						// order and creates nothing.
						if (salesToAdd.size() > 0) {
							Order order = RestLogic.getInstance().newOrderNoCommit(table.getId(), casier.getId(), false);
							// A client is linked only when clientCodSync is set and matches a
							// local client. Otherwise the order has no client.
							if (Validators.correctString(clientCodSync)){
								Client client = ClientLogic.getInstance().getClientByCodSync(clientCodSync);
								if (client != null)
									RestLogic.getInstance().setClientForOrderNoCommit(order, client.getId(), "");
							}
							// Each sale gets the new order's id before it is inserted, and the
							// cashier is recorded on every sale.
							Iterator iter = salesToAdd.iterator();
							while (iter.hasNext()) {
								Sale element = (Sale) iter.next();
								element.setIdOrder(order.getId());
								RestLogic.getInstance().addSaleNoCommit(element, casier.getId());
							}
							// The order is marked fiscal before its payments are added.
							order.setFiscal(true);
							for (int i = 0; i < plati.size(); i ++){
								Plata p = (Plata) plati.elementAt(i);
								PaymentLogic.getInstance().addSimplePlataToOrderNoCommit(order, p);
							}
							Order.TIP_ORDER tip = null;
							// An unknown tipOrder name makes valueOf throw
							// IllegalArgumentException. This is only logged, and tip stays null,
							// so the order keeps its type from creation and the print branch below
							// cannot run.
							try{
								tip = Order.TIP_ORDER.valueOf(tipOrder);
								RestLogic.getInstance().setTipOrderForIdNoCommit(order, tip);
							}
							catch (IllegalArgumentException e){
								Logger.logException(this, e);
							}
							RestLogic.getInstance().setPromotionForOrderNoCommit(order, idPromoForOrder);
							// The order is closed at the document's closedate. The external
							// identifier is then stored, so the check at the top can find this
							// order if it is sent again.
							RestLogic.getInstance().closeOrderNoCommit(order, new Timestamp(closedate));
							RestLogic.getInstance().setOrderIdentifierNoCommit(order.getId(), orderIdentifier);
							// A separate fiscal receipt is printed only for a VANZARE order while
							// printBonFiscal is on. In every other case the station's receipt
							// number, if all three parts were valid, is recorded through
							// bonFinished, and the f flag is stored. For example, with the flag
							// off, tipOrder VANZARE and valid bfn attributes, bonFinished and then
							// updateOrderF are called.
							if (printBonFiscal && Order.TIP_ORDER.VANZARE.equals(tip)){
								RestLogic.getInstance().printBonFiscalSeparat(order, true);
							}
							else{
								if (bonFiscalNumber != null){
									PaymentLogic.getInstance().bonFinished(order.getId(), 
											bonFiscalNumber.getNrBon(), bonFiscalNumber.getNrZ(), bonFiscalNumber.getNrCasa(), MP55Impl.CASA_EXPLAIN_MESSAGES.BON_SELLED_NORMALLY,orderIdentifier,false);
								}
								RestLogic.getInstance().updateOrderF(order, f);								
							}
						}
						else{
							String mess  = "No sales for orderidentifier "+orderIdentifier;
							Logger.logDebug(this, mess);
							System.out.println(mess);
						}
						pool.commit();
					}
					catch (SQLException e){
						Logger.logException(this, e);
						 try {
							pool.rollBack();
						} catch (SQLException e1) {
							Logger.logException(this, e1);
						}
						throw new SAXException(e);
					}
					finally{
						pool.releaseConnection();
					}
					// Per-document state is reset only after a successful commit. A thrown
					// SAXException skips this, but parsing stops in that case anyway.
					salesToAdd.clear();
					plati.clear();
					bonFiscalNumber = null;
					f = true;
				}
			}

		}, filename);
	}

	/**
	 * Changes and returns the same list. Each bean gets processedOK and, on failure, an error
	 * message. testXmlFile only checks that the payload can be written to disk, so "Invalid xml
	 * file" means that write failed.
	 */
	public List<DataSyncBean> processRemoteCommands(List<DataSyncBean> toProcess, String channelName) {
		for (DataSyncBean newsBean : toProcess) {
			String content = newsBean.getPayload();
			if (testXmlFile(content, channelName)) {
				boolean processedOK = false;
				int tipD = newsBean.getDataType();
				SYNC_OBJECTS type = getTipFromCode(tipD);
				DataSyncChannel dataSyncChannelObj = channels.get(channelName);
				// An empty prefix is used for a channel not in the table. For example, an unknown
				// channel's products are looked up by their bare codSync.
				String channelCodePrefix = "";
				if (dataSyncChannelObj != null)
					channelCodePrefix = dataSyncChannelObj.getChannelCodePrefix();
				// A null type, from a code not in SYNC_OBJECTS, skips the switch, so processedOK
				// stays false and the generic error message is set.
				if (type != null) switch (type) {
				case SYNC_NOTA:
					processedOK = processArrivedOrder(content, channelName, channelCodePrefix);
					break;
				case SYNC_PRODUCT:
					processedOK = processArrivedProduct(content, channelName, channelCodePrefix);
					break;
				case SYNC_NIR:
					processedOK = processArrivedNir(content, channelName);
					break;
				case SYNC_STOCK:
					processedOK = processArrivedStock(content, channelName, channelCodePrefix);
					break;
				case SYNC_MAT_PRIMA:
					processedOK = processArrivedMateriePrima(content, channelName);
					break;
				case SYNC_RETETA:
					processedOK = processArrivedReteta(content, channelName, channelCodePrefix);
					break;
				case SYNC_MENIU:
					processedOK = processArrivedMeniuri(content, channelName, channelCodePrefix);
					break;
				case SYNC_CONTCLIENT:
					processedOK = processArrivedTranzaction(content, channelName, channelCodePrefix);
					break;
				case SYNC_CARDURI:
					processedOK = processArrivedCarduri(content, channelName, channelCodePrefix);
					break;
				case SYNC_EV_DEF:
					processedOK = processArrivedEv_Def(content, channelName, channelCodePrefix);
					break;
				case SYNC_EV_INSTANCE:
					processedOK = processArrivedEv_Instance(content, channelName, channelCodePrefix);
					break;
				case SYNC_EV_CLIENTS:
					processedOK = processArrivedEv_Client(content, channelName, channelCodePrefix);
					break;
				case SYNC_PARTENER_NEW:
					processedOK = processArrivedPartenerNew(content, channelName);
					break;
				case SYNC_CLIENTS_LOCATIONS:
					processedOK = processArrivedClientsLocationsMapping(content, channelName);
					break;
				default:
					break;
				}
				// processedOK only records that the import returned without an exception. Records
				// skipped inside a handler, such as a document rejected for an unknown product,
				// still count as processed.
				newsBean.setProcessedOK(processedOK);
				if (!processedOK)
					newsBean.setErrorMessage("Server Error. See log for details !");
			} else {
				newsBean.setErrorMessage("Invalid xml file");
				newsBean.setProcessedOK(false);
			}
		}
		return toProcess;
	}

	/**
	 * Writes the payload over a fixed file for this channel and type (append is false), then
	 * imports it. Only IOException and SAXException become false. A runtime exception from the
	 * handler, such as NumberFormatException from Integer.valueOf, propagates out of
	 * processRemoteCommands.
	 */
	private boolean processArrivedEv_Client(String xml, String channelName, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + "export_ev_clienti_" + channelName + ".xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importEvClient(filename);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every numeric attribute must parse as an integer, and data_puncte must use the JDBC
	 * timestamp format yyyy-mm-dd hh:mm:ss[.f] that Timestamp.valueOf accepts. Otherwise parsing
	 * stops with an exception.
	 */
	private void importEvClient(String filename) throws IOException, SAXException {
		Utils.importXml(new DefaultHandler() {
			// <ev_client id puncte_client tip_card cod_locatie client_cod_sync cod_sync cod_sync_id_def nr_card data_puncte/>
			private Integer id;
			private Integer puncteClient;
			private Integer tipCard;
			private String codLocatie;
			private String codSyncClient;
			private String codSync;
			private String codSyncEvDef;
			private String nrCard;
			private Timestamp dataPuncte;
			
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				if (qName.equals("ev_client")) {
					id = Integer.valueOf(attributes.getValue("id"));
					puncteClient = Integer.valueOf(attributes.getValue("puncte_client"));
					tipCard = Integer.valueOf(attributes.getValue("tip_card"));
					codLocatie = attributes.getValue("cod_locatie");
					codSyncClient = attributes.getValue("client_cod_sync");
					codSync = attributes.getValue("cod_sync");
					codSyncEvDef = attributes.getValue("cod_sync_id_def");
					nrCard = attributes.getValue("nr_card");
					dataPuncte = Timestamp.valueOf(attributes.getValue("data_puncte"));
				}
			}
			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (qName.equals("ev_client")) {
					// The record is inserted only when its event definition, location and client
					// all exist locally, and only if no event client with the same cod_sync exists
					// yet. An existing one is never updated.
					EventDef evDef = FidelityLogic.getInstance().getEventDefByCodSync(codSyncEvDef);
					Location loc = RestLogic.getInstance().getLocationByCod(codLocatie);
					Client localClient = ClientLogic.getInstance().getClientByCodSync(codSyncClient);
					EventClients eventClient = null;
					if (evDef != null && loc != null && localClient != null) {
						eventClient = new EventClients();
						eventClient.setIdLocatie(loc.getId());
						eventClient.setIdEventDef(evDef.getId());
						eventClient.setNrPuncte(puncteClient);
						eventClient.setTipCard(tipCard);
						eventClient.setCodSync(codSync);
						eventClient.setNrCard(nrCard);
						eventClient.setDataPuncte(dataPuncte);
						eventClient.setIdClient(localClient.getId());
						EventClients foundEvClient = FidelityLogic.getInstance().getEventClientByCodSync(codSync);
						if (foundEvClient == null)
							FidelityLogic.getInstance().addEventClient(eventClient);
					}
				}
			}
		}, filename);
		
	}

	/**
	 * Same write-then-import pattern for event definitions. Only IOException and SAXException turn
	 * into false.
	 */
	private boolean processArrivedEv_Def(String xml, String channelName, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + "export_ev_def_" + channelName + ".xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importEvDef(filename);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same write-then-import pattern for event instances. Only IOException and SAXException turn
	 * into false.
	 */
	private boolean processArrivedEv_Instance(String xml, String channelName, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + "export_ev_instance_" + channelName + ".xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importEvInstance(filename);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Updates or inserts event definitions keyed by cod_sync. Each numeric attribute must be
	 * present and an integer, and the tip code is converted with TIP_EVENIMENT.getEvenimentByCode.
	 */
	private void importEvDef(String filename) throws IOException, SAXException {
		Utils.importXml(new DefaultHandler() {
			private Integer idTipCont;
			private Integer puncte;
			private Integer smsPeriod;
			private Integer emailPeriod;
			private Integer deltaInainte;
			private Integer deltaDupa;
			private Integer tipEveniment;
			private Integer status;
			private String label;
			private String codSync;
			private boolean activ;
			
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				if (qName.equals("ev_def")) {
					idTipCont = Integer.valueOf(attributes.getValue("tipcont"));
					puncte = Integer.valueOf(attributes.getValue("puncte_def"));
					smsPeriod = Integer.valueOf(attributes.getValue("notify_sms_period"));
					emailPeriod = Integer.valueOf(attributes.getValue("notify_email_period"));
					deltaInainte = Integer.valueOf(attributes.getValue("delta_t_inainte"));
					deltaDupa = Integer.valueOf(attributes.getValue("delta_t_dupa"));
					tipEveniment = Integer.valueOf(attributes.getValue("tip"));
					label = attributes.getValue("label");
					codSync = attributes.getValue("cod_sync");
					String activ1 = attributes.getValue("activ");
					this.activ = Boolean.parseBoolean(activ1);
					status = Integer.valueOf(attributes.getValue("status"));
				}
			}
			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				// Closing tags of other elements are ignored, so the fields from the latest ev_def
				// are used exactly once.
				if (!qName.equals("ev_def"))
					return;
				EventDef newEvDef = new EventDef();
				newEvDef.setActiv(activ);
				newEvDef.setIdTipCont(idTipCont);
				newEvDef.setPuncte(puncte);
				newEvDef.setSmsPeriod(smsPeriod);
				newEvDef.setEmailPeriod(emailPeriod);
				newEvDef.setDeltaInainte(deltaInainte);
				newEvDef.setDeltaDupa(deltaDupa);
				newEvDef.setLabel(label);
				newEvDef.setTip_eveniment(FidelityLogic.TIP_EVENIMENT.getEvenimentByCode(tipEveniment));
				newEvDef.setCodSync(codSync);
				newEvDef.setStatus(status);
				// An existing definition is rewritten only when EventDef.equals reports a
				// difference, and a new cod_sync is inserted.
				EventDef eventDef = FidelityLogic.getInstance().getEventDefByCodSync(codSync);
				if (eventDef != null) {
					if (!eventDef.equals(newEvDef))
						FidelityLogic.getInstance().updateEventDefWhereCodSync(newEvDef);
				} else {
					FidelityLogic.getInstance().addEventDef(newEvDef);
				}
			}
		}, filename);
	}

	/**
	 * Updates or inserts event instances keyed by cod_sync. data_start and data_stop must be in
	 * Timestamp.valueOf format, and id and id_ev_def must be integers.
	 */
	private void importEvInstance(String filename) throws IOException, SAXException {
		Utils.importXml(new DefaultHandler() {
			private Integer id;
			private Integer idLocatie;
			private Integer idEvDef;
			private String codLocatie;
			private String codSync;
			private String codSyncEvDef;
			Timestamp start;
			Timestamp stop;
			private boolean deleted;
			
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
				if (qName.equals("ev_instance")) {
					id = Integer.valueOf(attributes.getValue("id"));
					codLocatie = attributes.getValue("cod_locatie");
					idEvDef = Integer.valueOf(attributes.getValue("id_ev_def"));
					codSyncEvDef = attributes.getValue("cod_sync_id_def");
					start = Timestamp.valueOf(attributes.getValue("data_start"));
					stop = Timestamp.valueOf(attributes.getValue("data_stop"));
					codSync = attributes.getValue("cod_sync");
					deleted = Boolean.parseBoolean(attributes.getValue("deleted"));
				}
			}
			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				// This runs on every closing element, not only ev_instance, using the fields of
				// the most recent ev_instance. It writes only when the definition is found by
				// cod_sync_id_def and the location exists and is active, updating only when equals
				// reports a difference.
				EventDef evDef = FidelityLogic.getInstance().getEventDefByCodSync(codSyncEvDef);
				if (evDef != null) {
					EventInstance foundEvInstance = FidelityLogic.getInstance().getEventInstanceByCodSync(codSync);
					Location loc = RestLogic.getInstance().getLocationByCod(codLocatie);
					if (loc != null && loc.isActive()) {
						EventInstance incEvInstance = new EventInstance();
						incEvInstance.setDataStart(start);
						incEvInstance.setDataStop(stop);
						incEvInstance.setCodSync(codSync);
						incEvInstance.setIdEventDef(evDef.getId());
						incEvInstance.setIdLocatie(loc.getId());
						incEvInstance.setNumeLocatie(loc.getName());
						incEvInstance.setNumeEventDef(evDef.getLabel());
						incEvInstance.setDeleted(deleted);
						if (foundEvInstance != null) {
							if (!incEvInstance.equals(foundEvInstance))
								FidelityLogic.getInstance().updateEventInstanceWhereCodSync(incEvInstance);
						} else {
							FidelityLogic.getInstance().addEventInstance(incEvInstance);
						}
					}
				}
			}
		}, filename);
	}

	/**
	 * Writes the payload to test_<channel>.xml and returns true once the write succeeds. Any
	 * Throwable is logged and gives false.
	 */
	private boolean testXmlFile(String xml, String channelName) {
		String filename = FileUtils.getTempDir() + File.separator + "test_" + channelName + ".xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			return true;
		} catch (Throwable e) {
			Logger.logError(this, e);
		}
		return false;
	}

	/**
	 * Client promotion cards. Any Throwable from the write or the import is logged and gives
	 * false.
	 */
	private boolean processArrivedCarduri(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_export_carduri.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importPromotiiClienti(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			Logger.logError(this, e);
		}
		return false;
	}

	/**
	 * Client account transactions. On failure the written file is also logged, so the payload that
	 * failed can be inspected.
	 */
	private boolean processArrivedTranzaction(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_transaction.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importTranzactie(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			Logger.logError(this, e);
			try {
				String s = FileUtils.readFileToString(filename);
				Logger.logWarning(this, "CONTINUT FISIER : "+s);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Client-to-location mappings. Any Throwable is logged and gives false.
	 */
	private boolean processArrivedClientsLocationsMapping(String xml, String channel) {
		String filename =  FileUtils.getTempDir() + File.separator + channel + "_" + "current_clientsLocationsMapping.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importClientLocationMapping(filename);
			return true;
		} catch (Throwable e) {
			Logger.logError(this, e);
		}
		return false;
	}

	/**
	 * Each promotie element either deletes a client card, when a delete attribute is present with
	 * any value, or adds one. The delete case uses only codSyncCard, and the other fields keep
	 * their previous values.
	 */
	private void importPromotiiClienti(String filename, String channelCodePrefix) throws IOException, SAXException {
	
		Utils.importXml(new DefaultHandler() {
			
			private String card;			
			private String promotieLabel;
			private String cardStop;
			private String delete;
			private String codSyncCard;
			private String codSyncClient;
			private Date dateadded = new Date();
			
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (qName.equalsIgnoreCase("promotie")) {			
					delete = attributes.getValue("delete");
					codSyncCard = attributes.getValue("codSyncCard");
					if (delete == null){
						codSyncClient = attributes.getValue("codSyncClient");
						promotieLabel = attributes.getValue("promotie");
						card = attributes.getValue("card");
						cardStop = attributes.getValue("cardstop");						 
						String dateS = attributes.getValue("dateadded");
						// dateadded changes only when the string matches
						// DATE_TIME_AND_SECONDS_FORMAT. Otherwise the previous card's date, or the
						// handler's creation time, is kept.
						if (Validators.correctDate(dateS, Formatters.DATE_TIME_AND_SECONDS_FORMAT))
							try {
								dateadded = Formatters.DATE_TIME_AND_SECONDS_FORMAT.parse(dateS);
							} catch (ParseException e) {								
								
							}
					}
					
				}		
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (qName.equalsIgnoreCase("promotie")) {
					if (delete != null){
						PromotionLogic.getInstance().deletePromotionClientByCodSync(codSyncCard);
					}
					else{
						// A card is added only when the client and the promotion both resolve and
						// existaCardPentruClient finds no matching card. A duplicate send
						// therefore adds nothing.
						int idClientLocal = ClientLogic.getInstance().getIdClientByCodSync(codSyncClient);
						Client c = ClientLogic.getInstance().getClientById(idClientLocal);
						if (c != null){
							Promotion p = PromotionLogic.getInstance().getPromotionByLabel(promotieLabel);
							if (p != null){
								boolean cardExists = PromotionLogic.getInstance().existaCardPentruClient(c.getId(), p.getId(), card, cardStop);
								if (!cardExists){
									PromotionLogic.getInstance().addPromotionClientCuCodSync(c.getId(), p.getId(), card, cardStop, codSyncCard, new Timestamp(dateadded.getTime()));
								}
							}
						}
					}
				}
			}
		}, filename);
				
	}
	
	/**
	 * Each tranzactie element either deletes by codSyncTranzactie, when todelete is present, or
	 * inserts a transaction. tipcont must be an integer, valoare must be a decimal that
	 * Double.valueOf accepts (using '.'), and data must be in Timestamp.valueOf format.
	 */
	private void importTranzactie(String filename, String channelCodePrefix) throws IOException, SAXException {
			
			Utils.importXml(new DefaultHandler() {
				
				private int tipcont;			
				private String codSyncClient;
				private String codSyncTranzactie;
				private String detalii;
				private String todelete = null;
				private Timestamp data;
				private double valoare;
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					
					if (qName.equalsIgnoreCase("tranzactie")) {
						todelete = attributes.getValue("todelete");
						codSyncTranzactie = attributes.getValue("codSyncTranzactie");
						if (todelete == null){
							tipcont = Integer.valueOf(attributes.getValue("tipcont"));
							codSyncClient = attributes.getValue("codSyncClient");
							data = Timestamp.valueOf(attributes.getValue("data"));
							valoare = Double.valueOf(attributes.getValue("valoare"));
							detalii = attributes.getValue("detalii");
						}
					}		
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equalsIgnoreCase("tranzactie")) {
						if (todelete == null){
							// An insert happens only when no transaction with that code exists and
							// the client code resolves to an id above 0. A repeated send is
							// therefore ignored.
							TranzactieContClient tranzactieContClient = ClientLogic.getInstance().getTranzactieByCodSync(codSyncTranzactie);
							if (tranzactieContClient == null){
								int idClient = ClientLogic.getInstance().getIdClientByCodSync(codSyncClient);
								if (idClient > 0){
									ClientLogic.getInstance().adaugaTranzactieClientRemote(tipcont, idClient, valoare, detalii, codSyncTranzactie, data);
								}
								else{
									System.out.println("Idclient not found");
								}
							}
						}
						else{
							ClientLogic.getInstance().deleteTranzactieByRemoteId(codSyncTranzactie);
						}
					}
				}
			}, filename);		
		}
	
	/**
	 * Each clientLocationMapping element either deletes by its codSync or adds a mapping from
	 * codClient and codLocation. A mapping that already exists is left as it is, not updated.
	 */
	private void importClientLocationMapping(String filename) throws IOException, SAXException {
			
			Utils.importXml(new DefaultHandler() {
								
				private String codSyncClient;
				private String codLocation;
				private String codSyncMapping;
				private String todelete = null;
				
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					
					if (qName.equalsIgnoreCase("clientLocationMapping")) {
						todelete = attributes.getValue("todelete");
						codSyncMapping = attributes.getValue("codSync");
						if (todelete == null){
							codSyncClient = attributes.getValue("codClient");
							codLocation = attributes.getValue("codLocation");
						}
					}		
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					if (qName.equalsIgnoreCase("clientLocationMapping")) {
						if (todelete == null){
							ClientsLocationsBean existing = ClientLogic.getInstance().getClientLocationBeanByCodSync(codSyncMapping);
							if (existing == null){
								ClientLogic.getInstance().addClientLocationMappingBySync(codLocation, codSyncClient, codSyncMapping);
							}
						}
						else{
							ClientLogic.getInstance().deleteClientLocationsMappingByCodSync(codSyncMapping);
						}
					}
				}
			}, filename);		
		}
	
	/**
	 * Menus and their product options. Any Throwable is logged and gives false.
	 */
	private boolean processArrivedMeniuri(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_menus.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importMenus(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			Logger.logError(this, e);
		}
		return false;
	}
	
	/**
	 * Each meniu is updated or inserted by codsync, and each optiune is attached to a menu found
	 * by label. Options are looked up at their own closing tag, and a status-1 menu's options are
	 * deleted at the menu's closing tag. Options must therefore come after their meniu element
	 * closes, not inside it.
	 */
	private void importMenus(String filename, String channelCodePrefix) throws IOException, SAXException {
		Utils.importXml(new DefaultHandler() {
			private int statusMeniu;
			private String labelMeniu;
			private String zileMeniu;
			private String oraStartMeniu;
			private String oraStopMeniu;
			private String codsyncmeniu;
			private boolean isMeniuActiv = false;
			private String codSync = null;
			private String labelOptiune;
			private String labelCategory = null;
			private String labelMeniuAtOptiune;
			private double pret;
			private double cantitate;

			// Called after every closing element, so label-based fields never carry over to the
			// next element. Numeric fields such as pret, cantitate and statusMeniu are only
			// overwritten by the next matching element.
			public void resetElements() {
				//Meniu elements
				this.labelMeniu = null;
				this.zileMeniu = null;
				this.oraStartMeniu = null;
				this.oraStopMeniu = null;
				this.isMeniuActiv = false;
				
				//OptiuneProdus elements
				this.codSync = null;
				this.labelOptiune = null;
				this.labelCategory = null;
				this.labelMeniuAtOptiune = null;
				this.codsyncmeniu = null;
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (qName.equals("meniu")) {

					labelMeniu = attributes.getValue("label");
					String activ = attributes.getValue("activ");
					codsyncmeniu = attributes.getValue("codsync");
					// activ must be present, because equals on a null value throws. Only the exact
					// string "true" makes the menu active.
					if (activ.equals("true")) {
						isMeniuActiv = true;
					}
					zileMeniu = attributes.getValue("zile");
					oraStartMeniu = attributes.getValue("orastart");
					oraStopMeniu = attributes.getValue("orastop");
					statusMeniu = Integer.valueOf(attributes.getValue("status"));
				}
				if (qName.equals("optiune")) {

					codSync = attributes.getValue("codSync");
					labelOptiune = attributes.getValue("optiune");
					labelMeniuAtOptiune = attributes.getValue("labelmeniu");
				
					pret = Utils.parseDouble(attributes.getValue("pret"));
					cantitate = Utils.parseDouble(attributes.getValue("cantitate"));
					labelCategory = attributes.getValue("subcategory");
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (qName.equalsIgnoreCase("meniu")) {
					Meniu m = new Meniu();
					m.setActiv(isMeniuActiv);
					m.setLabel(labelMeniu);
					m.setOraStart(oraStartMeniu);
					m.setOraStop(oraStopMeniu);
					m.setZile(zileMeniu);
					m.setCodsync(codsyncmeniu);
					m.setStatus(statusMeniu);

					int idMeniuVechi = RestLogic.getInstance().getIdMeniuFromCodsync(m.getCodsync());
					if (idMeniuVechi != -1) {

						// Status 1 keeps the menu: an existing menu loses all its options and gets
						// new values, and a new one is added. Any other status deletes an existing
						// menu with its options and ignores an unknown one.
						if (m.getStatus() == 1) {
							RestLogic.getInstance().deleteAllOptiuniProduse(idMeniuVechi);
							RestLogic.getInstance().updateMeniu(m.getLabel(), m.isActiv(), idMeniuVechi,
									m.getZile(), m.getOraStart(), m.getOraStop());
						} else {

							RestLogic.getInstance().deleteAllOptiuniProduse(idMeniuVechi);

							RestLogic.getInstance().deleteMeniu(idMeniuVechi);
						}

					} else {

						if (m.getStatus() == 1) {

							RestLogic.getInstance().addMeniu(m.getLabel(), m.getZile(), m.getOraStart(),
									m.getOraStop(), codsyncmeniu);
						}
					}
				}
				if (qName.equalsIgnoreCase("optiune")) {
					OptiuneProduseMeniu op = new OptiuneProduseMeniu();
					op.setPret(pret);
					op.setCantitate(cantitate);
					// A return value of -1 means no menu has that label, and the option is then
					// skipped by the check below.
					int id = RestLogic.getInstance().getIdMeniuFromLabel(labelMeniuAtOptiune);
					op.setIdMeniu(id);
					// Without a codSync the option gets product id 0. If a codSync is given but no
					// product is found with the prefixed code, the product id is left unset.
					if (codSync != null) {
						Product productByCodSync = NomeclaturaLogic.getInstance().getProductByCodSync(channelCodePrefix + codSync);
						if (productByCodSync != null) {
							op.setIdProduct(productByCodSync.getId());
						}
					} else {
						op.setIdProduct(0);
					}

					// A category is handled the same way: a null label gives 0, and an unknown
					// name leaves the id unset.
					if (labelCategory != null) {
						Categorie categoryByName = NomeclaturaLogic.getInstance().getCategoryByName(labelCategory);
						if (categoryByName != null) {
							op.setIdSubcategory(categoryByName.getId());
						}
					} else {
						op.setIdSubcategory(0);
					}
					op.setIdOptiune(RestLogic.getInstance().getIdOptiuneFromLabel(labelOptiune));
					if (op.getIdMeniu() != -1) {
						RestLogic.getInstance().addOptiuneProdus(op.getIdMeniu(), op.getIdSubcategory(),
								op.getIdProduct(), op.getIdOptiune(), op.getPret(), op.getCantitate());
					}
				}
				resetElements();
			}
		}, filename);
	}

	/**
	 * Imports orders through importSales. A database failure in any document arrives as
	 * SAXException and gives false, and the raw XML is printed.
	 */
	private boolean processArrivedOrder(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_order.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			importSales(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("ERROR XML : " + xml);
		}
		return false;
	}

    /**
     * Partner records, parsed by ClientLogic through importParteneriNew.
     */
    private boolean processArrivedPartenerNew(String xml, String channel) {
        String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_partener_new.xml";
        try {
            File file = new File(filename);
            FileWriter writer = null;
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file.getAbsolutePath(), false);
            writer.append(xml);
            writer.flush();
            writer.close();
            importParteneriNew(filename);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.println("ERROR XML : " + xml);
        }
        return false;
    }
	
	/**
	 * Products are imported by RestLogic with the channel prefix put in front of their codes.
	 */
	private boolean processArrivedProduct(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_product.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			RestLogic.getInstance().importOrUpdateProductFromXml(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("ERROR XML : " + xml);
		}
		return false;
	}

	/**
	 * Stock payloads go through the same RestLogic product importer as product payloads, into a
	 * separate temp file.
	 */
	private boolean processArrivedStock(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_stock.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			RestLogic.getInstance().importOrUpdateProductFromXml(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("ERROR XML : " + xml);
		}
		return false;
	}

	/**
	 * Raw materials are imported by RestLogic without a channel prefix.
	 */
	private boolean processArrivedMateriePrima(String xml, String channel) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_materie_prima.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			RestLogic.getInstance().importOrUpdateMateriePrima(filename);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("ERROR XML : " + xml);
		}
		return false;
	}

	/**
	 * Recipes are imported by RestLogic with the channel prefix.
	 */
	private boolean processArrivedReteta(String xml, String channel, String channelCodePrefix) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_reteta.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			RestLogic.getInstance().importOrUpdateReteta(filename, channelCodePrefix);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("ERROR XML : " + xml);
		}
		return false;
	}

	/**
	 * NIR documents are imported by RestLogic, which is always passed a fixed -1 as its company id
	 * argument.
	 */
	private boolean processArrivedNir(String xml, String channel) {
		String filename = FileUtils.getTempDir() + File.separator + channel + "_" + "current_nir.xml";
		try {
			File file = new File(filename);
			FileWriter writer = null;
			if (!file.exists()) {
				file.createNewFile();
			}
			writer = new FileWriter(file.getAbsolutePath(), false);
			writer.append(xml);
			writer.flush();
			writer.close();
			int idSocietateaNoastra = -1;
			RestLogic.getInstance().importOrUpdateNirFromXml(filename, idSocietateaNoastra);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("ERROR XML : " + xml);
		}
		return false;
	}

	/**
	 * Compares the code against each constant in turn. For example, 15 gives
	 * SYNC_CLIENTS_LOCATIONS, and any code with no constant gives null.
	 */
	public static SYNC_OBJECTS getTipFromCode(int code) {
		if (code == SYNC_OBJECTS.SYNC_NOTA.code){
			return SYNC_OBJECTS.SYNC_NOTA;
		}
		if (code == SYNC_OBJECTS.SYNC_PRODUCT.code)
			return SYNC_OBJECTS.SYNC_PRODUCT;
		if (code == SYNC_OBJECTS.SYNC_NIR.code)
			return SYNC_OBJECTS.SYNC_NIR;
		if (code == SYNC_OBJECTS.SYNC_STOCK.code)
			return SYNC_OBJECTS.SYNC_STOCK;
		if (code == SYNC_OBJECTS.SYNC_MAT_PRIMA.code)
			return SYNC_OBJECTS.SYNC_MAT_PRIMA;
		if (code == SYNC_OBJECTS.SYNC_RETETA.code)
			return SYNC_OBJECTS.SYNC_RETETA;
		if (code == SYNC_OBJECTS.SYNC_MENIU.code)
			return SYNC_OBJECTS.SYNC_MENIU;
		if (code == SYNC_OBJECTS.SYNC_CONTCLIENT.code)
			return SYNC_OBJECTS.SYNC_CONTCLIENT;
		if (code == SYNC_OBJECTS.SYNC_CARDURI.code)
			return SYNC_OBJECTS.SYNC_CARDURI;
		if (code == SYNC_OBJECTS.SYNC_EV_DEF.code)
			return SYNC_OBJECTS.SYNC_EV_DEF;
		if (code == SYNC_OBJECTS.SYNC_EV_INSTANCE.code)
			return SYNC_OBJECTS.SYNC_EV_INSTANCE;
		if (code == SYNC_OBJECTS.SYNC_EV_CLIENTS.code)
			return SYNC_OBJECTS.SYNC_EV_CLIENTS;
        if (code == SYNC_OBJECTS.SYNC_PARTENER_NEW.code)
            return SYNC_OBJECTS.SYNC_PARTENER_NEW;
		if (code == SYNC_OBJECTS.SYNC_CLIENTS_LOCATIONS.code)
			return SYNC_OBJECTS.SYNC_CLIENTS_LOCATIONS;
		return null;
	}

}
