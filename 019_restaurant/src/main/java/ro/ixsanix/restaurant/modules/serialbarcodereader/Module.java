/*
 * Reads bytes from a serial port on a background thread and replays each one as a key press and
 * release through java.awt.Robot, so a serial barcode scanner's output arrives as keyboard input.
 * init parses the port settings and a list of byte codes to skip from command-line options, then
 * starts the thread. The thread finds the port by name, opens and configures it, and replays bytes
 * until an exception occurs. It then closes the port, waits 2 s and reopens it, giving up only
 * when the name fails validation or matches no port.
 */
package ro.ixsanix.restaurant.modules.serialbarcodereader;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.awt.AWTException;
import java.awt.Robot;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * This is set by the reader thread each time the port is reopened.
     */
    private InputStream is;

    @Override
    public String getModuleName() {
        return "serialbarcodereader";
    }

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {
        // The format is name=baud=dataBits=stopBits=parity.
        String serialBarCodeReaderOptions = Utils.getCmdlineValue("-serialbarcodeparams", args, "/dev/ttyS0=9600=8=1=0");
        // Skip entries are decimal byte values, e.g. "13,10" makes bytes 13 and 10 ignored.
        Vector serialBarcodeSkipChars = Utils.splitString(Utils.getCmdlineValue("-serialbarcodeskipchars", args, ""), ',');
        Logger.logDebug(this, "serialbarcodeparams : " + serialBarCodeReaderOptions);
        System.out.println("serialbarcodeparams : " + serialBarCodeReaderOptions);
        // The default splits into "/dev/ttyS0", 9600, 8, 1 and 0. A missing field or a non-numeric
        // value throws from init before the thread starts.
        Vector params = Utils.splitString(serialBarCodeReaderOptions, '=');
        final String portName = (String) params.get(0);
        final int baudRate = Integer.parseInt((String) params.get(1));
        final int dataBits = Integer.parseInt((String) params.get(2));
        final int stopBits = Integer.parseInt((String) params.get(3));
        final int parity = Integer.parseInt((String) params.get(4));
        Thread t = new Thread() {

            public void run() {
                // If Robot creation fails, the failure is only logged.
                Robot r = null;
                try {
                    r = new Robot();
                } catch (AWTException ex) {
                    Logger.logException(this, ex);
                }
                SerialPort sp = null;
                // A name that fails Validators.correctString ends the thread without opening any
                // port.
                if (!Validators.correctString(portName)) {
                    return;
                }
                // Each pass opens the port once, and the pass runs until reading fails.
                while (true) {
                    boolean gasit = false;
                    CommPortIdentifier portId = null, portIdLoc;
                    Logger.logDebug(this, "initializing port: " + portName);
                    // Names are compared case-insensitively, and the first match wins.
                    for (Enumeration portList = CommPortIdentifier.getPortIdentifiers(); portList.hasMoreElements();) {
                        portIdLoc = (CommPortIdentifier) portList.nextElement();

                        if (portIdLoc.getName().equalsIgnoreCase(portName)) {
                            Logger.logDebug(this, "Found port: " + portName);
                            gasit = true;
                            portId = portIdLoc;
                            break;
                        }
                    }

                    // An unknown port shows an error dialog and ends the thread, with no retry.
                    if (!gasit) {
                        Logger.logDebug(this, "Port incorect: " + portName);
                        DialogUtils.errorDialog(GuiUtils.currentFrame,
                                "SerialBarCodeReader: port incorect : \"" + portName + "\"",
                                LangRoAll.nuPotContinua);
                        return;
                    }

                    try {
                        // PortSettings only carries the parsed values into setSerialPortParams.
                        PortSettings psLoc = new PortSettings();
                        psLoc.setName(portName);
                        psLoc.setSpeed(baudRate);
                        psLoc.setDataBits(dataBits);
                        psLoc.setStopBits(stopBits);
                        psLoc.setPariry(parity);

                        Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
                        // The port is opened with a 2000 ms timeout, and the stream is taken
                        // before the parameters are applied.
                        sp = (SerialPort) portId.open("SerialBarCodeReader", 2000);
                        is = sp.getInputStream();

                        // setare parametri port serial
                        sp.setSerialPortParams(psLoc.getSpeed(),
                                psLoc.getDataBits(), psLoc.getStopBits(),
                                psLoc.getPariry());

                        Logger.logInfo(this, "Setari port serial DUPA setParams"
                                + " : baudRate=" + sp.getBaudRate() + " dataBits="
                                + sp.getDataBits() + " stopBits="
                                + sp.getStopBits() + " parity="
                                + sp.getParity());

                        try {

                            int nBytes;
                            // The loop leaves only through an exception. It reads one byte per
                            // pass and sleeps 200 ms only when nothing was replayed, so a burst of
                            // scanned bytes is replayed back to back.
                            while (true) {
                                nBytes = is.available();

                                boolean sleep = true;
                                int b;
                                if (nBytes > 0) {
                                    b = is.read();
                                    // The byte is matched as its decimal string, so byte 13 is
                                    // looked up as "13".
                                    if (!serialBarcodeSkipChars.contains("" + b)) {
                                        Logger.logDebug(this, "Am citit: \"" + ((char) b) + "\" keycode: \"" + b + "\"");
                                        // Robot treats b as a KeyEvent virtual key code. For
                                        // digits and uppercase letters these codes equal their
                                        // ASCII values.
                                        r.keyPress(b);
                                        r.keyRelease(b);
                                        sleep = false;
                                    } else {
                                        Logger.logDebug(this, "Am ignorat: \"" + ((char) b) + "\" keycode: \"" + b + "\"");
                                    }
                                }

                                if (sleep) {
                                    Thread.sleep(200);
                                }
                            }
                        } catch (IOException ioe) {
                            // Any failure ends reading, and finally then closes the port before
                            // the retry.
                            Logger.logException(this, ioe);
                        } catch (Throwable ex) {
                            Logger.logError(this, ex);
                        }

                    } catch (PortInUseException piue) {
                        // A busy port shows a dialog but does not end the thread, so the dialog
                        // repeats after each 2 s retry while the port stays busy.
                        DialogUtils.errorDialog(GuiUtils.currentFrame,
                                "SerialBarCodeReader: port ocupat : \"" + portName + "\"",
                                LangRoAll.nuPotContinua);
                    } catch (Exception e) {
                        Logger.logException(this, e);
                    } catch (Throwable ex) {
                        Logger.logError(this, ex);
                    } finally {
                        // inchidere port
                        if (sp != null) {
                            // Nulling sp keeps the next pass from closing a port it did not open.
                            sp.close();
                            sp = null;
                        }
                        Logger.logDebug(this, "Am inchis portul: " + portName);
                    }
                    try {
                        // The thread waits before searching for and reopening the port.
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        };
        t.setName("SerialBarcodeReaderThread");
        t.start();
    }
}
