/*
 * Serves one handheld-terminal client over a socket on its own thread, reading serialized request
 * objects and writing back one reply object for each request it recognises. The constructor opens
 * both object streams and starts the thread. run() loops, dispatching each incoming message by its
 * type to the restaurant, user and messaging singletons: data export, notifications, table status,
 * login, bill, payment and order entry. The waiter id set by a login message is kept in
 * loggedUserId and used by every later request on this connection. marcaj() groups newly entered
 * items by kitchen section before recording them against the table's order.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.vp_pda.v4.BonMarcaj;
import ro.ixsanix.vp_pda.v4.TableStatus;
import ro.ixsanix.vp_pda.v4.messages.AbstractMessage;
import ro.ixsanix.vp_pda.v4.messages.IncasatMessage;
import ro.ixsanix.vp_pda.v4.messages.IncasatReply;
import ro.ixsanix.vp_pda.v4.messages.LoginMessage;
import ro.ixsanix.vp_pda.v4.messages.LoginReply;
import ro.ixsanix.vp_pda.v4.messages.MarcajMessage;
import ro.ixsanix.vp_pda.v4.messages.MarcajReply;
import ro.ixsanix.vp_pda.v4.messages.NotaMessage;
import ro.ixsanix.vp_pda.v4.messages.NotaReply;
import ro.ixsanix.vp_pda.v4.messages.NotificationsAcknoledgedMessage;
import ro.ixsanix.vp_pda.v4.messages.NotificationsAcknoledgedReply;
import ro.ixsanix.vp_pda.v4.messages.PingMessage;
import ro.ixsanix.vp_pda.v4.messages.PingReply;
import ro.ixsanix.vp_pda.v4.messages.ReadDataMessage;
import ro.ixsanix.vp_pda.v4.messages.ReadDataReply;
import ro.ixsanix.vp_pda.v4.messages.ReadNotificationsMessage;
import ro.ixsanix.vp_pda.v4.messages.ReadNotificationsReply;
import ro.ixsanix.vp_pda.v4.messages.RefreshTableMessage;
import ro.ixsanix.vp_pda.v4.messages.RefreshTableReply;

/**
 * Each instance owns its socket and both streams for the whole connection and closes them when
 * run() ends.
 */
public class Pda4ServerConnection extends Thread {
    private Socket s;
    private ObjectOutputStream outS;
    private ObjectInputStream inputS;

    private int readTimeout = 30000;
    private String remoteIp;
    /**
     * Holds -1 until a login succeeds, and goes back to -1 after a failed login; several handlers
     * compare an order's waiter id against it.
     */
    private int loggedUserId = -1;

    /**
     * If opening either stream fails, the exception is logged and the thread is never started, so
     * the socket is left to the caller.
     */
    public Pda4ServerConnection(Socket s) {
        this.s = s;
        try {
            InetAddress sa = s.getInetAddress();
            remoteIp = sa.getHostAddress();
            Logger.logInfo(this, "New connection started by : " + remoteIp);
            OutputStream os = s.getOutputStream();
            // The output stream is created and flushed before the input stream because the
            // ObjectInputStream constructor blocks until it reads the peer's stream header.
            // Creating them in the other order on both ends would deadlock.
            outS = new ObjectOutputStream(os);
            outS.flush();
            InputStream ins = s.getInputStream();
            inputS = createMessageInputStream(ins);
            setName(getClass().getName());
            start();
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /**
     * Every class named in the incoming stream passes through isAcceptedMessageClass before it is
     * loaded; a rejected name raises InvalidClassException, which is an IOException, so run() logs
     * it and closes the connection.
     */
    private static ObjectInputStream createMessageInputStream(InputStream ins) throws IOException {
        return new ObjectInputStream(ins) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!isAcceptedMessageClass(name)) {
                    throw new InvalidClassException(name, "Unexpected class in message stream");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Array class names such as "[[Ljava.util.Vector;" are stripped of their leading brackets and
     * the surrounding "L" and ";" so the element class is checked. "[[I" has i == 2 == length - 1,
     * so a primitive array is accepted at once. Plain names pass only under the three listed
     * package prefixes.
     */
    private static boolean isAcceptedMessageClass(String name) {
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[') {
            i++;
        }
        if (i > 0) {
            // After the brackets, exactly one character remains only for a primitive element type.
            if (i == name.length() - 1) {
                return true;
            }
            if (name.charAt(i) != 'L' || !name.endsWith(";")) {
                return false;
            }
            name = name.substring(i + 1, name.length() - 1);
        }
        return name.startsWith("java.lang.") || name.startsWith("java.util.")
                || name.startsWith("ro.ixsanix.vp_pda.");
    }

    /**
     * Messages are matched with separate instanceof tests rather than else-if. A message of an
     * unrecognised type gets no reply, and the client then waits on its own side.
     */
    public void run() {
        while (true) {
            try {
                AbstractMessage m = null;

                // The inner loop runs until an exception; the outer loop only exists so the
                // Throwable handler can resume reading after an unexpected error.
                for (;;) {
                    // A non-message object here raises ClassCastException, which falls to the
                    // Throwable handler and is logged, and reading continues.
                    m = (AbstractMessage) inputS.readObject();

                    Logger.logDebug(this, toString() + ": Received message : " + m.getClass().getName() + " " +
                                    m.toString());

                    if (m instanceof ReadDataMessage) {

                        // Both filters accept everything, so all tables and locations are
                        // exported; the returned value is treated as a file path whose text is
                        // sent back.
                        String xmlFile = RestLogic.getInstance().exportProductsToPOS(new TablesFilter() {
                                    public boolean acceptTable(Table u) {
                                        return true;
                                    }
                                }, new LocationsFilter() {
                                    public boolean acceptLocation(Location u) {
                                        return true;
                                    }
                                });
                        String content = FileUtils.readFileToString(xmlFile);
                        ReadDataReply reply = new ReadDataReply(content);
                        outS.writeObject(reply);
                        outS.flush();
                    }
                    if (m instanceof ReadNotificationsMessage) {
                        //                    read from message queue to find messages for this user
                        ReadNotificationsMessage rd = (ReadNotificationsMessage) m;
                        // Notifications are stored per channel named "pda_" plus the waiter id, so
                        // before login this reads the "pda_-1" channel.
                        Vector messages = Messenger.getInstance().getMessages("pda_" + loggedUserId);
                        messages = Utils.getDistinct(messages);
                        // Texts are joined with commas and no trailing comma: messages "A" and "B"
                        // give "A,B", and an empty queue gives "".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < messages.size(); i++) {
                            Message mess = (Message) messages.elementAt(i);
                            sb.append(mess.getText());
                            if (i < messages.size() - 1) {
                                sb.append(',');
                            }
                        }
                        ReadNotificationsReply reply = new ReadNotificationsReply(sb.toString());

                        outS.writeObject(reply);

                        outS.flush();
                    }
                    if (m instanceof RefreshTableMessage) {
                        Vector tables = new Vector();
                        // Builds one TableStatus for every table. A table without an open order
                        // reports waiter id -1, an empty name and status -1.
                        for (int i = 0; i < RestLogic.getInstance().getTables().size(); i++) {
                            Table t1 = (Table) RestLogic.getInstance().getTables().elementAt(i);
                            Order o1 = RestLogic.getInstance().getOpenOrderAtTable(t1);
                            int idWaiter = -1;

                            String waiterName = "";
                            int status = -1;
                            if (o1 != null) {
                                idWaiter = o1.getUser();
                                status = o1.getStatus();
                                waiterName = UsersLogic.getInstance().getUserById(idWaiter).getLogin();
                                // The login is XML-escaped because the client receives these
                                // values as text that may be embedded in XML.
                                waiterName = TextUtils.escapeForXML(waiterName);
                            }
                            TableStatus ts = new TableStatus(idWaiter, t1.getId().intValue(), waiterName, status);
                            tables.add(ts);
                        }
                        RefreshTableReply reply = new RefreshTableReply(tables);
                        outS.writeObject(reply);
                        outS.flush();
                    }
                    if (m instanceof NotificationsAcknoledgedMessage) {
//                    clear the message queue for this user
                        NotificationsAcknoledgedMessage nam = (NotificationsAcknoledgedMessage) m;
                        // Acknowledging removes every queued notification on this waiter's
                        // channel, including ones that arrived after the last read.
                        Messenger.getInstance().deleteMessagesByChannel("pda_" + loggedUserId);
                        NotificationsAcknoledgedReply reply = new NotificationsAcknoledgedReply();
                        outS.writeObject(reply);
                        outS.flush();
                    }

                    if (m instanceof LoginMessage) {

                        LoginMessage log = (LoginMessage) m;
                        User userFO = UsersLogic.getInstance().verifyWaiterLogin(log.getUser(), log.getPassword());
                        int idUser = -1;
                        if (userFO != null) {
                            idUser = userFO.getId();
                        }
                        // Overwritten even on failure, so a bad login on an open connection logs
                        // the previous waiter out.
                        loggedUserId = idUser;
                        LoginReply reply = new LoginReply(idUser);
                        outS.writeObject(reply);
                        outS.flush();
                    }


                    if (m instanceof NotaMessage) {
                        NotaMessage notaMessage = (NotaMessage) m;
                        int idTable = notaMessage.getIdTable();
                        Table t = RestLogic.getInstance().getTableById(idTable);
                        Order o = RestLogic.getInstance().getOpenOrderAtTable(t);

                        // The owning waiter is looked up before the checks because both the
                        // success and the wrong-waiter replies use the login.
                        User u = o != null ? UsersLogic.getInstance().getUserById(o.getUser()) : null;


                        NotaReply reply = null;
                        // Only the waiter who owns the open order may request the bill;
                        // laPlataOrder puts the order into the "la plata" state, which marcaj and
                        // the payment handler check later.
                        if (o != null && (o.getUser() == loggedUserId)) {
                            RestLogic.getInstance().laPlataOrder(o, t, null);
                            reply = new NotaReply(true, u.getLogin(), idTable, o.getStatus(), o.getUser());
                        } else if (o != null) {
                            reply = new NotaReply(false, "Masa deschisa pe alt ospatar (" + u.getLogin() + ").");
                        } else {
                            reply = new NotaReply(false, "Masa nu este deschisa.");
                        }
                        outS.writeObject(reply);
                        outS.flush();
                    }


                    if (m instanceof IncasatMessage) {
                        IncasatMessage incasatMessage = (IncasatMessage) m;
                        int idTable = incasatMessage.getIdTable();
                        Table t = RestLogic.getInstance().getTableById(idTable);
                        Order o = RestLogic.getInstance().getOpenOrderAtTable(t);
                        IncasatReply reply = null;

                        // Payment is accepted only from the owning waiter and only after the bill
                        // was issued, so the order moves from open, to la plata, to closed.
                        if (o != null && (o.getUser() == loggedUserId)) {
                            if (!o.isLaPlata()) {
                                reply = new IncasatReply(false, "Emiteti nota de plata intai.");
                            } else {
                                // The fiscal receipt is printed before the order is closed, and
                                // only when the configuration allows printing from terminals.
                                if (VpConfig.getInstance().printFiscalFromPda) {
                                    RestLogic.getInstance().printBonFiscalSeparat(o, true);
                                }
                                RestLogic.getInstance().closeOrder(o);
                                reply = new IncasatReply(true, -1, t.getId().intValue());
                            }
                        } else {
                            if (o != null) {
                                User u = UsersLogic.getInstance().getUserById(o.getUser());
                                reply = new IncasatReply(false, "Masa deschisa pe alt ospatar (" + u.getLogin() + ").");
                            } else {
                                // A table with no open order is reported as paid, so a repeated
                                // payment request for a table that is already closed still
                                // succeeds.
                                reply = new IncasatReply(true, -1, t.getId().intValue());
                            }
                        }

                        outS.writeObject(reply);
                        outS.flush();
                    }


                    if (m instanceof MarcajMessage) {
                        MarcajMessage log = (MarcajMessage) m;
                        BonMarcaj bm = log.getBonMarcaj();
                        if (bm.getSales().size() > 0) {
                            System.out.println("Received: " + log.toString());
                        }
                        Table t = RestLogic.getInstance().getTableById(bm.getIdMasa());
                        Order o = RestLogic.getInstance().getOpenOrderAtTable(t);
                        MarcajReply mreply = null;
                        // Login is checked first, so an anonymous client can never open a table.
                        if (loggedUserId == -1) {
                            mreply = new MarcajReply(false, "Autentificati-va intai.");
                        } else if (o == null || o.getUser() == loggedUserId) {
                            //trebuie deschisa masa!!
                            if (o == null) {
                                // The first items sent for a free table open a new order owned by
                                // the logged-in waiter.
                                o = RestLogic.getInstance().newOrder(bm.getIdMasa(), loggedUserId);
                            }
                            User u = UsersLogic.getInstance().getUserById(o.getUser());
                            // The new items are recorded first, and the order's full sale list is
                            // read afterwards, so the reply already includes them.
                            marcaj(bm.getSales(), o, t);

                            int maxPlatou = 0;
                            Vector newSales = new Vector();
                            if (o != null) {
                                Vector sales = RestLogic.getInstance().getSales(o.getId(), true, -1,
                                        new ScreenSaleInterface());
                                // Rebuilds the whole order for the client from the stored sales,
                                // skipping lines whose marked quantity is zero or negative.
                                for (int i = 0; i < sales.size(); i++) {
                                    Sale o1 = (Sale) sales.elementAt(i);
                                    if (o1.getCantitateMarcata() <= 0) {
                                        continue;
                                    }
                                    ro.ixsanix.vp_pda.v4.Sale s = new ro.ixsanix.vp_pda.v4.Sale(o1.getIdProduct(),
                                            o1.getProductName(), (float) o1.getPrice(),
                                            (float) o1.getCantitateMarcata(), o1.getIdPlatou());


                                    String prep = o1.getModPreparare();
                                    if (Validators.correctString(prep)) {
                                        s.setPreparare(prep);
                                    }
                                    // maxPlatou ends as the highest course id among the returned
                                    // lines, or 0 if there are none.
                                    if (o1.getIdPlatou() > maxPlatou) {
                                        maxPlatou = o1.getIdPlatou();
                                    }
                                    newSales.add(s);
                                }
                            }
                            mreply = new MarcajReply(true, newSales, maxPlatou, t.getId().intValue(), o.getStatus(),
                                    u.getId(), u.getLogin());
                        } else {
                            User u = UsersLogic.getInstance().getUserById(o.getUser());
                            mreply = new MarcajReply(false, "Masa deschisa pe alt ospatar (" + u.getLogin() + ")");
                        }
                        outS.writeObject(mreply);
                        outS.flush();

                    }
                    if (m instanceof PingMessage) {
                        // Unlike the other replies this one is not flushed here, so it may stay
                        // buffered until the next flush.
                        outS.writeObject(new PingReply());
                    }


                }
            } catch (SocketTimeoutException e) {
                try {
                    sleep(100);
                } catch (InterruptedException e1) {
                    continue;
                }
                break;
            } catch (SocketException e) {
                break;
            } catch (EOFException e) {
                break;
            } catch (IOException e) {
                Logger.logException(this, e);
                break;
            } catch (Throwable t) {
                //try to recover
                Logger.logError(this, t);
            }

        }
        // The streams are closed before the socket, and each close ignores its own failure so that
        // the later ones still run.
        Logger.logInfo(this, "Closing connection with : " + remoteIp);
        if (inputS != null) {
            try {
                inputS.close();
            } catch (IOException e1) {
            }
        }
        if (outS != null) {
            try {
                outS.close();
            } catch (IOException e1) {
            }
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException e1) {
            }
        }

        Logger.logInfo(this, "CLOSED connection with : " + remoteIp + " . Normal exit");
    }

    /**
     * Does nothing when no items were sent or once the bill has been issued, so items cannot be
     * added to an order awaiting payment.
     */
    private void marcaj(Vector presales, Order o, Table t) {
        if (presales.size() < 1 || o.isLaPlata()) {
            return;
        }
        // Maps each kitchen section to the new sales for it, so each section is recorded with its
        // own productsSold call.
        Hashtable nonEmptySectii = new Hashtable();
        for (int i = 0; i < presales.size(); i++) {
            ro.ixsanix.vp_pda.v4.Sale sale = (ro.ixsanix.vp_pda.v4.Sale) presales.elementAt(i);
            int idProduct = sale.getIdProduct();
            // The section is found through the product's category.
            Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);
            Sectie c2 = NomeclaturaLogic.getInstance().getSectieByCategoryId(product.getIdCategorie());

            Vector tempSales = (Vector) nonEmptySectii.get(c2);
            if (tempSales == null) {
                tempSales = new Vector();
            }
            double q = sale.getCantitateNoua();
            int idPlatou = sale.getIdPlatou();
            String preparare = sale.getPreparare();
            String optiuneS = "";
            int idOptiuneProdus = -1;
            if (Validators.correctInteger(optiuneS)) {
                idOptiuneProdus = Integer.parseInt(optiuneS);
            }
            // Items with zero or negative new quantity are skipped and create no sale.
            if (q > 0) {
                long now = System.currentTimeMillis();

                String numeSectiePrefix = "";
                double price = RestLogic.getInstance().getPriceForProductCommit(idProduct);
                if (idOptiuneProdus != -1) {
                    price = RestLogic.getInstance().getPretOptiuneProdusById(idOptiuneProdus);
                    numeSectiePrefix = "_M_ ";
                }
                ro.ixsanix.restaurant.base.Sale ts = RestLogic.getInstance().buildSale(product, 0, q, preparare, -1,
                        idPlatou, -1, -1, -1, now, price, numeSectiePrefix, 0);

                tempSales.add(ts);
            }
            // A section is stored only once it has at least one sale, so sections whose items were
            // all skipped are never passed to productsSold.
            if (tempSales.size() > 0) {
                nonEmptySectii.put(c2, tempSales);
            }
        }
        // Counts sections so that the last one processed can be flagged.
        int i = 1;
        int max = new Vector(nonEmptySectii.keySet()).size();
        for (Enumeration e = nonEmptySectii.keys(); e.hasMoreElements(); ) {
            Sectie sectie = (Sectie) e.nextElement();

            Vector sales = (Vector) nonEmptySectii.get(sectie);
            // cutter is true only for the last section enumerated: with three sections it is
            // false, false, then true. Hashtable enumeration order is not defined, so which
            // section comes last is not fixed.
            boolean cutter = i == max;
            RestLogic.getInstance().productsSold(sales, o, t, sectie, false, null, cutter);
            i++;
        }


    }
}
