/*
 * Serves one PDA client over a socket: the constructor wraps the socket in object streams and
 * starts this thread, and run then reads AbstractMessage requests one at a time, writing one reply
 * from each branch whose message type matches. A login sets loggedUserId, which later requests use
 * as the waiter identity for the notification channel and for checks of who owns a table's open
 * order. Table and order work goes through the RestLogic, UsersLogic, NomeclaturaLogic and
 * Messenger singletons. Incoming classes are filtered by isAcceptedClass before they are resolved,
 * and the loop normally ends on a timeout, socket, EOF or other I/O error, after which streams and
 * socket are closed.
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
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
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

public class Pda4ServerConnection extends Thread {
  
  private Socket socket = null;
  private ObjectOutputStream os;
  private ObjectInputStream is;
  private int timeout = 30000;
  private String remoteAddress;
  /**
   * Id of the waiter from the last login on this connection; -1 means no successful login, and a
   * failed login sets it back to -1.
   */
  private int loggedUserId = -1;
  
  public Pda4ServerConnection(Socket newSocket) {
    socket = newSocket;
    try {
      // Determine the address of the remote machine
      remoteAddress = socket.getInetAddress().getHostAddress();
      Logger.logInfo(this, "New connection started by : " + remoteAddress);
      // set up streams
      OutputStream out = socket.getOutputStream();
      os = new ObjectOutputStream(out);
      // The output header is written and flushed before the input stream is built because the
      // ObjectInputStream constructor blocks until it reads the peer's header; if both ends built
      // their input first they would wait on each other.
      os.flush();
      InputStream in = socket.getInputStream();
      is = new ObjectInputStream(in) {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!isAcceptedClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Class not accepted");
          }
          return super.resolveClass(desc);
        }
        
        // Dynamic proxy descriptors carry only interface names, which are not run through
        // isAcceptedClass, so they are refused outright.
        protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
          throw new InvalidClassException("Proxy classes not accepted");
        }
      };
      setName(this.getClass().getName());
      // The connection starts its own thread, so callers only construct it; if stream setup
      // throws, the error is logged and the thread is never started.
      start();
    }
    catch (IOException e) {
      Logger.logException(this, e);
    }
  }
  
  public void run() {
      boolean continueReading = true;
      while (continueReading) {
        try {
          // Blocks until the next object arrives; an object that is not an AbstractMessage throws
          // ClassCastException, which the Throwable handler logs before reading again.
          AbstractMessage request = (AbstractMessage) is.readObject();
          Logger.logDebug(this, toString() + ": Received message : " + request.getClass().getName() + " " + request.toString());
          
          if (request instanceof ReadDataMessage) {
            // The POS product export is built with filters that accept all tables and locations,
            // read back to text with FileUtils.readFileToString from what the export returns, and
            // sent whole in one reply.
            String content = FileUtils.readFileToString(RestLogic.getInstance().exportProductsToPOS(
                    new AllTablesFilter(Pda4ServerConnection.this),
                    new AllLocationsFilter(Pda4ServerConnection.this)));
            ReadDataReply reply = new ReadDataReply(content);
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof ReadNotificationsMessage) {
            ReadNotificationsMessage msg = (ReadNotificationsMessage) request;
            // Notifications live on a per-waiter channel named pda_ plus the logged id, so before
            // any login this reads the channel pda_-1.
            Vector msgs = Messenger.getInstance().getMessages("pda_" + loggedUserId);
            msgs = Utils.getDistinct(msgs);
            // Message texts are joined with commas and no trailing separator, e.g. texts A, B and
            // C become A,B,C; an empty vector gives an empty string.
            StringBuffer content = new StringBuffer();
            for (int n=0; n<msgs.size(); n++) {
              Message sMsg = (Message) msgs.elementAt(n);
              content.append(sMsg.getText());
              if (n < (msgs.size() - 1)) {
                content.append(',');
              }
            }
            ReadNotificationsReply reply = new ReadNotificationsReply(content.toString());
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof RefreshTableMessage) {
            Vector tables = new Vector();
            // One TableStatus is sent per table in RestLogic order; a table without an open order
            // goes out with user id -1, an empty user name and status -1.
            for (int n = 0; n < RestLogic.getInstance().getTables().size(); n++) {
              Table table = (Table) RestLogic.getInstance().getTables().elementAt(n);
              Order openOrder = RestLogic.getInstance().getOpenOrderAtTable(table);
              int idUser = -1;
              String userName = "";
              int status = -1;
              if (openOrder != null) {
                idUser = openOrder.getUser();
                status = openOrder.getStatus();
                User user = UsersLogic.getInstance().getUserById(idUser);
                // The waiter's login is XML-escaped before it is put into the status.
                userName = TextUtils.escapeForXML(user.getLogin());
              }
              TableStatus tableStatus = new TableStatus(idUser, table.getId().intValue(), userName, status);
              tables.add(tableStatus);
            }
            RefreshTableReply reply = new RefreshTableReply(tables);
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof NotificationsAcknoledgedMessage) {
            NotificationsAcknoledgedMessage msg = (NotificationsAcknoledgedMessage) request;
            // Acknowledging deletes every message on this waiter's channel, so the next
            // ReadNotifications returns an empty string until new messages arrive.
            Messenger.getInstance().deleteMessagesByChannel("pda_" + loggedUserId);
            NotificationsAcknoledgedReply reply = new NotificationsAcknoledgedReply();
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof LoginMessage) {
            LoginMessage msg = (LoginMessage) request;
            User user = UsersLogic.getInstance().verifyWaiterLogin(msg.getUser(), msg.getPassword());
            int idUser = -1;
            if (user != null) {
              idUser = user.getId();
            }
            // Assigned even when the login fails, so a wrong password after a good login logs the
            // connection out again.
            loggedUserId = idUser;
            
            LoginReply reply = new LoginReply(idUser);
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof NotaMessage) {
            NotaMessage msg = (NotaMessage) request;
            int idTable = msg.getIdTable();
            Table table = RestLogic.getInstance().getTableById(idTable);
            Order openOrder = RestLogic.getInstance().getOpenOrderAtTable(table);
            User user = (openOrder != null) ? UsersLogic.getInstance().getUserById(openOrder.getUser()) : null;
            NotaReply reply = null;
            // Only the waiter who owns the table's open order may ask for the bill; the reply is
            // built after laPlataOrder runs, so it carries the status that call leaves on the
            // order.
            if ((openOrder != null) && (openOrder.getUser() == loggedUserId)) {
              RestLogic.getInstance().laPlataOrder(openOrder, table, null);
              reply = new NotaReply(true, user.getLogin(), idTable, openOrder.getStatus(), openOrder.getUser());
            }
            else if (openOrder == null) {
              reply = new NotaReply(false, "Masa nu este deschisa.");
            }
            else {
              reply = new NotaReply(false, "Masa deschisa pe alt ospatar (" + user.getLogin() + ").");
            }
            
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof IncasatMessage) {
            IncasatMessage msg = (IncasatMessage) request;
            int idTable = msg.getIdTable();
            Table table = RestLogic.getInstance().getTableById(idTable);
            Order openOrder = RestLogic.getInstance().getOpenOrderAtTable(table);
            IncasatReply reply = null;
            // Collecting payment needs the owner's open order to have isLaPlata set; the fiscal
            // receipt is printed only when VpConfig.printFiscalFromPda is on, and the order is
            // closed after printing.
            if ((openOrder != null) && (openOrder.getUser() == loggedUserId)) {
              if (openOrder.isLaPlata()) {
                if (VpConfig.getInstance().printFiscalFromPda) {
                  RestLogic.getInstance().printBonFiscal(openOrder, true, -1);
                }
                RestLogic.getInstance().closeOrder(openOrder);
                reply = new IncasatReply(true, -1, table.getId().intValue());
              }
              else {
                reply = new IncasatReply(false, "Emiteti nota de plata intai.");
              }
            }
            else {
              if (openOrder != null) {
                User user = UsersLogic.getInstance().getUserById(openOrder.getUser());
                reply = new IncasatReply(false, "Masa deschisa pe alt ospatar (" + user.getLogin() + ").");
              }
              else {
                // With no open order the table is reported as settled, with the same success reply
                // as a completed payment.
                reply = new IncasatReply(true, -1, table.getId().intValue());
              }
            }
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof MarcajMessage) {
            MarcajMessage msg = (MarcajMessage) request;
            BonMarcaj bonMarcaj = msg.getBonMarcaj();
            if (bonMarcaj.getSales().size() > 0) {
              System.out.println("Received: " + msg.toString());
            }
            Table table = RestLogic.getInstance().getTableById(bonMarcaj.getIdMasa());
            Order openOrder = RestLogic.getInstance().getOpenOrderAtTable(table);
            MarcajReply reply = null;
            // Marking needs a login; with one, the waiter may add to an open order they own, or,
            // if the table has none, a new order is opened for them with newOrder.
            if (loggedUserId == -1) {
              reply = new MarcajReply(false, "Autentificati-va intai.");
            }
            else if ((openOrder == null) || (openOrder.getUser() == loggedUserId)) {
              if (openOrder == null) {
                openOrder = RestLogic.getInstance().newOrder(bonMarcaj.getIdMasa(), loggedUserId);
              }
              User user = UsersLogic.getInstance().getUserById(openOrder.getUser());
              // New lines are committed first and the whole order is then reread, so the reply
              // lists every marked sale on the order, not just those in this request.
              commitSales(bonMarcaj.getSales(), openOrder, table);
              Vector sales = new Vector();
              // maxPlatou keeps the highest idPlatou among returned sales, starting from 0; ids 1,
              // 3 and 2 give 3, and no marked sales give 0.
              int maxPlatou = 0;
              if (openOrder != null) {
                Vector ordSales = RestLogic.getInstance().getSales(openOrder.getId(), true, -1, new ScreenSaleInterface());
                for (int n=0; n<ordSales.size(); n++) {
                  Sale sale = (Sale) ordSales.elementAt(n);
                  // Only sales with a positive marked quantity are returned, converted to the PDA
                  // Sale type; the preparation text is copied only when Validators.correctString
                  // accepts it.
                  if (sale.getCantitateMarcata() > 0) {
                    ro.ixsanix.vp_pda.v4.Sale pdaSale = new ro.ixsanix.vp_pda.v4.Sale(
                            sale.getIdProduct(), sale.getProductName(), sale.getPrice(), 
                            sale.getCantitateMarcata(), sale.getIdPlatou());
                    String preparare = sale.getModPreparare();
                    if (Validators.correctString(preparare)) {
                      pdaSale.setPreparare(preparare);
                    }
                    if (sale.getIdPlatou() > maxPlatou) {
                      maxPlatou = sale.getIdPlatou();
                    }
                    sales.add(pdaSale);
                  }
                }
              }
              
              reply = new MarcajReply(true, sales, maxPlatou, table.getId().intValue(), openOrder.getStatus(), user.getId(), user.getLogin());
            }
            else {
              User user = UsersLogic.getInstance().getUserById(openOrder.getUser());
              reply = new MarcajReply(false, "Masa deschisa pe alt ospatar (" + user.getLogin() + ")");
            }
            
            os.writeObject(reply);
            os.flush();
          }
          
          if (request instanceof PingMessage) {
            PingReply reply = new PingReply();
            os.writeObject(reply);
            os.flush();
          }
        }
        catch (SocketTimeoutException exTO) {
          try {
            sleep(100);
            continueReading = false;
          }
          catch (InterruptedException exSl) {
          }
        }
        catch (SocketException ex) {
          // A socket error or end of stream ends the loop without logging, unlike other I/O errors
          // below.
          continueReading = false;
        }
        catch (EOFException exEOF) {
          continueReading = false;
        }
        catch (IOException ex) {
          Logger.logException(this, ex);
          continueReading = false;
        }
        catch (Throwable thr) {
          Logger.logError(this, thr);
        }
      }
      Logger.logInfo(this, "Closing connection with : " + remoteAddress);
      // Input, output and socket are closed one by one, each in its own try, so a failing close
      // does not stop the remaining ones.
      if (is != null) {
        try {
          is.close();
        }
        catch (IOException e) {
        }
      }
      if (os != null) {
        try {
          os.close();
        }
        catch (IOException e) {
        }
      }
      if (socket != null) {
        try {
          socket.close();
        }
        catch (IOException e) {
        }
      }
      Logger.logInfo(this, "CLOSED connection with : " + remoteAddress + " . Normal exit");
  }
  
  private static boolean isAcceptedClass(String name) {
    String className = name;
    if (className.startsWith("[")) {
      while (className.startsWith("[")) {
        className = className.substring(1);
      }
      if (className.length() == 1) {
        return true;
      }
      if (className.startsWith("L") && className.endsWith(";")) {
        className = className.substring(1, className.length() - 1);
      }
    }
    if (className.startsWith("ro.ixsanix.")) {
      return true;
    }
    int dot = className.lastIndexOf('.');
    // A name with no dot lies in the default package, whose empty package string matches neither
    // allowed package and is rejected.
    String pkg = (dot < 0) ? "" : className.substring(0, dot);
    return pkg.equals("java.lang") || pkg.equals("java.util");
  }
  
  /**
   * Turns the PDA's new sale lines into order sales grouped by the section of each product's
   * category, then hands each group to RestLogic.productsSold; nothing happens for an empty list
   * or an order whose isLaPlata is true.
   */
  private void commitSales(Vector sales, Order openOrder, Table table) {
    if ((sales.size() < 1) || openOrder.isLaPlata()) {
      return;
    }
    Hashtable soldProdsBySections = new Hashtable();
    
    for (int n = 0; n < sales.size(); n++) {
      ro.ixsanix.vp_pda.v4.Sale sale = (ro.ixsanix.vp_pda.v4.Sale) sales.elementAt(n);
      
      int idProduct = sale.getIdProduct();
      Product prod = NomeclaturaLogic.getInstance().getProductById(idProduct);
      Sectie section = NomeclaturaLogic.getInstance().getSectieByCategoryId(prod.getIdCategorie());
      
      // The Hashtable is keyed by the Sectie objects themselves, so grouping follows how Sectie
      // defines equality and hashing, and lines whose products map to the same section share one
      // vector.
      Vector soldProds = (Vector) soldProdsBySections.get(section);
      if (soldProds == null) {
        soldProds = new Vector();
      }
      float newQuant = sale.getCantitateNoua();
      int idPlatou = sale.getIdPlatou();
      String prepareText = sale.getPreparare();
      String optionStr = "";
      int optionId = -1;
      if (Validators.correctInteger(optionStr)) {
        optionId = Integer.parseInt(optionStr);
      }

      // Only positive new quantities become sales; each gets the current time in milliseconds as
      // its ticket value and the product price looked up at commit time.
      if (newQuant > 0) {
        long eTicket = System.currentTimeMillis();
        String prefix = "";
        float price = RestLogic.getInstance().getPriceForProductCommit(idProduct, DateUtils.getCurrentTimestamp());
        if (optionId != -1) {
          price = RestLogic.getInstance().getPretOptiuneProdusById(optionId);
          prefix = "_M_ ";
        }
        soldProds.add(RestLogic.getInstance().buildSale(prod, 0, newQuant, prepareText, -1, idPlatou, -1, -1, -1, eTicket, price, prefix));
      }
      
      // A section enters the map only once it holds at least one sale, so a section whose lines
      // all had zero quantity is never passed to productsSold.
      if (soldProds.size() > 0) {
        soldProdsBySections.put(section, soldProds);
      }
    }


    // productsSold is called once per section, and its last flag is true only for the final
    // section enumerated: with three sections the calls pass false, false, true; the sections
    // vector serves only for that count.
    int secNo = 1;
    Vector sections = new Vector(soldProdsBySections.keySet());
    for (Enumeration e = soldProdsBySections.keys(); e.hasMoreElements();) {
      Sectie section = (Sectie) e.nextElement();
      Vector soldProds = (Vector) soldProdsBySections.get(section);
      RestLogic.getInstance().productsSold(soldProds, openOrder, table, section, false, null, secNo == sections.size());
      secNo ++;
    }
  }
  
}
