/*
 * Holds the receipt counter returned when a non-fiscal receipt closes, parsed as an int from the
 * first reply field. An empty reply leaves it 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class CloseNonFiscalReceiptResponse extends TipRaspuns {

    private int nrOfAllReceipt;

    public CloseNonFiscalReceiptResponse(String [] data){
        getDataFields(data);
    }

    private void getDataFields(String [] data){
        if(data.length > 0){
            nrOfAllReceipt = Integer.parseInt(data[0]);
        }
    }

    public int getNrOfAllReceipt() {
        return nrOfAllReceipt;
    }
}
