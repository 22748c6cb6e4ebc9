/*
 * Runs the listening loop for PDA clients: it binds a server socket on the server's port and turns
 * each accepted socket into a Pda4ServerConnection, which starts its own thread, so nothing here
 * keeps a reference to it.
 */
package ro.ixsanix.restaurant.modules.pda4;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import ro.ixsanix.utils.Logger;

class ConnectionAcceptor extends Thread {
  
  final Pda4Server server;
  
  ConnectionAcceptor(Pda4Server server) {
    super();
    this.server = server;
  }

  public void run() {
    ServerSocket serverSock;
    try {
      serverSock = new ServerSocket(server.port);
      while (true) {
        // An error on one accept is logged and the loop keeps listening, while failing to bind the
        // port is logged and ends this thread.
        try {
          Socket aClientSocket = serverSock.accept();
          Pda4ServerConnection acceptedConn = new Pda4ServerConnection(aClientSocket);
        }
        catch (IOException ex) {
          Logger.logException(this, ex);
        }
        catch (Throwable thr) {
          Logger.logError(this, thr);
        }
      }
    }
    catch (IOException ex) {
      Logger.logException(this, ex);
    }
  }

}
