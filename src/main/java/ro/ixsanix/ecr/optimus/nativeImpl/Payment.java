/*
 * Holds one payment amount and its type; buildTotal sums payments per type into the payment fields
 * of the closing frame.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

import java.io.Serializable;

public class Payment implements Serializable{

	private double value;
	private Payment.TYPE type;
	
	public Payment(double v,Payment.TYPE type){
		value=v;
		this.type=type;
	}
	
	public double getValue() {
		return value;
	}	
	
	public Payment.TYPE getType(){
		return type;
	}
	
	public enum TYPE{
	    CASH,
	    CC,
	    CHECK,
	    CARD,
	    COUPON	  
	}
	

	public void setValue(double value) {
		this.value=value;		
	}
}
