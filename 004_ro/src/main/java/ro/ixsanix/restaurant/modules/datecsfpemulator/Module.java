/*
 * Opens a serial port and acts as the device side of a small byte protocol, either as a module or
 * run alone through main. init parses the port settings from one option, finds the matching
 * purejavacomm port identifier, then opens and configures the port. It then starts a reader thread
 * that polls the input stream. The reader logs ACK and Release bytes and answers each Take with a
 * fixed reply frame. It also collects messages that start with a newline and prints each one with
 * the two CRC characters that follow a carriage return. The inS and outS fields are set in init
 * and then used only inside the reader thread.
 */
package ro.ixsanix.restaurant.modules.datecsfpemulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

	public String getModuleName() {
		return "serialbarcodereader";
	}

	public Collection getViews() {
		return null;
	}

	/**
	 * Both streams stay null if the port is never opened.
	 */
	private InputStream inS;
	private OutputStream outS;

	@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
	public void init(String[] cmdArgs, Hashtable runtimeObjects)
			throws ModuleInstantiationException {

		String params = Utils.getCmdlineValue("-datecsfpemulatorparams",
				cmdArgs, "/dev/ttyUSB0=9600=8=1=0");

		// Settings are port=speed=dataBits=stopBits=parity. The default /dev/ttyUSB0=9600=8=1=0
		// becomes port ttyUSB0 with speed 9600, 8 data bits, 1 stop bit and parity 0.
		params = params.replace("/dev/", "");

		Logger.logDebug(this, "serialbarcodeparams : " + params);
		System.out.println("serialbarcodeparams : " + params);
		// Fewer than five fields, or a non-numeric field, throws here, outside the try below, so
		// the exception leaves init.
		Vector parts = Utils.splitString(params, '=');
		String portName = (String) parts.get(0);
		String speedS = (String) parts.get(1);
		int speed = Integer.parseInt(speedS);
		String dataBitsS = (String) parts.get(2);
		int dataBits = Integer.parseInt(dataBitsS);
		String stopBitsS = (String) parts.get(3);
		int stopBits = Integer.parseInt(stopBitsS);
		String parityS = (String) parts.get(4);
		int parity = Integer.parseInt(parityS);

		SerialPort serialPort = null;

		// When the port name fails correctString, init opens nothing, starts no threads and
		// returns without the final wait.
		if (Validators.correctString(portName)) {
			boolean portFound = false;
			CommPortIdentifier portId = null;
			Logger.logDebug(this, "initializing port: " + portName);
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			// The loop stops at the first identifier whose name matches the given or the short
			// name, ignoring case, and portId keeps that identifier for open below.
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList.nextElement();
				String shortPortName = portName.replace("/dev/", "");
				String curentElementPortName = portId.getName();
				if (curentElementPortName.equalsIgnoreCase(portName)
						|| curentElementPortName.equalsIgnoreCase(shortPortName)) {
					Logger.logDebug(this, "Found port: " + portName);
					portFound = true;
					break;
				}
			}

			// With no match, only the dialog is shown and init returns before the wait.
			if (!portFound) {
				Logger.logDebug(this, "Port incorect: " + portName);
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"SerialBarCodeReader: port incorect : \"" + portName
								+ "\"", LangRoAll.nuPotContinua);
				return;
			}

			try {
				PortSettingsPureJava settings = new PortSettingsPureJava();
				settings.setName(portName);
				settings.setSpeed(speed);
				settings.setDataBits(dataBits);
				settings.setStopBits(stopBits);
				settings.setPariry(parity);

				Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: "
						+ portName + "");
				// The port opens with owner name SerialBarCodeReader and a 2000 ms timeout, and a
				// port that is already held lands in the PortInUseException branch.
				serialPort = (SerialPort) portId.open("SerialBarCodeReader",
						2000);

				inS = serialPort.getInputStream();

				outS = serialPort.getOutputStream();

				// Parameters are applied after the streams are taken, and the logged values are
				// read back from the port to show what it accepted.
				serialPort.setSerialPortParams(settings.getSpeed(),
						settings.getDataBits(), settings.getStopBits(),
						settings.getPariry());

				serialPort.setRTS(false);

				Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate="
						+ serialPort.getBaudRate()
						+ " dataBits="
						+ serialPort.getDataBits()
						+ " stopBits="
						+ serialPort.getStopBits()
						+ " parity="
						+ serialPort.getParity());

				Thread reader = new Thread() {
					public void run() {

						// numarul de octeti de crc ramasi de citit
						int crcCount = 0;
						// receive string
						String rxString = "";
						String crcString = "";

						try {
							while (true) {
								// Polling available() instead of blocking means each pass reads at
								// most one byte, and the 50 ms sleep happens only on passes where
								// nothing was waiting.
								int toRead = inS.available();
								boolean somethingDone = false;

								if (toRead > 0) {
									somethingDone = true;
									int b = inS.read();

									// A 255 byte is dropped and the next pass starts at once,
									// skipping the sleep because somethingDone is already true.
									if (b == 255) {
										continue;
									}

									if (b == (int) 6) {
										// ACK received nimic de facut
										boolean isAck = true;
										System.out.println("Received ACK : "
												+ Formatters.FULL_TIMESTAMP
														.format(new Date()));
									} else if (b == (int) 19) {
										// Release
										byte[] take = new byte[2];
										// The two bytes after a Release, and the three after a
										// Take, are read and discarded, and read may return fewer
										// if they have not all arrived.
										inS.read(take);
										boolean isRelease = true;
										System.out.println("Received Release : "
												+ Formatters.FULL_TIMESTAMP
														.format(new Date()));
									} else if (b == (int) 17) {
										// Take
										byte[] take = new byte[3];
										inS.read(take);
										boolean isTakeRequest = true;
										System.out.println("Take : "
												+ Formatters.FULL_TIMESTAMP
														.format(new Date()));
										// The frame is 10, then the content bytes, then 13, 130
										// and 105. With this 20-byte content the reply has 24
										// bytes: index 0 holds 10, indexes 1 to 20 hold the
										// content, 21 holds 13, 22 holds 130 and 23 holds 105.
										String stringS = "000000;6;A;;1;1;;;3;";
										byte[] content = stringS.getBytes();
										int length = content.length;
										byte[] reply = new byte[length
												+ (1 + 1 + 2)];
										System.arraycopy(content, 0, reply, 1,
												length);
										reply[0] = 10;
										reply[(length + (1 + 1 + 2))
												- (1 + 2)] = 13;
										reply[(length + (1 + 1 + 2)) - (1 + 1)] = (byte) 130;
										reply[(length + (1 + 1 + 2)) - 1] = 105;
										outS.write(reply);
										outS.flush();
										System.out
												.println("Sent take reply : "
														+ Formatters.FULL_TIMESTAMP
																.format(new Date()));

									} else if (b == (int) '\n') {
										// tagul de inceput a unui mesaj
										boolean isMessage = true;
										// A newline discards any partial message, so the next
										// message starts from empty text.
										rxString = "";
									} else if (b == (int) '\r') {
										// tagul de inceput pentru crc
										crcCount = 2;
										crcString = "";
									} else {

										// After a carriage return, the next two bytes that match
										// no control value become the CRC, and the message is then
										// printed and cleared. Control bytes that arrive meanwhile
										// go to their own branches and are not counted.
										if (crcCount > 0) {
											crcString += (char) b;
											crcCount--;
											if (crcCount == 0) {
												System.out.println("Received : " + rxString + " crc : " + crcString + " " + Formatters.FULL_TIMESTAMP.format(new Date()));
												rxString = "";
											}
										} else {
											// Each byte is appended as the char with the same
											// code, so a byte of 200 becomes char 200.
											rxString += (char) b;
										}
									}
								}

								if (!somethingDone) {
									Thread.sleep(50);
								}
							}
						} catch (IOException e) {
							Logger.logException(this, e);
						} catch (Throwable th) {
							Logger.logError(this, th);
						}
					}
				};
				reader.setName("ReaderThread");
				reader.start();

				Thread writer = new Thread() {
					public void run() {

					}
				};
				writer.setName("WriterThread");
				writer.start();

			} catch (PortInUseException e) {
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"SerialBarCodeReader: port ocupat : \"" + portName
								+ "\"", LangRoAll.nuPotContinua);
			} catch (Exception e) {
				Logger.logException(this, e);
			} catch (Throwable th) {
				Logger.logError(this, th);
			}

			try {
				// init returns 2000 ms after the threads start, or earlier if interrupted.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static final void main(String[] args) {
		try {

			try {
				// Logging is set up to datecsemulator.log before init runs with main's own
				// arguments and an empty runtime table. The reader is not a daemon thread, so the
				// JVM keeps running after main returns while the reader loops.
				Logger.getInstance(6, "datecsemulator.log");
				Module m = new Module();
				m.init(args, new Hashtable());
			} catch (ModuleInstantiationException e) {
				e.printStackTrace();
			}

		} catch (Throwable e) {
			throw e;
		}
	}
}
