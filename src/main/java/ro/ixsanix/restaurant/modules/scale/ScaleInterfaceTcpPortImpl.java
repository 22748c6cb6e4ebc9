/*
 * Connects to the scale over TCP, using a host and port taken from a '='-separated settings
 * string, and exposes the socket's streams. buildPort must return true before getInS and getOutS
 * hold anything; closePort closes the socket and ignores errors.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Vector;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

/**
 * scale port interface implementation using a TCP connection
 */
public class ScaleInterfaceTcpPortImpl implements ScalePortInterface {

    private Socket socket;
    private InputStream inS;
    private OutputStream outS;

    // -----------------------------------------------------------------------------
    /**
     * opens a connection to the socket specified by the params string
     *
     * @params '=' separated items, the ip at index 1 and the port at index 2
     * @return true if the operation was successful
     */
    // -----------------------------------------------------------------------------
    @Override
    public boolean buildPort(final String params, boolean showErr) {
        Vector<String> items = Utils.splitString(params, '=');
        // Index 0 is not read; with "x=scalehost=4001" the host is scalehost and the port is 4001.
        // Fewer than three items or a bad host or port calls Utils.systemExit.
        if (items.size() < 3 || !Validators.correctString(items.get(1)) || !Validators.correctInteger(items.get(2))) {
            Logger.logError(this, "Configurare incorecta . Eroare fatala!!");
            Utils.systemExit();
        }
        String ip = items.get(1);
        int port = Integer.parseInt(items.get(2));
        try {
            socket = new Socket();
            SocketAddress sa = new InetSocketAddress(ip, port);
            // Connects with no timeout, so this blocks until the connection succeeds or fails; any
            // IOException is logged and yields false.
            socket.connect(sa);

            inS = socket.getInputStream();
            outS = socket.getOutputStream();
        } catch (IOException e) {
            Logger.logException(this, e);
            return false;
        }
        return true;
    }

    // -----------------------------------------------------------------------------
    /**
     * closes the connection
     */
    // -----------------------------------------------------------------------------
    @Override
    public void closePort() {
        if (socket != null) {
            try {
                // Closing the socket also closes its streams, and any IOException is ignored.
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public OutputStream getOutS() {
        return outS;
    }

    @Override
    public InputStream getInS() {
        return inS;
    }

}
