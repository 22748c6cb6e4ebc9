/*
 * Opens a named serial port through the gnu.io API and hands its streams to a subclass that runs
 * the device protocol. The constructor stores the name and speed in the port settings and opens
 * the port at once, so a constructed object always holds an open port. start passes the port and
 * its streams to the subclass's startThread, and stop or closeAll releases them.
 */
package ro.ixsanix.ecr_online_native.newecr;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import ro.ixsanix.ecr_online_native.newecr.base.PortSettings;
import ro.ixsanix.utils.Logger;

public abstract class ECR {
    protected PortSettings portSettings = new PortSettings();
    protected SerialPort serialPort;
    protected InputStream input;
    protected OutputStream output;

    /**
     * The settings must be filled in before openPort, which reads them; any exception from opening
     * propagates out of the constructor.
     */
    public ECR(String name, int speed) throws PortInUseException, IOException, UnsupportedCommOperationException, NoSuchPortException {
	portSettings.setName(name);
	portSettings.setSpeed(speed);
	openPort();
    }

    private void openPort() throws PortInUseException, IOException, UnsupportedCommOperationException, NoSuchPortException {

	String USBPortName = portSettings.getName();
	Logger.logInfo(this, "requesting port: " + portSettings.getName() + ", speed = " + portSettings.getSpeed());
	if (USBPortName == null) {
	    throw new java.lang.NullPointerException();
	}
	Enumeration cpits = CommPortIdentifier.getPortIdentifiers();
	while (cpits.hasMoreElements()) {
	    CommPortIdentifier cpits_ = (CommPortIdentifier) cpits.nextElement();
	    // A port must match both the configured type and the exact name; the first match is opened
	    // and the method returns.
	    if (cpits_.getPortType() == portSettings.getPortType()) {
		if (cpits_.getName().equals(USBPortName)) {
		    Logger.logInfo(this, "Found port: " + USBPortName);
		    // The second argument is the open timeout in milliseconds, used when another owner
		    // holds the port.
		    serialPort = (SerialPort) cpits_.open("CasaDeMarkatReader", 2000);
		    serialPort.setRTS(portSettings.isRTS());
		    input = serialPort.getInputStream();
		    output = serialPort.getOutputStream();
		    serialPort.setSerialPortParams(portSettings.getSpeed(), portSettings.getDataBits(), portSettings.getStopBits(), portSettings.getPariry());
		    Logger.logInfo(this, "Initializare port corecta");
		    return;
		}
	    }
	}
	// Reached only when no enumerated identifier matched.
	Logger.logError(this, "port indisponibil");
	throw new gnu.io.NoSuchPortException();
    }

    public void start() {
	startThread(input, output, serialPort);
    }

    public void closeAll() {
	// Each resource is closed in its own try so one failure still lets the others close; nulling
	// the fields makes repeat calls do nothing.
	try {
	    if (input != null) {
		input.close();
	    }
	} catch (Throwable t) {
	    Logger.logError(this, t);
	}
	input = null;
	try {
	    if (output != null) {
		output.close();
	    }
	} catch (Throwable t) {
	    Logger.logError(this, t);
	}
	output = null;
	try {
	    if (serialPort != null) {
		serialPort.close();
	    }
	} catch (Throwable t) {
	    Logger.logError(this, t);
	}
	serialPort = null;
    }

    public void stop() {
	closeAll();
    }

    /**
     * Called with the current field values, which are null after closeAll.
     */
    protected abstract void startThread(InputStream input2, OutputStream output2, SerialPort serialPort2);
}
