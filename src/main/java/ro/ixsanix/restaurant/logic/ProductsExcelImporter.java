/*
 * Imports products from a spreadsheet that is read row by row through ExcelImportInterface
 * callbacks. valueRead takes the name from column 1, marks the row as a category row when column
 * 10 holds a value, and reads a price from column 14; lineEnd then acts on the row. A category row
 * finds or creates its category and remembers the id. Every following product row is added as a
 * finished product under that id, unless a stock item with the same name already exists.
 */
package ro.ixsanix.restaurant.logic;

import java.awt.Color;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.excel.ExcelImportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.units.UnitsLogic;

class ProductsExcelImporter implements ExcelImportInterface {
    String currentName;
    /**
     * lineEnd resets this after every row, so a row counts as a category row only when it has its
     * own column-10 value.
     */
    boolean isCategoryRow;
    float price;
    /**
     * Stays -1 until the first category row, so product rows above any category row get -1.
     */
    int categoryId;
    /**
     * Section under which new categories are created; fixed at 2.
     */
    int sectionId;
    final RestLogic logic;

    ProductsExcelImporter(RestLogic logic) {
        this.logic = logic;
        currentName = "";
        isCategoryRow = false;
        price = 0;
        categoryId = -1;
        sectionId = 2;
    }

    public void sheetStart(String name) {

    }

    public void lineStart() {

    }

    public void valueRead(int row, int col, String value) {
        switch (col) {
            case 1: //coloana cu numele
                // A name that fails Validators.correctString makes lineEnd ignore the whole row.
                if (Validators.correctString(value)) {
                    this.currentName = value;
                } else {
                    this.currentName = null;
                }
                break;
            case 10:
                if (Validators.correctString(value)) { //coloana cu cod
                    this.isCategoryRow = true;
                }
                break;
            case 14: //coloana cu pretul
                if (Validators.correctFloat(value)) {
                    this.price = Float.parseFloat(value);
                }
                break;
            default:
                break;
        }
    }

    public void lineEnd() {
        if (this.currentName != null) {
            if (this.isCategoryRow) { //trebuie sa tratez categoria
                System.out.println("Am gasit categoria : " + this.currentName);
                Categorie c = logic.nomenclaturaLogic.getCategoryByName(this.currentName);
                if (c == null) {
                    //categoria nu exista in bd, trebuie adaugata
                    Tva tva = TvaLogic.getInstance().getTvas().elementAt(0);
                    // A new category takes the first Tva from TvaLogic, Color.WHITE's RGB value
                    // and the section id, which is also passed as text.
                    this.categoryId = logic.nomenclaturaLogic.newCategory(sectionId, this.currentName, Color.WHITE.getRGB(), sectionId + "", tva.getId(), false, 0);
                } else {
                    this.categoryId = c.getId();
                    //categoria exista in DB, nu e necesar sa insert-ez ca sa nu dau duplicate
                }
            } else { //e alta linie decat cea cu categoria, adica trebuie sa tratez produsul
                Unit u = UnitsLogic.getInstance().getUnitByName("buc");
                if (logic.stockLogic.getStockByName(currentName) == null) { //insereaza doar daca nu exista
                    // Each new product gets the next product code, and that code is also its only
                    // barcode; its unit is the one named buc.
                    int code = logic.nomenclaturaLogic.getNextProductCode();
                    Vector<String> barcodes = new Vector<String>();
                    barcodes.add(code + "");
                    logic.stockLogic.addProdusFinit(this.currentName, u.getId(), this.categoryId, code, 0, 0, 0, false, null, true, barcodes);
                }
            }
        }
        this.isCategoryRow = false;
    }

    public void sheetEnd(String name) {

    }
}
