/*
 * Builds a payload of a command byte followed by the duration written as decimal text.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class DrawerKickout extends Command {

    private byte CMD = 0x6A;
    private int milisec;

    public DrawerKickout(int milisec) {
        this.milisec = milisec;
        getBytes(0);
    }

    protected byte[] buildData() {
        // The duration is converted to decimal text: 50 becomes "50", and negative values keep
        // their '-'.
        byte[] milisecAscii = Utils.getAsciiCod(String.valueOf(milisec));
        byte[] data = new byte[1 + milisecAscii.length];
        data[0] = CMD;
        System.arraycopy(milisecAscii, 0, data, 1, milisecAscii.length);
        return data;
    }

}
