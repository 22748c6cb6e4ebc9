/*
 * Extends the Tabel2 row: after the parent's compute, valPrDerivatCantEfectiva becomes pretDerivat
 * times cantConsumata, and diffValoare becomes that product minus valInregEfectiva.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveTabel3Entry extends FestiveTabel2Entry {
    private float valPrDerivatCantEfectiva;
    private float diffValoare;

    @Override
    public void compute() {
        super.compute();
        valPrDerivatCantEfectiva = pretDerivat * cantConsumata;
        diffValoare = valPrDerivatCantEfectiva - valInregEfectiva;
    }

    public float getValPrDerivatCantEfectiva() {
        return valPrDerivatCantEfectiva;
    }

    public float getDiffValoare() {
        return diffValoare;
    }
}
