/*
 * Listens for PDA connections on a TCP port. The constructor stores its arguments and starts a
 * named thread that opens a ServerSocket and loops on accept without end, handing each socket to a
 * new Pda4ClientHandler that runs on its own thread. An error on a single accept is logged and the
 * loop continues, while a failure to bind the port is logged and ends the thread.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import ro.ixsanix.utils.Logger;

public class Pda4Server {

    private Vector sections;
    private Vector locations;
    private int port;

    public Pda4Server(Vector sections, Vector locations, int port) {
        this.sections = sections;
        this.locations = locations;
        this.port = port;
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    ServerSocket serverSocket = new ServerSocket(Pda4Server.this.port);

                    while (true) {
                        try {
                            Socket s = serverSocket.accept();
                            new Pda4ClientHandler(s);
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
        thread.setName("Pda4ServerThread");
        thread.start();
    }
}
