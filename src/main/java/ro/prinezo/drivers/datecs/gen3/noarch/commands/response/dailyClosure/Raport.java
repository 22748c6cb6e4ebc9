/*
 * Parses a daily closure reply into the closure number, the total sum and one value per tax letter
 * taken from Utils.getAllTaxType().
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.dailyClosure;

import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;

public class Raport {
	private int closure;
	private double totalSum;
	private HashMap<Character,Double> tax_value = new HashMap<Character, Double>();
	
	public Raport(String[] data) {
		getDataFields(data);
	}
	
	private void getDataFields(String[] data){
		if(data.length > 0) {
			closure=Integer.parseInt(data[0]);
			totalSum = Double.parseDouble(data[1]);
			char[] taxList = Utils.getAllTaxType();
			// Field i goes to tax letter i-2 and the last two fields are not read, so a six-field
			// reply yields two tax values, from indexes 2 and 3.
			for(int i = 2; i < data.length - 2; i++) {
				double value = Double.parseDouble(data[i]);
				tax_value.put(taxList[i - 2], value);
			}
		}
	}

	public int getClosure() {
		return closure;
	}

	public double getTotalSum() {
		return totalSum;
	}

	public HashMap<Character, Double> getTax_value() {
		return tax_value;
	}
	
	
}
