/*
 * Sets up a gson-rmi endpoint: it builds a Gson instance with exception and parameter serializers,
 * starts a TCP proxy and an RMI service on one shared Transport, and then registers this object
 * with the RMI service under clientName. All of this runs in the constructor, so an instance is
 * live on the transport as soon as it exists.
 */
package ro.prinezo.android.foodtablet.gsonserver;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.serializer.ExceptionSerializer;
import com.google.code.gsonrmi.serializer.ParameterSerializer;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.Transport;
import com.google.code.gsonrmi.transport.rmi.Call;
import com.google.code.gsonrmi.transport.rmi.RmiService;
import com.google.code.gsonrmi.transport.tcp.TcpProxy;
import com.google.code.gsonrmi.transport.tcp.TcpProxyFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GSONEntity {

    protected String serverName;
    protected String clientName;
    protected String url;
    private Gson gson;
    protected Transport t;
    /**
     * Two minutes in milliseconds (120 × 1000 = 120000).
     */
    public static final long TIMEOUT = 120 * 1000;

    public GSONEntity(String url, String serverName, String clientName, Integer listeningPort) throws InvocationTargetException, URISyntaxException {

        this.url = url;
        this.serverName = serverName;
        // Runs before the transport is created because the TCP proxy and RMI service both take
        // this Gson. Because buildGson is protected and called from the constructor, a subclass
        // override runs before that subclass's own fields are initialized.
        gson = buildGson();

        // start socket transport support
        t = new Transport();
        List<InetSocketAddress> listeningAddresses = new ArrayList<InetSocketAddress>();
        // With a null port the proxy gets an empty address list and binds no listening socket.
        if (listeningPort != null) {
            // A port-only InetSocketAddress binds the wildcard address, so the proxy accepts
            // connections on every local interface.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(listeningPort);
            listeningAddresses = Arrays.asList(inetSocketAddress);
        }
        TcpProxy tcpProxy = TcpProxyFactory.reflectTcpProxy(TcpProxy.class,
                listeningAddresses, t, gson, null);
        tcpProxy.start();

        // register with the RMI service
        RmiService rmiService = new RmiService(t, gson);
        rmiService.start();

        URI uri = new URI("rmi:service");
        Route target = new Route(uri);
        // Registers with the bare clientName, not the prefixed form; this instance is passed as
        // the object to expose.
        Call call = new Call(target, "register", clientName, this);
        call.send(t);

        // The "rmi:" prefix is added only after registration, so clientName stays null until the
        // constructor finishes.
        this.serverName = "rmi:" + serverName;
        this.clientName = "rmi:" + clientName;
    }

    protected Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Exception.class, new ExceptionSerializer())
                .registerTypeAdapter(Parameter.class, new ParameterSerializer())
                .create();
    }
}
