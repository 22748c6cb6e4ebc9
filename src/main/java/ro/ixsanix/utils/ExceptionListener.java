/*
 * Single-method callback that receives a throwable with a message and a long time value.
 */
package ro.ixsanix.utils;

public interface ExceptionListener {

    /**
     * Implementations choose how to handle each reported throwable.
     */
    void processThrowable(Throwable t, String message, long time);
}
