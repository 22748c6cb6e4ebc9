/*
 * Pairs one PontajShift with one RaportPontajEntry; both references are fixed by the constructor,
 * have no setters and are not checked for null.
 */
package ro.ixsanix.pontaj;

public class PontajShiftPrezenta
{
    private PontajShift shift;
    private RaportPontajEntry prezenta;

    public PontajShiftPrezenta(PontajShift shift, RaportPontajEntry prezenta)
    {
        this.shift = shift;
        this.prezenta = prezenta;
    }

    public PontajShift getShift()
    {
        return shift;
    }

    public RaportPontajEntry getPrezenta()
    {
        return prezenta;
    }
}
