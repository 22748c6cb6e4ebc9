/*
 * Builds a fixed two-byte payload: the same COMMAND byte as RaportX, followed by the Z option
 * byte.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.dailyClosure;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class RaportZ extends Command {

    private byte OPT_Z_RAPORT = (byte) 0x30;
    private byte COMMAND = (byte) 0x45;

    /**
     * Field initializers have already run here, so getBytes(0) sees both bytes.
     */
    public RaportZ() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {COMMAND,OPT_Z_RAPORT};
    }

}
