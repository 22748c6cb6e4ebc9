/*
 * Connects to the Privovia export server, then files exported documents into its node tree.
 * getFirstInstance sets the SSL key and trust store properties, logs in and stores the instance;
 * getInstance returns null until then. exportNodeFactura creates a node path for each document and
 * attaches its description, and exportFile uploads a file under the returned leaf id.
 * levelOneTitle and levelTwoTitle are static and must be set before nodes are exported.
 */
package ro.ixsanix.restaurant.modules.memshareintegration;

import eu.privovia.export.dao.PrivoviaNode;
import eu.privovia.export.main.PrivoviaClient;
import eu.privovia.filetransfer.FileTransferStatusListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ro.ixsanix.utils.Formatters;

public class ExportClient {

    private static ExportClient ourInstance = null;
    private String serverIp = null;
    /**
     * Static, so it is shared by every instance; it stays false until a login succeeds.
     */
    private static boolean connected = false;
    private static String levelOneTitle, levelTwoTitle;

    public static ExportClient getInstance() {
        return ourInstance;
    }

    public static ExportClient getFirstInstance(String serverIp, String privoviaAcc,String privoviaPass, String ownerAcc) {
        // The JSSE properties are set before loginAndConnect so they are in place when the
        // connection is opened.
        System.setProperty("javax.net.ssl.trustStore", "mySrvKeystore");
        System.setProperty("javax.net.ssl.trustStorePassword", "KEYSTORE_PASSWORD");


        System.setProperty("javax.net.ssl.keyStore", "mySrvKeystore");
        System.setProperty("javax.net.ssl.keyStorePassword", "KEYSTORE_PASSWORD");

        try {
            Boolean loggedIn = PrivoviaClient.getInstance().loginAndConnect(serverIp,privoviaAcc,privoviaPass,ownerAcc);
            System.out.println("Conexiune la privovia : " + loggedIn);
            connected = loggedIn;


        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        ourInstance = new ExportClient();
        return ourInstance;
    }

    public static boolean isConnected() {
        return connected;
    }

    private ExportClient() {
    }

    public static void setLevelOneTitle(String levelOneTitle) {
        ExportClient.levelOneTitle = levelOneTitle;
    }

    public static void setLevelTwoTitle(String levelTwoTitle) {
        ExportClient.levelTwoTitle = levelTwoTitle;
    }

    // Builds the node tree: level one / level two / operation / year / month / day / leaf
    public Long exportNodeFactura(PrivoviaNode mem, ExportType exportType) {
        // Taking the date once keeps the year, month and day nodes consistent even if the call
        // runs across midnight.
        Date todayDate = new Date();

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        // Month names come from the default locale because no Locale is passed.
        SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        SimpleDateFormat yearMonthDayFormat = Formatters.DATE_FORMAT;

        // Each saved node id becomes the parent of the next node; the top level is saved with a
        // null parent.
        Long levelOneId = PrivoviaClient.getInstance().savePrivoviaNode(null, levelOneTitle);
        Long levelTwoId = PrivoviaClient.getInstance().savePrivoviaNode(levelOneId, levelTwoTitle);

        String operationTitle = exportType.getTitle();
        Long tipOperatieId = PrivoviaClient.getInstance().savePrivoviaNode(levelTwoId, operationTitle);

        String yearKey = yearFormat.format(todayDate);
        Long yearId = PrivoviaClient.getInstance().savePrivoviaNode(tipOperatieId, yearKey);

        String thisMonthKey = monthYearFormat.format(todayDate);
        Long monthId = PrivoviaClient.getInstance().savePrivoviaNode(yearId, thisMonthKey);

        String todayKey = yearMonthDayFormat.format(todayDate);
        Long todayId = PrivoviaClient.getInstance().savePrivoviaNode(monthId, todayKey);

        Long frunzaId = PrivoviaClient.getInstance().savePrivoviaNode(todayId, mem.getTitle());

        System.out.println("Id nod = " + frunzaId);

        PrivoviaClient.getInstance().savePrivoviaDescription(frunzaId,mem.getDescription());

        return frunzaId;
    }

    public Boolean exportFile(Long idNode, File file, FileTransferStatusListener listener) {
        Boolean result = false;
        try {
            result = PrivoviaClient.getInstance().savePrivoviaFile(idNode, file,listener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }
}
