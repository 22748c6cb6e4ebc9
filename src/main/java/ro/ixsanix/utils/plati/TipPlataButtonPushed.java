/*
 * Called when a payment-type button is pressed, to start entering its amount.
 */
package ro.ixsanix.utils.plati;

public interface TipPlataButtonPushed {
    public void startEditSuma (TipPlata tipPlata);
}
