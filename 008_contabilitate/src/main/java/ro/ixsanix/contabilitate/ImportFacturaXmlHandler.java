/*
 * Reads an exported invoice document with SAX and replays it into a ReceptieFromStockInterface.
 * Each stock element becomes a NIR item, with StockLogic and UnitsLogic used to look up the stock,
 * unit and warehouse labels. The factura element's attributes are stored in fields at its start
 * tag and passed to addNir at its end tag. Every step runs only while receptie.okSoFar() holds, so
 * once the receiver reports a problem, later elements are ignored.
 */
package ro.ixsanix.contabilitate;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.units.UnitsLogic;

public class ImportFacturaXmlHandler extends DefaultHandler {
    private ReceptieFromStockInterface receptie;
    private StockLogic stockLogic;

    /**
     * Header fields are filled at the factura start tag and read at its end tag; they keep the
     * values of the last factura seen.
     */
    private Date dataFactura;
    private String serie;
    private String auto;
    private float total;
    private float totalTva;
    private float totalGeneral;
    private int nrNir;
    private int idTva;
    private int idFurnizor;
    
    public ImportFacturaXmlHandler(ReceptieFromStockInterface receptie, StockLogic stockLogic) {
        this.receptie = receptie;
        this.stockLogic = stockLogic;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Element names match case-insensitively. Stock attributes are required: Integer.parseInt
        // on a missing one throws NumberFormatException and Float.parseFloat throws
        // NullPointerException, and neither is wrapped in a SAXException.
        if (qName.equalsIgnoreCase("stock") && receptie.okSoFar()) {
            int idStock = Integer.parseInt(attributes.getValue("idStock"));
            int idMagazie = Integer.parseInt(attributes.getValue("idMagazie"));
            float cant = Float.parseFloat(attributes.getValue("cant"));
            float ppuc = Float.parseFloat(attributes.getValue("pretAcz"));
            float ppuv = Float.parseFloat(attributes.getValue("pretVz"));
            // The item label comes from the stored stock record, not from the XML, and the unit is
            // the one recorded on that stock.
            Stock stock = stockLogic.getStockById(idStock);
            int idUnit = stock.getIdUnit();
            Unit unit = UnitsLogic.getInstance().getUnitById(idUnit);
            Magazie magazie = stockLogic.getMagazieById(idMagazie);
            receptie.addNirItem(idStock, stock.getLabel(), unit.getLabel(), cant, ppuc, ppuv, idUnit, idMagazie, magazie.getLabel(), true);
        }
        if (qName.equalsIgnoreCase("factura") && receptie.okSoFar()) {
            String dateStr = attributes.getValue("data");
            // A missing or unparsable date stops the parse with a SAXException, so no NIR is
            // created from incomplete fields.
            if (dateStr == null) {
                throw new SAXException("Missing factura date attribute");
            }
            try {
                dataFactura = Formatters.DATE_TIME_AND_SECONDS_FORMAT.parse(dateStr);
                serie = attributes.getValue("serie");
                auto = attributes.getValue("auto");
                total = Float.parseFloat(attributes.getValue("total"));
                totalTva = Float.parseFloat(attributes.getValue("total_tva"));
                totalGeneral = Float.parseFloat(attributes.getValue("total_general"));
                nrNir = Integer.parseInt(attributes.getValue("nr_nir"));
                idTva = Integer.parseInt(attributes.getValue("id_tva"));
                idFurnizor = Integer.parseInt(attributes.getValue("id_furnizor"));
            } catch (ParseException e) {
                Logger.logException(this, e);
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // By this end tag, every stock element read so far has already been passed to addNirItem,
        // so the items exist before the NIR header is added.
        if (qName.equalsIgnoreCase("factura") && receptie.okSoFar()) {
           receptie.addNir(nrNir, idFurnizor, idTva, auto, serie, new Timestamp(dataFactura.getTime()), total, totalTva, totalGeneral);
        }
    }


    /**
     * warning and error only log, so parsing continues after recoverable problems; fatal errors
     * keep DefaultHandler's behaviour of throwing.
     */
    @Override
    public void warning(SAXParseException exception) throws SAXException {
        Logger.logException(this, exception);
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        Logger.logException(this, exception);
    }
}
