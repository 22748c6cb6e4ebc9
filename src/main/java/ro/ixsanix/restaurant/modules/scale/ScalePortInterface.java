/*
 * Scale link abstraction: buildPort opens it from a settings string, then getInS and getOutS give
 * its streams until closePort.
 */
package ro.ixsanix.restaurant.modules.scale;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * communication port abstraction for scales
 *
 */
public interface ScalePortInterface {
    public abstract void closePort();

    public abstract boolean buildPort(String params, boolean showErr);

    public abstract OutputStream getOutS();

    public abstract InputStream getInS();
}
