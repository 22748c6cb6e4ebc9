/*
 * Builds a payload of one command byte followed by the bytes Utils.getAsciiCod returns for the
 * text.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.display;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class DisplayOnUpperLine extends Command {

    private String text;

    public DisplayOnUpperLine(String text) {
        this.text = text;
    }

    protected byte[] buildData() {
        byte[] textArray = Utils.getAsciiCod(text);
        byte[] data = new byte[1 + textArray.length];
        data[0] = (byte) 47;
        // The copy length equals textArray.length, so the text fills every byte after the command;
        // empty text gives a one-byte payload.
        System.arraycopy(textArray, 0, data, 1, data.length - 1);
        return data;
    }

}
