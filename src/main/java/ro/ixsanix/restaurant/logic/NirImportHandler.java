/*
 * SAX handler that imports a NIR together with its factura and nir_entry lines from XML, and saves
 * it in one transaction when the document element closes. startElement fills the nir and factura
 * objects and collects entries, resolving the supplier by CUI and each entry's stock by unique
 * code. When document closes, endElement either updates the stored NIR with the same number or
 * adds a new one, then closes it with the parsed totals. A missing supplier, a missing stock or an
 * SQL error during reading sets a flag that makes every later event, including the final save, do
 * nothing.
 */
package ro.ixsanix.restaurant.logic;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.Nir;
import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;

class NirImportHandler extends DefaultHandler{
    
    final RestLogic logic;
    /**
     * Entries collected from nir_entry elements, each already tied to a stock id; they are written
     * only when the document closes.
     */
    Vector nirEntries = new Vector();
    Nir nir = new Nir();
    Factura factura = new Factura();
    /**
     * Both flags start true; once either turns false it stays false, so the rest of the file is
     * ignored and nothing is saved.
     */
    boolean supplierFound = true;
    boolean entriesValid = true;
    /**
     * Passed to addNirNoCommit for new NIRs only; the update path does not use it.
     */
    final int contextId;
    
    NirImportHandler(RestLogic logic, int contextId) {
        this.logic = logic;
        this.contextId = contextId;
    }
    
    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        if (!supplierFound || !entriesValid) {
            return;
        }
        if (qName.equalsIgnoreCase("document")) {
            try {
                // A NIR is matched by its number alone, and a match switches to update mode.
                Nir nirTest = ContaLogic.getInstance().getNirByNrNirNoCommit(nir.getNumarNir());
                if (nirTest != null) {
                    System.out.println("Start Update existing NIR");
                    // Copying the stored NIR id and its invoice id onto the parsed objects makes
                    // the update target the existing rows instead of creating new ones.
                    nir.setId(nirTest.getId());
                    int idFactura = nirTest.getIdFactura();
                    factura.setId(idFactura);
                    ContaLogic.getInstance().updateNirExternal(nir, factura, nirEntries, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT);
                    // The totals passed here come from the nir and factura objects as loaded from
                    // the XML attributes.
                    ContaLogic.getInstance().closeNirNoCommit(nir.getId(), nir.getTotal(), nir.getTotalTva(),
                      nir.getTotalGeneral(), factura.getTotal(), factura.getTotalTva(), factura.getTotalGeneral());
                    System.out.println("Stop Update existing NIR");
                }
                else {
                    System.out.println("Start adding new NIR");
                    // The due date falls back to the invoice's add date when dataScadenta is
                    // absent.
                    int idNir = ContaLogic.getInstance().addNirNoCommit(factura.getSerieFactura(), factura.getAuto(), factura.getDateadd(), factura.getIdFurnizor(),
                      nir.getNumarNir(), nirEntries, false, new Vector(), true, contextId, ContaLogic.TIP_DOCUMENT_NIR.Factura.getTip(), StockLogic.COMANDA_TYPE.EFECTUAT,
                      factura.getDataScadenta() != null? factura.getDataScadenta(): factura.getDateadd());
                    ContaLogic.getInstance().closeNirNoCommit(idNir, nir.getTotal(), nir.getTotalTva(),
                                                                 nir.getTotalGeneral(), factura.getTotal(), factura.getTotalTva(), factura.getTotalGeneral());
                    System.out.println("Stop adding new NIR");
                }
                // The add or update and the close are committed together; an SQLException rolls
                // back all of it.
                logic.connectionPool.commit();

            } catch (SQLException e) {
                Logger.logException(this, e);
                try {
                    logic.connectionPool.rollBack();
                } catch (SQLException e1) {
                    Logger.logException(this, e1);
                }
            } finally {
                // The connection is released whether the save succeeded or failed.
                logic.connectionPool.releaseConnection();
            }
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        if (!supplierFound || !entriesValid) {
            return;
        }
        try {
            if (qName.equalsIgnoreCase("nir")) {
                // Copies the element's attributes onto nir through its setters, which is why the
                // reflection exceptions are caught below.
                TextUtils.loadAttributesBySetters(nir, attributes);
            }
            if (qName.equalsIgnoreCase("factura")) {
                String persJuricCui = attributes.getValue("cui_furnizor");
                // The supplier is looked up by the cui_furnizor attribute. With several matches
                // the first is used; with none the supplier flag is cleared and the invoice
                // attributes are not loaded.
                Vector perlJuric = ClientLogic.getInstance().getPersJuridiceByCodNoCommit(persJuricCui);
                if (perlJuric.size() > 0) {
                    TextUtils.loadAttributesBySetters(factura, attributes);
                    ClientPersJuridica persJuric = (ClientPersJuridica) perlJuric.get(0);
                    factura.setIdFurnizor(persJuric.getId());
                }
                else {
                    supplierFound = false;
                }
            }
            if (qName.equalsIgnoreCase("nir_entry")) {
                String codUnic = attributes.getValue("codUnic");
                // Each entry must name a stock by codUnic. The stock's id becomes the entry's
                // ingredient id, and an unknown code clears entriesValid.
                Stock stock = logic.stockLogic.getStockByCodUnicNoCommit(codUnic);
                if (stock != null) {
                  NirEntryFull nirEntry = new NirEntryFull();
                  TextUtils.loadAttributesBySetters(nirEntry, attributes);
                  nirEntry.setIngredientId(stock.getId());
                  nirEntries.add(nirEntry);
                }
                else {
                    entriesValid = false;
                }
            }

        } catch (IllegalAccessException e) {
           Logger.logException(this, e);
        } catch (InvocationTargetException e) {
            Logger.logException(this, e);
        } catch (SQLException e) {
            Logger.logException(this, e);
            entriesValid = false;
        } finally {
            // Every start element that passes the flag check, matching or not, ends with a commit
            // and a release of the pool connection.
            try {
                logic.connectionPool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            logic.connectionPool.releaseConnection();
        }
    }

}
