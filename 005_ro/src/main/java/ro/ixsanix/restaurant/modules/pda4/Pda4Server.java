/*
 * Accepts PDA socket connections on a port in a background thread and hands each accepted socket
 * to a new Pda4ServerConnection. The constructor starts the thread and returns without waiting.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import ro.ixsanix.utils.Logger;

public class Pda4Server {
	
	private Vector sectii;
	private Vector locatii;
	private int port;
	
	public Pda4Server(Vector sectii, Vector locatii, int port) {
		this.sectii = sectii;
		this.locatii = locatii;
		this.port = port;
		Thread serverThread = new Thread() {
			public void run() {
				try {
					// If the port cannot be bound, the error is logged and the thread ends, so no
					// connections are ever accepted.
					ServerSocket ss = new ServerSocket(port);
					while(true) {
						// Errors for a single connection are caught inside the loop, so the server
						// keeps accepting after a failed accept or a failed handler.
						try {
							Socket s = ss.accept();
							Pda4ServerConnection sc = new Pda4ServerConnection(s);
						} catch (IOException e) {
							Logger.logException(this, e);
						} catch (Throwable e) {
							Logger.logError(this, e);
						}
					}
				} catch (IOException e) {
					Logger.logException(this, e);
				}
			}
		};
		serverThread.setName("Pda4ServerThread");
		serverThread.start();
	}

	

}
