/*
 * Static upload helper that takes a server, credentials and a file path; its body takes no action.
 */
package ro.ixsanix.monitor.ftp;

import java.io.IOException;

public class FtpUtils {
    public static void upload(String server, String user, String passwd, String file) throws IOException {
    }
}
