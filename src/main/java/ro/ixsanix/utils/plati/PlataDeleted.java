/*
 * Callback pair for a payment's deletion: its id, and an after-step.
 */
package ro.ixsanix.utils.plati;

public interface PlataDeleted {
    public void plataDeleted(int idPlata);
    public void afterPlataDeleted();
}
