/*
 * Creates restaurant products and their recipes from two pipe-separated text files. importFile
 * first adds a product, and any missing section and category, for each line of the products file.
 * It then reads the rules file twice, adding stock ingredients in the first pass and product
 * ingredients in the second, with both passes finding products by barcode. Work is committed once
 * at the end, and an SQLException or RuntimeException rolls it back instead.
 */
package ro.ixsanix.restaurant.imports.nessus;

import java.awt.Color;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.base.SizedItem;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

public class NessusImporter {

    /**
     * First VAT entry, read once at construction; each category that importProducts creates gets
     * its id.
     */
    Tva vat = (Tva) TvaLogic.getInstance().getTvas().get(0);

    public NessusImporter() {
    }

    public void importFile(String fileName, String rulesFile) {
        try {
            importProducts(fileName);
            // Products must exist before these passes, since each rule line is matched to its
            // product by barcode and needs that product's recipe id.
            readLines(rulesFile, new StockIngredientProcessor());
            readLines(rulesFile, new ProductIngredientProcessor());
            ConnectionPool.getInstance().commit();

        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                ConnectionPool.getInstance().rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } catch (RuntimeException e) {
            try {
                ConnectionPool.getInstance().rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            throw e;
        }
        finally {
            ConnectionPool.getInstance().releaseConnection();
        }
    }

    /**
     * An IOException is only logged, so a missing rules file still lets the imported products be
     * committed.
     */
    private void readLines(String rulesFile, LineProcessor processor) throws SQLException {
        try {
            FileReader fr = new FileReader(rulesFile);
            LineNumberReader reader = new LineNumberReader(fr);
            String line = null;
            line = reader.readLine();
            while (line != null) {
                if (Validators.correctString(line)) {
                    processor.processLine(line);
                }
                line = reader.readLine();
            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

    /** Adds stock ingredients (type 0) to the product recipes. */
    class StockIngredientProcessor implements LineProcessor {
        public StockIngredientProcessor() {
        }

        /**
         * Lines are codProdus|codStoc|quantity|unit|type, and only type 0 is handled. For example,
         * 100|S1|0.25|kg|0 finds or creates the stock named S1 (creating unit kg first if absent).
         * It then adds a SizedItem with count set to that stock id and weight 0.25 to the recipe
         * of the product with barcode 100.
         */
        public void processLine(String line) throws SQLException {
            Vector splitedString = Utils.splitString(line, '|');
            String codProdus = (String) splitedString.get(0);
            String codStoc = (String) splitedString.get(1);
            String retetaCantitate = (String) splitedString.get(2);
            String unitate = (String) splitedString.get(3);
            String tip = (String) splitedString.get(4);

            // Parsing comes before the type check, so a bad number on any line aborts the import,
            // even on lines this pass ignores.
            float retetaFloat = Float.parseFloat(retetaCantitate);
            int tipInt = Integer.parseInt(tip);
            if (tipInt == 0) {
                Stock stock = StockLogic.getInstance().getStockByNameNoCommit(codStoc);
                int stockId = -1;
                if (stock == null) {
                    int unitId = -1;
                    Unit unit = UnitsLogic.getInstance().getUnitByNameNoCommit(unitate);
                    if (unit == null) {
                        unitId = UnitsLogic.getInstance().addUnitNoCommit(unitate);
                    } else {
                        unitId = unit.getId();
                    }
                    stockId = StockLogic.getInstance().addStockNoCommit(codStoc, unitId, 0f, 0f, 0f, true);
                } else {
                    stockId = stock.getId();
                }

                Vector ingredients = new Vector();
                SizedItem ingredient = new SizedItem();
                ingredient.setCount(stockId);
                ingredient.setWeight(retetaFloat);
                ingredients.add(ingredient);
                Product product = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codProdus);
                // An unknown product barcode drops the line silently; a missing recipe id is only
                // printed.
                if (product!=null){
                    int retetaId = RestLogic.getInstance().getIdRetetaNoCommit(product.getId());
                    if (retetaId > 0) {
                        RestLogic.getInstance().addItemsToRetetaProductNoCommit(retetaId, ingredients);
                    } else {
                        System.out.println("Gasit reteta la produs neadaugat : "+codProdus+" ingredient : "+codStoc);
                    }
                }
            }
        }
    }

    /** Adds product ingredients (non-zero type) to the product recipes. */
    class ProductIngredientProcessor implements LineProcessor {
        /**
         * Handles every non-zero type: codStoc is the barcode of another product, which is added
         * to the recipe in the given quantity. The unit field is not read, and each handled line
         * is echoed to standard output.
         */
        public void processLine(String line) throws SQLException {
            Vector splitedString = Utils.splitString(line, '|');
            String codProdus = (String) splitedString.get(0);
            String codStoc = (String) splitedString.get(1);
            String retetaCantitate = (String) splitedString.get(2);
            String tip = (String) splitedString.get(4);

            float retetaFloat = Float.parseFloat(retetaCantitate);
            int tipInt = Integer.parseInt(tip);
            if (tipInt != 0) {
                System.out.println("Line: " + line);
                Product product = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codProdus);
                if (product!=null){
                    int retetaId = RestLogic.getInstance().getIdRetetaNoCommit(product.getId());
                    if (retetaId > 0) {
                        // An unknown ingredient prints the same message as a missing recipe, so
                        // the output does not tell the two apart.
                        Product ingredient = NomeclaturaLogic.getInstance().getProductByCodBareNoCommit(codStoc);
                        if (ingredient!=null){
                            RestLogic.getInstance().addIngredientToProduct(retetaId, -1, ingredient.getId(), retetaFloat, ingredient.getName(), product.getName());
                        } else {
                            System.out.println("Gasit reteta la produs neadaugat : " + codProdus + " ingredient : " + codStoc);
                        }
                    } else {
                        System.out.println("Gasit reteta la produs neadaugat : "+codProdus+" ingredient : "+codStoc);
                    }
                }
            }
        }
    }


    /**
     * Lines are codBare|name|category|section|price. No barcode lookup is made, so every accepted
     * line adds a new product, numbered by getNextProductCodeNoCommit, with its name passed for
     * all three name arguments.
     */
    private void importProducts(String rulesFile) throws SQLException {
        try {
            FileReader fr = new FileReader(rulesFile);
            LineNumberReader reader = new LineNumberReader(fr);
            String line = null;
            line = reader.readLine();
            while (line != null) {
                if (!Validators.correctString(line)) {
                    // The next line must be read before continue, or the loop would test the same
                    // line forever.
                    line = reader.readLine();
                  continue;
                }

                Vector splitedString = Utils.splitString(line, '|');
                String codBare = (String) splitedString.get(0);
                String denumire = (String) splitedString.get(1);
                String category = (String) splitedString.get(2);
                String section = (String) splitedString.get(3);
                String price = (String) splitedString.get(4);

                int sectieId = -1, categoryId = -1;

                Sectie sectieDb = NomeclaturaLogic.getInstance().getSectieByNameNoCommit(section);
                if (sectieDb == null) {
                    sectieId = NomeclaturaLogic.getInstance().addSectieNoCommit(section, "", "");
                } else {
                    sectieId = sectieDb.getId();
                }

                // Lookup is by name only, so an existing category is reused even if it belongs to
                // another section.
                Categorie dbCategory = NomeclaturaLogic.getInstance().getCategoryByNameNoCommit(category);
                if (dbCategory == null) {
                    // New categories are white, tied to the line's section, and given the first
                    // VAT.
                    dbCategory = NomeclaturaLogic.getInstance().newCategoryNoCommit(sectieId, category, Color.WHITE.getRGB(), sectieId + "", vat.getId(), false, 0f);
                }
                categoryId = dbCategory.getId();

                float priceFloat = Float.parseFloat(price);
                int nextId = NomeclaturaLogic.getInstance().getNextProductCodeNoCommit();
                RestLogic.getInstance().newRetetaProductNoCommit(categoryId, denumire, priceFloat, new Vector(), nextId, codBare, denumire, denumire, "", "", "", false,true, false, new Vector(), null);

                line = reader.readLine();

            }
        } catch (IOException e) {
            Logger.logException(this, e);
        }
    }

}
