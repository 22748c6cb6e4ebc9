/*
 * Pairs a work shift with one overlapping attendance entry, so computeRealOre can walk the entries
 * grouped under that shift.
 */
package ro.ixsanix.pontaj;

public class PontajShiftPrezenta {
    private PontajShift shift;
    private RaportPontajEntry prezenta;

    public PontajShiftPrezenta(PontajShift shift, RaportPontajEntry prezenta) {
        this.shift = shift;
        this.prezenta = prezenta;
    }

    public PontajShift getShift() {
        return shift;
    }

    public RaportPontajEntry getPrezenta() {
        return prezenta;
    }
}
