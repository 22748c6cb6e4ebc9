/*
 * Sends a one-byte payload holding only CMD, with no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class ReadingTaxRegistration extends Command {

    /**
     * Static and not final, so one shared value serves every instance.
     */
    private static byte CMD = 0x63;

    public ReadingTaxRegistration() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {CMD};
    }

}
