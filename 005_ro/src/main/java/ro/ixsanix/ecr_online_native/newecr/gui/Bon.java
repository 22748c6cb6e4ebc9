/*
 * Receipt that collects products and payments, closes itself once a payment covers the remaining
 * amount, and renders itself as XML or as CSV rows. Each payment call also carries the receipt
 * total, receipt number and Z number, which the receipt keeps from the latest accepted payment and
 * writes into its output; until then they stay -1.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr_online_native.newecr.online_event.PaymentType;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class Bon implements XmlData, Serializable {
    private Vector products = new Vector();
    private Vector payments = new Vector();
    private float total = -1;
    private int receiptNo = -1;
    private int zNo = -1;
    private boolean closed;    

    public Bon() {
    }

    /**
     * Sums each product's value on demand; an empty receipt gives 0.
     */
    public float getValoareProduse() {
        float result = 0;
        for (int i = 0; i < products.size(); i++) {
            Produs p = (Produs) products.elementAt(i);
            result += p.getValue();
        }

        return result;
    }

    public void addProdus(Produs p) {
    	if (p != null) {
	        products.add(p);
	        Logger.logDebug(this, "ADAUG PRODUS: " + p.toString());
    	}
    }
    
    /**
     * Returns false and changes nothing when there are no products.
     */
    public boolean removeLastProduct() {
        boolean retval = false;
        if (products.size() > 0) {
            products.remove(products.size()-1);
            retval = true;
        }                
        return retval;
    }
    
    /**
     * Adaug plata. O plata identica cu ultima adaugata
     * nu se mai adauga.
     * @param type
     * @param currentTotal
     * @param rest
     * @param totalBon
     * @param receiptNo
     * @param zNo
     */
    public void addPayment(PaymentType type, float currentTotal, float rest, float totalBon, int receiptNo, int zNo) {
    	if (isClosed()) {
    		return;
    	}
    	
    	// Closing happens before the duplicate check, so a repeated payment that covers the rest
    	// still closes the receipt: with rest 50 and currentTotal 50 the receipt closes, and every
    	// later call returns at the top.
    	if (currentTotal >= rest) {
    		closed = true;
    	}
    	
    	Payment payment = new Payment();
    	payment.setType(type);
    	payment.setCurrentTotal(currentTotal);
    	payment.setRest(rest);
    	payment.setTotalBon(totalBon);
    	
    	if (payments.size() > 0) {
    		Payment lastPayment = (Payment)payments.lastElement();
    		if (lastPayment.equals(payment)) {
    			return;   			    			
    		}
    	}
    	
    	// The header values change only for accepted payments, so a dropped duplicate leaves them
    	// as they were.
    	total = totalBon;
    	this.receiptNo = receiptNo;
    	this.zNo = zNo;
    	
    	payments.add(payment);    		
    }
    
    public boolean isClosed() {
    	return closed;
    }

    // XmlData
    public String toXml() {
        StringBuffer result = new StringBuffer();
        result.append("<receipt")
        	.append(" total='")
        	.append(Utils.getString2DecimalsNoTrunc(total))
        	.append("'")
        	.append(" nrReceipt='")
        	.append(receiptNo)
        	.append("'")
        	.append(" nrZ='")
        	.append(zNo)
        	.append("'")
        	.append(">");
        
        Iterator i = products.iterator();
        while (i.hasNext()) {
        	XmlData data = (XmlData) i.next();
            result.append("\n\t").append(data.toXml());
        }

        i = payments.iterator();
        while(i.hasNext()) {
        	XmlData data = (XmlData)i.next();
        	result.append("\n\t").append(data.toXml());
        }
        
        result.append("\n").append("</receipt>");
        return result.toString();
    }

    // XmlData
	public String toCSV() {
		StringBuffer result = new StringBuffer();
		// The date is the time of export, not of the sale, and is the same on every row of one
		// call.
		String date = Formatters.ecrOnlineCSVFormat.format(new Date());
		String receiptNoStr = Utils.getStringMaxSize(10, "" + receiptNo, ' ', true); 
	    String numerare = sumPaymentsByType(PaymentType.NUMERAR.getName());
	    String cec = sumPaymentsByType(PaymentType.CEC.getName());
	    String tichete = sumPaymentsByType(PaymentType.TICKET.getName());
	    // Each product line repeats this prefix: the date, the receipt number padded to 10
	    // characters, and the NUMERAR, CEC and TICKET sums padded to 15; a receipt with no
	    // products yields an empty string.
	    String prefix = date + ',' + receiptNoStr + ',' + numerare + ',' + cec + ',' + tichete + ',';
	    Iterator i = products.iterator();
		while (i.hasNext()) {
			XmlData data = (XmlData) i.next();
			result.append(prefix).append(data.toCSV()).append("\r\n");
		}
		
		return result.toString();
	}
	
	private String sumPaymentsByType(String type) {
		float result = 0;
		for (int i=0; i<payments.size(); i++) {
			Payment payment = (Payment)payments.elementAt(i);
			// Matching is by type name, ignoring case, and adds up currentTotal of each matching
			// payment.
			if (payment.getType().getName().equalsIgnoreCase(type)) {
				result += payment.getCurrentTotal();
			}
		}
		return Utils.getStringMaxSize(15, Utils.getString2DecimalsNoTrunc(result), ' ', true);
	}

    /**
     * Returns the live vector, so changes by the caller change this receipt.
     */
    public Vector getProduse() {
        return products;
    }

	public void addAll(Vector allProduse) {
		// Each element is cast to Produs; null elements are skipped by addProdus.
		for (int i=0; i<allProduse.size(); i++) {
			addProdus((Produs)allProduse.elementAt(i));
		}
	}
}
