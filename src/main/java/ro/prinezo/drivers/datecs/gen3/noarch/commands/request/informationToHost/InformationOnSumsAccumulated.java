/*
 * Sends a one-byte payload holding only CMD, with no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class InformationOnSumsAccumulated extends Command {

    /**
     * Static and not final, so every instance reads the same value and a change here affects all
     * of them.
     */
    private static byte CMD = 0x43;

    public InformationOnSumsAccumulated() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {CMD};
    }
}
