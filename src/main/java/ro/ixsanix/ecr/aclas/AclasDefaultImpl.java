/*
 * Supplies the desktop pieces for the shared Aclas logic in AclasImpl: logging through Logger,
 * error dialogs on the current frame, connection status to EcrLogic, and opening the device link.
 * connectSerial treats portName as a serial port name and opens it at fixed 9600 baud, 8 data
 * bits, 1 stop bit, no parity, while connectTCP parses portName as a host and port and opens a
 * socket. Either way the link's streams go into inS and outS, and closeSocket or closeSerialPort
 * release what was opened.
 */
package ro.ixsanix.ecr.aclas;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Enumeration;
import java.util.Vector;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.ixsanix.ecr.EcrLogic;
import ro.ixsanix.ecr.aclas.noarch.AclasImpl;
import ro.ixsanix.ecr.aclas.noarch.AclasPersistentList;
import ro.ixsanix.ecr.datecs.nativeImpl.PortSettingsPureJava;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.NonPrintedBonInterface;

/**
 * completeaza implementarile generice pentru Aclas cu implementarile specifice versiunii jse
 */
public class AclasDefaultImpl extends AclasImpl {

	private Socket socket;

	private SerialPort serialPort;

	public AclasDefaultImpl(String borneName) {
		super(borneName);
	}

	@Override
	protected void logException(Exception e) {
		Logger.logException(this , e);
	}

	@Override
	protected void logError(AclasImpl impl, Object error) {
		Logger.logError(this, error.toString());
	}

	@Override
	protected AclasPersistentList getPersistentList() {
		// Each call returns a new list with id 0.
		return new AclasPersistentListDefaultImpl(0);
	}

	@Override
	protected void ecrConnected(boolean status) {
		EcrLogic.getInstance().ecrConnected(status);
	}

	/**
	 * Returns false after showing a dialog when the port is not found or is busy, and false after
	 * logging on unsupported line settings; IOExceptions from the streams propagate.
	 */
	@Override
	protected boolean connectSerial() throws IOException {

		try {

			int speed = 9600;
			int dataBits = 8;
			int stopBits = 1;
			int parity = 0;;

			serialPort = null;

			CommPortIdentifier portId = null;
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();



			boolean portFound = false;
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList.nextElement();

				// Also accepts the name without a /dev/ prefix, case-insensitively: a portName of
				// /dev/ttyS0 matches an enumerated ttyS0 or /dev/ttyS0.
				String shortPortName = portName.replace("/dev/", "");
			
				String curentElementPortName = portId.getName();
				if (curentElementPortName.equalsIgnoreCase(portName)
						|| curentElementPortName.equalsIgnoreCase(shortPortName)) {
					Logger.logDebug(this, "Found port: " + portName);

					portFound = true;

					// The break leaves portId on the matching port, which is opened below.
					break;
				}
			}
			if (!portFound) {
				DialogUtils.errorDialog(GuiUtils.currentFrame, "aclas: port incorect : \"" + portName + "\"."
						+ " Corectati si reporniti !!", LangRoAll.nuPotContinua);
				return false;
			}

			// The settings object only carries the fixed values into setSerialPortParams.
			PortSettingsPureJava settings = new PortSettingsPureJava();
			settings.setName(portName);
			settings.setSpeed(speed);
			settings.setDataBits(dataBits);
			settings.setStopBits(stopBits);
			settings.setPariry(parity);

			serialPort = (SerialPort) portId.open("aclas", 2000);

			inS = serialPort.getInputStream();
			outS = serialPort.getOutputStream();
			serialPort.setSerialPortParams(settings.getSpeed(), settings.getDataBits(), settings.getStopBits(),
					settings.getPariry());

		} catch (PortInUseException e) {
			DialogUtils.errorDialog(GuiUtils.currentFrame, "aclas: port ocupat : \"" + portName + "\" ."
					+ "<br> Verificati ce aplicatii folosesc portul, SAU incercati mai tarziu, SAU restart",
					LangRoAll.nuPotContinua);
			return false;
		} catch (UnsupportedCommOperationException e) {
			Logger.logException(this, e);
			return false;
		}
		return true;
	}
	
    
	@Override
	protected boolean connectTCP() {	
		
    	try{
    		// portName must split on '=' into at least three parts, the second a valid string used
    		// as host and the third an integer port.
    		Vector<String> items = Utils.splitString(portName, '=');
    		
    		if(items.size() < 3 || !Validators.correctString(items.get(1)) ||
    				!Validators.correctInteger(items.get(2))){
    			Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
    			Utils.systemExit();
    		}
    	
    		String ip = items.get(1);
    		int port = Integer.parseInt(items.get(2));
    		
    		// connect without a timeout argument blocks until the connection succeeds or fails.
    		socket = new Socket();
    		SocketAddress sa = new InetSocketAddress(ip, port);
			socket.connect(sa);
    		
    		inS = socket.getInputStream();			
    		outS = socket.getOutputStream();
    		return true;
    	} catch(IOException e){
    		Logger.logException(this, e);
    		return false;
    	}
    }

	/**
	 * Close errors are ignored; a null socket means nothing was opened.
	 */
	@Override
	protected void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {

			}
		}		
	}

	@Override
	protected void closeSerialPort() {
		if (serialPort != null) {
			try {
				serialPort.close();
			} catch (Exception ex) {
				// ignore
			}
		}	
	}

	@Override
	protected void errorDialog(String message, String title) {
		DialogUtils.errorDialog(GuiUtils.currentFrame, message, title);
	}

	/**
	 * Clears every queued item from outQueue; the argument is not used.
	 */
	public void deleteNonPrintedBons(NonPrintedBonInterface inter) {
		outQueue.clear();
	}
}
