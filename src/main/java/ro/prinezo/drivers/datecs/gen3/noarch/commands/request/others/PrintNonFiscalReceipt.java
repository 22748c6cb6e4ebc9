/*
 * Builds a payload of a command byte followed by the encoded text bytes.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class PrintNonFiscalReceipt extends Command {

    private byte CMD = 0x2A;
    private String text;

    public PrintNonFiscalReceipt(String text) {
        this.text = text;
        getBytes(0);
    }

    protected byte[] buildData() {
        byte[] textAscii = Utils.getAsciiCod(text);
        byte[] data = new byte[1 + textAscii.length];
        data[0] = CMD;
        // The copy length equals textAscii.length, so the text fills all bytes after CMD; empty
        // text leaves a one-byte payload.
        System.arraycopy(textAscii, 0, data, 1, textAscii.length);
        return data;
    }

}
