/*
 * Parses the open-receipt reply into two int counters: all issued receipts from the first field
 * and all fiscal receipts from the second.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class OpeningFiscalReceiptResponse extends TipRaspuns {

    private int nrAllIssuedReceipt;
    private int nrAllFiscalReceipt;

    public OpeningFiscalReceiptResponse (String [] data){
        getDataFields(data);
    }

    private void getDataFields(String [] data){
        // Both fields are read once the array is non-empty, so a one-field reply throws. An empty
        // reply leaves both counters 0.
        if(data.length > 0){
            nrAllIssuedReceipt = Integer.parseInt(data[0]);
            nrAllFiscalReceipt = Integer.parseInt(data[1]);
        }

    }

    public int getNrAllIssuedReceipt() {
        return nrAllIssuedReceipt;
    }

    public int getNrAllFiscalReceipt() {
        return nrAllFiscalReceipt;
    }
}
