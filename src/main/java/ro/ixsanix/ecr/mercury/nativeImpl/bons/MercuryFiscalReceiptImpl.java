package ro.ixsanix.ecr.mercury.nativeImpl.bons;

import java.util.Vector;

import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.mercury.nativeImpl.Request;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.FiscalSale;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.FiscalTextPrint;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.Payment;
import ro.ixsanix.ecr.mercury.nativeImpl.requests.Subtotal;

/**
 * A fiscal receipt built up in memory: sales and comments keep their insertion order, while
 * payments and subtotals are kept in separate lists.
 */
public final class MercuryFiscalReceiptImpl extends EcrReceipt {
    public static final long serialVersionUID = 100L;

    private Vector<Request> salesAndComments;
    private Vector<Payment> payments;


    // if the order is being printed
    private boolean printing;

    /**
     * The lists start empty, so the getters never return null; idOrder is stored on the EcrReceipt
     * base.
     */
    public MercuryFiscalReceiptImpl(int idOrder) {
        salesAndComments = new Vector<>();
        payments = new Vector<>();
        subtotals = new Vector<>();
        printing = false;

        super.idOrder = idOrder;
    }

    public boolean isPrinting() {
        return printing;
    }

    public void setPrinting(boolean printing) {
        this.printing = printing;
    }



    /***************************************
     ***** FISCAL SALES AND COMMMENTS ******
     ***************************************/

    public void addSale(FiscalSale sale) {
        // A null sale is ignored, so the list never holds null; a comment is always added, since
        // FiscalTextPrint replaces rejected text with a space.
        if (sale != null)
            salesAndComments.add(sale);
    }

    // adds a comment in the receipt
    public void addComment(String text) {
        FiscalTextPrint comment = new FiscalTextPrint(text);
        salesAndComments.add(comment);
    }

    /***
     * Gets a copy of the vector containing the sales with or without comments
     * @return a copy of vector salesAndComments;
     */
    public Vector getSalesAndComments() {
        // Shallow copy: adding to or removing from the result leaves this receipt's list
        // unchanged, but the requests inside are shared.
        return (Vector) salesAndComments.clone();
    }

    // gets only the comments
    public Vector<FiscalTextPrint> getComments() {
        // Comments come back in the same relative order they were added, and sales are left out.
        Vector<FiscalTextPrint> result = new Vector<>();

        for (int i = 0; i < salesAndComments.size(); i++) {
            Request request = salesAndComments.get(i);
            if (request instanceof FiscalTextPrint)
                result.add((FiscalTextPrint) request);
        }

        return result;
    }


    /******************************
     ***** PAYMENT MANAGEMENT *****
     ******************************/

    public void addPayment(Payment payment) {
        // A null payment is not filtered here, unlike addSale.
        payments.add(payment);
    }

    public Vector<Payment> getPayments() {
        return (Vector<Payment>) payments.clone();
    }


    private Vector subtotals; // the subtotals inserted in the fiscal receipt

    public Vector getSubtotals() {
        // Shallow copy, as with getSalesAndComments.
        return (Vector) subtotals.clone();
    }

    // percent is clamped to [-99.99, 99.99]; accepts 0 value too
    public void addSubtotal(double percent) {
        // The clamping is done by the Subtotal constructor; for example, 150 becomes 99.99 and
        // -120 becomes -99.99.
        subtotals.add(new Subtotal(percent));
    }

    @Override
    public String toString() {
        // Subtotals are not included in this text.
        return "\nMercuryFiscalReceiptImpl {" +
                "\n\tsalesAndComments=" + salesAndComments +
                "," +
                "\n\tpayments=" + payments +
                "\n}";
    }
}
