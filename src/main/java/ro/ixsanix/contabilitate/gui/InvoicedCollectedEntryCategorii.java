/*
 * A report row holding a period, a total, a VAT amount and a list of per-category values read by
 * position.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.Vector;

public class InvoicedCollectedEntryCategorii {
    
    private String period;
    private Vector<Double> categories;
    private double total;
    private double tva;
    
    /**
     * The raw Vector is stored by reference, so its elements must be Double for getValue to work.
     */
    public InvoicedCollectedEntryCategorii(String period, double total, double tva, Vector categories) {
        this.period = period;
        this.total = total;
        this.tva = tva;
        this.categories = categories;
    }

    /**
     * The element is unboxed to a double, so a null element throws NullPointerException; an index
     * out of range throws as well.
     */
    public double getValue(int index) {
        return categories.elementAt(index);
    }
    
    public double getTotal() {
        return total;
    }
   
    public double getTva() {
        return tva;
    }

    /**
     * @return the period
     */
    public String getPeriod() {
        return period;
    }
    
}
