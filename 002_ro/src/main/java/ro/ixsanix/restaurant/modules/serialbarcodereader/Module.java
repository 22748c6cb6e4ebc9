/*
 * Turns bytes arriving on a serial port into synthetic key presses, so a barcode scanner on that
 * port types into the focused window. init reads -serialbarcodeparams as
 * port=baud=dataBits=stopBits=parity (default /dev/ttyS0=9600=8=1=0) and -serialbarcodeskipchars
 * as comma-separated byte codes to drop, then starts a named background thread. The thread finds,
 * opens and polls the port. After an open or read error it closes the port and retries two seconds
 * later.
 */
package ro.ixsanix.restaurant.modules.serialbarcodereader;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.awt.AWTException;
import java.awt.Robot;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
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
	 * Stream of the port currently open; it is reassigned each time the thread reopens the port.
	 */
	private InputStream inputStream;

	public String getModuleName() {
		return "serialbarcodereader";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] args, Hashtable context) throws ModuleInstantiationException {
		String serialbarcodeparams = Utils.getCmdlineValue("-serialbarcodeparams", args, "/dev/ttyS0=9600=8=1=0");
		final Vector skipChars = Utils.splitString(Utils.getCmdlineValue("-serialbarcodeskipchars", args, ""), ',');

		Logger.logDebug(this, "serialbarcodeparams : " + serialbarcodeparams);
		System.out.println("serialbarcodeparams : " + serialbarcodeparams);

		// Fields are read by position, so all five must be present; "COM3=19200=8=1=0" gives port
		// COM3, 19200 baud, 8 data bits, 1 stop bit and parity 0.
		Vector comParams = Utils.splitString(serialbarcodeparams, '=');
		final String portName = (String) comParams.get(0);
		final int baud = Integer.parseInt((String) comParams.get(1));
		final int bits = Integer.parseInt((String) comParams.get(2));
		final int stopBits = Integer.parseInt((String) comParams.get(3));
		final int parity = Integer.parseInt((String) comParams.get(4));

		Thread serialPortReadThread = new Thread() {
			public void run() {
				Robot tmpRobot = null;
				try {
					tmpRobot = new Robot();
				} catch (AWTException e) {
					Logger.logException(this, e);
				}
				final Robot robot = tmpRobot;
				SerialPort serialPort = null;
				if (Validators.correctString(portName)) {
					while (true) {
						boolean portFound = false;
						final String defaultPort = portName;

						CommPortIdentifier portId = null;

						Logger.logDebug(this, "initializing port: " + defaultPort);

						// Names are matched case-insensitively, and the break leaves portId on the
						// matched identifier, which the open below relies on.
						for (Enumeration e = CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();) {
							portId = (CommPortIdentifier) e.nextElement();
							if (portId.getName().equalsIgnoreCase(defaultPort)) {
								Logger.logDebug(this, "Found port: " + defaultPort);
								portFound = true;
								break;
							}
						}
						// A missing port is reported once and ends the thread with no retry,
						// unlike open and read errors.
						if (!portFound) {
							Logger.logDebug(this, "Port incorect: " + defaultPort);
							DialogUtils.errorDialog(GuiUtils.currentFrame, "SerialBarCodeReader: port incorect : \""
									+ portName + "\"", LangRoAll.nuPotContinua);
							return;
						}
						try {
							PortSettings portSettings = new PortSettings();
							portSettings.setName(defaultPort);
							portSettings.setSpeed(baud);
							portSettings.setDataBits(bits);
							portSettings.setStopBits(stopBits);
							portSettings.setPariry(parity);

							Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + defaultPort + "");

							// Waits up to 2000 ms for another owner to release the port; a
							// PortInUseException shows a busy-port dialog, then the outer loop
							// retries.
							serialPort = (SerialPort) portId.open("SerialBarCodeReader", 2000);

							inputStream = serialPort.getInputStream();

							serialPort.setSerialPortParams(portSettings.getSpeed(), portSettings.getDataBits(),
									portSettings.getStopBits(), portSettings.getPariry());

							Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate="
									+ serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits() + " stopBits="
									+ serialPort.getStopBits() + " parity=" + serialPort.getParity());

							try {
								while (true) {
									// Citesc datele de pe serial
									int cap;
									boolean loopInputReaded = false;
									// Checking available() first keeps read() from blocking; one
									// byte is handled per pass.
									if (inputStream.available() > 0) {
										cap = inputStream.read();
										// skipChars holds strings, so the byte is compared as
										// decimal text; with -serialbarcodeskipchars 13,10,
										// carriage returns and line feeds are dropped rather than
										// typed.
										if (!skipChars.contains("" + cap)) {
											Logger.logDebug(this, "Am citit: \"" + ((char) cap) + "\" keycode: \"" + cap
													+ "\"");
											// The byte value goes straight to Robot as a key code,
											// one press and release per byte.
											robot.keyPress(cap);
											robot.keyRelease(cap);
											loopInputReaded = true;
										} else {
											Logger.logDebug(this, "Am ignorat: \"" + ((char) cap) + "\" keycode: \""
													+ cap + "\"");
										}

									}

									// The 200 ms sleep happens only on passes that typed nothing,
									// so bursts are typed without delay while an idle port is
									// polled about five times a second.
									if (!loopInputReaded) {
										Thread.sleep(200);
									}
								}
							} catch (IOException e1) {
								Logger.logException(this, e1);
							} catch (Throwable oomou) {
								Logger.logError(this, oomou);
							}
						} catch (PortInUseException ex) {
							DialogUtils.errorDialog(GuiUtils.currentFrame, "SerialBarCodeReader: port ocupat : \""
									+ portName + "\"", LangRoAll.nuPotContinua);
						} catch (Exception e1) {
							Logger.logException(this, e1);
						} catch (Throwable oomou) {
							Logger.logError(this, oomou);
						} finally {
							// Closing here frees the port for the next attempt, whatever ended the
							// read loop.
							if (serialPort != null) {
								serialPort.close();
							}
							Logger.logDebug(this, "Am inchis portul: " + defaultPort);
						}

						// Incerc dupa 2 secunde
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		};
		serialPortReadThread.setName("SerialBarcodeReaderThread");
		serialPortReadThread.start();
	}
}
