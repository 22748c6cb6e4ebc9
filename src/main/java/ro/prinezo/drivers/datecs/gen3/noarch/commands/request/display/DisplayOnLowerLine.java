/*
 * Builds a payload of one command byte followed by the bytes Utils.getAsciiCod returns for the
 * text.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class DisplayOnLowerLine extends Command {

    private String text;

    public DisplayOnLowerLine(String text) {
        this.text = text;
    }

    protected byte[] buildData() {
        byte[] textArray = Utils.getAsciiCod(text);
        byte[] data = new byte[1 + textArray.length];
        data[0] = (byte) 35;
        // data.length - 1 equals textArray.length, so the encoded text fills the whole tail; empty
        // text leaves just the command byte.
        System.arraycopy(textArray, 0, data, 1, data.length - 1);
        return data;
    }

}
