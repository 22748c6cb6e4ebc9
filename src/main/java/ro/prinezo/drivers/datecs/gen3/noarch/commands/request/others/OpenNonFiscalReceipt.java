/*
 * Sends a one-byte payload holding only CMD, with no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class OpenNonFiscalReceipt extends Command {

    private byte CMD = 0x26;

    /**
     * Field initializers run before this body, so CMD is already set when getBytes(0) runs.
     */
    public OpenNonFiscalReceipt() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {CMD};
    }

}
