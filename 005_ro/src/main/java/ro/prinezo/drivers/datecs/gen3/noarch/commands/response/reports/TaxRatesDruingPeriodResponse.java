/*
 * Decodes a tax-rates report reply. The first character of field 0 is a status and the rest of
 * field 0 is the first tax rate. Later fields are further rates keyed by letters from
 * Utils.getAllTaxType(), and the last field is converted to a Date.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.reports;

import java.util.Date;
import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class TaxRatesDruingPeriodResponse extends TipRaspuns {

    private char statusRaport;
    private HashMap<Character, Byte> taxRates = new HashMap<>();
    private Date dateEnterend;

    public TaxRatesDruingPeriodResponse(String [] data){
        getDataFields(data);
    }

    private void getDataFields(String [] data){
        if(data.length> 0) {
            statusRaport = data[0].charAt(0);

            // A reply of only one field sets just the status, leaving the rates map empty and the
            // date null.
            if(data.length > 1) {

                char[] taxTypes = Utils.getAllTaxType();
                // With field 0 equal to "A19", the status is 'A' and the first rate is 19.
                Byte tax = Byte.valueOf(data[0].substring(1));
                taxRates.put(taxTypes[0], tax);

                // Covers tax indices 1 through taxTypes.length - 3. A field equal to "DT" in any
                // letter case is stored as rate 0 instead of being parsed.
                for (int i = 1; i < taxTypes.length - 2; i++) {
                    if (data[i].equalsIgnoreCase("DT")) {
                        taxRates.put(taxTypes[i], (byte) 0x00);
                    } else {
                        tax = Byte.valueOf(data[i]);
                        taxRates.put(taxTypes[i], tax);
                    }
                }
                dateEnterend = Utils.convertStringtoDate(data[data.length - 1]);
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
