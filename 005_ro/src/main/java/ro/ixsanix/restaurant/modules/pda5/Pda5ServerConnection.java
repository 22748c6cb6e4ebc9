/*
 * Serves one PDA client over a socket using Java object serialization. The constructor opens the
 * streams and starts the thread, and run reads one message at a time, dispatches it by its type to
 * RestLogic, UsersLogic and Messenger, and writes back a matching reply. A LoginMessage sets
 * loggedUserId and loggedSuperUser, and the notification, bill, payment and order-entry handlers
 * check them, so a client is expected to log in before sending those. Order-entry requests hand
 * new sales to marcaj, which groups them by section before recording them. The loop ends and the
 * socket is closed when the stream ends or a socket or I/O error occurs.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.prinezo.android.foodpda.beans.BonMarcaj;
import ro.prinezo.android.foodpda.beans.TableStatus;
import ro.prinezo.android.foodpda.messages.AbstractMessage;
import ro.prinezo.android.foodpda.messages.IncasatMessage;
import ro.prinezo.android.foodpda.messages.IncasatReply;
import ro.prinezo.android.foodpda.messages.LoginMessage;
import ro.prinezo.android.foodpda.messages.LoginReply;
import ro.prinezo.android.foodpda.messages.MarcajMessage;
import ro.prinezo.android.foodpda.messages.MarcajReply;
import ro.prinezo.android.foodpda.messages.NotaMessage;
import ro.prinezo.android.foodpda.messages.NotaReply;
import ro.prinezo.android.foodpda.messages.NotificationsAcknoledgedMessage;
import ro.prinezo.android.foodpda.messages.NotificationsAcknoledgedReply;
import ro.prinezo.android.foodpda.messages.PingMessage;
import ro.prinezo.android.foodpda.messages.PingReply;
import ro.prinezo.android.foodpda.messages.ReadDataMessage;
import ro.prinezo.android.foodpda.messages.ReadDataReply;
import ro.prinezo.android.foodpda.messages.ReadNotificationsMessage;
import ro.prinezo.android.foodpda.messages.ReadNotificationsReply;
import ro.prinezo.android.foodpda.messages.RefreshTableMessage;
import ro.prinezo.android.foodpda.messages.RefreshTableReply;

public class Pda5ServerConnection extends Thread {
	private Socket s;
	private ObjectOutputStream outS;
	private ObjectInputStream inputS;
	private int readTimeout = 30000;
	private String remoteIp;
	private TablesFilter tablesFilter;
	private LocationsFilter locationsFilter;
	/**
	 * Holds -1 until a login succeeds. Every LoginMessage overwrites it, so a failed later login
	 * sets it back to -1.
	 */
	private int loggedUserId = -1;
	/**
	 * True only when allowSuperUserOnPDA is on and the user is in group_bo_users. It lets this
	 * client act for whatever user id a message carries instead of only its own.
	 */
	private boolean loggedSuperUser;

	public Pda5ServerConnection(Socket s, TablesFilter tablesFilter, LocationsFilter locationsFilter) {
		this.s = s;
		this.tablesFilter = tablesFilter;
		this.locationsFilter = locationsFilter;
		try {
			InetAddress inetAddress = s.getInetAddress();
			remoteIp = inetAddress.getHostAddress();
			Logger.logInfo(this, "New connection started by : " + remoteIp);
			OutputStream outputStream = s.getOutputStream();
			// The output stream is created and flushed before the input stream because the
			// ObjectInputStream constructor blocks until it reads the stream header sent by the
			// peer's ObjectOutputStream. If both ends built their input stream first, each would
			// wait on the other forever.
			outS = new ObjectOutputStream(outputStream);
			outS.flush();
			InputStream inputStream = s.getInputStream();
			inputS = new ObjectInputStream(inputStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// A class outside isAcceptedClass raises InvalidClassException, an
					// IOException, before the object is built. In run this is caught as an I/O
					// error, which logs it and ends the connection.
					if (!isAcceptedClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in PDA stream");
					}
					return super.resolveClass(desc);
				}
			};
			setName(getClass().getName());
			// The thread starts only if every stream was set up. On an IOException the error is
			// logged and no thread runs.
			start();
		} catch (IOException ex) {
			Logger.logError(this, ex);
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				// An accepted object that is not an AbstractMessage causes a ClassCastException,
				// which the Throwable handler logs before reading the next message.
				AbstractMessage abstractMessage = (AbstractMessage) inputS.readObject();
				Logger.logDebug(this, "PDA5: Received message from " + remoteIp + " : "
						+ abstractMessage.getClass().getName() + " " + abstractMessage.toString());
				// Each type check below is a separate if, not an else-if, so every branch whose
				// type matches writes its own reply.
				if (abstractMessage instanceof ReadDataMessage) {
					// The value returned by the export is treated as a file path, and the whole
					// text of that file is sent back.
					String xmlFile = RestLogic.getInstance().exportProductsToPOS(tablesFilter, locationsFilter);
					String content = FileUtils.readFileToString(xmlFile);
					ReadDataReply reply = new ReadDataReply(content);
					outS.writeObject(reply);
					outS.flush();
				}
				if (abstractMessage instanceof ReadNotificationsMessage) {
					ReadNotificationsMessage rd = (ReadNotificationsMessage) abstractMessage;
					// The channel is "pda_" plus a user id. A super user reads the id named in the
					// message, and anyone else reads loggedUserId; for example, non-super user 7
					// reads "pda_7".
					Vector messages = Messenger.getInstance().getMessages("pda_" + (loggedSuperUser ? rd.getIdUser() : loggedUserId));
					messages = Utils.getDistinct(messages);
					// Texts are joined with commas and no trailing comma, so an empty channel
					// yields an empty string.
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < messages.size(); i++) {
						Message mess = (Message) messages.elementAt(i);
						sb.append(mess.getText());
						if (i < messages.size() - 1)
							sb.append(',');
					}
					ReadNotificationsReply reply = new ReadNotificationsReply(sb.toString());
					outS.writeObject(reply);
					outS.flush();
				}
				if (abstractMessage instanceof RefreshTableMessage) {
					Vector tables = new Vector();
					Vector<Table> allTables = RestLogic.getInstance().getTables();
					for (Table t : allTables) {
						// Only tables accepted by this connection's tablesFilter are reported.
						if (!tablesFilter.acceptTable(t)) {
							continue;
						}
						Order o = RestLogic.getInstance().getOpenOrderAtTable(t);
						// A table with no open order is reported with waiter -1, an empty name and
						// status -1.
						int idWaiter = -1;
						String waiterName = "";
						int status = -1;
						if (o != null) {
							idWaiter = o.getUser();
							status = o.getStatus();
							waiterName = UsersLogic.getInstance().getUserById(idWaiter).getLogin();
							waiterName = TextUtils.escapeForXML(waiterName);
						}
						TableStatus ts = new TableStatus(idWaiter, t.getId(), waiterName, status);
						tables.add(ts);
					}
					RefreshTableReply reply = new RefreshTableReply(tables);
					outS.writeObject(reply);
					outS.flush();
				}
				if (abstractMessage instanceof NotificationsAcknoledgedMessage) {
					NotificationsAcknoledgedMessage nam = (NotificationsAcknoledgedMessage) abstractMessage;
					// The whole channel is cleared, chosen by the same super-user rule as in the
					// read handler.
					Messenger.getInstance().deleteMessagesByChannel("pda_" + (loggedSuperUser ? nam.getIdUser() : loggedUserId));
					NotificationsAcknoledgedReply reply = new NotificationsAcknoledgedReply();
					outS.writeObject(reply);
					outS.flush();
				}

				if (abstractMessage instanceof LoginMessage) {
					LoginMessage log = (LoginMessage) abstractMessage;
					Logger.logDebug(this, "Received login request : " + log.getUser() + " with password : ****");
					// A null result means the login failed, which leaves idUser at -1 and
					// isSuperUser false.
					User userFO = UsersLogic.getInstance().verifyWaiterLogin(log.getUser(), log.getPassword());
					Logger.logDebug(this, "Found user : " + userFO);
					int idUser = -1;
					boolean isSuperUser = false;
					if (userFO != null) {
						idUser = userFO.getId();
						if (VpConfig.getInstance().allowSuperUserOnPDA) {
							if (UsersLogic.getInstance().isUserInGroup(idUser, "group_bo_users")) {
								isSuperUser = true;
							}
						}
					}
					loggedUserId = idUser;
					loggedSuperUser = isSuperUser;
					LoginReply reply = new LoginReply(idUser, isSuperUser);
					// The front-office user list is added only for a positive user id.
					if (idUser > 0) {
						// send the list of front-office users
						Vector<User> allUsers = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
						for (User user : allUsers) {
							reply.addUser(user.getLogin(), user.getId());
						}
					}
					Logger.logDebug(this, "LoginReply idWaiter: " + reply.getIdWaiter());
					outS.writeObject(reply);
					outS.flush();
				}
				if (abstractMessage instanceof NotaMessage) {
					NotaMessage notaMessage = (NotaMessage) abstractMessage;
					int idTable = notaMessage.getIdTable();
					Table t = RestLogic.getInstance().getTableById(idTable);
					Order o = RestLogic.getInstance().getOpenOrderAtTable(t);
					NotaReply reply = null;
					if (o != null) {
						User u = UsersLogic.getInstance().getUserById(o.getUser());
						// Two checks must pass: the user named in the message must own the open
						// order, and this connection must be that owner or a super user.
						if (o.getUser() == notaMessage.getIdUser() && (loggedSuperUser || o.getUser() == loggedUserId)) {
							RestLogic.getInstance().laPlataOrder(o, t, null);
							// The reply carries the order status as it stands after laPlataOrder
							// has run.
							reply = new NotaReply(true, u.getLogin(), idTable, o.getStatus(), o.getUser());
						} else {
							reply = new NotaReply(false, "Masa deschisa pe alt ospatar (" + u.getLogin() + ").");
						}
					} else {
						reply = new NotaReply(false, "Nici o nota deschisa la masa ceruta.");
					}

					outS.writeObject(reply);
					outS.flush();
				}
				if (abstractMessage instanceof IncasatMessage) {
					IncasatMessage incasatMessage = (IncasatMessage) abstractMessage;
					int idTable = incasatMessage.getIdTable();
					Table t = RestLogic.getInstance().getTableById(idTable);
					Order o = RestLogic.getInstance().getOpenOrderAtTable(t);
					IncasatReply reply = null;
					if (o != null && o.getUser() == incasatMessage.getIdUser() && (loggedSuperUser || o.getUser() == loggedUserId)) {
						// Payment is accepted only once the order is in the isLaPlata state.
						// Otherwise the client is told to issue the bill first.
						if (o.isLaPlata()) {
							if (incasatMessage.isFisc()) {
								// The fiscal receipt prints only when the client asks for it and
								// printFiscalFromPda is enabled.
								if (VpConfig.getInstance().printFiscalFromPda) {
									RestLogic.getInstance().printBonFiscalSeparat(o, true);
								}
							}
							RestLogic.getInstance().closeOrder(o);
							reply = new IncasatReply(true, -1, t.getId().intValue());
						} else {
							reply = new IncasatReply(false, "Emiteti nota de plata intai.");
						}
					} else {
						if (o != null) {
							String err = "";
							User u = UsersLogic.getInstance().getUserById(o.getUser());
							err = "Masa deschisa pe alt ospatar (" + u.getLogin() + ")";
							reply = new IncasatReply(false, err);
						} else {
							// With no open order at the table, the reply still reports success
							// with the table id.
							reply = new IncasatReply(true, -1, t.getId().intValue());
						}
					}
					outS.writeObject(reply);
					outS.flush();
				}
				if (abstractMessage instanceof MarcajMessage) {
					MarcajMessage log = (MarcajMessage) abstractMessage;
					BonMarcaj bm = log.getBonMarcaj();
					// check if the order is opened on another waiter
					User loggedInUser = UsersLogic.getInstance().getUserById(bm.getIdOspatar());
					if(bm.getSales().size()>0){
						Logger.logDebug(this, "User: " + loggedInUser.getLogin() + " BonMarcaj: " + log.toString());
					}
					Table t = RestLogic.getInstance().getTableById(bm.getIdMasa());
					Order o = RestLogic.getInstance().getOpenOrderAtTable(t);
					MarcajReply mreply = null;
					// Rejected when nobody has logged in, or when a user who is not a super user
					// sends a slip for another waiter id.
					if (loggedUserId == -1 || (!loggedSuperUser && bm.getIdOspatar() != loggedUserId)) {
						mreply = new MarcajReply(false, "Autentificati-va intai.");
					} else if (o != null && o.getUser() != bm.getIdOspatar()) {
						User u = UsersLogic.getInstance().getUserById(o.getUser());
						String err = "Masa deschisa pe alt ospatar (" + u.getLogin() + ")";
						mreply = new MarcajReply(false, err);
						Logger.logDebug(this, err);
					} else {
						if (o == null) {
							// A free table gets a new order for the slip's waiter. If newOrder
							// returns null, an error reply is built instead.
							o = RestLogic.getInstance().newOrder(bm.getIdMasa(), bm.getIdOspatar());
						}
						if (o == null) {
							String s = "Nu am putut deschide order la masa " + bm.getIdMasa()
									+ " pt ospatarul : " + bm.getIdOspatar();
							Logger.logDebug(this, s);
							mreply = new MarcajReply(false, s);
						} else {
							// After the new items are recorded, the order's sales are read back,
							// so the reply lists everything marked on the order, not just this
							// slip.
							marcaj(bm.getSales(), o, t);
							int maxPlatou = 0;
							Vector newSales = new Vector();
							if (o != null) {
								Vector<Sale> sales = RestLogic.getInstance().getSales(o.getId(),
										true, -1, new ScreenSaleInterface());
								for (int i = 0; i < sales.size(); i++) {
									Sale o1 = (Sale) sales.elementAt(i);
									// Sales with no marked quantity are left out of the reply.
									if (o1.getCantitateMarcata() <= 0) {
										continue;
									}
									String servire = "";
									int idServire = o1.getIdServire();
									// The serving label comes from the first OrdineServire entry,
									// and only when its text passes correctString. Otherwise it
									// stays empty.
									if(idServire>0){
										Vector<OrdineServire> osv = RestLogic.getInstance().getOrdineServire(o1.getIdServire()); 
										if(osv.size()>0){
											OrdineServire os = osv.get(0);
											if(os!=null){
												if(Validators.correctString(os.getServire())){
													servire = os.getServire(); 
												}
											}
										}
									}
									ro.prinezo.android.foodpda.beans.Sale s = new ro.prinezo.android.foodpda.beans.Sale(
											o1.getIdProduct(),
											o1.getProductName(), (float) o1.getPrice(),
											(float) o1.getCantitateMarcata(), o1.getIdPlatou(),
											o1.getIdServire(), servire);
									String prep = o1.getModPreparare();
									if (Validators.correctString(prep)) {
										s.setPreparare(prep);
									}
									// maxPlatou ends as the largest idPlatou among the listed
									// sales. For example, ids 1, 3 and 2 give 3, and no sales give
									// 0.
									if (o1.getIdPlatou() > maxPlatou) {
										maxPlatou = o1.getIdPlatou();
									}
									newSales.add(s);
								}
							} 
							mreply = new MarcajReply(true, newSales, maxPlatou,
									t.getId(), o.getStatus(), loggedInUser.getId(), loggedInUser
											.getLogin());
						}
					}
					outS.writeObject(mreply);
					outS.flush();
				}
				if (abstractMessage instanceof PingMessage) {
					outS.writeObject(new PingReply());
					outS.flush();
				}
			} catch (SocketTimeoutException ex) {
				// On a read timeout the thread waits 100 ms and then leaves the loop. Reading
				// resumes only if that sleep is interrupted.
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					continue;
				}
				break;
			} catch (SocketException ex) {
				break;
			} catch (EOFException ex) {
				break;
			} catch (IOException ex) {
				Logger.logError(this, ex);
				break;
			}catch (Throwable th){
				// Any other failure, including runtime exceptions inside a handler, is logged and
				// the loop keeps reading. A reply may not have been sent for that message.
				Logger.logError(this, th);
			}
		}
		// Input stream, output stream and socket are closed in that order. Errors while closing
		// are ignored so that each close is attempted.
		Logger.logInfo(this, "Closing connection with : " + remoteIp);
		if (inputS != null)
			try {
				inputS.close();
			} catch (IOException e) {
			}
		if (outS != null)
			try {
				outS.close();
			} catch (IOException e) {
			}
		if (s != null)
			try {
				s.close();
			} catch (IOException e) {
			}

		Logger.logInfo(this, "CLOSED connection with : " + remoteIp + " . Normal exit");
	}

	/**
	 * Strips array brackets and the L...; wrapper, then accepts foodpda classes, any java.util
	 * class, and classes directly in java.lang. For example, "[Ljava.lang.String;" becomes
	 * "java.lang.String" and is accepted, "[I" reduces to the one-character primitive code "I" and
	 * is accepted, and "java.lang.reflect.Proxy" is rejected because a dot follows the prefix.
	 */
	private static boolean isAcceptedClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		if (n.startsWith("ro.prinezo.android.foodpda.") || n.startsWith("java.util.")) {
			return true;
		}
		return n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0;
	}

	private void marcaj(Vector<ro.prinezo.android.foodpda.beans.Sale> presales,
			Order o, Table t) {
		// Nothing is recorded for an empty slip or for an order already in the isLaPlata state.
		if (presales.size() < 1 || o.isLaPlata()) {
			return;
		}
		Hashtable<Sectie,Vector<Sale>> nonEmptySectii = new Hashtable<Sectie, Vector<Sale>>();
		for (ro.prinezo.android.foodpda.beans.Sale sale : presales) {
			int idProduct = sale.getIdProduct();
			Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);
			// Sales are grouped by the section of the product's category. All sales whose products
			// share a section are sent together.
			Sectie c2 = NomeclaturaLogic.getInstance()
					.getSectieByCategoryId(product.getIdCategorie());
			Vector<Sale> tempSales = nonEmptySectii.get(c2);
			if (tempSales == null) {
				tempSales = new Vector<Sale>();
			}
			double q = sale.getCantitateNoua();
			int idPlatou = sale.getIdPlatou();
			String preparare = sale.getPreparare();
			// Only lines with a positive new quantity produce a sale. The price comes from
			// getPriceForProductCommit at the time of marking.
			if (q > 0) {
				long now = System.currentTimeMillis();
				String numeSectiePrefix = "";
				double price = RestLogic.getInstance().getPriceForProductCommit(idProduct);
				Sale ts = RestLogic.getInstance().buildSale(product, 0, q,
						preparare, -1, idPlatou, -1, -1, sale.getIdServire(), now, price, numeSectiePrefix, 0);
				tempSales.add(ts);
			}
			// A section goes into the map only once it has at least one sale, so lines with zero
			// new quantity never create an empty section entry.
			if (tempSales.size() > 0) {
				nonEmptySectii.put(c2, tempSales);
			}
		}
		int i = 1;
		// max is the number of sections with sales. Hashtable iteration order decides which
		// section comes last; with three sections, cutter is true only on the third productsSold
		// call.
		int max = new Vector<Sectie>(nonEmptySectii.keySet()).size();
		for (Sectie sectie : nonEmptySectii.keySet()) {
			Vector sales = nonEmptySectii.get(sectie);
			// only the last section's ticket gets cut
			boolean cutter = i == max;
			RestLogic.getInstance().productsSold(sales, o, t, sectie, false, null,
					cutter);
        	i++;
		}
	}
}
