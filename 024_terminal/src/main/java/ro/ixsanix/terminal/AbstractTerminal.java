/*
 * Runs a background thread that opens the named serial port and keeps exchanging single bytes with
 * an operator terminal. Other threads hand it bytes through send and collect what it has read
 * through getReceivedMessages. The two queues are guarded by separate locks, so readers and
 * writers never share one. The loop polls the input, sends at most one queued byte per pass,
 * writes two fixed bytes every 30 seconds and sleeps 200 ms when idle.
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

/**
 * The thread starts as soon as it is constructed, so a subclass only adds behaviour around the two
 * queues and never starts it itself.
 */
public abstract class AbstractTerminal extends Thread {

    /**
     * Holds TerminalInMessage objects, one per byte read, until the next getReceivedMessages call.
     */
    private Vector receivedMessages = new Vector();
    private Vector outgoingBytes = new Vector();
    private String portName;
    private InputStream is;
    private OutputStream os;
    private Object sendLock = new Object();
    private Object receiveLock = new Object();

    /**
     * Constructorul clasei.
     *
     * @param portName Numele portului serial pe care se va face conexiunea
     *                 spre terminalul operator.
     */
    public AbstractTerminal(String portName) {
        // portName must be assigned before start, because run reads it at once on the new thread.
        this.portName = portName;
        start();
    }

    /**
     * Aceasta metoda este utilizata pentru a afla mesajele
     * citite de pe terminalul operator de la ultimul apel.
     *
     * @return Returneaza un vector de obiecte TerminalInMessage
     *         cu octetii cititi din port.
     */
    public Vector getReceivedMessages() {
        Vector ret;
        synchronized (receiveLock) {
            // Cloning and clearing under the same lock means each byte is handed out exactly once,
            // even while the reader thread keeps adding.
            ret = (Vector) receivedMessages.clone();
            receivedMessages.clear();
        }
        return ret;
    }

    /**
     * Aceasta metoda pune in coada un octet care va fi trimis spre terminalul operator.
     *
     * @param message Octetul care trebuie trimis spre terminalul operator.
     */
    public void send(Integer message) {
        synchronized (sendLock) {
            // The byte is only queued here; the reader thread writes it on a later pass, in the
            // order added.
            outgoingBytes.add(message);
        }
    }

    /**
     * Executa operatiile de conexiune la portul serial.
     */
    public void run() {
        CommPortIdentifier portIdentifier; 
        // An invalid name ends the thread quietly, with no dialog, unlike a name that matches no
        // port.
        if (Validators.correctString(portName)) {
            Logger.logDebug(this, "initializing port: " + portName);
            boolean found = false;
            portIdentifier = null;
            Enumeration ports = CommPortIdentifier.getPortIdentifiers();

            while (ports.hasMoreElements()) {
                portIdentifier = (CommPortIdentifier) ports.nextElement();
                // The match ignores case and stops at the first hit, so "com1" finds "COM1".
                if (portIdentifier.getName().equalsIgnoreCase(portName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                Logger.logDebug(this, "Port incorect: " + portName);
                DialogUtils.errorDialog(GuiUtils.currentFrame,
                        "AbstractTerminal: port incorect : \"" + portName + "\"",
                        LangRoAll.nuPotContinua);
                return;
            }

        } else {
            return;
        }

        SerialPort port = null;
        try {
            // Waits up to 2000 ms for the port; if it stays busy, a PortInUseException leads to
            // the dialog below.
            port = (SerialPort) portIdentifier.open("AbstractTerminal", 2000);
            is = port.getInputStream();
            os = port.getOutputStream();
            long lastSent = System.currentTimeMillis();
            long lastReceived = System.currentTimeMillis();
            while (true) {
                try {
                    boolean shouldSleep = true;
                    if (is.available() > 0) {
                        int r = is.read();
                        lastReceived = System.currentTimeMillis();
                        shouldSleep = false;
                        synchronized (receiveLock) {
                                TerminalInMessage in = new TerminalInMessage();
                                in.setTimestamp(lastReceived);
                                in.setValue(r);
                                receivedMessages.add(in);
                                Logger.logDebug(this, "Am citit: " + (char) r);
                        }
                    } else {
                        // After 40000 ms with no byte read, a warning is logged and the timer
                        // resets, so the warning repeats at most once every 40 seconds.
                        if (lastReceived + 40000 < System.currentTimeMillis()) {
                            Logger.logWarning(this, "Read timeout. Verificati conexiunea cu terminalul.");
                            lastReceived = System.currentTimeMillis();
                        }
                    }
                    // Only the head of the queue is written, so a burst of ten queued bytes takes
                    // ten passes. The byte is removed even when the write fails.
                    if (outgoingBytes.size() > 0) {
                        shouldSleep = false;
                        Integer mes = null;
                        synchronized (sendLock) {
                            mes = (Integer) outgoingBytes.get(0);
                            int tmp = mes.intValue();
                            try {
                                os.write(tmp);
                                Logger.logDebug(this, "Am scris: " + (char) tmp);
                            } catch (IOException ex) {
                Logger.logException(this, ex);
                            }
                            outgoingBytes.remove(0);
                        }
                    }
                    // octeti de mentinere a conexiunii, trimisi la fiecare 30 de secunde
                    if (lastSent + 30000 < System.currentTimeMillis()) {
                        os.write(200);
                        Logger.logDebug(this, "Am scris: \u00c8");
                        os.write(201);
                        Logger.logDebug(this, "Am scris: \u00c9");
                        lastSent = System.currentTimeMillis();
                    }
                    // Sleeping only when nothing was read or sent lets a busy link be drained
                    // without delay.
                    if (shouldSleep) {
                        Thread.sleep(200);
                    }

                } catch (IOException e) {
                Logger.logException(this, e);
                    // If this sleep is interrupted, the exception escapes the loop to the outer
                    // catch, and the port is closed.
                    Thread.sleep(200);
                } catch (Throwable e) {
                    // Any other failure is logged and the loop goes on, so it ends only through
                    // the exception above or one thrown before the loop.
                    Logger.logError(this, e);
                }
            }
        } catch (PortInUseException pe) {
            DialogUtils.errorDialog(GuiUtils.currentFrame,
                    "AbstractTerminal: port ocupat : \"" + portName + "\"",
                    LangRoAll.nuPotContinua);
        } catch (Exception e) {
            Logger.logException(this, e);
        } finally {
            // port stays null when open fails, so only a port that was actually opened is closed.
            if (port != null) {
                port.close();
            }
            Logger.logDebug(this, "Am inchis portul: " + portName);
        }
    }
}
