/*
 * SAX handler that imports recipe products with their ingredient lists from XML. A reteta element
 * creates or updates the recipe's product, matched by bar code, and creates its section and
 * category if they are missing; it commits at once. recipeentry elements are collected as
 * ingredients, each resolved to a stock or a product. When a document element closes, the recipe's
 * stored ingredients are removed and the collected ones added, then all state is reset for the
 * next document.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.NewRecipeEntry;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

class RecipeImportHandler extends DefaultHandler{
    
    String lastCodBare = "";
    /**
     * Ingredients gathered from the recipeentry elements of the current document, in file order.
     */
    Vector entries = new Vector();
    /**
     * Recipe id of the product from the reteta element; -1 until one is loaded.
     */
    int lastRecipeId = -1;
    /**
     * Set by a reteta element and cleared after an SQL error there. When it is null at document
     * end, the collected entries are discarded.
     */
    Product recipeProduct = null;
    final RestLogic logic;
    
    RecipeImportHandler(RestLogic logic) {
        this.logic = logic;
    }
    
    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        if (qName.equalsIgnoreCase("document")) {
            if (recipeProduct != null) {
                // The recipe's stored ingredients are removed one by one, so the import replaces
                // the list rather than merging into it: a recipe holding A and B, imported with B
                // and C, ends with B and C.
                Vector ingredients = logic.getRecipesForProdusReteta(lastRecipeId, 1);
                Iterator iter = ingredients.iterator();
                while (iter.hasNext()) {
                    NewRecipeEntry ing = (NewRecipeEntry) iter.next();
                    logic.removeIngredientFromProduct(recipeProduct.getName(), ing.getId(), ing.getName(), ing.getQuantity());
                }
                Iterator iter2 = entries.iterator();
                while (iter2.hasNext()) {
                    NewRecipeEntry entry = (NewRecipeEntry) iter2.next();
                    // Entries are added with the recipe id and the product name from the reteta
                    // element; each entry carries either a stock id or a product id.
                    logic.addIngredientToProduct(lastRecipeId, entry.getIdStock(), entry.getIdProduct(), entry.getQuantity(), entry.getName(), recipeProduct.getName());
                }
            }
            // The reset runs whether or not a recipe was saved, so entries never carry over into
            // the next document.
            entries.clear();
            lastCodBare = "";
            lastRecipeId = -1;
            recipeProduct = null;
        }
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {

        if (qName.equalsIgnoreCase("recipeentry")) {
            NewRecipeEntry entry = new NewRecipeEntry();
            String stockCod = attributes.getValue("stock_unique_id");
            String prodCod = attributes.getValue("product_unique_id");
            String quantityStr = attributes.getValue("quantity");
            // quantity is parsed before any lookup. A missing or non-numeric value makes
            // Float.parseFloat throw an unchecked exception that escapes this handler.
            float quantity = Float.parseFloat(quantityStr);
            // A stock unique id takes precedence; otherwise the entry is a product found by bar
            // code. An entry with an unknown code is skipped.
            if (Validators.correctString(stockCod)) {
                Stock stock = logic.stockLogic.getStockByCodUnicCommit(stockCod);
                if (stock == null) {
                    Logger.logDebug(this, "Recipe entry skipped, stock not found: " + stockCod);
                    return;
                }
                entry.setName(stock.getLabel());
                entry.setIdStock(stock.getId());                
            }
            else {
                // The product_unique_id attribute is used as a bar code for the lookup.
                Product prod = logic.nomenclaturaLogic.getProductByCodBare(prodCod);
                if (prod == null) {
                    Logger.logDebug(this, "Recipe entry skipped, product not found: " + prodCod);
                    return;
                }
                entry.setIdProduct(prod.getId());
                entry.setName(prod.getName());
            }
            entry.setQuantity(quantity);
            entries.add(entry);
        }

        if (qName.equalsIgnoreCase("reteta")) {
            recipeProduct = new Product();
            try {
                // Loads the reteta attributes onto the new product through its setters.
                TextUtils.loadAttributesBySetters(recipeProduct, attributes);
                try {
                    String sectieName = attributes.getValue("sectie");
                    String categorieName = attributes.getValue("categorie");
                    String priceStr = attributes.getValue("price");
                    // The price attribute is parsed the same way as quantity, with no fallback
                    // value.
                    float price = Float.parseFloat(priceStr);
                    
                    // A missing section is created with empty extra fields and then re-read by its
                    // new id, so the category below can use that id.
                    Sectie sectie = logic.nomenclaturaLogic.getSectieByNameNoCommit(sectieName);
                    Categorie categ = logic.nomenclaturaLogic.getCategoryByNameNoCommit(categorieName);
                    if (sectie == null) {
                        int idSectie = logic.nomenclaturaLogic.addSectieNoCommit(sectieName, "", "");
                        sectie = logic.nomenclaturaLogic.getSectieByIdNoCommit(idSectie);
                        Logger.logDebug(this, "Added new sectie : "+sectieName);
                    }
                    if (categ == null) {
                        // A new category takes the first VAT rate in TvaLogic's list, a white
                        // color and the section id as text.
                        Tva tva = TvaLogic.getInstance().getTvas().get(0);
                        categ = logic.nomenclaturaLogic.newCategoryNoCommit(sectie.getId(), categorieName, 
                            Color.WHITE.getRGB(), sectie.getId()+"", tva.getId(), false, 0);
                        Logger.logDebug(this, "Added new categ : "+categ);
                    }
                    
                    // The bar code identifies the product. An existing product keeps its id, moves
                    // to the resolved category and has its recipe price set.
                    lastCodBare = recipeProduct.getCodBare();
                    Product prod2 = logic.nomenclaturaLogic.getProductByCodBareNoCommit(lastCodBare);
                    if (prod2 != null) {
                        recipeProduct.setId(prod2.getId());
                        recipeProduct.setIdCategorie(categ.getId());
                        lastRecipeId = logic.getIdRetetaNoCommit(prod2.getId());
                        logic.nomenclaturaLogic.updateProductNoCommit(recipeProduct);
                        logic.setPriceForRetetaProductNoCommit(lastRecipeId, price);
                        Logger.logDebug(this, "Update product : "+recipeProduct);
                    }
                    else {
                        // A new product gets the next product code and is created as a recipe
                        // product with empty vectors; the recipe id is then read back from the new
                        // product id.
                        int cod = logic.nomenclaturaLogic.getNextProductCodeNoCommit();
                        
                        int idProdus = logic.newRetetaProduct(categ.getId(), recipeProduct.getName(), 
                        price, new Vector(), cod, lastCodBare, 
                        recipeProduct.getNumeCasa(), recipeProduct.getNumeSectie(), 
                        recipeProduct.getLiber1(), recipeProduct.getLiber2(), "", recipeProduct.isUzIntern(), 
                        true, recipeProduct.isExportCantar(), new Vector(), null);
                        lastRecipeId = logic.getIdRetetaNoCommit(idProdus);
                        recipeProduct.setId(idProdus);
                        Logger.logDebug(this, "Added new product : "+recipeProduct);
                    }
                    // Product changes are committed here, before any ingredient is touched at
                    // document end.
                    logic.connectionPool.commit();
                } catch (SQLException e) {

                    Logger.logException(this, e);
                    // Clearing recipeProduct on failure makes the document end skip the ingredient
                    // replacement.
                    recipeProduct = null;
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
