package ro.ixsanix.utils.dbf;

import java.io.IOException;

/**
 * This exception is thrown when a problem occurs with
 * reading a DBF file (either the header or a data field).
 */
public class DBFException extends IOException {

    /**
     * DBF header or field read failure; it is an IOException, so callers that catch IOException
     * also catch it.
     */
    public DBFException() {
        super();
    }

    public DBFException(String msg) {
        super(msg);
    }
}
