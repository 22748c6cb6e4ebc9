/*
 * Exposes one shared entry point over the shared ExportGsonClient for logging in, connecting to a
 * storage schema and exporting or reading nodes and files. login builds a fresh ExportGsonClient
 * and fetches the schemas the user can reach. connect then moves that client to the schema's
 * worker and opens a per-user channel. Each later call first runs connected(), which sends a
 * keepAlive round trip, and then delegates. When not connected, some methods throw
 * ConnectException and others return null.
 */
package eu.privovia.export.main;

import eu.privovia.export.dao.NodeFilter;
import eu.privovia.export.dao.PrivoviaFile;
import eu.privovia.export.dao.PrivoviaNode;
import eu.privovia.export.dao.SchemaBean;
import eu.privovia.filetransfer.FileTransferStatusListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivoviaClient {
    /**
     * Built eagerly when the class loads, so getInstance only returns the field and is never null.
     */
    private static PrivoviaClient instance = new PrivoviaClient();

    private PrivoviaClient() {
    }

    private boolean validateIp(String ip) {
        // Only checks that the address contains the tcp scheme prefix; nothing else is validated.
        return ip.contains("tcp://");
    }

    public boolean connected() {
        // Checks for a chosen schema first so no keepAlive is sent before connecting. keepAlive
        // can return null on timeout, which counts as not connected.
        return ExportGsonClient.getInstance().getSchemaIP() != null && Boolean.TRUE.equals(ExportGsonClient.getInstance().keepAlive());
    }

    public static synchronized PrivoviaClient getInstance() {
        return instance;
    }

    /**
     * Needs login to have run first, since ExportGsonClient's instance is null until then; the
     * schema IP is a static there, so it stays set from a previous connection until
     * connectToWorkerMainPort replaces it.
     */
    public static String getIpServer() {
        return ExportGsonClient.getInstance().getSchemaIP();
    }

    /**
     * Connects to the first schema whose owner email matches; returns false if the login fails or
     * no schema matches.
     */
    public Boolean loginAndConnect(String target_ip, String username, String password, String username_owner_storage) throws URISyntaxException {
        // login returns null on an address without the tcp prefix and on a failed or timed-out
        // login; both end in false below.
        List<SchemaBean> schemas = login(target_ip, username, password);
        if (schemas != null) {
            for (SchemaBean schema : schemas) {
                String owner_email = schema.getOwner_email();
                // Exact, case-sensitive match; if two schemas share the owner, the first in the
                // server's list order wins.
                if (owner_email.equals(username_owner_storage)) {
                    return connect(schema);
                }
            }
        }
        return false;
    }

    public List<SchemaBean> login(String target_ip, String user, String password) {
        if (!validateIp(target_ip)) return null;
        // Creates a new client for each login and starts it on the test channel with no listening
        // port.
        ExportGsonClient.getFirstInstance(target_ip, Constants.server_login, Constants.CHANNEL_TEST, null);
        // If building the client fails, getFirstInstance keeps the earlier instance, so this login
        // goes through that one.
        return ExportGsonClient.getInstance().login(user, password);
    }

    public Boolean connect(SchemaBean schema) throws URISyntaxException {
        // Returns false when the worker knows no user for the token or openChannel gets no port;
        // the client then stays on the main port.
        return ExportGsonClient.getInstance().connectServer(schema);
    }

    public Integer export(List<PrivoviaNode> nodes) throws ConnectException {
        // The keepAlive check can itself block up to TIMEOUT before the export call, which can
        // block as long again.
        if (!connected()) throw new ConnectException();
        // A null entrypoint is sent to the server unchanged.
        return ExportGsonClient.getInstance().exportPrivoviaNodes(nodes, null);
    }

    public Integer export(List<PrivoviaNode> nodes, String entrypoint) throws ConnectException {
        if (!connected()) throw new ConnectException();
        return ExportGsonClient.getInstance().exportPrivoviaNodes(nodes, entrypoint);
    }

    public Boolean exportFile(File file, String node_key, FileTransferStatusListener listener) throws FileNotFoundException, ConnectException {
        if (!connected()) throw new ConnectException();
        // true means the upload was queued after the server accepted the record, not that it
        // finished.
        return ExportGsonClient.getInstance().exportFileForNode(file, node_key, listener);
    }

    /*
     * The callers (ro.prinezo.licensing.ExportLicense, memshareintegration.ExportClient) handle no
     * ConnectException here, only a null reply, so when not connected these return null, as a call
     * that got no reply does.
     */
    public Long savePrivoviaNode(Long parentId, String title) {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().savePrivoviaNode(parentId, title);
    }

    public Boolean savePrivoviaDescription(Long nodeId, String description) {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().savePrivoviaDescription(nodeId, description);
    }

    /**
     * When connected, a missing or non-regular file still throws FileNotFoundException.
     */
    public Boolean savePrivoviaFile(Long nodeId, File file, FileTransferStatusListener listener) throws FileNotFoundException {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().savePrivoviaFile(nodeId, file, listener);
    }

    public Boolean savePrivoviaTags(Long nodeId, Map<String, List<String>> tags, boolean flag) {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().savePrivoviaTags(nodeId, tags, flag);
    }

    public Boolean savePrivoviaMicrosheet(Long nodeId, Map<String, List<Map<String, String>>> microsheets, boolean flag) {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().savePrivoviaMicrosheet(nodeId, microsheets, flag);
    }

    public List<PrivoviaFile> getPrivoviaFiles(Long nodeId) {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().getPrivoviaFiles(nodeId);
    }

    public Boolean downloadPrivoviaFile(PrivoviaFile file, File destination, FileTransferStatusListener listener) throws ConnectException {
        // Unlike the other read methods, this throws rather than returning null when not
        // connected.
        if (!connected()) throw new ConnectException();
        return ExportGsonClient.getInstance().downloadPrivoviaFile(file, destination, listener);
    }

    public List<PrivoviaNode> getChildrenNodes(Long parentId, NodeFilter filter) {
        if (!connected()) return null;
        return ExportGsonClient.getInstance().getChildrenNodes(parentId, filter);
    }

    /**
     * Example run: log in and connect, then export one node.
     */
    public static void main(String[] argv) {
        try {
            // login_example2 only returns true once a schema with the given owner was found and
            // connected.
            boolean connect = login_example2();
            if (connect) export_example3();
        } catch (ConnectException e) {
            e.printStackTrace();
        }

    }

    private static void export_example2() throws ConnectException {
        ArrayList<PrivoviaNode> nodes = new ArrayList<PrivoviaNode>();

        PrivoviaNode node1 = new PrivoviaNode("From Export", "Description of From Export");
        PrivoviaNode node2 = new PrivoviaNode("Child of From Export");
        PrivoviaNode node3 = new PrivoviaNode("Grandchild of From Export");

        // Keys link the nodes: node2's parent key "node6" is node1's key and node3's "node7" is
        // node2's, giving a three-level chain.
        node1.setKey("node6");
        node2.setKey("node7");
        node2.setParent_key("node6");
        node3.setParent_key("node7");

        nodes.add(node1);
        nodes.add(node2);
        nodes.add(node3);
        // Null if the server gave no reply within TIMEOUT.
        Integer nodes_exported = PrivoviaClient.getInstance().export(nodes);
        System.out.println("Exported: " + nodes_exported + " nodes");
    }

    private static void export_example3() throws ConnectException {
        ArrayList<PrivoviaNode> nodes = new ArrayList<PrivoviaNode>();
        PrivoviaNode node = new PrivoviaNode("Hello World2");
        nodes.add(node);
        // The entrypoint "CoolNodes" is passed through to the server as is; the returned count is
        // not read.
        getInstance().export(nodes,"CoolNodes");
    }

    private static boolean login_example1() {
        boolean connected = false;
        try {
            List<SchemaBean> availableStorages = PrivoviaClient.getInstance().login("tcp://203.0.113.10:33333", "user@mail.example", "<password>");
            // Takes the first schema without checking its owner; a null list makes get throw,
            // which is caught so the method returns false.
            connected = PrivoviaClient.getInstance().connect(availableStorages.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;

    }

    private static boolean login_example2() {
        try {
            // The last argument is the owner email that loginAndConnect matches against each
            // schema.
            return PrivoviaClient.getInstance().loginAndConnect("tcp://203.0.113.10:33333", "user@mail.example", "<password>", "owner@mail.example");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
