/*
 * Runs a background thread that sends queued text to a printer on serial port /dev/ttyUSB4. Other
 * code calls addToQueue, which appends to a Vector. Once the thread is started, run finds the port
 * by name, opens it at 9600 baud with 8 data bits, 1 stop bit and no parity, then keeps taking the
 * oldest string, writing it as ISO-8859-1 bytes and flushing. An error dialog is shown when the
 * port is absent or busy.
 */
package ro.ixsanix.print.printers;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Printer pentru imprimante de tip receipt pe portul serial /dev/ttyUSB4
 */
public class GenericSerialPrinter extends Thread {

	Vector queue = new Vector();

	public String getModuleName() {
		return "GenericSerialPrinter";
	}

	public Collection getViews() {
		return null;
	}

	/**
	 * Strings are sent in the order added, and the Vector's own locking lets callers add while run
	 * removes.
	 */
	public void addToQueue(final String s){
		queue.add(s);
	}

	@Override
	public void run(){

		String portStr = "/dev/ttyUSB4";

		SerialPort serialPort = null;

		if(Validators.correctString(portStr)) {

			int portFound = 0;
			CommPortIdentifier portId = null;
			Enumeration portList;

			Logger.logDebug(this, "initializing port: " + portStr);

			portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList.nextElement();
				String idName = portId.getName();
				if (idName.equalsIgnoreCase(portStr)) {
					Logger.logDebug(this, "Found port: " + portStr);
					portFound=1;
					break;
				}
			}

			// With no port of that name, the thread shows an error and ends before opening
			// anything, so strings queued afterwards are never sent.
			if (portFound==0){
				Logger.logDebug(this, "Port incorect: " + portStr);
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"GenericSerialPrinter: port incorect : \""+portStr+"\"",
						LangRoAll.nuPotContinua);
				return;
			}

			try {
				Logger.logInfo(Utils.class.getName(), ">>>>> Opening port: " + portStr);

				serialPort = (SerialPort) portId.open("GenericSerialPrinter", 2000);
				OutputStream outputStream = serialPort.getOutputStream();
				serialPort.getInputStream();

				serialPort.setSerialPortParams(
						9600,
						SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1,
						SerialPort.PARITY_NONE);

				Logger.logInfo(this, "Setari port serial DUPA setParams : "+
						"baudRate="+serialPort.getBaudRate()+
						" dataBits="+serialPort.getDataBits()+
						" stopBits="+serialPort.getStopBits()+
						" parity="+serialPort.getParity());

				// The loop has no exit of its own. Only an exception, such as an interrupt during
				// sleep or a failed write, leaves it, after which finally closes the port.
				while (true) {

					if(queue.size()>0){
						String s = (String)queue.remove(0);

						// ISO-8859-1 maps each char from 0 to 0xFF to one byte of the same value,
						// so printer control codes pass through unchanged.
						byte toN[] = s.getBytes("ISO-8859-1");

						String echoStr="";
						echoStr+=Utils.hexArrayAsString(toN);
						System.out.println("s: "+echoStr);

						outputStream.write(toN);
						outputStream.flush();
					}else{
						// When the queue is empty the thread waits one second, so a string added
						// then can wait up to about a second before it is sent.
						sleep(1000);
					}

				}

			} catch (PortInUseException e) {
				DialogUtils.errorDialog(GuiUtils.currentFrame,
						"GenericSerialPrinter: port ocupat : \""+portStr+"\"",
						LangRoAll.nuPotContinua);            
			} catch (Exception e) {
				Logger.logException(this, e);
			} finally {
				if (serialPort != null) {
					serialPort.close();
				}
				Logger.logDebug(this, "Am inchis portul: " + portStr);
			}

			System.out.println("Thread exiting");
		}
	}
}
