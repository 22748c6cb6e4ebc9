/*
 * An immutable row with an invoiced amount, a collected amount and a period label. The collection
 * ratio is worked out once, when the row is built.
 */
package ro.ixsanix.contabilitate.gui;

public class InvoicedCollectedEntry {
    
    private double invoiced;
    private double collected;
    private String period;
    private double ratio;
    
    public InvoicedCollectedEntry(double invoiced, double collected, String period) {
        this.invoiced = invoiced;
        this.collected = collected;
        this.period = period;
        
        // The ratio is a percentage: 200 invoiced and 50 collected give 25.0. With invoiced at 0,
        // double division gives Infinity, or NaN if collected is also 0.
        this.ratio = (100.0*collected)/invoiced;
    }

    /**
     * @return the invoiced
     */
    public double getInvoiced() {
        return invoiced;
    }

    /**
     * @return the collected
     */
    public double getCollected() {
        return collected;
    }

    /**
     * @return the period
     */
    public String getPeriod() {
        return period;
    }

    /**
     * @return the ratio
     */
    public double getRatio() {
        return ratio;
    }
    
}
