/*
 * Imports one row as a finished stock product through StockLogic in batch mode without committing,
 * so the caller's transaction decides when it is stored. The code becomes an internal barcode, and
 * the price becomes a price per unit of quantity before the call.
 */
package ro.ixsanix.restaurant.logic;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.units.UnitsLogic;

public class ImportProduseFiniteImpl implements ImportProduseInterface {

    boolean insertOnly;

    public ImportProduseFiniteImpl(boolean insertOnly) {
        this.insertOnly = insertOnly;
    }

    public void importProduse(Sectie sectie, Categorie categorie, Product existingProduct,
            String um, int cod, String produs, double pret, double cantitate, double unitateAmbalare, Integer eta, Vector<String> barcodes) throws SQLException {

        // Builds a six-character code from cod with '0' as filler and adds it, prefixed "Int", to
        // the caller's list, which this method changes even when the row is later skipped.
        String codS = Utils.getStringMaxSize(6, cod + "", '0', true);
        barcodes.add("Int" + codS);
        // Example: pret 12 over cantitate 3 gives 4; cantitate 0 gives Infinity or NaN, since
        // double division does not throw.
        double pretF = pret / cantitate;
        // If the unit text is not known, unit is null and the row is skipped.
        Unit unit = UnitsLogic.getInstance().getUnitateMasuraFromHashNoCommit(um);
        if (unit == null) {
            return;
        }
        StockLogic.getInstance().addProdusFinitWithTipNoCommitBatchMode(
                produs,
                unit.getId(),
                categorie.getId(),
                cod,
                0,
                0,
                pretF,
                false,
                null,
                true,
                1,
                eta,
                barcodes,
                insertOnly);
    }

    public boolean isInsert() {
        return insertOnly;
    }
}
