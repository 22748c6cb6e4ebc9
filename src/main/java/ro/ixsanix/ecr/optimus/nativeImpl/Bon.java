/*
 * Holds one receipt's products, comments and payments plus a total markup percentage. Each list is
 * filled by its own add method and returned as the same Vector, so changes made by callers show up
 * in the receipt. toString prints only the products and the markup.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.util.Vector;

import ro.ixsanix.ecr.EcrReceipt;

public class Bon extends EcrReceipt {
    private Vector produse = new Vector();
    private Vector comentarii = new Vector();
    private Vector payments = new Vector();
    private double adaosTotal;

    public Bon(int idOrder) {
        // Sets the order id field inherited from EcrReceipt.
        this.idOrder = idOrder;
    }

    public Bon(){}

    public void add(Produs p) {
        produse.add(p);
    }

    public Vector get() {
        return produse;
    }

    public void add(String comment) {
        // Null comments are skipped rather than stored.
        if (comment != null) {
            comentarii.add(comment);
        }
    }

    public Vector getComments(){
        return comentarii;
    }

    public double getAdaosTotal() {
        return adaosTotal;
    }

    public void setAdaosTotal(double adaosTotal) {
        this.adaosTotal = adaosTotal;
    }

    public void addPayment(Payment p) {
        payments.add(p);
    }

    public Vector getPayments() {
        return payments;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("Bon {");
        for (int i = 0; i < produse.size(); i++) {
            buffer.append("\n\t" + produse.get(i));
        }
        buffer.append("\n\tadaos all: " + adaosTotal + "%");
        buffer.append("\n}");
        return buffer.toString();
    }
}
