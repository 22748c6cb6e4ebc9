/*
 * Parses a subtotal reply whose first field is the subtotal and whose later fields are per-tax
 * amounts, each stored under the tax letter one index lower.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class SubtotalResponse extends TipRaspuns {

    private double subtotal;
    private HashMap<Character, Double> taxRates = new HashMap<>();

    public SubtotalResponse(String [] data) {
        getDataFields(data);
    }

    private void getDataFields(String [] data){

        if(data.length > 0){
            subtotal = Double.parseDouble(data[0]);
            char [] taxTypes = Utils.getAllTaxType();

            for(int i = 1; i < data.length; i++){

               double tax = Double.parseDouble(data[i]);

                // Field i goes to taxTypes[i - 1], so field 1 fills the first tax letter.
                taxRates.put(taxTypes[i - 1], tax);
            }
        }

    }

    public double getSubtotal(){
        // The value is stored raw and divided by 100 on each read, so a field of "12345" reads as
        // 123.45.
        return subtotal / 100;
    }

    public HashMap<Character, Double> getTaxRates() {
        return taxRates;
    }
}
