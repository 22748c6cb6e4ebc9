/*
 * Parses the close-receipt reply into two int counters: the first field gives issued receipts and
 * the second gives fiscal receipts.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.sales;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class ClosingFiscalReceiptResponse extends TipRaspuns {

    private int nrIssuedReceipt;
    private int nrFiscalReceipt;

    public ClosingFiscalReceiptResponse(String [] data){
        getDataFields(data);
    }

    private void getDataFields(String [] data){

        // A non-empty reply must hold both fields, since a single field throws
        // ArrayIndexOutOfBoundsException. An empty reply leaves both counters at 0.
        if(data.length > 0){
            nrIssuedReceipt = Integer.parseInt(data[0]);
            nrFiscalReceipt = Integer.parseInt(data[1]);
        }
    }

    public int getNrIssuedReceipt() {
        return nrIssuedReceipt;
    }

    public int getNrFiscalReceipt() {
        return nrFiscalReceipt;
    }
}
