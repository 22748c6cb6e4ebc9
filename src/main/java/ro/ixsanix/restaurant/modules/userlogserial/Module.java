/*
 * Sends each user log entry out over a serial port, and registers no views. init parses the port
 * settings and starts a SerialPortWriter thread. It then registers a UserLogForwarder, which
 * appends formatted lines to pendingMessages. The writer thread opens the port through openPort,
 * drains that queue and reopens the port after write errors. The fields are shared between those
 * two objects and this one.
 */
package ro.ixsanix.restaurant.modules.userlogserial;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettings;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

    /**
     * Set by openPort and written to by the writer thread.
     */
    OutputStream outputStream;
    SerialPort serialPort = null;

    /**
     * Set true by the writer after a successful openPort, and false after a write IOException,
     * which makes it close the port and reopen it.
     */
    boolean portOpen = false;
    /**
     * A FIFO queue of log lines: the forwarder adds at the end and the writer removes index 0.
     * Lines pile up here while the port is closed.
     */
    Vector pendingMessages = new Vector();

    public String getModuleName() {
        return "UserLogSerial";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args) throws ModuleInstantiationException {
        // The value has the form name=speed=dataBits=stopBits=parity. The default splits into
        // "/dev/ttyS0", 9600, 8, 1 and 0, and these numbers are passed unchanged to
        // setSerialPortParams.
        String portCfg = Utils.getCmdlineValue("-userlogserialparams", args, "/dev/ttyS0=9600=8=1=0");
        // This is the pause after each written message. A non-numeric value makes Long.parseLong
        // throw NumberFormatException out of init.
        long millis = Long.parseLong(Utils.getCmdlineValue("-showtimemillis", args, "1000"));

        Logger.logDebug(this, "userlogserialparams : " + portCfg + " millis : " + millis);
        System.out.println("userlogserialparams : " + portCfg + " millis : " + millis);
        Vector params = Utils.splitString(portCfg, '=');
        final String portName = (String) params.get(0);

        // An unusable port name is logged and Utils.systemExit is called before any number is
        // parsed.
        if (!Validators.correctString(portName)) {
            Logger.logError(this, "Port serial incorect!!");
            Utils.systemExit();
        }
        // Fewer than five '='-separated fields, or non-numeric ones, make these calls throw out of
        // init.
        int portSpeed = Integer.parseInt((String) params.get(1));
        int portDataBits = Integer.parseInt((String) params.get(2));
        int portStopBits = Integer.parseInt((String) params.get(3));
        int portParity = Integer.parseInt((String) params.get(4));

        // The thread is started before the listener is registered, so the queue already has a
        // consumer once entries start arriving.
        Thread serialPortWriter = new SerialPortWriter(this, portName, portSpeed, portDataBits, portStopBits, portParity, millis);
        serialPortWriter.setName("UserLogSerial");
        serialPortWriter.start();

        UsersLogic.getInstance().addFrontOfficeListener(new UserLogForwarder(this));
    }

    /**
     * Looks the port up by a case-insensitive name match and opens it under the owner name
     * "UserLogSerial" with a 2000 ms timeout. It then applies the settings through PortSettings
     * and stores serialPort and outputStream for the writer. It returns true only when all of
     * these steps succeed. A missing port is reported in a dialog only when showError is set.
     */
    final boolean openPort(final String portName, int baudRate, int dataBits, int stopBits, int parity, boolean showError) {
        try {
            CommPortIdentifier portId = null;
            boolean found = false;
            for (Enumeration en = CommPortIdentifier.getPortIdentifiers(); en.hasMoreElements();) {
                portId = (CommPortIdentifier) en.nextElement();
                if (portId.getName().equalsIgnoreCase(portName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (showError) DialogUtils.errorDialog(GuiUtils.currentFrame, "UserLogSerial: port incorect : \"" + portName + "\"", LangRoAll.nuPotContinua);
                Logger.logDebug(this, "Port incorect: " + portName);
                return false;
            }

            PortSettings portSettings = new PortSettings();
            portSettings.setName(portName);

            portSettings.setSpeed(baudRate);
            portSettings.setDataBits(dataBits);
            portSettings.setStopBits(stopBits);
            portSettings.setPariry(parity);

            Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
            // serialPort is assigned before outputStream and the parameters, so it is already set
            // if a later step throws.
            serialPort = (SerialPort) portId.open("UserLogSerial", 2000);
            this.outputStream = serialPort.getOutputStream();

            serialPort.setSerialPortParams(portSettings.getSpeed(), portSettings.getDataBits(), portSettings.getStopBits(), portSettings.getPariry());

            Logger.logInfo(this, "Setari port serial DUPA setParams : " + "baudRate=" + serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits() + " stopBits=" + serialPort.getStopBits() + " parity=" + serialPort.getParity());
            return true;
        }
        catch (PortInUseException e) {
            Logger.logError(this, "UserLogSerial: port ocupat : \"" + portName + "\"");
        }
        catch (Exception e) {
            Logger.logException(this, e);
        }
        return false;
    }
}
