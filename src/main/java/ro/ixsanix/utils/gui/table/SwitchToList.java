/*
 * Parameterless action callback with a single doAction method.
 */
package ro.ixsanix.utils.gui.table;

public interface SwitchToList {

	void doAction();
}
