/*
 * Item that StartsWithFilter matches through its lowercase full name.
 */
package ro.ixsanix.utils.gui.xcombo;

public interface XComboBoxIndex {

	String getFullNameLowerCase();

}
