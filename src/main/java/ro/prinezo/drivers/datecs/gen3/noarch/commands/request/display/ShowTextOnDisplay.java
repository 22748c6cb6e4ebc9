/*
 * Builds a payload of one command byte followed by the encoded text bytes, with the same layout as
 * the upper- and lower-line commands.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class ShowTextOnDisplay extends Command {

    /**
     * Package-private, unlike the private text fields of the other display commands, so classes in
     * this package can change it before the payload is built.
     */
    String text;

    public ShowTextOnDisplay(String text) {
        this.text = text;
    }

    protected byte[] buildData() {
        byte[] textArray = Utils.getAsciiCod(text);
        byte[] data = new byte[1 + textArray.length];
        data[0] = (byte) 100;
        System.arraycopy(textArray, 0, data, 1, data.length - 1);
        return data;
    }

}
