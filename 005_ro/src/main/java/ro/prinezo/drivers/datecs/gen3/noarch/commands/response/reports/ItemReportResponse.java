/*
 * Parses the first reply field as a byte error code. An empty reply leaves it 0, and non-numeric
 * text or a value outside -128..127 throws NumberFormatException.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.reports;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class ItemReportResponse extends TipRaspuns {

    private byte errorCode;

    public ItemReportResponse(String [] data){
        getDataFields(data);
    }

    private void getDataFields(String [] data){
        if(data.length> 0){
            errorCode = Byte.parseByte(data[0]);
        }
    }

    public byte getErrorCode() {
        return errorCode;
    }
}
