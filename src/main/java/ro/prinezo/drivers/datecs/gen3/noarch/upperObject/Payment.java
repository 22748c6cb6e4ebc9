/*
 * Holds one payment entry: two text lines, a payment mode string and a boxed Double amount that
 * may be null, with a default mode applied only in the constructor.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.upperObject;

import ro.prinezo.drivers.datecs.gen3.noarch.Enums;

public class Payment {
	//2 linii + tip de plata + suma platita
	String line1Info;
	String line2Info;
	String payMode;
	Double sumAmount;
	public Payment(String line1Info, String line2Info, String payMode,
			Double sumAmont) {
		super();
		this.line1Info = line1Info;
		this.line2Info = line2Info;
		// A null payMode falls back to the string form of Enums.tipPlata.Cash; setPayMode applies
		// no such default, so it can still store null.
		if(payMode != null)
			this.payMode = payMode;
		else
			this.payMode=Enums.tipPlata.Cash+"";
		this.sumAmount = sumAmont;
	}
	public String getLine1Info() {
		return line1Info;
	}
	public void setLine1Info(String line1Info) {
		this.line1Info = line1Info;
	}
	public String getLine2Info() {
		return line2Info;
	}
	public void setLine2Info(String line2Info) {
		this.line2Info = line2Info;
	}
	public String getPayMode() {
		return payMode;
	}
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	public Double getSumAmount() {
		return sumAmount;
	}
	public void setSumAmount(Double sumAmount) {
		this.sumAmount = sumAmount;
	}
	
	
}
