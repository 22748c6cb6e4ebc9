/*
 * Reads a subtotal reply. The first field is the subtotal, and each later field is a tax value
 * keyed by Utils.getAllTaxType() letters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;

public class SubtotalResponse {
	private double subtotal;
	private HashMap<Character, Double> taxRates = new HashMap<Character, Double>();

	public SubtotalResponse(String[] data) {
		getDataFields(data);
	}
	
	private void getDataFields(String[] data) {
		if(data.length > 0) {
			this.subtotal = Double.parseDouble(data[0]);
			char[] taxTypes = Utils.getAllTaxType();
			for(int i = 1; i < data.length; i++) {
				double tax = Double.parseDouble(data[i]);
				taxRates.put(taxTypes[i - 1], tax);
			}
		}
		
	}
	
	public double getSubtotal() {
		// The subtotal is kept in hundredths and divided only here, so 1250 reads as 12.5. The tax
		// values are returned undivided.
		return subtotal / 100;
	}

	public HashMap<Character, Double> getTaxRates() {
		return taxRates;
	}

	
}
