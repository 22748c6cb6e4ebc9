/*
 * Holds an invoiced amount and a collected amount side by side as plain doubles, with no derived
 * balance and no checks on either value.
 */
package ro.ixsanix.facturi;

public class InvoicedCollectedEntry {

    double invoiced;
    double collected;

    public double getInvoiced() {
        return invoiced;
    }

    public void setInvoiced(double invoiced) {
        this.invoiced = invoiced;
    }

    public double getCollected() {
        return collected;
    }

    public void setCollected(double collected) {
        this.collected = collected;
    }
}
