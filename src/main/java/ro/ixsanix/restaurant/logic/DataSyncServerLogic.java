/*
 * Singleton entry point for data-sync imports. Partner files go to ClientLogic. Sales files are
 * parsed by a SAX handler that receives this instance and the file path.
 */
package ro.ixsanix.restaurant.logic;

import java.io.IOException;

import org.xml.sax.SAXException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.modules.datasyncserver.DataSyncFilterInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;

public class DataSyncServerLogic {

    /**
     * Starts as DataSyncDummyFilterImpl, which rejects every product and order, until
     * setDataSyncFilterInterface installs another filter.
     */
    DataSyncFilterInterface dataSyncFilter = new DataSyncDummyFilterImpl();

    private static DataSyncServerLogic instance;
    ConnectionPool connectionPool = ConnectionPool.getInstance();

    private DataSyncServerLogic() {
    }

    /**
     * Created lazily on first call; synchronized so concurrent first calls share one instance.
     */
    public static final synchronized DataSyncServerLogic getInstance() {
        if (instance == null) {
            instance = new DataSyncServerLogic();
        }
        return instance;
    }

    public void importParteneri(String path) throws IOException, SAXException {
        ClientLogic.getInstance().importOrUpdatePartenerFromXml(path);
    }

    public void importSalesUnClean(String path) throws SAXException, IOException {
        SaleDocumentHandler handler = new SaleDocumentHandler(this, path);
        Utils.importXml(handler, path);
    }

    /**
     * Synchronized, so two clean imports on this instance never run at once; importSalesUnClean
     * takes no such lock.
     */
    public synchronized void importSalesClean(String path) throws SAXException, IOException {
        ExternalOrderDocumentHandler handler = new ExternalOrderDocumentHandler(this, path);
        Utils.importXml(handler, path);
    }

    public void setDataSyncFilterInterface(DataSyncFilterInterface filter) {
        dataSyncFilter = filter;
    }
}
