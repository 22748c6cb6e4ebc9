/*
 * Exposes the peer side of the sync protocol as four @RMI methods that DataSyncGsonClient calls by
 * name. Pushed beans go to DataSyncServerLogic for processing, while pulls, delete confirmations
 * and error reports are forwarded to DataSyncClientLogic. A single static instance is kept, and
 * this class starts no thread of its own.
 */
package ro.ixsanix.restaurant.logic.exports;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.serializer.ExceptionSerializer;
import com.google.code.gsonrmi.serializer.ParameterSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.List;

import ro.ixsanix.restaurant.logic.DataSyncServerLogic;
import ro.ixsanix.utils.Logger;
import ro.prinezo.android.foodtablet.gsonserver.GSONEntity;

public class DataSyncGsonServer extends GSONEntity {

    private static DataSyncGsonServer serverGsonServer;

    private DataSyncGsonServer(String url, String serverName, String clientName, Integer listeningPort)  throws InvocationTargetException, URISyntaxException {
        super(url, serverName, clientName, listeningPort);

    }

    /**
     * Replaces the stored instance. If the constructor throws, the exception is logged and the
     * earlier instance, or null, is returned.
     */
    public synchronized static DataSyncGsonServer getFirstInstance(String url, String serverName, String clientName, Integer listeningPort) {
        try {
            serverGsonServer = new DataSyncGsonServer(url,serverName,clientName,listeningPort);
        } catch (Exception e) {
            Logger.logException(DataSyncGsonClient.class.getName(),e);
        }
        return serverGsonServer;
    }

    @Override
    protected Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Exception.class, new ExceptionSerializer())
                .registerTypeAdapter(Parameter.class, new ParameterSerializer())
                .create();
    }

    public synchronized static DataSyncGsonServer getInstance() {
        return serverGsonServer;
    }

    /**
     * Returns the processed list as the reply, and the client then splits it by isProcessedOK.
     */
    @RMI
    public List<DataSyncBean> receiveNewsFromChannel(List<DataSyncBean> toProcess, String channelName) {
        return DataSyncServerLogic.getLaterInstance().processRemoteCommands(toProcess,channelName);
    }

    @RMI
    public List<DataSyncBean> getNewsForChannel(String channelName) {
        return DataSyncClientLogic.getInstance().getDataToSync(channelName);
    }

    /**
     * Answers true once sentOK has run for the confirmed beans.
     */
    @RMI
    public Boolean deleteNews(List<DataSyncBean> toDelete) {
        DataSyncClientLogic.getInstance().sentOK(toDelete);
        return true;
    }

    /**
     * Answers true once the failed beans have been handed to permanentErrors.
     */
    @RMI
    public Boolean newsErrors(List<DataSyncBean> errors) {
        DataSyncClientLogic.getInstance().permanentErrors(errors);
        return true;
    }

}
