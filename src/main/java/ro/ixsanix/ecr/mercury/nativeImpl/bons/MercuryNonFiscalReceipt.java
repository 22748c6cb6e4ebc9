package ro.ixsanix.ecr.mercury.nativeImpl.bons;

import java.util.Vector;

import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.NonFiscalText;

/**
 * A non-fiscal receipt holds only NonFiscalText lines, in insertion order.
 */
public final class MercuryNonFiscalReceipt extends EcrReceipt {
    // non-fiscal sales
    private Vector sales;

    public MercuryNonFiscalReceipt() {
        sales = new Vector();
    }


    // in Mercury non-fiscal receipt there are only non-fiscal sales;
    // adds a non-fiscal sale in the receipt
    public void addSale(String sale) {
        // Null or empty text becomes "empty text", and text longer than 28 characters is cut, so
        // every call adds exactly one line.
        NonFiscalText nonFiscalText = new NonFiscalText(sale);
        sales.add(nonFiscalText);
    }

    /***
     * Gets a copy of the vector containing all sales
     * @return a copy of vector sales;
     */
    public Vector getSales() {
        // Shallow copy: changes to the returned list do not affect the receipt.
        return (Vector) sales.clone();
    }
}
