/*
 * Tracks one collectible line: its value, what was already collected and the amount being
 * collected now. Rest is kept equal to the value minus both, recomputed when the entry is built
 * and after each change to the current amount.
 */
package ro.ixsanix.facturi;

public class IncasareDetaliataEntry {

    private int idEntry;
    private double valoare;
    private double incasat;
    private String produs;
    private double incasamAcum;
    private double rest;

    public IncasareDetaliataEntry(String produs, int idEntry, double valoare, double incasat) {
        this.idEntry = idEntry;
        this.valoare = valoare;
        this.incasat = incasat;
        this.produs = produs;
        this.compute();

    }

    public double getValoare() {

        return valoare;
    }

    public double getIncasat() {
        return incasat;
    }

    public String getProdus() {
        return produs;
    }

    public double getIncasamAcum() {
        return incasamAcum;
    }

    public void setIncasamAcum(double incasamAcum) {
        this.incasamAcum = incasamAcum;
        this.compute();
    }

    public double getRest() {
        return rest;
    }

    /**
     * For example valoare 100, incasat 30 and incasamAcum 50 give rest 20; overpaying gives a
     * negative rest, since nothing clamps it.
     */
    public void compute() {
        this.rest = valoare - incasat - incasamAcum;
    }

    public int getIdEntry() {
        return this.idEntry;
    }
}
