/*
 * SAX handler that imports stock items and products from one XML stream. A stock element creates
 * or updates a stock by unique code and records its id. A later product element is created or
 * updated by its numeric code, and a newly created product is attached to the most recently seen
 * stock. Sections and categories named by a product are created when missing, and each element is
 * committed separately, with rollback on SQL errors.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

class StockProductImportHandler extends DefaultHandler{
    
    final RestLogic logic;
    /**
     * Id of the last stock element handled, or -1 before any. Product elements do not reset it, so
     * several products after one stock all attach to that stock: stock S followed by products P1
     * and P2 links both to S, while a product before any stock is linked to nothing.
     */
    int lastStockId = -1;
    
    StockProductImportHandler(RestLogic logic) {
        this.logic = logic;
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {

        if (qName.equalsIgnoreCase("stock")) {
            Stock stock = new Stock();
            try {
                TextUtils.loadAttributesBySetters(stock, attributes);
                String valueStr = attributes.getValue("price");
                // Stays -1 when the price attribute is missing or fails Validators.correctFloat;
                // otherwise it holds the parsed value.
                float pretMediuCuTva = -1f;
                if (Validators.correctFloat(valueStr)) {
                        pretMediuCuTva = Float.parseFloat(valueStr);
                }
                try {

                    Stock stock2 = logic.stockLogic.getStockByCodUnicNoCommit(stock.getUniqueCode());
                    if (stock2 != null) {
                        lastStockId = stock2.getId();
                        stock2.setLabel(stock.getLabel());
                        logic.stockLogic.updateStockShortNoCommit(stock2);
                        // For an existing stock the price is written even when it is the -1
                        // default.
                        logic.stockLogic.updatePriceForStockNoCommit(stock2.getId(), pretMediuCuTva);
                        Logger.logDebug(this, "Updating existing stock: "+ "uniqueCode=\""+stock.getUniqueCode()+"\"" + " stock = \"" +stock2.getLabel()+"\"");
                    }
                    else {
                       // A new stock receives the parsed price, or -1, directly.
                       lastStockId = logic.stockLogic.addStockShortNoCommit(stock, pretMediuCuTva, stock.getUniqueCode());
                    }

                    logic.connectionPool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    try {
                        logic.connectionPool.rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } finally {
                    logic.connectionPool.releaseConnection();
                }
            } catch (IllegalAccessException e) {
                Logger.logException(this, e);
            } catch (InvocationTargetException e) {
                Logger.logException(this, e);
            }
        }
        
        if (qName.equalsIgnoreCase("product")) {
            Product prod = new Product();
            try {
                TextUtils.loadAttributesBySetters(prod, attributes);
                try {
                    String sectieName = attributes.getValue("sectie");
                    String categorieName = attributes.getValue("categorie");
                    // Section and category are found by name. A missing section is added and
                    // re-read; a missing category is created under it with the first VAT rate, a
                    // white color and the section id as text.
                    Sectie sectie = logic.nomenclaturaLogic.getSectieByNameNoCommit(sectieName);
                    Categorie categ = logic.nomenclaturaLogic.getCategoryByNameNoCommit(categorieName);
                    if (sectie == null) {
                        int idSectie = logic.nomenclaturaLogic.addSectieNoCommit(sectieName, "", "");
                        sectie = logic.nomenclaturaLogic.getSectieByIdNoCommit(idSectie);
                        Logger.logDebug(this, "Added new sectie : "+sectieName);
                    }
                    if (categ == null) {
                        Tva tva = TvaLogic.getInstance().getTvas().get(0);
                        categ = logic.nomenclaturaLogic.newCategoryNoCommit(sectie.getId(), categorieName, Color.WHITE.getRGB(), sectie.getId()+"",
                            tva.getId(), false, 0);
                        Logger.logDebug(this, "Added new categ : "+categ);
                    }
                    
                    // Unlike the recipe import, products are matched by their numeric cod, not by
                    // bar code.
                    int cod = prod.getCod();
                    Product prod2 = logic.nomenclaturaLogic.getProductByCodNoCommit(cod);
                    if (prod2 != null) {
                        prod.setId(prod2.getId());
                        prod.setIdCategorie(categ.getId());
                        // Updating an existing product leaves its stock link unchanged.
                        logic.nomenclaturaLogic.updateProductNoCommit(prod);
                        Logger.logDebug(this, "Update product : "+prod);
                    }
                    else {
                        prod.setIdCategorie(categ.getId());
                        // The product is added with its bar code, and the returned id is used for
                        // the stock link.
                        int idProdus = logic.nomenclaturaLogic.addProductShortNoCommit(prod, prod.getCodBare());
                        // A link needs a stock seen earlier in the file with a positive id.
                        if (lastStockId > 0) {
                            logic.stockLogic.pasteExistingProductToStock(lastStockId, idProdus);
                        }
                        Logger.logDebug(this, "Added new product : "+prod);                        
                    }
                    // Commits the section, category and product changes together; an SQL error
                    // rolls back only this element.
                    logic.connectionPool.commit();
                } catch (SQLException e) {
                    Logger.logException(this, e);
                    try {
                        logic.connectionPool.rollBack();
                    } catch (SQLException e1) {
                        Logger.logException(this, e1);
                    }
                } finally {
                    logic.connectionPool.releaseConnection();
                }
            } catch (IllegalAccessException e) {
                Logger.logException(this, e);
            } catch (InvocationTargetException e) {
                Logger.logException(this, e);
            }
        }
    }
        
}
