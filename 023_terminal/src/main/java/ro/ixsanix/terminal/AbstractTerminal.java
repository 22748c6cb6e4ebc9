/*
 * Runs a background thread that owns one serial port through gnu.io. Constructing it starts the
 * thread, which finds the named port, opens it and then polls in a loop. Each pass reads at most
 * one available byte into a timestamped TerminalInMessage on the received queue and writes at most
 * one byte queued by send. Every 30 seconds it also writes the bytes 200 and 201. Callers collect
 * input with getReceivedMessages, and each queue has its own lock that callers share with the
 * loop.
 */
package ro.ixsanix.terminal;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public abstract class AbstractTerminal extends Thread {
    /**
     * Bytes read by run, stored as TerminalInMessage objects in arrival order and guarded by
     * receiveLock.
     */
    Vector receivedMessages = new Vector();
    /**
     * Integers waiting to be written, oldest first: send appends them and run removes index 0,
     * both under sendLock.
     */
    Vector pendingOutput = new Vector();
    private String portName;
    private InputStream inputStream;
    private OutputStream outputStream;
    private Object sendLock = new Object();
    private Object receiveLock = new Object();

    /**
     * The thread starts inside the constructor, so run may begin before a subclass constructor has
     * finished.
     */
    public AbstractTerminal(String portName) {
        this.portName = portName;
        this.start();
    }

    /**
     * Copies and empties the queue under one lock, so a byte read meanwhile is neither lost nor
     * returned twice; an empty Vector comes back when nothing arrived.
     */
    public Vector getReceivedMessages() {
        synchronized (this.receiveLock) {
            Vector vector = (Vector)this.receivedMessages.clone();
            this.receivedMessages.clear();
            return vector;
        }
    }

    /**
     * OutputStream.write(int) sends only the low eight bits of the value, so 300 goes out as 44.
     */
    public void send(Integer n) {
        synchronized (this.sendLock) {
            this.pendingOutput.add(n);
        }
    }

    @Override
    public void run() {
        SerialPort serialPort = null;
        // If Validators rejects the name, the thread ends without touching any port.
        if (!Validators.correctString(this.portName)) {
            return;
        }
        Logger.logDebug(this, "initializing port: " + this.portName);
        boolean portFound = false;
        Enumeration enumeration = CommPortIdentifier.getPortIdentifiers();
        CommPortIdentifier commPortIdentifier = null;
        // Names are compared ignoring case, and the break leaves the matching identifier in
        // commPortIdentifier.
        while (enumeration.hasMoreElements()) {
            commPortIdentifier = (CommPortIdentifier)enumeration.nextElement();
            if (!commPortIdentifier.getName().equalsIgnoreCase(this.portName)) continue;
            Logger.logDebug(this, "Found port: " + this.portName);
            portFound = true;
            break;
        }
        // An unknown port shows an error dialog and ends the thread.
        if (!portFound) {
            Logger.logDebug(this, "Port incorect: " + this.portName);
            DialogUtils.errorDialog(GuiUtils.currentFrame, "AbstractTerminal: port incorect : \"" + this.portName + "\"", LangRoAll.nuPotContinua);
            return;
        }
        try {
            // Waits up to 2000 ms for ownership; a port held elsewhere raises PortInUseException,
            // handled below.
            serialPort = (SerialPort)commPortIdentifier.open("AbstractTerminal", 2000);
            this.inputStream = serialPort.getInputStream();
            this.outputStream = serialPort.getOutputStream();
            long lastKeepAlive = System.currentTimeMillis();
            long lastReadTime = System.currentTimeMillis();
            long keepAliveInterval = 30000L;
            long readTimeout = 40000L;
            while (true) {
                try {
                    boolean activity = false;
                    // A byte is read only when available() reports one, so read never blocks the
                    // sending half of the pass.
                    if (this.inputStream.available() > 0) {
                        int value = this.inputStream.read();
                        lastReadTime = System.currentTimeMillis();
                        synchronized (this.receiveLock) {
                            TerminalInMessage terminalInMessage = new TerminalInMessage();
                            terminalInMessage.setTimestamp(lastReadTime);
                            terminalInMessage.setValue(new Integer(value));
                            this.receivedMessages.add(terminalInMessage);
                            activity = true;
                            Logger.logDebug(this, "Am citit: " + (char)value);
                        }
                    } else if (lastReadTime + readTimeout < System.currentTimeMillis()) {
                        Logger.logWarning(this, "Read timeout. Verificati conexiunea cu terminalul.");
                        lastReadTime = System.currentTimeMillis();
                    }
                    if (this.pendingOutput.size() > 0) {
                        synchronized (this.sendLock) {
                            // The oldest value is removed even when its write fails, so a failed
                            // byte is dropped rather than retried.
                            Integer value = (Integer)this.pendingOutput.get(0);
                            try {
                                this.outputStream.write(value);
                                Logger.logDebug(this, "Am scris: " + (char)value.intValue());
                            }
                            catch (IOException iOException) {
                                Logger.logException(this, iOException);
                            }
                            this.pendingOutput.remove(0);
                            activity = true;
                        }
                    }
                    // periodic keep-alive bytes to the terminal
                    if (lastKeepAlive + keepAliveInterval < System.currentTimeMillis()) {
                        this.outputStream.write(200);
                        Logger.logDebug(this, "Am scris: \u00c8");
                        this.outputStream.write(201);
                        Logger.logDebug(this, "Am scris: \u00c9");
                        lastKeepAlive = System.currentTimeMillis();
                    }
                    // The loop sleeps only on idle passes, so bursts of input or output are
                    // handled back to back.
                    if (!activity) {
                        Thread.sleep(200L);
                    }
                    continue;
                }
                catch (IOException iOException) {
                    Logger.logException(this, iOException);
                    Thread.sleep(200L);
                    continue;
                }
                catch (Throwable throwable) {
                    Logger.logError(this, throwable);
                }
            }
        }
        catch (PortInUseException portInUseException) {
            DialogUtils.errorDialog(GuiUtils.currentFrame, "AbstractTerminal: port ocupat : \"" + this.portName + "\"", LangRoAll.nuPotContinua);
        }
        catch (Exception exception) {
            Logger.logException(this, exception);
        }
        finally {
            // serialPort stays null unless open succeeded, so close runs only for a port that was
            // opened.
            if (serialPort != null) {
                serialPort.close();
                Logger.logDebug(this, "Am inchis portul: " + this.portName);
            }
        }
    }
}
