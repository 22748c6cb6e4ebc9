/*
 * Test deciding whether FilterableComboBoxModel keeps an item; true keeps it.
 */
package ro.ixsanix.utils.gui.xcombo;

public interface ComboBoxFilter {

	boolean filter(Object obj);

}
