/*
 * Reads the number of the last printed document from the first reply field. An empty array leaves
 * it 0, and a non-numeric field throws NumberFormatException.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.response.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.response.TipRaspuns;

public class LastDocumentPrinted extends TipRaspuns {

    private int lastDocNumber;

    public LastDocumentPrinted(String[] data) {
        getDataFields(data);
    }

    private void getDataFields(String[] data) {

        if (data.length > 0) {
            lastDocNumber = Integer.parseInt(data[0]);
        }

    }

    public int getLastDocNumber() {
        return lastDocNumber;
    }
}
