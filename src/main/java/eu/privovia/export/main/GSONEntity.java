/*
 * Sets up the gson-rmi plumbing for the client: a Gson with exception and parameter serializers, a
 * Transport, a secure TCP proxy and an RMI service. It then registers this object with that
 * service so incoming calls can reach its @RMI methods. ExportGsonClient changes url, serverName
 * and clientName to reroute requests, and calls rebuildGSON to register under another channel
 * name.
 */
package eu.privovia.export.main;

import com.google.code.gsonrmi.Parameter;
import com.google.code.gsonrmi.serializer.ExceptionSerializer;
import com.google.code.gsonrmi.serializer.ParameterSerializer;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.Transport;
import com.google.code.gsonrmi.transport.rmi.Call;
import com.google.code.gsonrmi.transport.rmi.RmiService;
import com.google.code.gsonrmi.transport.tcp.SecureTcpProxy;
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

    public String serverName;
    public String clientName;
    public String url;
    private Gson gson;
    public Transport transport;

    /**
     * Reply wait in milliseconds, used with Object.wait: 120000 ms is two minutes.
     */
    public static final long TIMEOUT = 120000;


    public GSONEntity(String url, String serverName, String clientName, Integer listeningPort) throws InvocationTargetException, URISyntaxException {
        this.url=url;
        this.serverName=serverName;

        gson = new GsonBuilder().registerTypeAdapter(Exception.class, new ExceptionSerializer())
                .registerTypeAdapter(Parameter.class, new ParameterSerializer()).create();

        transport = new Transport();


        List<InetSocketAddress> listeningAddresses =  new ArrayList<InetSocketAddress>();

        // With no port, the proxy gets an empty address list. With a port, the list holds the
        // wildcard address on that port.
        if (listeningPort !=null) {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(listeningPort);
            listeningAddresses = Arrays.asList(inetSocketAddress);
        }

        TcpProxy tcpProxy = TcpProxyFactory.reflectTcpProxy(SecureTcpProxy.class, listeningAddresses, transport, gson, null);
        tcpProxy.start();

        // create RMI service, if some component exists on this side,
        // it can be used by other by this service
        RmiService rmiService = new RmiService(transport, gson);
        rmiService.start();

        // Registration uses the bare name. The fields get the "rmi:" prefix only afterwards, and
        // the clientName field stays null until then.
        rebuildGSON(clientName);
        this.serverName = "rmi:" + serverName;
        this.clientName = "rmi:" + clientName;

    }

    /**
     * Sends a register call to the RMI service at rmi:service with the given name and this object,
     * so that calls addressed to rmi:<name> can be dispatched to it.
     */
    public void rebuildGSON(String clientName) throws URISyntaxException {
        // register this object with the RMI service under the given client name
        URI uri = new URI("rmi:service");
        Route target = new Route(uri);
        Call call= new Call(target, "register", clientName, this);
        call.send(transport);
    }
}
