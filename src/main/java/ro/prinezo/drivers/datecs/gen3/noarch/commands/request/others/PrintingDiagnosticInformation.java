/*
 * Sends a one-byte payload holding only CMD, with no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class PrintingDiagnosticInformation extends Command {

    private byte CMD = 0x47;

    /**
     * CMD is initialized before this body runs.
     */
    public PrintingDiagnosticInformation() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {CMD};
    }

}
