/*
 * Returns a fixed one-byte payload; the command takes no parameters.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class ReadingDate extends Command {

    public ReadingDate() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {(byte) 0x3E};
    }

}
