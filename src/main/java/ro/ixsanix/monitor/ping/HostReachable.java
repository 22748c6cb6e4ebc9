/*
 * Tests whether a TCP connection can be opened to a host and port given as strings, allowing 10
 * seconds before giving up. The socket is closed right after a successful connect. Any problem
 * returns false and prints the stack trace, including an empty input, a port that is not a number,
 * an unknown host, a refused connection or a timeout.
 */
package ro.ixsanix.monitor.ping;

import java.net.InetSocketAddress;
import java.net.Socket;

public class HostReachable {

    /**
     * Every exception is caught, so a port of "abc" (NumberFormatException) or "70000" (out of
     * range, rejected by InetSocketAddress) returns false.
     */
    public static boolean isReachable(String adress, String portAsString){
        System.out.println("host = "+adress +", port = "+portAsString );

        if(!isAddressAndPortValid(adress,portAsString)){
            return false;
        }
        Socket socket = null;
        try {

            int port =  Integer.parseInt(portAsString);
            socket = new Socket();
            socket.connect(new InetSocketAddress(adress, port),10000); // specify a connection time-out
            closeSocket(socket);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    private static void closeSocket(Socket soc){
        if(soc != null){
            try {
                soc.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rejects only null or empty strings; a value made of spaces still passes and fails later at
     * connect time.
     */
    private static boolean isAddressAndPortValid(String adress, String port){
        return adress != null && port != null && adress.length() >0 && port.length() > 0;

    }

}
