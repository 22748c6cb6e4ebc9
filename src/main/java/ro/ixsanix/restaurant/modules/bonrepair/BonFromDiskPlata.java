/*
 * Read-only pair of a payment amount and a code string.
 */
package ro.ixsanix.restaurant.modules.bonrepair;

public class BonFromDiskPlata {

    private double valoare;
    private String codCasa;

    /**
     * Both values are fixed here, because the class has no setters.
     */
    public BonFromDiskPlata(double valoare, String codCasa) {
        this.valoare = valoare;
        this.codCasa = codCasa;
    }

    public double getValoare() {
        return valoare;
    }

    public String getCodCasa() {
        return codCasa;
    }
}
