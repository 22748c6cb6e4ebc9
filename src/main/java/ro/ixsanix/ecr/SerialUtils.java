/*
 * Finds, opens and probes serial ports for a device. getPorts lists serial port names, initPort
 * opens one into a SerialPortInstance, and the detect overloads narrow a list of port and speed
 * candidates down to an opened instance that a SerialDeviceDetector accepts. The last successful
 * port and speed, read from a file, is tried first, and each success rewrites that file.
 * Whole-list detection is serialized by a fair lock, and failure paths close what was opened
 * before returning null.
 */
package ro.ixsanix.ecr;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.SerialPort;

import ro.ixsanix.utils.Logger;

public class SerialUtils {

	/**
	 * Returns serial port names sorted and without duplicates, as the TreeSet orders them; every
	 * enumerated port, serial or not, is printed to standard output.
	 */
	public static Vector<String> getPorts() {

		TreeSet<String> treeset = new TreeSet<String>();

		java.util.Enumeration portList = CommPortIdentifier
				.getPortIdentifiers();
		System.out.println("portList : " + portList);

		while (portList.hasMoreElements()) {
			Object o = portList.nextElement();
			CommPortIdentifier portId = (CommPortIdentifier) o;

			System.out.println("port : " + "name " + portId.getName()
					+ " owner " + portId.getCurrentOwner() + " portType "
					+ portId.getPortType() + " owned "
					+ portId.isCurrentlyOwned());
			if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {

				System.out.println("port : " + "name " + portId.getName()
						+ " isSerial !");
				treeset.add(portId.getName());
			}
		}

		return new Vector<String>(treeset);
	}

	public static SerialPortInstance initPort(SerialSettings serialSettings) {
		return initPort(serialSettings, null);
	}

	/**
	 * Opens the port whose type and name both match the settings and wraps it in a
	 * SerialPortInstance. Null settings return null at once; a null name, an unknown port or any
	 * exception from open or setup lands in the catch, which closes whatever was already obtained
	 * and returns null, so callers only need a null check.
	 */
	public static SerialPortInstance initPort(SerialSettings serialSettings,
			SerialIOBuilder ioBuilder) {

		if (serialSettings == null) {
			return null;
		}

		Logger.logVerbose(getClassName(),
				">>>>>>>>>>>>>>>>>>> INITIALIZARE: port="
						+ serialSettings.getName() + " speed="
						+ serialSettings.getSpeed() + " <<<<<<<<<<<<<<<<<<");

		InputStream in = null;
		OutputStream out = null;
		SerialPort serialPort = null;

		try {

			String name = serialSettings.getName();

			if (name == null) {
				Logger.logWarning(getClassName(), ">>>>> nume port = null");
				throw new NullPointerException();
			}

			java.util.Enumeration portList = CommPortIdentifier
					.getPortIdentifiers();

			boolean correct_port = false;
			while (portList.hasMoreElements()) {

				Object o = portList.nextElement();
				CommPortIdentifier portId = (CommPortIdentifier) o;

				if (portId.getPortType() == serialSettings.getPortType()) {
					if (portId.getName().equals(name)) {
						Logger.logInfo(getClassName(), ">>>>> Opening port: "
								+ name + "");

						correct_port = true;
						// Opens under the owner name CasaDeMarkatReader, waiting up to 2000 ms if
						// another owner holds the port.
						serialPort = (SerialPort) portId.open(
								"CasaDeMarkatReader",
								2000);

						// RTS is set before the streams and line parameters are taken; an
						// exception from any of these steps is caught below and the port closed.
						serialPort.setRTS(serialSettings.isRTS());

						in = serialPort.getInputStream();
						out = serialPort.getOutputStream();

						serialPort.setSerialPortParams(serialSettings
								.getSpeed(), serialSettings.getDataBits(),
								serialSettings.getStopBits(),
								serialSettings.getPariry());

						Logger.logInfo(getClassName(),
								">>>>> Initializare port corecta");
						return new SerialPortInstance(in, out, serialPort,
								serialSettings, ioBuilder);					
					}
				}
			}
			
			if (!correct_port) {
				Logger.logWarning(getClassName(), "port indisponibil");
				throw new NoSuchPortException();
			}
		} catch (Exception e) {

			SerialUtils.closeAll(in, out, serialPort);

			Logger.logWarning(getClassName(),
					(">>>>> Eroare de initializare port, portul se va inchide"));

			Logger.logWarning(getClassName(), e.toString());

		}

		return null;
	}

	private static String getClassName() {
		return SerialUtils.class.getName();
	}

	/**
	 * Closes each resource in its own try so one failure still lets the others close, and logs
	 * instead of throwing. When a lock is given, the port is closed only while holding it, so the
	 * close cannot overlap code holding the same lock.
	 */
	public static void closeAll(InputStream in, OutputStream out,
			SerialPort serialPort, ReentrantLock readLock) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (Throwable e) {
			Logger.logWarning(getClassName(), e.toString());
		}

		try {
			if (out != null) {
				out.close();
			}
		} catch (Throwable e) {
			Logger.logWarning(getClassName(), e.toString());
		}

		try {
			if (serialPort != null) {
				if (readLock != null) {
					readLock.lock();
					try {
						serialPort.close();
					} finally {
						readLock.unlock();
					}
				} else {
					serialPort.close();
				}
			}
		} catch (Throwable e) {
			Logger.logWarning(getClassName(), e.toString());
		}

	}
	
	public static void closeAll(InputStream in, OutputStream out,
			SerialPort serialPort) {
		closeAll(in, out, serialPort, null);
	}

	/**
	 * Builds the ordered candidate list for detect: the last detected entry, if the file holds
	 * one, then every filtered port at every speed except that entry. Example: ports COM1 and
	 * COM3, speeds 9600 and 115200, last detected COM3 at 115200 gives COM3/115200, COM1/9600,
	 * COM1/115200, COM3/9600. The last detected entry is not checked against the filters.
	 */
	public static Vector<SerialConnectInfo> getSerialConnectInfos(
			Integer[] speeds, String lastDetectedfile, Vector portFilters) {

		Vector<SerialConnectInfo> connectInfos = new Vector();
		SerialConnectInfo lastDetected = getLastDetected(lastDetectedfile);
		if (lastDetected != null) {
			connectInfos.add(lastDetected);
		}
		Vector vColl = getAllSerialConnectInfos(
				speeds, portFilters, lastDetected);
		connectInfos.addAll(vColl);
		return connectInfos;
	}

	private static Vector getAllSerialConnectInfos(
			Integer[] speeds, Vector filters, SerialConnectInfo toSkip) {

		Vector result = new Vector();
		Vector ports = SerialUtils.getPorts();
		for (int i = 0; i < ports.size(); i++) {
			String port = (String) ports.get(i);
			boolean ok = false;
			// Filters are regular expressions matched against the whole port name; one match is
			// enough, and an empty filter list admits no port.
			for (int j = 0; j < filters.size() && !ok; j++) {
				String s = (String) filters.elementAt(j);
				if (port.matches(s)) {
					ok = true;
				}
			}
			if (ok) {
				for (int j = 0; j < speeds.length; j++) {
					int speed = speeds[j].intValue();
					SerialConnectInfo toAdd = new SerialConnectInfo(port, speed);
					// Skips the candidate equal to the already listed last detected entry so it is
					// not tried twice.
					if ((toSkip == null) || (!toAdd.equals(toSkip))) {
						result.add(toAdd);
					}
				}
			}
		}
		return result;
	}

	public static SerialConnectInfo getLastDetected(
			String LAST_DETECTED_ECR_FILE) {
		SerialConnectInfo result = null;
		Object o = ConfigUtils.readObjectFrom(LAST_DETECTED_ECR_FILE);
		if (o instanceof SerialConnectInfo) {
			result = (SerialConnectInfo) o;
		}
		return result;
	}

	public static void setLastDetected(SerialConnectInfo info,
			String LAST_DETECTED_ECR_FILE) {
		// A null info is stored as the placeholder port empty_port at speed 0, which is later
		// loaded and tried like any other candidate.
		if (info == null) {
			info = new SerialConnectInfo("empty_port", 0);
		}
		ConfigUtils.writeObjectTo(info, LAST_DETECTED_ECR_FILE);
	}

	/**
	 * Fair lock: concurrent list detections run one at a time in the order they asked.
	 */
	private static final ReentrantLock detectLock = new ReentrantLock(true);

	public static SerialPortInstance detect(Integer[] speeds,
			String LAST_DETECTED_ECR_FILE, SerialIOBuilder ioBuilder,
			SerialDeviceDetector deviceDetector, Vector portFilters) {

		detectLock.lock();
		try {

			Vector<SerialConnectInfo> pps = getSerialConnectInfos(
					speeds, LAST_DETECTED_ECR_FILE, portFilters);

			// Stops at the first candidate that opens and is recognized; later candidates are
			// never opened.
			for (int i = 0; i < pps.size(); i++) {
				SerialConnectInfo info = pps.get(i);
				Logger.logVerbose(getClassName(), "trying to detect on: "
						+ info);
				SerialPortInstance ecr = detect(info, ioBuilder,
						LAST_DETECTED_ECR_FILE, deviceDetector);
				if (ecr != null) {
					return ecr;
				}
			}
			return null;
		} finally {
			detectLock.unlock();
		}
	}

	public static SerialPortInstance detect(SerialConnectInfo info,
			SerialIOBuilder ioBuilder, String LAST_DETECTED_ECR_FILE,
			SerialDeviceDetector deviceDetector) {
		return detect(info.getName(), info.getSpeed(), ioBuilder,
				LAST_DETECTED_ECR_FILE, deviceDetector);
	}

	/**
	 * Only name and speed are set; the other fields keep whatever a new SerialSettings holds.
	 */
	public static SerialPortInstance detect(String port, int speed,
			SerialIOBuilder ioBuilder, String LAST_DETECTED_ECR_FILE,
			SerialDeviceDetector deviceDetector) {
		SerialSettings settings = new SerialSettings();
		settings.setName(port);
		settings.setSpeed(speed);
		return detect(settings, ioBuilder, LAST_DETECTED_ECR_FILE,
				deviceDetector);
	}

	/**
	 * Opens the port, lets the detector talk to the device over the instance's reader and writer,
	 * and returns the instance only if it answers. A rejected or failing probe closes the instance
	 * before null is returned; a success saves its port and speed as the new last detected entry.
	 */
	public static SerialPortInstance detect(SerialSettings settings,
			SerialIOBuilder ioBuilder, String LAST_DETECTED_ECR_FILE,
			SerialDeviceDetector deviceDetector) {

		SerialPortInstance ecr = null;

		try {
			ecr = SerialUtils.initPort(settings, ioBuilder);

			if (ecr == null) {
				return null;
			}

			Logger.logVerbose(getClassName(),
					">>>>>>>>>>>>>>>>>>>>> DETECTARE CASA: port="
							+ settings.getName() + " speed="
							+ settings.getSpeed() + " <<<<<<<<<<<<<<<<<<<");

			boolean detected = deviceDetector.detectDevice(
					ecr.getReader(), ecr.getWriter());

			if (!detected) {
				Logger.logVerbose(getClassName(), ">>>>> casa NU a fost detectata!");
				ecr.close();
				return null;
			}

			setLastDetected(new SerialConnectInfo(ecr.getPort(), ecr.getSpeed()),
					LAST_DETECTED_ECR_FILE);

			Logger.logVerbose(getClassName(), ">>>>> casa a fost detectata!");
			return ecr;

		} catch (Exception e) {
			if (ecr != null) {
				ecr.close();
			}
			Logger.logWarning(getClassName(), e.toString());
		}

		return null;
	}

	/**
	 * Sleeps without throwing; an interruption is swallowed and ends the sleep early.
	 */
	public static void sleep(long msec) {
		try {
			Thread.sleep(msec);
		} catch (Throwable e) {
		}
	}
}
