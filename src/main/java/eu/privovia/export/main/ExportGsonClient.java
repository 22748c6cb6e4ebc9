/*
 * Client side of a blocking request and reply exchange with a worker over gson-rmi. Each request
 * method calls doServerJob, which sends a Call naming a server method and a callback on this
 * object, then waits on a fresh GSONSession until the matching @RMI return method stores the value
 * and notifies it. State is shared through static fields: the single instance, the login token,
 * the selected schema and the user. Calls go in the order login, then connectServer, which routes
 * first to the worker's channel manager and then to a per-user channel. Most later requests send
 * user.getId() and schemaLongName.
 */
package eu.privovia.export.main;

import com.google.code.gsonrmi.RpcError;
import com.google.code.gsonrmi.annotations.RMI;
import com.google.code.gsonrmi.annotations.Session;
import com.google.code.gsonrmi.transport.Route;
import com.google.code.gsonrmi.transport.rmi.Call;

import eu.privovia.export.dao.Login_Token;
import eu.privovia.export.dao.NodeFilter;
import eu.privovia.export.dao.PrivoviaFile;
import eu.privovia.export.dao.PrivoviaNode;
import eu.privovia.export.dao.SchemaBean;
import eu.privovia.export.dao.Users;
import eu.privovia.export.utils.Enums;
import eu.privovia.export.utils.Utils;
import eu.privovia.filetransfer.FileTransferClient;
import eu.privovia.filetransfer.FileTransferJob;
import eu.privovia.filetransfer.FileTransferStatusListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ExportGsonClient extends GSONEntity{

    /**
     * Single shared instance. Each getFirstInstance call replaces it, and getInstance returns it
     * without creating one.
     */
    private static ExportGsonClient instance;

    /**
     * Static state filled in order: token by login, schemaLongName and schemaIP by
     * connectToWorkerMainPort, and user by connectServer. Later requests read these fields instead
     * of taking them as arguments.
     */
    private static Login_Token token;
    private static String schemaLongName;
    private static String schemaIP;
    private static Users user = null;

    private ExportGsonClient(String url, String serverName, String clientName,  Integer listeningPort) throws InvocationTargetException, URISyntaxException {
        super(url, serverName, clientName, listeningPort);
    }

    /**
     * Builds a new client and stores it as the shared instance. If construction fails, the stack
     * trace is printed and the previous instance is returned, which is null on first use.
     */
    protected static ExportGsonClient getFirstInstance(String url, String serverName, String clientName, Integer listeningPort) {
        try {
            System.out.println("Starting connection to worker on ip: "+url);
            // The standard JSSE keystore and truststore properties are set before the constructor
            // starts the secure TCP proxy, so a default SSL context created afterwards reads them.
            System.setProperty("javax.net.ssl.keyStore","mySrvKeystore");
            System.setProperty("javax.net.ssl.keyStorePassword","<keystore-password>");
            System.setProperty("javax.net.ssl.trustStore","mySrvKeystore");
            System.setProperty("javax.net.ssl.trustStorePassword","<keystore-password>");
            instance = new ExportGsonClient(url, serverName, clientName, listeningPort);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * Points routing at the worker's channel manager on the schema's host and port, and registers
     * this object under the test channel name so that callbacks addressed to clientName reach it.
     * The name is registered without the "rmi:" prefix that clientName carries. The schemaLongName
     * set here is later sent by getUserFromWorker.
     */
    protected void connectToWorkerMainPort(SchemaBean schema) throws URISyntaxException {
        schemaLongName = Utils.escapeForSchema(schema.getLongName());
        schemaIP = schema.getIp();
        serverName = "rmi:"+Constants.CHANNEL_MANAGER;
        clientName = "rmi:"+Constants.CHANNEL_TEST;
        url = "tcp://"+schema.getIp()+":"+schema.getPort();
        rebuildGSON(Constants.CHANNEL_TEST);
    }

    private void connectToWorkerUserPort(SchemaBean schemaBean, Integer port) throws URISyntaxException {
        // The local user holds the login name and shadows the static field, which is why the field
        // is qualified as ExportGsonClient.user.
        String user = ExportGsonClient.user.getLogin_name();
        serverName = "rmi:"+ Utils.buildChannelName(user, port, Constants.SERVER);
        String clientChannelName = Utils.buildChannelName(user, port, Constants.CLIENT);
        clientName = "rmi:"+clientChannelName;
        url = "tcp://"+schemaBean.getIp()+":"+port;
        rebuildGSON(clientChannelName);
    }

    protected static synchronized  ExportGsonClient getInstance() {
        return instance;
    }

    protected String getSchemaLongName() {
        return schemaLongName;
    }

    protected String getSchemaIP() {
        return schemaIP;
    }

    /**
     * Stores the token statically even when it is null. If login failed, it returns null without a
     * second request; otherwise it returns the schemas for that token.
     */
    protected List<SchemaBean> login(String user, String password) {
        token = getLoginToken(user, password);
        if (token == null) return null;
        return getInstance().getSchemaForUser();
    }

    /**
     * Order matters: connectToWorkerMainPort sets schemaLongName and the manager route that
     * getUserFromWorker uses, and openChannel must return a port before routing moves to the user
     * port. On false, routing stays on the manager channel, and user may already be set.
     */
    protected boolean connectServer(SchemaBean schema) throws URISyntaxException {
        connectToWorkerMainPort(schema);
        user = getUserFromWorker();
        if (user != null)
        {
            Integer port = openChannel(user, schemaLongName);
            if (port != null) {
                connectToWorkerUserPort(schema, port);
                return true;
            }
        }
        return false;
    }

    /**
     * Throws FileNotFoundException for a missing path or a directory. The server must accept the
     * file record, sent with its SHA-1 checksum and byte size, before the upload is queued. A null
     * reply from a timeout counts as a refusal.
     */
    protected boolean exportFileForNode(File file, String key, FileTransferStatusListener listener) throws FileNotFoundException {
        if (!file.exists() || !file.isFile()) throw new FileNotFoundException();
        String checksum = Utils.getSha1Checksum(file);
        Long size = file.length();
        System.out.println("Checksum: "+checksum);
        Boolean isExported = addFileToNode(key, file.getName(), checksum, size, Enums.FileUsage.Attach);
        if (Boolean.TRUE.equals(isExported)) {
            FileTransferClient.getInstance().addJob(new FileTransferJob(FileTransferJob.CommandType.UPLOAD_TO_SERVER, file.getPath(), schemaLongName, listener, checksum));
            return true;
        }
        return false;
    }

    private Login_Token getLoginToken(String username, String password) {
        // Each cast happens outside doServerJob's try block, so a reply of another type would
        // surface here as a ClassCastException. A null reply passes through as null.
        return (Login_Token) doServerJob("getLoginByNamePass", "returnLoginToken", username, password);
    }

    protected List<SchemaBean> getSchemaForUser() {
        return (List<SchemaBean>) doServerJob("getAllSchemaForUser", "returnSchemaList", token);
    }

    protected Users getUserFromWorker() {
        // Needs both the token from login and schemaLongName from connectToWorkerMainPort.
        return (Users) doServerJob("getUserByLoginToken", "returnUser", token, schemaLongName);
    }

    private Integer openChannel(Users user, String schema) {
        return (Integer) doServerJob("openChannel", "returnInteger", user, schema);
    }

    protected Integer exportPrivoviaNodes(List<PrivoviaNode> nodes, String entrypoint) {
        // Returns 0 without contacting the server when there is nothing to send or no schema has
        // been selected.
        if (nodes == null || schemaLongName == null || nodes.isEmpty()) return 0;
        // user must have been set by connectServer, otherwise user.getId() throws
        // NullPointerException. The same holds for every request below that sends the user id.
        return (Integer) doServerJob("exportPrivoviaNodes", "returnInteger", nodes, entrypoint, user.getId(), schemaLongName);
    }

    protected Boolean keepAlive() {
        // Sends clientName with its "rmi:" prefix, which is the per-user client channel once
        // connectServer has succeeded.
        return (Boolean) doServerJob("keepAlive", "returnBoolean", clientName, user.getId());
    }

    private Boolean addFileToNode(String node_key, String filename, String checksum, Long size, Enums.FileUsage usage) {
        return (Boolean) doServerJob("addFileToNode", "returnBoolean", node_key, filename, checksum, size, usage, user.getId(), schemaLongName);
    }

    protected Long savePrivoviaNode(Long parentId, String title) {
        return (Long) doServerJob("savePrivoviaNode", "returnLong", parentId, title, user.getId(), schemaLongName);
    }

    protected Boolean savePrivoviaDescription(Long nodeId, String description) {
        return (Boolean) doServerJob("savePrivoviaDescription", "returnBoolean", nodeId, description, user.getId(), schemaLongName);
    }

    /**
     * As exportFileForNode: the upload is queued only after the server accepts the file record, so
     * true means queued, not finished.
     */
    protected Boolean savePrivoviaFile(Long nodeId, File file, FileTransferStatusListener listener) throws FileNotFoundException {
        if (!file.exists() || !file.isFile()) throw new FileNotFoundException();
        String checksum = Utils.getSha1Checksum(file);
        Long size = file.length();
        // The file record is attached by node id here, while exportFileForNode identifies the node
        // by key.
        Boolean isSaved = (Boolean) doServerJob("savePrivoviaFile", "returnBoolean", nodeId, file.getName(), checksum, size, Enums.FileUsage.Attach, user.getId(), schemaLongName);
        if (Boolean.TRUE.equals(isSaved)) {
            FileTransferClient.getInstance().addJob(new FileTransferJob(FileTransferJob.CommandType.UPLOAD_TO_SERVER, file.getPath(), schemaLongName, listener, checksum));
            return true;
        }
        return false;
    }

    protected Boolean savePrivoviaTags(Long nodeId, Map<String, List<String>> tags, boolean flag) {
        return (Boolean) doServerJob("savePrivoviaTags", "returnBoolean", nodeId, tags, flag, user.getId(), schemaLongName);
    }

    protected Boolean savePrivoviaMicrosheet(Long nodeId, Map<String, List<Map<String, String>>> microsheets, boolean flag) {
        return (Boolean) doServerJob("savePrivoviaMicrosheet", "returnBoolean", nodeId, microsheets, flag, user.getId(), schemaLongName);
    }

    protected List<PrivoviaFile> getPrivoviaFiles(Long nodeId) {
        return (List<PrivoviaFile>) doServerJob("getPrivoviaFiles", "returnPrivoviaFileList", nodeId, user.getId(), schemaLongName);
    }

    /**
     * The download is queued only after the server accepts the request; it is fetched by schema
     * and checksum, so true means queued, not finished.
     */
    protected Boolean downloadPrivoviaFile(PrivoviaFile file, File destination, FileTransferStatusListener listener) {
        Boolean isAvailable = (Boolean) doServerJob("downloadPrivoviaFile", "returnBoolean", file, user.getId(), schemaLongName);
        if (Boolean.TRUE.equals(isAvailable)) {
            // The download job is keyed by the checksum stored in the file record and writes to
            // the destination path. The destination itself is not checked here.
            FileTransferClient.getInstance().addJob(new FileTransferJob(FileTransferJob.CommandType.DOWNLOAD_FROM_SERVER, destination.getPath(), schemaLongName, listener, file.getChecksum()));
            return true;
        }
        return false;
    }

    protected List<PrivoviaNode> getChildrenNodes(Long parentId, NodeFilter filter) {
        return (List<PrivoviaNode>) doServerJob("getChildrenNodes", "returnPrivoviaNodeList", parentId, filter, user.getId(), schemaLongName);
    }

    /* All the data sent as an answer from the Worker, are handled in the methods below */

    @RMI
    public void returnLoginToken(Login_Token value, @Session GSONSession session, RpcError rpcError) {
        // Each @RMI return method's name matches a callback string passed to doServerJob, and each
        // hands its value to processResult to wake the waiting caller.
        processResult(value, session);
    }

    @RMI
    public void returnSchemaList(List<SchemaBean> value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    @RMI
    public void returnBoolean(Boolean value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    @RMI
    public void returnUser(Users value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    @RMI
    public void returnInteger(Integer value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    @RMI
    public void returnLong(Long value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    @RMI
    public void returnPrivoviaFileList(List<PrivoviaFile> value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    @RMI
    public void returnPrivoviaNodeList(List<PrivoviaNode> value, @Session GSONSession session, RpcError rpcError) {
        processResult(value, session);
    }

    /**
     * Stores the value only when it is non-null, so a null reply leaves the session result null,
     * the same as a timeout. notify runs under the session's monitor, which doServerJob holds
     * until its wait releases it, so the wake-up is not lost even when the reply comes quickly.
     */
    private void processResult(Object value, GSONSession session) {
        if (value != null) session.setResult(value);
        synchronized (session) {
            session.notify();
        }
    }

    /**
     * Sends one request and blocks the caller until the reply arrives or TIMEOUT milliseconds (two
     * minutes) pass. It returns the reply value, or null on timeout, on a null reply or on any
     * exception.
     */
    private Object doServerJob(String methodOnServer, String callbackMethod, Object... params) {
        Object result = null;
        try {
            GSONSession privoviaSession = new GSONSession();
            // The random UUID fragment gives each request a distinct destination URI, for example
            // rmi:channelManager#<uuid>.
            Route to = new Route(new URI(url), new URI(serverName + "#"+UUID.randomUUID()));
            URI from = new URI(clientName);
            Call basic = new Call(to, methodOnServer, params);
            // The callback names the method on this object that the server's reply invokes. It
            // also carries the session, which that method receives through its @Session parameter.
            Call returnRoster = basic.callback(from, callbackMethod).session(privoviaSession);
            // Sending inside the synchronized block matters: processResult must take the same
            // monitor to notify, so it waits until wait has released it.
            synchronized (privoviaSession) {
                returnRoster.send(transport);
                privoviaSession.wait(TIMEOUT);
            }
            // Both branches yield the session result, which is null on timeout or when no value
            // came back.
            if ((privoviaSession.getResult() == null) && (privoviaSession.getRpcError() != null)) {
                result = null;
            } else result = privoviaSession.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
