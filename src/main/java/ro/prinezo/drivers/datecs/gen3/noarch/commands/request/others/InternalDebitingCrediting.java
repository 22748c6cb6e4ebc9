/*
 * Builds a payload of a command byte followed by the amount written as Java double text.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class InternalDebitingCrediting extends Command {

    private byte CMD = 0x46;
    private double amount;

    public InternalDebitingCrediting(double amount) {
        this.amount = amount;
        getBytes(0);
    }

    protected byte[] buildData() {
        // String.valueOf(double) always writes a decimal point or an exponent: 10 gives "10.0",
        // 12.5 gives "12.5", and ten million gives "1.0E7".
        byte[] amountAscii = Utils.getAsciiCod(String.valueOf(amount));
        byte[] data = new byte[1 + amountAscii.length];
        data[0] = CMD;
        System.arraycopy(amountAscii, 0, data, 1, amountAscii.length);
        return data;
    }

}
