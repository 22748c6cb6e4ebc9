/*
 * Single-method callback, disposePanel, for closing a panel from elsewhere.
 */
package ro.ixsanix.clienti.gui;

public interface DisposeEvent {
    public void disposePanel();
}
