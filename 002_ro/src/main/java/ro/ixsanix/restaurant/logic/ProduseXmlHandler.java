/*
 * Imports a nested sectie, categorie and produs XML tree into the nomenclature by creating or
 * updating each record by its cod attribute. A SAX parser drives startElement and endElement in
 * document order. The handler remembers the id of the section and category currently open, so each
 * category is filed under its enclosing section and each product under its enclosing category.
 * Elements found outside an open parent are ignored, because endElement resets the remembered id
 * to 0 when the parent closes.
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

/**
 * Keeps per-parse state, so one instance should serve only one parse at a time.
 */
public class ProduseXmlHandler extends DefaultHandler {
    private int sectionId;
    private int categoryId;
    private int sectionCod;
    private int categoryCod;

    private NomeclaturaLogic nomenclaturaLogic = NomeclaturaLogic.getInstance();
    private RestLogic restLogic = RestLogic.getInstance();

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
        // The local sectionCod shadows the field; the field is set from it only when a new section
        // is created.
        if (qName.equalsIgnoreCase("sectie")) {
            String sectionLabel = atts.getValue("label");
            int sectionCod = Integer.parseInt(atts.getValue("cod"));
            Sectie section = nomenclaturaLogic.getSectieByCod(sectionCod);
            // A section is matched by cod rather than label, so an existing section keeps its id
            // and only has its label renamed.
            if (section == null) {
                this.sectionId = nomenclaturaLogic.addSectie(sectionLabel, sectionCod, "", "");
                this.sectionCod = sectionCod; 
            } else {
                this.sectionId = section.getId(); 
                this.sectionCod = section.getCod();
                section.setName(sectionLabel);
                nomenclaturaLogic.updateSectie(section);
            }
        }

        if (qName.equalsIgnoreCase("categorie")) {
            // A category is processed only while a section is open, since it takes sectionId as
            // its parent.
            if (sectionId > 0) {
                String  categoryLabel = atts.getValue("label");
                // Integer.parseInt throws NumberFormatException when an attribute is missing,
                // because getValue returns null, and that aborts the parse.
                int categoryCod = Integer.parseInt(atts.getValue("cod"));
                int categoryColor = Integer.parseInt(atts.getValue("color"));
                int nrOrdine = Integer.parseInt(atts.getValue("ordine"));
                // Boolean.parseBoolean yields false for a missing attribute, so an absent pretKg
                // means not priced per kg.
                boolean pretKg = Boolean.parseBoolean(atts.getValue("pretKg"));
                String codDepartament = atts.getValue("cod_departament");
                if (codDepartament == null) {
                    // With no cod_departament, the section id is used as text, e.g. section id 7
                    // gives "7".
                    codDepartament = sectionId + "";
                }
                int idTva = Integer.parseInt(atts.getValue("idTva"));

                Categorie category = nomenclaturaLogic.getCategoryByCod(categoryCod);
                if (category == null) {
                    this.categoryId = nomenclaturaLogic.newCategory(sectionId, categoryLabel, categoryColor, categoryCod, nrOrdine, codDepartament, idTva, pretKg, 0);
                    this.categoryCod = categoryCod;
                } else {
                    this.categoryId = category.getId();
                    this.categoryCod = category.getCod();
                    category.setColor(categoryColor);
                    category.setName(categoryLabel);
                    category.setNrOrdine(nrOrdine);
                    // Moves an existing category under the section that now encloses it in the
                    // XML.
                    category.setSectie(sectionId);
                    category.setPretKg(pretKg);
                    category.setCodDepartament(codDepartament);
                    category.setIdTva(idTva);
                    nomenclaturaLogic.updateCategory(category);
                }
            }
        }

        if (qName.equalsIgnoreCase("produs")) {
            // Products are taken only inside an open category; a produs after its categorie has
            // closed is skipped.
            if (categoryId > 0) {
                String productLabel = atts.getValue("label");
                int productCod = Integer.parseInt(atts.getValue("cod"));
                String barcode = atts.getValue("codBare");
                // A missing pret makes Float.parseFloat throw, which aborts the parse.
                float price = Float.parseFloat(atts.getValue("pret"));
                String shortLabel = atts.getValue("short_label");
                String sectionLabel = atts.getValue("sectie_label");
                String liber1 = atts.getValue("liber1");
                String liber2 = atts.getValue("liber2");
                String modPreparare = atts.getValue("mod_preparare");
                boolean uzIntern = Boolean.parseBoolean(atts.getValue("uz_intern"));
                boolean bufet = Boolean.parseBoolean(atts.getValue("productie"));
    
                Product prod = nomenclaturaLogic.getProductByCod(productCod);
                if (prod == null) {
                    this.restLogic.newRetetaProduct(categoryId, productLabel, price, 
                            new Vector(), productCod, barcode, shortLabel, sectionLabel, liber1, liber2, modPreparare, uzIntern, bufet, false, new Vector(), null);
                } else {
                    prod.setCodBare(barcode);
                    prod.setName(productLabel);
                    prod.setIdCategorie(categoryId);
                    prod.setNumeCasa(shortLabel);
                    prod.setNumeSectie(sectionLabel);
                    prod.setLiber1(liber1);
                    prod.setLiber2(liber2);
                    // The recipe id is looked up from the existing product id, so the preparation
                    // mode, production flag and price are written to the recipe that belongs to
                    // this product.
                    int id_reteta = this.restLogic.getIdReteta(prod.getId());
                    this.restLogic.setModPreparareForReteta(id_reteta,modPreparare);
                    prod.setUzIntern(uzIntern);
                    this.restLogic.setProductieForReteta(id_reteta,bufet);
                    nomenclaturaLogic.updateProduct(prod, price, new Vector());
                    // The price is stored on both the product and its recipe.
                    this.restLogic.setPriceForRetetaProduct(id_reteta,price,false);
                }
            }
        }
    }
    
    @Override
    public void endElement(String uri,String name,String qName) throws SAXException {
        if (qName.equalsIgnoreCase("sectie")) {
            // Resetting to 0 turns off the sectionId check for any categorie that appears after
            // this section closes.
            this.sectionId = 0;
        }
        if (qName.equalsIgnoreCase("categorie")) {
            this.categoryId = 0;
        }
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException
    {
        // Only logs and does not rethrow, so parsing goes on past recoverable problems; fatal
        // errors still use DefaultHandler's throwing behaviour.
        Logger.logException(this, exception);
    }

    @Override
    public void error(SAXParseException exception) throws SAXException
    {
        Logger.logException(this, exception);
    }
}
