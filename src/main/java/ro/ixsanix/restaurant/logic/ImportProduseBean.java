/*
 * Holds one product import row: text fields defaulting to empty, nullable numeric fields and a
 * barcode list. A row is complete when sectie, categorie and produs pass Validators.correctString
 * and pret is set; the other fields may stay null.
 */
package ro.ixsanix.restaurant.logic;

import java.util.Vector;

import ro.ixsanix.utils.gui.Validators;

public class ImportProduseBean {

    String sectie = "";
    String categorie = "";
    String produs = "";
    String um = "";
    String codIntern = "";

    Double pret;
    Double cantitate;
    Double ambalare;
    Integer eta;
    Vector<String> codBare = new Vector<String>();

    public boolean isCompleted() {
        if (Validators.correctString(sectie) && Validators.correctString(categorie) && Validators.correctString(produs) && pret != null) {
            return true;
        } else {
            return false;
        }
    }
}
