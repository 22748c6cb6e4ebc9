/*
 * Sends a one-byte payload holding only CMD, with no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class CloseNonFiscalReceipt extends Command {

    /**
     * This is an instance field, so it is already set when the constructor calls getBytes(0).
     */
    private byte CMD = 0x27;

    public CloseNonFiscalReceipt() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {CMD};
    }

}
