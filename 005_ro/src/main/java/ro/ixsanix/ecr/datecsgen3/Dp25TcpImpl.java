/*
 * Runs the same driver over a TCP connection instead of a serial port. The parent constructor does
 * all the setup, with a null speed so the default applies, and only restartSocket changes:
 * portName is read as an address, and the socket's streams replace the serial ones.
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

	public Dp25TcpImpl(String portName, UserNotifiyInterface ui, int ecrId) {
		super(portName, null, ui, ecrId);
	}

	/**
	 * Closes any earlier socket and waits 3 s, then reconnects; returns false after an
	 * IOException.
	 */
	@Override
	public boolean restartSocket() {
		try {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
			}
			socket = null;
			// portName holds the address as <prefix>=<ip>=<port>
			Vector<String> items = Utils.splitString(portName, '=');
			if (items.size() < 3 || !Validators.correctString(items.get(1)) || !Validators.correctInteger(items.get(2))) {
				Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
				Utils.systemExit();
			}
			String ip = items.get(1);
			int port = Integer.parseInt(items.get(2));
			socket = new Socket();
			SocketAddress sa = new InetSocketAddress(ip, port);
			// No connect timeout is given, so this call blocks until the connection is made or
			// refused.
			socket.connect(sa);
			// Reads give up after 10 s with a SocketTimeoutException.
			socket.setSoTimeout(10000);
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			return true;
		} catch (IOException e) {
			Logger.logException(this, e);
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
				}
			}
		}
		// socket restart failed
		return false;
	}

}
