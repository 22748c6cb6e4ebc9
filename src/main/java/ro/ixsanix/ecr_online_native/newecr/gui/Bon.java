/*
 * Collects one receipt's products and payments and renders them as XML or as CSV lines. Products
 * are added singly or in bulk and can be undone from the end. addPayment records payments, takes
 * the receipt total and numbers from the latest accepted payment, and closes the receipt once a
 * payment covers the remaining amount. Payments arriving after closing are dropped. toXml writes
 * the products and then the payments; toCSV writes one line per product.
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
	
	private Vector produse = new Vector();
	private Vector payments = new Vector();
	/**
	 * The -1 values mean no payment has been accepted yet, and they appear as-is in the XML
	 * attributes and the CSV receipt number.
	 */
	private double total=-1;
	private int nrBon=-1;
	private int nrZ=-1;
	
	private boolean closed;
	
	public double getValoareProduse() {
		// This local sum shadows the total field; it adds product values and ignores payments.
		double total=0;
		for(int i=0; i<produse.size(); i++) {
			Produs produs = (Produs)produse.elementAt(i);
			total += produs.getValue();
		}
		return total;
	}
	
	public void addProdus(Produs produs) {
		if( produs != null ) {
			produse.add(produs);
			Logger.logDebug(this, "ADAUG PRODUS: "+produs.toString());
		}
	}
	
	public boolean removeLastProduct() {
		if( produse.size() > 0 ) {
			produse.remove(produse.size()-1);
			return true;
		}
		
		return false;
	}
	
	public void addPayment(PaymentType type, double currentTotal, double restPlata, double totalBon, int nrBon, int nrZ) {
		if( isClosed() )
			return;
		
		// Closing is decided before the duplicate check, so a repeated payment that covers the
		// rest still closes the receipt; for example, currentTotal 50 with restPlata 50 closes it.
		if( currentTotal >= restPlata ) 
			closed=true;
		
		Payment p = new Payment();
		p.setType(type);		
		p.setCurrentTotal(currentTotal);
		p.setRest(restPlata);
		p.setTotalBon(totalBon);
		
		// ignore a payment identical to the last one received
		if( payments.size() > 0 ) {
			Object last = payments.lastElement();
			if( last.equals(p) ) {
				return;
			}
		}
		
		// The receipt fields change only for payments that are actually stored.
		this.total=totalBon;
		this.nrBon=nrBon;
		this.nrZ=nrZ;
		
		payments.add(p);
	}
	
	public boolean isClosed() {
		return closed;
	}
	
	public String toXml() {		
		StringBuffer buffer=new StringBuffer();
		buffer.append("<receipt").
			append(" total='").append(Utils.getString2DecimalsNoTrunc(total)).append("'").
			append(" nrReceipt='").append(nrBon).append("'").
			append(" nrZ='").append(nrZ).append("'").
		append(">");
		
		Iterator iter = produse.iterator();
		while( iter.hasNext() ) {
			XmlData produs = (XmlData)iter.next();
			buffer.append("\n\t").append(produs.toXml());
		}
		
		iter = payments.iterator();
		while( iter.hasNext() ) {
			XmlData payment = (XmlData)iter.next();
			buffer.append("\n\t").append(payment.toXml());
		}		
				
		buffer.append("\n").append("</receipt>");
		return buffer.toString();
	}


	public String toCSV() {
		StringBuffer buffer=new StringBuffer();
		// The timestamp is taken at export time, not at payment time.
		String time = Formatters.ecrOnlineCSVFormat.format(new Date());
		String nrBon1 = Utils.getStringMaxSize(10, ""+nrBon, ' ', true);
		String valCash = getVal(PaymentType.NUMERAR.getName());
		String valCard = getVal(PaymentType.CEC.getName());
		String valTicket = getVal(PaymentType.TICKET.getName());
		// The same prefix is repeated on every product line, so a receipt without products
		// produces an empty string.
		String prefix = time+','+nrBon1+','+valCash+','+valCard+','+valTicket+','; 
		
		Iterator iter = produse.iterator();
		while( iter.hasNext() ) {
			XmlData produs = (XmlData)iter.next();
			buffer.append(prefix);
			buffer.append(produs.toCSV());
			buffer.append("\r\n");
		}		
		
		return buffer.toString();
	}
	
	private String getVal(String tipPlata) {
		double value = 0D;
		for( int i=0; i<payments.size(); i++ ) {
			Payment payment = (Payment)payments.elementAt(i);
			// Sums currentTotal for payments whose type name matches, ignoring case; with no match
			// the value is 0.
			if( payment.getType().getName().equalsIgnoreCase(tipPlata)) { 			
				value += payment.getCurrentTotal();
			}
		}
		return Utils.getStringMaxSize(15, Utils.getString2DecimalsNoTrunc(value), ' ', true);
	}
	
	public Vector getProduse() {
		return produse;
	}
	
	public void addAll(Vector produse) {
		for( int i=0; i<produse.size(); i++) {
			Produs produs = (Produs)produse.elementAt(i);
			addProdus(produs);
		}
	}
	
}
