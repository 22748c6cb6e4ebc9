/*
 * Holds one product row of an order report, storing stock and consumption inputs and deriving
 * average daily consumption and order quantity; the derived fields stay 0 until compute runs, so
 * set consumption and both day counts first.
 */
package ro.ixsanix.restaurant.gui.reports;

public class ComenziReportEntry {

    private String produs;
    private double stoc;
    private double consum;

    private double medieConsum;
    private double comanda;

    private int nrZileComanda;
    private int nrZileConsum;

    /**
     * For example, consum 30 over 10 days gives 3 per day, and 7 order days give 21; zero
     * consumption days gives Infinity, or NaN if consum is also 0.
     */
    public void compute() {
        medieConsum = consum / nrZileConsum;
        comanda = nrZileComanda * medieConsum;
    }

    public void setNrZileComanda(int nrZileComanda) {
        this.nrZileComanda = nrZileComanda;
    }

    public void setNrZileConsum(int nrZileConsum) {
        this.nrZileConsum = nrZileConsum;
    }

    public String getProdus() {
        return produs;
    }

    public void setProdus(String produs) {
        this.produs = produs;
    }

    public double getStoc() {
        return stoc;
    }

    public void setStoc(double stoc) {
        this.stoc = stoc;
    }

    public double getConsum() {
        return consum;
    }

    public void setConsum(double consum) {
        this.consum = consum;
    }

    public double getMedieConsum() {
        return medieConsum;
    }

    public double getComanda() {
        return comanda;
    }
}
