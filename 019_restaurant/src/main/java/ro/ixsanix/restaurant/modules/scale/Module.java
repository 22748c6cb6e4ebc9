/*
 * Drives a serial scale: init parses the port settings and starts a background thread that opens
 * the port, starts a MessageReader on it and polls the scale. Each poll sends 0x05 and waits for
 * an ACK or NACK. After an ACK it sends 0x11, waits for a WeightReading and passes any positive
 * weight to every registered QuantityListener. The reader returns replies through lastResponse and
 * lastReading, and each field is guarded by its own lock with wait and notify. When the port fails
 * or the reader reports a disconnect, the port is closed, the reader is stopped and the open is
 * retried after 3 s.
 */
package ro.ixsanix.restaurant.modules.scale;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

    InputStream inputStream;
    OutputStream outputStream;
    SerialPort serialPort = null;
    /**
     * True while a port is open and being polled; the reader's onDisconnect or a write failure
     * clears it, which ends the poll loop.
     */
    boolean running = false;
    /**
     * scaleLock guards lastResponse and messageLock guards lastReading; the reader stores a reply
     * and notifies, while the poll thread waits on the matching lock.
     */
    Object scaleLock = new Object();
    Object messageLock = new Object();
    ScaleMessage lastResponse;
    ScaleMessage lastReading;
    /**
     * Receivers of positive weights, read by index from the poll thread.
     */
    Vector quantityListeners = new Vector();

    public String getModuleName() {
        return "scale";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        // Settings take the form port=baud=dataBits=stopBits=parity; for example, the default
        // gives port /dev/ttyS0 at 9600 baud, 8 data bits, 1 stop bit and parity 0.
        String portSettings = Utils.getCmdlineValue("-scaleparams", args, "/dev/ttyS0=9600=8=1=0");
        Logger.logDebug(this, "scaleparams : " + portSettings);
        System.out.println("scaleparams : " + portSettings);

        Vector vector_params = Utils.splitString(portSettings, '=');

        final String portName = (String) vector_params.get(0);

        if (!Validators.correctString(portName)) {
            Logger.logError(this, "Port serial incorect!!");
            Utils.systemExit();
        }

        final int baudRate = Integer.parseInt((String) vector_params.get(1));
        final int dataBits = Integer.parseInt((String) vector_params.get(2));
        final int stopBits = Integer.parseInt((String) vector_params.get(3));
        final int parity = Integer.parseInt((String) vector_params.get(4));

        Thread thread = new Thread() {

            public void run() {
                MessageReader mr = null;
                // Runs on the MessageReader thread; it only records the reply in the matching
                // field and wakes the poll thread, leaving every decision to the loop below.
                ScaleListener listener = new ScaleListener() {

                    public void onResponse(ScaleMessage msg) {
                        if (msg instanceof AckResponse || msg instanceof NackResponse) {
                            synchronized (scaleLock) {
                                lastResponse = msg;
                                scaleLock.notify();
                            }
                        }
                        if (msg instanceof WeightReading) {
                            synchronized (messageLock) {
                                lastReading = msg;
                                messageLock.notify();
                            }
                        }
                    }

                    // Clearing running lets the poll loop finish its current pass and fall through
                    // to closing the port.
                    public void onDisconnect() {
                        running = false;
                    }
                };
                do {
                    // The port is opened only when no session is active; if opening fails, running
                    // stays false, the poll loop is skipped and the 3 s pause below comes before
                    // the next attempt.
                    if (running || !openPort(portName, baudRate, dataBits,
                            stopBits, parity)) {
                        // already running, or the port could not be opened
                    } else {
                        running = true;
                        Logger.logDebug(this, "initializat port: " + portName);

                        // A new reader is created for each opened port, because the previous one
                        // was stopped when its port closed.
                        mr = new MessageReader(inputStream, listener);
                        mr.setName("ScaleMessageReader");
                        mr.start();
                    }

                    while (running) {
                        try {
                            boolean keepReading = false;
                            // Sends 0x05 and waits up to 5 s for an ACK or NACK; a reply that
                            // arrives before the wait begins is still found in lastResponse once
                            // the wait times out.
                            outputStream.write(0x05);
                            outputStream.flush();
                            synchronized (scaleLock) {
                                try {
                                    scaleLock.wait(5000);
                                } catch (InterruptedException ie) {
                                }
                            }
                            if (lastResponse != null && lastResponse instanceof AckResponse) {
                                // read the weight here, sending on 0x11
                                outputStream.write(0x11);
                                outputStream.flush();
                                synchronized (messageLock) {
                                    try {
                                        messageLock.wait(5000);
                                    } catch (InterruptedException ie) {
                                    }
                                }
                                if (lastReading != null && lastReading instanceof WeightReading) {
                                    WeightReading wr = (WeightReading) lastReading;
                                    // Zero and negative readings are dropped without notifying
                                    // anyone; a positive reading also makes the pause before the
                                    // next poll 1 s instead of 0.5 s.
                                    if (wr.getWeight() > 0) {
                                        keepReading = true;
                                        Logger.logDebug(this, "<< Scale Content: " + wr.getWeight());
                                        for (int i = 0; i < quantityListeners.size(); i++) {
                                            QuantityListener l = (QuantityListener) quantityListeners.elementAt(i);
                                            l.readQuantity(wr.getWeight());
                                            Logger.logDebug(this, "Notifiying : " + l.getClass().getName());
                                        }
                                    }
                                }
                                // Both replies are cleared after each pass, so a stale reply is
                                // not taken as the answer to the next request.
                                lastReading = null;
                            } else if (lastResponse instanceof NackResponse) {
                                Logger.logDebugVerbose(this, "<< NACK");
                            }
                            lastResponse = null;
                            if (keepReading) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ie) {
                                }
                            } else {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException ie) {
                                }
                            }
                        } catch (IOException ioe) {
                            // A write failure ends the session the same way a disconnect does.
                            Logger.logException(this, ioe);
                            running = false;
                        }
                    }
                    // so by this point, the port has been messed
                    if (serialPort != null) {
                        serialPort.close();
                    }
                    if (mr != null) {
                        mr.setRunning(false);
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException ie) {
                    }
                } while (true);
            }
        };

        thread.setName("ScaleThread");
        thread.start();

        quantityListeners.add(RestLogic.getInstance());

    }

    /**
     * Finds portName among the library's serial ports, ignoring case, and opens it as owner
     * "Scale" with a 2000 ms timeout. It stores the port's streams in the fields used by the poll
     * loop and MessageReader, then applies the line settings. It returns true only when all of
     * that succeeds, and otherwise returns false after showing a dialog or writing a log entry.
     */
    final boolean openPort(String portName, int baudRate, int dataBits,
            int stopBits, int parity) {

        try {
            boolean gasit = false;
            CommPortIdentifier portId = null, portIdLoc;

            for (Enumeration portList = CommPortIdentifier.getPortIdentifiers(); portList.hasMoreElements();) {
                portIdLoc = (CommPortIdentifier) portList.nextElement();

                if (portIdLoc.getName().equalsIgnoreCase(portName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    gasit = true;
                    portId = portIdLoc;
                    break;
                }
            }

            if (!gasit) {
                Logger.logDebug(this, "Port incorect: " + portName);
                DialogUtils.errorDialog(GuiUtils.currentFrame,
                        "Scale: port incorect : \"" + portName + "\"",
                        LangRoAll.nuPotContinua);
                return false;
            }

            PortSettings params = new PortSettings();
            params.setName(portName);
            params.setSpeed(baudRate);
            params.setDataBits(dataBits);
            params.setStopBits(stopBits);
            params.setPariry(parity);

            Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
            serialPort = (SerialPort) portId.open("Scale", 2000);
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            // setare parametri port serial
            serialPort.setSerialPortParams(params.getSpeed(),
                    params.getDataBits(), params.getStopBits(),
                    params.getPariry());

            Logger.logInfo(this, "Setari port serial DUPA setParams"
                    + " : baudRate=" + serialPort.getBaudRate() + " dataBits="
                    + serialPort.getDataBits() + " stopBits="
                    + serialPort.getStopBits() + " parity="
                    + serialPort.getParity());
            return true;

        } catch (PortInUseException piue) {
            Logger.logError(this, "Scale: port ocupat : \"" + portName + "\"");
        } catch (Exception e) {
            Logger.logException(this, e);
        }

        return false;
    }
}
