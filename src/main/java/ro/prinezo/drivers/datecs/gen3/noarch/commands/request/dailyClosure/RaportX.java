/*
 * Builds a fixed two-byte payload for the inherited Command machinery: the shared COMMAND byte
 * followed by the X option byte.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.dailyClosure;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class RaportX extends Command {

    private byte OPT_X_RAPORT = (byte) 0x32;
    private byte COMMAND = (byte) 0x45;

    /**
     * Instance field initializers run before this body, so both bytes are already set when
     * getBytes(0) runs.
     */
    public RaportX() {
        getBytes(0);
    }

    protected byte[] buildData() {
        return new byte[] {COMMAND,OPT_X_RAPORT};
    }

}
