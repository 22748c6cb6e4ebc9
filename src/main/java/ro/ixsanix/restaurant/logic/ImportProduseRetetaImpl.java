/*
 * Imports one row as a recipe product through RestLogic.newRetetaProduct. It passes the name in
 * three places, the code both as an int and as text, and the caller's barcodes. The insertOnly
 * flag is read only by isInsert.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;

public class ImportProduseRetetaImpl implements ImportProduseInterface {

    private boolean insertOnly;

    public ImportProduseRetetaImpl(boolean insertOnly) {
        this.insertOnly = insertOnly;
    }

    public boolean isInsert() {
        return insertOnly;
    }

    public void importProduse(Sectie sectie, Categorie categorie, Product existingProduct, String um,
            int cod, String produs, double pret, double cantitate, double unitateAmbalare, Integer eta, Vector<String> barcodes) {

        // Unlike the finished-product import, pret is passed whole and not divided by cantitate;
        // the float cast can round it, e.g. 0.1 becomes 0.10000000149011612.
        RestLogic.getInstance().newRetetaProduct(
                categorie.getId(),
                produs,
                (float) pret,
                new Vector(),
                cod,
                produs,
                produs,
                "",
                "",
                "",
                false,
                true,
                false,
                new Vector(),
                null,
                cod + "",
                barcodes);
    }
}
