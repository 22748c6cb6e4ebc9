package ro.ixsanix.contabilitate;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.ReceptieFromStockInterface;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.units.UnitsLogic;

/*
 * Clasa ImportFacturaXmlHandler defineste modul in care se importa o factura dintr-un
 * document XML.
 */
public class ImportFacturaXmlHandler extends DefaultHandler {
    /*
     * Interfata de receptie in care se adauga produsele si nirul importat.
     */
    private ReceptieFromStockInterface receptieInterface;
    /*
     * Logica de stocuri folosita pentru a obtine stocurile si magaziile.
     */
    private StockLogic logic;
    //data facturii
    private Date d1;
    //serie
    private String serie;
    //auto
    private String auto;
    //total factura
    private double total;
    //total tva factura
    private double totalTva;
    //total general factura
    private double totalGeneral;
    //numarul nirului
    private int nrNir;
    //id tva
    private int idTva;
    //id furnizor
    private int idFurnizor;
    //id firma noastra
    private int idSocietateaNoastra;

    /**
     * Only stores the collaborators; every import step later asks receptieInterface.okSoFar()
     * before it adds anything.
     */
    public ImportFacturaXmlHandler(ReceptieFromStockInterface receptieInterface, StockLogic logic,
            int idSocietateaNoastra)
    {
        this.receptieInterface = receptieInterface;
        this.logic = logic;
        this.idSocietateaNoastra = idSocietateaNoastra;
    }

    //se parseaza elementele de produs, stock si factura din xml
    @Override
    public void startElement(String uri, String localName,
            String qName,
            Attributes attributes) throws SAXException
    {
        // Element names are compared case-insensitively, so "Produs" and "PRODUS" also match.
        // After the interface reports a failure, later elements are ignored.
        if (qName.equalsIgnoreCase("produs") && receptieInterface.okSoFar())
        {
            String codBare = attributes.getValue("codbare");
            //obtin produsul pe baza de cod de bare
            Product p = NomeclaturaLogic.getInstance().getProductByCodBare(
                    codBare);
            // A bar code that is unknown, or has no stock, only logs a warning and skips the line;
            // the import continues.
            if (p != null)
            {
                //obtin id-ul de stock pe baza id-ului produsului
                int idStock = logic.getStockInterface().getIdStock(p.getId());
                //obtin obiectul de stock pe baza id-ului
                Stock s = logic.getStockById(idStock);
                if (s != null)
                {
                    //obtin unitatea in care se face achizitia produsului
                    int idUnit = s.getIdUnit();
                    // The returned unit is dereferenced further down without a null check, so
                    // every stock's idUnit must resolve to a unit.
                    Unit u = UnitsLogic.getInstance().getUnitById(idUnit);
                    //cantitatea achizitionata
                    double cant = Utils.parseDouble(attributes
                            .getValue("cantitate"));
                    //valoarea cumpararii incluzand si tva
                    double valoarecutva = Utils.parseDouble(attributes
                            .getValue("valoarecutva"));
                    //cota tva
                    double cotaTva = Utils.parseDouble(attributes
                            .getValue("cotatva"));
                    //calculeaza pretul fara tva
                    double pretFaraTva = (valoarecutva / cant) / (1 + cotaTva);
                    //preia pretul de vanzare al produsului
                    double pretVz = ContaLogic.getInstance().getInter()
                            .getPriceForProduct(p.getId());
                    // The lookup always runs with -1. The line keeps -1 and an empty name unless
                    // the interface returns a magazie for that id.
                    String numeMagazie = "";
                    int idMagazie = -1;
                    Magazie m = receptieInterface.getMagazieForStock(idMagazie);
                    if (m != null)
                    {
                        idMagazie = m.getId();
                        numeMagazie = m.getLabel();
                    }
                    //adauga in interf
                    receptieInterface.addNirItem(idStock, s.getLabel(),
                            u.getLabel(), cant, pretFaraTva, pretVz, idUnit,
                            idMagazie, numeMagazie, true, cotaTva, 1);
                }
                else
                {
                    Logger.logWarning(this, "Nu am gasit Stockul pt produsul cu codul de bare "
                            + codBare);
                }
            }
            else
                Logger.logWarning(this, "Nu am gasit produsul cu codul de bare "
                        + codBare);
        }
        // Here the line carries explicit ids and prices, so no bar code lookup is done. An unknown
        // idStock or idMagazie makes s or m null, and the dereference throws; a missing or
        // non-numeric id makes Integer.parseInt throw.
        if (qName.equalsIgnoreCase("stock") && receptieInterface.okSoFar())
        {
            int idStock = Integer.parseInt(attributes.getValue("idStock"));
            int idMagazie = Integer.parseInt(attributes.getValue("idMagazie"));
            double cant = Utils.parseDouble(attributes.getValue("cant"));
            double pretAcz = Utils.parseDouble(attributes.getValue("pretAcz"));
            double pretVz = Utils.parseDouble(attributes.getValue("pretVz"));
            Stock s = logic.getStockById(idStock);
            int idUnit = s.getIdUnit();
            Unit u = UnitsLogic.getInstance().getUnitById(idUnit);
            Magazie m = logic.getMagazieById(idMagazie);
            // The -1 passed as the VAT rate sets this path apart from the produs path, which
            // passes the parsed cotatva.
            receptieInterface.addNirItem(idStock, s.getLabel(), u.getLabel(),
                    cant, pretAcz, pretVz, idUnit, idMagazie, m.getLabel(),
                            true, -1, 1);
        }

        if (qName.equalsIgnoreCase("factura")
                && receptieInterface.okSoFar())
        {
            // The date must match DATE_TIME_AND_SECONDS_FORMAT. If it is missing or fails, a
            // SAXException ends the parse.
            String dataS = attributes.getValue("data");
            if (dataS == null)
            {
                throw new SAXException("Missing factura date attribute");
            }
            try
            {
                d1 = Formatters.DATE_TIME_AND_SECONDS_FORMAT.parse(dataS);
                serie = attributes.getValue("serie");
                auto = attributes.getValue("auto");
                total = Utils.parseDouble(attributes.getValue("total"));
                totalTva = Utils.parseDouble(attributes.getValue("total_tva"));
                totalGeneral = Utils
                        .parseDouble(attributes.getValue("total_general"));
                // Integer.parseInt throws NumberFormatException on a missing or malformed value.
                // It is not caught here, so it ends the parse.
                nrNir = Integer.parseInt(attributes.getValue("nr_nir"));
                idTva = Integer.parseInt(attributes.getValue("id_tva"));
                idFurnizor = Integer.parseInt(attributes
                        .getValue("id_furnizor"));

            }
            catch (ParseException e)
            {
                Logger.logException(this, e);
                throw new SAXException(e);
            }
        }
    }

    /**
     * The NIR is added at the closing tag. The produs and stock lines nested inside factura have
     * therefore already been added through addNirItem.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        //operatia de add a facturii
        if (qName.equalsIgnoreCase("factura")
                && receptieInterface.okSoFar())
        {
            // d1 is set by startElement, where a date that fails to parse ends the parse, so each
            // NIR gets its own invoice's date. The same timestamp is passed in both date positions.
            receptieInterface.addNir(nrNir, idFurnizor, auto, serie,
                    new Timestamp(d1.getTime()), total, totalTva, totalGeneral,
                    idSocietateaNoastra, -1, new Timestamp(d1.getTime()));
        }
    }

    /**
     * Warnings and recoverable errors are only logged, so parsing continues past them. fatalError
     * keeps the DefaultHandler behaviour.
     */
    @Override
    public void warning(SAXParseException ex) throws SAXException
    {
        Logger.logException(this, ex);
    }

    @Override
    public void error(SAXParseException ex) throws SAXException
    {
        Logger.logException(this, ex);
    }
}
