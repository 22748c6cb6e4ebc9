/*
 * Parses a total reply from raw bytes. The first byte is a payment code that afis turns into a
 * message, and the remaining bytes are an ASCII amount read through Utils.getStringFromAscii.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;

public class TotalResponse {
	private char paidCode;
	private String infoPaid;
	private double paidAmount;
	
	public TotalResponse(byte[] data) {		
		getDataFields(data);
	}

	private void getDataFields(byte[] data){
		if(data.length > 0) {
			paidCode = (char) data[0];
			this.afis(this.paidCode);
			// Copies every byte after the code, so a reply holding only the code gives an empty
			// string and an amount of 0.
			byte[] amount = new byte[data.length - 1];
			System.arraycopy(data, 1, amount, 0, data.length - 1); 			
			String stringFromAscii = Utils.getStringFromAscii(amount);
			if(!stringFromAscii.isEmpty()) {
				this.paidAmount = Double.parseDouble(stringFromAscii);
			} else {
				this.paidAmount = 0;
			}
			
		}
	}
	
	public char getPaidCode() {
		return paidCode;
	}

	public String getInfoPaid() {
		return infoPaid;
	}

	public double getPaidAmount() {
		// The amount is stored in hundredths, so 1250 reads as 12.5.
		return paidAmount/100 ;
	}
	
	public void afis(char response) {
		switch (response) {
		case 'D':
			this.infoPaid= "The paid sum is less than the sum of the receipt.";
			break;
		case 'E':
			this.infoPaid=  "Calculated sub-total sum is negative.";
			break;
		case 'F':
			this.infoPaid= "Error";
			break;
		case 'I':
			this.infoPaid= "An error has occurred because the sum under one of the tax groups is negative.";
			break;
		case 'R':
			this.infoPaid =  "The paid sum is greater than the sum of the receipt.";
			break;

		default:
			break;
		}
	}
}
