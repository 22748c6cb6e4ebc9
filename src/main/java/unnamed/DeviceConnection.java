/*
 * Contract for a link that opens from a parameter string, exposes input and output streams, and
 * closes.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public interface DeviceConnection {

  public void close();
	public boolean open(String params, boolean alertOnError);
	public OutputStream getOutputStream();
	public InputStream getInputStream();
}
