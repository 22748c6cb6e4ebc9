/*
 * Static HTTP helpers: one copies a URL's body into a file, one reads a body into a string, one
 * POSTs the query part of an address and returns the first response line, and one checks a request
 * path's second '/'-separated element against an allowed list. Each method opens its own
 * connection, so they share no state and need no call order. None of them reads or writes
 * smsServletAddress.
 */
package ro.ixsanix.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class HttpUtils {

    /**
     * Address of the SMS servlet, set by the servletsms module when it starts.
     */
    public static String smsServletAddress;

    /**
     * Returns true only after the whole body has been written to fileName; any IOException,
     * including a malformed URL, is printed and gives false. The file is opened, and so created or
     * truncated, before the URL is parsed, so a failed call can still leave an empty or partly
     * written file.
     */
    public static boolean downloadHttpPage(String urlAdress, String fileName) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(fileName);
            URL u = new URL(urlAdress);
            InputStream is = u.openStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] chunk = new byte[65535];
            int read;
            boolean reachedEOF = false;

            while (reachedEOF == false) {
                // read returns -1 at end of stream; each positive count is written and flushed at
                // once, up to 65535 bytes per pass.
                read = bis.read(chunk);

                if (read > 0) {
                    fos.write(chunk, 0, read);
                    fos.flush();
                } else {
                    reachedEOF = true; // mark end of stream
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the body by decoding each chunk with the platform default charset and returns null on
     * any I/O failure, including a malformed URL.
     */
    public static String getHttpPage(String urlAdress) {
        StringBuffer sb = new StringBuffer();

        try {
            URL u = new URL(urlAdress);
            InputStream is = u.openStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] chunk = new byte[65535];
            int read;
            boolean reachedEOF = false;

            while (reachedEOF == false) {
                read = bis.read(chunk);

                if (read > 0) {
                    sb.append(new String(chunk, 0, read));
                } else {
                    reachedEOF = true; // mark end of stream
                }
            }
            return sb.toString();
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    // returns the response
    public static String postHttpPage(String address) {
	
        int pos = address.indexOf("?");
        String data = address.substring(pos+1);
        address = address.substring(0, pos);
		
        OutputStreamWriter wr = null;
        BufferedReader rd = null;
        String line = null;
        try {
            URL url = new URL(address);
            URLConnection conn = url.openConnection();
            // Both timeouts are 20000 ms, so a silent server fails the call after 20 seconds
            // instead of blocking forever.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            int readTimeout = conn.getReadTimeout();
            int connectionTimeout = conn.getConnectTimeout();
			
            // Output must be enabled before getOutputStream; for an HTTP URL this also turns the
            // request into a POST.
            conn.setDoOutput(true);
            wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            // Get the response
            rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // Only the first response line is returned; any further lines are discarded.
            line = rd.readLine();

            wr.close();
            rd.close();
        } catch (IOException e) {
            Logger.logDebug(HttpUtils.class.getSimpleName(), "Exception for address : "+address);
            return null;
        }
        return line;
    }

    /**
     * Returns the path element at index 1 as written in path, if it equals any entry of URIs
     * ignoring case; otherwise null. Any exception, such as too few elements or a null URIs array,
     * is logged as a warning and also gives null.
     */
    public static String filterWebRequest(String path, String URIs[]){
        String uriToCheck = path;
        Vector<String> v = Utils.splitString(uriToCheck, '/');
        try {
            String uri = v.get(1);

            int allowed = 0;
            for (int i=0; i < URIs.length; i++){
                if(uri.equalsIgnoreCase(URIs[i])){
                    allowed = 1;
                    break;
                }
            }
            if (allowed == 1){
                return uri;
            }
            else{
                return null;
            }
        } catch (Exception ex) {
            Logger.logWarning(Class.class.getName(), "Referrer path incorect: " + path);
            return null;
        }
    }
}
