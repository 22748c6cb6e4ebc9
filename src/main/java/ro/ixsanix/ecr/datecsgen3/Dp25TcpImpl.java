/*
 * Runs the same protocol driver over TCP by replacing restartSocket, so the inherited protocol
 * thread reads and writes socket streams instead of serial ones. The port name carries the host
 * and port, separated by '='.
 */
package ro.ixsanix.ecr.datecsgen3;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Dp25TcpImpl extends Dp25SerialImpl {

	private Socket socket;

	/**
	 * Passes a null speed, so the serial default stays in place and is never used.
	 */
	public Dp25TcpImpl(String portName, UserNotifiyInterface userNotifiyInterface1) {
		super(portName, null, userNotifiyInterface1);
	}

	@Override
	public boolean restartSocket() {
		try {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ex) {
				}
				try {
					Thread.sleep(3000l);
				} catch (InterruptedException ex) {
				}
			}

			socket = null;
			// portName is expected as "<prefix>=<ip>=<port>"
			Vector<String> items = Utils.splitString(portName, '=');
			// For "name=printerhost=4999", item 1 is the host and item 2 the port 4999. A name
			// with fewer than three items, or with an invalid host or port, is logged and
			// Utils.systemExit is called.
			if (items.size() < 3 || !Validators.correctString(items.get(1)) || !Validators.correctInteger(items.get(2))) {
				Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
				Utils.systemExit();
			}
			String ip = items.get(1);
			int port = Integer.parseInt(items.get(2));
			socket = new Socket();
			SocketAddress sa = new InetSocketAddress(ip, port);
			socket.connect(sa);
			// connect has no timeout of its own; the 10-second timeout applies only to later
			// reads.
			socket.setSoTimeout(10000);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			return true;
		} catch (IOException e) {
			Logger.logException(this, e);
			// Closes a partly opened socket before reporting failure.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ex) {
				}
			}
			return false;
		}
	}
}
