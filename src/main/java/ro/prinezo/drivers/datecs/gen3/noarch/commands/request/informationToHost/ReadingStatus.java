/*
 * Sends a fixed command byte followed by the option byte the caller chose, passed through
 * unchanged.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.informationToHost;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class ReadingStatus extends Command {

    private byte option;

    public ReadingStatus(byte option) {
        this.option = option;
    }

    protected byte[] buildData() {
        // The option byte is used exactly as given.
        return new byte[] {(byte) 0x4A, option};
    }

}
