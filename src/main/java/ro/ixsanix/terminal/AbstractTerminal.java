/*
 * Runs a background thread that opens a named serial port through purejavacomm and moves single
 * bytes in both directions. The constructor stores the port name and starts the thread at once.
 * run() locates and opens the port, then loops forever, appending each received byte to
 * receivedMessages and writing queued bytes from toSend one per pass. Other threads exchange data
 * only through send() and getReceivedMessages(), and each side is guarded by its own lock, so
 * reading and writing never wait on each other. Subclasses decide what the bytes mean.
 */
package ro.ixsanix.terminal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Handles a thread that can send/receive bytes from serial ports
 */
public abstract class AbstractTerminal extends Thread {
    /**
     * Received TerminalInMessage objects in arrival order; guarded by inLock.
     */
    Vector receivedMessages = new Vector();
    /**
     * Integer values waiting to be written, oldest first; guarded by outLock.
     */
    Vector toSend = new Vector();

    /**
     * For example:<p>
     * Linux: /dev/ttyS0
     * Windows: com1, com2 etc
     */
    private String portName;
    private InputStream inS;
    private OutputStream outS;
    private Object outLock = new Object();
    private Object inLock = new Object();

    public AbstractTerminal(String port) {
        this.portName = port;
        // The thread starts before any subclass constructor body runs, so run() depends only on
        // portName and the fields initialized above.
        start();
    }

    /**
     * Read all of the messages from input.
     */
    public Vector getReceivedMessages() {
        // Copy and clear happen under one lock, so a byte added by the port thread lands either in
        // this result or in the next one and is never lost; an empty Vector means nothing arrived.
        Vector result;
        synchronized (inLock) {
            result = (Vector) receivedMessages.clone();
            receivedMessages.clear();
        }

        return result;
    }

    public void send(Integer i) {
        synchronized (outLock) {
            // OutputStream.write(int) later writes only the low eight bits of this value.
            toSend.add(i);
        }
    }

    public void run() {
        SerialPort serialPort = null;
        // If Validators rejects the name, the thread ends without touching any port.
        if (!Validators.correctString(portName)) {
            return;
        }

        boolean portFound = false;
        CommPortIdentifier portId = null;
        Logger.logDebug(this, "initializing port: " + portName);

        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
            portId = (CommPortIdentifier) portList.nextElement();
            // Lets a name such as /dev/ttyS0 also match an identifier listed as ttyS0; both
            // comparisons ignore case.
            String shortPortName = portName.replace("/dev/", "");
            String curentElementPortName = portId.getName();
            if (curentElementPortName.equalsIgnoreCase(portName) ||
                    curentElementPortName.equalsIgnoreCase(shortPortName)) {
                Logger.logDebug(this, "Found port: " + portName);
                portFound = true;
                break;
            }
        }

        if (!portFound) {
            Logger.logDebug(this, "Port incorect: " + portName);
            DialogUtils.errorDialog(
                    GuiUtils.currentFrame,
                    "AbstractTerminal: port incorect : \""
                            + portName + "\"",
                    LangRoAll.nuPotContinua);
            return;
        }

        try {
            // Waits up to 2000 ms for the port; a busy port lands in the PortInUseException branch
            // below.
            serialPort = (SerialPort) portId.open("AbstractTerminal", 2000);
            inS = serialPort.getInputStream();
            outS = serialPort.getOutputStream();

            long lastSent = System.currentTimeMillis();
            long lastRead = System.currentTimeMillis();
            // dupa acest interval fara date trebuie verificata
            // conexiunea cu terminalul
            long readTimeout = 40000;
            long writeTimeout = 30000;

            // The loop never exits, so the finally block that closes the port runs only when setup
            // fails.
            while (true) {
                try {
                    // read
                    int toRead = inS.available();
                    boolean somethingDone = false;
                    if (toRead > 0) {
                        // Only one byte is read per pass even when more are available;
                        // somethingDone skips the sleep, so the remaining bytes are read on the
                        // following passes without delay.
                        int r = inS.read();
                        lastRead = System.currentTimeMillis();
                        synchronized (inLock) {
                            TerminalInMessage m = new TerminalInMessage();
                            m.setTimestamp(lastRead);
                            m.setValue(r);
                            receivedMessages.add(m);
                            Logger.logDebug(this, "Am citit: " + (char) r);
                            somethingDone = true;
                        }
                    } else {
                        // Silence only logs a warning and then resets lastRead, so the warning
                        // repeats at most once every 40 s.
                        if (lastRead + readTimeout < System.currentTimeMillis()) {
                            Logger.logWarning(this, "Read timeout. Verificati conexiunea cu terminalul.");
                            lastRead = System.currentTimeMillis();
                        }
                    }

                    // write
                    if (toSend.size() > 0) {
                        synchronized (outLock) {
                            Integer c = (Integer) toSend.get(0);
                            int i = c.intValue();
                            try {
                                outS.write(i);
                                Logger.logDebug(this, "Am scris: " + (char) i);
                            } catch (IOException e) {
                                Logger.logException(this, e);
                            }
                            // The byte is removed even when the write failed, so it is never
                            // retried.
                            toSend.remove(0);
                            somethingDone = true;
                        }
                    }

                    // check state connection
                    if (lastSent + writeTimeout < System.currentTimeMillis()) {
                        // The bytes 200 and 201 are written 30 s after the previous pair, whatever
                        // else was sent, because lastSent is updated only here.
                        outS.write(200);
                        Logger.logDebug(this, "Am scris: \u00c8");
                        outS.write(201);
                        Logger.logDebug(this, "Am scris: \u00c9");
                        lastSent = System.currentTimeMillis();
                    }

                    // The 200 ms sleep happens only on passes that did nothing, so a busy port is
                    // served without delay.
                    if (!somethingDone) {
                        Thread.sleep(200);
                    }
                } catch (IOException e) {
                    Logger.logException(this, e);
                    pauseAfterError();
                } catch (Throwable th) {
                    Logger.logError(this, th);
                    pauseAfterError();
                }
            }
        } catch (PortInUseException e) {
            DialogUtils.errorDialog(
                    GuiUtils.currentFrame,
                    "AbstractTerminal: port ocupat : \""
                            + portName + "\"",
                    LangRoAll.nuPotContinua);
        } catch (Exception e) {
            Logger.logException(this, e);
        } finally {
            if (serialPort != null) {
                serialPort.close();
            }
            Logger.logDebug(this, "Am inchis portul: " + portName);
        }
    }

    private void pauseAfterError() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException ie) {
            Logger.logError(this, ie);
        }
    }

}
