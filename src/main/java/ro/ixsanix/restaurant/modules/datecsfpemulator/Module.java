/*
 * Emulates a fiscal printer on a serial port. init reads the port settings from the command line,
 * opens the named port and starts a writer thread and then a reader thread. Both threads share
 * this module's input and output streams. The reader parses incoming frames and queues them on the
 * writer, which answers them. Both threads write to output only while holding its monitor. main
 * runs the emulator on its own with a dedicated log file.
 */
package ro.ixsanix.restaurant.modules.datecsfpemulator;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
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
	 * Serial input, opened by init and read only by the reader thread; null until the port has
	 * been opened.
	 */
	InputStream input;

	/**
	 * Serial output, written by both threads (take replies and ACKs), each inside
	 * synchronized(output) so their bytes never interleave.
	 */
	OutputStream output;

	/** Answers the frames the reader hands on, and keeps the receipt the take replies report. */
	WriterThread writer;

	public Module() {
	}

	/** Returns the name of the module. */
	public String getModuleName() {
		return "datecsfpemulator";
	}

	public Collection getViews() {
		return null;
	}

	/** Inits the module. */
	public void init(String[] args) throws ModuleInstantiationException {

		// The value has the form port=baud=dataBits=stopBits=parity, split on '=' in that order. A
		// non-numeric field makes parseInt throw out of init before any port is looked up.
		String params = Utils.getCmdlineValue("-datecsfpemulatorparams", args,
				"/dev/ttyUSB0=9600=8=1=0");
		Logger.logDebug(this, "serialbarcodeparams : " + params);
		System.out.println("serialbarcodeparams : " + params);
		Vector strings = Utils.splitString(params, '=');
		String portName = (String) strings.get(0);
		int baudRate = Integer.parseInt((String) strings.get(1));
		int dataBits = Integer.parseInt((String) strings.get(2));
		int stopBits = Integer.parseInt((String) strings.get(3));
		int parityBits = Integer.parseInt((String) strings.get(4));

		CommPortIdentifier portId = null;

		// When the port name fails this check, init returns at once: no port is opened, no threads
		// start and there is no wait.
		if (Validators.correctString(portName)) {
			boolean valid = false;
			Logger.logDebug(this, "initializing port: " + portName);
			Enumeration en = CommPortIdentifier.getPortIdentifiers();

			// Takes the first port whose name matches ignoring case; when none matches, a dialog
			// is shown and init returns without waiting.
			while (en.hasMoreElements()) {
				portId = (CommPortIdentifier) en.nextElement();
				if (portId.getName().equalsIgnoreCase(portName)) {
					Logger.logDebug(this, "Found port: " + portName);
					valid = true;
					break;
				}
			}
			if (!valid) {
				Logger.logDebug(this, "Port incorect: " + portName);
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"SerialBarCodeReader: port incorect : \""
								+ portName + "\"", LangRoAll.nuPotContinua);
				return;
			}
			try {
				PortSettings settings = new PortSettings();
				settings.setName(portName);
				settings.setSpeed(baudRate);
				settings.setDataBits(dataBits);
				settings.setStopBits(stopBits);
				settings.setPariry(parityBits);
				Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: "
						+ portName + "");
				// Opens the port under the owner name "SerialBarCodeReader", waiting up to 2000
				// ms. A port held elsewhere ends in PortInUseException and the dialog below.
				SerialPort serialPort = (SerialPort) portId.open(
						"SerialBarCodeReader", 2000);
				input = serialPort.getInputStream();
				output = serialPort.getOutputStream();
				// Line parameters are set after the streams are fetched, from the parsed values
				// copied through PortSettings.
				serialPort.setSerialPortParams(settings.getSpeed(), settings
						.getDataBits(), settings.getStopBits(), settings
						.getPariry());
				serialPort.setRTS(false);
				Logger
						.logInfo(this, "Setari port serial DUPA setParams : "
								+ "baudRate=" + serialPort.getBaudRate()
								+ " dataBits=" + serialPort.getDataBits()
								+ " stopBits=" + serialPort.getStopBits()
								+ " parity=" + serialPort.getParity());

				// The writer must exist before the reader starts, since the reader adds each
				// finished frame to module.writer.frames.
				writer = new WriterThread(this);
				writer.setName("WriterThread");
				writer.start();

				Thread readThread = new ReaderThread(this);
				readThread.setName("ReaderThread");
				readThread.start();

			} catch (PortInUseException e) {
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"SerialBarCodeReader: port ocupat : \"" + portName
								+ "\"", LangRoAll.nuPotContinua);
			} catch (Exception e) {
				Logger.logException(this, e);
			} catch (Throwable e) {
				Logger.logError(this, e);
				;
			}
			// Waits two seconds after every attempt to open the port, whether it succeeded or not;
			// an interruption only cuts the wait short.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
			}
		}
	}

	public static final void main(String[] args) {
		try {
			// Initialises the logger with the file datecsemulator.log before init, so init's log
			// calls have somewhere to go.
			Logger.getInstance(6, "datecsemulator.log");
			new Module().init(args);
		} catch (ModuleInstantiationException me) {
			me.printStackTrace();
		}
	}
}
