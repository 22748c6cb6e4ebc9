/*
 * Opens a serial port for the scale through purejavacomm from a '='-separated settings string and
 * exposes the port's input and output streams. buildPort must succeed before getInS or getOutS
 * return anything but null. closePort releases the port if one was opened.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * scale interface implementation using the <code>purejavacomm</code> library
 */
public class ScaleInterfaceSerialPortImpl implements ScalePortInterface {

    /**
     * Stays null until portId.open succeeds; closePort uses that to decide whether anything is
     * open.
     */
    private SerialPort serialPort = null;
    private InputStream inS;
    private OutputStream outS;

    // -----------------------------------------------------------------------------
    /**
     * builds and opens the serial port with the parameters <b>params<b>
     *
     * @param params port params
     * @return true if interaction with the port was successful
     */
    // --------------------------------------------------------------------------
    @Override
    public boolean buildPort(final String params, boolean showErr) {
        // port init
        Vector<String> p = Utils.splitString(params, '=');

        // portName
        String portName = p.get(0);
        // Expected order is name=baud=dataBits=stopBits=parity, e.g. "COM3=9600=8=1=0"; an invalid
        // name calls Utils.systemExit instead of returning false.
        if (!Validators.correctString(portName)) {
            Logger.logError(this, "Port serial incorect!!");
            Utils.systemExit();
        }

        // baudRate
        String speedS = p.get(1);
        // The numeric fields are parsed before the try block, so a malformed number propagates as
        // NumberFormatException rather than producing false.
        int speed = Integer.parseInt(speedS);

        // dataBits
        String dataBitsS = p.get(2);
        int dataBits = Integer.parseInt(dataBitsS);

        // paramThree - stopBits
        String stopBitsS = p.get(3);
        int stopBits = Integer.parseInt(stopBitsS);

        // paramFour - parity
        String parityS = p.get(4);
        int parity = Integer.parseInt(parityS);

        try {
            // check if port exist if not do nothing
            boolean portFound = false;
            CommPortIdentifier portId = null;
            // Scans the known port identifiers; the break keeps portId pointing at the match,
            // which is the one opened later.
            Enumeration portList = CommPortIdentifier.getPortIdentifiers();
            while (portList.hasMoreElements()) {
                portId = (CommPortIdentifier) portList.nextElement();
                // Comparing against the name with "/dev/" removed lets "/dev/ttyUSB0" match an
                // identifier listed as "ttyUSB0", with case ignored.
                String shortPortName = portName.replace("/dev/", "");
                String curentElementPortName = portId.getName();
                if (curentElementPortName.equalsIgnoreCase(portName) || curentElementPortName.equalsIgnoreCase(shortPortName)) {
                    Logger.logDebug(this, "Found port: " + portName);
                    portFound = true;
                    break;
                }
            }
            // A missing port shows a dialog only when showErr is set, and in either case returns
            // false without exiting.
            if (!portFound) {
                if (showErr) {
                    DialogUtils.errorDialog(GuiUtils.currentFrame,
                            "Scale: port incorect : \"" + portName + "\"", LangRoAll.nuPotContinua);
                }
                Logger.logDebug(this, "Port incorect: " + portName);
                return false;
            }

            PortSettingsPureJava settings = new PortSettingsPureJava();
            settings.setName(portName);
            settings.setSpeed(speed);
            settings.setDataBits(dataBits);
            settings.setStopBits(stopBits);
            settings.setPariry(parity);

            Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portName + "");
            // Claims the port under the owner name "Scale", waiting up to 2000 ms if another owner
            // holds it; a port still busy after that ends in the PortInUseException branch.
            serialPort = (SerialPort) portId.open("Scale", 2000);
            // If applying the parameters fails, serialPort is already assigned, so closePort can
            // still release the opened port.
            serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(),
                    settings.getPariry());
            Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate=" + serialPort.getBaudRate()
                    + " dataBits=" + serialPort.getDataBits() + " stopBits=" + serialPort.getStopBits() + " parity="
                    + serialPort.getParity());

            // Streams are fetched only after the parameters are applied, and these are the values
            // getInS and getOutS return.
            inS = serialPort.getInputStream();
            outS = serialPort.getOutputStream();

            Logger.logDebug(this, "initializat port: " + portName);
            return true;
        } catch (PortInUseException e) {
            Logger.logError(this, "Scale: port ocupat : \"" + portName + "\"");
        } catch (Exception e) {
            Logger.logException(this, e);
        }
        // Reached after either catch branch, so a failure to open or configure the port yields
        // false.
        return false;
    }

    // -----------------------------------------------------------------------------
    /**
     * closes the port
     */
    // --------------------------------------------------------------------------
    @Override
    public void closePort() {
        // Only the port is closed; inS and outS keep their old references.
        if (serialPort != null)
            serialPort.close();
    }

    @Override
    public OutputStream getOutS() {
        return outS;
    }

    @Override
    public InputStream getInS() {
        return inS;
    }

}
