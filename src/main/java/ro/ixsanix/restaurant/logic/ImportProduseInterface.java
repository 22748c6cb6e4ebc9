/*
 * Strategy for importing one product row. Of the shown implementations, one adds a finished stock
 * product and one adds a recipe product. isInsert reports the insert-only flag each was built
 * with.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;

public interface ImportProduseInterface {

    public void importProduse(Sectie sectie, Categorie categorie, Product existingProduct, String um, int cod,
            String produs, double pret, double cantitate, double unitateAmbalare, Integer eta, Vector<String> barcodes) throws SQLException;

    public boolean isInsert();
}
