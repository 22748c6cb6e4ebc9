/*
 * Runs a background loop that exchanges DataSyncBean batches for one channel with a remote peer
 * over gson-rmi. Each pass pulls the peer's pending news, processes it locally through
 * DataSyncServerLogic and reports back which items succeeded or failed. It then pushes this side's
 * pending data from DataSyncClientLogic and records the peer's verdict on each item. Every
 * outgoing call creates a fresh GSONSession, sends a Call whose callback names one of the two @RMI
 * return methods, and blocks on that session until the callback stores the reply and notifies it.
 * The session is the only state the caller and the callback share.
 */
package ro.ixsanix.restaurant.logic.exports;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.annotations.Session;
import com.google.code.gsonrmi.serializer.ExceptionSerializer;
import com.google.code.gsonrmi.serializer.ParameterSerializer;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.rmi.Call;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.utils.Logger;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;

public class DataSyncGsonClient extends GSONEntity {

    /**
     * Channel name sent with getNewsForChannel and receiveNewsFromChannel. The loop thread uses
     * the same value through the final constructor parameter.
     */
    private String channel;

    /**
     * Last instance that getFirstInstance built successfully; it stays null until then.
     */
    private static DataSyncGsonClient serverGsonClient;

    /**
     * Each call creates a new client, which starts its own sync thread, and stores it as the
     * shared instance. If construction throws, the exception is logged and the previously stored
     * instance, or null, is returned unchanged.
     */
    public synchronized static DataSyncGsonClient getFirstInstance(String url, String serverName,
                                                                   String clientName, Integer listeningPort, String channel) {
        try {
            serverGsonClient = new DataSyncGsonClient(url,serverName,clientName,listeningPort,channel);
        } catch (Exception e) {
            Logger.logException(DataSyncGsonClient.class.getName(),e);
        }
        return serverGsonClient;
    }

    /**
     * Supplies the Gson used for messages, with gson-rmi serializers registered for Exception and
     * Parameter values.
     */
    @Override
    protected Gson buildGson() {
        return new GsonBuilder()
            .registerTypeAdapter(Exception.class, new ExceptionSerializer())
            .registerTypeAdapter(Parameter.class, new ParameterSerializer())
            .create();
     }

    public synchronized static DataSyncGsonClient getInstance() {
        return serverGsonClient;
    }

    /**
     * The superclass call sets url, serverName and clientName, which every outgoing Call below
     * uses. The sync thread is started before the constructor returns.
     */
    private DataSyncGsonClient(String url, String serverName, String clientName, Integer listeningPort, final String channel)  throws InvocationTargetException, URISyntaxException {

       super(url, serverName, clientName, listeningPort);

       this.channel = channel;

       Thread sendToServer = new Thread() {
           @Override
           public void run() {
               // The loop has no exit condition. Any Throwable thrown during a pass is logged at
               // the bottom, and the next pass starts at once without the one-second pause.
               while(true) {
                 try {
                         List<DataSyncBean> news = getNewsFromServer();
                         // A null list means the pull failed through an RPC error, an exception or
                         // no reply within two minutes. Processing is then skipped, but the push
                         // below still runs.
                         if (news != null) {
                            if (news.size() > 0) {
                                Logger.logDebug(this,"Received NEWS from server : " + news.size() + " on channel " + channel);
                            }
                            // An empty list is still passed on. Afterwards isProcessedOK is read
                            // from the same bean objects to split them into items to delete on the
                            // peer and items to flag as errors there.
                            DataSyncServerLogic.getLaterInstance().processRemoteCommands(news, channel);
                            ArrayList<DataSyncBean> toDeleteFromServer = new ArrayList<DataSyncBean>();
                            ArrayList<DataSyncBean> errorsOnServer = new ArrayList<DataSyncBean>();
                            for (DataSyncBean newsBean:news) {
                                if (newsBean.isProcessedOK()) {
                                   toDeleteFromServer.add(newsBean);
                                } else {
                                   errorsOnServer.add(newsBean);
                                }
                            }
                            // Each report call is made only when its group is non-empty.
                            if (toDeleteFromServer.size() > 0) {
                               deleteNewsFromServer(toDeleteFromServer);
                            }
                            if (errorsOnServer.size() > 0) {
                                errorsOnServer(errorsOnServer);
                            }
                        }
                        // This side's pending data for the channel is pushed even when the pull
                        // above failed, and the list is sent exactly as getDataToSync returned it.
                        List<DataSyncBean> toPushToServer = DataSyncClientLogic.getInstance().getDataToSync(channel);
                        List<DataSyncBean> pushResult = pushNewsToServer(toPushToServer);
                        // A null result (failed or timed-out push) means neither sentOK nor
                        // permanentErrors is called for this pass.
                        if (pushResult != null) {
                            if (pushResult.size()>0) {
                                Logger.logDebug(this,"Sending NEWS to server : " + toPushToServer.size() + " on channel " + channel);
                            }
                            List<DataSyncBean> sendOK = new LinkedList<DataSyncBean>();
                            List<DataSyncBean> permanentErrors = new LinkedList<DataSyncBean>();
                            // Items the peer marks as processed go to sentOK. Every other item is
                            // logged and reported as a permanent error, so no item in the reply is
                            // left out.
                            for (DataSyncBean dataSyncBean:pushResult) {
                                if (dataSyncBean.isProcessedOK()) {
                                    sendOK.add(dataSyncBean);
                                } else {
                                    Logger.logWarning(this,"Sending NEWS channel " + channel + " Permanent Error : " + dataSyncBean);
                                    permanentErrors.add(dataSyncBean);
                                }
                            }
                            // Both lists are handed over even when they are empty.
                            DataSyncClientLogic.getInstance().sentOK(sendOK);
                            DataSyncClientLogic.getInstance().permanentErrors(permanentErrors);
                        }
                        // Pauses 1000 ms between passes. An interrupt only cuts this pause short
                        // and does not stop the loop.
                        try {Thread.sleep(1000);} catch (InterruptedException e) {}
                    } catch (Throwable th) {
                        Logger.logError(this, th);
                    }
                }
           }
       };
       sendToServer.setName("DataSyncClientSendToServerThread");
       sendToServer.start();
    }

    /**
     * Asks the peer to run deleteNews on the given beans and returns its Boolean reply. It returns
     * null on an RPC error, on any exception, or when no reply arrives within the wait.
     */
    public Boolean deleteNewsFromServer(List<DataSyncBean> toDelete) {
        Boolean result = null;

        try {
            final GSONSession privoviaSession = new GSONSession();

            // A random UUID fragment makes the target URI different for every call. The reply goes
            // back to the clientName URI.
            final Route to = new Route(new URI(url), new URI(serverName + "#" + UUID.randomUUID()));
            final URI from = new URI(clientName);

            final Call basic = new Call(to, "deleteNews", toDelete);
            // The callback names the local @RMI method that receives the reply, and the attached
            // session is the object that method gets as its @Session argument.
            final Call returnRoster = basic.callback(from, "returnBoolean").session(privoviaSession);
            // The call is sent while this thread holds the session's monitor. The callback
            // synchronizes on the same session, so it cannot call notify until wait has released
            // the monitor. Without this, a fast reply could be missed and the caller would wait
            // out the full timeout.
            synchronized (privoviaSession) {
                returnRoster.send(t);
                // 2 * 60 * 1000 = 120000 ms, or two minutes. On a timeout, the session's result
                // and error are both still null, so null is returned.
                privoviaSession.wait(2 * 60 * 1000);
            }
            // The error goes to standard output instead of the Logger, and the result is
            // discarded.
            if (privoviaSession.getRpcError() != null) {
                System.out.println(privoviaSession.getRpcError());
                return null;
            }

            result = (Boolean)privoviaSession.getResult();
        } catch (Exception e) {
            Logger.logException(this,e);
        }

        return result;
    }

    /**
     * Same round trip as deleteNewsFromServer, but it invokes the peer's newsErrors to report
     * beans that failed local processing.
     */
    public Boolean errorsOnServer(List<DataSyncBean> errors) {
        Boolean result = null;

        try {
            final GSONSession privoviaSession = new GSONSession();

            final Route to = new Route(new URI(url), new URI(serverName + "#" + UUID.randomUUID()));
            final URI from = new URI(clientName);

            final Call basic = new Call(to, "newsErrors", errors);
            final Call returnRoster = basic.callback(from, "returnBoolean").session(privoviaSession);

            synchronized (privoviaSession) {
                returnRoster.send(t);
                privoviaSession.wait(2 * 60 * 1000);
            }
            if (privoviaSession.getRpcError() != null) {
                System.out.println(privoviaSession.getRpcError());
                return null;
            }

            result = (Boolean)privoviaSession.getResult();
        } catch  (Exception e) {
            Logger.logException(this,e);
        }
        return result;
    }

    /**
     * Sends this side's beans together with the channel to the peer's receiveNewsFromChannel. The
     * reply, routed to returnNewsForChannel, is the peer's list of beans with their processed
     * state. Null is returned on an error, an exception or a timeout.
     */
    public List<DataSyncBean> pushNewsToServer(List<DataSyncBean> newsToPush) {
        List<DataSyncBean> beans = null;

        try {
            final GSONSession privoviaSession = new GSONSession();

            final Route to = new Route(new URI(url), new URI(serverName + "#" + UUID.randomUUID()));
            final URI from = new URI(clientName);

            final Call basic = new Call(to, "receiveNewsFromChannel", newsToPush, channel);
            final Call returnRoster = basic.callback(from, "returnNewsForChannel").session(privoviaSession);
            synchronized (privoviaSession) {
                returnRoster.send(t);
                privoviaSession.wait(2 * 60 * 1000);
            }
            if (privoviaSession.getRpcError() != null) {
                System.out.println(privoviaSession.getRpcError());
                return null;
            }

            beans = (List<DataSyncBean>)privoviaSession.getResult();
        } catch  (Exception e) {
            Logger.logException(this,e);
        }

        return beans;
    }

    /**
     * Fetches the peer's pending beans for this channel through getNewsForChannel. The same rules
     * for returning null apply as for the other calls.
     */
    public List<DataSyncBean> getNewsFromServer() {
        List<DataSyncBean> beans = null;

        try {
            final GSONSession privoviaSession = new GSONSession();

            final Route to = new Route(new URI(url), new URI(serverName + "#" + UUID.randomUUID()));
            final URI from = new URI(clientName);

            final Call basic = new Call(to, "getNewsForChannel", channel);
            final Call returnRoster = basic.callback(from, "returnNewsForChannel").session(privoviaSession);
            synchronized (privoviaSession) {
                returnRoster.send(t);
                privoviaSession.wait(2 * 60 * 1000);
            }
            if (privoviaSession.getRpcError() != null) {
                System.out.println(privoviaSession.getRpcError());
                return null;
            }

            beans = (List<DataSyncBean>)privoviaSession.getResult();
        } catch  (Exception e) {
            Logger.logException(this,e);
        }

        return beans;
    }

    /**
     * Callback for both calls that return a list. It stores the error and then the value on the
     * session the caller waits on, then wakes that caller. Each session belongs to one call, so
     * notify reaches the right waiter.
     */
    @RMI
    public void returnNewsForChannel(List<DataSyncBean> value,
                @Session final GSONSession privoviaSession,
                final RpcError rpcError) {
        /*
         * Since remote callbacks are invoked in different threads on the client
         * side, we will fail to deliver the result back to the original call.
         * Only privoviaSession object is common in both calls!
         */
        synchronized (privoviaSession) {
            privoviaSession.setRpcError(rpcError);
            privoviaSession.setResult(value);
            privoviaSession.notify();
        }
    }

   /**
    * Boolean counterpart of returnNewsForChannel, used by deleteNewsFromServer and errorsOnServer.
    * A reply that carries an RpcError makes the caller return null whatever the value is.
    */
   @RMI
   public void returnBoolean(Boolean value,
         @Session final GSONSession privoviaSession,
         final RpcError rpcError) {
      /*
       * Since remote callbacks are invoked in different threads on the client
       * side, we will fail to deliver the result back to the original call.
       * Only privoviaSession object is common in both calls!
       */
      synchronized (privoviaSession) {
         privoviaSession.setRpcError(rpcError);
         privoviaSession.setResult(value);
         privoviaSession.notify();
      }
   }

}
