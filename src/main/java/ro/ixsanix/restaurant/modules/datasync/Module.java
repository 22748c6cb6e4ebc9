/*
 * Starts a background data-sync export when the module is initialised. init reads the target
 * servers from the command line. It uses the -datasyncserverip and -datasyncserverport pair if
 * both are non-empty, and otherwise the -datasyncservers list. It then builds a
 * DataSyncXmlExporter from those servers plus the -datasynclocation and -datasyncuser values and
 * runs it on a thread named DataSync.
 */
package ro.ixsanix.restaurant.modules.datasync;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.restaurant.logic.exports.DataSyncXmlExporter;
import ro.ixsanix.restaurant.logic.exports.ExportBean;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "DataSync";
    }

    /**
     * Returns null, so the module supplies no views.
     */
    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        String serverIp = Utils.getCmdlineValue("-datasyncserverip", args);
        String serverPort = Utils.getCmdlineValue("-datasyncserverport", args);
        ExportBean[] ebs = null;
        // If either value is missing or empty, init falls back to the list form.
        if (serverIp == null || serverIp.length() == 0 || serverPort == null || serverPort.length() == 0) {

            String servers = Utils.getCmdlineValue("-datasyncservers", args, "");
            Vector asVector = Utils.splitString(servers, '-');
            ebs = new ExportBean[asVector.size()];
            int i = 0;
            for (Enumeration e = asVector.elements(); e.hasMoreElements();) {
                String serverSet = (String) e.nextElement();
                Vector s = Utils.splitString(serverSet, '=');
                String ip = (String)s.get(0);
                String port = (String)s.get(1);
                ExportBean eb = new ExportBean();
                eb.setServerIp(ip);
                eb.setServerPort(port);
                ebs[i] = eb;
                i++;
            }
        } else {
            ebs = new ExportBean[1];
            ExportBean eb = new ExportBean();
            eb.setServerIp(serverIp);
            eb.setServerPort(serverPort);
            ebs[0]=eb;
        }

        // An empty server array stops init with an error and no export thread is started.
        if (ebs == null || ebs.length == 0) {
            throw new ExceptionInInitializerError("Cannot initialize module datasync.");
        } else {
            String loc = Utils.getCmdlineValue("-datasynclocation", args, "");
            String deviceUser = Utils.getCmdlineValue("-datasyncuser", args, "");
            DataSyncXmlExporter dsxe = new DataSyncXmlExporter(ebs, loc, deviceUser);
            Thread t = new Thread(dsxe);
            t.setName("DataSync");
            t.start();
        }
    }
}
