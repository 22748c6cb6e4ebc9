/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package ro.ixsanix.restaurant.gui.orders;

public interface AskDetaliiDialogInterface
{
}
