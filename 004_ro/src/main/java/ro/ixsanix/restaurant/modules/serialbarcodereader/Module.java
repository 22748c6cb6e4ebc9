/*
 * Turns bytes from a serial barcode scanner into simulated key presses. init parses the port
 * settings and the list of byte values to skip, then starts a thread that finds the named port,
 * opens it and configures it. The thread replays every byte that is not skipped through
 * java.awt.Robot as a key press and release. When reading ends with an error, the port is closed
 * and, after two seconds, the thread searches for the port and opens it again. The thread exits
 * when the port is not listed.
 */
package ro.ixsanix.restaurant.modules.serialbarcodereader;

import java.awt.AWTException;
import java.awt.Robot;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Input stream of the currently open port, replaced on each reopen.
     */
    private InputStream inS;

    public Module() {
    }

    public String getModuleName() {
        return "serialbarcodereader";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {

        String params = Utils.getCmdlineValue("-serialbarcodeparams", cmdArgs, "/dev/ttyS0=9600=8=1=0");

        params = params.replace("/dev/", "");

        // A comma-separated list of decimal byte values, kept as strings. For example, "13,10"
        // makes bytes with value 13 or 10 skipped instead of typed.
        String skipedCharsString = Utils.getCmdlineValue("-serialbarcodeskipchars", cmdArgs, "");
        Vector skipedChars = Utils.splitString(skipedCharsString, ',');

        Logger.logDebug(this, "serialbarcodeparams : " + params);
        System.out.println("serialbarcodeparams : " + params);

        // Fields are split on '=' in the order port, speed, data bits, stop bits, parity, so the
        // default gives port "ttyS0", 9600, 8, 1 and 0. A non-numeric speed, data bits, stop bits
        // or parity makes parseInt throw here, before the thread starts.
        Vector p = Utils.splitString(params, '=');

        String portName = (String) p.get(0);
        String speedS = (String) p.get(1);
        int speed = Integer.parseInt(speedS);
        String dataBitsS = (String) p.get(2);
        int dataBits = Integer.parseInt(dataBitsS);
        String stopBitsS = (String) p.get(3);
        int stopBits = Integer.parseInt(stopBitsS);
        String parityS = (String) p.get(4);
        int parity = Integer.parseInt(parityS);

        Thread th = new Thread() {

            public void run() {
                Robot robot = null;
                try {
                    robot = new Robot();
                } catch (AWTException e) {
                    Logger.logException(this, e);
                }

                SerialPort serialPort = null;

                // If Validators rejects the port name, the thread ends at once without opening
                // anything.
                if (Validators.correctString(portName)) {

                    while(true)
                    {
                        boolean portFound = false;
                        CommPortIdentifier portId = null;
                        Logger.logDebug(this, "initializing port: " + portName);
                        Enumeration portList = CommPortIdentifier.getPortIdentifiers();

                        while (portList.hasMoreElements()) {
                            portId = (CommPortIdentifier) portList.nextElement();

                            String shortPortName = portName.replace("/dev/", "");
                            String curentElementPortName = portId.getName();
                            // Ports are compared case-insensitively against both the configured
                            // name and that name without /dev/.
                            if (curentElementPortName.equalsIgnoreCase(portName) || curentElementPortName.equalsIgnoreCase(shortPortName)) {
                                Logger.logDebug(this, "Found port: " + portName);
                                portFound = true;
                                break;
                            }
                        }

                        // An unknown port shows an error dialog and returns, ending the thread.
                        // Unlike an open failure, this case is not retried.
                        if (!portFound) {
                            Logger.logDebug(this, "Port incorect: " + portName);
                            DialogUtils.errorDialog(GuiUtils.currentFrame, "SerialBarCodeReader: port incorect : \"" + portName + "\"", LangRoAll.nuPotContinua);
                            return;
                        }
                        try {
                            PortSettingsPureJava settings = new PortSettingsPureJava();
                            settings.setName(portName);
                            settings.setSpeed(speed);
                            settings.setDataBits(dataBits);
                            settings.setStopBits(stopBits);
                            settings.setPariry(parity);
                            Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
                            // Waits up to 2000 ms for a port held by another owner before
                            // PortInUseException is thrown. That exception shows a dialog, and the
                            // port is retried after the two-second pause below.
                            serialPort = (SerialPort) portId.open("SerialBarCodeReader", 2000);
                            inS = serialPort.getInputStream();
                            serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(), settings.getPariry());
                            Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate=" + serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits() + " stopBits=" + serialPort.getStopBits() + " parity=" + serialPort.getParity());

                            int toRead;
                            int r;
                            boolean somethingDone;

                            // The read loop has no normal exit. An exception or error thrown
                            // inside it is logged here, and control passes to the finally block,
                            // which closes the port.
                            try {
                                //fiecare caracter citit este trimis ca apasare de tasta
                                while (true) {
                                    // Polls available() instead of blocking in read(), so with no
                                    // data the loop sleeps 200 ms per pass.
                                    toRead = inS.available();
                                    somethingDone = false;
                                    if (toRead > 0) {
                                        r = inS.read();
                                        Logger.logDebug(this, "Am citit: \"" + (char) r + "\" keycode: \"" + r + "\"");
                                        // The byte's decimal value, as a string, is looked up in
                                        // the skip list. For example, byte 13 matches the entry
                                        // "13".
                                        if (!skipedChars.contains("" + r)) {
                                            try {
                                                // The raw byte value is used directly as a Robot key
                                                // code. A value Robot rejects throws, the stack
                                                // trace is printed, and the loop moves on to the
                                                // next byte.
                                                robot.keyPress(r);
                                                robot.keyRelease(r);
                                                somethingDone = true;
                                                Logger.logDebug(this, "RobotSend: \"" + (char) r + "\" keycode: \"" + r + "\"");
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        } else {
                                            Logger.logDebug(this, "Am ignorat: \"" + (char) r + "\" keycode: \"" + r + "\"");
                                        }
                                    }
                                    // The sleep also follows a skipped byte, since only a sent key
                                    // counts as work.
                                    if (!somethingDone) {
                                        Thread.sleep(200);
                                    }
                                }
                            } catch (IOException e) {
                                Logger.logException(this, e);
                            } catch (Throwable th) {
                                Logger.logError(this, th);
                            }

                        } catch (PortInUseException e) {
                            DialogUtils.errorDialog(GuiUtils.currentFrame, "SerialBarCodeReader: port ocupat : \"" + portName + "\"", LangRoAll.nuPotContinua);
                        }catch(Exception e){
                            Logger.logException(this,e);
                        }catch(Throwable th){
                            Logger.logError(this,th);
                        }
                        finally
                        {
                            // Closes the port after every attempt, successful or not, so the next
                            // pass can open it again.
                            if (serialPort != null) {
                                serialPort.close();
                            }
                            Logger.logDebug(this,"Am inchis portul: " + portName);
                        }

                        try{
                            // Two-second pause before the port is searched for and opened again.
                            Thread.sleep(2000);
                        }catch(InterruptedException e){

                        }
                    }
                }
            }
        };
        th.setName("SerialBarcodeReaderThread");
        th.start();

    }

}
