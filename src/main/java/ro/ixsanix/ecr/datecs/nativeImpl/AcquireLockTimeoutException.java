/*
 * Checked exception whose toString returns fixed text, without any message.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public class AcquireLockTimeoutException extends Exception {
    @Override
    public String toString() {
        return "AcquireLockTimeoutException exception";
    }
}
