/*
 * Talks over HTTP to the restaurant servers listed in the configuration. getInitialData builds one
 * MultiServerBean per configured name=ip=port entry; fetchServerData downloads a server's data
 * page, stores it as a temp XML file and parses its attributes into a new bean; closeDay and
 * closeOpenOrders call the matching endpoints and report whether the reply was OK. asyncRefresh
 * runs the fetch on its own thread. One shared instance is obtained through getInstance.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.SAXException;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.HttpUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class MultiServerLogic {

    private static MultiServerLogic instance;

    private MultiServerLogic() {
    }

    /**
     * Obtine instanta clasei MultiServerLogic
     *
     * @return instanta curenta a clasei MultiServerLogic
     */
    public static synchronized MultiServerLogic getInstance() {
        // Created lazily; the method is synchronized so concurrent first calls cannot build two
        // instances.
        if (instance == null) {
            instance = new MultiServerLogic();
        }
        return instance;
    }

    public void asyncRefresh(MultiServerPanel.MultiServerAsyncRefresh callback, MultiServerBean bean) {
        // Each call starts a new thread, so refreshing N rows runs N fetches at once.
        Thread t = new AsyncRefreshThread(this, bean, callback);
        t.start();
    }

    final MultiServerBean fetchServerData(MultiServerBean input) {
        String temp = null;
        int port = input.getPort();
        String ip = input.getIp();
        temp = HttpUtils.getHttpPage("http://" + ip + ":" + port + "/system/multiservergetdata" + "?password=" + "WEBSERVICE_PASSWORD_PLACEHOLDER");

        String fileName = FileUtils.getTempDir() + File.separator + ip + "_" + port + ".xml";

        // The result is always a new bean; if writing or parsing throws, the exception is logged
        // and the bean keeps only what was parsed before the failure.
        MultiServerBean res = new MultiServerBean();
        try {
            FileUtils.writeTextToFile(fileName, temp);
            try {
                Utils.importXml(new ServerXmlHandler(this, res), fileName);
            } catch (SAXException ex) {
                Logger.logException(this, ex);
            }
        } catch (IOException ex) {
            Logger.logException(this, ex);
        }
        // Name and address come from the input rather than the XML, so the row keeps them even
        // after a failed fetch.
        res.setIp(ip);
        res.setPort(port);
        res.setName(input.getName());

        return res;
    }

    public boolean closeDay(MultiServerBean bean) {
        String temp = null;
        int port = bean.getPort();
        String ip = bean.getIp();
        temp = HttpUtils.getHttpPage("http://" + ip + ":" + port + "/system/shiftclose" + "?password=" + "WEBSERVICE_PASSWORD_PLACEHOLDER");
        // A null reply or any text other than OK, compared case-insensitively, counts as failure.
        if ((temp != null) && (temp.equalsIgnoreCase("OK"))) {
            return true;
        }
        return false;
    }

    public boolean closeOpenOrders(MultiServerBean bean) {
        String temp = null;
        int port = bean.getPort();
        String ip = bean.getIp();
        temp = HttpUtils.getHttpPage("http://" + ip + ":" + port + "/system/multiservercloseopenorders" + "?password=" + "WEBSERVICE_PASSWORD_PLACEHOLDER");
        if ((temp != null) && (temp.equalsIgnoreCase("OK"))) {
            return true;
        }
        return false;
    }

    /**
     * Preia datele despre restaurant din proprietatea multiServerInstallClientIps
     * @return datele initiale
     */
    public Vector getInitialData() {
        Vector res = new Vector();
        Vector temp = Utils.splitString(VpConfig.getInstance().multiServerInstallClientIps, ';');
        Iterator it = temp.iterator();
        while (it.hasNext()) {
            String s = (String) it.next();
            Vector v = Utils.splitString(s, '=');
            // Entries that do not split into exactly three parts are skipped; for example
            // "Bar=host1=8080" yields name Bar, ip host1 and port 8080, while a non-numeric port
            // makes parseInt throw.
            if (v.size() == 3) {
                String name = (String) v.get(0);
                String ip = (String) v.get(1);
                String port = (String) v.get(2);
                int iport = Integer.parseInt(port);
                MultiServerBean bean = new MultiServerBean();
                bean.setName(name);
                bean.setIp(ip);
                bean.setPort(iport);
                res.add(bean);
            }
        }
        return res;
    }
}
