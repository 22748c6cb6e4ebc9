/*
 * Holds the receipt counter returned when a non-fiscal receipt opens, parsed as an int from the
 * first reply field. An empty reply leaves it 0.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.others;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class OpenNonFiscalReceiptResponse extends TipRaspuns {

    private int nrAllReceipts;
    private byte errorCode;

    public OpenNonFiscalReceiptResponse(String [] data){
        getDataFields(data);
    }

    private void getDataFields(String [] data){
        if(data.length > 0){
            // Any fields after the first are ignored, and a non-numeric first field throws
            // NumberFormatException.
            nrAllReceipts = Integer.parseInt(data[0]);
        }
    }

    public int getNrAllReceipts() {
        return nrAllReceipts;
    }

    public byte getErrorCode() {
        return errorCode;
    }
}
