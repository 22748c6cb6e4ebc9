/*
 * Supplies a payload that is only a single command byte; it takes no arguments.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class ClearDisplay extends Command {

    protected byte[] buildData() {
        return new byte[] {(byte) 33};
    }

}
