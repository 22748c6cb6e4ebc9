/*
 * Builds a payload of a command byte, then the frequency and the duration as decimal text,
 * separated by one ',' byte.
 */
package ro.prinezo.drivers.datecs.gen3.noarch.commands.request.others;

import ro.prinezo.drivers.datecs.gen3.noarch.Utils;
import ro.prinezo.drivers.datecs.gen3.noarch.commands.Command;

public class SoundSignal extends Command {

    private byte CMD = 0x50;
    private int milisec, hetz;

    public SoundSignal(int milisec, int hetz) {
        this.milisec = milisec;
        this.hetz = hetz;
        // The constructor takes the duration first, but the payload puts the frequency first.
        getBytes(0);
    }

    protected byte[] buildData() {
        byte[] milisecAscii = Utils.getAsciiCod(String.valueOf(milisec));
        byte[] hetzAscii = Utils.getAsciiCod(String.valueOf(hetz));
        byte[] data = new byte[milisecAscii.length + hetzAscii.length + 1 + 1];

        // layout: command, frequency, ',', duration
        data[0] = CMD;
        System.arraycopy(hetzAscii, 0, data, 1, hetzAscii.length);
        data[1 + hetzAscii.length] =(byte)44;
        // The duration is copied to the end of the array, right after the comma. Example with hetz
        // 2000 and milisec 500: the payload is 9 bytes, the frequency is at 1-4, the comma is at 5
        // and the duration is at 6-8.
        System.arraycopy(milisecAscii, 0, data, data.length - milisecAscii.length, milisecAscii.length);

        return data;
    }

}
