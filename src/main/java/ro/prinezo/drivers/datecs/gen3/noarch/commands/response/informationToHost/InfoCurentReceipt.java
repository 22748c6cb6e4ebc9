/*
 * Reads the state of the current receipt. The first field sets the negative-sign flag, the last
 * two give the invoice-opened flag and the next invoice number, and the fields in between are tax
 * values keyed by Utils.getAllTaxType() letters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;

public class InfoCurentReceipt {
	private boolean posibleReturnSaleNegativeSign;
	private HashMap<Character, Double> taxValue = new HashMap<Character, Double>();
	private boolean invoiceOpened;
	private int nrNextInvoice;
	
	public InfoCurentReceipt(String[] data) {
		getDataField(data);
	}
	
	private void getDataField(String[] data){
		if(data.length > 0) {
			String posibleReturnSign = data[0];
			// A first field of 1 clears the flag, and any other value sets it.
			if(posibleReturnSign.equalsIgnoreCase("1")){
				this.posibleReturnSaleNegativeSign = false;
			}else{
				this.posibleReturnSaleNegativeSign = true;
			}
			this.nrNextInvoice = Integer.parseInt(data[data.length - 1]);
			String isInvoiceOpened = data[data.length - 2];
			if(isInvoiceOpened.equalsIgnoreCase("1")){
				this.invoiceOpened = true;
			}else {
				this.invoiceOpened = false;
			}
			char[] taxtype = Utils.getAllTaxType();
			// Field i maps to tax letter i-1, so with ten fields, indexes 1 to 7 give seven tax
			// values before the flag at index 8 and the number at index 9.
			for (int i = 1; i < data.length - 2; i++) {
				double taxVal = Double.parseDouble(data[i]);
				this.taxValue.put(taxtype[i - 1], taxVal);
			}
		}
	}

	public boolean isPosibleReturnSaleNegativeSign() {
		return posibleReturnSaleNegativeSign;
	}

	public HashMap<Character, Double> getTaxValue() {
		return taxValue;
	}

	public boolean isInvoiceOpened() {
		return invoiceOpened;
	}

	public int getNrNextInvoice() {
		return nrNextInvoice;
	}
}
