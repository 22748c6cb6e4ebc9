/*
 * Holds one payment of a receipt: its type, the receipt total, the amount paid with this type and
 * the change; only the type and the amount paid reach the XML and CSV output.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import ro.ixsanix.ecr_online_native.newecr.online_event.PaymentType;
import ro.ixsanix.utils.Utils;

/**
 * Clasa de definire a unui tip de plata.
 */
public class Payment implements XmlData {

    private PaymentType type;
    private double totalBon;
    private double currentTotal;
    private double rest;

    public double getCurrentTotal() {
        return currentTotal;
    }

    public void setCurrentTotal(double currentTotal) {
        this.currentTotal = currentTotal;
    }

    public double getRest() {
        return rest;
    }

    public void setRest(double rest) {
        this.rest = rest;
    }

    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public double getTotalBon() {
        return totalBon;
    }

    public void setTotalBon(double totalBon) {
        this.totalBon = totalBon;
    }

    public String toXml() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<payment");
        buffer.append(" type='").append(type).append("'");
        buffer.append(" value='").append(Utils.getString2DecimalsNoTrunc(currentTotal)).append("'");
        buffer.append("/>");

        return buffer.toString();
    }

    /**
     * The CSV field holds only the amount paid, sized by Utils.getStringMaxSize to 15 characters
     * with spaces as filler.
     */
    public String toCSV() {
        //value
        return Utils.getStringMaxSize(15, Utils.getString2DecimalsNoTrunc(currentTotal), ' ', true);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // Payment.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        // object must be Payment at this point
        Payment payment = (Payment) obj;
        // Doubles are compared exactly with ==, so 0.1+0.2 and 0.3 count as different, and type is
        // compared by reference.
        return (type == payment.type) && (totalBon == payment.totalBon) && (currentTotal == payment.currentTotal)
                && (rest == payment.rest);
    }

}
