/*
 * Serves one Android handheld over a socket. The constructor opens the object streams and starts
 * the thread, and run reads AbstractMessage objects one by one, writes the matching reply object
 * for each, and closes everything when the stream ends or fails. Deserialization is limited by
 * isAcceptedClass to the foodpda package plus classes directly in java.lang and java.util. A login
 * sets loggedUserId and loggedSuperUser, which later notification, bill, payment and order
 * requests check. Tables, orders, users and notifications are read and changed through the
 * RestLogic, UsersLogic, NomeclaturaLogic and Messenger singletons, and commitNewSales groups new
 * items by section before passing them on.
 */
package ro.ixsanix.restaurant.modules.pda5;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Iterator;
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
import ro.ixsanix.utils.DateUtils;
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

public class Pda5ServerConnection extends Thread
{
  private Socket socket;
  private ObjectOutputStream out;
  private ObjectInputStream in;
  private int timeout = 30000;
  private String clientAddress;
  private TablesFilter tablesFilter;
  private LocationsFilter locationsFilter;
  /**
   * Id from the last login reply: -1 until a login succeeds, and -1 again after a failed one.
   */
  private int loggedUserId = -1;
  /**
   * True only when the last login was granted super-user rights; it lets the client act for the
   * user id carried in its messages.
   */
  private boolean loggedSuperUser;

  /*-------------------------------------------------------*/
  public Pda5ServerConnection (Socket socket, TablesFilter filter, LocationsFilter locationsFilter)
  {
    this.socket = socket;
    this.tablesFilter = filter;
    this.locationsFilter = locationsFilter;
    try
    {
      clientAddress = socket.getInetAddress ().getHostAddress ();
      Logger.logInfo (this, "New connection started by : " + clientAddress);

      // The output stream is created and flushed before the input stream because the
      // ObjectInputStream constructor blocks until it reads the peer's stream header; if both ends
      // waited for input first, neither would proceed.
      OutputStream os = socket.getOutputStream ();
      out = new ObjectOutputStream (os);
      out.flush ();

      InputStream is = socket.getInputStream ();
      in = new ObjectInputStream (is)
      {
        // Each class named in the incoming stream is checked before it is loaded. A rejected name
        // throws InvalidClassException, which run catches as an IOException, logs, and then ends
        // the connection.
        protected Class<?> resolveClass (ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          if (!isAcceptedClass (desc.getName ()))
          {
            throw new InvalidClassException (desc.getName (), "Unexpected class in message stream");
          }
          return super.resolveClass (desc);
        }

        // Dynamic proxy classes are always refused, whatever interfaces they name.
        protected Class<?> resolveProxyClass (String[] interfaces) throws IOException, ClassNotFoundException
        {
          throw new InvalidClassException ("Proxy classes are not accepted in message stream");
        }
      };
      // The thread starts only after both streams exist, so run never sees them unset. If opening
      // a stream fails, the exception is logged and no thread starts.
      this.setName (this.getClass ().getName ());
      this.start ();
    } catch (IOException e)
    {
      Logger.logException (this, e);
    }
  }

  /*-------------------------------------------------------*/
  private static boolean isAcceptedClass (String name)
  {
    String n = name;
    boolean isArray = false;
    while (n.startsWith ("["))
    {
      n = n.substring (1);
      isArray = true;
    }
    if (isArray)
    {
      if (n.length () == 1)
      {
        return true;
      }
      if (n.startsWith ("L") && n.endsWith (";"))
      {
        n = n.substring (1, n.length () - 1);
      }
    }
    // Any class under the foodpda package prefix is allowed, including classes in its subpackages.
    if (n.startsWith ("ro.prinezo.android.foodpda."))
    {
      return true;
    }
    // Otherwise only classes directly in java.lang or java.util pass. For example,
    // java.util.Vector gives package java.util and is accepted, while java.util.concurrent.X gives
    // java.util.concurrent and is refused, as is a class with no package.
    int dot = n.lastIndexOf ('.');
    String pkg = dot < 0 ? "" : n.substring (0, dot);
    return pkg.equals ("java.lang") || pkg.equals ("java.util");
  }

  /*-------------------------------------------------------*/
  public void run ()
  {
    // Messages are handled one at a time in arrival order, and each one writes at most one reply.
    // The type checks are separate ifs, so a message that matches none of them gets no reply.
    while (true)
    {
      try
      {
        // An object that is not an AbstractMessage fails this cast with ClassCastException; the
        // Throwable handler logs it and the loop reads the next object.
        AbstractMessage am = (AbstractMessage) in.readObject ();
        Logger.logDebug (this, "PDA5: Received message from "+clientAddress+" : " + am.getClass ().getName () + " " + am.toString ());
        if (am instanceof ReadDataMessage)
        {
          // RestLogic writes the export to a file using both filters, and the whole file content
          // is sent back as one string.
          String f = RestLogic.getInstance ().exportProductsToPOS (tablesFilter, locationsFilter);
          String data = FileUtils.readFileToString (f);
          ReadDataReply rdr = new ReadDataReply (data);
          out.writeObject (rdr);
          out.flush ();
        }
        if (am instanceof ReadNotificationsMessage)
        {
          ReadNotificationsMessage rnm = (ReadNotificationsMessage) am;
          // Notifications live in the Messenger channel pda_ followed by a user id. A super user
          // reads the channel of the id in the message and anyone else reads their own logged id,
          // so before a login the channel is pda_-1.
          Vector messages = Messenger.getInstance ().getMessages ("pda_"+(loggedSuperUser ? rnm.getIdUser () : loggedUserId));
          messages = Utils.getDistinct (messages);
          // Texts are joined with commas between them and none at the end; for example, texts a
          // and b give a,b.
          StringBuffer sb = new StringBuffer ();
          for (int i = 0; i < messages.size (); i++)
          {
            sb.append (((Message) messages.elementAt (i)).getText ());
            if (i < messages.size () - 1)
            {
              sb.append (',');
            }
          }
          ReadNotificationsReply rnr = new ReadNotificationsReply (sb.toString());
          out.writeObject (rnr);
          out.flush ();
        }
        if (am instanceof RefreshTableMessage)
        {
          // Builds one status for every table RestLogic returns, without passing the tables
          // through tablesFilter. A table with no open order reports user -1, an empty login and
          // status -1; otherwise it reports the order's user, its status and the XML-escaped
          // login.
          Vector vectorTS = new Vector ();
          for (int i = 0; i < RestLogic.getInstance ().getTables ().size (); i++)
          {
            Table t = (Table) RestLogic.getInstance ().getTables ().elementAt (i);
            Order o = RestLogic.getInstance ().getOpenOrderAtTable (t);
            int idUser = -1;
            String login = "";
            int status = -1;
            if (o != null)
            {
              idUser = o.getUser ();
              status = o.getStatus ();
              User u = UsersLogic.getInstance ().getUserById (idUser);
              login = TextUtils.escapeForXML(u.getLogin ());
            }
            TableStatus ts = new TableStatus (idUser, t.getId ().intValue (), login, status);
            vectorTS.add (ts);
          }

          RefreshTableReply rtr = new RefreshTableReply (vectorTS);
          out.writeObject (rtr);
          out.flush ();
        }
        if (am instanceof NotificationsAcknoledgedMessage)
        {
          NotificationsAcknoledgedMessage msg = (NotificationsAcknoledgedMessage) am;
          // Clears the same channel that ReadNotificationsMessage reads, choosing the user id by
          // the same rule.
          Messenger.getInstance ().deleteMessagesByChannel ("pda_"+(loggedSuperUser ? msg.getIdUser () : loggedUserId));
          NotificationsAcknoledgedReply naknr = new NotificationsAcknoledgedReply ();
          out.writeObject (naknr);
          out.flush ();
        }
        if (am instanceof LoginMessage)
        {
          LoginMessage lm = (LoginMessage) am;
          Logger.logDebug (this, "Received login request : " + lm.getUser () + " with password : ****");
          // A failed verification leaves the id at -1 and the super-user flag false.
          User u = UsersLogic.getInstance ().verifyWaiterLogin (lm.getUser (), lm.getPassword ());
          Logger.logDebug (this, "Found user : " + u);
          int idUserWaiterLogin = -1;
          boolean isSuperUser = false;
          if (u != null)
          {
            idUserWaiterLogin = u.getId ();
            // Super-user rights need both the config flag and membership in group_bo_users.
            if (VpConfig.getInstance ().allowSuperUserOnPDA)
            {
              boolean superUser = UsersLogic.getInstance ().isUserInGroup (idUserWaiterLogin, "group_bo_users");
              if (superUser)
              {
                isSuperUser = true;
              }
            }
          }
          // Both fields are overwritten on every login, so a failed attempt also drops an earlier
          // successful login on this connection.
          loggedUserId = idUserWaiterLogin;
          loggedSuperUser = isSuperUser;
          LoginReply lr = new LoginReply (idUserWaiterLogin, isSuperUser);
          // Only a successful login gets the logins and ids of group_fo_users appended to the
          // reply.
          if (idUserWaiterLogin > 0)
          {
            Vector users = UsersLogic.getInstance ().getUsersInGroup ("group_fo_users");
            for (User u1 : (Vector<User>) users)
            {
              lr.addUser (u1.getLogin (), u1.getId ());
            }
          }
          Logger.logDebug (this, "LoginReply idWaiter: " + lr.getIdWaiter ());
          out.writeObject (lr);
          out.flush ();
        }
        if (am instanceof NotaMessage)
        {
          NotaMessage nm = (NotaMessage) am;

          int idTable = nm.getIdTable ();
          Table t = RestLogic.getInstance ().getTableById (idTable);
          Order o = RestLogic.getInstance ().getOpenOrderAtTable (t);
          NotaReply nr = null;
          if (o != null)
          {
            // The bill is issued only when the order's owner is the user named in the message and
            // that owner is either the logged user or the connection has super-user rights. For
            // example, owner 7 with message user 7 and logged user 3 passes only for a super user.
            User openUser = UsersLogic.getInstance ().getUserById (o.getUser ());
            //cine deschide orderul poate emite nota:
            if (o.getUser () == nm.getIdUser () && (loggedSuperUser || o.getUser () == loggedUserId))
            {
              // The reply carries the order's status as read after laPlataOrder, together with the
              // owner's id and login.
              RestLogic.getInstance ().laPlataOrder (o, t, null);
              nr = new NotaReply (true, openUser.getLogin(), idTable, o.getStatus(), o.getUser());
            } else
            {
              String error = "Masa deschisa pe alt ospatar (" + openUser.getLogin () + ").";
              nr = new NotaReply (false, error);
            }
          } else
          {
            String error = "Nici o nota deschisa la masa ceruta.";
            nr = new NotaReply (false, error);
          }
          out.writeObject (nr);
          out.flush ();
        }

        if (am instanceof IncasatMessage)
        {
          IncasatMessage incm = (IncasatMessage) am;
          int idTable = incm.getIdTable ();
          Table t = RestLogic.getInstance ().getTableById (idTable);
          Order o = RestLogic.getInstance ().getOpenOrderAtTable (t);
          IncasatReply ir = null;
          // Same ownership rule as for the bill: the owner must equal the message user, and the
          // connection must either be a super user or have the owner as its logged user.
          if (o != null && o.getUser () == incm.getIdUser () && (loggedSuperUser || o.getUser () == loggedUserId))
          { //masa e deschisa pe ospatarul care trimite IncasarMessage;
            // Payment is taken only after the bill was issued; otherwise the reply is an error
            // asking for the bill first.
            if (o.isLaPlata ())
            { //se poate incasa rm
              //la ir: isok, numarul de bon fiscal, id masa eliberata
              if (incm.isFisc ())
              { //daca e vorba de bon fiscal, se emite
                // The fiscal receipt is printed before closeOrder, while the order is still open.
                RestLogic.getInstance ().printBonFiscalSeparat (o, true);
              }
              RestLogic.getInstance ().closeOrder (o);
              // The reply gives -1 as the receipt number, plus the id of the freed table.
              ir = new IncasatReply (true, -1, t.getId ().intValue ());
            } else
            { //trebuie emisa nota de plata
              ir = new IncasatReply (false, "Emiteti nota de plata intai."); 
            }
          } else
          {
            //la ir: isok, error desc
            if (o != null)
            {
              User openUser = UsersLogic.getInstance ().getUserById (o.getUser ());
              String error = "Masa deschisa pe alt ospatar (" + openUser.getLogin () + ")";
              ir = new IncasatReply (false, error);
            } else
            {
              // With no open order at the table, the request is reported as successful with the
              // table id, as if the table were already free.
              ir = new IncasatReply (true, -1, t.getId ().intValue ());
            }
          }
          out.writeObject (ir);
          out.flush ();
        }

        if (am instanceof MarcajMessage)
        {
          MarcajMessage mm = (MarcajMessage) am;
          BonMarcaj b = mm.getBonMarcaj ();

          // The waiter is looked up from the ticket before any login check, and a successful reply
          // later uses this user's id and login.
          User u = UsersLogic.getInstance ().getUserById (b.getIdOspatar ());
          if (b.getSales().size() > 0)
          {
            Logger.logDebug(this, "User: "+u.getLogin()+" BonMarcaj: "+mm.toString());
          }
          Table t = RestLogic.getInstance ().getTableById (b.getIdMasa ());
          Order o = RestLogic.getInstance ().getOpenOrderAtTable (t);
          MarcajReply mr = null;
          // The ticket is refused when nobody has logged in on this connection, or when a normal
          // user sends it for another waiter id; a super user may send for any waiter.
          if (loggedUserId == -1 || (!loggedSuperUser && b.getIdOspatar () != loggedUserId))
          {
            mr = new MarcajReply (false, "Autentificati-va intai.");
          } else if (o != null && o.getUser() != b.getIdOspatar())
          {
            // An open order owned by another waiter blocks the ticket even for a super user,
            // because only the ticket's waiter id is compared with the owner.
            User openUser = UsersLogic.getInstance().getUserById(o.getUser());
            String error = "Masa deschisa pe alt ospatar ("+openUser.getLogin()+")";
            mr = new MarcajReply(false, error);
            Logger.logDebug (this, error);
          } else
          { 
            if (o == null)
            {
              // With no open order, one is created for this table and waiter; a null result is
              // reported as an error below.
              o = RestLogic.getInstance ().newOrder (b.getIdMasa (), b.getIdOspatar ());
            }
            //marcaj reply, staus, masa, idospatar nume ospatar, prodsalactions
            if (o == null)
            {
              String error = "Nu am putut deschide order la masa "+b.getIdMasa()+" pt ospatarul : "+b.getIdOspatar();
              Logger.logDebug (this, error);
              mr = new MarcajReply(false, error);
            } else 
            {
              // New items are committed first, so the list built next already contains them.
              commitNewSales(b.getSales(),o,t);
              int maxIdPlatou = 0;
              Vector vectorSales = new Vector();
              if (o != null)
              {
                // The reply lists every sale of the order with a positive marked quantity. Each
                // entry gets the serving-order name from the first OrdineServire record when that
                // text passes correctString, and the preparation text when it passes.
                Vector salesT = RestLogic.getInstance ().getSales (o.getId (), true, -1, new ScreenSaleInterface ());
                for (int i = 0; i < salesT.size (); i++)
                {
                  Sale s = (Sale) salesT.elementAt (i);
                  if (s.getCantitateMarcata () <= 0) continue;
                  Vector vo = RestLogic.getInstance().getOrdineServire(s.getIdServire());
                  String s2p = "";
                  if (vo.size () > 0)
                  {
                    OrdineServire os =((OrdineServire) vo.get(0));
                    if (os != null && Validators.correctString(os.getServire()))
                    {
                      s2p = os.getServire();
                    }
                  }
                  ro.prinezo.android.foodpda.beans.Sale sallA = new ro.prinezo.android.foodpda.beans.Sale(s.getIdProduct(), s.getProductName(), s.getPrice(), s.getCantitateMarcata(), s.getIdPlatou(),s.getIdServire(), s2p);
                  String prep = s.getModPreparare();
                  if (Validators.correctString(prep))
                  {
                    sallA.setPreparare(prep);
                  }
                  // maxIdPlatou ends as the highest platou id among the listed sales, or 0 when
                  // none is above 0; for example, ids 1, 3 and 2 give 3.
                  if (s.getIdPlatou() > maxIdPlatou)
                  {
                    maxIdPlatou = s.getIdPlatou();
                  }
                  vectorSales.add(sallA);
                }
              }
              mr = new MarcajReply (true, vectorSales, maxIdPlatou, t.getId ().intValue (), o.getStatus (), u.getId (), u.getLogin ());
            }
          }
          
          out.writeObject (mr);
          out.flush ();
        }
        if (am instanceof PingMessage)
        {
          PingReply pr = new PingReply ();
          out.writeObject (pr);
          out.flush ();
        }
      } catch (java.net.SocketTimeoutException e)
      {
        // On a read timeout the loop waits 100 ms and then ends the connection; only an interrupt
        // during that wait makes it go back to reading.
        try
        {
          Thread.sleep (100);
        } catch (InterruptedException e1)
        {
          continue;
        }
        break;
      } catch (SocketException se)
      {
        // A socket error or the end of the stream means the client is gone, so the loop ends
        // without logging.
        break;
      } catch (EOFException eofe)
      {
        break;
      } catch (IOException ioe)
      {
        Logger.logException (this, ioe);
        break;
      } catch (Throwable t)
      {
        // Any other failure, such as a bad cast or an error inside a handler, is logged and the
        // next message is read; no reply is sent for the failed message.
        Logger.logError (this, t);
        continue;
      }
    }
    Logger.logInfo (this, "Closing connection with : " + clientAddress);

    // The input stream, output stream and socket are closed in that order; each close failure is
    // ignored so the later closes still run.
    if (in != null) { try { in.close (); } catch (IOException e)    {  }    }
    if (out != null){ try { out.close (); } catch (IOException e)    {  }    }
    if (socket != null){try{ socket.close (); }catch (IOException e) {  }    }
    Logger.logInfo (this, "CLOSED connection with : " + clientAddress+" . Normal exit");
  }

 
  /**
   * Turns the ticket's new items into Sale objects grouped by the section of each product's
   * category, then calls productsSold once for each section.
   */
  private void commitNewSales (Vector newSales, Order order, Table table)
  { //sales have idProduct, cantitate, idPreparare
    // Nothing is committed when the list is empty or when the order already has its bill issued.
    if (newSales.size () < 1)
    {
      return;
    }
    if (order.isLaPlata ())
    {//nu se pot bloca orderele
      return;
    }

    // The map is keyed by Sectie; each section's vector is fetched, extended and put back.
    Hashtable hash = new Hashtable ();
    for (ro.prinezo.android.foodpda.beans.Sale s : (Vector<ro.prinezo.android.foodpda.beans.Sale>) newSales)
    {
      int idProd = s.getIdProduct ();
      Product prod = NomeclaturaLogic.getInstance ().getProductById (idProd);
      Sectie sc = NomeclaturaLogic.getInstance ().getSectieByCategoryId (prod.getIdCategorie ());
      Vector vector = (Vector) hash.get (sc);
      if (vector == null)
      {
        vector = new Vector ();
      }
      float cantitateNoua = s.getCantitateNoua();
      int idPlatou = s.getIdPlatou();
      String preparare = s.getPreparare();
      int idOptiuneProdus = -1;
      String prefixPreparare = "";
      String modificatorPret = "";
      if (Validators.correctInteger(modificatorPret))
      {
        idOptiuneProdus = Integer.parseInt(modificatorPret);
      }
      // Only items with a positive new quantity become sales. An item with quantity 0 or less is
      // skipped, and a section left with no sales gets no map entry.
      if (cantitateNoua > 0)
      {
        // The current time in milliseconds becomes this sale's serving id and is passed to
        // buildSale alongside the serving id the client sent.
        long idServire = System.currentTimeMillis();
        prefixPreparare ="";
        // The price is the product's price at the current timestamp. When an option id is set, the
        // option's price replaces it and the preparation gets the _M_ prefix.
        float pretVanzare = RestLogic.getInstance().getPriceForProductCommit(idProd, DateUtils.getCurrentTimestamp());
        if (idOptiuneProdus != -1)
        {
          pretVanzare = RestLogic.getInstance().getPretOptiuneProdusById(idOptiuneProdus);
          prefixPreparare="_M_ ";
        }
        
        Sale sale = RestLogic.getInstance ().buildSale (prod, 0, cantitateNoua, preparare, -1, idPlatou, -1, -1, s.getIdServire(), idServire, pretVanzare, prefixPreparare);
        vector.add (sale);
      }
      if (vector.size () > 0)
      {
        hash.put (sc, vector);
      }
    }
    // Only the last section's call gets true as its final argument; with three sections the calls
    // get false, false, true. Hashtable iteration order decides which section comes last.
    int count = 1;
    Vector mapKeys = new Vector (hash.keySet ());
    int size = mapKeys.size ();
    Sectie sectie = null;
    for (Iterator iterator = hash.keySet ().iterator (); iterator.hasNext ();)
    {
      sectie = (Sectie) iterator.next ();
      Vector vector = (Vector) hash.get (sectie);
      RestLogic.getInstance ().productsSold (vector, order, table, sectie, false, null, count==size);
      count++;
    }
  }





}
