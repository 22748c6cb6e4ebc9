/*
 * Turns bytes from a serial barcode scanner into keyboard input for whichever window has focus.
 * The thread looks up the named port among the gnu.io port identifiers, opens it with the given
 * settings, stores its input stream on the module, and then polls that stream. It replays each
 * byte not on the skip list as a key press and release through an AWT Robot. If reading fails or
 * another error occurs, the port is closed and the lookup starts again after 2 seconds. A blank
 * port name ends the thread silently, and a name that no port matches ends it after an error
 * dialog.
 */
package ro.ixsanix.restaurant.modules.serialbarcodereader;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SerialReaderThread extends Thread {

    final String portName;

    final int baudRate;

    final int dataBits;

    final int stopBits;

    final int parity;

    /**
     * Decimal byte values as strings, matched with contains against the received code converted to
     * a string.
     */
    final Vector skipChars;

    /**
     * Its input field is written here and read back in the polling loop, so both places use the
     * same stream.
     */
    final Module module;

    SerialReaderThread(Module module, String portName, int baudRate,
            int dataBits, int stopBits, int parity, Vector skipChars) {
        super();
        this.module = module;
        // input params
        this.portName = portName;
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.skipChars = skipChars;
    }

    /**
     * Maps a received character to a Robot key code. Lowercase letters become the uppercase value
     * because VK_A to VK_Z equal 'A' to 'Z', so 'b' (98) gives 66, which is VK_B. Control
     * characters, space, digits and uppercase letters pass through unchanged. Any other character
     * uses the extended key code, or its own value if none is defined.
     */
    private static int toKeyCode(int c) {
        if (c >= 'a' && c <= 'z') {
            return c - ('a' - 'A');
        }
        if (c <= ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
            return c;
        }
        int keyCode = KeyEvent.getExtendedKeyCodeForChar(c);
        return keyCode != KeyEvent.VK_UNDEFINED ? keyCode : c;
    }

    public void run() {

        // INIT
        Robot robot = null;
        try {
            robot = new Robot();
        } catch (AWTException e1) {
            Logger.logException(this, e1);
        }

        SerialPort serialPortObject = null;
        // An invalid or empty port name stops the thread before any port lookup, so no retry loop
        // is started.
        if (!Validators.correctString(portName)) {
            return;
        }
        // infinite loop to catch the port
        while (true) {
            boolean foundPort = false;
            CommPortIdentifier portId = null;
            Logger.logDebug(this, "initializing port: " + portName);
            // The port list is enumerated again on every pass, and names are matched without
            // regard to case.
            Enumeration commPorts = CommPortIdentifier.getPortIdentifiers();
            while (commPorts.hasMoreElements()) {
                portId = (CommPortIdentifier) commPorts.nextElement();
                if (portId.getName().equalsIgnoreCase(portName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    foundPort = true;
                    break;
                }
            }
            // Only this case ends the thread for good, whereas open and read failures fall through
            // to the retry pause below.
            if (!foundPort) {
                Logger.logDebug(this, "Port incorect: " + portName);
                DialogUtils.errorDialog(GuiUtils.currentFrame,
                        "SerialBarCodeReader: port incorect : \"" + portName
                                + "\"", LangRoAll.nuPotContinua);
                return;
            }

            try {
                PortSettings settingsPort = new PortSettings();

                settingsPort.setName(portName);
                settingsPort.setSpeed(baudRate);
                settingsPort.setDataBits(dataBits);
                settingsPort.setStopBits(stopBits);
                settingsPort.setPariry(parity);

                Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: "
                        + portName + "");
                // Waits up to 2000 ms to take ownership of the port, and throws PortInUseException
                // if it is held elsewhere, which leads to the "port ocupat" dialog and another
                // attempt.
                serialPortObject = (SerialPort) portId.open(
                        "SerialBarCodeReader", 2000);
                // The stream is published before the line parameters are applied below.
                module.input = serialPortObject.getInputStream();

                serialPortObject.setSerialPortParams(settingsPort.getSpeed(),
                        settingsPort.getDataBits(), settingsPort.getStopBits(),
                        settingsPort.getPariry());
                Logger.logInfo(this, "Setari port serial DUPA setParams : "
                        + "baudRate=" + serialPortObject.getBaudRate()
                        + " dataBits=" + serialPortObject.getDataBits()
                        + " stopBits=" + serialPortObject.getStopBits()
                        + " parity=" + serialPortObject.getParity());

                try {
                    int x = 0;
                    boolean runPress = false;

                    // Reads at most one byte per pass and sleeps 200 ms only on a pass where no
                    // key was sent, so a burst of scan data is typed back to back.
                    while (true) {

                        runPress = false;
                        x = module.input.available();
                        if (x > 0) {
                            int code;
                            code = module.input.read();
                            // A byte of 13 becomes "13" here, so it is dropped only when the skip
                            // list contains "13".
                            if (!skipChars.contains("" + code)) {
                                Logger.logDebug(this, "Am citit: \""
                                        + ((char) code) + "\" keycode: \"" + (
                                                code) + "\"");
                                
                                // The byte is mapped to a key code before it is sent.
                                int keyCode = toKeyCode(code);
                                robot.keyPress(keyCode);
                                robot.keyRelease(keyCode);
                                runPress = true;
                            } else {
                                Logger.logDebug(this, "Am ignorat: \""
                                        + ((char) code) + "\" keycode: \"" + (
                                                code) + "\"");
                            }
                        }
                        if (!runPress) {
                            Thread.sleep(200);
                        }
                    }
                } catch (IOException ioe) {
                    Logger.logException(this, ioe);
                } catch (Throwable t) {
                    Logger.logError(this, t);
                }

            } catch (PortInUseException piue) {
                DialogUtils.errorDialog(
                        GuiUtils.currentFrame,
                        "SerialBarCodeReader: port ocupat : \"" + portName
                                + "\"", LangRoAll.nuPotContinua);
            } catch (Exception e) {
                Logger.logException(this, e);
            } catch (Throwable t) {
                Logger.logError(this, t);
            } finally {
                // Runs whether the open succeeded or not, so the port is released before the next
                // lookup.
                if (serialPortObject != null) {
                    serialPortObject.close();
                }
                Logger.logDebug(this, "Am inchis portul: " + portName);
            }
            try {
                // A 2 second pause between attempts keeps a missing or busy device from being
                // retried in a tight loop.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // ignore this
            }
        }
    }
}
