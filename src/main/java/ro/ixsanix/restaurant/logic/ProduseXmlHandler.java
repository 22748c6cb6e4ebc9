/*
 * Imports nested sectie, categorie and produs XML elements into the local nomenclature with SAX,
 * each element creating a record when its cod is unknown or updating the existing one. idSectie
 * and idCategorie hold the ids of the enclosing elements: startElement sets them and endElement
 * resets them to 0. As a result a categorie is handled only inside a sectie, and a produs only
 * inside a categorie. Parse warnings and recoverable errors are only logged.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class ProduseXmlHandler extends DefaultHandler {

    /**
     * Context ids of the current enclosing sectie and categorie; 0 means no such element is open.
     */
    private int idSectie;
    private int idCategorie;
    private int codSectie;
    private int codCategorie;
    private NomeclaturaLogic nomenclaturaLogic = NomeclaturaLogic.getInstance();
    private RestLogic restLogic = RestLogic.getInstance();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // A missing or non-numeric cod makes Integer.parseInt throw NumberFormatException, which
        // escapes startElement and stops the parse.
        if (qName.equalsIgnoreCase("sectie")) {
            String label = attributes.getValue("label");
            int cod = Integer.parseInt(attributes.getValue("cod"));
            Sectie c = nomenclaturaLogic.getSectieByCod(cod);
            if (c == null) {
                idSectie = nomenclaturaLogic.addSectie(label, cod, "", "");
                codSectie = cod;
            } else {
                idSectie = c.getId();
                codSectie = c.getCod();
                c.setName(label);
                nomenclaturaLogic.updateSectie(c);
            }
        }
        // Outside a sectie idSectie is 0, so the categorie is skipped; if the sectie id obtained
        // is not positive, its categorii are skipped as well.
        if (qName.equalsIgnoreCase("categorie") && idSectie > 0) {
            String label = attributes.getValue("label");
            int cod = Integer.parseInt(attributes.getValue("cod"));
            int color = Integer.parseInt(attributes.getValue("color"));
            int ordine = Integer.parseInt(attributes.getValue("ordine"));
            // Boolean.parseBoolean yields false for a missing attribute or any text but "true" in
            // any case.
            boolean pretKg = Boolean.parseBoolean(attributes.getValue("pretKg"));
            String codDepartament = attributes.getValue("cod_departament");
            // Without cod_departament the sectie id is used as text, for example idSectie 3 gives
            // "3".
            if (codDepartament == null) {
                codDepartament = idSectie + "";
            }
            int idTva = Integer.parseInt(attributes.getValue("idTva"));
            // An existing category is overwritten with every attribute and moved under the current
            // sectie.
            Categorie sc = nomenclaturaLogic.getCategoryByCod(cod);
            if (sc == null) {
                idCategorie = nomenclaturaLogic.newCategory(idSectie, label, color, cod, ordine, codDepartament, idTva, pretKg, 0.0);
                codCategorie = cod;
            } else {
                idCategorie = sc.getId();
                codCategorie = sc.getCod();
                sc.setColor(color);
                sc.setName(label);
                sc.setNrOrdine(ordine);
                sc.setSectie(idSectie);
                sc.setPretKg(pretKg);
                sc.setCodDepartament(codDepartament);
                sc.setIdTva(idTva);
                nomenclaturaLogic.updateCategory(sc);
            }
        }
        // A produs outside an open categorie is ignored, because idCategorie is then 0.
        if (qName.equalsIgnoreCase("produs") && idCategorie > 0) {
            String label = attributes.getValue("label");
            int cod = Integer.parseInt(attributes.getValue("cod"));
            String codBareEnum = attributes.getValue("codBare");
            double pret = Utils.parseDouble(attributes.getValue("pret"));
            String casaLabel = attributes.getValue("short_label");
            String sectieLabel = attributes.getValue("sectie_label");
            String liber1 = attributes.getValue("liber1");
            String liber2 = attributes.getValue("liber2");
            String mp = attributes.getValue("mod_preparare");
            boolean uzIntern = Boolean.parseBoolean(attributes.getValue("uz_intern"));
            boolean productie = Boolean.parseBoolean(attributes.getValue("productie"));
            Product p = nomenclaturaLogic.getProductByCod(cod);
            Vector<String> coduri = Utils.splitString(codBareEnum, ',');
            if (p == null) {
                // A new product gets its recipe created with the price narrowed to float, an empty
                // vector in two places and its cod also passed as text; the barcode list is then
                // written again for the returned id.
                int idProdus = restLogic.newRetetaProduct(idCategorie, label, (float) pret, new Vector(), cod, casaLabel, sectieLabel, liber1, liber2, mp, uzIntern, productie, false, new Vector(), null, String.valueOf(cod), coduri);
                nomenclaturaLogic.updateBarcodesForProductById(idProdus, coduri);

            } else {
                // An existing product has its fields replaced, its recipe found by product id for
                // the preparation mode and productie flag, and is then saved, followed by its
                // barcodes and finally its recipe price.
                p.setName(label);
                p.setIdCategorie(idCategorie);
                p.setNumeCasa(casaLabel);
                p.setNumeSectie(sectieLabel);
                p.setLiber1(liber1);
                p.setLiber2(liber2);
                int idReteta = restLogic.getIdReteta(p.getId());
                restLogic.setModPreparareForReteta(idReteta, mp);
                p.setUzIntern(uzIntern);
                restLogic.setProductieForReteta(idReteta, productie);
                nomenclaturaLogic.updateProduct(p, pret, new Vector());
                nomenclaturaLogic.updateBarcodesForProductById(p.getId(), coduri);
                restLogic.setPriceForRetetaProduct(idReteta, (float) pret, false);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Resetting on close makes any categorie or produs that follows outside the block be
        // ignored rather than attached to the last one.
        if (qName.equalsIgnoreCase("sectie")) {
            idSectie = 0;
        }
        if (qName.equalsIgnoreCase("categorie")) {
            idCategorie = 0;
        }
    }

    /**
     * Warnings and recoverable errors are logged and parsing continues; fatal errors keep
     * DefaultHandler's behaviour of throwing.
     */
    @Override
    public void warning(SAXParseException ex) throws SAXException {
        Logger.logException(this, ex);
    }

    @Override
    public void error(SAXParseException ex) throws SAXException {
        Logger.logException(this, ex);
    }
}
