/*
 * Declares an empty class with no members or behaviour.
 */
package ro.ixsanix.utils.gui.xcombo;

public class XComponentFactory {

}
