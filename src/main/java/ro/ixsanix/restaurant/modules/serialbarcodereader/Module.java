/*
 * Starts a background reader for a serial barcode scanner using settings taken from the command
 * line. The port settings come as one string of five fields joined by "=" in the order port, baud
 * rate, data bits, stop bits and parity, with the default "/dev/ttyS0=9600=8=1=0". The optional
 * skip list is comma separated. init only parses these values and starts SerialReaderThread, then
 * returns while the thread keeps running.
 */
package ro.ixsanix.restaurant.modules.serialbarcodereader;

import java.io.InputStream;
import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Set by SerialReaderThread each time it opens the port and read from there, so it stays null
     * until the first successful open.
     */
    InputStream input;

    @Override
    public String getModuleName() {
        return "serialbarcodereader";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] params) throws ModuleInstantiationException {
        // input params
        String serialBarcodeParams = Utils.getCmdlineValue(
                "-serialbarcodeparams", params,
                "/dev/ttyS0=9600=8=1=0");
        String serialBarcodeSkipChars = Utils.getCmdlineValue(
                "-serialbarcodeskipchars", params, "");
        // Entries are compared against the decimal value of each received byte, so "13,10" drops
        // carriage return and line feed bytes, and an empty value lets every byte through.
        Vector skipChars = Utils.splitString(serialBarcodeSkipChars,',');
        Logger.logDebug(this, "serialbarcodeparams : " + serialBarcodeParams);
        System.out.println("serialbarcodeparams : " + serialBarcodeParams);
        // Fields are taken by position, so a value with fewer than five fields throws an index
        // exception and a non-numeric field throws NumberFormatException, both out of init.
        Vector vParams = Utils.splitString(serialBarcodeParams, '=');
        String portName = (String) vParams.get(0);
        int baudRate = Integer.parseInt((String) vParams.get(1));
        int dataBits = Integer.parseInt((String) vParams.get(2));
        int stopBits = Integer.parseInt((String) vParams.get(3));
        int parity = Integer.parseInt((String) vParams.get(4));
        Thread t = new SerialReaderThread(this, portName, baudRate, dataBits,
                stopBits, parity, skipChars);
        t.setName("SerialBarcodeReaderThread");
        t.start();
    }
}
