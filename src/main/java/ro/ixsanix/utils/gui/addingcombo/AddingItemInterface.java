package ro.ixsanix.utils.gui.addingcombo;

/**
 * Callback for a component with an add button.
 */
public interface AddingItemInterface
{
	/**
	 * Called when the add button is pressed.
	 */
	public void addButtonPressed();
}
