/*
 * Turns one device response, already split into string fields, into the state of the current
 * receipt. The first field sets the return sign flag, the last two give the invoice-open flag and
 * next invoice number, and every field between is a tax value stored under a tax letter.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import java.util.HashMap;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class InfoCurentReceipt extends TipRaspuns {

    private boolean posibleReturnSaleNegativeSign;
    private HashMap<Character, Double> taxValue = new HashMap<>();
    private boolean invoiceOpened;
    private int nrNextInvoice;

    public InfoCurentReceipt(String[] data) {
        getDataField(data);
    }

    private void getDataField(String[] data) {

        // An empty array leaves both flags false, the invoice number 0 and the map empty.
        if (data.length > 0) {
            String posibleReturnSign = data[0];

            // Only "1", case ignored, clears the flag; any other text sets it.
            if (posibleReturnSign.equalsIgnoreCase("1")) {
                posibleReturnSaleNegativeSign = false;
            } else {
                posibleReturnSaleNegativeSign = true;
            }

            // Reading from the end needs at least two fields; a non-numeric last field makes
            // parseInt throw NumberFormatException.
            nrNextInvoice = Integer.parseInt(data[data.length - 1]);

            String invoiceOpened = data[data.length - 2];
            if (invoiceOpened.equalsIgnoreCase("1")) {
                this.invoiceOpened = true;
            } else {
                this.invoiceOpened = false;
            }

            char[] taxType = Utils.getAllTaxType();

            // Field i is keyed by taxType[i - 1], so the first tax field maps to the first tax
            // letter.
            for (int i = 1; i < data.length - 2; i++) {
                double taxVal = Double.parseDouble(data[i]);
                // With six fields, i runs 1 to 3 and keys taxType[0] through taxType[2].
                taxValue.put(taxType[i - 1], taxVal);
            }

        }

    }

    public boolean isPosibleReturnSaleNegativeSign() {
        return posibleReturnSaleNegativeSign;
    }

    /**
     * Returns the live map, so caller changes alter this object.
     */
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
