/*
 * Reads the tax rates in force over a period: a status character, one rate per tax letter, and the
 * entry date converted by Utils.convertStringtoDate.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.reports;

import java.util.Date;
import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;

public class TaxRatesDruingPeriodResponse {
	private char statusRaport;
	private HashMap<Character, Byte> taxRates = new HashMap<Character, Byte>();
	private Date dateEnterend;
	
	public TaxRatesDruingPeriodResponse(String[] data) {
		getDataFields(data);
	}

	private void getDataFields(String[] data) {
		if(data.length > 0) {
			statusRaport = data[0].charAt(0);
			if(data.length > 1){
				char[] taxTypes = Utils.getAllTaxType();
				// The first field carries both the status and the first rate, so its text after
				// the first character is the rate for the first letter.
				Byte tax = Byte.valueOf(data[0].substring(1));
				taxRates.put(taxTypes[0], tax);
				// Rates for letters 1 up to length-3 come from data[i]. DT stores 0, and any other
				// value must fit a byte or Byte.valueOf throws.
				for (int i = 1; i < taxTypes.length - 2; i++) {
					if(data[i].equalsIgnoreCase("DT")){
						taxRates.put(taxTypes[i], Byte.valueOf("0"));
					}else {
						tax = Byte.valueOf(data[i]);
						taxRates.put(taxTypes[i], tax);
					}
				}
				this.dateEnterend = Utils.convertStringtoDate(data[data.length - 1]);
			}
		}
		
	}

	public char getStatusRaport() {
		return statusRaport;
	}

	public HashMap<Character, Byte> getTaxRates() {
		return taxRates;
	}

	public Date getDateEnterend() {
		return dateEnterend;
	}
}
