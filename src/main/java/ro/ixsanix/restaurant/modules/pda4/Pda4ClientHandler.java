/*
 * Serves one client connection on its own thread. The constructor wraps the socket in object
 * streams, with the input side limited to a fixed set of classes, and then starts the thread. run
 * reads one serialized request at a time, picks the branch for its message type, calls the
 * restaurant, user and messaging singletons, and writes back the matching reply object. The id
 * from the most recent login request is kept per connection. It chooses the notification channel
 * and decides which open orders this client may bill, collect or add items to. Newly ordered items
 * are grouped by section and passed to RestLogic before the table's current sales are returned.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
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
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.TablesFilter;
import ro.ixsanix.restaurant.logic.LocationsFilter;
import ro.ixsanix.utils.Location;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.vp_pda.v4.BonMarcaj;
import ro.ixsanix.vp_pda.v4.Sale;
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
 * Each instance owns one accepted socket. The thread starts inside the constructor, so creating
 * the object is enough to begin serving the connection.
 */
public class Pda4ClientHandler extends Thread {

    private Socket socket;
    private ObjectOutputStream output;
    private ObjectInputStream input;
    private int timeout = 30000;
    private String remoteAddress;
    /**
     * Holds -1 until a login succeeds. Every login request overwrites it, so a failed login after
     * a good one sets it back to -1.
     */
    private int loggedUserId = -1;

    public Pda4ClientHandler(Socket socket) {
        this.socket = socket;

        try {
            remoteAddress = socket.getInetAddress().getHostAddress();
            Logger.logInfo(this, "New connection started by : " + remoteAddress);
            OutputStream os = socket.getOutputStream();
            // The output stream is created and its header flushed before the input stream exists.
            // ObjectInputStream's constructor blocks until it reads the peer's stream header, so
            // if both ends opened their input side first, each would wait on the other.
            output = new ObjectOutputStream(os);
            output.flush();
            InputStream is = socket.getInputStream();
            // The anonymous subclass checks every class and proxy interface named in the incoming
            // stream against isAcceptedClass before resolving it. A rejected name throws
            // InvalidClassException, which run handles as an IOException and which closes the
            // connection.
            input = new ObjectInputStream(is) {

                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isAcceptedClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Class not accepted");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces)
                        throws IOException, ClassNotFoundException {
                    // A proxy is refused as soon as any one of its interfaces fails the check.
                    for (int i = 0; i < interfaces.length; i++) {
                        if (!isAcceptedClass(interfaces[i])) {
                            throw new InvalidClassException(interfaces[i], "Class not accepted");
                        }
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            setName(this.getClass().getName());
            // If any stream setup above throws, this line is skipped, and the handler exists
            // without a running thread.
            start();
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public void run() {
        // Runs one request per pass and leaves only through the break after the streams are
        // closed.
        while (true) {
            boolean closeStreams = false;

            try {
                // Blocks until a whole object arrives. An object that is not an AbstractMessage
                // fails this cast and reaches the Throwable handler, which logs it and keeps the
                // connection open.
                AbstractMessage request = (AbstractMessage) input.readObject();
                Logger.logDebug(this, toString() + ": Received message : " +
                        request.getClass().getName() + " " + request.toString());

                // Both filters accept every table and location, so the export covers everything.
                // The export writes a file, and its full text is sent back as a single string.
                if (request instanceof ReadDataMessage) {
                    String file = RestLogic.getInstance().exportProductsToPOS(
                            new TablesFilter() {

                                public boolean acceptTable(Table rt) {
                                    return true;
                                }
                            }, new LocationsFilter() {
				public boolean acceptLocation(Location l) {
					return true;
				}
			});
                    String fileContents = FileUtils.readFileToString(file);
                    ReadDataReply reply = new ReadDataReply(fileContents);
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof ReadNotificationsMessage) {
                    ReadNotificationsMessage x = (ReadNotificationsMessage) request;
                    // Notifications are read from the channel "pda_" plus the logged-in id, so
                    // before login this is "pda_-1". Reading does not remove them; they are
                    // removed only when an acknowledgement request arrives.
                    Vector messages = Messenger.getInstance().getMessages("pda_" + loggedUserId);
                    // filter messages to avoid duplicates
                    messages = Utils.getDistinct(messages);
                    StringBuffer lista = new StringBuffer();

                    // Joins the message texts with commas and no trailing comma. For example,
                    // texts "A", "B" and "C" give "A,B,C", and an empty channel gives "".
                    for (int i = 0; i < messages.size(); i++) {
                        Message msg = (Message) messages.elementAt(i);
                        lista.append(msg.getText());
                        if (i < messages.size() - 1) {
                            lista.append(',');
                        }
                    }
                    ReadNotificationsReply reply = new ReadNotificationsReply(lista.toString());
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof RefreshTableMessage) {
                    Vector tableStatuses = new Vector();

                    // Builds one TableStatus per table. A table with no open order reports waiter
                    // -1, an empty login and status -1.
                    for (int i = 0; i < RestLogic.getInstance().getTables().size(); i++) {
                        Table rt = (Table) RestLogic.getInstance().getTables().elementAt(i);
                        Order to = RestLogic.getInstance().getOpenOrderAtTable(rt);
                        int ospatar = -1;
                        String ospatarLogin = "";
                        int status = -1;

                        if (to != null) {
                            ospatar = to.getUser();
                            status = to.getStatus();
                            // The waiter's login is XML-escaped before it goes into the status.
                            ospatarLogin = TextUtils.escapeForXML(UsersLogic.getInstance().
                                    getUserById(ospatar).getLogin());
                        }

                        TableStatus ts = new TableStatus(ospatar, rt.getId().intValue(),
                                ospatarLogin, status);
                        tableStatuses.add(ts);
                    }
                    RefreshTableReply reply = new RefreshTableReply(tableStatuses);
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof NotificationsAcknoledgedMessage) {
                    NotificationsAcknoledgedMessage x = (NotificationsAcknoledgedMessage) request;
                    String chanelName = "pda_" + loggedUserId;
                    // Clears this user's whole channel, including any notification that arrived
                    // after the last read.
                    Messenger.getInstance().deleteMessagesByChannel(chanelName);
                    NotificationsAcknoledgedReply reply = new NotificationsAcknoledgedReply();
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof LoginMessage) {
                    LoginMessage x = (LoginMessage) request;
                    // Whatever the result, the reply carries the id that was stored: the user's id
                    // on success, or -1 on failure.
                    User u = UsersLogic.getInstance().verifyWaiterLogin(x.getUser(), x.getPassword());
                    int id = -1;
                    if (u != null) {
                        id = u.getId();
                    }
                    loggedUserId = id;
                    LoginReply reply = new LoginReply(id);
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof NotaMessage) {
                    NotaMessage x = (NotaMessage) request;
                    int idTable = x.getIdTable();
                    Table rt = RestLogic.getInstance().getTableById(idTable);
                    Order order = RestLogic.getInstance().getOpenOrderAtTable(rt);
                    User ospatar = order != null ? UsersLogic.getInstance().getUserById(order.getUser()) : null;
                    NotaReply reply = null;
                    // There are three outcomes: no open order gives a failure message; an order
                    // owned by the logged-in user is moved to payment through laPlataOrder and its
                    // details are returned; an order owned by another waiter gives a failure that
                    // names that waiter's login.
                    if (order == null) {
                        reply = new NotaReply(false, "Masa nu este deschisa.");
                    } else if (order.getUser() == loggedUserId) {
                        RestLogic.getInstance().laPlataOrder(order, rt, null);
                        reply = new NotaReply(true, ospatar.getLogin(), idTable, order.getStatus(), order.getUser());
                    } else {
                        reply = new NotaReply(false, "Masa deschisa pe alt ospatar (" + ospatar.getLogin() + ").");
                    }
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof IncasatMessage) {
                    IncasatMessage x = (IncasatMessage) request;
                    int idTable = x.getIdTable();
                    Table rt = RestLogic.getInstance().getTableById(idTable);
                    Order order = RestLogic.getInstance().getOpenOrderAtTable(rt);
                    IncasatReply reply = null;
                    // Collection needs the order to belong to the logged-in user and to be at
                    // payment already, meaning a bill request was handled first. Only then is the
                    // fiscal receipt printed (if the configuration allows it from this client) and
                    // the order closed.
                    if (order != null && order.getUser() == loggedUserId) {
                        if (order.isLaPlata()) {
                            // daca e inchisa masa - se printeaza bonul fiscal si apoi se incaseaza masa
                            if (VpConfig.getInstance().printFiscalFromPda) {
                                RestLogic.getInstance().printBonFiscal(order, true, -1);
                            }
                            RestLogic.getInstance().closeOrder(order);
                            reply = new IncasatReply(true, -1, rt.getId().intValue());
                        } else {
                            reply = new IncasatReply(false, "Emiteti nota de plata intai.");
                        }
                    } else {
                        if (order != null) {
                            User ospatar = UsersLogic.getInstance().getUserById(order.getUser());
                            reply = new IncasatReply(false, "Masa deschisa pe alt ospatar" + " (" + ospatar.getLogin() + ").");
                        } else {
                            // A table with no open order is answered as a success, the same reply
                            // a completed collection gets.
                            reply = new IncasatReply(true, -1, rt.getId().intValue());
                        }
                    }
                    output.writeObject(reply);
                    output.flush();
                }

                if (request instanceof MarcajMessage) {
                    MarcajMessage x = (MarcajMessage) request;
                    BonMarcaj bonPDA = x.getBonMarcaj();
                    if (bonPDA.getSales().size() > 0) {
                        System.out.println("Received: " + x.toString());
                    }

                    Table rt = RestLogic.getInstance().getTableById(bonPDA.getIdMasa());
                    Order order = RestLogic.getInstance().getOpenOrderAtTable(rt);
                    MarcajReply reply = null;
                    // Ordering needs a login first. A table held by another waiter is refused.
                    // Otherwise a free table gets a new order owned by the logged-in user.
                    if (loggedUserId == -1) {
                        reply = new MarcajReply(false, "Autentificati-va intai.");
                    } else if (order != null && order.getUser() != loggedUserId) {
                        User ospatar = UsersLogic.getInstance().getUserById(order.getUser());
                        reply = new MarcajReply(false, "Masa deschisa pe alt ospatar" +
                                " (" + ospatar.getLogin() + ")");
                    } else {
                        if (order == null) {
                            // Deschide o noua masa...
                            order = RestLogic.getInstance().newOrder(
                                    bonPDA.getIdMasa(), loggedUserId);
                        }
                        User ospatar = UsersLogic.getInstance().getUserById(order.getUser());
                        // Only the new quantities in the incoming slip are sent to the sections.
                        // The reply below is rebuilt from the order's stored sales rather than
                        // echoed from the request.
                        sendSalesToSections(bonPDA.getSales(), order, rt);

                        int priority = 0;
                        Vector sales = new Vector();
                        if (order != null) {
                            Vector existingSales = RestLogic.getInstance().getSales(
                                    order.getId(), true, -1, new ScreenSaleInterface());
                            // Sales with a marked quantity of zero or less are left out. The
                            // priority is the highest platou id among the included sales, starting
                            // from 0. For example, platou ids 1, 3 and 2 give a priority of 3.
                            for (int i = 0; i < existingSales.size(); i++) {
                                ro.ixsanix.restaurant.base.Sale mi = (ro.ixsanix.restaurant.base.Sale) existingSales.elementAt(i);
                                if (mi.getCantitateMarcata() <= 0) {
                                    continue;
                                }
                                Sale sale = new Sale(mi.getIdProduct(), mi.getProductName(),
                                        mi.getPrice(), mi.getCantitateMarcata(), mi.getIdPlatou());
                                String preparare = mi.getModPreparare();
                                if (Validators.correctString(preparare)) {
                                    sale.setPreparare(preparare);
                                }
                                if (mi.getIdPlatou() > priority) {
                                    priority = mi.getIdPlatou();
                                }
                                sales.add(sale);
                            }
                        }

                        reply = new MarcajReply(true, sales, priority, rt.getId().intValue(),
                                order.getStatus(), ospatar.getId(), ospatar.getLogin());
                    }
                    output.writeObject(reply);
                    output.flush();
                }


                // The ping reply is written without an explicit flush.
                if (request instanceof PingMessage) {
                    output.writeObject(new PingReply());
                }


            } catch (SocketTimeoutException e) {
                try {
                    // After a read timeout, the handler pauses briefly and then closes the
                    // connection. An interrupt during the pause skips the close flag, so the loop
                    // reads again.
                    Thread.sleep(100);
                    closeStreams = true;
                } catch (InterruptedException e1) {
                }
            } catch (SocketException ex) {
                closeStreams = true;
            } catch (EOFException e) {
                closeStreams = true;
            } catch (IOException e) {
                closeStreams = true;
                Logger.logException(this, e);
            } catch (Throwable e) {
                // Any other error, such as a failing lookup inside a branch, is only logged. The
                // loop keeps serving the same connection.
                Logger.logError(this, e);
            }

            // Closes input, output and socket in that order. Each close is tried even if an
            // earlier one failed, and close errors are ignored.
            if (closeStreams) {
                Logger.logInfo(this, "Closing connection with : " + remoteAddress);
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
                break;
            }
        }
        Logger.logInfo(this, "CLOSED connection with : " + remoteAddress + " . Normal exit");
    }

    /**
     * Takes a class name as it appears in a serialization stream and decides whether it may be
     * resolved. The accepted names are primitives and arrays of them, anything under the vp_pda.v4
     * package (including its subpackages), classes directly in java.lang, and five listed
     * java.util types.
     */
    private static boolean isAcceptedClass(String name) {
        String n = name;
        // Removes every array dimension. For example, "[[Ljava.lang.String;" becomes
        // "Ljava.lang.String;".
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        // A single remaining character is a primitive type code. For example, "[I" becomes "I" and
        // is accepted.
        if (n.length() == 1) {
            return true;
        }
        // Unwraps the object-array form "Lname;" to the plain class name.
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        if (n.startsWith("ro.ixsanix.vp_pda.v4.")) {
            return true;
        }
        // Only classes directly in java.lang pass this test. "java.lang.String" passes, but
        // "java.lang.reflect.Method" fails because another dot follows the prefix.
        if (n.startsWith("java.lang.") && n.indexOf('.', "java.lang.".length()) < 0) {
            return true;
        }
        // Any other package, including other java.util classes, is rejected.
        return n.equals("java.util.Vector") || n.equals("java.util.ArrayList")
                || n.equals("java.util.Hashtable") || n.equals("java.util.HashMap")
                || n.equals("java.util.Date");
    }

    /**
     * Groups the incoming sales by the section of each product's category, builds a new sale for
     * each positive new quantity, and passes each section's group to RestLogic.productsSold.
     */
    private void sendSalesToSections(Vector sales, Order order, Table table) {
        // Nothing is sent when the slip has no sales or the order is already at payment.
        if (sales.size() < 1 || order.isLaPlata()) {
            return;
        }

        // Se trimit pe sectii
        // hashSalesPerSections -> Sectie, Vector de noi Sales
        Hashtable salesPerSection = new Hashtable();

        for (int i = 0; i < sales.size(); i++) {
            Sale sale = (Sale) sales.elementAt(i);

            int idProduct = sale.getIdProduct();
            Product product = NomeclaturaLogic.getInstance().getProductById(idProduct);
            // The section comes from the product's category. Sales that map to an equal Sectie key
            // end up in the same group.
            Sectie sectie = NomeclaturaLogic.getInstance().getSectieByCategoryId(
                    product.getIdCategorie());

            // Reuses the group already started for this section. Otherwise it starts an empty one,
            // which is stored only after it gains a sale.
            Vector productsPlaced = (Vector) salesPerSection.get(sectie);
            if (productsPlaced == null) {
                productsPlaced = new Vector();
            }

            // Determina daca sale-ul este nou
            float diff = sale.getCantitateNoua();
            int idPlatou = sale.getIdPlatou();
            String preparare = sale.getPreparare();
            String special = "";
            int idOptiune = -1;
            if (Validators.correctInteger(special)) {
                idOptiune = Integer.parseInt(special);
            }

            // Only a positive new quantity produces a sale, so lines the client sent again without
            // an increase are skipped.
            if (diff > 0) {
                long start = System.currentTimeMillis();

                String tipProdus = "";
                // Prices the product at the current timestamp, not at any price carried by the
                // incoming sale.
                float price = RestLogic.getInstance().getPriceForProductCommit(idProduct, DateUtils.getCurrentTimestamp());
                if (idOptiune != -1) {
                    price = RestLogic.getInstance().getPretOptiuneProdusById(idOptiune);
                    tipProdus = "_M_ ";
                }
                // The new sale records the time it was built, its new quantity, preparation and
                // platou.
                productsPlaced.add(RestLogic.getInstance().buildSale(product, 0.0F, diff, preparare,
                        -1, idPlatou, -1, -1, -1, start, price, tipProdus));
            }

            // daca are produse pentru sectie o pune intr-un vector
            if (productsPlaced.size() > 0) {
                // Putting the same group back again is harmless, because the key and the Vector
                // object do not change.
                salesPerSection.put(sectie, productsPlaced);
            }
        }

        // Trimite comenzile pe sectii
        // Se numara si sectiile;
        int nrSectii = 0;
        Vector allKeys = new Vector(salesPerSection.keySet());
        // The number of sections is counted first so the loop below can tell which call comes
        // last.
        nrSectii = allKeys.size();

        int currentSectie = 1;
        Enumeration sectii = salesPerSection.keys();
        while (sectii.hasMoreElements()) {
            Sectie sectie = (Sectie) sectii.nextElement();
            Vector productsPlaced = (Vector) salesPerSection.get(sectie);
            // The last argument is true only on the final section enumerated. For example, three
            // sections get false, false, true. Hashtable enumeration order is unspecified, so
            // which section comes last is not fixed.
            RestLogic.getInstance().productsSold(productsPlaced, order, table, sectie,
                    false, null, currentSectie == nrSectii);
            currentSectie++;
        }
    }
}
