/*
 * Implements DeviceConnection over a TCP socket. open parses host and port from a parameter string
 * split on '=', connects, and keeps the socket's streams for the two getters, which return null
 * before a successful open. close shuts the socket.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import ro.prinezo.utils.noarch.Logger;
import ro.prinezo.utils.noarch.Validators;

public final class SocketConnection implements DeviceConnection {
  private Socket socket;
  
  private InputStream inputStream;
  private OutputStream outputStream;
  
  @Override
  public final boolean open(String params, boolean alertOnError) {
    Vector<String> paramVector;
    String host;
    int port;
    
    // For "x=host=9100", element 1 is the host and element 2 the port; element 0 is not read.
    paramVector = ConfigUtils.split(params, '=');
    if (paramVector.size() < 3 || !Validators.correctString(paramVector.elementAt(1)) ||
        !Validators.correctInteger(paramVector.elementAt(2))) {
      Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
      ConfigUtils.exitOnFatalError();        
    }
    
    host = paramVector.elementAt(1);
    port = Integer.parseInt(paramVector.elementAt(2));
    
    try {
      InetSocketAddress serverAddr;
      
      socket = new Socket();
      serverAddr = new InetSocketAddress(host, port);
      // No timeout is passed, so this blocks until the connection is made or the system reports a
      // failure.
      socket.connect(serverAddr);
      inputStream = socket.getInputStream();
      outputStream = socket.getOutputStream();
    } catch (IOException e) {
      Logger.logException(this, e);
      return false;
    }
    // Reached only when connect succeeded and both streams are set.
    return true;
  }
  
  @Override
  public final void close() {
    // Closing the socket also closes both streams; an error while closing is ignored.
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
      }
    }
  }
  
  @Override
  public final OutputStream getOutputStream() {
    return outputStream;
  }
  
  @Override
  public final InputStream getInputStream() {
    return inputStream;
  }
  
}
