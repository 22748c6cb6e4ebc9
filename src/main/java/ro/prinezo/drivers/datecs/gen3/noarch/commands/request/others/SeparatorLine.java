/*
 * Builds a two-byte payload: a command byte and the separator type character.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class SeparatorLine extends Command {

    private byte CMD = 0x5C;
    private char type;

    public SeparatorLine(char type) {
        this.type = type;
        getBytes(0);
    }

    protected byte[] buildData() {
        // The cast keeps only the low 8 bits of the char, so a character above 255 loses its high
        // byte.
        return new byte[] {CMD,(byte)type};
    }

}
