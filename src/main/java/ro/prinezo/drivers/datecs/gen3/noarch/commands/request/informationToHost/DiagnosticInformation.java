/*
 * Returns a fixed two-byte payload; nothing in it depends on arguments or state.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class DiagnosticInformation extends Command {

    public DiagnosticInformation() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {(byte) 0x5A, (byte) 0x31};
    }

}
