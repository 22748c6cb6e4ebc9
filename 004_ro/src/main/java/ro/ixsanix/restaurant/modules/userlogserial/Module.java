/*
 * Forwards front-office user log entries to a serial port as lines of text. init reads the port
 * settings and a per-message delay from the command line. It then starts a background thread that
 * opens the port through buildPort and drains outQueue, and registers a listener that appends each
 * logged action to that queue. The listener and the thread share only outQueue, while connected,
 * serialPort and outS are written by buildPort and the thread. When the port can't be found or a
 * write fails, the thread drops the connection and retries opening it every three seconds.
 */
package ro.ixsanix.restaurant.modules.userlogserial;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;

import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserLogListener;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class Module implements ro.ixsanix.utils.Module {

	private OutputStream outS;
	private SerialPort serialPort = null;
	private boolean connected = false;
	/**
	 * FIFO of ready-to-send lines: the listener's thread appends to it and the writer thread
	 * removes from index 0, relying on Vector's synchronized methods.
	 */
	private Vector<String> outQueue = new Vector<String>();

	public String getModuleName() {
		return "UserLogSerial";
	}

	public Collection getViews() {
		return null;
	}

	public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {
		// The value packs port, speed, data bits, stop bits and parity, separated by '='. With the
		// default, stripping the device prefix gives "ttyS0=9600=8=1=0", which splits into port
		// ttyS0, speed 9600, 8 data bits, 1 stop bit and parity 0.
		String params = Utils.getCmdlineValue("-userlogserialparams", cmdArgs, "/dev/ttyS0=9600=8=1=0");
		params = params.replace("/dev/", "");
		// Pause in milliseconds after each message is written, before the next one is sent.
		String millisBetweenMessages = Utils.getCmdlineValue("-showtimemillis", cmdArgs, "1000");
		final long millis =Long.parseLong(millisBetweenMessages);
		
		Logger.logDebug(this, "userlogserialparams : "+params+" millis : "+millis);
		System.out.println("userlogserialparams : "+params+" millis : "+millis);
		Vector p = Utils.splitString(params, '=');
		final String portName=(String)p.get(0);
		if (Validators.correctString(portName)==false) {
			Logger.logError(this, "Port serial incorect!!");
			Utils.systemExit();
		}
		String speedS=(String)p.get(1);
		final int speed = Integer.parseInt(speedS);
		String dataBitsS=(String)p.get(2);
		final int dataBits = Integer.parseInt(dataBitsS);
		String stopBitsS=(String)p.get(3);
		final int stopBits = Integer.parseInt(stopBitsS);
		String parityS=(String)p.get(4);
		final int parity = Integer.parseInt(parityS);
		Thread th = new Thread() {
			public void run() {
				// Only the first failed attempt in a row shows an error dialog. Later retries pass
				// false, so no dialog appears every three seconds, and a successful open turns it
				// back on.
				boolean showErr = true;
			
				while (true) {
					try {
						if (connected==false) {
							boolean buildOK = buildPort(portName, speed, dataBits, stopBits, parity, showErr);
							if (buildOK) {
								connected=true;
								Logger.logDebug(this, "initializat port: "+portName);
								showErr = true;
							} else {
								showErr = false;
								try {
									Thread.sleep(3000);
								} catch (InterruptedException ie) {}
								continue;
							}
						}
						
						// Sends one queued line per pass and then waits millis, so lines go out no
						// faster than one per delay. With an empty queue it polls every 100 ms.
						while (connected) {
							try {
								if (outQueue.size()>0) {
									outS.write((outQueue.remove(0)).getBytes());
									outS.flush();
									try {
										Thread.sleep(millis);
									} catch (InterruptedException ie) {}
								} else {
									Thread.sleep(100);
								}
							} catch (IOException e) {
								Logger.logException(this, e);
								// Leaves the inner loop so the port is closed and the outer loop
								// reopens it; lines still in the queue stay there for the next
								// connection.
								connected=false;
							}
						}
						if (serialPort!=null) {
							serialPort.close();
						}
					} catch (Throwable th) {
						Logger.logError(this, th);
					}
				}
			}
		};
		th.setName("UserLogSerial");
		th.start();
		
		
		// Each user action reported to the front office becomes a line "login: text" ending in a
		// newline. The line is queued here and sent later by the thread, so logging never waits on
		// the port.
		UsersLogic.getInstance().addFrontOfficeListener(new UserLogListener() {
			public void log(int idUser, String text) throws SQLException {
				User u = UsersLogic.getInstance().getUserByIdNoCommit(idUser);
				String text1 = u.getLogin()+": "+text+"\n";
				outQueue.add(text1);
			}
		});
	} 

	/**
	 * Looks the port up among those the library lists, opens it and applies the settings. It
	 * returns true only when all of that succeeds, leaving serialPort and outS ready for the
	 * sending thread; any failure is logged and gives false.
	 */
	private boolean buildPort(String portName, int speed, int dataBits, int stopBits, int parity, boolean showErr) {
		try {
			boolean portFound = false;
			CommPortIdentifier portId=null;
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements())
			{
				portId = (CommPortIdentifier) portList.nextElement();
				String shortPortName = portName.replace("/dev/", "");
				String curentElementPortName = portId.getName();
				// Matches case-insensitively either the given name or the name without a /dev/
				// prefix.
				if ((curentElementPortName.equalsIgnoreCase(portName)) ||
					(curentElementPortName.equalsIgnoreCase(shortPortName))) {
					Logger.logDebug(this, "Found port: "+portName);
					portFound=true;
					break;
				}
			}

			if (!portFound) {
				if (showErr) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, "UserLogSerial: port incorect : \""+portName+"\"", LangRoAll.nuPotContinua);
				} 
				Logger.logDebug(this, "Port incorect: "+portName);
				return false;
			}

			PortSettingsPureJava settings = new PortSettingsPureJava();
			settings.setName(portName);
			settings.setSpeed(speed);
			settings.setDataBits(dataBits);
			settings.setStopBits(stopBits);
			settings.setPariry(parity);

			Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: "+portName+"");
			// Open the port represented by the CommPortIdentifier object, waiting at most 2 seconds for it
			serialPort = (SerialPort)portId.open("UserLogSerial", 2000);
			outS = serialPort.getOutputStream();
			// Settings are applied after opening, and the following log line reads them back from
			// the port.
			serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(), settings.getPariry());
			Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate="+serialPort.getBaudRate()+" dataBits="+serialPort.getDataBits()+" stopBits="+serialPort.getStopBits()+" parity="+serialPort.getParity());
			return true;
		} catch (PortInUseException piue)	{
			Logger.logError(this, "UserLogSerial: port ocupat : \""+portName+"\"");
		} catch (Exception e) {
			Logger.logException(this, e);
		}
		return false;
	}
	
}
