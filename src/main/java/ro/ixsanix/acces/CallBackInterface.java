/*
 * Callback through which code reports an error message for display.
 */
package ro.ixsanix.acces;

public interface CallBackInterface {
    public void showErrorMessage(String message);
}
